/*
 * Keeps one static timestamp shared by all callers, so a click on any button within a second of
 * the last accepted click is rejected.
 */
package com.dorvaza.helper96156business.util;

import android.os.SystemClock;

/**
 * @Purpose:防止按钮连续点击
 */
public class ButtonUtils {
    private static final long INTERVAL = 1000;
    private static long lastClickTime = 0;

    /** 距上次有效点击不足1秒时返回true（本次点击应忽略） */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        // Rejected clicks do not update the timestamp, so steady tapping still gets through once
        // per second.
        lastClickTime = now;
        return false;
    }
}
