/*
 * Reads device and app details: a device id with a fallback, the app's version name, and the
 * screen width in pixels.
 */
package com.jd.platform.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephoneUtils {

    /**
     * 设备标识：IMEI，取不到时用ANDROID_ID
     */
    public static String getDeviceUuid(Context context) {
        String deviceId = null;
        try {
            // getDeviceId can throw, for example a SecurityException without the phone-state
            // permission. The exception is swallowed and ANDROID_ID is used instead.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string rather than null.
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // This is the width in the current orientation, so it changes on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
