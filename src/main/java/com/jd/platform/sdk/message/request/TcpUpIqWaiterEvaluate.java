/*
 * Builds the upward message that submits a rating of a customer-service agent, typed
 * "iq_waiter_evaluate". The caller fills a Body with the agent pid, the product skuId, the
 * satisfaction text and an integer score. toJson copies these four fields into a JSON object and
 * nests it under "body" in the envelope from the base class's toJson.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 
 * 该类用来提交对客服的评价
 * 
 */
public class TcpUpIqWaiterEvaluate extends BaseMessage
{
	private static final String TAG = TcpUpIqWaiterEvaluate.class.getSimpleName();
	
	private static final long serialVersionUID = 1L;

	public TcpUpIqWaiterEvaluate()
	{
		super();
	}
	
	/**
	 * 客服评价消息
	 * 
	 * @param aid
	 * @param fromPin
	 * @param fromAppid
	 * @param toPin
	 * @param toAppid
	 * @param body
	 */
	public TcpUpIqWaiterEvaluate(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body)
	{
		super(aid, fromPin, fromAppid, toPin, toAppid, "iq_waiter_evaluate");
		this.body = body;
	}

	public TcpUpIqWaiterEvaluate.Body body;
	
	@Override
	public String toString()
	{
		return "TcpUpIqWaiterEvaluate [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public JSONObjectProxy toJson()
	{
		// body must be non-null, because each put reads a Body field. score is put as a number and
		// the other three fields as strings.
		JSONObjectProxy object = new JSONObjectProxy();
		try
		{
			object.put("pid", body.pid);
			object.put("skuId", body.skuId);
			object.put("evaluation", body.evaluation);
			object.put("score", body.score);
		}
		catch (JSONException e)
		{
			// The failure is only logged. The message still goes out with whatever keys were put
			// before the error.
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
		 * The score is stored exactly as given, and no range is checked here or in toJson.
		 */
		public Body(String pid, String skuId, String evaluation, int score)
		{
			super();
			this.pid = pid;
			this.skuId = skuId;
			this.evaluation = evaluation;
			this.score = score;
		}

		/**
		 * 接待客服号
		 */
		public String pid;
		
		/**
		 * 商品号
		 */
		public String skuId;
		
		/**
		 * 是否满意
		 */
		public String evaluation;

		/**
		 * 评价分数
		 */
		public int score;

		@Override
		public String toString()
		{
			return "Body [pid=" + pid + ", skuId=" + skuId + ", evaluation=" + evaluation + ", score=" + score + "]";
		}
	}
}
