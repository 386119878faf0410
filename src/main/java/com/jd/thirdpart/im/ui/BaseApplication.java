/*
 * Process-wide singleton, not an Android Application subclass, that holds a Context and a list of
 * open activities. onCreate registers the notification broadcast receiver and init sets up smiley
 * parsing, both with the context given to setContext, so it has to be set before they run.
 * onTerminate unregisters the receiver with the same context. A static helper also checks for any
 * connected network.
 */
package com.jd.thirdpart.im.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.util.SmileyParser;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication {
	private static final String TAG = "TAG";
	private Context context;
	/**
	 * Filled by addActivity, and removeActivity removes by equals; getActivitys returns this live
	 * list, not a copy.
	 */
	private List<Activity> mActivitys = new ArrayList<Activity>();
	/**
	 * 静态单例
	 */
	private static BaseApplication inst = null;

	/**
	 * 启动初始化
	 */
	public void onCreate() {
		//logcat配置
		Log.LOG = true;
		// Log output is also printed to files under the external storage root.
		Log.setNeedPrintToFile(true, Environment.getExternalStorageDirectory().getAbsolutePath(),true);
		//发送通知广播
		SendNotificationBroadcast.getInst().registerSendNotifyBroadcastReceiver(context);
		Log.e(TAG, "BaseApplication->onCreate()");
		int pid = android.os.Process.myPid();
		Log.e(TAG, "BaseApplication process id is ->:" + pid);
		init();
	}

	/**
	 * 关闭时释放资源
	 */
	public void onTerminate() {
		SendNotificationBroadcast.getInst().unregisterSendNotifyBroadcastReceiver(context);
	}

	/**
	 * 初始化表情解析
	 */
	public void init() {
		Log.i(TAG,"ForegroundBaseApplication.init()  ---->");
		SmileyParser.init(context);//表情包解析
		Log.i(TAG, "ForegroundBaseApplicaiton: context:"+context);
		
	}

	/**
	 * Lazily creates the single instance; the re-check inside the lock stops two threads that both
	 * saw null from each creating one.
	 */
	public static BaseApplication getInst() {
		if (inst == null) {
			synchronized (BaseApplication.class) {
				if (inst == null) {
					inst = new BaseApplication();
				}
			}
		}
		return inst;
	}
	

	public Context getContext(){
		return context;
	}
	public void setContext(Context context){
		this.context=context;
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when none does or no
	 * ConnectivityManager is available.
	 */
	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] AllNetInfo = cm.getAllNetworkInfo();
			if (AllNetInfo != null) {
				for (int i = 0; i < AllNetInfo.length; i++) {
					if (AllNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.v(TAG, "network is available and name is ->" + AllNetInfo[i].getTypeName());
						return true;
					}
				}
			}
			return false;
		}
	
		return false;
	}
	
	public void addActivity(Activity activity){
		Log.e(TAG, "addActivity() --->");
		mActivitys.add(activity);
	}
	
	public void removeActivity(Activity activity){
		Log.e(TAG, "removeActivity() --->");
		mActivitys.remove(activity);
	}
	public List<Activity> getActivitys(){
		return mActivitys;
	}
}
