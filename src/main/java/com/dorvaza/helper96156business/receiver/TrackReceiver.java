/*
 * Holds the wake lock passed to the constructor while the screen is off, and releases it when the
 * screen turns on or the user unlocks. Every other broadcast it receives is only logged together
 * with its extras.
 */
package com.dorvaza.helper96156business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dorvaza.helper96156business.jsxtools.Mlog;

/**
 * 轨迹服务开启后由CaiJsApi注册：熄屏时持有唤醒锁，让轨迹在熄屏后继续上传，亮屏或解锁时释放；
 * 轨迹服务的GPS状态广播记入日志
 */
public class TrackReceiver extends BroadcastReceiver {
    private PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // A wake lock is reference-counted unless set otherwise, so acquiring only when not
            // already held means one release is enough to drop it.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else {
            Mlog.d("轨迹服务GPS状态：" + intent.getExtras());
        }
    }
}
