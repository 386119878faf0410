/*
 * BroadcastReceiver bound to a single activity; it finishes that activity when it receives
 * ACTION_NOTIFY_ACTIVITY_FINISH and ignores other actions.
 */
package com.jd.thirdpart.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 消息广播接收器  ，获取消息后，需要关闭各个窗口
 */
public final class NotifyActivitysBroadcast extends BroadcastReceiver {
	public final static String ACTION_NOTIFY_ACTIVITY_FINISH = "com.jd.im.notify.finish";
	/**
	 * A strong reference, so while this receiver is registered it keeps the activity reachable.
	 */
	private Activity mActivity;
	
	public NotifyActivitysBroadcast(Activity activity) {
		super();
		mActivity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ACTION_NOTIFY_ACTIVITY_FINISH)){
			Log.e("TAG", "NotifyActivitysBroadcast:onReceive->"+mActivity.toString());
			mActivity.finish();
		}
	}

}
