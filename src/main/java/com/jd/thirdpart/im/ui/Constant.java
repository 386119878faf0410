/*
 * Shared constants for the IM UI: broadcast action strings, the preference file name and keys,
 * notification and login command codes, and audio modes taken from AudioPlay. mAppId is the one
 * non-final field, and SellerActivity reads it when launching the SDK.
 */
package com.jd.thirdpart.im.ui;

import com.jd.platform.sdk.audio.AudioPlay;

/**
 * 常量类
 *
 */
public class Constant {
	// 是否打开调试开关
	public static final boolean DEBUG_ENABLED = true;
	public static final boolean TOAST_ENABLED = true;

	/**
	 * Not assigned here; SellerActivity passes it to JdImSdkWrapper.launcer.
	 */
	public static String mAppId;

	/**
	 * 客服使用的Appid
	 */
	public final static String APPID_WAITER = "chat.example";

	/**
	 * 商家发生了新的询问广播发送广播的action
	 */
	public final static String ACTION_BROADCAST_ASSIGNWAITER_ASK = "com.jd.platform.start.im.assignwaiter";

	/**
	 * 商家组成切换询问的广播的action
	 */
	public final static String ACTION_BROADCAST_SWITCH_ASK = "com.jd.platform.start.im.switch";

	/**
	 * 对客发生了新的询问广播发送广播的action
	 *
	 */
	public final static String ACTION_BROADCAST_GLOBAL_ASK = "com.jd.platform.start.im.globalask";

	/**
	 * 对客／对好友发生了新的询问广播发送广播的action
	 *
	 */
	public final static String ACTION_BROADCAST_GLOBAL_FRIEND_ASK = "com.jd.platform.start.im.globalask.friend";

	// 缓存
	public static final String SHARED_PREFERENCE_NAME = "jd_im_sdk_client_preferences";

	// Constant
	public static final String SETTINGS_NOTIFY_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	public static final String SETTINGS_NOTIFY_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";

	// broadcast发送显示notification的action的名称
	public static final String ACTION_BROADCAST_SEND_NOTIFYCATION = "com.jd.platform.sdk.packet.send.notify";

	// 通知及登录相关命令
	public static final int CMD_SEND_NOTIFICATION = 0xc6; // 0xc6
	/**
	 * The notification and login command codes run consecutively from 0xc6 to 0xc9 (198 to 201).
	 */
	public static final int CMD_CANCEL_NOTIFICATION = 0xc7; // 0xc7
	public static final int CMD_LOGIN_SUCCESS = 0xc8; // 0xc8
	public static final int CMD_LOGIN_FAILED = 0xc9; // 0xc9

	/**
	 * Taken from AudioPlay so the UI values stay equal to the audio player's.
	 */
	public static final int SPEAKER_MODE = AudioPlay.SPEAKER_MODE;
	public static final int HEADSET_MODE = AudioPlay.HEADSET_MODE;
}
