/*
 * Converts between millisecond timestamps and date-time text in fixed patterns. Each call builds
 * its own SimpleDateFormat, so calls from different threads never share one formatter. The three
 * text formats differ only in pattern and go through one private helper.
 */
package com.dorvaza.helper96156business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Purpose:时间戳与时间字符串转换（时间戳均为毫秒）
 */
public class TimeUtil {

    /** 当前时间戳（毫秒） */
    public static long getTimesTamp() {
        return System.currentTimeMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"格式的时间转为毫秒时间戳，无法解析时返回0
     */
    public static long timeStrToSecond(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // The parser is lenient by default and need not consume the whole text, so
            // out-of-range fields roll over and trailing characters are ignored. Text without the
            // time part throws and yields 0.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.trim());
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String yyyy_MM_DD_HH_mm_Format(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String yyyy_MM_DD_HH_mm_ss_Format(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String MM_DD_HH_mm_ss_Format(long time) {
        return format("MM-dd HH:mm:ss", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
