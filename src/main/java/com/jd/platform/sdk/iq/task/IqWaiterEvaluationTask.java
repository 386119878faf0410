/*
 * Sends a waiter evaluation with a score and text for a pid and skuId, addressed to toPin.
 * processResult is empty, so the reply is not processed.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;

public class IqWaiterEvaluationTask extends IqTask
{
	public static final String TAG = "EvaluationTask";
	
	// ================================= 构造函数 =================================
	
	public IqWaiterEvaluationTask(OnIqTaskFinishListener listener)
	{
		super(listener);	
	}
	
	// ================================= 公用方法 =================================
	
	public void sendWaiterEvaluationMsg(String pid, String skuId, String evaluation, int score, String toPin)
	{
		try
		{
			// MessageFactory takes toPin first, so its argument order differs from this method's
			// parameter order.
			BaseMessage msg = MessageFactory.createTcpUpWaiterEvaluation(toPin, pid, skuId, evaluation, score);
			
			sendMessage("iq_waiter_evaluate_result", msg);
		}
		catch (Exception e)
		{		
			e.printStackTrace();
		}
	}

	// ================================= 实现基类抽象方法 =================================
	
	@Override
	protected void processResult(BaseMessage msg)
	{
		
	}
	
}
