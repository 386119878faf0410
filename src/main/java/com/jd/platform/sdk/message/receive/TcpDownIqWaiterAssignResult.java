/*
 * Parses the result of assigning a service agent. The body names the agent and vendor through
 * nickname, venderName, venderId, brandName, supplierCode, avatar, presence and type, and carries
 * the agent's uid. After the base parse, "body" is read as an object or as a JSON string. The
 * plain fields are copied first, and the uid is read last in its own try block, so a bad uid does
 * not drop the fields already copied. parse returns this.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqWaiterAssignResult extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqWaiterAssignResult.class.getSimpleName();
	
	public Body body;
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public Uid uid;
		public String nickname;
		public String venderName;
		public String venderId;
		public String presence;			// 客服出现的方式
		public String avatar;
		public String brandName;
		public String supplierCode;
		/**
		 * Body-level type read from body.type, separate from the message type inherited from
		 * BaseMessage.
		 */
		public String type;

		@Override
		public String toString() {
			return "Body [uid=" + uid + ", nickname=" + nickname + ", venderName=" + venderName + ", venderId="
					+ venderId + ", presence=" + presence + ", avatar=" + avatar + ", brandName=" + brandName
					+ ", supplierCode=" + supplierCode + ", type=" + type + "]";
		}
	}

	@Override
	public String toString() {
		// Unlike the sibling messages, this also prints the inherited verForDBorUi field and
		// labels gid as mgid.
		return "TcpDownIqWaiterAssignResult [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to="
				+ to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + ", verForDBorUi=" + verForDBorUi
				+ "]";
	}

	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		
		try {
			JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(jsonString);
			
			JSONObjectProxy bodyObjectProxy = null;
			try {
				// A "body" that is not an object throws here and is then parsed from its string
				// form.
				bodyObjectProxy = jsonObjectProxy.getJSONObject("body");
			} catch (Exception e) {
				String value = jsonObjectProxy.getStringOrNull("body");
				if (!TextUtils.isEmpty(value)) {
					bodyObjectProxy = new JSONObjectProxy(value);
				}
			}
			
			if (bodyObjectProxy!= null) {
				body = new Body();
				body.nickname = bodyObjectProxy.getStringOrNull("nickname");
                body.venderName = bodyObjectProxy.getStringOrNull("venderName");
                body.venderId = bodyObjectProxy.getStringOrNull("venderId");
                body.presence = bodyObjectProxy.getStringOrNull("presence");
                body.avatar = bodyObjectProxy.getStringOrNull("avatar");
                body.brandName = bodyObjectProxy.getStringOrNull("brandName");
                body.supplierCode = bodyObjectProxy.getStringOrNull("supplierCode");
                body.type = bodyObjectProxy.getStringOrNull("type");
                
                try {
                	JSONObjectProxy uidObjectProxy = bodyObjectProxy.getJSONObjectOrNull("uid");
                	
                	// body.uid is created only when a "uid" object exists; otherwise it stays
                	// null.
                	if (uidObjectProxy != null) {
                		body.uid = new Uid();
                		// pin is read before app, and an exception from either is caught below, so
                		// body.uid can be left with pin set and app unset.
                		body.uid.pin = uidObjectProxy.getString("pin");
                		body.uid.app = uidObjectProxy.getString("app");
                	}
                } catch (Exception e) {
                	// This is printed rather than logged, and the body fields copied above stay as
                	// read.
                	e.printStackTrace();
                }
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return this;
	}
}
