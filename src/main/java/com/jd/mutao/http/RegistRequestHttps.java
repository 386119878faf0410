/*
 * Handles account registration and the SMS request for a mobile number. Each is a form-encoded
 * HTTPS POST on a new background thread, with the same device parameters as login. The worker-side
 * parse methods read the JSON reply and post Messages to mHandler, which calls HttpsRegistListener
 * on the thread that constructed this object. what 12 (registration success) and what 13 (SMS
 * success) go to RegistResult with RequestType set to that number, and what 0 goes to RegistErr.
 * Both builders cast the context to Activity to read the screen size, so they run on the calling
 * thread before the worker starts.
 */
package com.jd.mutao.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import com.jd.mutao.myinterface.HttpsRegistListener;
import com.jd.mutao.network.Network;
import com.jd.mutao.utils.SystemUtil;
import com.jd.mutao.utils.Util;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistRequestHttps {
	private Context mContext;
	private HttpsRegistListener mListener;

	public RegistRequestHttps(Context context, HttpsRegistListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public void RequestRegist(String username, String password) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		setRegistParam(params, username, password);
		Thread thread = new Thread() {
			@Override
			public void run() {
				String url = "https://gw.shop.example/client.action?functionId=register";
				parse(url, params);
			}
		};

		thread.start();
	}

	private void setRegistParam(List<NameValuePair> params, String username,
			String password) {
		// Unlike login, the body is built with JSONObject, which escapes the values; a null
		// username or password drops that field from the body instead of failing.
		JSONObject regGson = new JSONObject();
		try {
			regGson.put("type", 2);
			regGson.put("username", username);
			regGson.put("pwd", password);
			// pwd2 repeats the password, so the confirmation field always matches.
			regGson.put("pwd2", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("body", regGson.toString()));

		Network network = Network.getInstance();
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		params.add(new BasicNameValuePair("client", "YOUR_CLIENT_ID"));
		params.add(new BasicNameValuePair("clientVersion", "1.0.0"));
		params.add(new BasicNameValuePair("partner", "examplepartner"));
		params.add(new BasicNameValuePair("area", ""));
		params.add(new BasicNameValuePair("d_brand", Build.BRAND));
		// d_model and adid are sent as fixed values, not read from the device; login sends
		// neither.
		params.add(new BasicNameValuePair("d_model", "x86_64"));
		params.add(new BasicNameValuePair("adid", ""));
		// 1 = wifi, 0 = mobile data
		if (1 == network.getActiveNetworkType()) {
			params.add(new BasicNameValuePair("networkType", "wifi"));
		} else if (network.getActiveNetworkType() == 0) {
			params.add(new BasicNameValuePair("networkType", "gprs"));
		}
		// networkType is left out when the active type is neither 1 nor 0.
		params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("screen", mDisplay.getHeight() + "x"
				+ mDisplay.getWidth()));
		params.add(new BasicNameValuePair("uuid", SystemUtil.getCartUUid(mContext)));
	}

	/**
	 * Any exception, such as a network failure, a non-JSON body or a non-integer code, becomes a
	 * what-0 message with no bundle, so RegistErr receives null.
	 */
	public void parse(String url, List<NameValuePair> params) {
		try {
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpReponse = httpClient.execute(httpRequest);
			httpRequest.getURI().toURL().toString();
			if (httpReponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String strResult = EntityUtils.toString(httpReponse
						.getEntity());
				JSONObject jsb = new JSONObject(strResult);
				Bundle bundle = new Bundle();
				// Same _applogin_ cookie scan as login; a match travels in the bundle with any
				// later success or info message.
				Header[] headerArray = httpReponse.getHeaders("Set-Cookie");
				for (int i = 0; i < headerArray.length; i++) {
					HeaderElement[] hes = headerArray[i].getElements();
					for (int j = 0; j < hes.length; j++) {
						HeaderElement he = hes[j];
						if (he.getName().equals("_applogin_")) {
							bundle.putString("cookie", he.getValue());
							break;
						}

					}
				}
				// A missing code makes jsb.get throw, and the outer catch turns that into the same
				// what-0 result; a nonzero code sends what 0 without the bundle.
				if (jsb.get("code")==null||jsb.getInt("code")!=0) 
				{
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					return;
				}
				// getJSONArray throws when regInfo is missing or is not an array, so that case
				// also reaches the outer catch.
				JSONArray array = jsb.getJSONArray("regInfo");
				if(array == null)
				{
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					return;
				}
					
				// Entries are checked in order, and the first one with success sends what 12 and
				// stops. Each earlier entry that has only info sends its own what 0 with the same
				// bundle object, so RegistErr can fire several times before RegistResult. If no
				// entry has success or info, nothing is sent and the listener is never called.
				for (int i = 0; i < array.length(); i++) {
					JSONObject regJson = array.getJSONObject(i);
					// A non-null result is cast to String, so a non-string value throws
					// ClassCastException into the outer catch.
					Object success = Util.isJsonExist(regJson, "success");
					Object info = Util.isJsonExist(regJson, "info");
					if (success != null) {
						String message = (String) success;
						bundle.putString("success", message);
						Message msg = new Message();
						msg.what = 12;
						msg.obj = bundle;
						mHandler.sendMessage(msg);
						return;
					}
					else if(info != null)
					{
						String message = (String) info;
						bundle.putString("message", message);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = bundle;
						mHandler.sendMessage(msg);
					}
				}

			}
			else
			{
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Bound to the constructing thread's Looper; both parse paths reach the listener only through
	 * it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 12:
			case 13:
				// what 12 and 13 share this branch; RequestType records which one arrived, so the
				// listener can tell registration from SMS results.
				Bundle bundle = (Bundle) msg.obj;
				bundle.putInt("RequestType", msg.what);
				mListener.RegistResult(bundle);
				break;

			case 0:
				// msg.obj is null on most failure paths, so RegistErr must accept a null bundle.
				// Only the info branch and the SMS code-0 branch attach one.
				bundle = (Bundle) msg.obj;
				mListener.RegistErr(bundle);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Same threading as RequestRegist; the body carries only mobileNum, and the URL names
	 * regMobileNum.
	 */
	public void RequestGetSMS(String phoneNo) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		setGetSMSParam(params, phoneNo);
		Thread thread = new Thread() {
			@Override
			public void run() {
				String url = "https://gw.shop.example/client.action?functionId=regMobileNum";
				parseGetSms(url, params);
			}
		};

		thread.start();
	}

	/**
	 * Builds the same device parameters as setRegistParam, with a different body.
	 */
	private void setGetSMSParam(List<NameValuePair> params, String phoneNo) {
		JSONObject regGson = new JSONObject();
		try {
			regGson.put("mobileNum", phoneNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("body", regGson.toString()));
		Network network = Network.getInstance();
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		params.add(new BasicNameValuePair("client", "YOUR_CLIENT_ID"));
		params.add(new BasicNameValuePair("clientVersion", "1.0.0"));
		params.add(new BasicNameValuePair("partner", "examplepartner"));
		params.add(new BasicNameValuePair("area", ""));
		params.add(new BasicNameValuePair("d_brand", Build.BRAND));
		params.add(new BasicNameValuePair("d_model", "x86_64"));
		params.add(new BasicNameValuePair("adid", ""));
		// 1 = wifi, 0 = mobile data
		if (1 == network.getActiveNetworkType()) {
			params.add(new BasicNameValuePair("networkType", "wifi"));
		} else if (network.getActiveNetworkType() == 0) {
			params.add(new BasicNameValuePair("networkType", "gprs"));
		}
		params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("screen", mDisplay.getHeight() + "x"
				+ mDisplay.getWidth()));
		params.add(new BasicNameValuePair("uuid", SystemUtil.getCartUUid(mContext)));
	}

	/**
	 * Unlike parse, success and message are read from the top-level reply, not from an array.
	 */
	public void parseGetSms(String url, List<NameValuePair> params) {
		try {
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpReponse = httpClient.execute(httpRequest);
			httpRequest.getURI().toURL().toString();
			if (httpReponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String strResult = EntityUtils.toString(httpReponse
						.getEntity());
				JSONObject jsb = new JSONObject(strResult);
				Bundle bundle = new Bundle();
				Header[] headerArray = httpReponse.getHeaders("Set-Cookie");
				for (int i = 0; i < headerArray.length; i++) {
					HeaderElement[] hes = headerArray[i].getElements();
					for (int j = 0; j < hes.length; j++) {
						HeaderElement he = hes[j];
						if (he.getName().equals("_applogin_")) {
							bundle.putString("cookie", he.getValue());
							break;
						}
					}
				}

				// Only a code equal to 0 goes on; a missing code throws inside get and reaches the
				// outer catch, and a nonzero one sends what 0 with no bundle.
				if (jsb.get("code") != null && jsb.getInt("code") == 0) {
					// With code 0, a success value gives what 13. Otherwise the result is what 0
					// with the bundle, holding message when the reply has one:
					// {"code":0,"message":"x"} reaches RegistErr with x.
					Object success = Util.isJsonExist(jsb, "success");
					if (success != null) {
						String message = (String) success;
						bundle.putString("success", message);
						Message msg = new Message();
						msg.what = 13;
						msg.obj = bundle;
						mHandler.sendMessage(msg);
						return;
					}

					Object message = Util.isJsonExist(jsb, "message");
					if (message != null) {
						String error = (String) message;
						bundle.putString("message", error);
					}
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bundle;
					mHandler.sendMessage(msg);
					return;
				} 
				else
				{
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					return;
				}

			} 
			else 
			{
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} 
		catch (Exception e) 
		{
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		}

	}
}
