/*
 * Classifies the active network through the legacy NetworkInfo API: one method gives a yes/no
 * availability answer, and the other maps the connection type to one of the four label strings
 * below.
 */
package com.dorvaza.helper96156business.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * @Purpose:网络工具类
 *
 */
public class NetworkUtils {
    public static final String NETTYPE_WIFI = "WIFI网络";
    public static final String NETTYPE_CMWAP = "WAP网络";
    public static final String NETTYPE_CMNET = "NET网络";
    public static final String NETTYPE_NO = "无网络";

    /**
     * @param context
     * @return boolean 网络环境状态：true为有网络环境，false为无网络
     * @Title: isNetworkConnected
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context yields false, and so does a non-null one with no active network; only
        // isAvailable is consulted, not isConnected.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @SuppressLint("DefaultLocale")
    public static String getNetworkType(Context context) {
        NetworkInfo mNetworkInfo = null;
        // Unlike isNetworkConnected, a null context is not guarded here and would throw.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        }
        String networkType = NETTYPE_NO;
        if (mNetworkInfo != null) {
            int nType = mNetworkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = mNetworkInfo.getExtraInfo();
                // Mobile with empty extra info keeps NETTYPE_NO; cmnet in any letter case gives
                // NETTYPE_CMNET, and any other non-empty value gives NETTYPE_CMWAP.
                if (!TextUtils.isEmpty(extraInfo)) {
                    if (extraInfo.toLowerCase().equals("cmnet")) {
                        networkType = NETTYPE_CMNET;
                    } else {
                        networkType = NETTYPE_CMWAP;
                    }
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                // Types other than mobile and Wi-Fi, such as Ethernet, fall through and report
                // NETTYPE_NO.
                networkType = NETTYPE_WIFI;
            }
        }
        return networkType;
    }
}
