/*
 * Exposes native features to a web page through @JavascriptInterface methods. Methods that take a
 * CompletionHandler answer later with a JSON or plain string once the host callback, picker,
 * location lookup or upload finishes; the others return a fixed status text at once. Scans, OCR,
 * NFC, the base location, photos and uploads go through the host's JsxInterface.JSXCallBack, while
 * SMS, dialing, file viewing, contacts, location options and an ACache key-value store are handled
 * here. The record-building flow checks the age in an ID card number, then chains two HTTP lookups
 * before opening a detail activity. The trace and location-gathering commands share state through
 * App singleton flags, trackConf preferences and SPUtils keys, and the voice prompts share one
 * MediaPlayer with a delayed stop.
 */
package com.dorvaza.helper96156business.jsxtools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;
import com.luck.picture.lib.tools.SPUtils;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.App;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ObjectBookBuildingActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeSecondActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.jsxtools.dsbridge.CompletionHandler;
import com.dorvaza.helper96156business.jsxtools.location.GaoDeLatLng;
import com.dorvaza.helper96156business.jsxtools.location.LocationUtil;
import com.dorvaza.helper96156business.receiver.TrackReceiver;
import com.dorvaza.helper96156business.service.GatherLocService;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GatherLocUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaiJsApi {
    /**
     * Host-side handler for features the page can't reach itself; the async bridge methods forward
     * to it and wrap what it passes back for the page. Set by casting the host in the constructor.
     */
    private JsxInterface.JSXCallBack jsxCallBack;

    private Context mContext;
    private Activity activity;
    private Fragment fragment;
    /**
     * The one voice prompt player in use; null when nothing is playing. Each play method replaces
     * it, and runnable clears it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * handler and runnable time the voice prompts: a play method posts runnable with a delay to
     * stop its looping player. Only the Activity constructor creates them.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * 请求码
     */
    public static final int REQUEST_CODE = 1000; // 请求码

    /**
     * Receives the asynchronous outcomes of trace start/stop and gather start/stop; each outcome
     * is also shown as a short tip with its error number and message.
     */
    private OnTraceListener traceListener = null;
    /**
     * powerManager, wakeLock and trackReceiver are created lazily by registerReceiver after a
     * successful trace start and reused afterwards.
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private TrackReceiver trackReceiver = null;

    /**
     * The activity must implement JsxInterface.JSXCallBack, or the cast throws ClassCastException.
     * Only this constructor sets activity, handler, runnable and traceListener.
     */
    public CaiJsApi(Activity mContext) {
        this.mContext = mContext;
        activity = mContext;
        jsxCallBack = (JsxInterface.JSXCallBack) mContext;

        // The no-argument Handler binds to the looper of the constructing thread, so the delayed
        // stop runs on that thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Stops and releases the player that is current when the delay runs out. Each play
                // method releases an earlier player through this runnable before replacing it.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        };

        //轨迹服务监听器
        traceListener = new OnTraceListener() {
            /**绑定服务回调接口*/
            @Override
            public void onBindServiceCallback(int errorNo,String message) {
                Tips.instance.tipShort(String.format("onBindServiceCallback, errorNo:%d, message:%s ",errorNo, message));
            }
            /**开启服务回调接口*/
            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                // Error 0 and every number from 10003 upward count as started, so the flag, the
                // persisted key, gathering and the receiver all follow.
                if (errorNo == 0 || 10003 <= errorNo) {
                    // The in-memory flag is what startBaiDuLBSTrace and stopBaiDuLBSTrace read;
                    // the persisted key keeps the same state in trackConf.
                    App.getInstance().isTraceStarted = true;
                    SharedPreferences.Editor editor =  App.getInstance().trackConf.edit();
                    editor.putBoolean("is_trace_started", true);
                    editor.apply();
                    App.getInstance().mClient.startGather(traceListener);
                    // registerReceiver is guarded by an App flag, so repeated start callbacks
                    // register the receiver only once.
                    registerReceiver();
                }
                Tips.instance.tipShort(String.format("onStartTraceCallback, errorNo:%d, message:%s ",errorNo, message));
            }
            /**停止服务回调接口*/
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                // Error 0 or 11004 counts as stopped; both the trace and gather flags and their
                // persisted keys are cleared.
                if (errorNo == 0 || 11004 == errorNo) {
                    App.getInstance().isTraceStarted = false;
                    App.getInstance().isGatherStarted = false;
                    SharedPreferences.Editor editor =  App.getInstance().trackConf.edit();
                    editor.remove("is_trace_started");
                    editor.remove("is_gather_started");
                    editor.apply();
                    App.getInstance().mClient.startGather(traceListener);
                    // Drops the screen and GPS-status receiver that a successful start registered.
                    unregisterPowerReceiver();
                }
                Tips.instance.tipShort(String.format("onStopTraceCallback, errorNo:%d, message:%s ",errorNo, message));
            }
            /**开启采集回调接口*/
            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                // Error 0 or 12003 marks gathering as running; any other number leaves the flag
                // unchanged.
                if (errorNo == 0 || 12003 == errorNo) {
                    App.getInstance().isGatherStarted = true;
                    SharedPreferences.Editor editor =  App.getInstance().trackConf.edit();
                    editor.putBoolean("is_gather_started", true);
                    editor.apply();
                }
                Tips.instance.tipShort(String.format("onStartGatherCallback, errorNo:%d, message:%s ",errorNo, message));
            }
            /**停止采集回调接口*/
            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                // Error 0 or 13003 marks gathering as stopped; any other number leaves the flag
                // unchanged.
                if (errorNo == 0 || 13003 == errorNo) {
                    App.getInstance().isGatherStarted = false;
                    SharedPreferences.Editor editor =  App.getInstance().trackConf.edit();
                    editor.remove("is_gather_started");
                    editor.apply();
                }
                Tips.instance.tipShort(String.format("onStopGatherCallback, errorNo:%d, message:%s ",errorNo, message));
            }
            /**推送回调接口*/
            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
            }
            /**初始化BOS云存储回调接口*/
            @Override
            public void onInitBOSCallback(int errorNo, String message) {
                Tips.instance.tipShort(String.format("onInitBOSCallback, errorNo:%d, message:%s ", errorNo,message));
            }
        };
    }

    /**
     * The fragment must implement JSXCallBack. activity, handler, runnable and traceListener stay
     * null here, so the voice, trace, gather-location, page-launch and storage methods need the
     * Activity constructor.
     */
    public CaiJsApi(Fragment fragment) {
        mContext = fragment.getContext();
        this.fragment = fragment;
        jsxCallBack = (JsxInterface.JSXCallBack) fragment;
    }


    /**
     * The handler completes only when the host passes back the scanned text, wrapped as {"result":
     * text}; msg is not read.
     */
    @JavascriptInterface
    public void scanCode(Object msg, final CompletionHandler<String> handler) {
        Mlog.d("调用了扫一扫页面");
        jsxCallBack.scanCode((url) -> {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("result", url);
            handler.complete(new Gson().toJson(stringMap));
        });

    }

    /**
     * The host's text goes to the page unchanged, with no JSON wrapping; msg is not read.
     */
    @JavascriptInterface
    public void nfcCode(Object msg, final CompletionHandler<String> handler) {
        Mlog.d("调用了NFC识别页面");
        jsxCallBack.nfcCode((msgText) -> {
            handler.complete(msgText);
        });
    }

    /**
     * Like nfcCode, the host's recognition text is passed through as is.
     */
    @JavascriptInterface
    public void ocrIDCardCode(Object msg, final CompletionHandler<String> handler) {
        Mlog.d("调用了OCR识别身份证页面");
        jsxCallBack.ocrIDCardCode((msgText) -> {
            handler.complete(msgText);
        });
    }

    /**
     * Like nfcCode, the host's recognition text is passed through as is.
     */
    @JavascriptInterface
    public void ocrBJCard(Object msg, final CompletionHandler<String> handler) {
        Mlog.d("调用了OCR识别北京通页面");
        jsxCallBack.ocrBJCard((msgText) -> {
            handler.complete(msgText);
        });
    }

    /**
     * Reads buildType, scanWay and result from the JSON text, using "" for any missing key, and
     * hands them to startBuildObjectActivity. The same string is returned whether or not parsing
     * succeeded; on a parse error nothing is started.
     */
    @JavascriptInterface
    public String buildObject(Object msg) {
        Mlog.d("调用了服务对象建档");
        Mlog.d("js 传过来的 json" + msg);
        String scanWay;
        String buildType;
        String result;
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            if (jsonObject.has("buildType")) {
                buildType = jsonObject.getString("buildType");
            } else {
                buildType = "";
            }
            if (jsonObject.has("scanWay")) {
                scanWay = jsonObject.getString("scanWay");
            } else {
                scanWay = "";
            }
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            } else {
                result = "";
            }
            startBuildObjectActivity(activity, buildType, scanWay, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "调用成功";
    }

    /**
     * Opens ObjectBookBuildingActivity with buildType, type_id and type_name as extras, each ""
     * when its key is absent. Unlike buildObject, no age or card check runs and the current
     * activity is not finished.
     */
    @JavascriptInterface
    public String buildObjectWithNoArgs(Object msg) {
        Mlog.d("调用了服务对象建档");
        Mlog.d("js 传过来的 json" + msg);
        String buildType;
        String typeId;
        String typeName;
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            if (jsonObject.has("buildType")) {
                buildType = jsonObject.getString("buildType");
            } else {
                buildType = "";
            }
            if (jsonObject.has("type_id")) {
                typeId = jsonObject.getString("type_id");
            } else {
                typeId = "";
            }
            if (jsonObject.has("type_name")) {
                typeName = jsonObject.getString("type_name");
            } else {
                typeName = "";
            }
            Intent intent = new Intent(mContext, ObjectBookBuildingActivity.class);
            intent.putExtra("jiandang_type", buildType);//建档类型
            intent.putExtra("type_id", typeId);//服务id
            intent.putExtra("type_name", typeName);//服务名称
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "调用成功";
    }

    /**
     * scanWay picks the path: "1" or "4" treat result as an ID card number and check the age
     * before the server lookup, "2" or "3" treat it as a card number and open the detail page
     * directly, and any other value, including "", does nothing.
     */
    private void startBuildObjectActivity(Activity activity, String buildType, String scanWay, String result) {
        if (scanWay.equals("1") || scanWay.equals("4")) {
            // 身份证号第7到10位为出生年份
            int year = Integer.valueOf(result.substring(6, 10));
            Calendar calendar = Calendar.getInstance();
            int thisYear = calendar.get(Calendar.YEAR);
            // Only years are compared, using characters 6 to 9 of result. A birth year 60 below
            // the current year runs getIdCardState2; 59 below shows the tip, OK finishes the
            // activity and Cancel leaves it open. A shorter or non-numeric result throws, and
            // buildObject catches only JSONException.
            if (thisYear - year < 60) {
                DialogUtil.showTipDialog(activity, activity.getResources().getString(R.string.age_tip), false, new DialogCallback() {
                    @Override
                    public void onOk() {
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                getIdCardState2(activity, result, buildType);
            }
        } else if (scanWay.equals("2") || scanWay.equals("3")) {
            // The card path skips the age check and both server lookups, and finishes the current
            // activity after starting the detail page.
            Intent intent = new Intent(activity, FuwuduixiangDetailActivity.class);
            intent.putExtra("tong_card_no", result);//北京通卡号
            intent.putExtra("jiandang_type", buildType);//建档类型
            activity.startActivity(intent);
            activity.finish();
        }

    }

    /**
     * 百度地图定位
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getBDLoc(Object msg, final CompletionHandler<String> handler) {
        // Returns whatever location string the host supplies, unchanged; msg is not read.
        Mlog.d("调用了百度地图定位");
        jsxCallBack.getBDLoc((latlng) -> {
            handler.complete(latlng);
        });
    }


    /**
     * Each play method follows one order: cancel the pending stop, run it now to release any
     * player still going, then create, loop and start the new clip and schedule its stop. Without
     * removeCallbacks, an older delayed stop could cut the new clip short. This clip loops for
     * 10000 ms.
     */
    @JavascriptInterface
    public String playReductionVoice(Object msg) {
        Mlog.d("调用了服务对象建档");
        Mlog.d("js 传过来的 json" + msg);

        handler.removeCallbacks(runnable);
        runnable.run();
        mediaPlayer = MediaPlayer.create(activity, R.raw.jianmian);
        mediaPlayer.setLooping(true);// 设置为循环播放
        mediaPlayer.start();    //开始播放
        handler.postDelayed(runnable, 10000);

        return "调用成功";
    }


    /**
     * Same sequence as playReductionVoice, but this clip loops for 3000 ms before being stopped
     * and released.
     */
    @JavascriptInterface
    public String playBasicObjectVoice(Object msg) {
        Mlog.d("调用了播放基本养老对象语音");
        Mlog.d("js 传过来的 json" + msg);

        handler.removeCallbacks(runnable);
        runnable.run();
        mediaPlayer = MediaPlayer.create(activity, R.raw.basicobject);
        mediaPlayer.setLooping(true);// 设置为循环播放
        mediaPlayer.start();    //开始播放
        handler.postDelayed(runnable, 3000);

        return "调用成功";
    }


    /**
     * Same sequence as playReductionVoice, but this clip loops for 5000 ms before being stopped
     * and released.
     */
    @JavascriptInterface
    public String playNotBasicObjectVoice(Object msg) {
        Mlog.d("调用了播放非基本养老对象语音");
        Mlog.d("js 传过来的 json" + msg);

        handler.removeCallbacks(runnable);
        runnable.run();
        mediaPlayer = MediaPlayer.create(activity, R.raw.notbasicobject);
        mediaPlayer.setLooping(true);// 设置为循环播放
        mediaPlayer.start();    //开始播放
        handler.postDelayed(runnable, 5000);

        return "调用成功";
    }


    @JavascriptInterface
    public String startMealAssistanceActivity(Object msg) {
        // Opens ServiceTypeSecondActivity preset to the GlobalData YLZC service type and name,
        // then finishes the activity hosting the page.
        Mlog.d("调用了启动养老助餐页面");
        Mlog.d("js 传过来的 json" + msg);
        Intent intent = new Intent(activity, ServiceTypeSecondActivity.class);
        intent.putExtra(GlobalData.SERVICE_TYPE, GlobalData.SERVICE_TYPE_YLZC);
        intent.putExtra(GlobalData.SERVICE_TYPE_NAME, GlobalData.SERVICE_TYPE_YLZC_NAME);
        activity.startActivity(intent);
        activity.finish();
        return "调用成功";
    }


    /**
     * Start flow: check permissions, return "调用失败" when App has no trace client, only toast when
     * the trace is already running, otherwise ask the client to start. The outcome arrives later
     * in traceListener. Every other path, including a permission request, returns "调用成功".
     */
    @JavascriptInterface
    public String startBaiDuLBSTrace(Object data) {
        Mlog.d("调用了开启百度鹰眼服务");
        Mlog.d("js 传过来的 json" + data);

        List<String> permissionList = new ArrayList<>();
        // requestPermissions is asynchronous, and the same list is passed to the second check,
        // which only appends. Once the first check has added anything, the second also reports
        // true, so the trace starts only if every permission was already granted at call time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && isNeedRequestPermissions(permissionList)) {
            activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                    0);
        }
        if (!isNeedRequestPermissions(permissionList)) {
            if (App.getInstance().mClient == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.privacy_policy_desc), Toast.LENGTH_LONG).show();
                return "调用失败";
            } else {
                if (App.getInstance().isTraceStarted) {
                    Toast.makeText(activity, "服务已开启", Toast.LENGTH_LONG).show();
                } else {
                    App.getInstance().mClient.startTrace(App.getInstance().mTrace, traceListener);
                }
            }
        }

        return "调用成功";
    }


    /**
     * Mirrors startBaiDuLBSTrace. stopTrace is called only while App's flag says the trace is
     * running, and its outcome arrives in onStopTraceCallback.
     */
    @JavascriptInterface
    public String stopBaiDuLBSTrace(Object data) {
        Mlog.d("调用了停止百度鹰眼服务");
        Mlog.d("js 传过来的 json" + data);

        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && isNeedRequestPermissions(permissionList)) {
            activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                    0);
        }
        if (!isNeedRequestPermissions(permissionList)) {
            if (App.getInstance().mClient == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.privacy_policy_desc), Toast.LENGTH_LONG).show();
                return "调用失败";
            } else {
                if (App.getInstance().isTraceStarted) {
                    App.getInstance().mClient.stopTrace(App.getInstance().mTrace, traceListener);
                } else {
                    Toast.makeText(activity, "鹰眼服务未开启，请先打开鹰眼夫妇", Toast.LENGTH_LONG).show();
                }
            }
        }
        return "调用成功";
    }

    /**
     * service_id is required: an empty or missing id shows a toast and returns the failure text
     * before any permission check. The SPUtils flag startGatherLoc decides between starting the
     * service and recording another id.
     */
    @JavascriptInterface
    public String startGatherLoc(Object data) {
        Mlog.d("调用了开启百度坐标采集服务");
        Mlog.d("js 传过来的 json" + data);

        String serviceId = "";

        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(data));
            if (jsonObject.has("service_id")) {
                serviceId = jsonObject.getString("service_id");
            }
            if (TextUtils.isEmpty(serviceId)) {
                Toast.makeText(activity, "服务id为空，开启百度坐标采集服务失败", Toast.LENGTH_LONG).show();
                return "开启百度坐标采集服务失败";
            }

            List<String> permissionList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isNeedRequestPermissions(permissionList)) {
                activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                        0);
            }

            if (!isNeedRequestPermissions(permissionList)) {
                boolean needStopGatherLoc = SPUtils.getInstance().getBoolean("startGatherLoc", false);
                // First start: the id list is reset to this one id, the service starts with
                // GlobalData.GATHER_INTERVAL, and the two SPUtils flags are set opposite to each
                // other for stopGatherLoc to read.
                if (!needStopGatherLoc) {
                    SPUtils.getInstance().put("serviceIds", serviceId);
                    GatherLocUtil.startGatherLocService(activity, GlobalData.GATHER_INTERVAL, GatherLocService.class, "com.dorvaza.helper96156business.service.GatherLocService");//开启定位服务
                    SPUtils.getInstance().put("startGatherLoc", true);
                    SPUtils.getInstance().put("stopGatherLoc", false);
                } else {
                    // If the service is already running, this id is appended to the stored list.
                    String serviceIds = SPUtils.getInstance().getString("serviceIds");
                    // Example: stored "a" with id "b" gives "a,b", and an empty stored list gives
                    // just "b". Ids are not deduplicated, so the same id sent twice is stored
                    // twice.
                    SPUtils.getInstance().put("serviceIds", TextUtils.isEmpty(serviceIds) ? serviceId : serviceIds + "," + serviceId);
                }

            }
        } catch (JSONException e) {
            // A malformed argument is only logged, and the success text below is still returned.
            e.printStackTrace();
        }
        return "调用开启百度坐标采集服务成功";
    }


    /**
     * Two modes: needStopGatherLoc true stops the whole service and clears the id list whatever
     * service_id is; otherwise service_id is required and only that id is removed from the list
     * while the service keeps running.
     */
    @JavascriptInterface
    public String stopGatherLoc(Object data) {
        Mlog.d("调用了关闭百度坐标采集服务");
        Mlog.d("js 传过来的 json" + data);

        String serviceId;
        boolean needStopGatherLoc;

        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(data));
            if (jsonObject.has("service_id")) {
                serviceId = jsonObject.getString("service_id");
            } else {
                serviceId = "";
            }
            if (jsonObject.has("needStopGatherLoc")) {
                needStopGatherLoc = jsonObject.getBoolean("needStopGatherLoc");
            } else {
                needStopGatherLoc = false;
            }
            if (!needStopGatherLoc) {
                if (TextUtils.isEmpty(serviceId)) {
                    Toast.makeText(activity, "服务id为空，结束定位服务失败", Toast.LENGTH_LONG).show();
                    return "结束定位服务失败";
                }
            }

            List<String> permissionList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isNeedRequestPermissions(permissionList)) {
                activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                        0);
            }

            if (!isNeedRequestPermissions(permissionList)) {
                // The stopGatherLoc flag makes a full stop run once: while the flag is set, a
                // further full-stop request only logs.
                boolean stopGatherLoc = SPUtils.getInstance().getBoolean("stopGatherLoc", false);
                if (needStopGatherLoc) {
                    if (!stopGatherLoc) {
                        SPUtils.getInstance().put("serviceIds", "");
                        GatherLocUtil.stopGatherLocService(activity, GatherLocService.class, "com.dorvaza.helper96156business.service.GatherLocService");//关闭定位服务
                        SPUtils.getInstance().put("stopGatherLoc", true);
                        SPUtils.getInstance().put("startGatherLoc", false);
                        Log.d("关闭百度坐标采集服务", "关闭百度坐标采集服务成功");
                    } else {
                        Log.d("关闭百度坐标采集服务", "百度坐标采集服务已关闭");
                    }
                } else {
                    // Example: list "a,b,c" and id "a" give index 0, which takes the last element
                    // "c"; the array is cut to ["c","b"] and "c,b" is stored, so order is not
                    // kept. With duplicates the loop keeps the last match, so one occurrence is
                    // removed per call. An id not in the list leaves it unchanged.
                    String serviceIds = SPUtils.getInstance().getString("serviceIds");
                    String[] serviceIdArray = serviceIds.split(",");
                    int tempIndex = -1;
                    for (int i = 0; i < serviceIdArray.length; i++) {

                        if (serviceIdArray[i].equals(serviceId)) {
                            tempIndex = i;
                        }
                    }

                    if (tempIndex != -1) {
                        serviceIdArray[tempIndex] = serviceIdArray[serviceIdArray.length - 1];
                        serviceIdArray = Arrays.copyOf(serviceIdArray, serviceIdArray.length - 1);
                        serviceIds = "";
                        for (int i = 0; i < serviceIdArray.length; i++) {
                            serviceIds = serviceIds + serviceIdArray[i] + ",";
                        }
                        // Drops the trailing comma. When the only id is removed, the joined string
                        // is "" and is stored as is; this path does not stop the service.
                        if (serviceIds.length() > 0) {
                            serviceIds = serviceIds.substring(0, serviceIds.length() - 1);
                        }
                        SPUtils.getInstance().put("serviceIds", serviceIds);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "结束定位服务调用成功";
    }


    @JavascriptInterface
    public String startECMonitorMainActivity(Object msg) {
        // Opens ECMonitorMainActivity and finishes the activity hosting the page; msg is only
        // logged.
        Mlog.d("调用了启动服务过程管理页面");
        Mlog.d("js 传过来的 json" + msg);
        Intent intent = new Intent(activity, ECMonitorMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
        return "调用成功";
    }

    /**
     * 拍照
     *
     * @param msg
     * @param handler 拍照得到的照片
     */
    @JavascriptInterface
    public void takePhoto(Object msg, final CompletionHandler<String> handler) {
        // 调用相机接口返回照片路径
        Mlog.d("调用了相机接口");
        // The callback is registered before the camera starts, so it is in place when the host
        // delivers the images. Only the first image's path is sent, as {"tempImagePath": path}; a
        // null or empty list leaves the page's handler uncompleted.
        jsxCallBack.setImagePathIF((imagePathList) -> {
            if (imagePathList != null && imagePathList.size() > 0) {
                ImageItem imageItem = imagePathList.remove(0);
                String path = imageItem.path;
                // 返回图片的临时路径
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("tempImagePath", path);
                Mlog.d("调用了相机接口 " + new Gson().toJson(stringMap));
                handler.complete(new Gson().toJson(stringMap));
            }
        });

        // 启动相机
        if (fragment != null) {
            // The camera is launched from the fragment when this bridge was built for one,
            // otherwise from the activity, with REQUEST_CODE in both cases.
            ImagePicker.picker().cameraPick(fragment, REQUEST_CODE);
        } else {
            ImagePicker.picker().cameraPick(activity, REQUEST_CODE);
        }
    }

    /**
     * 从相册选择图片
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void chooseImage(Object msg, final CompletionHandler<String> handler) {
        // count, default 9, caps the multi-select picker. Every picked path is returned in order
        // as {"tempFilePaths": [...]}; a null or empty list completes nothing. Any exception,
        // including malformed JSON, is swallowed, and the page's handler then never completes.
        Mlog.d("调用了相册接口：" + msg);
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            int count = 9;
            if (jsonObject.has("count")) {
                count = jsonObject.getInt("count");
            }
            jsxCallBack.setImagePathIF((imagePathList -> {
                if (imagePathList != null && imagePathList.size() > 0) {
                    // 返回图片的临时路径
                    JsonArray jsonArray = new JsonArray();
                    for (ImageItem imageItem : imagePathList
                    ) {
                        String tempImagePath = imageItem.path;
                        jsonArray.add(tempImagePath);
                    }
                    JsonObject resultJSON = new JsonObject();
                    resultJSON.add("tempFilePaths", jsonArray);

                    Mlog.d("调用了相册接口 " + new Gson().toJson(resultJSON));
                    handler.complete(new Gson().toJson(resultJSON));
                }
            }));
            // 调用相册选择照片
            if (fragment == null) {
                ImagePicker.picker().enableMultiMode(count).showCamera(true).pick(activity, REQUEST_CODE);
            } else {
                ImagePicker.picker().enableMultiMode(count).showCamera(true).pick(fragment, REQUEST_CODE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 上传文件
     *
     * @param msg
     */
    @JavascriptInterface
    public void uploadFile(Object msg, CompletionHandler<String> handler) {
        // msg goes to the host as is. The result is wrapped as {"code": 0, "data": result} on
        // success and with code -1 on failure; progress reports are ignored.
        Mlog.d("调用了上传文件");
        Mlog.d("js 传过来的 json" + msg);
        jsxCallBack.uploadFile(msg, new JsxInterface.UploadFileIF() {

            @Override
            public void getResult(boolean isSuccess, String result) {
                JsonObject jsonObject = new JsonObject();
                if (isSuccess) {
                    jsonObject.addProperty("code", 0);
                    jsonObject.addProperty("data", result);
                    String jsonStr = new Gson().toJson(jsonObject);
                    Mlog.d("文件上传返回：" + jsonStr);
                    handler.complete(jsonStr);
                } else {
                    jsonObject.addProperty("code", -1);
                    jsonObject.addProperty("data", result);
                    String jsonStr = new Gson().toJson(jsonObject);
                    Mlog.d("文件上传返回：" + jsonStr);
                    handler.complete(jsonStr);
                }
            }

            @Override
            public void getProgressData(int progressData) {

            }
        });
    }


    /**
     * 分享到短信
     *
     * @param msg
     */
    @JavascriptInterface
    public String sharedSms(Object msg) {
        // A missing msg_content or number becomes "", and the compose screen still opens without a
        // recipient. A parse error is only logged.
        Mlog.d("调用了分享到短信");
        Mlog.d("js 传过来的 json" + msg);

        String msgContent;
        String number;
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            if (jsonObject.has("msg_content")) {
                msgContent = jsonObject.getString("msg_content");
            } else {
                msgContent = "";
            }
            if (jsonObject.has("number")) {
                number = jsonObject.getString("number");
            } else {
                number = "";
            }
            sendSmsWithBody(mContext, number, msgContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "调用成功";
    }

    /**
     * 发送短信
     *
     * @param context
     * @param number
     * @param msg
     */
    private void sendSmsWithBody(Context context, String number, String msg) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app's compose screen with the number
        // and sms_body filled in; this code does not send the message itself.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + number));
        smsIntent.putExtra("sms_body", msg);// 短信的内容
        context.startActivity(smsIntent);
    }

    @JavascriptInterface
    public String makeCalls(Object msg) {
        // A missing phoneNum becomes "", which the private overload ignores without any message.
        Mlog.d("调用了拨打电话");
        Mlog.d("js 传过来的 json" + msg);
        String phoneNum;
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            if (jsonObject.has("phoneNum")) {
                phoneNum = jsonObject.getString("phoneNum");
            } else {
                phoneNum = "";
            }
            makeCalls(mContext, phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "调用成功";
    }

    /**
     * 拨打电话
     *
     * @param context
     * @param number
     */
    private void makeCalls(Context context, String number) {
        // ACTION_DIAL only fills the number into the dialer, so no call permission is involved.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        if (TextUtils.isEmpty(number)) return;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 行为采集-事件追踪
     *
     * @param msg
     */
    @JavascriptInterface
    public void onAction(Object msg) {
        // Only logs the payload; nothing is collected or sent.
        Mlog.d("调用了行为采集-事件追踪");
        Mlog.d("js 传过来的 json" + msg);
    }

    /**
     * 行为采集-页面追踪
     *
     * @param msg
     */
    @JavascriptInterface
    public void onPageStart(Object msg) {
        // Only logs the payload; nothing is collected or sent.
        Mlog.d("调用了行为采集-页面追踪");
        Mlog.d("js 传过来的 json" + msg);
    }

    @JavascriptInterface
    public String closeWindow(Object msg) {
        Mlog.d("调用了关闭窗口");
        Mlog.d("js 传过来的 json" + msg);
        // activity is null when the bridge was built from a fragment, so then nothing closes,
        // though the success text is still returned.
        if (activity != null) {
            activity.finish();
        }
        return "调用成功";
    }


    @JavascriptInterface
    public void onBack(Object msg) {
        Mlog.d("捕获Back键");
        jsxCallBack.onBack(true);
    }

    @JavascriptInterface
    public void stopOnBack(Object msg) {
        Mlog.d("调用了 停止捕获Back键监听");
        jsxCallBack.onBack(false);
    }

    @JavascriptInterface
    public void refreshPage(Object msg) {
        Mlog.d("调用了 重新加载页面");
        jsxCallBack.refreshPage();
    }

    /**
     * 打开文件
     */
    @JavascriptInterface
    public void downloadFile(Object msg) {
        // Opens filePath with ACTION_VIEW for another app to handle. A missing key or bad JSON
        // leaves the path "" and shows the empty-path toast.
        Mlog.d("downloadFile");
        String filePath = "";
        try {
            JSONObject json = new JSONObject(msg.toString());
            filePath = json.getString("filePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(mContext.getApplicationContext(), "文件路径为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        Mlog.d("文件路径========" + filePath);
        Uri uri = Uri.parse(filePath);
        String scheme = uri.getScheme();
        // Only http and https pass; file:, content:, any other scheme, or none at all (getScheme
        // gives null) gets the invalid-path toast.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            Toast.makeText(mContext.getApplicationContext(), "文件路径无效！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // CATEGORY_BROWSABLE plus clearing the component and selector keep the intent implicit, so
        // the system resolves it among browsable handlers.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        mContext.startActivity(intent);
    }

    /**
     * 添加系统联系人
     */
    @JavascriptInterface
    public void addContact(Object msg) {
        Mlog.d("添加系统联系人" + msg);
        // name and phoneNumber are both required: a missing key throws, is only logged, and no
        // contact screen opens. They are passed on as the name and phone extras.
        try {
            JSONObject json = new JSONObject(msg.toString());
            String name = json.getString("name");
            String phoneNumber = json.getString("phoneNumber");
            // 添加联系人
            Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            intent.putExtra("name", name);
            intent.putExtra("phone", phoneNumber);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据
     */
    @JavascriptInterface
    public boolean saveJsonStr(Object msg) {
        // msg must be a JSON object with string key and value; a non-string value fails the String
        // cast, and nothing here catches it. The pair is stored through ACache on the application
        // context, and true is returned.
        Mlog.d("保存数据：" + msg);
        Gson gson = new Gson();
        Map map = gson.fromJson(String.valueOf(msg), Map.class);
        ACache aCache = ACache.get(activity.getApplicationContext());
        aCache.put((String) map.get("key"), (String) map.get("value"));
        return true;
    }

    /**
     * 获取数据
     */
    @JavascriptInterface
    public String getJsonStr(Object msg) {
        // Unlike saveJsonStr, msg here is the bare key, not JSON; the page reads back what
        // saveJsonStr stored under that key.
        ACache aCache = ACache.get(activity.getApplicationContext());
        String values = aCache.getAsString(String.valueOf(msg));
        Mlog.d("获取数据：" + msg + "+" + values);
        return values;
    }

    /**
     * 删除数据
     */
    @JavascriptInterface
    public void removeJsonStr(Object msg) {
        Mlog.d("删除数据：" + msg);
        // Also takes the bare key rather than JSON, matching getJsonStr.
        ACache aCache = ACache.get(activity.getApplicationContext());
        aCache.remove(String.valueOf(msg));
    }


    /**
     * Adapts one LocationUtil result for a single getLocation call: type picks the coordinate
     * system, and handler receives the JSON.
     */
    private class LocationCallBack implements LocationUtil.OnLocationFinish {

        private String type;
        private CompletionHandler<String> handler;
        private GaoDeLatLng gaoDeLatLng;

        public LocationCallBack(String type, CompletionHandler<String> handler) {
            this.type = type;
            this.handler = handler;
            gaoDeLatLng = new GaoDeLatLng();
        }

        @Override
        public void onFinish(AMapLocation aMapLocation, String province, String city, String district, String street) {
            if (aMapLocation == null) {
                Mlog.d("未获取到定位权限");
                // A null location completes with the plain text "null-null" rather than JSON.
                handler.complete("null-null");
            } else {
                Map<String, Object> returnMap = new HashMap<>();
                // 返回地址
                returnMap.put("address", aMapLocation.getAddress());
                double latitude;
                double longitude;
                // "gps" and "baidu" convert the AMap coordinates through GaoDeLatLng, each
                // returning [latitude, longitude]; any other type, including "gaode" and "",
                // passes the AMap values through.
                switch (type) {
                    case "gps":
                        double[] gpsDate = gaoDeLatLng.GDToGPS(activity, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        latitude = gpsDate[0];
                        longitude = gpsDate[1];
                        returnMap.put("latitude", latitude);
                        returnMap.put("longitude", longitude);
                        break;
                    case "baidu":
                        double[] baiduDate = gaoDeLatLng.GDToBaiDu(activity, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        latitude = baiduDate[0];
                        longitude = baiduDate[1];
                        returnMap.put("latitude", latitude);
                        returnMap.put("longitude", longitude);
                        break;
                    default:
                        // 经纬度
                        returnMap.put("latitude", aMapLocation.getLatitude());
                        // 经纬度
                        returnMap.put("longitude", aMapLocation.getLongitude());
                        break;
                }
                // 速度
                returnMap.put("speed", aMapLocation.getSpeed());
                // 位置的精确度
                returnMap.put("accuracy", aMapLocation.getAccuracy());
                // 海拔高度
                returnMap.put("altitude", aMapLocation.getAltitude());

                // address, speed, accuracy and altitude come straight from the AMap result
                // whatever the type.
                Mlog.d(new Gson().toJson(returnMap));
                handler.complete(new Gson().toJson(returnMap));
            }
        }
    }


    /**
     * 获取定位信息 异步API
     *
     * @param msg     传入参数
     * @param handler 返回结果
     */
    @JavascriptInterface
    public void getLocation(Object msg, CompletionHandler<String> handler) {
        // Defaults are high accuracy true, timeOut 0 and type "". msg must be JSON; otherwise the
        // handler gets a hint text instead of a location.
        Mlog.d("获取定位信息 异步API" + msg);
        try {
            JSONObject object = new JSONObject(String.valueOf(msg));
            // 是否高精度定位，非高精度GPS定位
            boolean isHighAccuracy = true;// 默认高精度
            if (object.has("isHighAccuracy")) {
                isHighAccuracy = object.getBoolean("isHighAccuracy");
            }
            // 超时时间
            long timeOut = 0;
            if (object.has("timeOut")) {
                timeOut = object.getLong("timeOut");
            }
            // 坐标类型
            String type = "";
            if (object.has("type")) {
                // gps|baidu|gaode
                type = object.getString("type");
            }

            // The options go into the LocationUtil constructor and the listener is attached
            // afterwards; LocationCallBack.onFinish is what completes the handler.
            LocationUtil locationUtil = new LocationUtil(mContext, activity, isHighAccuracy, timeOut);
            locationUtil.setLocationListener(new LocationCallBack(type, handler));
        } catch (JSONException e) {
            handler.complete("请确认参数是否正确（例：{\"isHighAccuracy\":true,\"timeOut\":3000}）");
            e.printStackTrace();
        }
    }


    /**
     * First lookup of the ID card flow, posting the number as sfzh. An empty bjtcard in the reply
     * opens FuwuDuixiangIdcardDetailActivity, and a non-empty one chains to getTongCardState2.
     * Screen changes are wrapped in runOnUiThread so they run on the UI thread whatever thread
     * HttpTools calls back on.
     */
    private void getIdCardState2(final Activity activity, final String idCardNo, final String buildType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("sfzh", idCardNo);
        HttpTools.post(activity, HttpUrls.QUERY_IDCARD_STATE_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                String bjtStr = "";
                // A null reply or one of 5 characters or fewer is not parsed and counts as having
                // no bjtcard.
                if (result != null && result.length() > 5) {
                    JSONObject json = JsonUtil.transStringToJsonobject(result);
                    if (json.has("bjtcard")) {
                        bjtStr = JsonUtil.getStringFromJson(json, "bjtcard");
                    }
                }

                if (TextUtils.isEmpty(bjtStr)) {
                    // 身份证未绑定北京通，跳转到身份证建档页
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, FuwuDuixiangIdcardDetailActivity.class);
                            intent.putExtra("id_card_no", idCardNo);
                            intent.putExtra("jiandang_type", buildType);
                            activity.startActivity(intent);
                            activity.finish();

                        }
                    });
                } else {
                    // 身份证已绑定北京通，查询卡号状态
                    String finalBjtStr = bjtStr;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTongCardState2(activity, finalBjtStr, idCardNo, buildType);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure texts are compared with GlobalData constants: the not-exist text
                        // also leads to the ID card page, the not-valid and died texts only show a
                        // tip, and any other text is shown after a generic prefix.
                        if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(errMsg)) {

                            // 身份证未绑定北京通,则跳转到身份证建档页
                            Intent intent = new Intent(activity, FuwuDuixiangIdcardDetailActivity.class);
                            intent.putExtra("id_card_no", idCardNo);
                            intent.putExtra("jiandang_type", buildType);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(errMsg)) {
                            Tips.instance.tipShort("该服务对象的北京通卡无效或已经被注销");

                        } else if (GlobalData.TONGCARD_STATE_DIED.equals(errMsg)) {
                            Tips.instance.tipShort("该服务对象的北京通卡处于无效状态,无法建档");
                        } else {
                            Tips.instance.tipShort("获取北京通卡状态失败," + errMsg);
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                // Unlike the other branches, this tip is not wrapped in runOnUiThread.
                Tips.instance.tipShort("获取服务对象信息失败,请检查您的网络");
            }
        });


    }

    /**
     * Second lookup, posting the card number as bjtCard. On success both branches open
     * FuwuduixiangDetailActivity with the same extras whatever msg is; failures are handled the
     * same way as in getIdCardState2.
     */
    private void getTongCardState2(final Activity activity, final String tongCard, final String idCardNo, final String buildType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("bjtCard", tongCard);
        HttpTools.post(activity, HttpUrls.QUERY_TONGCARD_STATE_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(msg)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, FuwuduixiangDetailActivity.class);
                            intent.putExtra("tong_card_no", tongCard);//北京通卡号
                            intent.putExtra("jiandang_type", buildType);//建档类型
                            activity.startActivity(intent);
                            activity.finish();

                        }
                    });

                } else {
                    // 北京通卡有效，跳转到北京通卡详情页面
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, FuwuduixiangDetailActivity.class);
                            intent.putExtra("tong_card_no", tongCard);//北京通卡号
                            intent.putExtra("jiandang_type", buildType);//建档类型
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }
            }


            @Override
            public void onFailed(int errCode, String errMsg) {
                activity.runOnUiThread(() -> {
                    if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(errMsg)) {

                        // 身份证未绑定北京通,则跳转到身份证建档页
                        Intent intent = new Intent(activity, FuwuDuixiangIdcardDetailActivity.class);
                        intent.putExtra("id_card_no", idCardNo);
                        intent.putExtra("jiandang_type", buildType);
                        activity.startActivity(intent);
                        activity.finish();
                    } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(errMsg)) {
                        Tips.instance.tipShort("该服务对象的北京通卡无效或已经被注销");

                    } else if (GlobalData.TONGCARD_STATE_DIED.equals(errMsg)) {
                        Tips.instance.tipShort("该服务对象的北京通卡处于无效状态,无法建档");
                    } else {
                        Tips.instance.tipShort("获取北京通卡状态失败," + errMsg);
                    }

                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }

    /**
     * The App flag limits registration to once per process across instances. The partial wake
     * lock, tagged "track upload", is created once and handed to TrackReceiver; the filter covers
     * screen off, screen on, user present and the trace library's GPS status action.
     */
    private void registerReceiver() {
        if (App.getInstance().isRegisterReceiver) {
            return;
        }

        if (wakeLock == null) {
            if (powerManager == null) {
                powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }
        if (trackReceiver == null) {
            trackReceiver = new TrackReceiver(wakeLock);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        // Registered on the application context, so the receiver is not tied to this activity's
        // lifetime.
        App.getInstance().registerReceiver(trackReceiver, filter);
        App.getInstance().isRegisterReceiver =  true;
    }

    private void unregisterPowerReceiver() {
        // Does nothing while the App flag is clear, so an unmatched stop is harmless.
        if (!App.getInstance().isRegisterReceiver) {
            return;
        }

        if (trackReceiver != null) {
            App.getInstance().unregisterReceiver(trackReceiver);
        }
        App.getInstance().isRegisterReceiver = false;
    }

    /**
     * 判定是否需要申请权限
     */
    private boolean isNeedRequestPermissions(List<String> permissionList) {

        // Appends each missing permission to the caller's list and reports whether the list is now
        // non-empty, counting anything already in it. FOREGROUND_SERVICE is checked only from
        // Android P upward.
        addPermission(permissionList, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            addPermission(permissionList, Manifest.permission.FOREGROUND_SERVICE);
        }
        return permissionList.size() > 0;
    }

    private void addPermission(List<String> permissionList, String permission) {
        // Below M there are no runtime checks, so nothing is added and every caller sees no need
        // to ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
        }
    }
}
