/*
 * Keeps one process-wide instance that remembers the last Activity and the directory, APK name and
 * file name of the current download, then starts a DownloadApk. DownloadApk reads the path and APK
 * name back through getInstance on its worker thread, so create must be called first, and download
 * stores these fields before starting the thread.
 */
package com.jd.mutao.download;

import android.app.Activity;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DownloadManagerWraper {

	private static DownloadManagerWraper sInstance;
	private String mPath;
	private String mApkName;
	private static Activity sContext;
	private String mFileName;
	
	private DownloadManagerWraper() {
	}
	
	/**
	 * Each call replaces the stored Activity but keeps the first instance, so later downloads use
	 * the most recent Activity.
	 */
	public static DownloadManagerWraper create(Activity context) {
		sContext = context;
		if (sInstance == null) {
			sInstance = new DownloadManagerWraper();
		} 
		return sInstance;
	}
	
	/**
	 * Returns null until create has been called.
	 */
	public static DownloadManagerWraper getInstance() {
		return sInstance;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public String getAPKName() {
		return mApkName;
	}
	
	public String getFileName() {
		return mFileName;
	}

	public void download(String url, String path, String fileName) {

		Uri resource = Uri.parse(encodeGB(url));
		Uri.parse((new StringBuilder(String.valueOf(url))).append("?1=1")
				.toString());

		mPath = path;
		// The APK name is the last path segment of the encoded URL, so ".../app.apk" gives
		// "app.apk".
		mApkName = resource.getLastPathSegment();
		mFileName = fileName;

		// The completion listener here does nothing, so this call gives no callback when the
		// download ends.
		DownloadApk downloadApk = new DownloadApk(sContext);
		downloadApk.setDownloadUrl(url);
		downloadApk.start(new DownloadApk.DownloadApkStateListener() {

			public void onFinish() {
				
			}
		});

		
	}

	public String encodeGB(String string) {
		String split[] = string.split("/");
		for (int i = 1; i < split.length; i++) {
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = (new StringBuilder(String.valueOf(split[0]))).append(
					"/").append(split[i]).toString();
		}

		split[0] = split[0].replaceAll("\\+", "%20");
		return split[0];
	}
}
