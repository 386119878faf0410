package com.jd.jss.sdk.service;

/**
 * The OnProgressListener is like callback when doing uploading.
 */
public interface OnProgressListener {
	/**
	 * Value -1 passed as a length when the total size is not known in advance. Listeners must
	 * check for it before computing a percentage or dividing by the total.
	 */
	public static final long UNKNOW_LENGTH = -1L;

	/**
	 * start uploading
	 * 
	 * @param token The token to indicate the uploading task.
	 * @param length The length of the file to be uploaded, or {@link #UNKNOW_LENGTH} if unknown.
	 */
	void onProgressStart(String token, long length);

	/**
	 * on progressing
	 * 
	 * @param token The token to indicate the uploading task.
	 * @param currentBytes The length uploaded.
	 * @param totalBytes The length of the file to be uploaded, or -1 if unknown.
	 */
	void onProgress(String token, long currentBytes, long totalBytes, long length);
	
	/**
	 * Occurs when the uploading is terminated with some error.
	 * 
	 * @param token The token to indicate the uploading task.
	 * @param e The exception.
	 */
	void onProgressError(String token, long length, Throwable e);
	
	/**
	 * Occurs when the uploading is stopped.
	 * 
	 * @param token The token to indicate the uploading task.
	 */
	void onProgressStop(String token, long length);

	/**
	 * end uploading
	 * 
	 * @param token The token to indicate the uploading task.
	 * @param url The url of the uploaded file.
	 */
    void onProgressEnd(String token, long length, String url);
}
