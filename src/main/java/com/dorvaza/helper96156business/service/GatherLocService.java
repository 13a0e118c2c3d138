/*
 * Runs as a foreground service that keeps the CPU awake, collects location fixes from the Baidu
 * LocationClient and posts the latest one to the server on a fixed interval. The location listener
 * writes the shared loc_ fields, and a Timer thread wakes a Handler that reads those fields and
 * uploads them together with the serviceIds string from SPUtils. onCreate acquires the wake lock
 * and starts both location updates and the timer, and onStartCommand promotes the service to the
 * foreground with its notification. onDestroy stops location, drops the foreground state and the
 * wake lock, and cancels the timer.
 */
package com.dorvaza.helper96156business.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.luck.picture.lib.tools.SPUtils;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GatherLocService extends Service implements MediaPlayer.OnCompletionListener {
    private final String TAG = "GatherLocService";
    private LocationClient mLocationClient;
    private MyLocationListener listener = new MyLocationListener();
    public static final String ACTION = "com.dorvaza.helper96156business.service.GatherLocService";
    private MediaPlayer mMediaPlayer;

    //步骤---通知相关
    private String notificationId = "serviceid";  //通知渠道id
    private String notificationName = "servicename"; //通知渠道名称
    NotificationManager notificationManager;   //通知创建管理器

    //步骤---保持服务后台运行

    private PowerManager.WakeLock wakeLock = null;
    private PowerManager pm;

    private Timer timer;  //定时器
    private TimerTask timerTask;  //定时任务
    private Handler timeHandler;  //定时执行

    /**
     * These fields hold the last reported coordinates and address. MyLocationListener writes them
     * on each fix and the timer handler reads them on each tick, so a tick that comes before the
     * first fix sees these starting values.
     */
    private double loc_longitude = Double.MIN_VALUE;
    private double loc_latitude = Double.MIN_VALUE;
    private String loc_address = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns a plain Binder with no methods, so a bound client gets no interface to
        // call; the service is driven by start requests instead.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //保持cpu一直运行，不管屏幕是否黑屏
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so the timer and
        // location updates continue; the lock stays held until exitService releases it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                GatherLocService.class.getName());
        wakeLock.acquire();
        if (mLocationClient == null) {
            initLocation();
        }
        initTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GatherLocService1", "收到坐标信息上传通知");
        // This runs on every start request; creating the same channel id again and calling
        // startForeground with id 1 again updates the existing channel and notification rather
        // than adding new ones.
        initNotifiManager();
        // START_NOT_STICKY means the system does not recreate the service after killing it, unless
        // start intents are still pending, so a caller has to start it again.
        return START_NOT_STICKY;
    }

    private void initNotifiManager() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationId,
                    notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        //以前台服务运行并显示通知
        startForeground(1, getNotification());
    }
    //创建通知

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_logo) //设置图标
                .setContentTitle(getString(R.string.app_name)) //设置标题
                .setContentText(getString(R.string.app_name) + "定位服务运行中"); //消息内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later a notification without a channel id is not shown, so this
            // id must match the channel created in initNotifiManager.
            builder.setChannelId(notificationId);//设置id，必须否则不显示
        }
        return builder.build(); //创建通知
    }

    //初始化定位服务
    private void initLocation() {
        //实例化定位服务
        mLocationClient = new LocationClient(this);

        //注册定位监听器
        mLocationClient.registerLocationListener(listener);

        //定位服务的配置类
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); //打开GPS

        option.setCoorType("bd09ll");//设置返回何种坐标类型,bd09ll(百度)

        // The interval is in seconds and the SDK takes milliseconds, so a GATHER_INTERVAL of 30
        // gives a 30000 ms scan span; the upload timer uses the same period.
        option.setScanSpan(GlobalData.GATHER_INTERVAL * 1000);  //设置定位请求时间间隔

        option.setIsNeedAddress(true); //设置是否返回具体地址

        //获取配置好的对象
        mLocationClient.setLocOption(option);

        mLocationClient.start(); //开启定位(必执行)
        Log.e(TAG, "开启定位服务");
    }

    private void initTimer() {
        //实例化并绑定handler
        timeHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The timer task sends only what 1, so any other message is ignored.
                if (msg.what == 1) {
                    Log.e("GatherLocService2", "开始执行上传坐标信息任务");
                    // 上传坐标信息
                    if (loc_latitude != ConstantUtil.error_longitude &&
                            loc_longitude != ConstantUtil.error_longitude) {
                        // With no stored service ids there is nothing to attach the position to,
                        // so the tick is skipped with no request and no tip.
                        if (TextUtils.isEmpty(SPUtils.getInstance().getString("serviceIds"))) {
                            Log.e("GatherLocService2", "visitrecordIds为空");
                            return;
                        }
                        Log.e("GatherLocService2", "定位成功，开始上传坐标信息");
                        Map<String, String> postParams = new HashMap<String, String>();
                        postParams.put("createTel", ConstantUtil.tel);
                        postParams.put("realTimeLon", loc_longitude + "");
                        postParams.put("realTimeLat", loc_latitude + "");
                        postParams.put("address", loc_address);
                        postParams.put("visitrecordIds", SPUtils.getInstance().getString("serviceIds"));


                        HttpTools.post(HttpUrls.GET_REAL_TIME_LOC,
                                postParams);
                        Log.e("GatherLocService2", "时间: " + TimeUtil.MM_DD_HH_mm_ss_Format(TimeUtil.getTimesTamp()) +
                                " 经度: " + ConstantUtil.longitude +
                                " 纬度: " + ConstantUtil.latitude +
                                " 地点: " + ConstantUtil.address);
                        Log.e("GatherLocService2", "上传坐标信息成功");
                    } else {
                        Tips.instance.tipShort("定位失败，请开启位置权限");
                        Log.e("GatherLocService2", "定位失败");
                    }

                }
            }
        };
        //实例化定时器
        timer = new Timer();

        timerTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                // The TimerTask runs on the Timer's own background thread, so it only posts a
                // message; the Handler was created in onCreate on the main thread and does the
                // actual work there.
                timeHandler.sendMessage(message);
            }
        };

        //立即开始，每隔GATHER_INTERVAL秒执行一次
        timer.schedule(timerTask, 0, GlobalData.GATHER_INTERVAL * 1000);
    }

    //停止定位服务
    private void stopLocation() {
        Log.e(TAG, "关闭定位服务");
        mLocationClient.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation(); //暂停定位
        exitService(); //停止前台服务
        System.out.println("Service:onDestroy");
        // Cancelling the timer stops future ticks, but a message already posted to timeHandler can
        // still run after this point.
        timer.cancel(); //定时器取消
        timerTask.cancel();
    }

    //退出服务
    public void exitService() {
        //停止前台服务--参数：表示是否移除之前的通知
        stopForeground(true);
        if (mMediaPlayer != null) {//mp不为空
            mMediaPlayer.stop();
        }
        if (wakeLock != null) { //唤醒锁不为空
            wakeLock.release();//释放锁
            wakeLock = null;//置空
        }
        stopSelf();
        //结束服务
    }

    //自定义定位监听器(通过实现监听器接口来接收定位结果)
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e(TAG, "收到定位");
            double latitude = location.getLatitude();  //获取纬度信息
            double longitude = location.getLongitude();   //获取经度信息
            location.getRadius();   //获取定位精准度
            location.getCoorType();  //获取坐标类型

            String addr = location.getAddrStr();  //获取详细的定位地址
            // The new values are stored before the failure check, so a failed fix replaces the
            // last good one; the next tick then shows the tip instead of uploading old
            // coordinates.
            loc_latitude = latitude;
            loc_longitude = longitude;
            loc_address = addr;
            if (latitude == ConstantUtil.error_longitude ||
                    longitude == ConstantUtil.error_longitude) {
                Tips.instance.tipShort("定位失败，请开启位置权限");
                return;
            }
            Log.e(TAG, "时间: " + TimeUtil.MM_DD_HH_mm_ss_Format(TimeUtil.getTimesTamp()) +
                    " 经度: " + ConstantUtil.longitude +
                    " 纬度: " + ConstantUtil.latitude +
                    " 地点: " + ConstantUtil.address);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e(TAG, "onCompletion");
    }
}
