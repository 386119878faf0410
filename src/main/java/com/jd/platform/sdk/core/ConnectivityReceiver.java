/*
 * Listens for connectivity-change broadcasts and, when the active network reports connected, asks
 * the NotificationService's network core manager to connect on its executor. A network that exists
 * but is not connected is logged and ignored, and having no active network at all is only logged.
 */
package com.jd.platform.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.platform.sdk.utils.Log;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String LOGTAG = "ConnectivityReceiver";
    /**
     * Passed in by the constructor and used on every broadcast, so it must not be null.
     */
    private NotificationService mNotificationService;

    public ConnectivityReceiver(NotificationService svr) {
        mNotificationService = svr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when the device has no active default network, which is the else branch
        // below.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            Log.d(LOGTAG, "ConnectivityReceiver->Network Type  = "
                    + networkInfo.getTypeName() + "--    Network State = "
                    + networkInfo.getState() + "ConnectivityReceiver->Network connected=" + networkInfo.isConnected());

            // 当前有网络
            if (networkInfo.isConnected()) {
                //从外部回调到im内部
                mNotificationService.getNetCoreMgrInstance().connectInRunOnExecutorService();
            }

        } else {
            // With no active network the receiver only logs; it takes no disconnect action.
            Log.e(LOGTAG, "ConnectivityReceiver->Network unavailable");
        }

    }

}
