/*
 * Parses a label set message into a Body of ver, name, id and seq. "body" is read as an object
 * first and as a JSON string as a fallback. parse returns this, and any exception is logged, so
 * fields read before a failure stay set.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqRosterLabelSet extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqRosterLabelSet.class.getSimpleName();
	
	public Body body;
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Override
		public String toString() {
			return "Body [ver=" + ver + ", name=" + name + ", id=" + id + ", seq=" + seq + "]";
		}

		public int ver;
		public String name;
		/**
		 * Label id, distinct from the message-level id inherited from BaseMessage.
		 */
		public int id;
		public int seq;
	}

	@Override
	public String toString() {
		return "TcpDownIqRosterLabelSet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}

	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		try {
			JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(jsonString);
			
			JSONObjectProxy bodyObjectProxy = null;
			try {
				// A "body" that is not an object throws here and is then retried as a JSON-encoded
				// string.
				bodyObjectProxy = jsonObjectProxy.getJSONObject("body");
			} catch (Exception e) {
				String value = jsonObjectProxy.getStringOrNull("body");
				if (!TextUtils.isEmpty(value)) {
					bodyObjectProxy = new JSONObjectProxy(value);
				}
			}
			
			if (bodyObjectProxy != null) {
				body = new Body();
				// Fields are read in this order, so an exception on one leaves the later ones at
				// their defaults.
				body.ver = bodyObjectProxy.getIntOrNull("ver");
				body.name = bodyObjectProxy.getStringOrNull("name");
				body.id = bodyObjectProxy.getIntOrNull("id");
				body.seq = bodyObjectProxy.getIntOrNull("seq");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return this;
	}
}
