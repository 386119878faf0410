/*
 * Static helpers for timestamps in yyyy-MM-dd HH:mm:ss form and for reading and writing a few
 * string keys in the SharedPreferences file named by Constant.SHARED_PREFERENCE_NAME. The
 * system-message time is stored as such a string, so getMinuteInterval can measure the minutes
 * elapsed since it. Every write uses commit, which saves synchronously before returning.
 */
package com.jd.thirdpart.im.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppPreference {
	
	public static final String AP_SYSTEM_MSG_TIME = "system_msg_time";
	public static final String AP_AID = "aid";
	public static final String AP_USERPIN = "pin";
	
	/**
     * 获取当前系统时间
     */
    public static String getSystemTimeString() {
            // Formats in the device's default time zone, the same one the parse in
            // getMinuteInterval uses.
            SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            return formatter.format(date);
    }
    
    /**
     * 获取两个时间之间的时间间隔，单位为分钟
     * 
     * @param bDate
     *            起始日期
     * @return 两个时间之间的分钟间隔
     */
    public static int getMinuteInterval(String bDate) throws ParseException {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The current time is formatted to whole seconds and reparsed, so sub-second parts are
            // dropped before comparing.
            String eDate = f.format(new Date(System.currentTimeMillis()));
            return getMinuteInterval(bDate, eDate);
    }

    /**
     * 获取两个时间之间的时间间隔，单位为分钟
     * 
     * @param bDate
     *            起始日期
     * @param eDate
     *            结束日期
     * @return 两个时间之间的分钟间隔
     */
    public static int getMinuteInterval(String bDate, String eDate)
                    throws ParseException {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date begin = f.parse(bDate);
            Date end = f.parse(eDate);
            // Returns -1 when end is not after begin, otherwise whole minutes truncated, e.g.
            // 10:00:00 to 10:02:59 gives a diff of 179000 ms, which yields 2; malformed strings
            // throw ParseException from parse.
            int minunte = -1;
            long diff = end.getTime() - begin.getTime();
            if (diff > 0) {
                    minunte = (int) (diff / (60 * 1000));
            }

            return minunte;
    }
    
    /**
     * Acts only on the shared SDK preference file, whereas clear takes the file name as an
     * argument.
     */
    public static void remove(Context context, String key) {
           SharedPreferences sp = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, 0);
           SharedPreferences.Editor sp_editer = sp.edit();
           sp_editer.remove(key);
           sp_editer.commit();
   }

    public static void clear(Context context, String sharename) {
           SharedPreferences sp = context.getSharedPreferences(sharename, 0);
           SharedPreferences.Editor sp_editer = sp.edit();
           sp_editer.clear().commit();
   }
    
    public static void setSystemMsgTime(Context context,String time){
    	SharedPreferences lnameSpf = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, 0);
    	SharedPreferences.Editor editer=lnameSpf.edit();
    	editer.putString(AP_SYSTEM_MSG_TIME, time);
    	editer.commit();
    }
    
    public static String getSystemMsgTime(Context context){
    	SharedPreferences lnameSpf = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, 0);
		String value=lnameSpf.getString(AP_SYSTEM_MSG_TIME, null);
		return value;
    }
    
    public static void setAid(Context context,String aid){
    	context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, 0).edit().putString(AP_AID, aid).commit();
    }
    public static String getAid(Context context){
    	return context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, 0).getString(AP_AID, null);
    }
    
    /**
     * Stores the given value under the pin key, whatever the parameter is called.
     */
    public static void setUserPin(Context context,String aid){
    	context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, 0).edit().putString(AP_USERPIN, aid).commit();
    }
    public static String getUserPin(Context context){
    	return context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, 0).getString(AP_USERPIN, null);
    }
}
