/*
 * Captures screen width and density once at process start. It then creates the app-wide singletons
 * before any activity runs. Finally it sets up the chat library, reading its app id from the
 * manifest meta-data. Static getters expose the captured metrics.
 */
package com.jd.mutao.app;

import android.app.Application;
import android.util.DisplayMetrics;

import com.jd.mutao.data.base.DatabaseManager;
import com.jd.mutao.http.HttpStack;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.network.Network;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.utils.LoginAndRegistUtil;
import com.jd.thirdpart.im.ui.BaseApplication;
import com.jd.thirdpart.im.ui.Constant;
import com.jd.thirdpart.im.ui.util.ManifestUtil;

/**
 * 木桃应用：启动时初始化各个单例（顺序不能变：SettingData 等依赖 SharedPreferencesWraper）
 */
public class ApplicationImpl extends Application {
	/** 屏幕宽度（像素） */
	private static int sScreenWidth;
	/** 屏幕密度 */
	private static float sDensity;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Read once here and never updated, so both values reflect the display at launch,
		// including its orientation then.
		sScreenWidth = metrics.widthPixels;
		sDensity = metrics.density;

		SharedPreferencesWraper.create(this);
		Network.create(this);
		HttpStack.create(this);
		RequestHandler.create(getMainLooper());
		RequestUitl.creat(this);
		DatabaseManager.create(this);
		LoginAndRegistUtil.getInstance().InitHelper(this);

		// 聊天：应用ID（不只闪屏到主界面时才要），通知广播和表情解析
		Constant.mAppId = ManifestUtil.applicationGetMetaData(this, "projectnameappid");
		BaseApplication.getInst().setContext(this);
		BaseApplication.getInst().onCreate();
	}

	@Override
	public void onTerminate() {
		// The chat library is shut down before the base class's onTerminate.
		BaseApplication.getInst().onTerminate();
		super.onTerminate();
	}

	public static int getScreenWidth() {
		return sScreenWidth;
	}

	public static float getDensity() {
		return sDensity;
	}
}
