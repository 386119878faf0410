/*
 * Builds the request for profile information about specific customer-service agents, typed
 * "iq_waiter_info_get". toJson turns Body.pins into a JSON array, stores it under "pins" and nests
 * that object under "body" in the base-class envelope. When there is no Body, the envelope is
 * returned without a "body" key at all.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 
 * app获取指定客服员工信息
 * 
 */
public class TcpUpIqWaiterInforGet extends BaseMessage
{
	private static final String TAG = TcpUpIqWaiterInforGet.class.getSimpleName();
	
	private static final long serialVersionUID = 1L;

	public TcpUpIqWaiterInforGet()
	{
		super();
	}
	
	/**
	 * 客服信息查询消息
	 * 
	 * @param aid
	 * @param fromPin
	 * @param fromAppid
	 * @param toPin
	 * @param toAppid
	 * @param body
	 */
	public TcpUpIqWaiterInforGet(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body)
	{
		super(aid, fromPin, fromAppid, toPin, toAppid, "iq_waiter_info_get");
		this.body = body;
	}

	public TcpUpIqWaiterInforGet.Body body;
	
	@Override
	public String toString()
	{
		return "TcpUpIqWaiterInforGet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + ", verForDBorUi=" + verForDBorUi + "]";
	}
	
	@Override
	public JSONObjectProxy toJson()
	{
		JSONObjectProxy object = new JSONObjectProxy();
		try
		{
			// A null body is allowed: the array is skipped here, and the "body" key is skipped
			// below. A non-null body whose pins list is null still throws NullPointerException in
			// the loop.
			if (body != null)
			{
				JSONArrayPoxy array = new JSONArrayPoxy();
				// List order is kept, so pins ["a","b"] becomes the array ["a","b"]. An empty list
				// yields an empty array.
				for (String item : body.pins)
				{
					array.put(item);
				}
				object.putOpt("pins", array);
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG, e.getMessage());
		}
		JSONObjectProxy msg = super.toJson();
		// This check is repeated so that a missing Body leaves out the "body" entry instead of
		// sending an empty object.
		if(body != null)
		{
			try
			{
				msg.put("body", object);
			}
			catch (JSONException e)
			{
				Log.e(TAG, e.getMessage());
			}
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
		 * @param pins 客服列表
		 */
		public Body(ArrayList<String> pins)
		{
			super();
			this.pins = pins;
		}

		/**
		 * 客服列表
		 */
		public ArrayList<String> pins;

		@Override
		public String toString()
		{
			return "Body [pins=" + pins + "]";
		}
	}
}
