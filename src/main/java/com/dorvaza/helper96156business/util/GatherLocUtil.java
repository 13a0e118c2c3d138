/*
 * Starts and stops the location gathering service with an explicit Intent, passing the period in
 * seconds under EXTRA_INTERVAL.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * @Purpose:开启/关闭位置采集服务（service.GatherLocService）
 */
public class GatherLocUtil {
    /** 传给服务的采集周期（秒）的Extra名 */
    public static final String EXTRA_INTERVAL = "interval";

    /**
     * 开启采集服务（8.0及以上以前台服务启动，服务在onStartCommand中调用startForeground）。
     * 已在运行时只会再收到一次onStartCommand。
     *
     * @param seconds 采集周期（秒），随Intent带给服务
     * @param cls     服务类
     * @param action  服务的Action
     */
    public static void startGatherLocService(Context context, int seconds, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        intent.putExtra(EXTRA_INTERVAL, seconds);
        // ContextCompat calls startForegroundService on Android 8.0 and later, and startService on
        // earlier versions.
        ContextCompat.startForegroundService(context, intent);
    }

    /** 关闭采集服务 */
    public static void stopGatherLocService(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // An explicit Intent names the component, which is what selects the service to stop; the
        // action does not change which service stops.
        context.stopService(intent);
    }
}
