/*
 * Builds the outgoing offline-message push request, type "iq_offline_message_push". It carries no
 * body, so toJson returns the base envelope JSON unchanged.
 */
package com.jd.platform.sdk.message.request;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

public class TcpUpIqOfflineMessagePush extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpUpIqOfflineMessagePush.class.getSimpleName();
	
	public TcpUpIqOfflineMessagePush() {
		
	}
	
	/**
	 * Only the ids are supplied; the domain and type are fixed in the call to the base
	 * constructor.
	 */
	public TcpUpIqOfflineMessagePush(String aid, String fromPin, String fromAppid, String toAppid) {
		super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_offline_message_push");
	}
	
	@Override
	public String toString() {
		return "TcpUpIqOfflineMessagePush [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" +
				to + ", type=" + type + ", ver=" + ver + ", mid=" + mid 
				+ ", mgid=" + gid + "]";
	}

	@Override
	public JSONObjectProxy toJson() {
		JSONObjectProxy jsonObjectProxy = super.toJson();
		return jsonObjectProxy;
	}

}
