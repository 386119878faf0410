/*
 * Reports whether the device has a connected network and opens HTTP connections to a URL by
 * handing the work to JHttpConnectUtils.
 */
package com.jd.platform.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.platform.sdk.utils.JHttpConnectUtils;

import java.net.HttpURLConnection;

public class HttpNetUtils {

    /**
     * 打开url的连接（按网络类型走代理），地址无效时返回null
     */
    public static HttpURLConnection getConncetion(Context context, String url) {
        // The context argument is not used; the connection comes wholly from JHttpConnectUtils.
        return JHttpConnectUtils.getConncetion(url);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable, this falls through as "no network" instead
        // of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
