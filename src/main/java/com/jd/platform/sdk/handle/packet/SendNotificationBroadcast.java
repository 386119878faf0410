/*
 * Posts in-app local broadcasts with the action com.jd.platform.sdk.packet.send.notify, each
 * carrying a Bundle under KEY_DATA whose KEY_CMD code tells the receiver what happened: cancel a
 * notification, login success, login failure, or show a notification. All four senders get their
 * context from AppContextSetting, so it must hold one before any call, and each catches and prints
 * any exception instead of throwing it.
 */
package com.jd.platform.sdk.handle.packet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.platform.sdk.AppContextSetting;

import java.io.Serializable;

public class SendNotificationBroadcast {
	
	public static String KEY_CMD = "key_cmd";
	
	public static String KEY_MSG = "key_MSG";
	
	// the data to be transfer
	public static String KEY_DATA = "key_data";
	
	// command to notification
	public static final int CMD_LOGIN_SUCCESS = 200;
	
	public static final int CMD_LOGIN_FAILED = 201;
	
	public static int CMD_SEND_NOTIFICATION = 198;
	
	public static int CMD_CANCEL_NOTIFICATION = 199;

	public static void sendCancleNotify(){
	    try {
	        Intent intent = new Intent("com.jd.platform.sdk.packet.send.notify");
            Bundle data = new Bundle();
            // Cancel carries only the command code; no KEY_MSG payload is put in the Bundle.
            data.putInt(KEY_CMD, CMD_CANCEL_NOTIFICATION);
            intent.putExtra(KEY_DATA, data);
            LocalBroadcastManager.getInstance(AppContextSetting.getInst().getContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	public static void sendLoginSuccesss(String aid,String pin) {
		try {
			Intent intent = new Intent(
					"com.jd.platform.sdk.packet.send.notify");
			Bundle data = new Bundle();
			data.putInt(KEY_CMD, CMD_LOGIN_SUCCESS);
			// The aid travels as a Serializable under KEY_MSG, while the pin gets its own "pin"
			// key, so receivers read the two values separately.
			data.putSerializable(KEY_MSG, aid);
			data.putString("pin",pin);
			intent.putExtra(KEY_DATA, data);
			LocalBroadcastManager.getInstance(AppContextSetting.getInst().getContext()).sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendLoginFailed(String errorInfo) {
		try {
			Intent intent = new Intent(
					"com.jd.platform.sdk.packet.send.notify");
			Bundle data = new Bundle();
			data.putInt(KEY_CMD, CMD_LOGIN_FAILED);
			data.putSerializable(KEY_MSG, errorInfo);
			intent.putExtra(KEY_DATA, data);
			LocalBroadcastManager.getInstance(AppContextSetting.getInst().getContext()).sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendNotifyMsg(Object msg){
		try {
			Intent intent = new Intent(
					"com.jd.platform.sdk.packet.send.notify");
			Bundle data = new Bundle();
			data.putInt(KEY_CMD, CMD_SEND_NOTIFICATION);
			// The cast throws ClassCastException for a msg that is not Serializable; the catch
			// below swallows it and no broadcast is sent.
			data.putSerializable(KEY_MSG, (Serializable)msg);
			intent.putExtra(KEY_DATA, data);
			LocalBroadcastManager.getInstance(AppContextSetting.getInst().getContext()).sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
