/*
 * Parses a user settings message into a Body of signature, visibility, avatarPre, rule and
 * blockOutOffMsg, all kept as strings exactly as received. The base parse runs first on the same
 * string. "body" is then taken as a nested object or, failing that, as a JSON string. parse
 * returns this, with body null when neither works.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqUserSettings extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqUserSettings.class.getSimpleName();
	
	public Body body;
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Override
		public String toString() {
			return "Body [signature=" + signature + ", visibility=" + visibility + ", avatarPre=" + avatarPre + ", rule="
					+ rule + ", blockOutOffMsg=" + blockOutOffMsg + "]";
		}

		public String signature;
		public String visibility;
		public String avatarPre;
		public String rule;
		public String blockOutOffMsg;
	}

	@Override
	public String toString() {
		return "TcpDownIqUserSettings [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}

	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		try {
			JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(jsonString);
			
			JSONObjectProxy bodyObjectProxy = null;
			try {
				// When "body" is not an object, the catch reads it as a string and parses that
				// instead.
				bodyObjectProxy = jsonObjectProxy.getJSONObject("body");
			} catch (Exception e) {
				String value = jsonObjectProxy.getStringOrNull("body");
				if (!TextUtils.isEmpty(value)) {
					bodyObjectProxy = new JSONObjectProxy(value);
				}
			}
			
			if (bodyObjectProxy != null) {
				body = new Body();
				// Each setting is read on its own and stored as-is; none is checked or converted.
				body.signature = bodyObjectProxy.getStringOrNull("signature");
				body.visibility = bodyObjectProxy.getStringOrNull("visibility");
				body.avatarPre = bodyObjectProxy.getStringOrNull("avatarPre");
				body.rule = bodyObjectProxy.getStringOrNull("rule");
				body.blockOutOffMsg = bodyObjectProxy.getStringOrNull("blockOutOffMsg");
			}
		} catch (Exception e) {
			// Invalid JSON in either the message or a string body ends up here and is logged under
			// this class's tag.
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
}
