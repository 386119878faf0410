/*
 * Builds the outgoing request that sends a group's settings, type "iq_group_set". Body holds the
 * settings, and toJson copies all eight of its fields into an object nested under "body" of the
 * base envelope. The string constants offer values for kind and approvalRule, but Body accepts any
 * string. Put failures are logged and the JSON built so far is returned.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqGroupSet extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpUpIqGroupSet.class.getSimpleName();
	
	public Body body;
	
	public TcpUpIqGroupSet() {
		
	}

	public TcpUpIqGroupSet(String aid, String fromPin, String fromAppid,
			String toAppid, Body body) {
		super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_group_set");
		this.body = body;
	}
	
	@Override
	public String toString() {
		return "TcpUpIqGroupSet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from 
				+ ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid
				+ "]";
	}
	
	/**
	 * The KIND_ constants pair with Body.kind and the RULE_ constants with Body.approvalRule by
	 * name only; nothing in this class checks that a body uses them.
	 */
	public final static String KIND_NORMAL_GROUP = "normal_group";
	public final static String KIND_TEMP_GROUP = "temp_group";
	public final static String KIND_DISCUSSION_GROUP = "discussion_group";
	
	public final static String RULE_PREAPPROVAL = "preapproval";
	public final static String RULE_IDENTITY = "identity";
	public final static String RULE_QUESTION = "question";
	public final static String RULE_RJECT = "reject";
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String gid;
		public String name;
		/**
		 * max is a primitive int, so it is sent as 0 unless set.
		 */
		public int max;
		public String kind;
		public String intro;
		public String notice;
		public String owner;
		public String approvalRule;
		
		public Body() {
			
		}
		
		/**
		 * The constructor's argument order matches the key order written by toJson, which helps
		 * keep the two in step when fields are added.
		 */
		public Body(String gid, String name, int max, String kind,
				String intro, String notice, String owner, String approvalRule) {
			this.gid = gid;
			this.name = name;
			this.max = max;
			this.kind = kind;
			this.intro = intro;
			this.notice = notice;
			this.owner = owner;
			this.approvalRule = approvalRule;
		}
		
		@Override
		public String toString() {
			return "Body [gid=" + gid + ", name=" + name + ", max=" + max 
					+ ", kind=" + kind + ", intro=" + intro + ", notice=" + notice 
					+ ", owner=" + owner + ", approvalRule=" + approvalRule + "]";
		}
	}

	@Override
	public JSONObjectProxy toJson() {
		JSONObjectProxy objectProxy = new JSONObjectProxy();
		try {
			objectProxy.put("gid", body.gid);
			objectProxy.put("name", body.name);
			objectProxy.put("max", body.max);
			objectProxy.put("kind", body.kind);
			objectProxy.put("intro", body.intro);
			objectProxy.put("notice", body.notice);
			objectProxy.put("owner", body.owner);
			// A JSONException on any key skips the remaining puts. For example, a failure on "max"
			// leaves only gid and name in the body.
			objectProxy.put("approvalRule", body.approvalRule);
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
