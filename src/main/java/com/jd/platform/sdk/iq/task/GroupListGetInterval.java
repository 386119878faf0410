/*
 * A process-wide singleton that asks the server for the group list, then requests each group's
 * roster using the locally stored version. sartTask posts a message to a main-looper handler,
 * which calls IqGroupGetTask.sendGroupGetMsg. The task's finish listener runs the per-group
 * requests on SingleThreadExecutor and records the loaded pin in the static loadedPin. isLoaded
 * reads loadedPin, and cancelTask does not reset it. cancelTask drops the singleton, so the next
 * creatInst builds a fresh object.
 */
package com.jd.platform.sdk.iq.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.utils.ToastUtil;

/**
 * 拉取群列表（IqGroupGetTask存库），再按本地版本拉取每个群的成员
 */
public class GroupListGetInterval
{
	public static final String TAG = "GroupListGetInterval";
	
	private final int WAHT_GET_GROUP_LIST = 1913;
	
	/**
	 * Null until creatInst runs, and null again after cancelTask.
	 */
	private static GroupListGetInterval inst = null;
	
	// 已拉取过群列表的用户
	private static String loadedPin = null;
	
	private Handler timerHandler;
	
	private IqGroupGetTask task = null;
	
	// ================================= 构造、获取对象 =================================
	
	private GroupListGetInterval() 
	{
		task = new IqGroupGetTask(new MyOnIqTaskFinishListener());
		
		timerHandler = new Handler(AppContextSetting.getInst().getContext().getMainLooper()) 
		{
			public void handleMessage(Message msg) 
			{
				if(msg.what == WAHT_GET_GROUP_LIST)
				{
					// Removes duplicates queued by repeated sartTask calls, so one handling sends
					// one request.
					timerHandler.removeMessages(WAHT_GET_GROUP_LIST);
					
					task.sendGroupGetMsg();
				}
			}
		};
	}
	
	/**
	 * Returns the existing instance or creates it. Being synchronized, concurrent callers end up
	 * sharing one object.
	 */
	public synchronized static GroupListGetInterval creatInst()
	{
		if(inst == null)
			inst = new GroupListGetInterval();
		
		return inst;
	}
	
	/**
	 * Unlike creatInst, this never creates an instance. It throws NullPointerException when none
	 * exists, and callers catch that to fall back to creatInst.
	 */
	public synchronized static GroupListGetInterval getInst()
	{
		if(inst == null)
			throw new NullPointerException();
		
		return inst;
	}
	
	/**
	 * 该用户的群列表是否已从服务器拉取过
	 */
	public static boolean isLoaded(String pin)
	{
		// False for a null pin, and false before any successful fetch because loadedPin is then
		// null.
		return pin != null && pin.equals(loadedPin);
	}
	
	// ================================= 启动、取消拉取 =================================
	
	public void sartTask()
	{
		// Without an aid no message is posted; a toast is shown and the call returns.
		if(TextUtils.isEmpty(AppContextSetting.getInst().mAid))
		{
			ToastUtil.showMsg("获取群列表：aid==null");
			
			return;
		}
		
		timerHandler.sendEmptyMessage(WAHT_GET_GROUP_LIST);
	}
	
	public void cancelTask()
	{
		timerHandler.removeMessages(WAHT_GET_GROUP_LIST);
		
		// Clearing inst makes the next creatInst build a new object with a new IqGroupGetTask.
		inst = null;
		
		task.cancelIqTask();
	}
	
	// ================================= 拉取群成员 =================================
	
	public class MyOnIqTaskFinishListener implements IqTask.OnIqTaskFinishListener
	{
		@Override
		public void onIqTaskFinish(int code, final BaseMessage message)
		{
			// Only a successful group-list result triggers roster requests; other codes and
			// message types are ignored. SUCCESSFULL is inherited from the implemented listener
			// interface.
			if(code == SUCCESSFULL && message instanceof TcpDownIqGroupGetResult)
			{
				// 在IqGroupGetTask存库之后执行
				SingleThreadExecutor.getInstance().execute(new Runnable() 
				{
					@Override
					public void run() 
					{
						String pin = AppContextSetting.getInst().mPin;
						TcpDownIqGroupGetResult msg = (TcpDownIqGroupGetResult)message;
						
						// The pin is read when the job runs, and it is marked as loaded before the
						// body is checked. So an answer with no groups still counts as loaded.
						loadedPin = pin;
						
						if(msg.body == null || msg.body.groups == null)
							return;
						
						for(TcpDownIqGroupGetResult.Group group : msg.body.groups)
						{
							// One roster request per group, each carrying the version
							// GroupDBHelper stores for that pin and gid. These tasks are built
							// with a null listener.
							new IqGroupRosterGetTask(null).sendGroupRosterGetMsg(group.gid, GroupDBHelper.groupsVerSelected(pin, group.gid));
						}
					}
				});
			}
		}
	}
}
