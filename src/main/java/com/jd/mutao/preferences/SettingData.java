package com.jd.mutao.preferences;

import android.content.SharedPreferences;

public class SettingData {
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	private boolean mDownloadUnderGPRS = true;

	private static SettingData sInstance;

	static {
		if (sInstance == null) {
			sInstance = new SettingData();
		}
	}

	private SettingData() {
		mPreferences = SharedPreferencesWraper.getInstance()
				.getSharedPreferences("Settings");
		mEditor = mPreferences.edit();
		mDownloadUnderGPRS = mPreferences.getBoolean("2/3G", true);
	}

	public static SettingData getInstance() {
		return sInstance;
	}

	public void setGprsPrefrence(boolean downloadUnderGPRS) {
		mDownloadUnderGPRS = downloadUnderGPRS;
		mEditor.putBoolean("2/3G", downloadUnderGPRS);
		mEditor.commit();
	}

	public boolean getGprsPrefrence() {
		return mPreferences.getBoolean("2/3G", true);
	}

	public boolean canDownloadUnderGprs() {
		return mDownloadUnderGPRS;
	}

}
