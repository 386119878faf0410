/*
 * Parses a chat-state message: the base class reads the header, then a body given as an object or
 * as a JSON string yields a single state string.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownMessageChatState extends BaseMessage {
	private static final long serialVersionUID = 1L;

	private static final String TAG = TcpDownMessageChatState.class.getSimpleName();

	/**
	 * Assigned only when parse finds a body, so a missing or empty body leaves the previous value.
	 */
	public Body body;
	public TcpDownMessageChatState() {
	}

	@Override
	public String toString() {
		return "TcpDownMessageChatState [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
				+ ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}

	public BaseMessage parse(String json){
		super.parse(json);
		try{
			JSONObjectProxy jsonObjectTemp = null;;
			JSONObjectProxy jsonObject = new JSONObjectProxy(json);
			// The catch handles a body sent as text holding JSON rather than as a nested object.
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
				body.state = jsonObjectTemp.getStringOrNull("state");
			}
		}catch(Exception e){
			// Any failure after the header is read is only logged, and the message is still
			// returned with whatever was filled.
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	public static class Body  implements Serializable{
		private static final long serialVersionUID = 1L;
		public String state;
		@Override
		public String toString() {
			return "Body [state=" + state + "]";
		}
	}

}
