/*
 * Formats times as text after shifting them by an offset to the server clock;
 * synchrosizedServerTime sets that offset from a server timestamp.
 */
package com.jd.platform.sdk.utils;

import android.text.TextUtils;

import com.jd.platform.sdk.core.AppPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串（yyyy-MM-dd HH:mm:ss）工具，按服务器时间校正本地时钟
 */
public class DateUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 服务器时间与本地时间之差（毫秒）
    private static long serverTimeOffset = 0;

    public static String date2String(Date date) {
        // A new SimpleDateFormat is built on every call rather than sharing one. The offset is
        // added before formatting: with an offset of 5000, a local 12:00:00 is shown as 12:00:05.
        return new SimpleDateFormat(FORMAT).format(new Date(date.getTime() + serverTimeOffset));
    }

    public static String getDateEN() {
        return date2String(new Date());
    }

    /**
     * 与指定时间相差的分钟数，时间无效时返回-1
     */
    public static int getMinutesInterval(String time) {
        try {
            // Any exception from AppPreference.getMinuteInterval becomes -1.
            return AppPreference.getMinuteInterval(time);
        } catch (Exception e) {
            return -1;
        }
    }

    public static void synchrosizedServerTime(String serverDateTime) {
        // Empty input keeps the previous offset.
        if (TextUtils.isEmpty(serverDateTime)) {
            return;
        }
        try {
            // The server string is parsed in the device's default time zone. A server time of
            // 10:00:05 read at local 10:00:00 gives +5000 ms. A parse failure is logged and the
            // old offset kept.
            serverTimeOffset = new SimpleDateFormat(FORMAT).parse(serverDateTime).getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            Log.e("DateUtils", "synchrosizedServerTime: " + e);
        }
    }
}
