/*
 * Sends the user's typing state to a chat peer as a "message_chat_state" message. The Body holds a
 * single state string. toJson writes that string under "state" inside the "body" key of the
 * base-class envelope.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 
 * 该类是传输用户的客户状态是正在输入，或者是否关闭输入的状态
 * 
 */
public class TcpUpMessageChatState extends BaseMessage
{
	
	private static final String TAG = TcpUpMessageChatState.class.getSimpleName();
	
	private static final long serialVersionUID = 1L;
	
	public TcpUpMessageChatState()
	{
		super();
	}
	
	/**
	 * 
	 * @param aid
	 * @param fromPin
	 * @param fromAppid
	 * @param toPin
	 * @param toAppid
	 * @param body
	 */
	public TcpUpMessageChatState(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body)
	{
		super(aid, fromPin, fromAppid, toPin, toAppid, "message_chat_state");
		this.body = body;
	}

	public TcpUpMessageChatState.Body body;
	
	@Override
	public String toString()
	{
		return "TcpUpMessageChatState [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public JSONObjectProxy toJson()
	{
		JSONObjectProxy object = new JSONObjectProxy();
		try
		{
			// body must be non-null or this line throws NullPointerException. The state string is
			// passed through unchanged, with no check on its value.
			object.put("state", body.state);
		}
		catch (JSONException e)
		{
			// The failure is only logged. The message is then sent with an empty object under
			// "body".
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
		
		public Body(String state)
		{
			super();
			this.state = state;
		}

		/**
		 * 输入状态
		 */
		public String state;

		@Override
		public String toString()
		{
			return "Body [state=" + state + "]";
		}
	}
}
