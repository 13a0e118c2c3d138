/*
 * Runtime permission helpers for an Activity. From API 23 each check method tests permissions with
 * checkSelfPermission and, if one is missing, asks for them with requestPermissions under the
 * caller's request code; the user's answer arrives later in the Activity's
 * onRequestPermissionsResult. The optional CheckPermissionCallback hears toCheck when a request
 * was sent, onHasChecked when the tested permission is already granted, and onNotNeedToCheck below
 * API 23. The has methods only answer yes or no and never request. Each step is also logged
 * through LogHelper.
 */
package com.dorvaza.helper96156business.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dorvaza.helper96156business.interfaces.CheckPermissionCallback;

public class PermissionUtil {

    private static String TAG = "PermissionUtil";

    /**
     * Tests only CAMERA but requests CAMERA together with ACCESS_COARSE_LOCATION, so when the
     * camera is granted and location is not, no request is made and onHasChecked fires.
     */
    public static void checksCameraPermission(Activity activity, int code, CheckPermissionCallback callback) {
        LogHelper.e(TAG, "checksCameraPermission,sdk:" + Build.VERSION.SDK_INT);
        // API 23 is Android 6.0, the first level with runtime permissions; below it the callback
        // is told that no check is needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, "Request permission");
                // The request code is passed through unchanged, so the caller can match the answer
                // in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        code);

                // toCheck runs right after the request is sent, before the user answers, so it
                // means pending, not granted.
                if (callback != null) callback.toCheck();
            } else {
                LogHelper.e(TAG, "Permission granted: taking pic");
                if (callback != null) callback.onHasChecked();
            }
        } else {
            LogHelper.e(TAG, "Android < 6.0,not need to request permission");
            if (callback != null) callback.onNotNeedToCheck();
        }
    }

    /**
     * Below API 23 there is no runtime check, so the camera is probed by opening and releasing it.
     */
    public static boolean hasCameraPermission(Activity activity) {
        LogHelper.e(TAG, "Permission,sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            LogHelper.e(TAG, "has no permission");
            // On API 23 and up the result depends only on CAMERA, and nothing is requested.
            if (activity.checkSelfPermission(
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, ">= 6.0 , not have camera permission");
                return false;
            } else {
                LogHelper.e(TAG, "> 6.0 , have camera permission");
                return true;
            }
        } else {
            // Opening fails when the camera is busy or unavailable, and any such exception is read
            // as no permission; a null from open, as on a device without a back camera, also ends
            // in this catch.
            try {
                @SuppressWarnings("deprecation")
                Camera camera = Camera.open();
                camera.release();
                LogHelper.e(TAG, "< 6.0 , have camera permission");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "< 6.0 , not have camera permission");
                return false;
            }
        }
    }

    /**
     * 检测权限
     *
     * @param activity
     * @param code
     */
    public static void checksSDCardPermission(Activity activity, int code, CheckPermissionCallback callback) {
        LogHelper.e(TAG, "Permission,sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, "Request permission");
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        code);
                if (callback != null) callback.toCheck();
            } else {
                LogHelper.e(TAG, "Permission granted");
                if (callback != null) callback.onHasChecked();
                // 有权限去读写擦好
            }
        } else {
            LogHelper.e(TAG, "Android < 6.0,not need to request permission");
            if (callback != null) callback.onNotNeedToCheck();
        }
    }

    /**
     * 检测权限
     *
     * @param activity
     * @param code
     */
    public static void checkCameraPermission(Activity activity, int code, CheckPermissionCallback callback) {
        LogHelper.e(TAG, "Permission,sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            // The || chain stops at the first missing permission, so later ones are not checked
            // once one fails.
            if (activity.checkSelfPermission(
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, "Request permission");
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        code);
                // As elsewhere, toCheck fires right after the request is sent, not after the user
                // grants it.
                if (callback != null) callback.toCheck();
            } else {
                LogHelper.e(TAG, "Permission granted");
                if (callback != null) callback.onHasChecked();
                // 有权限去读写擦好
            }
        } else {
            LogHelper.e(TAG, "Android < 6.0,not need to request permission");
            if (callback != null) callback.onNotNeedToCheck();
        }
    }

    /**
     * Same test as checksSDCardPermission but without requesting; below API 23 permissions are
     * granted at install, so it returns true.
     */
    public static boolean hasSdCardPermission(Activity activity) {
        LogHelper.e(TAG, "Permission,sdk:" + Build.VERSION.SDK_INT);
        boolean result;
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, "has no permission");
                result = false;
            } else {
                LogHelper.e(TAG, "Permission granted");
                result = true;
            }
        } else {
            LogHelper.e(TAG, "Android < 6.0,not need to request permission");
            result = true;
        }
        return result;
    }

    /**
     * Tests ACCESS_COARSE_LOCATION only but requests both fine and coarse location; if coarse is
     * granted and fine is not, onHasChecked still fires.
     */
    public static void checkLocationPermission(Activity activity, int code, CheckPermissionCallback checkCallback) {
        LogHelper.e(TAG, "checkLocationPermission,sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, "Request permission");
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        code);
                // toCheck signals only that the dialog was requested; the grant for either
                // location permission is unknown until the Activity's result callback.
                if (checkCallback != null) checkCallback.toCheck();
            } else {
                LogHelper.e(TAG, "Permission granted");
                if (checkCallback != null) checkCallback.onHasChecked();
            }
        } else {
            LogHelper.e(TAG, "Android < 6.0,not need to request permission");
            if (checkCallback != null) checkCallback.onNotNeedToCheck();
        }
    }

    /**
     * Single-permission check for CALL_PHONE, following the same request-then-toCheck pattern.
     */
    public static void checkCallPermission(Activity activity, int code, CheckPermissionCallback checkCallback) {
        LogHelper.e(TAG, "checkCallPermission,sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, "Request permission");
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        code);
                if (checkCallback != null) checkCallback.toCheck();
            } else {
                LogHelper.e(TAG, "Permission granted");
                // Already granted, so no dialog is shown and onHasChecked is called synchronously
                // on the calling thread.
                if (checkCallback != null) checkCallback.onHasChecked();
            }
        } else {
            LogHelper.e(TAG, "Android < 6.0,not need to request permission");
            if (checkCallback != null) checkCallback.onNotNeedToCheck();
        }
    }

    /**
     * Single-permission check for READ_PHONE_STATE; below API 23 the callback gets
     * onNotNeedToCheck without any check.
     */
    public static void checkReadPhonePermission(Activity activity, int code, CheckPermissionCallback checkCallback) {
        LogHelper.e(TAG, "checkReadPhonePermission,sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.e(TAG, "Request permission");
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        code);
                if (checkCallback != null) checkCallback.toCheck();
            } else {
                LogHelper.e(TAG, "Permission granted");
                if (checkCallback != null) checkCallback.onHasChecked();
            }
        } else {
            LogHelper.e(TAG, "Android < 6.0,not need to request permission");
            if (checkCallback != null) checkCallback.onNotNeedToCheck();
        }
    }
}
