/*
 * Saves a bitmap as a cached JPEG and uploads a file by multipart POST. Every upload delivers its
 * result to all callbacks in one shared static list, guarded by synchronizing on that list, so a
 * callback cannot tell which upload call produced a given result.
 */
package com.jd.mutao.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.jd.mutao.http.RequestUitl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片上传：multipart/form-data POST（文件字段 imgFile 加上请求基本信息），
 * 在后台线程中上传，结果（服务器返回的内容，失败时为 ""）在主线程中交给已注册的 CallBack
 */
public class ImageFileUploadUtil {
	private static final String BOUNDARY = "----MutaoUploadBoundary";
	private static final String FILE_NAME = "upload.jpg";
	private static List<CallBack> sCallBacks = new ArrayList<CallBack>();

	public interface CallBack {
		void getResult(String result);
	}

	public static void RegisterCallBack(CallBack callBack) {
		synchronized (sCallBacks) {
			// contains uses equals, so registering the same callback twice keeps one entry and it
			// is called once per upload.
			if (!sCallBacks.contains(callBack)) {
				sCallBacks.add(callBack);
			}
		}
	}

	public static void unRegisterCallBack(CallBack callBack) {
		synchronized (sCallBacks) {
			sCallBacks.remove(callBack);
		}
	}

	/**
	 * 把图片保存为缓存目录下的 JPEG 文件
	 */
	public static File storeAsFile(Context context, Bitmap bitmap) {
		// The name is fixed, so each call overwrites the previous cached file at the same path.
		File file = new File(context.getCacheDir(), FILE_NAME);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void upLoadFile(final File file, final String url) {
		final Map<String, String> params = new HashMap<String, String>();
		// Base fields are gathered on the calling thread before the worker starts; the worker only
		// reads the map afterward.
		RequestUitl.getInstance().getBaseInfo(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = post(file, url, params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						List<CallBack> callBacks;
						synchronized (sCallBacks) {
							// Copying under the lock lets a callback unregister itself while being
							// called without altering the list being iterated, which would throw
							// ConcurrentModificationException.
							callBacks = new ArrayList<CallBack>(sCallBacks);
						}
						for (CallBack callBack : callBacks) {
							callBack.getResult(result);
						}
					}
				});
			}
		}).start();
	}

	private static String post(File file, String url, Map<String, String> params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each field becomes one part; for key a and value 1 it writes --boundary, CRLF,
				// the Content-Disposition line naming a, a blank line, then 1 and CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"imgFile\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			// The leading CRLF ends the file bytes, and the trailing -- after the boundary marks
			// the last part.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Any status other than 200 yields an empty string, the same value callbacks get on an
			// IOException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream response = connection.getInputStream();
			copy(response, body);
			response.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in chunks of at most 8192 bytes until read returns -1; a 20000-byte file takes at
		// least three passes, such as 8192, 8192 and 3616.
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
