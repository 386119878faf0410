/*
 * Maps a birth date to a Chinese zodiac sign name. getConstellationByDate tries twelve private
 * range checks in a fixed order and returns the name of the first that matches, or 未知 when none
 * does. Each check builds a start and an end Calendar at midnight on a fixed month and day in the
 * birthday's own year, so only month, day and time of day matter. The start bound is inclusive and
 * the end exclusive, and Capricorn, the one range crossing New Year, joins its bounds with OR
 * instead of AND.
 */
package com.jd.mutao.utils;

import java.util.Calendar;

public class CalculatConstellation {

    private static CalculatConstellation mInstance =null;


    private CalculatConstellation(){

    }

    /**
     * Created on first use; the class holds no other state, so every caller shares the same
     * stateless object.
     */
    public static  CalculatConstellation getInstance(){
        if(mInstance ==null){
            mInstance = new CalculatConstellation();
        }
        return mInstance;
    }

    /**
     * The checks run in this written order, not calendar order, and the first true one wins.
     * Example: a birthday on 10 April is not before 21 March and is before 20 April, so isBaiyang
     * returns true and the result is 白羊座.
     */
    public String getConstellationByDate(Calendar birthday){
        String Constellation="未知";
        if(isBaiyang(birthday)){
            Constellation="白羊座";
        }else if(isChunv(birthday)){
            Constellation="处女座";
        }else if(isJinniu(birthday)){
            Constellation="金牛座";
        }else if(isJuxie(birthday)){
            Constellation="巨蟹座";
        }else if(isMojie(birthday)){
            Constellation="摩羯座";
        }else if(isSheshou(birthday)){
            Constellation="射手座";
        }else if(isShizi(birthday)){
            Constellation="狮子座";
        }else if(isShuangyu(birthday)){
            Constellation="双鱼座";
        }else if(isShuangzi(birthday)){
            Constellation="双子座";
        }else if(isShuiping(birthday)){
            Constellation="水瓶座";
        }else if(isTianping(birthday)){
            Constellation="天枰座";
        }else if (isTianxie(birthday)){
            Constellation="天蝎座";
        }


        return Constellation;


    }

    /**
     * 判断星座 白羊座
     * */
    private boolean isBaiyang(Calendar birthday){

        // Calendar.getInstance() starts from the current moment in the default zone; every field
        // down to milliseconds is then overwritten, so each bound is exactly midnight.
        Calendar calendar_baiyang_start=Calendar.getInstance();
        Calendar calendar_baiyang_end=Calendar.getInstance();


        // The year is copied from the birthday so the year never affects the result; month
        // constants are zero-based, which is what Calendar.set expects.
        calendar_baiyang_start.set(birthday.get(Calendar.YEAR),Calendar.MARCH,21,0,0,0);
        calendar_baiyang_start.set(Calendar.MILLISECOND,0);
        calendar_baiyang_end.set(birthday.get(Calendar.YEAR),Calendar.APRIL,20,0,0,0);
        calendar_baiyang_end.set(Calendar.MILLISECOND,0);


        // 20 April at 00:00 is not before the end bound, so it fails here and falls to isJinniu;
        // since both bounds sit at midnight, any time on 20 April leaves this range.
        return !birthday.before(calendar_baiyang_start) && birthday.before(calendar_baiyang_end);

    }

    /**
     * 判断星座 金牛座
     * */

