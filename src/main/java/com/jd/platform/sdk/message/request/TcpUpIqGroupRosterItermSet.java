/*
 * Builds the outgoing request that sets a member's entry in a group roster, type
 * "iq_group_roster_item_set". toJson assembles the body from the inside out: a uid object with
 * pin, app and ct, wrapped as user.uid, then placed with gid and namecard under "body" of the base
 * envelope. Each stage checks for a null body, user or uid, so a missing part produces an empty
 * object instead of failing.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqGroupRosterItermSet extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpUpIqGroupRosterItermSet.class.getSimpleName();
	
	public Body body;
	
	public TcpUpIqGroupRosterItermSet() {
		
	}
	
	public TcpUpIqGroupRosterItermSet(String aid, String fromPin, String fromAppid,
			String toAppid, Body body) {
		super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_group_roster_item_set");
		this.body = body;
	}
	
	@Override
	public String toString() {
		return "TcpUpIqGroupRosterItemSet [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to 
				+ ", type=" + type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String gid;
		public String namecard;
		public User user;
		
		public Body() {
			
		}
		
		/**
		 * The given User is stored directly; the nesting read by toJson is Body.user, then
		 * User.uid, then the uid's pin, app and ct.
		 */
		public Body(String gid, String namecard, User user) {
			this.gid = gid;
			this.namecard = namecard;
			this.user = user;
		}
		
		@Override
		public String toString() {
			return "Body [gid=" + gid + ",namecard=" + namecard + ",user=" + user + "]";
		}
	}
	
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public Uid uid;
		public User() {
			
		}
		
		public User(Uid uid) {
			this.uid = uid;
		}
		
		@Override
		public String toString() {
			return "User [uid=" + uid + "]";
		}
	}

	@Override
	public JSONObjectProxy toJson() {
		JSONObjectProxy obUidObjectProxy = new JSONObjectProxy();
		try {
			// With a user but no uid, the uid object stays empty, so the output holds user
			// {"uid":{}}.
			if(body != null && body.user != null && body.user.uid != null) {
				obUidObjectProxy.put("pin", body.user.uid.pin);
				obUidObjectProxy.put("app", body.user.uid.app);
				obUidObjectProxy.put("ct", body.user.uid.ct);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		JSONObjectProxy objectProxyUser = new JSONObjectProxy();
		try {
			if(body != null && body.user != null) {
				// When body or user is null this put is skipped, and user is sent as an empty
				// object.
				objectProxyUser.putOpt("uid", obUidObjectProxy);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		JSONObjectProxy objectProxy = new JSONObjectProxy();
		try {
			if(body != null) {
				objectProxy.put("gid", body.gid);
				objectProxy.put("namecard", body.namecard);
			}
			// "user" is put even when body is null, so a message without a body still sends body
			// {"user":{}}.
			objectProxy.put("user", objectProxyUser);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		JSONObjectProxy jsonObjectProxy = super.toJson();
		try {
			jsonObjectProxy.put("body", objectProxy);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return jsonObjectProxy;
	}

}
