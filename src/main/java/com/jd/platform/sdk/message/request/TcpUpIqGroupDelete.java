/*
 * Builds the outgoing group-delete request. The envelope comes from the base class with type
 * "iq_group_delete", and toJson nests the Body's gid under "body". Failures while putting keys are
 * logged, and the JSON built so far is returned.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqGroupDelete extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpUpIqGroupDelete.class.getSimpleName();
	
	public Body body;
	
	public TcpUpIqGroupDelete() {
		
	}
	
	public TcpUpIqGroupDelete(String aid, String fromPin, String fromAppid,
			String toAppid, Body body) {
		// The destination domain and message type are fixed here; callers supply only the ids and
		// the body.
		super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_group_delete");
		this.body = body;
	}
	
	@Override
	public String toString() {
		return "TcpUpIqGroupDelete [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to 
				+ ", type=" + type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String gid;
		
		public Body() {
			
		}
		
		public Body(String gid) {
			this.gid = gid;
		}
		
		@Override
		public String toString() {
			return "Body [gid=" + gid + "]";
		}
	}

	@Override
	public JSONObjectProxy toJson() {
		// The body is serialized as its own object and then nested, so the output is the envelope
		// keys plus body {"gid": ...}.
		JSONObjectProxy objectProxy = new JSONObjectProxy();
		try {
			objectProxy.put("gid", body.gid);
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
