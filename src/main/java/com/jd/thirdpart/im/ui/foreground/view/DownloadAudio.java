/*
 * Maps a remote audio URL to a file in the audio cache directory and downloads it on an AsyncTask
 * only when that file is missing. Results go to the listener on the UI thread: onStart when a
 * download begins, then onSuccess with the local path or onError, or onCancell if the task is
 * cancelled. Because the running task is held in a static field, a new download call on any
 * instance cancels the previous one.
 */
package com.jd.thirdpart.im.ui.foreground.view;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadAudio {

	private static final String TAG = DownloadAudio.class.getName();

	/**
	 * Shared by every DownloadAudio instance and replaced on each download call.
	 */
	private static DownloadTask task;
	private static final File audioDirFile = FileUtils.getAudioCacheDir();

	private DownloadListener downloadListener;

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void download(String url, ImageView imageView) {
		if (task != null) {
			// cancel(true) may interrupt the running download; AsyncTask then calls the old task's
			// onCancelled instead of onPostExecute, so its listener gets onCancell with its own
			// ImageView.
			task.cancel(true);
		}
		task = new DownloadTask(imageView);
		task.execute(url);
	}

	public interface DownloadListener {
		/** 文件不存在，正在开始下载 */
		public void onStart(ImageView imageView);

		/** 文件存在或已下载好 */
		public void onSuccess(String filepath, ImageView imageView);

		/** 下载失败 */
		public void onError(String error, ImageView imageView);

		/** 下载取消 */
		public void onCancell(ImageView imageView);
	};

	class DownloadTask extends AsyncTask<String, Void, String> {

		private ImageView imageView = null;

		private final WeakReference<ImageView> imageViewReference;

		private DownloadTask(ImageView imageView) {
			this.imageView = imageView;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected void onPostExecute(String filepath) {
			// filepath is null when the URL was empty, malformed, or the connection or copy threw
			// an IOException.
			if (downloadListener != null) {
				if (filepath != null) {
					downloadListener.onSuccess(filepath, imageView);
				} else {
					downloadListener.onError(filepath, imageView);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			if (downloadListener != null) {
				downloadListener.onStart(imageView);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			Log.e("hh-取消", "onCancelled 被取消了");
			if (downloadListener != null) {
				downloadListener.onCancell(imageView);
			}
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			return download(params[0]);
		}

		/**
		 * 下载语音文件
		 * 
		 * @param url
		 *            文件的网络地址
		 */
		private String download(String url) {
			// 本地文件地址
			String filepath = null;
			if (TextUtils.isEmpty(url)) {

			} else {
				if (url.contains("?")) {
					filepath = new StringBuilder(audioDirFile.getAbsolutePath()).append(File.separator)
							.append(url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('?'))).toString();
				} else {
					filepath = new StringBuilder(audioDirFile.getAbsolutePath()).append(File.separator)
							.append(url.substring(url.lastIndexOf('/') + 1)).toString();
				}
				File file = new File(filepath);
				// 如果本地文件存在就直接返回文件地址，否则开始下载
				if (file == null || !file.exists()) {
					publishProgress((Void) null);// 更新Start正在开始下载的提示
					URL fileUrl;
					try {
						fileUrl = new URL(url);
					} catch (MalformedURLException e) {
						Log.e("hh", "downloadAudio: new URL(url) e");
						e.printStackTrace();
						return null;
					}
					
					InputStream is = null;
					FileOutputStream fos = null;
					
					try {
						HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						is = conn.getInputStream();
						
						// Bytes go to "<name>.tmp" and are renamed only after the copy loop ends,
						// so an interrupted download never appears under the final name that the
						// exists check tests.
						File tempFile = new File(file.getAbsolutePath() + ".tmp");
						fos = new FileOutputStream(tempFile);
						byte[] b = new byte[4096];
						int len;
						// read returns -1 at end of stream, which ends the loop.
						while ((len = is.read(b, 0, b.length)) > 0) {
							fos.write(b, 0, len);
							fos.flush();
						}
						fos.flush();
						tempFile.renameTo(file);
					} catch (IOException e) {
						Log.e("hh", "downloadAudio: HttpURLConnection conn, fail....");
						e.printStackTrace();
						return null;
					} finally {
						try {
							if (is != null) {
								is.close();
							}
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					return filepath;
				}
			}
			// Returns null for an empty URL, otherwise the path of the already cached file.
			return filepath;
		}
	}
}
