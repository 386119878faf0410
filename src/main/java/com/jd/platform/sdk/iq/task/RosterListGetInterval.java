/*
 * Keeps one shared instance that requests the roster using the friend-list version stored locally,
 * then fetches profiles and presence for the returned contacts. sartTask posts to a main-looper
 * Handler, whose handleMessage reads the version and sends it through an IqRosterGetTask. On
 * success, MyOnIqTaskFinishListener moves the items onto SingleThreadExecutor, where
 * sendRosterInforGetMsg splits them into waiters and users. creatInst and getInst manage the
 * instance, which cancelTask clears.
 */
package com.jd.platform.sdk.iq.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterGetResult;
import com.jd.platform.sdk.utils.ToastUtil;

import java.util.ArrayList;

public class RosterListGetInterval
{
	public static final String TAG = "RosterListGetInterval";
	
	private final int WAHT_GET_ROSTER_LIST = 1911;
	
	private final int DEALY = 1000 * 60 * 30;
	
	private static RosterListGetInterval inst = null;
	
	private Handler timerHandler;
	
	private IqRosterGetTask task = null;
	
	// ================================= 构造、获取对象 =================================
	
	private RosterListGetInterval() 
	{
		task = new IqRosterGetTask(new MyOnIqTaskFinishListener());
		
		try 
		{
			timerHandler = new Handler(AppContextSetting.getInst().getContext().getMainLooper()) 
			{

				public void handleMessage(Message msg) 
				{
					if(msg.what == WAHT_GET_ROSTER_LIST)
					{
						// Removing pending copies first means several quick sartTask calls
						// collapse into one fetch when the first message is handled.
						timerHandler.removeMessages(WAHT_GET_ROSTER_LIST);
						
						try 
						{
							AppContextSetting appContext = AppContextSetting.getInst();
							
							int ver = appContext.db().friendListItemVerSelect(appContext.mPin);
							
							task.sendRosterGetMsg(ver);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}	
					}
				}
			};
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public synchronized static RosterListGetInterval creatInst()
	{
		if(inst == null)
			inst = new RosterListGetInterval();
		
		return inst;
	}
	
	/**
	 * Throws NullPointerException before creatInst or after cancelTask; RosterListInterface
	 * catches this and falls back to creatInst.
	 */
	public synchronized static RosterListGetInterval getInst()
	{
		if(inst == null)
			throw new NullPointerException();
		
		return inst;
	}
	
	// ================================= 启动、取消定时拉取机制数据 =================================
	
	public void sartTask()
	{
		// With an empty mAid, only a toast is shown and no fetch is posted.
		if(TextUtils.isEmpty(AppContextSetting.getInst().mAid))
		{
			ToastUtil.showMsg("获取好友列表：aid==null");
			
			return;
		}
		
		timerHandler.sendEmptyMessage(WAHT_GET_ROSTER_LIST);
	}
	
	public void cancelTask()
	{
		task.cancelIqTask();
		
		timerHandler.removeMessages(WAHT_GET_ROSTER_LIST);
		
		// Clearing inst makes the next creatInst build a fresh instance with its own handler and
		// task.
		timerHandler = null;
		
		inst = null;
	}
	
	// ================================= 拉取客服信息 =================================
	
	/**
	 * 客服相关信息 - 更新联系人列表时用到
	 * @param items
	 */
	private void sendRosterInforGetMsg(ArrayList<TcpDownIqRosterGetResult.Item> items)
	{
		if(items == null || items.size() == 0)
		{
			return;
		}
		
		AppContextSetting appContext = AppContextSetting.getInst();
		
		ArrayList<String> userPinList = new ArrayList<String>();		// 拉取用户的列表
		ArrayList<String> waiterPinList = new ArrayList<String>();	// 拉取客服的列表
		
		// Items are split by uid.app, and null items and the entry whose pin equals
		// appContext.mAppid are skipped. Example: pins a on the waiter app, b on another app, plus
		// mAppid yield waiters [a] and users [b].
		for(Object obj : items)
		{
			TcpDownIqRosterGetResult.Item item = (TcpDownIqRosterGetResult.Item)obj;
			
			if(item == null || item.user == null || item.user.uid == null)
				continue;
			
			// 客服列表，不包括自己
			if(item.user.uid.pin.equals(appContext.mAppid))
				continue;
			
			if(item.user.uid.app.equals("chat.jd.com"))
			{
				// 客服
				waiterPinList.add(item.user.uid.pin);
			}
			else
			{
				// 用户
				userPinList.add(item.user.uid.pin);
			}
		}
		
		// Each non-empty group gets a profile request and a presence request. The flag passed to
		// sendIqPresenceGetMsg is true for waiters and false for users, and every task here has a
		// null listener.
		if(waiterPinList.size() > 0)
		{
			// 更新客服信息
			IqWaiterInforGetTask waiterInfo = new IqWaiterInforGetTask(null);
			
			waiterInfo.sendWaitersInforGetMsg(waiterPinList);
			
			// 拉取客服状态
			IqPresenceGetTask stasTask = new IqPresenceGetTask(null);
			
			stasTask.sendIqPresenceGetMsg(true, waiterPinList);
		}
		
		if(userPinList.size() > 0)
		{
			// 更新用户信息
			IqUserInforGetTask userInfo = new IqUserInforGetTask(null);
			
			userInfo.sendUserInforGetMsg(userPinList);
			
			// 拉取用户状态
			IqPresenceGetTask stasTask = new IqPresenceGetTask(null);
			
			stasTask.sendIqPresenceGetMsg(false, userPinList);
		}
	}
	
	// ================================= 拉取客服、用户 =================================
	
	public class MyOnIqTaskFinishListener implements IqTask.OnIqTaskFinishListener
	{

		@Override
		public void onIqTaskFinish(int code, final BaseMessage message)
		{
			// Only a successful roster reply is handled, and the item processing runs on
			// SingleThreadExecutor instead of the calling thread.
			if(code == SUCCESSFULL && message instanceof TcpDownIqRosterGetResult)
			{
				SingleThreadExecutor.getInstance().execute(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						TcpDownIqRosterGetResult msg = (TcpDownIqRosterGetResult)message;
						
						sendRosterInforGetMsg(msg.body.items);
					}
				});
			}
		}
		
	}
}
