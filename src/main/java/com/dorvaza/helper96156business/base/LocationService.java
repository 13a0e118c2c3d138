/*
 * Runs the Baidu location client for as long as this started service lives: onCreate configures
 * and starts it, and onDestroy stops it. Each fix arrives in MyLocationListener, which copies
 * latitude, longitude and address into static fields of ConstantUtil for the rest of the app to
 * read, or shows a short tip when a coordinate matches the error value.
 */
package com.dorvaza.helper96156business.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;

/**
 * 百度定位服务
 */

public class LocationService extends Service {
    private final String TAG = "LocationService";
    private LocationClient mLocationClient;
    private MyLocationListener listener = new MyLocationListener();
    public LocationService() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
    }
    private void initLocation(){
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for Baidu latitude/longitude coordinates; the scan span is in milliseconds,
        // so 60 * 1000 = 60000 requests a fix once a minute, and the address flag lets getAddrStr
        // return text.
        option.setCoorType("bd09ll");
        option.setScanSpan(60 * 1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        Log.e(TAG, "开启定位服务");
    }
    private void stopLocation(){
        Log.e(TAG, "关闭定位服务");
        mLocationClient.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only through start and
        // stop.
        return null;
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            float r = bdLocation.getRadius();
            String coorType = bdLocation.getCoorType();
            String address = bdLocation.getAddrStr();
            // A fix is stored only if neither coordinate equals ConstantUtil.error_longitude;
            // otherwise the previously stored position stays and the user gets a permission tip.
            if (latitude != ConstantUtil.error_longitude && longitude != ConstantUtil.error_longitude){
                ConstantUtil.latitude = latitude;
                ConstantUtil.longitude = longitude;
                ConstantUtil.address = address;
                Log.e(TAG, "时间: " + TimeUtil.MM_DD_HH_mm_ss_Format(TimeUtil.getTimesTamp()) + " 经度: " + longitude + " 纬度: " + latitude + " 地点: " + address);
            }else {
                Tips.instance.tipShort("定位失败，请开启位置权限");
            }
        }
    }
}
