/*
 * Two null-tolerant string helpers: one tests for null or zero length, the other turns null into
 * an empty string.
 */
package com.dorvaza.helper96156business.util;

/**
 * @Purpose:字符串工具
 */
public class StringUtil {

    /** null或长度为0 */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** null返回""，否则原样返回 */
    public static String getString(String str) {
        return str == null ? "" : str;
    }
}
