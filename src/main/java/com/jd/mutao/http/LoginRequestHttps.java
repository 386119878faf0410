/*
 * Logs a user in by POSTing form-encoded credentials and device details over HTTPS on a background
 * thread. Results come back through HttpsLoginListener on the thread that built this object, by
 * way of its Handler. RequestLogin builds the parameters on the caller's thread, then the worker
 * runs parse, which only posts Messages. what 0 leads to LoginErr, and what 9 leads to LoginResult
 * when the server code is 0.
 */
package com.jd.mutao.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.network.Network;
import com.jd.mutao.utils.SystemUtil;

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

public class LoginRequestHttps {
	private Context mContext;
	private HttpsLoginListener mListener;
	public LoginRequestHttps(Context context,HttpsLoginListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}
	public void RequestLogin(String username, String password){
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		setLoginParam(params, username, password);
		// A new thread is started for each call; params is final so the anonymous class can
		// capture it.
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				String url = "https://gw.shop.example/client.action?functionId=login";
				parse(url,params);
			}
		};
		thread.start();
	}
	
	private void setLoginParam(List<NameValuePair> params ,String username,String password){
		// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so a
		// password such as a"b still gives a valid JSON body.
		params.add(new BasicNameValuePair("body", "{\"loginname\":"+JSONObject.quote(username)+",\"loginpwd\":"+JSONObject.quote(password)+"}"));
		Network network = Network.getInstance();
		// Throws ClassCastException unless the context passed in is an Activity.
		Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		params.add(new BasicNameValuePair("client", "YOUR_CLIENT_ID"));
		params.add(new BasicNameValuePair("clientVersion", "1.0.0"));
		params.add(new BasicNameValuePair("partner", "examplepartner"));
		params.add(new BasicNameValuePair("area", ""));
		params.add(new BasicNameValuePair("d_brand", Build.BRAND));
		// 1 = wifi, 0 = mobile data
		if(1==network.getActiveNetworkType())
		{
			params.add(new BasicNameValuePair("networkType", "wifi"));
		}
		else if(network.getActiveNetworkType()==0)
		{
			params.add(new BasicNameValuePair("networkType", "gprs"));
		}
		// Reached with no networkType pair when getActiveNetworkType returns anything other than 1
		// or 0.
		params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		// Height comes first: a display 1920 high and 1080 wide is sent as 1920x1080.
		params.add(new BasicNameValuePair("screen", mDisplay.getHeight()+"x"+mDisplay.getWidth()));
		params.add(new BasicNameValuePair("uuid", SystemUtil.getCartUUid(mContext)));
	}
	
	/**
	 * Any exception, including a non-JSON body or a missing logInfo array, becomes a what-0
	 * message. Case 0 ignores msg.obj, so the listener gets LoginErr with an empty string and
	 * null.
	 */
	public void parse(String url,List<NameValuePair> params){
		try{
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpReponse = httpClient.execute(httpRequest);
			httpRequest.getURI().toURL().toString();
			if(httpReponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
				String strResult = EntityUtils.toString(httpReponse.getEntity());
				JSONObject jsb = new JSONObject(strResult);
				Bundle bundle = new Bundle();
				// Looks through every Set-Cookie header element for one named _applogin_ and
				// stores its value as cookie. The break leaves only the inner loop, so a later
				// header with the same name overwrites the value.
				Header[] headerArray = httpReponse.getHeaders("Set-Cookie");
				for (int i = 0; i < headerArray.length; i++) {
					HeaderElement[] hes = headerArray[i].getElements() ;
					for(int j=0;j<hes.length;j++)
					{
						HeaderElement he = hes[j];
						if (he.getName().equals("_applogin_"))
						{
							bundle.putString("cookie", he.getValue());
							break;
						}
						
					}
				}
				JSONArray array = jsb.getJSONArray("logInfo");
				// The first logInfo entry decides the outcome. A success string plus the top-level
				// pin means success; if either is missing, the catch reads failure instead.
				try {
					String message = array.getJSONObject(0).getString("success");
					bundle.putString("success",message);
					bundle.putString("pin", jsb.getString("pin"));
					
				}catch (JSONException e) {
					// If failure is also absent, this throws out of the catch to the outer
					// handler, which sends the same what-0 message.
					String message = array.getJSONObject(0).getString("failure");
					bundle.putString("failure",message);
					Message mes = new Message();
					mes.what = 0;
					mes.obj = bundle;
					mHandler.sendMessage(mes);
					return  ;
				}
				
				// Reached only after success and pin were read; a missing code throws to the outer
				// catch.
				int code = jsb.getInt("code");
				bundle.putInt("code", code);
				Message msg = new Message();
				msg.what = 9;
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}catch (Exception e) {
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The Handler is created when the object is constructed, so it binds to that thread's Looper,
	 * and construction on a thread without one throws.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mListener.LoginErr("", null);
				break;
			case 9:
				Bundle bundle = (Bundle)msg.obj;
				int code = bundle.getInt("code");
				// A what-9 message with any code other than 0 produces no callback.
				if(0 == code)
					mListener.LoginResult(bundle);
				break;

			default:
				break;
			}

		}
	};
}
