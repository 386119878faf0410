/*
 * Fetches waiter profiles, either for a list of pins or for one pin, and stores the returned data
 * locally. Each send method builds its message through MessageFactory and passes it to the
 * inherited sendMessage under its own key. processResult tells the two reply types apart and
 * writes each waiter into conversation and friend-list storage for appContext.mPin.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqWaitersInforGetResult;

import java.util.ArrayList;

public class IqWaiterInforGetTask extends IqTask
{
	public static final String TAG = "IqWaiterInforGetTask";
	
	// ================================= 构造函数 =================================
	
	public IqWaiterInforGetTask(OnIqTaskFinishListener listener)
	{
		super(listener);	
	}
	
	// ================================= 公用方法 =================================
	
	/**
	 * 客服相关信息 - 更新联系人列表时用到
	 * @param userPinList
	 */
	public void sendWaitersInforGetMsg(ArrayList<String> userPinList)
	{
		try
		{
			// The list is not checked for null or emptiness here and reaches MessageFactory as
			// given.
			BaseMessage msg = MessageFactory.createTcpUpGetWaitersInfor(userPinList);
			
			sendMessage("iq_waiters_info_result", msg);
		}
		catch (Exception e)
		{		
			e.printStackTrace();
		}
	}
	
	/**更新某一个客服信息*/
	public void sendAWaiterInforGetMsg(String toPin)
	{
		try
		{
			BaseMessage msg = MessageFactory.createTcpUpGetAWaiterInfor(toPin);
			
			sendMessage("iq_waiter_info_get_result", msg);
		}
		catch (Exception e)
		{		
			e.printStackTrace();
		}
	}

	// ================================= 实现基类抽象方法 =================================
	
	@Override
	protected void processResult(BaseMessage message)
	{
		AppContextSetting appContext = AppContextSetting.getInst();
		
		// The list reply is checked first, a single-waiter reply falls to the else branch, and any
		// other type is ignored.
		if(message instanceof TcpDownIqWaitersInforGetResult)
		{
			TcpDownIqWaitersInforGetResult msg = (TcpDownIqWaitersInforGetResult)message;
			
			// 直接拿去结果
			if(msg.body == null || msg.body == null)
				return;
			
			for(TcpDownIqWaitersInforGetResult.Result wpin : msg.body.results)
			{
				// Each result updates the recent-contact row, then the friend-list row keyed by
				// appId and id.
				appContext.db().updateConversationItemInfo(appContext.mPin, wpin.changeToRecentContact());
				
				appContext.db().friendListItemUpdate(wpin.appId, wpin.id, appContext.mPin, wpin.nickname, wpin.avatar, wpin.avatarLocal);
			}
		}
		else if(message instanceof TcpDownIqWaiterInforGetResult)
		{
			TcpDownIqWaiterInforGetResult msg = (TcpDownIqWaiterInforGetResult)message;
			
			// 直接拿去结果
			if(msg.body == null || msg.body == null)
				return;
			
			// The single-waiter body is itself the record, so it is written directly without a
			// loop.
			appContext.db().updateConversationItemInfo(appContext.mPin, msg.body.changeToRecentContact());

			appContext.db().friendListItemUpdate(msg.body.appId, msg.body.id, appContext.mPin, msg.body.nickname, msg.body.avatar, msg.body.avatarLocal);
		}
	}
}
