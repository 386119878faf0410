/*
 * Runs form-style HTTP GET and POST requests on a background executor with retries and
 * cancellation, and reports the outcome to a Handler. doGetTask and doPostTask wrap the request in
 * a GetRunnable or PostRunnable, hand it to SingleThreadPoolUtil and return it so the caller can
 * cancel it. Each runnable calls get or post until it succeeds, runs out of attempts or is
 * cancelled, then sends an HTTP_UTIL_IS_OVER message unless cancelled. get and post build their
 * connections through getConnectionRequestProperty and report to a static HttpListener that all
 * requests share.
 */
package com.jd.thirdpart.im.ui.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.jd.platform.sdk.utils.JHttpConnectUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class HttpUtil {
	/**
	 * get and post reject a null URL, or one shorter than this, with an exception before any
	 * connection is made.
	 */
	public static final int URL_LIMIT_LENGTH = 5;

	public static String HTTP_UTIL_MSG_KEY = "httpUtil_msg_key";
	public static final int HTTP_UTIL_IS_OVER = 999;

	/**
	 * Holds the cancel flag shared by a task and the connection code. It is volatile so that
	 * cancelTask on one thread is seen by the worker thread's checks.
	 */
	private static class InterruptedObj {
		public volatile boolean interrupteValue = false;
	}

	public static class PostRunnable implements Runnable {
		private String url = null;
		private ArrayList<Pair<String, String>> params = null;
		private Handler handler = null;
		private volatile InterruptedObj interruptedObj = null;
		private int replayTimes = REPLAY_TIMES;
		private String cookie;

		public PostRunnable(String url,
				ArrayList<Pair<String, String>> params, Handler handler,String cookie) {

			this.url = url;
			this.params = params;
			this.handler = handler;
			this.cookie=cookie;

			interruptedObj = new InterruptedObj();
		}

		public void run() {
			String result = null;
			// Makes up to REPLAY_TIMES (5) attempts while no body has come back and the task is
			// not cancelled. post throws when the body is empty, so any failure leaves result null
			// and triggers another try.
			while (replayTimes-- > 0 && result == null
					&& !interruptedObj.interrupteValue) {
				try {
					result = post(url, params, interruptedObj,cookie);
				} catch (Exception e) {
					android.util.Log.e(TAG, e.getMessage());
				}
			}

			try {
				// A cancelled task sends no message. The InterruptedException is thrown and caught
				// here only to skip the send.
				if (interruptedObj.interrupteValue) {
					throw new InterruptedException();
				}
				if (handler != null) {
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					// result is null when every attempt failed, so the handler must accept a null
					// string under HTTP_UTIL_MSG_KEY.
					bundle.putSerializable(HTTP_UTIL_MSG_KEY, result);
					msg.what = HTTP_UTIL_IS_OVER;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void cancelTask() {
			interruptedObj.interrupteValue = true;
		}

		public boolean isCancled() {
			return interruptedObj.interrupteValue;
		}

	}

	public static class GetRunnable implements Runnable {

		private String url = null;
		private Handler handler = null;
		private volatile InterruptedObj interruptedObj = null;
		private int replayTimes = REPLAY_TIMES;
		private String cookie;

		public GetRunnable(String url, Handler handler,String cookie) {

			this.url = url;
			this.handler = handler;
			this.cookie=cookie;

			interruptedObj = new InterruptedObj();
		}

		public void run() {
			int responeCode = -1;
			// Only -1 means get never obtained a response code. Any HTTP status, including 404 or
			// 500, ends the retries.
			while (replayTimes-- > 0 && -1 == responeCode
					&& !interruptedObj.interrupteValue) {
				try {
					responeCode = get(url, interruptedObj,cookie);
				} catch (Exception e) {
					android.util.Log.e(TAG, e.getMessage());
				}
			}

			try {
				if (interruptedObj.interrupteValue) {
					throw new InterruptedException();
				}
				if (handler != null) {
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt(HTTP_UTIL_MSG_KEY, responeCode);
					msg.what = HTTP_UTIL_IS_OVER;
					// The status goes both into arg1 and into the bundle, and it is still -1 if
					// every attempt failed.
					msg.arg1 = responeCode;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void cancelTask() {
			interruptedObj.interrupteValue = true;
		}

		public boolean isCancled() {
			return interruptedObj.interrupteValue;
		}
	}

	public static final String TAG = "TAG";

	

	public static final int REPLAY_TIMES = 5;

	public static final int READ_TIME_OUT = 10000;
	public static final int CONNECTION_TIME_OUT = 10000;
	/**
	 * 异步get reg:www.baidu.com?p=value&p=value&p=value&p=value
	 */
	public static GetRunnable doGetTask(String url, Handler handler,String cookie) {

		GetRunnable task = new GetRunnable(url, handler,cookie);
		// Returns at once after handing the task to SingleThreadPoolUtil. Keep the returned task
		// in order to call cancelTask.
		SingleThreadPoolUtil.execute(task);
		return task;
	}

	/**
	 * 异步post
	 */
	public static PostRunnable doPostTask(String url,
			ArrayList<Pair<String, String>> params, Handler handler,String cookie) {

		PostRunnable task = new PostRunnable(url, params, handler,cookie);
		SingleThreadPoolUtil.execute(task);
		return task;
	}

	/**
	 * get方法 reg:www.baidu.com?p=value&p=value&p=value&p=value
	 */
	public static int get(String url, InterruptedObj interruptedObj, String cookie)
			throws Exception {
		Log.d(TAG, "get(), url: " + url);
		// Stays -1 when opening the connection or reading the status fails. Those exceptions are
		// caught and passed to the listener, not rethrown.
		int status = -1;
		if (url == null || url.length() < URL_LIMIT_LENGTH) {
			throw new Exception(TAG + " : url is null");
		}

		try {
			HttpURLConnection conn = getConnectionRequestProperty(url, "GET",cookie);

			// A task cancelled by this point never reads a status. The InterruptedException is
			// caught below and leaves status at -1.
			if (interruptedObj != null && interruptedObj.interrupteValue) {
				throw new InterruptedException();
			}
			status = conn.getResponseCode();
			switch(status){
			case HttpURLConnection.HTTP_OK:
				// Only HTTP 200 calls onSuccess; other statuses are simply returned.
				if(httpListener!=null){
					httpListener.onSuccess(conn);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			if(httpListener!=null){
				httpListener.onError(e);
				httpListener = null;
			}
		}finally{
			// The listener is cleared after every GET, on success or failure, so one set through
			// setHttpListener serves a single GET. post leaves it in place.
			if(httpListener!=null){
				httpListener = null;
			}
		}
		return status;
	}

	/**
	 * Sends params as a form body and returns the response lines, each followed by a newline.
	 * Failures inside the try are logged and passed to the listener, so the caller sees them as an
	 * empty body, which ends in the exception below.
	 */
	public static String post(String url,
			ArrayList<Pair<String, String>> params, InterruptedObj interruptedObj,String cookie)
			throws Exception {
		if (url == null || url.length() < URL_LIMIT_LENGTH) {
			throw new Exception(TAG + " : url is null");
		}
		InputStream is = null;
		BufferedReader br = null;
		OutputStreamWriter os = null;
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection conn = getConnectionRequestProperty(url, "POST",cookie);
			if (interruptedObj != null && interruptedObj.interrupteValue) {
				throw new InterruptedException();
			}
			// With no params, no body is written.
			if (params != null && params.size() > 0) {
				os = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
				StringBuilder data = new StringBuilder();
				Iterator<Pair<String, String>> it = params.iterator();
				while (it.hasNext()) {
					Pair<String, String> pair = it.next();
					// URLEncoder to deal with special char
					String key = encode(pair.first);
					String value = encode(pair.second);
					data.append(key + "=" + value + "&");
				}
				// Drops the trailing '&'. Example: [(a, 1), (b, x y)] becomes a=1&b=x+y, since
				// URLEncoder writes a space as '+'.
				String postData = data.toString().substring(0,
						data.length() - 1);
				os.write(postData);
				os.flush();
				// only the url is logged, the parameters may carry credentials
				android.util.Log.e(TAG, url);
			}

			if (interruptedObj != null && interruptedObj.interrupteValue) {
				throw new InterruptedException();
			}
			is = conn.getInputStream();
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			if(httpListener!=null){
				httpListener.onSuccess(conn);
			}

		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
			if(httpListener!=null){
				httpListener.onError(e);
			}
		} finally {
			// A failure while closing is reported to the listener and rethrown, which skips the
			// empty-body check.
			try {
				if (os != null) {
					os.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				if(httpListener!=null){
					httpListener.onError(e);
				}
				throw e;
			}

		}

		String result = sb.toString();

		// An empty body, whether sent by the server or caused by a caught failure, becomes an
		// exception so that PostRunnable retries.
		if (result.length() == 0) {
			throw new Exception("httpPost----result == null");
		}
		return result;
	}

	/**
	 * Form-encodes with UTF-8. If encoding throws, the string is used unchanged.
	 */
	private static String encode(String p) {
		String result;
		try {
			result = URLEncoder.encode(p, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// if UTF-8 is not supported, the p will be return
			result = p;
		}
		return result;
	}

	private static HttpURLConnection getConnectionRequestProperty(String url, String methord, String cookie)
			throws ProtocolException {
		// GET and POST get the same fixed user agent and form content type. The Cookie header is
		// added only for a non-empty cookie, and the log records only whether one was set, never
		// its value.
		HttpURLConnection conn = JHttpConnectUtils.getConncetion(url);
		conn.setRequestProperty(
				"user-agent",
				"Mozilla/5.0 (Linux; U; Android 2.1-update1; en-us; sdk Build/ECLAIR) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		if(!TextUtils.isEmpty(cookie))
		conn.setRequestProperty("Cookie",cookie);
		Log.d(TAG, "Cookie: "+(TextUtils.isEmpty(cookie) ? "empty" : "set"));
		conn.setRequestMethod(methord);
		conn.setConnectTimeout(CONNECTION_TIME_OUT);
		conn.setUseCaches(false);
		// Only POST enables output, since GET writes no body.
		conn.setDoOutput("POST".equals(methord));
		conn.setDoInput(true);
		conn.setReadTimeout(READ_TIME_OUT);
		return conn;
	}

	/**
	 * One listener serves the whole class and is shared by every task and thread.
	 */
	private static HttpListener httpListener=null;
	
	public interface HttpListener{
		public void onSuccess(HttpURLConnection conn);
		public void onError(Exception e);
	}
	public static void setHttpListener(HttpListener httpListener){
		HttpUtil.httpListener=httpListener;
	}

}
