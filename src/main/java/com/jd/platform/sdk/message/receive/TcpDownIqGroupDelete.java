/*
 * Parses a message reporting a deleted group. After the base class reads the content, the body,
 * given either as a nested object or as a JSON string, supplies the gid of the deleted group. A
 * missing body leaves body null, and errors are logged while this is returned.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

/**
* 删除群消息，body 中带被删除群的 gid
*/

public class TcpDownIqGroupDelete extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqGroupDelete.class.getSimpleName();
	
	/**
	 * Null when the content has no usable body.
	 */
	public Body body;


	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Comes from inside the body, apart from the inherited gid that toString prints as mgid.
		 */
		public String gid;

		@Override
		public String toString() {
			return "Body [gid=" + gid + "]";
		}
		
		
	}
	
	@Override
	public String toString() {
		return "TcpDownIqGroupDelete [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
				+ ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public BaseMessage parse(String content) {
		super.parse(content);
		
		try {
			JSONObjectProxy body = null;
			JSONObjectProxy jsonObj = new JSONObjectProxy(content);
			
			try {
				// Falls back to parsing a string body when reading it as an object throws.
				body = jsonObj.getJSONObject("body");
			} catch (Exception e) {
				
				String str = jsonObj.getStringOrNull("body");
				if (!TextUtils.isEmpty(str)) body = new JSONObjectProxy(str);
			}

			if (body != null) {
				this.body = new Body();
				this.body.gid = body.getStringOrNull("gid");
			}

		} catch (Exception e) {
			// Only logged; this is returned either way.
			Log.e(TAG, e.getMessage());
		}
		
		return this;
	}

}
