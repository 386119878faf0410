/*
 * Drives fetching the recent-conversation list for the current user through a process-wide
 * singleton. startTask posts a message to a main-looper Handler, and the Handler sends the
 * recent-contact IQ. IqRecentContactGetTask.processResult stores every returned contact in the
 * local database and records which pin was loaded. The finish listener then, on
 * SingleThreadExecutor, splits the contacts into service-account pins and ordinary user pins and
 * requests profile and presence for each group. cancelTask stops pending sends and drops the
 * singleton, so creatInst must be called again before the next use.
 */
package com.jd.platform.sdk.iq.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqRecentContactGetResult;
import com.jd.platform.sdk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 拉取最近会话列表并存入本地数据库，再拉取会话对象的资料和在线状态
 */
public class ChatListGetInterval
{
	public static final String TAG = "ChatListGetInterval";
	
	/**
	 * Message id for the Handler, used only to trigger a list request.
	 */
	private final int WAHT_GET_CHAT_LIST = 1912;
	
	private static ChatListGetInterval inst = null;
	
	// 已拉取过会话列表的用户
	private static String loadedPin = null;
	
	private Handler timerHandler;
	
	private IqRecentContactGetTask task = null;
	
	// ================================= 构造、获取对象 =================================
	
	private ChatListGetInterval() 
	{
		task = new IqRecentContactGetTask(new MyOnIqTaskFinishListener());
		
		// Bound to the main looper, so the IQ send always happens on the main thread, whichever
		// thread calls startTask.
		timerHandler = new Handler(AppContextSetting.getInst().getContext().getMainLooper()) 
		{
			public void handleMessage(Message msg) 
			{
				if(msg.what == WAHT_GET_CHAT_LIST)
				{
					// Clears any other queued triggers, so a burst of startTask calls yields one
					// request.
					timerHandler.removeMessages(WAHT_GET_CHAT_LIST);
					
					task.sendRecentContactGetMsg();
				}
			}
		};
	}
	
	public synchronized static ChatListGetInterval creatInst()
	{
		// Only creatInst builds the instance; getInst throws if it has not been created or after
		// cancelTask has cleared it.
		if(inst == null)
			inst = new ChatListGetInterval();
		
		return inst;
	}
	
	public synchronized static ChatListGetInterval getInst()
	{
		if(inst == null)
			throw new NullPointerException();
		
		return inst;
	}
	
	/**
	 * 该用户的会话列表是否已从服务器拉取过
	 */
	public static boolean isLoaded(String pin)
	{
		// A null pin is never treated as loaded.
		return pin != null && pin.equals(loadedPin);
	}
	
	// ================================= 启动、取消拉取 =================================
	
	public void startTask()
	{
		// Without an aid the request is not sent; only a toast reports the problem.
		if(TextUtils.isEmpty(AppContextSetting.getInst().mAid))
		{
			ToastUtil.showMsg("获取会话列表：aid==null");
			
			return;
		}
		
		timerHandler.sendEmptyMessage(WAHT_GET_CHAT_LIST);
	}
	
	public void cancelTask()
	{
		timerHandler.removeMessages(WAHT_GET_CHAT_LIST);
		
		// loadedPin is static and survives this reset, so isLoaded still reflects the last fetch.
		inst = null;
		
		task.cancelIqTask();
	}
	
	// ================================= 拉取会话对象的资料和状态 =================================
	
	private void sendContactInforGetMsg(ArrayList<TcpDownIqRecentContactGetResult.Contact> contacts)
	{
		ArrayList<String> userPinList = new ArrayList<String>();
		ArrayList<String> waiterPinList = new ArrayList<String>();
		
		for(TcpDownIqRecentContactGetResult.Contact contact : contacts)
		{
			// Group conversations and entries without a pin get no profile or presence lookup.
			if(contact.uid == null || contact.uid.pin == null || TcpDownIqRecentContactGetResult.KIND_GROUP.equals(contact.kind))
				continue;
			
			// Contacts whose app is "chat.jd.com" go to the waiter profile task; every other app
			// goes to the user profile task.
			if("chat.jd.com".equals(contact.uid.app))
				waiterPinList.add(contact.uid.pin);
			else
				userPinList.add(contact.uid.pin);
		}
		
		if(waiterPinList.size() > 0)
		{
			new IqWaiterInforGetTask(null).sendWaitersInforGetMsg(waiterPinList);
			
			new IqPresenceGetTask(null).sendIqPresenceGetMsg(true, waiterPinList);
		}
		
		if(userPinList.size() > 0)
		{
			new IqUserInforGetTask(null).sendUserInforGetMsg(userPinList);
			
			new IqPresenceGetTask(null).sendIqPresenceGetMsg(false, userPinList);
		}
	}
	
	public class MyOnIqTaskFinishListener implements IqTask.OnIqTaskFinishListener
	{
		@Override
		public void onIqTaskFinish(int code, final BaseMessage message)
		{
			// Sorting contacts and sending the follow-up requests run off the callback thread on
			// the shared single-thread executor.
			if(code == SUCCESSFULL && message instanceof TcpDownIqRecentContactGetResult)
			{
				SingleThreadExecutor.getInstance().execute(new Runnable() 
				{
					@Override
					public void run() 
					{
						TcpDownIqRecentContactGetResult msg = (TcpDownIqRecentContactGetResult)message;
						
						if(msg.body != null && msg.body.contacts != null)
							sendContactInforGetMsg(msg.body.contacts);
					}
				});
			}
		}
	}
	
	// ================================= 最近会话请求 =================================
	
	static class IqRecentContactGetTask extends IqTask
	{
		IqRecentContactGetTask(OnIqTaskFinishListener listener)
		{
			super(listener);
		}
		
		void sendRecentContactGetMsg()
		{
			try
			{
				BaseMessage msg = MessageFactory.createTcpUpGetChatList();
				// The string names the result type that this task waits for.
				sendMessage("iq_recent_contact_get_result", msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		protected void processResult(BaseMessage msg)
		{
			AppContextSetting setting = AppContextSetting.getInst();
			TcpDownIqRecentContactGetResult result = (TcpDownIqRecentContactGetResult)msg;
			if(result.body != null && result.body.contacts != null)
			{
				for(TcpDownIqRecentContactGetResult.Contact contact : result.body.contacts)
				{
					// Each contact is saved or updated under the current user's pin, so entries
					// for different accounts stay apart.
					setting.db().saveOrUpdateConversationListItemChat(setting.mPin, contact);
				}
			}
			// Set even when the body or contact list is null, so an empty reply still counts as
			// loaded.
			loadedPin = setting.mPin;
		}
	}
}
