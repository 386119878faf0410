/*
 * Turns the JSON text of an authentication result into this message. The base class reads the
 * content first. Then parse takes the "body" member, which may arrive as a nested object or as a
 * string holding JSON, and copies fifteen string fields into a Body. When the body is missing or
 * empty, body stays null. Any parse error is only logged and the partly filled message is still
 * returned, so callers must check body and its fields for null.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

/**
* 认证结果消息，body 可能是对象，也可能是 JSON 字符串
*/
public class TcpDownAuthResult extends BaseMessage {
private static final long serialVersionUID = 1L;
private static final String TAG = TcpDownAuthResult.class.getSimpleName();

	/**
	 * Null until parse finds a body object or a non-empty JSON string under "body"; a fresh Body
	 * is built on each such parse.
	 */
	public Body body;

	
	@Override
	public String toString() {
		// The label "mgid" prints the inherited gid field.
		return "TcpDownAuth [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
				+ ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public BaseMessage parse(String content) {
		// The whole content goes to the base class first, so whatever it reads is kept even when
		// the body parsing below fails and is caught.
		super.parse(content);
		
		try {
			JSONObjectProxy body = null;
			JSONObjectProxy jsonObj = new JSONObjectProxy(content);
			
			try {
				// First tries body as a nested object. If that read throws, the catch reads it as
				// a string and parses that string as JSON, e.g. "body":"{\"userName\":\"a\"}". An
				// empty or missing string leaves body null.
				body = jsonObj.getJSONObject("body");
			} catch (Exception e) {
				
				String str = jsonObj.getStringOrNull("body");
				if (!TextUtils.isEmpty(str)) body = new JSONObjectProxy(str);
			}

			// Each field is read on its own with getStringOrNull, so one absent key does not stop
			// the others from being copied.
			if (body != null) {
			
				this.body = new Body();
				this.body.userName = body.getStringOrNull("userName");
				this.body.type = body.getStringOrNull("type");
				this.body.datetime = body.getStringOrNull("datetime");
				this.body.jssHost = body.getStringOrNull("jssHost");
				this.body.jssSecretKey = body.getStringOrNull("jssSecretKey");
				this.body.jssAccessKey = body.getStringOrNull("jssAccessKey");
				this.body.jssFileBucket = body.getStringOrNull("jssFileBucket");
				this.body.jssImgBucket = body.getStringOrNull("jssImgBucket");
				this.body.avatarPreference = body.getStringOrNull("avatarPreference");
				this.body.signature = body.getStringOrNull("signature");				
				this.body.approvalRule = body.getStringOrNull("approvalRule");				
				this.body.visibility = body.getStringOrNull("visibility");				
				this.body.blockOutMsg = body.getStringOrNull("blockOutMsg");				
				this.body.waiterType = body.getStringOrNull("waiterType");
				this.body.waiterLevel = body.getStringOrNull("waiterLevel");				
			
			}
		} catch (Exception e) {
			// Malformed content is only logged; the method still returns this with whatever was
			// filled before the error.
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	
	/**
	 * Serializable holder that keeps every value as the string the server sent, datetime included.
	 */
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public String userName;
		public String type;
		public String datetime;
		public String jssHost;
		public String jssSecretKey;
		public String jssAccessKey;
		public String jssFileBucket;
		public String jssImgBucket;
		public String avatarPreference;
		public String signature;	
		public String approvalRule;
		public String visibility;	
		public String blockOutMsg;	
		public String waiterType;
		public String waiterLevel;
		
		
		@Override
		public String toString() {
			return "Body [userName=" + userName + ", type=" + type + ", datetime=" + datetime
					+ ", jssHost=" + jssHost + ", jssSecretKey=" + jssSecretKey + ", jssAccessKey="
					+ jssAccessKey + ", jssFileBucket=" + jssFileBucket + ", jssImgBucket="
					+ jssImgBucket + ", avatarPreference=" + avatarPreference + ", signature=" + signature
					+ ", approvalRule=" + approvalRule + ", visibility=" + visibility + ", blockOutMsg=" + blockOutMsg
					+ ", waiterType=" + waiterType + ", waiterLevel=" + waiterLevel + "]";
		}
}
}
