/*
 * Produces strings for the current local time in several fixed patterns, a time-based ID, a Date
 * parsed back from one of those patterns, and a millisecond span spelled out in Chinese units.
 * Each method builds its own SimpleDateFormat per call, so no formatter is shared between threads.
 */
package com.brabevel.yychecksize.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static String createID(){
        SimpleDateFormat  sdf= new SimpleDateFormat("yyyyMMddHHmmss");
        // The ID is 14 digits of local time to the second followed by
        // RandomUtil.getRandomNum(1000, 9999), so two IDs made within one second differ only in
        // that random part.
        return sdf.format(new Date(System.currentTimeMillis())) + RandomUtil.getRandomNum(1000, 9999);
    }
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        if (time == null)
            return getTimer02();
        return time;
    }

    public static String getAlarmTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        if (time == null)
            return getTimer02();
        return time;
    }

    public static String getAlarmTimeDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        if (time == null)
            return getTimer02();
        return time;
    }
    public static String getDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        if (time == null)
            return getTimer02();
        return time;
    }

    /**
     * Builds the text from Calendar fields directly: MONTH is zero-based, hence the +1, and
     * nothing is zero-padded, so five past nine reads 9:5:0, with no space after 日.
     */
    public static String getTimer02() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月"
                + cal.get(Calendar.DAY_OF_MONTH) + "日" + cal.get(Calendar.HOUR_OF_DAY)
                + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss pattern that getCurrentTime writes; input that does not
     * parse prints the stack trace and yields null, so callers must check for null.
     */
    public static Date stringToDate(String dateString) {
        DateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return dd.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTime(Long ms) {
        // Peels off whole days, hours, minutes and seconds in turn: 90061001 ms is 1 day
        // (86400000) plus 3661001, giving 1天1小时1分1秒1毫秒; zero units are left out, so 0 gives an
        // empty string.
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second
                * ss;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        }
        if (second > 0) {
            sb.append(second + "秒");
        }
        if (milliSecond > 0) {
            sb.append(milliSecond + "毫秒");
        }
        return sb.toString();
    }
}
