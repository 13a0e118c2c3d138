/*
 * Runs one AMap position fix for a caller and reports it through OnLocationFinish.
 * setLocationListener moves to the main thread, checks fine-location permission and builds a
 * single-fix client with address lookup. The client's listener destroys the client, then passes on
 * the location with its province, city, district and street. A missing permission, a failed fix or
 * an exception during setup each report null with four empty strings.
 */
package com.dorvaza.helper96156business.jsxtools.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * 网页的定位请求（CaiJsApi.getLocation）：高德定位一次，结果交给OnLocationFinish；
 * 没有定位权限、定位失败时交出null
 */
public class LocationUtil {

    /**
     * Called once per setLocationListener call. On failure, aMapLocation is null and the four
     * strings are empty.
     */
    public interface OnLocationFinish {
        void onFinish(AMapLocation aMapLocation, String province, String city, String district, String street);
    }

    /**
     * Used for the permission check; the client itself is built on its application context.
     */
    private Context context;
    /**
     * Only chooses the thread to start on; if it is null, a main-looper Handler is used instead.
     */
    private Activity activity;
    private boolean isHighAccuracy;
    private long timeOut;

    /**
     * @param isHighAccuracy 高精度定位（网络与GPS），否则只用GPS
     * @param timeOut        网络定位的超时（毫秒），0为默认
     */
    public LocationUtil(Context context, Activity activity, boolean isHighAccuracy, long timeOut) {
        this.context = context;
        this.activity = activity;
        this.isHighAccuracy = isHighAccuracy;
        this.timeOut = timeOut;
    }

    /**
     * 开始定位，结果在主线程回调
     */
    public void setLocationListener(OnLocationFinish listener) {
        Runnable start = () -> {
            // Only fine location is checked, and without it no client is created.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listener.onFinish(null, "", "", "", "");
                return;
            }
            try {
                // Client setup is inside the try because it can throw; such errors become a null
                // result.
                AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(isHighAccuracy ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                        : AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                // A single fix, so the listener fires once and the client is not reused.
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                // A timeOut of 0 or less keeps the SDK default.
                if (timeOut > 0) {
                    option.setHttpTimeOut(timeOut);
                }
                client.setLocationOption(option);
                client.setLocationListener(location -> {
                    // The client is destroyed before reporting, so it is released even if the
                    // caller's listener throws.
                    client.onDestroy();
                    if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        listener.onFinish(null, "", "", "", "");
                    } else {
                        listener.onFinish(location, location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet());
                    }
                });
                client.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFinish(null, "", "", "", "");
            }
        };
        // runOnUiThread runs start at once when already on the UI thread; otherwise it queues
        // start.
        if (activity != null) {
            activity.runOnUiThread(start);
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }
}
