/*
 * Parses an acknowledgement message: the base class reads the header, then the body, given as a
 * JSON object or as a string holding JSON, fills a Body with its datetime and type.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownMessageAck extends BaseMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Left untouched unless parse finds a body. Body.type holds the body's own type value,
	 * separate from the header's type field.
	 */
	public Body body;
	private static final String TAG = TcpDownMessageAck.class.getSimpleName();
	public TcpDownMessageAck() {
	}
	@Override
	public String toString() {
		return "TcpDownMessageAck [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
				+ ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	public BaseMessage parse(String json){
		super.parse(json);
		try{
			JSONObjectProxy jsonObjectTemp = null;;
			JSONObjectProxy jsonObject = new JSONObjectProxy(json);
			// The catch covers a body sent as a JSON string rather than as an object; an empty
			// string leaves no body.
			try{
				jsonObjectTemp = jsonObject.getJSONObject("body");
			}catch(Exception e){
				String objStr = jsonObject.getStringOrNull("body");
				if(!TextUtils.isEmpty(objStr))
					jsonObjectTemp = new JSONObjectProxy(objStr);
			}
			if(jsonObjectTemp != null)
			{
				body = new Body();
				body.datetime = jsonObjectTemp.getStringOrNull("datetime");
				body.type = jsonObjectTemp.getStringOrNull("type");
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return this;
	}

	public static class Body implements Serializable{
		private static final long serialVersionUID = 1L;
		public String datetime;
		public String type;
		@Override
		public String toString() {
			return "Body [datetime=" + datetime + ", type=" + type + "]";
		}
	}
}
