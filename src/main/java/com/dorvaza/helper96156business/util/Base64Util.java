/*
 * Wraps Android's Base64 for strings; a null argument throws NullPointerException, and the checked
 * Exception comes from looking up the charset by name.
 */
package com.dorvaza.helper96156business.util;

import android.util.Base64;

/**
 * @Purpose:Base64编码
 */
public class Base64Util {

    /** 字符串UTF-8字节的Base64编码（不换行） */
    public static String encryptBASE64(String str) throws Exception {
        return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
