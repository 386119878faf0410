/*
 * Sends the user's settings (signature, avatarPre, visibility, rule and the blockOutOffMsg flag)
 * as one message built by MessageFactory and passed to the inherited sendMessage. processResult is
 * empty, so the reply changes no local state.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;

public class IqUserSettingsTask extends IqTask
{
	public static final String TAG = "IqUserInforGetTask";
	
	// ================================= 构造函数 =================================
	
	public IqUserSettingsTask(OnIqTaskFinishListener listener)
	{
		super(listener);	
	}
	
	// ================================= 公用方法 =================================
	
	public void sendUserSettingsMsg(String signature, String avatarPre, String visibility, String rule, boolean blockOutOffMsg)
	{		
		try
		{
			BaseMessage msg = MessageFactory.createTcpUpIqUserSettings(signature, avatarPre, visibility, rule, blockOutOffMsg);
			
			sendMessage("iq_user_settings", msg);
		}
		catch (Exception e)
		{		
			// Build or send failures are printed and swallowed.
			e.printStackTrace();
		}
	}

	// ================================= 实现基类抽象方法 =================================
	
	@Override
	protected void processResult(BaseMessage msg)
	{
		
	}
	
}
