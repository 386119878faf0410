/*
 * Models a notice that a member was removed from a group. It carries only the group id, which
 * parse reads from the JSON "body" after the base class has read the header.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownPresenceGroupKick extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownPresenceGroupKick.class
			.getSimpleName();
	/**
	 * Null until parse finds a body object or a non-empty JSON string under "body".
	 */
	public Body body;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TcpDownPresenceGroupIn [id=").append(id)
				.append(", aid=").append(aid).append(", from=").append(from)
				.append(", to=").append(to).append(", type=").append(type)
				.append(", ver=").append(ver).append(", body=").append(body)
				.append(", mid=").append(mid).append(", mgid=").append(gid)
				.append("]");
		return builder.toString();
	}

	@Override
	public BaseMessage parse(String rsStr) {
		super.parse(rsStr);
		try {
			JSONObjectProxy jo = new JSONObjectProxy(rsStr);
			JSONObjectProxy t = null;
			try {
				// The fallback handles "body" sent as JSON text inside a string.
				t = jo.getJSONObject("body");
			} catch (Exception e) {
				String s = jo.getStringOrNull("body");
				if (!TextUtils.isEmpty(s)) {
					t = new JSONObjectProxy(s);
				}
			}
			if (t != null) {
				this.body = new Body();
				// gid is the only body field read; any other keys in the payload are ignored.
				this.body.gid = t.getIntOrNull("gid");
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; the same object is returned.
			Log.e(TAG, e.getMessage());
		}

		return this;
	}

	/**
	 * Payload holding just the id of the group the member was removed from.
	 */
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public int gid;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Body [gid=").append(gid).append("]");
			return builder.toString();
		}

	}
}
