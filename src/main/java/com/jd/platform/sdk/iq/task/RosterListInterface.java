/*
 * Waits for the friend list stored for a pin by polling the local database, and reports either the
 * list or a timeout to a listener. getRosterList posts an immediate lookup and a one-minute
 * timeout to a main-looper Handler. When a lookup finds no list, it starts the shared
 * RosterListGetInterval fetch and retries after DELAY. The first non-null list cancels the timeout
 * and is reported as SUCCESSFULL.
 */
package com.jd.platform.sdk.iq.task;

import android.os.Handler;
import android.os.Message;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.http.SingleThreadExecutor;

import java.util.ArrayList;

public class RosterListInterface
{
	private final int WAHT_GET_ROSTER_LIST = 1911;
	
	private final int WAHT_OVER_TIME = 2184;
	
	private final int OVER_TIME = 1000 * 60;
	
	/**
	 * 8 * 5000 = 40,000 ms. With OVER_TIME at 60,000 ms, a missing list gets lookups at 0 s and 40
	 * s, and the timeout at 60 s then removes the next retry.
	 */
	private final int DELAY = 8*5000;
	
	private Handler mHandler;
	
	private ArrayList<Object> list;
	
	private String pin;
	
	private OnRosterListFinishListener listener;
	
	public interface OnRosterListFinishListener
	{
		public static final int SUCCESSFULL = 1;					// 获取好友成功
		
		public static final int FAILED_OVER_TIME = 2;				// 获取好友失败，超时
		
		public void onRosterListFinish(int code, ArrayList<Object> list);
	}
	
	public RosterListInterface(String pin, OnRosterListFinishListener listener)
	{
		this.pin = pin;
		this.listener = listener;
		
		try
		{
			mHandler = new Handler(AppContextSetting.getInst().getContext().getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{	
					// On timeout, pending lookups are removed so no success can follow, and the
					// listener gets FAILED_OVER_TIME with an empty list.
					if(msg.what == WAHT_OVER_TIME)
					{
						// 取消定时任务
						mHandler.removeMessages(WAHT_GET_ROSTER_LIST);
						mHandler.removeMessages(WAHT_OVER_TIME);
						
						if(listener != null)
							listener.onRosterListFinish(OnRosterListFinishListener.FAILED_OVER_TIME, new ArrayList<Object>());
					}
					else if(msg.what == WAHT_GET_ROSTER_LIST)
					{
						try
						{
							// 取消定时任务
							mHandler.removeMessages(WAHT_GET_ROSTER_LIST);
							
							list = AppContextSetting.getInst().db().friendListSelect(pin);
							
							if(list == null)
							{
								SingleThreadExecutor.getInstance().execute(new Runnable() 
								{
									
									@Override
									public void run() 
									{
										try
										{
											// getInst throws when no instance exists, and the
											// catch then creates one with creatInst and starts it.
											RosterListGetInterval.getInst().sartTask();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											
											RosterListGetInterval.creatInst().sartTask();
										}
									}
								});
								
								// list == null：40秒后再次查询好友列表
								mHandler.sendEmptyMessageDelayed(WAHT_GET_ROSTER_LIST, DELAY);
							}
							else if(list != null)
							{
								// 取消超时机制
								mHandler.removeMessages(WAHT_OVER_TIME);
								
								if(listener != null)
									listener.onRosterListFinish(OnRosterListFinishListener.SUCCESSFULL, list);
							}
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
	
	public void cancelTask()
	{
		mHandler.removeMessages(WAHT_GET_ROSTER_LIST);
		mHandler.removeMessages(WAHT_OVER_TIME);
		mHandler = null;
	}
	
	public void getRosterList()
	{
		//　立即查询
		mHandler.sendEmptyMessage(WAHT_GET_ROSTER_LIST);
		
		// 1分钟超时机制
		mHandler.sendEmptyMessageDelayed(WAHT_OVER_TIME, OVER_TIME);
	}
}
