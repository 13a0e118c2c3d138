/*
 * Logs, for each connectivity-change broadcast, whether the device has a network and which type,
 * using NetworkUtils. Other actions are ignored, and nothing is stored or changed.
 */
package com.dorvaza.helper96156business.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dorvaza.helper96156business.util.NetworkUtils;

public class NetBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = NetBroadcastReceiver.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
            String networkType = NetworkUtils.getNetworkType(context);
            Log.e(TAG, "网络是否连接: " + isNetworkConnected + " 网络状态: " + networkType);
        }
    }
}
