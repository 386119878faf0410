/*
 * Decodes an incoming presence-subscribed message. The base class parses the shared envelope
 * first. The body is then read as a nested JSON object, or, if that throws, as a JSON string that
 * is parsed again. Only its datetime value is kept in a Body. Any parsing failure is logged, and
 * the message is still returned with whatever was filled before the failure.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownPresenceSubscribed extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpDownPresenceSubscribed.class.getSimpleName();
	
	public Body body;
	
	@Override
	public BaseMessage parse(String jsonMsg) {
		super.parse(jsonMsg);
		try {
			JSONObjectProxy objectProxy = new JSONObjectProxy(jsonMsg);
			JSONObjectProxy objectProxyBody = null;
			try {
				objectProxyBody = objectProxy.getJSONObject("body");
			} catch (Exception e) {
				// body may also arrive as an encoded JSON string
				String bodyStr = objectProxy.getStringOrNull("body");
				// TextUtils.isEmpty treats null and "" alike, so an absent or empty body string
				// leaves objectProxyBody null and body stays unset rather than becoming an empty
				// Body.
				if(!TextUtils.isEmpty(bodyStr)) {
					objectProxyBody = new JSONObjectProxy(bodyStr);
				}
			}
			if(objectProxyBody != null) {
				body = new Body();
				body.datetime = objectProxyBody.getStringOrNull("datetime");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String datetime;
		
		@Override
		public String toString() {
			return "Body [ datetime=" + datetime + "]";
		}
	}
}
