/*
 * Turns a roster item update, received as a JSON string, into a message whose Body holds namecard,
 * gid, groupKind, labelId, ver and an optional user id. parse first runs the base parse on the
 * same string. It then reads "body" either as a nested object or, if that fails, as a string
 * holding JSON, and fills Body and its nested User in place. It returns this, and any error is
 * logged with the fields already set kept.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqRosterItemSet extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqRosterItemSet.class.getSimpleName();
	
	public Body body;

	@Override
	public String toString() {
		// The base gid field is printed under the label mgid.
		return "TcpDownIqRosterItemSet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		
		try {
			JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(jsonString);
			
			// Stays null when "body" is neither an object nor a non-empty JSON string, and then
			// body is left null too.
			JSONObjectProxy bodyObjectProxy = null;
			try {
				// If "body" is not an object this throws, and the catch reads it as a string and
				// parses that, so both {"body":{...}} and {"body":"{...}"} are accepted.
				bodyObjectProxy = jsonObjectProxy.getJSONObject("body");
			} catch (Exception e) {
				String value = jsonObjectProxy.getStringOrNull("body");
				if (!TextUtils.isEmpty(value)) {
					bodyObjectProxy = new JSONObjectProxy(value);
				}
			}
			
			if (bodyObjectProxy != null) {
				body = new Body();
				body.namecard = bodyObjectProxy.getStringOrNull("namecard");
				body.gid = bodyObjectProxy.getStringOrNull("gid");
				body.groupKind = bodyObjectProxy.getStringOrNull("groupKind");
				body.labelId = bodyObjectProxy.getIntOrNull("labelId");
				body.ver = bodyObjectProxy.getIntOrNull("ver");
				
				JSONObjectProxy userObjectProxy = bodyObjectProxy.getJSONObjectOrNull("user");
				// body.user is created only when both "user" and its "uid" object are present;
				// otherwise it stays null while the other body fields are kept.
				if (userObjectProxy != null) {
					JSONObjectProxy uidObjectProxy = userObjectProxy.getJSONObjectOrNull("uid");
					if (uidObjectProxy != null) {
						body.user = new User();
						body.user.uid = new Uid();
						body.user.uid.app = uidObjectProxy.getStringOrNull("app");
						body.user.uid.pin = uidObjectProxy.getStringOrNull("pin");
						body.user.uid.ct = uidObjectProxy.getStringOrNull("ct");
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends up here, including invalid outer JSON, and fields set before the
			// failure remain.
			Log.e(TAG, e.getMessage());
		}
		
		return this;
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Override
		public String toString() {
			return "Body [namecard=" + namecard + ", gid=" + gid + ", groupKind=" + groupKind + ", labelId=" + labelId
					+ ", ver=" + ver + ", user=" + user + "]";
		}

		public String namecard;         //名片
		public String gid;              //分组信息
		public String groupKind;        //分组信息类型
		public int labelId;             //标签id
		public int ver;                 //版本号
		public User user;               //用户标识
	}
	
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Override
		public String toString() {
			return "User [uid=" + uid + "]";
		}

		public Uid uid;
	}
}
