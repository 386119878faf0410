/*
 * Builds the upward request that asks the server to assign a customer-service agent, typed
 * "iq_waiter_assign". The caller fills a Body with the vender id and an optional agent pid. toJson
 * writes ap, pid and venderId plus a context object into a JSON object. It then nests that object
 * under "body" in the envelope returned by the base class's toJson. Body.context is held in memory
 * and printed by toString, but it is never written to the JSON.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 
 * 该类用来请求分配客服
 * 
 */
public class TcpUpIqWaiterAssign extends BaseMessage
{
	private static final String TAG = TcpUpIqWaiterAssign.class.getSimpleName();
	
	private static final long serialVersionUID = 1L;

	public TcpUpIqWaiterAssign()
	{
		super();
	}
	
	/**
	 * 客服咨询
	 * 
	 * @param aid
	 * @param fromPin
	 * @param fromAppid
	 * @param toAppid
	 * @param body
	 */
	public TcpUpIqWaiterAssign(String aid, String fromPin, String fromAppid, String toAppid, Body body)
	{
		// The fourth argument takes the place where the other request classes pass toPin. Every
		// assign request is therefore addressed to this fixed literal rather than to a
		// caller-chosen recipient.
		super(aid, fromPin, fromAppid, "@im.example", toAppid, "iq_waiter_assign");
		this.body = body;
	}

	public TcpUpIqWaiterAssign.Body body;
	
	@Override
	public String toString()
	{
		return "TcpUpIqWaiterAssign [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public JSONObjectProxy toJson()
	{
		// body must be non-null. The first put reads body.ap, so a null body throws
		// NullPointerException before any envelope is built.
		JSONObjectProxy object = new JSONObjectProxy();
		try
		{
			object.put("ap", body.ap);
			object.put("pid", body.pid);
			object.put("venderId", body.venderId);
			// context 始终以空对象发送
			JSONObjectProxy context = new JSONObjectProxy();
			object.put("context", context);
		}
		catch (JSONException e)
		{
			// A failed put is only logged. The keys put before the failure stay, and the message
			// is still returned with a partial body.
			Log.e(TAG, e.getMessage());
		}
		
		JSONObjectProxy msg = super.toJson();
		try
		{
			msg.put("body", object);
		}
		catch (JSONException e)
		{
			Log.e(TAG, e.getMessage());
		}
		return msg;
	}
	
	public static class Body implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public Body()
		{
			
		}
		
		/**
		 * 
		 * @param pid 指定客服
		 * @param venderId 商家id
		 * @param context 咨询的商品等信息
		 */
		public Body(String pid, long venderId, Context context)
		{
			super();
			// Only this constructor sets ap. The no-arg constructor leaves ap, pid and context
			// null and venderId 0.
			this.ap = "mobile-android";
			this.pid = pid;
			this.venderId = venderId;
			this.context = context;
		}

		/**
		 * 平台标识
		 */
		public String ap;
		
		/**
		 * 指定客服
		 */
		public String pid;
		
		/**
		 * 商家id
		 */
		public long venderId;
		
		/**
		 * 提供有关此会话的信息
		 */
		public TcpUpIqWaiterAssign.Context context;

		@Override
		public String toString()
		{
			return "Body [ap=" + ap + ", pid=" + pid + ", venderId=" + venderId + ", context=" + context + "]";
		}
	}
	
	/**
	 * Context declares no fields, so there is nothing from it that toJson could serialize.
	 */
	public static class Context implements Serializable
	{

		private static final long serialVersionUID = 1L;
		
	}
}
