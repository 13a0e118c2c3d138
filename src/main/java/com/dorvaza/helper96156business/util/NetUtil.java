/*
 * Reports whether the device has a usable active network, returning false instead of throwing on
 * any failure.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetUtil {

    /**
     * 检查网络状态
     */
    public static boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return false;
            }
            // From API 29 the answer comes only from the active network's capabilities; with no
            // active network the capabilities are null, so the result is false.
            if (Build.VERSION.SDK_INT >= 29) {
                Network network = conn.getActiveNetwork();
                NetworkCapabilities cap = conn.getNetworkCapabilities(network);
                return cap != null && cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }

            NetworkInfo info = conn.getActiveNetworkInfo();

            // Below API 29 the active NetworkInfo must be both connected and available.
            if (info == null || !info.isConnected() || !info.isAvailable()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

}
