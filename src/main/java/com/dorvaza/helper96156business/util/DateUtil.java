/*
 * Formats the current time or a millisecond timestamp into fixed patterns, using the device's
 * default time zone.
 */
package com.dorvaza.helper96156business.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Purpose:日期格式化
 */
public class DateUtil {

    /** 当前时间戳（毫秒） */
    public static long getTimesTamp() {
        return System.currentTimeMillis();
    }

    /** 毫秒时间戳 -> "yyyy-MM-dd" */
    public static String getFormatDateTime(long time) {
        return format("yyyy-MM-dd", new Date(time));
    }

    /** 毫秒时间戳 -> "yyyy-MM-dd HH:mm:ss" */
    public static String getAccurateDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(time));
    }

    /** 一个月前的今天，"yyyy-MM-dd" */
    public static String getLastMonthDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day to the shorter month: on March 31 the result is the last day of
        // February.
        calendar.add(Calendar.MONTH, -1);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /** 当前年月，"yyyy-MM" */
    public static String getYearMonthDate() {
        return format("yyyy-MM", new Date());
    }

    /** 当前年份，"yyyy" */
    public static String getYearDate() {
        return format("yyyy", new Date());
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat for each call means that class, which is not thread-safe, is
        // never shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
