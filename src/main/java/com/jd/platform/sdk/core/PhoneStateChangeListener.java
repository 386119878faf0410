/*
 * Telephony listener that asks the NotificationService's network core manager to reconnect, on its
 * executor, whenever mobile data reaches the connected state. Every other state is only logged.
 */
package com.jd.platform.sdk.core;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jd.platform.sdk.utils.Log;

/**
 * 数据连接恢复时重连（与ConnectivityReceiver相同）
 */
public class PhoneStateChangeListener extends PhoneStateListener {

    private static final String LOGTAG = "PhoneStateChangeListener";

    private final NotificationService mNotificationService;

    public PhoneStateChangeListener(NotificationService notificationService) {
        super();
        mNotificationService = notificationService;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        Log.d(LOGTAG, "onDataConnectionStateChanged()... state=" + state);
        // Only DATA_CONNECTED triggers a connect; disconnected or suspended states do nothing
        // here.
        if (state == TelephonyManager.DATA_CONNECTED) {
            mNotificationService.getNetCoreMgrInstance().connectInRunOnExecutorService();
        }
    }
}
