/*
 * Reads the running app's version name.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @Purpose:读取应用信息
 */
public class GetSystemInfoUtil {

    /** 当前应用的版本名，读取失败返回"" */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the package declares none, so that case also becomes "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
