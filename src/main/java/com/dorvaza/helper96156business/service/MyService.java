/*
 * Runs as a started-only service that installs the crash handler, opens the private preferences
 * and, on each start command, keeps one background thread that wakes every minute and reads the
 * stored "agencytime" and "noticetime" values. Two query methods post a time argument to the
 * server, store the returned notice or agent count in ConstantUtil, and call the static listener
 * when the count differs from the last one seen. onDestroy stops the loop through a shared
 * volatile flag.
 */
package com.dorvaza.helper96156business.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.util.CrashHandler;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动异常捕获和启动服务
 */
public class MyService extends Service {

	/**
	 * Opened in onCreate before any start command, so the polling thread can read it.
	 */
	private SharedPreferences sp;
	/**
	 * Volatile so the polling thread sees the false written by onDestroy; it is checked once per
	 * loop pass.
	 */
	private volatile boolean isRun = true;
	private Thread pollThread;
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		
		sp = getSharedPreferences("sharePreference", Context.MODE_PRIVATE);
	}

	@Override
	public void onDestroy() {
		isRun = false;
		if (pollThread != null) {
			// Interrupt wakes the one-minute sleep; the exception is caught, and the loop then
			// exits because isRun is false.
			pollThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 消息通知
	 */
	public interface NewsNotification {
		/**
		 * 
		 * @param schedule - 0： agency，1：notice
		 */
		public void onNotification(int schedule);
	}

	/**
	 * Shared by every instance; null means count changes are recorded without a callback.
	 */
	public static NewsNotification newsNotification;
	
	public static void setNotification(NewsNotification notification) {
		newsNotification = notification;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A start command launches the polling thread only if none is running yet.
		getRecordCounts();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 一分钟查询一次
	 */
	public void getRecordCounts(){
		// Repeated start commands reuse the live thread instead of adding another poller.
		if (pollThread != null && pollThread.isAlive()) {
			return;
		}
		pollThread = new Thread() {
			public void run() {
				while (isRun) {
					
					String time = DateUtil.getFormatDateTime(System.currentTimeMillis());
					// When the key is absent, the current formatted time is used.
					String agencytime = sp.getString("agencytime", time);
					String noticetime = sp.getString("noticetime", time);
					
					try {
						sleep(1000 * 60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
		pollThread.start();
	}
	
	/**
	 * 获取公告的数量
	 */
	public void Notice_GetRecordNumInter(String time){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("arg0", time));
		String result = LoadData.loadData("Notice_GetRecordNum", params);

		if (!"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int flag = json.getInt("iResult");

				if (flag == 0) {
					// Example: last count 3, server returns 5, so onNotification(1) fires and last
					// becomes 5; a later 5 fires nothing.
					ConstantUtil.noticeRecords = json.getInt("strResult");
					if (ConstantUtil.lastNoticeRecords != ConstantUtil.noticeRecords) {
						if (newsNotification != null){
							newsNotification.onNotification(1);
						}
						ConstantUtil.lastNoticeRecords = ConstantUtil.noticeRecords;
					}
				}
				// Result 101 triggers a relogin, and a 0 from it repeats the same query with the
				// same time.
				if (flag == 101)
					if (ReLoginUtil.loginInter(this) == 0)
						Notice_GetRecordNumInter(time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询代理数量
	 */
	public void Agents_GetRecordNumInter(String time){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("arg0", time));
		String result = LoadData.loadData("Agents_GetRecordNum", params);

		if (!"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int flag = json.getInt("iResult");

				if (flag == 0) {
					ConstantUtil.agencyRecords = json.getInt("strResult");
					if (ConstantUtil.lastAgencyRecords != ConstantUtil.agencyRecords) {
						if (newsNotification != null){
							newsNotification.onNotification(0);
						}
						ConstantUtil.lastAgencyRecords = ConstantUtil.agencyRecords;
					}
				}
				if (flag == 101)
					if (ReLoginUtil.loginInter(this) == 0)
						Agents_GetRecordNumInter(time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
