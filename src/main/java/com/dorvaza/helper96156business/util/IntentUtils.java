/*
 * Copies key-value pairs into an Intent as typed extras, choosing the putExtra overload from each
 * value's runtime type. It also returns the device brand string and holds a set of brand name
 * constants. fillIntent does nothing when the array is null.
 */
package com.dorvaza.helper96156business.util;

import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.Pair;

import java.io.Serializable;

public class IntentUtils {
    /**
     * Brand name strings are kept with their exact casing, including three spellings for one
     * maker. Nothing in this class compares them, so any code that matches them against
     * getBrandStr must choose whether case matters.
     */
    public static final String PHONE_XIAOMI = "xiaomi";
    public static final String PHONE_LeMobile = "LeMobile";
    public static final String PHONE_MEIZU = "Meizu";
    public static final String PHONE_HUAWEI1 = "Huawei";
    public static final String PHONE_HUAWEI2 = "HUAWEI";
    public static final String PHONE_HUAWEI3 = "HONOR";
    public static final String PHONE_OPPO = "OPPO";
    public static final String PHONE_LENOVO = "lenovo";
    public static final String PHONE_VIVO = "vivo";
    public static final String PHONE_HTC = "htc";
    public static final String PHONE_SAMSUNG = "samsung";
    public static final String PHONE_LG = "lg";
    public static final String PHONE_NOVA = "nova";
    public static final String PHONE_SONY = "sony";
    public static void fillIntent(Intent mIntent, Pair<String, Object>[] pairs) {
        if (pairs != null) {
            // Each key is cast to String, so a pair whose first element is not a String throws
            // ClassCastException. The type checks below are separate ifs rather than else-ifs, so
            // each one is tested for every value.
            for (Pair mPair : pairs) {
                Object mObject = mPair.second;
                if (mObject instanceof Boolean) {
                    mIntent.putExtra((String) mPair.first, (Boolean) mPair.second);
                }
                if (mObject instanceof Byte) {
                    mIntent.putExtra((String) mPair.first, (Byte) mPair.second);
                }
                if (mObject instanceof Short) {
                    mIntent.putExtra((String) mPair.first, (Short) mPair.second);
                }
                if (mObject instanceof Long) {
                    mIntent.putExtra((String) mPair.first, (Long) mPair.second);
                }
                if (mObject instanceof Float) {
                    mIntent.putExtra((String) mPair.first, (Float) mPair.second);
                }
                if (mObject instanceof Double) {
                    mIntent.putExtra((String) mPair.first, (Double) mPair.second);
                }
                if (mObject instanceof Integer) {
                    mIntent.putExtra((String) mPair.first, (Integer) mPair.second);
                }
                if (mObject instanceof String) {
                    mIntent.putExtra((String) mPair.first, (String) mPair.second);
                }
                // A value that is not one of the listed boxed primitives, a String, a Parcelable
                // or a Serializable matches no check and is skipped without error. A null value is
                // skipped the same way.
                if (mObject instanceof Parcelable) {
                    mIntent.putExtra((String) mPair.first, (Parcelable) mPair.second);
                }
                if (mObject instanceof Serializable) {
                    mIntent.putExtra((String) mPair.first, (Serializable) mPair.second);
                }
            }

        }
    }

    /**
     * Returns Build.BRAND exactly as the device reports it, with its case unchanged.
     */
    public static String getBrandStr(){
        return Build.BRAND;
    }
}
