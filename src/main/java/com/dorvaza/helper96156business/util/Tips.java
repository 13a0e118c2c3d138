/*
 * Shows toasts from any thread by posting every request to a Handler on the main looper. The enum
 * holds one Handler and the last Toast for the whole app. The shared toast is only read and
 * replaced inside posted runnables, which all run on the main thread, so it needs no locking.
 */
package com.dorvaza.helper96156business.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvaza.helper96156business.base.App;

/**
 * @Purpose:Toast提示，任何线程都可调用（统一切到主线程显示）
 */
public enum Tips {
    instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public void tipShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void tipShort(int resId) {
        show(App.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public void tipLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final String msg, final int duration) {
        handler.post(() -> {
            // 新提示替换还在显示的旧提示，避免排队
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(App.getContext(), msg == null ? "" : msg, duration);
            toast.show();
        });
    }
}
