/*
 * Writes bridge debug text to logcat at debug level under one fixed tag, printing null as the word
 * "null".
 */
package com.dorvaza.helper96156business.jsxtools;

import android.util.Log;

/**
 * 网页桥接（CaiJsApi、DWebViewActivity）的调试日志，输出到logcat
 */
public class Mlog {
    private static final String TAG = "jsx";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
