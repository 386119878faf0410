/*
 * Parses a message that sets a group member's details: gid, group kind, namecard, label id,
 * version and a nested user whose uid carries pin, app and ct. The base class reads the content
 * first, and the body comes either as a nested object or as a JSON string. Fields are filled in
 * order, so an error partway leaves the earlier ones set and the later ones at their defaults.
 * Errors are logged while this is returned.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

/**
 * 设置群成员信息的消息
 */
public class TcpDownIqGroupRosterItemSet extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqGroupRosterItemSet.class.getSimpleName();
	
	/**
	 * Null when the content has no usable body.
	 */
	public Body body;
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public String gid;
		public String groupKind;
		public String namecard;
		public int labelId;
		public int ver;
		public User user;
		
		@Override
		public String toString() {
			return "Body [gid=" + gid + ", groupKind=" + groupKind + ", namecard=" + namecard + ", labelId=" + labelId
					+ ", ver=" + ver + ", user=" + user + "]";
		}


		

		
	}

	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;

		public User() {
			super();
		}

		/**
		 * Wraps an existing Uid; the no-argument constructor leaves uid null.
		 */
		public User(Uid uid) {
			super();
			this.uid = uid;
		}

		/**
		 * Filled by parse with pin, app and ct from the body's user.uid object.
		 */
		public Uid uid;

		@Override
		public String toString() {
			return "User [uid=" + uid + "]";
		}
		
	}

	@Override
	public String toString() {
		return "TcpDownIqGroupRosterItemSet [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type="
				+ type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public BaseMessage parse(String content) {
		super.parse(content);
		
		try {
			JSONObjectProxy body = null;
			JSONObjectProxy jsonObj = new JSONObjectProxy(content);
			
			try {
				body = jsonObj.getJSONObject("body");
			} catch (Exception e) {
				
				String str = jsonObj.getStringOrNull("body");
				if (!TextUtils.isEmpty(str)) body = new JSONObjectProxy(str);
			}

			if (body != null) {
			
				this.body = new Body();
				this.body.gid = body.getStringOrNull("gid");
				this.body.groupKind = body.getStringOrNull("groupKind");
				this.body.namecard = body.getStringOrNull("namecard");
				// labelId and ver are read with getIntOrNull into ints.
				this.body.labelId = body.getIntOrNull("labelId");
				this.body.ver = body.getIntOrNull("ver");			
				
				// Unlike the other nested reads, this uses getJSONObject, the call the body read
				// above wraps in its own catch. If it throws here, the outer catch takes over,
				// leaving gid through ver set and user null.
				JSONObjectProxy user = body.getJSONObject("user");
				
				if (user != null) {
					this.body.user = new User();
					// Created whenever the user object exists, so uid is non-null then and its
					// fields stay null when "uid" is missing.
					this.body.user.uid = new Uid();
					JSONObjectProxy uid = user.getJSONObjectOrNull("uid");
					if (uid != null) {
						this.body.user.uid.pin = uid.getStringOrNull("pin");
						this.body.user.uid.app = uid.getStringOrNull("app");
						this.body.user.uid.ct = uid.getStringOrNull("ct");
					}
				}
			}
		} catch (Exception e) {
			// Only logged; the fields filled so far are kept and this is returned.
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
}
