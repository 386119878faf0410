/*
 * Reads and writes string values in the SDK's private shared-preferences file, and computes minute
 * differences between "yyyy-MM-dd HH:mm:ss" timestamps. Every accessor opens the same file named
 * by Constant.SHARED_PREFERENCE_NAME, and each setter commits synchronously. Because
 * getSystemTimeString formats with the same pattern the interval methods parse, its output can be
 * stored and later passed back as a begin date.
 */
package com.jd.platform.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jd.platform.sdk.config.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统level的配置和preference的相关读取
 */
public final class AppPreference {

    /**
     * Key names for the stored values; the getters return null until the matching setter has run.
     */
    public final static String AP_ORDER_ID = "order_id";
    public final static String AP_M_LINK_JD_TIME = "m_link_jd_time";
    public final static String AP_SYSTEM_MSG_TIME = "system_msg_time";

    /**
     * 获取某一指定时间与当前系统时间的相差分钟数
     *
     * @param beginDate
     * @return 相差分钟数，不大于0时返回-1
     */
    public static int getMinuteInterval(String beginDate) throws ParseException {
        // A new formatter on each call, because SimpleDateFormat holds internal state and is not
        // safe to share across threads.
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // Formatting drops milliseconds, so "now" is truncated to the whole second before the
        // comparison.
        String endDate = SDF.format(date);
        return getMinuteInterval(beginDate, endDate);
    }

    /**
     * Example: begin 10:00:00, end 10:02:59 on the same day gives 179,000 ms, and integer division
     * by 60,000 gives 2. Equal times or an end before the begin return -1, and a string that does
     * not match the pattern throws ParseException.
     */
    public static int getMinuteInterval(String beginDate, String endDate) throws ParseException {
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date bDate = SDF.parse(beginDate);
        Date eDate = SDF.parse(endDate);

        int minute = -1;
        long lt = eDate.getTime() - bDate.getTime();
        if (lt > 0) {
            minute = (int) (lt / 60000);
        }
        return minute;
    }

    public static String getSystemTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();// 获取当前时间
        String falg = formatter.format(curDate);
        return falg;
    }

    /**
     * 删除相关SharedPreferences存储数据
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        // commit() writes synchronously on the calling thread; its boolean success result is
        // ignored.
        SharedPreferences sp = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String getOrderId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(AP_ORDER_ID, null);
    }

    public static void setOrderId(Context context, String orderId) {
        SharedPreferences settings = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor localEditor = settings.edit();
        localEditor.putString(AP_ORDER_ID, orderId);
        localEditor.commit();
    }

    public static String getMLinkJdTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(AP_M_LINK_JD_TIME, null);
    }

    public static void setMLinkJdTime(Context context, String mLinkJdTime) {
        SharedPreferences settings = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor localEditor = settings.edit();
        localEditor.putString(AP_M_LINK_JD_TIME, mLinkJdTime);
        localEditor.commit();
    }

    public static void setSystemMsgTime(Context context, String mSysMsgTime) {
        SharedPreferences settings = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor localEditor = settings.edit();
        localEditor.putString(AP_SYSTEM_MSG_TIME, mSysMsgTime);
        localEditor.commit();
    }

    public static String getSystemMsgTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(AP_SYSTEM_MSG_TIME, null);
    }

}
