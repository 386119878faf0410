/*
 * Builds the outgoing group-get request with type "iq_group_get". The base class fills the
 * envelope, and toJson adds a "body" object holding the single id from Body. Put failures are
 * logged, not thrown, so a JSON object is returned either way.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqGroupGet extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpUpIqGroupGet.class.getSimpleName();
	
	public Body body;
	
	public TcpUpIqGroupGet() {
		
	}
	
	public TcpUpIqGroupGet(String aid, String fromPin, String fromAppid,
			String toAppid, Body body) {
		super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_group_get");
		this.body = body;
	}
	
	@Override
	public String toString() {
		return "TcpUpIqGroupGet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from
				+ ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid 
				+ ", mgid=" + gid + "]";
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * This id belongs to the body and is independent of the envelope's id field; it is sent as
		 * body.id.
		 */
		public String id;
		
		public Body() {
			
		}
		
		public Body(String id) {
			this.id = id;
		}
		
		@Override
		public String toString() {
			return "Body [id=" + id + "]";
		}
	}

	@Override
	public JSONObjectProxy toJson() {
		JSONObjectProxy objectProxy = new JSONObjectProxy();
		try {
			// For example, new Body("g1") produces body {"id":"g1"} nested in the envelope.
			objectProxy.put("id", body.id);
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
