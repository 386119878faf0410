/*
 * Sends a waiter-assignment request for a pid and verderId, built by MessageFactory and passed to
 * the inherited sendMessage under the key "iq_waiter_assign_result". The empty processResult
 * leaves replies unhandled here.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;

public class IqWaiterAssignTask extends IqTask {

	public static final String TAG = "IqWaiterAssignTask";
	
	// ================================= 构造函数 =================================
	
	public IqWaiterAssignTask(OnIqTaskFinishListener listener) {
		
		
		super(listener);
	}
	
	// ================================= 公用方法 =================================
	
	public void sendAssignWaiterMsg(String pid, long verderId)
	{
		try
		{
			BaseMessage msg = MessageFactory.createTcpUpAssignWaiter(pid, verderId);
			
			sendMessage("iq_waiter_assign_result", msg);
		}
		catch (Exception e)
		{		
			// Exceptions are only printed, and the caller is not told.
			e.printStackTrace();
		}
	}

	// ================================= 实现基类抽象方法 =================================
	
	@Override
	protected void processResult(BaseMessage msg){}
}
