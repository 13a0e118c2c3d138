/*
 * Wraps a click listener and forwards a click only when at least one second has passed since the
 * last forwarded click; each proxy keeps its own timestamp.
 */
package com.dorvaza.helper96156business.util;

import android.os.SystemClock;
import android.view.View;

/**
 * @Purpose:点击代理，间隔内的重复点击只响应第一次
 */
public class ClickProxy implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private final View.OnClickListener origin;
    /**
     * Starting at zero lets the first click through, because elapsedRealtime counts from boot.
     */
    private long lastClick = 0;

    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            origin.onClick(v);
        }
    }
}
