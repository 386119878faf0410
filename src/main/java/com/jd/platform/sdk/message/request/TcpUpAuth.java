/*
 * Builds the outgoing auth request. The constructor fills the shared envelope through the base
 * class with a fixed domain and the type "auth". toJson serializes the Body fields into a separate
 * object and places it under "body" in the envelope JSON produced by super.toJson.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpAuth extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpUpAuth.class.getSimpleName();
	
	public Body body;
	
	public TcpUpAuth() {
		
	}
	
	public TcpUpAuth(String aid, String fromPin, String fromAppid,
			String toAppid, Body body) {
		super(aid, fromPin, fromAppid, "@chat.example", toAppid, "auth");
		this.body = body;
	}
	
	@Override
	public String toString() {
		return "TcpUpAuth [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from 
				+ ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid
				+ "]";
	}

	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String token;
		public String type;
		public String clientVersion;
		public String presence;
		public String apnsToken;
		public String os;
		
		public Body() {
			
		}
		
		/**
		 * The four-argument constructor fixes clientVersion to "2.0" and os to "android"; only
		 * token, type, presence and apnsToken come from the caller.
		 */
		public Body(String t, String tp, String pre, String apnsT) {
			token = t;
			type = tp;
			clientVersion = "2.0";
			presence = pre;
			apnsToken = apnsT;
			os = "android";
		}
		
		@Override
		public String toString() {
			return "Body [token=" + token + ", type=" + type + ", clientVersion=" + clientVersion 
					+ ", presence=" + presence + ", apnsToken=" + apnsToken 
					+ ", os=" + os + "]";
		}
	}
	
	@Override
	public JSONObjectProxy toJson() {
		// Body fields go into their own object first; a JSONException there is logged and the
		// object is still attached, carrying only the keys put before the failure.
		JSONObjectProxy objectProxy = new JSONObjectProxy();
		try {
			objectProxy.put("token", body.token);
			objectProxy.put("type", body.type);
			objectProxy.put("clientVersion", body.clientVersion);
			objectProxy.put("presence", body.presence);
			objectProxy.put("apnsToken", body.apnsToken);
			objectProxy.put("os", body.os);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		JSONObjectProxy jsonObjectProxy = super.toJson();
		try {
			jsonObjectProxy.put("body", objectProxy);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return jsonObjectProxy;
	}

   
}
