/*
 * Requests profile data for a list of user pins and stores what comes back. sendUserInforGetMsg
 * builds the request through MessageFactory and passes it to the inherited sendMessage, and
 * processResult later writes each returned user into local storage for appContext.mPin.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqUserInforGetResult;

import java.util.ArrayList;

public class IqUserInforGetTask extends IqTask
{
	public static final String TAG = "IqUserInforGetTask";
	
	// ================================= 构造函数 =================================
	
	public IqUserInforGetTask(OnIqTaskFinishListener listener)
	{
		super(listener);	
		
	}
	
	// ================================= 公用方法 =================================
	
	public void sendUserInforGetMsg(ArrayList<String> userPinList)
	{
		// A null or empty pin list returns before any message is built, so nothing is sent.
		if(userPinList == null || userPinList.size() == 0)
		{
			return;
		}
		
		try
		{
			BaseMessage msg = MessageFactory.createTcpUpGetUserInfor(userPinList);
			
			sendMessage("iq_user_info_get_result", msg);
		}
		catch (Exception e)
		{		
			// Build or send failures are only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	// ================================= 实现基类抽象方法 =================================
	
	@Override
	protected void processResult(BaseMessage msg)
	{
		AppContextSetting appContext = AppContextSetting.getInst();
		
		if(msg instanceof TcpDownIqUserInforGetResult)
		{
			TcpDownIqUserInforGetResult returnMsg = (TcpDownIqUserInforGetResult)msg;
			
			// 直接拿去结果
			if(returnMsg.body == null || returnMsg.body == null)
				return;
			
			for(TcpDownIqUserInforGetResult.User user : returnMsg.body.users)
			{
				// Each user updates two stores under the owner pin appContext.mPin: its
				// recent-contact form from changeToRecentContact, then its friend-list row.
				appContext.db().updateConversationItemInfo(appContext.mPin, user.changeToRecentContact());
				
				appContext.db().friendListItemUpdate(user.uid.app, user.uid.pin, appContext.mPin, user.nickname, user.avatar, user.avatarLocal);
			}
		}
	}
	
}
