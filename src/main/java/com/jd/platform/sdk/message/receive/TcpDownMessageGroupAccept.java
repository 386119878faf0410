/*
 * Parses a group-accept message: after the base class reads the header, the body, given as an
 * object or as a JSON string, supplies an integer gid and mid and a datetime string.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownMessageGroupAccept extends BaseMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Body.gid and Body.mid come from the body and are separate from the header's gid and mid.
	 * toString prints the header gid under the label mgid.
	 */
	public Body body;
	private static final String TAG = TcpDownMessageGroupAccept.class.getSimpleName();
	public TcpDownMessageGroupAccept() {
	}
	@Override
	public String toString() {
		return "TcpDownMessageGroupAccept [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type="
				+ type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	public BaseMessage parse(String json){
		super.parse(json);
		try{
			JSONObjectProxy jsonObjectTemp = null;;
			JSONObjectProxy jsonObject = new JSONObjectProxy(json);
			// The catch branch reparses a body delivered as a JSON string; a missing or empty
			// string skips the body.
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
				body.gid = jsonObjectTemp.getIntOrNull("gid");
				body.mid = jsonObjectTemp.getIntOrNull("mid");
				body.datetime = jsonObjectTemp.getStringOrNull("datetime");
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return this;
	}

	public static class Body  implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * An integer here, whereas the group chat body reads gid as a string.
		 */
		public int gid;
		public int mid;
		public String datetime;
		@Override
		public String toString() {
			return "Body [gid=" + gid + ", mid=" + mid + ", datetime=" + datetime + "]";
		}
	}
}
