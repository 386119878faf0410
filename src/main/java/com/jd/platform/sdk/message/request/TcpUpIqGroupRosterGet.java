/*
 * Builds the outgoing group roster request, type "iq_group_roster_get". The envelope comes from
 * the base class, and toJson nests gid and ver from Body under "body". Put errors are logged and
 * the partial JSON is still returned.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqGroupRosterGet extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpUpIqGroupRosterGet.class.getSimpleName();
	
	public Body body;
	
	public TcpUpIqGroupRosterGet() {
		
	}
	
	public TcpUpIqGroupRosterGet(String aid, String fromPin, String fromAppid,
			String toAppid, Body body) {
		// Domain and type are fixed here, and the Body passed in is stored by reference, so later
		// changes to it show up in toJson.
		super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_group_roster_get");
		this.body = body;
	}
	
	@Override
	public String toString() {
		return "TcpUpIqGroupRosterGet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from 
				+ ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid 
				+ ", mgid=" + gid + "]";
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String gid;
		/**
		 * ver is a primitive int, so it is written as 0 when the no-argument constructor is used
		 * and it is never set.
		 */
		public int ver;
		
		public Body() {
			
		}
		
		public Body(String gid, int ver) {
			this.gid = gid;
			this.ver = ver;
		}
		
		@Override
		public String toString() {
			return "Body [gid=" + gid + ", ver=" + ver + "]";
		}
	}

	@Override
	public JSONObjectProxy toJson() {
		JSONObjectProxy objectProxy = new JSONObjectProxy();
		try {
			objectProxy.put("gid", body.gid);
			// For example, new Body("g1", 3) yields body {"gid":"g1","ver":3}.
			objectProxy.put("ver", body.ver);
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
