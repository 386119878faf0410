/*
 * Models a subscription message about users going online or offline. parse lets the base class
 * read the header, then fills Body with a toDecrypt flag, desc, datetime and an optional user that
 * has only a nickname.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

/**
 * 上下线的订阅消息
 *
 */
public class TcpDownPresenceSubscribe extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownPresenceSubscribe.class
			.getSimpleName();
	/**
	 * Null until parse finds a body object or a non-empty JSON string under "body".
	 */
	public Body body;

	@Override
	public BaseMessage parse(String rsStr) {
		super.parse(rsStr);
		try {
			JSONObjectProxy jo = new JSONObjectProxy(rsStr);
			JSONObjectProxy t = null;
			try {
				t = jo.getJSONObject("body");
			} catch (Exception e) {
				String s = jo.getStringOrNull("body");
				if (!TextUtils.isEmpty(s)) {
					t = new JSONObjectProxy(s);
				}
			}
			if (t != null) {
				this.body = new Body();
				// toDecrypt is a primitive boolean, so a fresh Body starts as false before this
				// value is stored.
				this.body.toDecrypt = t.getBooleanOrNull("toDecrypt");
				this.body.desc = t.getStringOrNull("desc");
				this.body.datetime = t.getStringOrNull("datetime");
				// The user is optional: without a "user" object, body.user stays null while the
				// other fields are kept.
				JSONObjectProxy u = t.getJSONObjectOrNull("user");
				if (u != null) {
					this.body.user = new User();
					this.body.user.nickname = u.getStringOrNull("nickname");
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; the returned message may be partly filled.
			Log.e(TAG, e.getMessage());
		}

		return this;
	}

	/**
	 * Subscription payload: the flag, text, time and the user it concerns.
	 */
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public boolean toDecrypt;
		public String desc;
		public User user;
		public String datetime;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Body [toDecrypt=").append(toDecrypt)
					.append(", desc=").append(desc)
					.append(", user=").append(user)
					.append(", datetime=").append(datetime)
					.append("]");
			return builder.toString();
		}
	}

	/**
	 * The user the notice is about; nickname is the only field read from the payload.
	 */
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String nickname;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("User [nickname=").append(nickname).append("]");
			return builder.toString();
		}
	}
}
