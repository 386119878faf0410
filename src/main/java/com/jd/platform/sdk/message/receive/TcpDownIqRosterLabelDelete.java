/*
 * Parses a label deletion message. After the base parse, the "body" value is read as a nested
 * object or as a JSON string and gives the id of the label in Body.id. Errors are logged, and the
 * message is returned with body null or partly set.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqRosterLabelDelete extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqRosterLabelDelete.class.getSimpleName();
	
	public Body body;
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Override
		public String toString() {
			return "Body [id=" + id + "]";
		}

		/**
		 * Label id read from body.id, separate from the id field inherited from BaseMessage.
		 */
		public int id;
	}
	
	@Override
	public String toString() {
		return "TcpDownIqRosterLabelDelete [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to="
				+ to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}

	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		try {
			JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(jsonString);
			
			JSONObjectProxy bodyObjectProxy = null;
			try {
				// Falls back to parsing "body" as a string when it is not an object; a missing or
				// empty string leaves body null.
				bodyObjectProxy = jsonObjectProxy.getJSONObject("body");
			} catch (Exception e) {
				String value = jsonObjectProxy.getStringOrNull("body");
				if (!TextUtils.isEmpty(value)) {
					bodyObjectProxy = new JSONObjectProxy(value);
				}
			}
			
			if (bodyObjectProxy != null) {
				body = new Body();
				body.id = bodyObjectProxy.getIntOrNull("id");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return this;
	}
}
