/*
 * Reports whether this app's task is on top of the task stack, and whether the network is up.
 */
package com.jd.platform.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.jd.platform.sdk.http.HttpNetUtils;

import java.util.List;

public class AppUtil {

    /**
     * 判断程序是否在前台运行
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested. The app counts as foreground when that task's
        // top activity belongs to this package; an empty list or a missing top activity gives
        // false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        return list != null && list.size() > 0 && list.get(0).topActivity != null
                && context.getPackageName().equals(list.get(0).topActivity.getPackageName());
    }

    public static boolean isNetworkAvailable(Context context) {
        return HttpNetUtils.isNetworkAvailable(context);
    }
}
