/*
 * Runs a phone visit to one person: it loads their unresolved issues, records a service start with
 * the device location, places the call, and reports when the call ends. onCreate reads the intent,
 * starts a call-state listener and a Baidu location client, builds the views, and then requests
 * the unresolved issues. The response fills `lists` and posts a message to `handler`, which
 * updates the views and calls selectDialog. The location callback keeps `lat`, `lon` and `address`
 * current. startService replaces `serviceId`. The call-state listener sets `callEndTime` on
 * hang-up and stores it under the preference key "time", which callEnd and callEnd2 clear.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.PhoneVisitQuestionListAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneTanFangQuestionReadActivity extends Activity implements View.OnClickListener{

    /**
     * Request code used with the ACTION_CALL intent that startService launches.
     */
    private final int REQUEST_CODE_CALL = 1;
    private LinearLayout backLL;
    private TextView titleTV;
    private TextView timeTv;

    private TextView oldQuestionTv;
    private TextView callTv;

    private ListView questionLv;
    private PhoneVisitQuestionListAdapter mAdapter;
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    /**
     * Unresolved issues parsed from the server. getUnSolveProblem only appends to it, and it runs
     * once from onCreate. The follow-up screens are chosen by whether it has at least one entry.
     */
    private ArrayList<VisitUnSolveBean> lists = new ArrayList<>();
    /**
     * Created and started in initData and stopped in onDestroy. Fixes are delivered to
     * `myListener`.
     */
    private LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();

    //前一界面传递过来的探访对象
    PersonInfoBean objectBean = null;
    //百度的微坐标纬度和经度
    double lon = 0.0;
    /**
     * Both coordinates stay 0.0 until the first location fix arrives. startService refuses to
     * start a service while they are still at that value.
     */
    double lat = 0.0;
    //地图解析出的地址
    String address;
    //当前已经开始了服务
    private boolean isServicing = false;
    //当前是从服务开始过来的
    boolean isStartService = false;//当前开启了一个从选择人员界面过来的服务
    //服务id
    String serviceId;
    //服务类型id
    String serviceTypeId;
    //服务区域id
    String countyId;
    //服务人员身份证
    String memberIdCard;
    //服务人员姓名
    String memberName;
    //服务人员性别
    String memberSex;
    //电话结束时间
    private String callEndTime = null;
    //是否是从正在服务中的列表进来的点击事件，可能是，也可能不是
    private boolean isFromServicing = false;
    //上次电话时间
    private String lastPhoneTime = "";
    /**
     * Built while the activity is constructed, so messages are handled on the main looper. `what`
     * 1 means issues were returned and 2 means none were. Both branches end in selectDialog, so
     * the dialog appears only after the issue request succeeds.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){//有未解决问题
                // `lastPhoneTime` was set from the time argument of the success callback before
                // the message was posted.
                timeTv.setText("上次电话探访时间："+lastPhoneTime);
                // Hands the already-filled `lists` to the adapter. `mAdapter` exists by now
                // because initView runs before the request is sent.
                mAdapter.addDatas(lists);
                selectDialog();
            }else if(msg.what == 2){
                timeTv.setText("上次电话探访时间："+lastPhoneTime);
                oldQuestionTv.setText("未解决问题：无");
                selectDialog();
            }
        }
    };

    /**
     * Static reference to the latest instance, assigned in initData.
     */
    public static PhoneTanFangQuestionReadActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_tanfang_questionlist);
        // The order matters. getData must fill `objectBean` first because initView and the request
        // read it. initView must run before getUnSolveProblem because the handler writes to
        // `timeTv`, `oldQuestionTv` and `mAdapter`.
        getData();
        initData();
        initView();
        getUnSolveProblem();
    }

    private void getData() {
        serviceId = getIntent().getStringExtra("serviceId");
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        memberIdCard = getIntent().getStringExtra("member_id_card");
        memberName = getIntent().getStringExtra("member_name");
        memberSex = getIntent().getStringExtra("member_sex");
        // The caller must supply this extra. The log below, initView and most later methods
        // dereference `objectBean` without a null check.
        objectBean = (PersonInfoBean) getIntent().getSerializableExtra(GlobalData.TANFANG_OBJECT);

        // Each flag defaults to false when the extra is absent. `isServicing` drives selectDialog
        // and the hang-up handling, and `isFromServicing` makes the listener skip one idle event.
        isStartService = getIntent().getBooleanExtra("isStartService",false);
        isServicing = getIntent().getBooleanExtra("isServicing",false);
        isFromServicing = getIntent().getBooleanExtra("isFromServicing",false);

        Log.e("tanfang","服务id:"+serviceId+" 服务类型:"+serviceTypeId+" 申报区id: "+countyId+"\n" +
                "服务对象id: "+objectBean.getId()+" 服务对象身份证号:"+objectBean.getIdcard()+" 服务对象座机号:"+objectBean.getVisitsLandline()+" 服务对象手机号: "+objectBean.getVisitsPhone()+"\n" +
                "服务人员性别:"+memberSex+" 服务人员名称:"+memberName+" 服务人员身份证号:"+memberIdCard);
    }

    private void initData() {
        instance = this;
        // Call-state events arrive at MyPhoneStateListener until onDestroy switches the listener
        // to LISTEN_NONE.
        manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//返回国测局经纬度坐标系 ：gcj02 返回百度墨卡托坐标系 ：bd09 返回百度经纬度坐标系 ：bd09ll
        // A new fix is requested every 5000 ms, so `lat`, `lon` and `address` keep changing while
        // this screen is open.
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        // Fixes arrive asynchronously after start. A number picked before the first fix still sees
        // 0.0 coordinates, and startService then finishes the screen.
        mLocationClient.start();

    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText(objectBean.getName());
        timeTv = (TextView) findViewById(R.id.tv_time);
        oldQuestionTv = (TextView) findViewById(R.id.tv_old_question);
        callTv = (TextView) findViewById(R.id.tv_call);
        questionLv = (ListView) findViewById(R.id.lv_question);
        // One adapter instance for the whole screen. The handler adds the parsed issues to it
        // once.
        mAdapter = new PhoneVisitQuestionListAdapter(this,false);
        questionLv.setAdapter(mAdapter);

        backLL.setOnClickListener(this);
        callTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_call:
                showCallDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the screen was opened with `isServicing` true, meaning a service was
     * already running. In that case it first reports any end time left under "time" and disables
     * the call button. It then asks whether to continue to the feedback flow: yes opens the issue
     * commit screen when issues exist, otherwise the next service screen; no ends the service.
     */
    private void selectDialog() {
        if(isServicing){//已经开始服务了
            // A non-empty "time" is an end time that the idle handler saved but no later call has
            // cleared. callEnd2 sends it with the current `serviceId` and removes the key on
            // success.
            if(!TextUtils.isEmpty(PreferenceHelper.getString("time",""))){
                //调用接口上报最后服务结束时间
                String time_last = PreferenceHelper.getString("time","");
                callEnd2(time_last);
            }

            // Disabling the button stops a second call from starting another service record for a
            // visit that is already running.
            callTv.setEnabled(false);//屏蔽掉再次拨打电话的资格
            DialogUtil.showTipDialog(this, "是否进入探访对象问题及反馈环节?",
                    "是", "否", true,new DialogCallback() {
                        @Override
                        public void onOk() {
                            //跳转到提交界面去
                            if(lists.size() >= 1){//有未解决问题
                                TanFangQuestionCommitActivity.startActivity(PhoneTanFangQuestionReadActivity.this,lists,objectBean.getIdcard(),
                                        serviceId,callEndTime,"2");
                            }else {
                                XunFangServiceSixActivity.startActivity(PhoneTanFangQuestionReadActivity.this, "", objectBean.getIdcard(), serviceId, callEndTime, false);
                            }
                            DialogUtil.dismissDialog();
                            // This screen finishes after either target is started, so back
                            // navigation skips it.
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            // The screen stays open until endService gets a success response,
                            // which then finishes it.
                            endService();
                        }
                    });
        }
    }

    private void showCallDialog() {
        // The permission check does not stop this method; the number choice is still shown, and a
        // number picked without the permission granted meanwhile only shows a tip.
        PermissionUtil.checkCallPermission(PhoneTanFangQuestionReadActivity.this,3,null);

        String[] itmes = null;
        // Builds the choice list from the stored numbers. Example: landline "A" and mobile "" give
        // just the landline entry. Both present give two entries, and both empty show a tip and
        // open no dialog.
        if(TextUtils.isEmpty(objectBean.getVisitsLandline()) && TextUtils.isEmpty(objectBean.getVisitsPhone())){
            Tips.instance.tipShort("该探访对象没有录入座机号和手机号");
            return;
        }else if(!TextUtils.isEmpty(objectBean.getVisitsLandline()) && !TextUtils.isEmpty(objectBean.getVisitsPhone())){
            itmes = new String[]{"座机","手机"};
        }else if(!TextUtils.isEmpty(objectBean.getVisitsLandline())){
            itmes = new String[]{"座机"};
        }else if(!TextUtils.isEmpty(objectBean.getVisitsPhone())){
            itmes = new String[]{"手机"};
        }

        DialogUtil.showSelectDialogFrame(this, "请选择", itmes, new SelectDialogCallback() {
            @Override
            public void onSelect(String parentType, String childType) {
                // The permission is checked again at selection time because the earlier request in
                // this method does not wait for the user's answer.
                if (ContextCompat.checkSelfPermission(PhoneTanFangQuestionReadActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Tips.instance.tipShort("没有拨打电话权限，请在设置中开启");
                    return;
                }
                // The selected label decides which stored number is dialed. The person's ID card
                // is passed along so that apply can use it if the server asks for a claim.
                if(parentType.equals("座机")){
                    //开启服务
                    startService(objectBean.getVisitsLandline(),objectBean.getIdcard());
                }else if(parentType.equals("手机")){
                    //开启服务
                    startService(objectBean.getVisitsPhone(),objectBean.getIdcard());
                }
            }
        });
    }

    /**
     * Posts the person's ID card and expects a JSON array text back. A response of two characters
     * or fewer, such as "[]", counts as no issues and leads to handler message 2. Otherwise every
     * element becomes one VisitUnSolveBean, and message 1 is posted.
     */
    private void getUnSolveProblem() {
        HashMap<String,String> params = new HashMap<>();
        params.put("visitrecordCard",objectBean.getIdcard());
        HttpTools.post(this, HttpUrls.XUNSHI_UNSOLVE_URL,
                params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String time, int responseCode) {
                // Stored before parsing so both handler branches can show the last call time.
                lastPhoneTime = time;

                Log.e("fuck",response.length()+"**");
                // Example: "[]" has length 2, so it takes the no-issues branch. The literal is not
                // parsed at all.
                if(!TextUtils.isEmpty(response) && response.length() > 2){
                    JSONArray jsonArray_ = JsonUtil.transStringToJsonArray(response);
                    for(int j = 0;j<jsonArray_.length();j++){
                        JSONObject jsonObject_ = JsonUtil.getJsonObjFromJsonArray(jsonArray_,j);

                        VisitUnSolveBean bean = new VisitUnSolveBean();
                        // Each field is copied only when its key exists. A missing key leaves that
                        // bean property at whatever VisitUnSolveBean holds by default.
                        if(jsonObject_.has("id")){
                            bean.setId(JsonUtil.getStringFromJson(jsonObject_,"id"));
                        }
                        if(jsonObject_.has("createDate")){
                            bean.setCreateDate(JsonUtil.getStringFromJson(jsonObject_,"createDate"));
                        }
                        if(jsonObject_.has("updateDate")){
                            bean.setUpdateDate(JsonUtil.getStringFromJson(jsonObject_,"updateDate"));
                        }
                        if(jsonObject_.has("visitrecordId")){
                            bean.setVisitrecordId(JsonUtil.getStringFromJson(jsonObject_,"visitrecordId"));
                        }
                        if(jsonObject_.has("questionContent")){
                            bean.setQuestionContent(JsonUtil.getStringFromJson(jsonObject_,"questionContent"));
                        }
                        if(jsonObject_.has("isSolve")){
                            bean.setIsSolve(JsonUtil.getStringFromJson(jsonObject_,"isSolve"));
                        }
                        lists.add(bean);
                    }
                    // View updates go through `handler` so they run on the main looper, whichever
                    // thread this callback runs on.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }else {
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int responseCode, String response) {
                // Only a tip is shown here. The handler is not reached, so selectDialog never runs
                // after a failed request.
                Tips.instance.tipShort("获取巡视探访未解决问题失败,"+response);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取巡视探访未解决问题失败,请检查您的网络");
            }
        });

    }

    /**
     * Needs a location fix first. If both coordinates are 0.0, or both are Double.MIN_VALUE, it
     * shows a tip and finishes the screen. Otherwise a worker thread posts the start record, and
     * the server's "result" picks the next step: "1" dials the number, "0" shows the message and
     * closes the selection screens, and "2" closes them and offers apply. An empty response does
     * nothing.
     */
    private void startService(final String phone,final String idCardNo) {
        if((lon == 0.0 && lat == 0.0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)){
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }

        // postForResult returns the response directly instead of through a callback, so it runs
        // off the main thread. Every UI step below goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> params = new HashMap<>();
                params.put("id", objectBean.getId());//服务对象id
                params.put("serviceType", serviceTypeId);
                params.put("createTel", ConstantUtil.tel);
                // The coordinates are sent as Java double text, for example 31.2304 becomes
                // "31.2304".
                params.put("startLat", lat+"");
                params.put("startLon", lon+"");
                params.put("card", memberIdCard);//服务人员身份证
                params.put("visitors", Tools.urlEncode(memberName, ""));//服务人员姓名
                params.put("sex", memberSex);//服务人员性别
                params.put("startAddress", Tools.urlEncode(address, ""));
                params.put("serviceArea", countyId);//服务区域
                params.put("cardOrBjt", "2");

                final String responseData = HttpTools.postForResult(HttpUrls.ADD_SERVICE_RECORD_URL, params);
                if (!TextUtils.isEmpty(responseData)) {
                    final JSONObject jsonObject = JsonUtil.transStringToJsonobject(responseData);
                    final String result = JsonUtil.getStringFromJson(jsonObject, "result");
                    final String errorMsg = JsonUtil.getStringFromJson(jsonObject, "msg");
                    // `serviceId` is replaced from the response whatever the result is. callEnd
                    // and endService later send this value.
                    serviceId = JsonUtil.getStringFromJson(jsonObject, "id");
                    if ("1".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Setting this flag before dialing makes the next idle call state
                                // report the call end through callEnd.
                                isStartService = true;//设置当前有开启了一个服务
                                //直接拨打电话
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phone));
                                // ACTION_CALL dials immediately without a confirmation screen.
                                // That is why CALL_PHONE was checked in showCallDialog.
                                startActivityForResult(intent, REQUEST_CODE_CALL);
                            }
                        });
                    } else if ("0".equals(result)) {
                        runOnUiThread(() -> {
                            DialogUtil.showTipDialog(PhoneTanFangQuestionReadActivity.this, errorMsg, false, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    DialogUtil.dismissDialog();
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                            // Each selection screen is finished only if its static `instance` is
                            // set. This screen closes when the dialog's OK is pressed.
                            if(PhoneTanFangObjectSelectActivity.instance != null){
                                PhoneTanFangObjectSelectActivity.instance.finish();
                            }
                            if(PhoneTanFangStreetSelectActivity.instance != null){
                                PhoneTanFangStreetSelectActivity.instance.finish();
                            }
                            if(PhoneTanFangMemberSelectActivity.instance != null){
                                PhoneTanFangMemberSelectActivity.instance.finish();
                            }
                        });
                    } else if ("2".equals(result)) {
                        runOnUiThread(() -> {
                            //一键申领，先关闭其他页面
                            if(PhoneTanFangObjectSelectActivity.instance != null){
                                PhoneTanFangObjectSelectActivity.instance.finish();
                            }
                            if(PhoneTanFangStreetSelectActivity.instance != null){
                                PhoneTanFangStreetSelectActivity.instance.finish();
                            }
                            if(PhoneTanFangMemberSelectActivity.instance != null){
                                PhoneTanFangMemberSelectActivity.instance.finish();
                            }

                            // The selection screens are already closed at this point. OK tries
                            // apply with the person's ID card, and cancel finishes this screen.
                            DialogUtil.showTipDialog(PhoneTanFangQuestionReadActivity.this, errorMsg, true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    DialogUtil.dismissDialog();
                                    apply(idCardNo);
                                }

                                @Override
                                public void onCancel() {
                                    DialogUtil.dismissDialog();
                                    finish();
                                }
                            });
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on a worker thread. This screen finishes only when result is "1", while the server
     * message is shown in every case.
     */
    final void apply(final String card) {
        new Thread(() -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("card", card);
            map.put("createTel", ConstantUtil.tel);

            // The same blocking call as in startService, which is why it runs on this thread. If
            // "result" is anything other than "1", the screen stays open after the message is
            // shown.
            String ret = HttpTools.postForResult(HttpUrls.APPLY_URL, map);
            JSONObject object = JsonUtil.transStringToJsonobject(ret);
            final String result = JsonUtil.getStringFromJson(object, "result");
            final String msg = JsonUtil.getStringFromJson(object, "msg");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(result)) {
                        finish();
                    }
                    Tips.instance.tipShort(msg);
                }
            });
        }).start();
    }

    /**
     * Reports the end of the call: the end flag, `serviceId`, the current location and
     * `callEndTime`. A success or a server failure both lead to the same feedback question. A
     * connection failure shows nothing, and the stored "time" is kept.
     */
    private void callEnd() {
        HashMap<String,String> params = new HashMap<>();
        params.put("endThePhone","1");
        params.put("id",serviceId);
        params.put("createTel", ConstantUtil.tel);//创建人(上传人)电话
        params.put("endAddress",Tools.urlEncode(address,""));
        params.put("endLat", lat+"");
        params.put("endLon", lon+"");
        params.put("endDateString",callEndTime);
        HttpTools.post(this, HttpUrls.PHONE_TANFANG_END_URL,
                params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String time, int responseCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showTipDialog(PhoneTanFangQuestionReadActivity.this, "是否进入探访对象问题及反馈环节?",
                                "是", "否", true,new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        // The stored end time is cleared only when the user
                                        // continues. Declining leaves "time" in place, and
                                        // endService does not send the end time.
                                        PreferenceHelper.remove("time");
                                        //跳转到提交界面去
                                        if(lists.size() >= 1){//有未解决问题
                                            TanFangQuestionCommitActivity.startActivity(PhoneTanFangQuestionReadActivity.this,lists,objectBean.getIdcard(),
                                                    serviceId,callEndTime,"2");
                                        }else {
                                            XunFangServiceSixActivity.startActivity(PhoneTanFangQuestionReadActivity.this, "", objectBean.getIdcard(), serviceId, callEndTime, false);
                                        }
                                        DialogUtil.dismissDialog();
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        endService();
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailed(int responseCode, String response) {
                // Same question as the success branch, so a rejected end report still lets the
                // user move on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showTipDialog(PhoneTanFangQuestionReadActivity.this, "是否进入探访对象问题及反馈环节?",
                                "是", "否", true,new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        PreferenceHelper.remove("time");
                                        //跳转到提交界面去
                                        if(lists.size() >= 1){//有未解决问题
                                            TanFangQuestionCommitActivity.startActivity(PhoneTanFangQuestionReadActivity.this,lists,objectBean.getIdcard(),
                                                    serviceId,callEndTime,"2");
                                        }else {
                                            XunFangServiceSixActivity.startActivity(PhoneTanFangQuestionReadActivity.this, "", objectBean.getIdcard(), serviceId, callEndTime, false);
                                        }
                                        DialogUtil.dismissDialog();
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        endService();
                                    }
                                });
                    }
                });
            }

            @Override
            public void onConnectFailed() {

            }
        });

    }

    /**
     * Ends the service without an end time, using the same endpoint as callEnd. The screen
     * finishes only on success. Any failure leaves it open, and the dialog that called this method
     * is not dismissed.
     */
    private void endService() {
        HashMap<String,String> params = new HashMap<>();
        params.put("endThePhone","1");
        params.put("id",serviceId);
        params.put("createTel", ConstantUtil.tel);//创建人(上传人)电话
        params.put("endAddress",Tools.urlEncode(address,""));
        params.put("endLat", lat+"");
        params.put("endLon", lon+"");
        HttpTools.post(this, HttpUrls.PHONE_TANFANG_END_URL,
                params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String time, int responseCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissDialog();
                        finish();
                    }
                });
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onFailed(int responseCode, String response) {

            }
        });
    }

    /**
     * Sends only `serviceId` and the given end time. Removing "time" on success stops the next
     * selectDialog from sending it again.
     */
    private void callEnd2(String endTime){//当开启了一次电话服务时候，服务对象的电话结束时间
        HashMap<String,String> params = new HashMap<>();
        params.put("id",serviceId);//此处的serviceId 应该是电话探访对象服务列表的serviceId
        params.put("endDateString",endTime);
        HttpTools.post(this, HttpUrls.PHONE_TANFANG_END_URL,
                params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String time, int responseCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceHelper.remove("time");
                    }
                });
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onFailed(int responseCode, String response) {

            }
        });
    }

    /**
     * Stopping the location client and unregistering the call listener stops callbacks that would
     * otherwise reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        listener = null;
        super.onDestroy();
    }

    /**
     * Tracks call state changes. The idle state is the only one that acts: it records the end time
     * and reports it. `result` only holds a description of the latest state.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        String result;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电时触发
                    result = " 来电" + incomingNumber;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 在通话过程中触发
                    result = " 当处于通话中 " + DateUtil.getAccurateDateTime(DateUtil.getTimesTamp());
                    break;
                // Android reports the current state right after listen(), so an idle event can
                // arrive even though no call has happened yet.
                case TelephonyManager.CALL_STATE_IDLE:
                    // 电话挂机时触发
                    result = " 空闲状态";
                    // Swallows exactly one idle event and clears the flag. Later idle events go
                    // through the normal handling below.
                    if (isFromServicing){//如果是从 已经开始了的服务 进来的，就不用再开启一个服务了，也不用再次关闭该服务了
                        isFromServicing = false;
                        return;
                    }

                    //挂电话的时候发消息。
                    if(isStartService || isServicing){
                        //记录电话的结束时间
                        callEndTime = DateUtil.getAccurateDateTime(DateUtil.getTimesTamp());
                        // Removing and then putting replaces any older end time left under the
                        // same key.
                        PreferenceHelper.remove("time");
                        PreferenceHelper.putString("time",callEndTime);
                        callEnd();//告诉服务，该电话已经挂机了
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }


    }

    /**
     * Copies every fix into `address`, `lon` and `lat`, overwriting the previous one.
     * startService, callEnd and endService read the latest values.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {//自己的座标

            address = location.getAddrStr() ;

            lon = location.getLongitude();
            lat = location.getLatitude();

        }
    }
}
