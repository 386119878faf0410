/*
 * Decodes an incoming presence-unsubscribed message. The base class parses the envelope, and the
 * body is read as a nested object or, failing that, as a JSON string parsed again. From the body
 * it keeps datetime and desc and, when present, the nickname of a user. Errors are logged and the
 * message is returned as far as it was filled.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownPresenceUnsubscribed extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpDownPresenceUnsubscribed.class.getSimpleName();
	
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
				if(!TextUtils.isEmpty(bodyStr)) {
					objectProxyBody = new JSONObjectProxy(bodyStr);
				}
			}
			// Body is created only when a body object was obtained; otherwise it remains null
			// after parse returns.
			if(objectProxyBody != null) {
				body = new Body();
				body.datetime = objectProxyBody.getStringOrNull("datetime");
				body.desc = objectProxyBody.getStringOrNull("desc");
				
				// A missing user object leaves body.user null while datetime and desc are still
				// kept.
				JSONObjectProxy objectProxyUser = objectProxyBody.getJSONObjectOrNull("user");
				if(objectProxyUser != null) {
					body.user = new User();
					body.user.nickname = objectProxyUser.getStringOrNull("nickname");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String datetime;
		public String desc;
		public User user;
		
		@Override
		public String toString() {
			return "Body [datetime=" + datetime + ",desc=" + desc + "，user=" + user + "]";
		}
	}
	
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String nickname;
		
		@Override
		public String toString() {
			return "User [nickname=" + nickname + "]";
		}
	}
	
}