    private boolean isJinniu(Calendar birthday){
        Calendar calendar_jinniu_start=Calendar.getInstance();
        Calendar calendar_jinniu_end=Calendar.getInstance();


        // Starts on the day Aries ends, so 20 April belongs to this range.
        calendar_jinniu_start.set(birthday.get(Calendar.YEAR),Calendar.APRIL,20,0,0,0);
        calendar_jinniu_start.set(Calendar.MILLISECOND,0);
        calendar_jinniu_end.set(birthday.get(Calendar.YEAR),Calendar.MAY,21,0,0,0);
        calendar_jinniu_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_jinniu_start) && birthday.before(calendar_jinniu_end);
    }

    /**
     * 判断星座 双子座
     * */

    private boolean isShuangzi(Calendar birthday){
        Calendar calendar_shuangzi_start=Calendar.getInstance();
        Calendar calendar_shuangzi_end=Calendar.getInstance();


        // 21 May fails Taurus's exclusive end and passes this inclusive start.
        calendar_shuangzi_start.set(birthday.get(Calendar.YEAR),Calendar.MAY,21,0,0,0);
        calendar_shuangzi_start.set(Calendar.MILLISECOND,0);
        calendar_shuangzi_end.set(birthday.get(Calendar.YEAR),Calendar.JUNE,22,0,0,0);
        calendar_shuangzi_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_shuangzi_start) && birthday.before(calendar_shuangzi_end);
    }


    /**
     * 判断星座 巨蟹座
     * */

    private boolean isJuxie(Calendar birthday){
        Calendar calendar_juxie_start=Calendar.getInstance();
        Calendar calendar_juxie_end=Calendar.getInstance();


        // 22 June, the end of Gemini, is the first day accepted here.
        calendar_juxie_start.set(birthday.get(Calendar.YEAR),Calendar.JUNE,22,0,0,0);
        calendar_juxie_start.set(Calendar.MILLISECOND,0);
        calendar_juxie_end.set(birthday.get(Calendar.YEAR),Calendar.JULY,23,0,0,0);
        calendar_juxie_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_juxie_start) && birthday.before(calendar_juxie_end);
    }

    /**
     * 判断星座 狮子座
     * */

    private boolean isShizi(Calendar birthday){
        Calendar calendar_shizi_start=Calendar.getInstance();
        Calendar calendar_shizi_end=Calendar.getInstance();


        // The range runs from 23 July up to, but not including, 23 August.
        calendar_shizi_start.set(birthday.get(Calendar.YEAR),Calendar.JULY,23,0,0,0);
        calendar_shizi_start.set(Calendar.MILLISECOND,0);
        calendar_shizi_end.set(birthday.get(Calendar.YEAR),Calendar.AUGUST,23,0,0,0);
        calendar_shizi_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_shizi_start) && birthday.before(calendar_shizi_end);
    }

    /**
     * 判断星座 处女座
     * */

    private boolean isChunv(Calendar birthday){
        Calendar calendar_chunv_start=Calendar.getInstance();
        Calendar calendar_chunv_end=Calendar.getInstance();


        // 23 August, excluded from Leo, is the first day accepted here.
        calendar_chunv_start.set(birthday.get(Calendar.YEAR),Calendar.AUGUST,23,0,0,0);
        calendar_chunv_start.set(Calendar.MILLISECOND,0);
        calendar_chunv_end.set(birthday.get(Calendar.YEAR),Calendar.SEPTEMBER,23,0,0,0);
        calendar_chunv_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_chunv_start) && birthday.before(calendar_chunv_end);
    }

    /**
     * 判断星座 天平座
     * */

    private boolean isTianping(Calendar birthday){
        Calendar calendar_tianping_start=Calendar.getInstance();
        Calendar calendar_tianping_end=Calendar.getInstance();


        // 23 September belongs here; the range stops before 24 October.
        calendar_tianping_start.set(birthday.get(Calendar.YEAR),Calendar.SEPTEMBER,23,0,0,0);
        calendar_tianping_start.set(Calendar.MILLISECOND,0);
        calendar_tianping_end.set(birthday.get(Calendar.YEAR),Calendar.OCTOBER,24,0,0,0);
        calendar_tianping_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_tianping_start) && birthday.before(calendar_tianping_end);
    }

    /**
     * 判断星座 天蝎座
     * */

    private boolean isTianxie(Calendar birthday){
        Calendar calendar_tianxie_start=Calendar.getInstance();
        Calendar calendar_tianxie_end=Calendar.getInstance();


        // 24 October is the first day accepted here; 22 November is the last.
        calendar_tianxie_start.set(birthday.get(Calendar.YEAR),Calendar.OCTOBER,24,0,0,0);
        calendar_tianxie_start.set(Calendar.MILLISECOND,0);
        calendar_tianxie_end.set(birthday.get(Calendar.YEAR),Calendar.NOVEMBER,23,0,0,0);
        calendar_tianxie_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_tianxie_start) && birthday.before(calendar_tianxie_end);
    }

    /**
     * 判断星座 射手座
     * */

    private boolean isSheshou(Calendar birthday){
        Calendar calendar_sheshou_start=Calendar.getInstance();
        Calendar calendar_sheshou_end=Calendar.getInstance();


        // Accepts 23 November through 21 December; 22 December goes on to isMojie.
        calendar_sheshou_start.set(birthday.get(Calendar.YEAR),Calendar.NOVEMBER,23,0,0,0);
        calendar_sheshou_start.set(Calendar.MILLISECOND,0);
        calendar_sheshou_end.set(birthday.get(Calendar.YEAR),Calendar.DECEMBER,22,0,0,0);
        calendar_sheshou_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_sheshou_start) && birthday.before(calendar_sheshou_end);
    }


    /**
     * 判断星座 摩羯座
     * */

    private boolean isMojie(Calendar birthday){
        Calendar calendar_mojie_start=Calendar.getInstance();
        Calendar calendar_mojie_end=Calendar.getInstance();


        // The end bound is in January of the birthday's year, earlier than the start, so no date
        // could satisfy both bounds at once; the range instead wraps New Year.
        calendar_mojie_start.set(birthday.get(Calendar.YEAR),Calendar.DECEMBER,22,0,0,0);
        calendar_mojie_start.set(Calendar.MILLISECOND,0);
        calendar_mojie_end.set(birthday.get(Calendar.YEAR),Calendar.JANUARY,20,0,0,0);
        calendar_mojie_end.set(Calendar.MILLISECOND,0);
        // OR joins the two halves: on or after 22 December, or before 20 January of the same year.
        // Example: 25 December passes the first half, 5 January the second, and 1 March fails
        // both.
        return !birthday.before(calendar_mojie_start) || birthday.before(calendar_mojie_end);

    }

    /**
     * 判断星座 水瓶座
     * */

    private boolean isShuiping(Calendar birthday){
        Calendar calendar_shuiping_start=Calendar.getInstance();
        Calendar calendar_shuiping_end=Calendar.getInstance();


        // Begins on 19 January; because isMojie is tried earlier in getConstellationByDate and 19
        // January is before its 20 January end, that date returns 摩羯座 and never reaches this
        // check.
        calendar_shuiping_start.set(birthday.get(Calendar.YEAR),Calendar.JANUARY,19,0,0,0);
        calendar_shuiping_start.set(Calendar.MILLISECOND,0);
        calendar_shuiping_end.set(birthday.get(Calendar.YEAR),Calendar.FEBRUARY,19,0,0,0);
        calendar_shuiping_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_shuiping_start) && birthday.before(calendar_shuiping_end);
    }

    /**
     * 判断星座 双鱼座
     * */

    private boolean isShuangyu(Calendar birthday){
        Calendar calendar_shuangyu_start=Calendar.getInstance();
        Calendar calendar_shuangyu_end=Calendar.getInstance();


        // Ends before 21 March, where isBaiyang begins; in a leap year 29 February falls inside
        // this range.
        calendar_shuangyu_start.set(birthday.get(Calendar.YEAR),Calendar.FEBRUARY,19,0,0,0);
        calendar_shuangyu_start.set(Calendar.MILLISECOND,0);
        calendar_shuangyu_end.set(birthday.get(Calendar.YEAR),Calendar.MARCH,21,0,0,0);
        calendar_shuangyu_end.set(Calendar.MILLISECOND,0);
        return !birthday.before(calendar_shuangyu_start) && birthday.before(calendar_shuangyu_end);
    }


}
