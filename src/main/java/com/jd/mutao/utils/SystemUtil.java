/*
 * Reads device and app details from Android system services: version name, app label, screen pixel
 * size, device ID and Wi-Fi MAC address. getCartUUid joins the device ID and MAC with a random
 * UUID into one string. The version, device-ID and MAC lookups return a default or empty string
 * instead of throwing when the data is missing.
 */
package com.jd.mutao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

 /**
  * 工具类
  */
public class SystemUtil {
	/**
	 * 获取app 版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// Returned unchanged if the package lookup throws NameNotFoundException.
		String version = "1.0.0";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
    /**
     * 屏幕分辨率
     * 
     * @param context
     * @return
     */
	public static String getScreenSize(Context context) {
        DisplayMetrics dm = null;
        dm = new DisplayMetrics();
        // Replaces the freshly built object with the resources' metrics. The result reads width x
        // height in pixels, e.g. "1080x1920".
        dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
	}
	/**
	 * 获取应用名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getApplicationName(Context context) {

		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	
	public static String getCartUUid( Context context){
    	String deviceID = getDeviceId(context);
        deviceID = deviceID.trim().replace("-", "");
        String blueID = getWifiMacAddress(context);
        blueID = blueID.trim().replaceAll("-|\\.|:", "");
    	// Hyphens are stripped from the device ID, and hyphens, dots and colons from the MAC, so
    	// "aa:bb:cc" becomes "aabbcc". The UUID is then appended with no separator, giving
    	// "<id>-aabbcc<uuid>", which differs on each call.
    	String uid = deviceID+"-"+blueID;
		UUID u = UUID.randomUUID();
		uid += u;
        return uid; 
    }
	
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        } else {
            // 此处如果wifi开关未打开将会获取不到mac地址
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            if (mac == null) { // 处理mac地址为空的情况
                // When Wi-Fi is off, it is switched on for about 2000 ms so the info can be read,
                // then switched off again, and the calling thread blocks for that time.
                boolean wifiStateIsEnabled = wifi.isWifiEnabled();
                if (!wifiStateIsEnabled) {
                    wifi.setWifiEnabled(true);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    info = wifi.getConnectionInfo();
                    wifi.setWifiEnabled(false);
                    mac = info.getMacAddress();
                }
                // Callers get an empty string rather than null when no MAC is available.
                if (mac == null) {
                    mac = "";
                }
            }
            return mac;
        }
    }
	
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            // A null manager or any thrown exception, such as a missing phone-state permission,
            // also yields an empty string.
            deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
        } catch (Exception e) {
            deviceId = "";
        }
        return deviceId;
    }
}
