/*
 * Reads the recent conversation list for one pin from the local database. Until the list appears,
 * it polls once per second on a main-looper handler. On the first miss it also asks
 * ChatListGetInterval once to start its server task. getChatList posts an immediate read and a
 * 60-second timeout. Whichever of a non-null read or the timeout reaches finish first removes both
 * pending messages, so the other never fires. isRequested stays set for the life of the object, so
 * later getChatList calls only poll and never start the server task again.
 */
package com.jd.platform.sdk.iq.task;

import android.os.Handler;
import android.os.Message;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.http.SingleThreadExecutor;

import java.util.ArrayList;

/**
 * 从本地数据库读取最近会话列表（TcpDownIqRecentContactGetResult.Contact），
 * 没有时触发ChatListGetInterval从服务器拉取并轮询，1分钟超时
 */
public class ChatListInterface
{
	/**
	 * Message codes only have to differ from each other within mHandler.
	 */
	private final int WAHT_GET_CHAT_LIST = 1912;
	
	private final int WAHT_OVER_TIME = 2185;
	
	/**
	 * 60,000 ms: the delay of the timeout message posted by getChatList.
	 */
	private final int OVER_TIME = 1000 * 60;
	
	/**
	 * Milliseconds between database reads while the list is still missing.
	 */
	private final int DELAY = 1000;
	
	private Handler mHandler;
	
	private ArrayList<Object> list;
	
	private String pin;
	
	/**
	 * Set on the first miss and never cleared, so the server task is started at most once per
	 * instance.
	 */
	private boolean isRequested = false;
	
	private OnChatListFinishListener listener;
	
	public interface OnChatListFinishListener
	{
		public static final int SUCCESSFULL = 1;					// 获取会话列表成功
		
		public static final int FAILED_OVER_TIME = 2;				// 获取会话列表失败，超时
		
		public void onChatListFinish(int code, ArrayList<Object> list);
	}
	
	public ChatListInterface(String pin, OnChatListFinishListener listener)
	{
		this.pin = pin;
		this.listener = listener;
		
		// Bound to the main looper, so reads, the timeout and the listener callback all run on the
		// main thread.
		mHandler = new Handler(AppContextSetting.getInst().getContext().getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == WAHT_OVER_TIME)
				{
					finish(OnChatListFinishListener.FAILED_OVER_TIME, new ArrayList<Object>());
				}
				else if(msg.what == WAHT_GET_CHAT_LIST)
				{
					queryChatList();
				}
			}
		};
	}
	
	private void queryChatList()
	{
		// Drops any other queued read so repeated triggers do not stack several polls.
		mHandler.removeMessages(WAHT_GET_CHAT_LIST);
		
		list = AppContextSetting.getInst().db().getConversationList(pin);
		
		// A null read normally means the list has not arrived yet. Once
		// ChatListGetInterval.isLoaded(pin) is true, a null is taken as an empty list, so a user
		// with no conversations succeeds instead of waiting out the minute.
		if(list == null && ChatListGetInterval.isLoaded(pin))
			list = new ArrayList<Object>();
		
		if(list != null)
		{
			finish(OnChatListFinishListener.SUCCESSFULL, list);
		}
		else
		{
			if(!isRequested)
			{
				isRequested = true;
				
				// The start is handed to SingleThreadExecutor. If getInst() throws because no
				// instance exists, creatInst() builds one and starts it instead.
				SingleThreadExecutor.getInstance().execute(new Runnable() 
				{
					@Override
					public void run() 
					{
						try
						{
							ChatListGetInterval.getInst().startTask();
						}
						catch (Exception e)
						{
							ChatListGetInterval.creatInst().startTask();
						}
					}
				});
			}
			
			// 稍后再次查询
			mHandler.sendEmptyMessageDelayed(WAHT_GET_CHAT_LIST, DELAY);
		}
	}
	
	/**
	 * Cancels both the pending poll and the timeout before calling back, so only the first of
	 * success or timeout reaches the listener.
	 */
	private void finish(int code, ArrayList<Object> result)
	{
		mHandler.removeMessages(WAHT_GET_CHAT_LIST);
		mHandler.removeMessages(WAHT_OVER_TIME);
		
		if(listener != null)
			listener.onChatListFinish(code, result);
	}
	
	public void getChatList()
	{
		//　立即查询
		mHandler.sendEmptyMessage(WAHT_GET_CHAT_LIST);
		
		// 1分钟超时机制
		mHandler.sendEmptyMessageDelayed(WAHT_OVER_TIME, OVER_TIME);
	}
}
