/*
 * Loads remote images into ImageViews on an AsyncTask, backed by a file cache. download starts a
 * BitmapDownloaderTask. Its background step returns the cached file's bitmap when one exists;
 * otherwise it downloads the URL to the cache file and decodes it downsampled through
 * BitmapToolkit. onPostExecute runs on the UI thread, sets the bitmap on the view if the view
 * still exists, and tells the notifier registered with setNotifyer whether it worked.
 */
package com.jd.thirdpart.im.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;
import com.jd.platform.sdk.utils.Md5Encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloaderUtils {
	private final static String TAG = ImageDownloaderUtils.class.getName();
	
	/**
	 * The notifier is read when each task finishes, so setting it later also affects downloads
	 * already running.
	 */
	private IImageDownloadNotify mImageViewNotify;
	
	public void setNotifyer(IImageDownloadNotify call) {
		mImageViewNotify =call;
	}
	
	public void download(String url, ImageView imageView) {
		BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
		task.execute(url);
	}
	
	/**
	 * 图片下载完成之后通知
	 */
	public interface IImageDownloadNotify {
		/**
		 * 图片下载完成之后通知
		 * @param imageView
		 * @param success 是否成功
		 */
		void onSetImageBitmap(ImageView imageView, boolean success);
	}
	
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * The reference is weak so a pending download does not keep the view alive. If the view is
		 * gone when the task finishes, the result is dropped and the notifier is not called.
		 */
		private final WeakReference<ImageView> imageViewReference;
		
		public BitmapDownloaderTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Log.i(TAG, "doInBackground: --->:"+params[0]);
			return downloadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			Log.i(TAG, "onPostExecute --->");
			if (isCancelled()) {
				Log.i(TAG, "onPostExecute: isCancelled()");
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
			}

			if (imageViewReference != null) {
				Log.i(TAG, "onPostExecute: imageViewReference != null");
				ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					if (bitmap != null) {
						Log.i(TAG, "Download Image Ok.....");
						imageView.setImageBitmap(bitmap);
					}else{
						Log.i(TAG, "Download Image fail.....");
					}
					
					// The notifier is called on success and on failure, as long as the view still
					// exists; success simply means a bitmap arrived.
					if (mImageViewNotify != null) {
						mImageViewNotify.onSetImageBitmap(imageView, bitmap != null);
					}
				}
			}else{
				Log.i(TAG, "onPostExecute: imageViewReference == null");
			}
		}

		Bitmap downloadBitmap(String url) {
			InputStream is = null;
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(url)) {
				// The cache file name is Md5Encrypt.md5 of the URL plus .png. A null file from
				// FileUtils skips the cache for both reading and writing.
				String fileName = Md5Encrypt.md5(url) + ".png";
				File file = FileUtils.getImageCacheFile(fileName);
				if (file != null) {
					Log.i(TAG, "fileName=" + file.getName() + "  file length=" + file.length());
					// An empty cache file counts as a miss. A hit is decoded at full size, while a
					// fresh download below goes through scaleBitmap.
					if (file.exists() && file.length() > 0) {
						try {
							bitmap = BitmapToolkit.getBitmapFromFile(file);
							if (bitmap != null) {
								Log.i(TAG, "Bitmap From File");
								return bitmap;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				Log.i(TAG, "downloadBitmap --->:"+url);
				
				URL fileUrl = null;
				try {
					Log.i(TAG, "downloadBitmap: fileUrl = new URL(url):");
					fileUrl = new URL(url);
				} catch (MalformedURLException e1) {
					Log.i(TAG, "downloadBitmap: MalformedURLException e");
					e1.printStackTrace();
					// bitmap is still null here, since a cache hit has already returned.
					return bitmap;
				}
				
				try {
					Log.i(TAG, "downloadBitmap: HttpURLConnection conn...... ");
					HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					// 写入到本地
					File tmpFile = null;
					if (file != null) {
						// Downloads to a .tmp file and renames it only after the whole stream is
						// copied. This way an interrupted download does not leave a partial file
						// under the cache name.
						tmpFile = new File(file.getAbsolutePath() + ".tmp");
						FileOutputStream fos = new FileOutputStream(tmpFile);
						byte[] byteBuffer = new byte[4096];
						int len = 0;
						while ((len = is.read(byteBuffer, 0, byteBuffer.length)) > 0) {
							fos.write(byteBuffer, 0, len);
							fos.flush();
						}
						fos.flush();
						fos.close();
						is.close();
						tmpFile.renameTo(file);
						Log.i(TAG, "Bitmap From Internet");
						// Decodes through BitmapToolkit.scaleBitmap(File), which returns a version
						// downsampled toward 150x150 and stores it as the companion small file.
						bitmap = BitmapToolkit.scaleBitmap(file);
					} else {
						// Without a cache location, the stream is decoded straight into a
						// full-size bitmap.
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					}
				} catch (IOException e) {
					// Any read or write failure leaves bitmap null, which onPostExecute reports as
					// a failed download.
					Log.i(TAG, "downloadBitmap: HttpURLConnection conn, fail....");
					e.printStackTrace();
				}
			}
			return bitmap;
		}
	}
}
