/*
 * Uses the same polling scheme as the chat-list loader, applied to groups. getRosterList posts an
 * immediate read of GroupDBHelper.groupsSelected(pin) and a one-minute timeout on a main-looper
 * handler. While the read returns null, the first miss starts GroupListGetInterval through
 * SingleThreadExecutor, and every miss re-posts the read one second later. The first of a non-null
 * read or the timeout clears both queued messages and calls onGroupListFinish.
 */
package com.jd.platform.sdk.iq.task;

import android.os.Handler;
import android.os.Message;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.http.SingleThreadExecutor;

import java.util.ArrayList;

/**
 * 从本地数据库读取群列表（TcpDownIqGroupGetResult.Group），
 * 没有时触发GroupListGetInterval从服务器拉取并轮询，1分钟超时
 */
public class GroupListInterface
{
	/**
	 * Only has to differ from WAHT_OVER_TIME inside this handler. The equal value in
	 * GroupListGetInterval belongs to a different Handler.
	 */
	private final int WAHT_GET_GROUP_LIST = 1913;
	
	private final int WAHT_OVER_TIME = 2186;
	
	private final int OVER_TIME = 1000 * 60;
	
	private final int DELAY = 1000;
	
	private Handler mHandler;
	
	private ArrayList<Object> list;
	
	private String pin;
	
	/**
	 * Guards the server request: it becomes true after the first empty read and is never reset.
	 */
	private boolean isRequested = false;
	
	private OnGroupListFinishListener listener;
	
	public interface OnGroupListFinishListener
	{
		public static final int SUCCESSFULL = 1;					// 获取群列表成功
		
		public static final int FAILED_OVER_TIME = 2;				// 获取群列表失败，超时
		
		public void onGroupListFinish(int code, ArrayList<Object> list);
	}
	
	public GroupListInterface(String pin, OnGroupListFinishListener listener)
	{
		this.pin = pin;
		this.listener = listener;
		
		mHandler = new Handler(AppContextSetting.getInst().getContext().getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// On timeout the listener receives FAILED_OVER_TIME with a new empty list, not
				// null.
				if(msg.what == WAHT_OVER_TIME)
				{
					finish(OnGroupListFinishListener.FAILED_OVER_TIME, new ArrayList<Object>());
				}
				else if(msg.what == WAHT_GET_GROUP_LIST)
				{
					queryGroupList();
				}
			}
		};
	}
	
	private void queryGroupList()
	{
		// Removes any other queued read so at most one poll is pending.
		mHandler.removeMessages(WAHT_GET_GROUP_LIST);
		
		list = GroupDBHelper.groupsSelected(pin);
		
		// Once GroupListGetInterval.isLoaded(pin) is true, a null read means the user has no
		// groups, so an empty list is reported as success.
		if(list == null && GroupListGetInterval.isLoaded(pin))
			list = new ArrayList<Object>();
		
		if(list != null)
		{
			finish(OnGroupListFinishListener.SUCCESSFULL, list);
		}
		else
		{
			if(!isRequested)
			{
				isRequested = true;
				
				SingleThreadExecutor.getInstance().execute(new Runnable() 
				{
					@Override
					public void run() 
					{
						try
						{
							// getInst() throws NullPointerException when no instance exists, and
							// the catch then creates one with creatInst().
							GroupListGetInterval.getInst().sartTask();
						}
						catch (Exception e)
						{
							GroupListGetInterval.creatInst().sartTask();
						}
					}
				});
			}
			
			// 稍后再次查询
			mHandler.sendEmptyMessageDelayed(WAHT_GET_GROUP_LIST, DELAY);
		}
	}
	
	/**
	 * Both pending messages are removed first, so a late poll or timeout cannot reach the listener
	 * a second time.
	 */
	private void finish(int code, ArrayList<Object> result)
	{
		mHandler.removeMessages(WAHT_GET_GROUP_LIST);
		mHandler.removeMessages(WAHT_OVER_TIME);
		
		if(listener != null)
			listener.onGroupListFinish(code, result);
	}
	
	public void getRosterList()
	{
		//　立即查询
		mHandler.sendEmptyMessage(WAHT_GET_GROUP_LIST);
		
		// 1分钟超时机制
		mHandler.sendEmptyMessageDelayed(WAHT_OVER_TIME, OVER_TIME);
	}
}
