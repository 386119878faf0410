/*
 * Tells the server that the user accepted a group invitation, sent as a "message_group_accept"
 * message. Its Body carries only the group id. toJson writes that id as "gid" inside the "body"
 * object of the base-class envelope.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 该类是用户点击接受邀请，通知服务器加入该群
 * 
 */
public class TcpUpMessageGroupAccept extends BaseMessage
{
	
	private static final String TAG = TcpUpMessageGroupAccept.class.getSimpleName();
	
	private static final long serialVersionUID = 1L;
	
	public TcpUpMessageGroupAccept()
	{
		super();
	}
	
	/**
	 * 接受群邀请消息
	 * 
	 * @param aid
	 * @param fromPin
	 * @param fromAppid
	 * @param toPin
	 * @param toAppid
	 * @param body
	 */
	public TcpUpMessageGroupAccept(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body)
	{
		super(aid, fromPin, fromAppid, toPin, toAppid, "message_group_accept");
		this.body = body;
	}

	public TcpUpMessageGroupAccept.Body body;
	
	@Override
	public String toString()
	{
		// The mgid label prints the inherited gid field. The accepted group's id appears
		// separately, inside body.
		return "TcpUpMessageGroupAccept [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public JSONObjectProxy toJson()
	{
		JSONObjectProxy object = new JSONObjectProxy();
		try
		{
			// body must be non-null, otherwise this line throws NullPointerException.
			object.put("gid", body.gid);
		}
		catch (JSONException e)
		{
			// A failed put is only logged, which leaves an empty body object in the message that
			// is returned.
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
		 * 群ID
		 * 
		 * @param gid
		 */
		public Body(String gid)
		{
			super();
			this.gid = gid;
		}

		/**
		 * group id 群id
		 */
		public String gid;

		@Override
		public String toString()
		{
			return "Body [gid=" + gid + "]";
		}
	}
}
