/*
 * Receives local broadcasts on the send-notify action and acts on the "key_cmd" integer in the
 * "key_data" bundle. It posts or cancels a notification through Notifier, shows a message dialog
 * over the most recently added activity, or stores an aid and pin in AppPreference. getInst
 * returns one shared receiver. registerSendNotifyBroadcastReceiver attaches that receiver to a
 * context's LocalBroadcastManager, and unregisterSendNotifyBroadcastReceiver detaches it.
 */
package com.jd.thirdpart.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.jd.mutao.custome_component.ShowMessageDialog;
import com.jd.thirdpart.im.ui.util.Notifier;

import java.util.List;

public class SendNotificationBroadcast extends BroadcastReceiver {
	private static final String TAG = "TAG";
	private static SendNotificationBroadcast inst;
	private static final String ACTION_SEND_NOTIFICATION = "com.jd.platform.sdk.packet.send.notify";
	private Notifier mNotifier;
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances. Using getInst for both
	 * register and unregister keeps them on the same object.
	 */
	public static synchronized SendNotificationBroadcast getInst(){
		if(inst==null){
			inst = new SendNotificationBroadcast();
		}
		return inst;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
			// A Notifier is built from the receiving context on each broadcast.
			Notifier mNotifier = new Notifier(context);

			if(intent.getAction().equals(ACTION_SEND_NOTIFICATION)){
				if (intent != null) {
					// The "key_data" bundle is required. The cmd checks are separate ifs, but cmd
					// holds one value, so at most one branch runs.
					Bundle b = intent.getBundleExtra("key_data");
					int cmd = b.getInt("key_cmd");
					if (cmd == 199) {
						mNotifier.cancel();
					}
					if (cmd == 198) {
						String name="木桃";
						String message = b.getSerializable("key_MSG").toString();
						mNotifier.notify(name, message);
					}
					if (cmd == 201) {
						b.getSerializable("key_MSG");
					    Activity activity=null;
					    try {
							// The last entry of BaseApplication's activity list hosts the dialog.
							// With an empty list, or an exception while reading it, activity stays
							// null and the method returns.
							int sizemm=BaseApplication.getInst().getActivitys().size();
					    	          if (sizemm>0) {
					    	             activity = BaseApplication.getInst().getActivitys().get(sizemm - 1);
					    	            }
					    	}catch(Exception em){
					    	     Log.i(TAG, "SendNotificationBroadcast.onReceive(),Exception: "+em);
					    	 }
					    	 if(activity == null){
					    	    return;
					    	 }
							try {
								// The dialog is shown only while isForeground finds this package
								// on top.
								if(isForeground(context)){											
									ShowMessageDialog show=new ShowMessageDialog(activity);
									show.setMessage("您的账号已在其他地方登录，本次登录已退出");
									show.show();
								}
						     } catch (Exception e) {
								Log.e(TAG, "SendNotificationBroadcast.onReceive异常: "+e.getMessage());
						      }	    	 					
					}
					if (cmd == 200) {
						// key_MSG is cast to String here, and the pin defaults to "" when absent.
						String aid = (String)b.getSerializable("key_MSG");
						AppPreference.setAid(context, aid);
						AppPreference.setUserPin(context, b.getString("pin", ""));
					}
				}
			}
	}
	
	/**
	 * Builds a non-cancelable alert titled with a centered white text view. Confirming sends the
	 * finish action both globally and through LocalBroadcastManager, so receivers registered
	 * either way get it.
	 */
	private void creatOffLineDialog(final Activity activity,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextView text = new TextView(activity.getApplicationContext());
		text.setText(msg);
		text.setPadding(10, 10, 10, 10);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTextSize(20f);
		builder.setCustomTitle(text);		
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              Intent finishIntent = new Intent("com.jd.im.notify.finish");
              activity.sendBroadcast(finishIntent);
              LocalBroadcastManager.getInstance(BaseApplication.getInst().getContext()).sendBroadcast(finishIntent);
          }
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}  
	
	  
	
	
	/**
	 * 判断程序是否在前台运行
	 */
	public boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the top task, whose top activity's package is
		// compared with this context's package; an empty list gives false.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list.size() > 0) {
			// 应用程序位于堆栈的顶层
			if (context.getPackageName().equals(list.get(0).topActivity.getPackageName()))
				return true;
		}
		return false;
	}
	public void registerSendNotifyBroadcastReceiver(Context mContext){
		IntentFilter filter = new IntentFilter();
        filter.addAction(SendNotificationBroadcast.ACTION_SEND_NOTIFICATION);
        // Registration goes through LocalBroadcastManager, so only broadcasts sent through that
        // same in-process manager reach onReceive.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(this, filter);
	}
	public void unregisterSendNotifyBroadcastReceiver(Context mContext){
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
	}
}
