/*
 * Application subclass that publishes itself through static getters and hands LoadData its
 * context. In onCreate it restores the trace and gather flags from the track_conf preferences and
 * then builds the Trace and LBSTraceClient, which other code reaches through the public fields.
 */
package com.dorvaza.helper96156business.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.dorvaza.helper96156business.http.LoadData;

/**
 * 应用入口：保存全局 Context，初始化鹰眼轨迹服务的客户端和状态
 */
public class App extends Application {
    private static App instance;
    /**
     * 鹰眼服务 id 与设备名称
     */
    private static final long TRACE_SERVICE_ID = 0;
    private static final String TRACE_ENTITY_NAME = "helper96156business";

    public LBSTraceClient mClient;
    public Trace mTrace;
    public SharedPreferences trackConf;
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;
    /**
     * Unlike the two flags above, this one is not read from preferences, so each new process
     * starts with false.
     */
    public boolean isRegisterReceiver = false;

    public static App getInstance() {
        return instance;
    }

    /**
     * instance is null until onCreate runs, so calling this earlier throws NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoadData.context = this;
        trackConf = getSharedPreferences("track_conf", MODE_PRIVATE);
        isTraceStarted = trackConf.getBoolean("is_trace_started", false);
        isGatherStarted = trackConf.getBoolean("is_gather_started", false);
        mTrace = new Trace(TRACE_SERVICE_ID, TRACE_ENTITY_NAME);
        mClient = new LBSTraceClient(getApplicationContext());
    }
}
