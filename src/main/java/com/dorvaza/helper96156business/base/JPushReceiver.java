/*
 * Handles JPush broadcasts by action. Registration and custom-message intents are only logged. A
 * received notification plays an alarm sound when the user setting allows it, and an opened
 * notification starts the warning detail screen with the push payload. onReceive first builds a
 * fresh Handler and a Runnable that stops and releases the MediaPlayer field, so the looping sound
 * started in receivingNotification is cut off by that Runnable after a delay. printBundle only
 * feeds the debug log.
 */
package com.dorvaza.helper96156business.base;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.home_bed.activity.WarningInfoDetailActivity;
import com.dorvaza.helper96156business.home_bed.bean.WarningInfoBean;
import com.dorvaza.helper96156business.util.PreferenceHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    private NotificationManager nm;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private Runnable runnable;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The no-argument Handler binds to the looper of the thread calling onReceive, so the stop
        // Runnable later runs on that same thread.
        handler = new Handler();
        runnable =new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        };
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush 用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            // Sound plays only if the JPUSH_VOICE preference is true; a missing entry counts as
            // false, so the default is silent.
            boolean isCan = PreferenceHelper.getBoolean(ConstantUtil.JPUSH_VOICE, false);
            if (isCan) {
                receivingNotification(context, bundle);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            // 打开自定义 Activity
            openNotification(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        // The clip loops, so it keeps sounding until the Runnable posted below runs: 5000 ms gives
        // a 5-second alarm, after which the player is stopped and released.
        mediaPlayer = MediaPlayer.create(context, R.raw.cw);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        handler.postDelayed(runnable, 5000);
    }

    private void openNotification(Context context, Bundle bundle) {
        // The EXTRA string is the JSON payload; Gson maps it onto WarningInfoBean.ListBean, and
        // the result travels to WarningInfoDetailActivity under the "bean" key.
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        Gson gson = new Gson();
        WarningInfoBean.ListBean listBean = gson.fromJson(extra, WarningInfoBean.ListBean.class);
        Intent intent = new Intent(context, WarningInfoDetailActivity.class);
        intent.putExtra("bean", listBean);
        // 从广播的 Context 启动 Activity 需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key becomes one line. The notification id is read as an int and the connection flag
        // as a boolean so they print as values, and any other key goes through the generic get.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA is skipped with a log line. Otherwise each top-level
                // JSON key adds its own line, e.g. {"a":"1","b":"2"} gives "[a - 1]" and "[b -
                // 2]".
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON only logs; lines already appended are kept and the loop goes
                    // on with the next key.
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
