/*
 * Receives broadcasts with action "com.jd.pop.im.control" and maps their integer "command" extra
 * onto NotificationService calls: 1 logs out, 2 shuts the service down and 3 clears the shutdown
 * flag. Command 4 and any other value are only logged. The constructor casts the given Service, so
 * the receiver is meant to be created by a NotificationService passing itself.
 */
package com.jd.platform.sdk.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.platform.sdk.utils.Log;

/**
 * Class description 由于前端一切操作均在NotificationService服务之内运行，操作均需要全局进入
 * 当前类用于管理前端到后台的控制指令，包含登出、关闭服务等指令
 */
public final class JDPopImControlBroadcast extends BroadcastReceiver {

    public static final String ACTION_JD_POP_IM_CONTROL = "com.jd.pop.im.control";
    /**
     * Command codes compared against the "command" extra; senders must use these same int values.
     */
    private final int LOGOUT_SERVICE = 1;
    private final int SHUTDOWN_SERVICE = 2;
    private final int REMOVE_SHUTDOWN_SERVICE_FLAG = 3;

    private final int OTHER_COMMAND_SERVICE = 4;
    private final NotificationService mNotificationService;
    private static String TAG = JDPopImControlBroadcast.class.getSimpleName();

    /**
     * @param service 通过该回调，控制到service里面的成员变量或方法
     */
    public JDPopImControlBroadcast(Service service) {
        // Throws ClassCastException if the service is not a NotificationService.
        mNotificationService = (NotificationService) service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled; broadcasts with any other action are ignored.
        if (intent.getAction().equals(ACTION_JD_POP_IM_CONTROL)) {

            Log.e(TAG, "JDPopImControlBroadcast:onReceive->");
            // When the extra is missing, the value is -1, which falls through to the default
            // branch.
            int command = intent.getIntExtra("command", -1);
            switch (command) {
                case LOGOUT_SERVICE:
                    Log.e(TAG, "JDPopImControlBroadcast:onReceive->case STOP_SERVICE:");
                    mNotificationService.logoutServiceFromRemote();
                    break;
                case SHUTDOWN_SERVICE:
                    Log.e(TAG, "JDPopImControlBroadcast:onReceive->case REMOVE_STOP_SERVICE:");
                    mNotificationService.shutdownServiceFromRemote();
                    break;
                case REMOVE_SHUTDOWN_SERVICE_FLAG:
                    Log.e(TAG, "JDPopImControlBroadcast:onReceive->case REMOVE_STOP_SERVICE:");
                    mNotificationService.removeShutdownFlagServiceFromRemote();
                    break;
                // Accepted as a known command, but it only logs and triggers no service action.
                case OTHER_COMMAND_SERVICE:
                    Log.e(TAG, "JDPopImControlBroadcast:onReceive->case OTHER_COMMAND_SERVICE:");
                    break;
                default:
                    Log.e(TAG, "JDPopImControlBroadcast:onReceive->default:");
                    break;
            }
        }

    }
}
