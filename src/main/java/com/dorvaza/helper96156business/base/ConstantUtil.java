/*
 * Holds mutable public static state shared across the app: login details, server base addresses,
 * the last location, the server time offset, preference keys, record-type codes, notice and to-do
 * counters, and a lock object.
 */
package com.dorvaza.helper96156business.base;

/**
 * 全局常量及登录后的运行状态
 */
public class ConstantUtil {
    //登录信息
    public static String tel = "";
    public static String psw = "";
    public static String providerCode = "";
    public static String loginName = "";
    public static String password = "";
    public static String key = "";
    //服务器地址（系统属性 helper96156.server 可替换）
    public static String SERVER_IP = System.getProperty("helper96156.server", "http://service-a.example:8080") + "/service";
    public static String XC_SERVER_IP = System.getProperty("helper96156.server", "http://service-a.example:8080") + "/xc/";
    //定位
    public static String address = "";
    /**
     * Latitude and longitude start equal to error_longitude, the value used when Baidu location
     * fails, so until a fix is stored they read as a failed location.
     */
    public static double latitude = 4.9E-324;
    public static double longitude = 4.9E-324;
    public static double error_longitude = 4.9E-324;//百度定位失败时的经纬度
    public static long time = 0;//与服务器的时间差
    //一级服务类型
    public static String serviceFirst = "";
    //SharedPreferences 的键
    public static String JPUSH_VOICE = "jpush_voice";
    public static String SP_PatrolTitle = "sp_patrol_title";
    public static String SP_PatrolContent = "sp_patrol_content";
    //建档类型
    public static String TYPE_ONE = "1";
    public static String TYPE_TANFANGDUIXIANG = "2";
    //公告、代办条数
    public static int agencyRecords = 0;
    public static int noticeRecords = 0;
    public static int lastNoticeRecords = 0;
    public static int lastAgencyRecords = 0;
    public static int HOME_VISIT_COUNT = 0;
    public static int CLEAN_COUNT = 0;
    //数据库写锁
    public static final Object _writeLock = new Object();
}
