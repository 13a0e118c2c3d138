/*
 * Creates a service record for one served person and then sends the user to the next screen that
 * fits the service type. The person is found from card or ID-card numbers passed in the intent, or
 * from an ID-card scan returned by another activity. Server answers reach the main thread through
 * `handler`, which fills the views or opens the record-creation page. A location client keeps
 * `lon`, `lat` and `address` current every five seconds. Pressing OK runs `judge`, then for one
 * service type uploads the photos one at a time, and then `startService` posts the record and
 * routes on the server's result code.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.ToastUtils;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ActivityManager;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.InTheServiceActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.PointTakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.ec_monitor.bean.postbean.BaseEventBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.DoorTanFangQuestionReadActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.other.bean.RefPostBean;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 开始服务
 */
public class StartServiceActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the "isThird" intent extra, defaulting to false. When true, `getData` reads the
     * member object from the intent whatever the service type is, and a successful start closes
     * two named activities before this page finishes.
     */
    private boolean isThird;
    //金额输入框
    private EditText moneyET;
    //name
    private TextView nameTV;
    //地址
    private TextView addressTV;
    //身份证号
    private TextView idCardNOTV;
    //通卡号
    private TextView tongCardNOTV;
    //头像
    private ImageView portraitIV;
    //金额布局
    private LinearLayout moneyLl;
    //付款方式布局
    private LinearLayout payTypeLl;
    //床位信息布局
    private LinearLayout ll_ty;
    //付款方式
    private TextView payTypeTV;
    //项目名称
    private TextView serviceTypeTV;
    //确定按钮
    private Button okBtn;
    //扫描卡信息
    private FrameLayout scanCardLL;
    //银行卡号
    private String bankCardNo;
    //通卡号
    private String tongCardNO;
    //对应服务对象的身份证
    private String idCardNO;
    //拍照回调
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    //裁剪照片回调
    private final int REQUEST_CODE_CLIP = 2;
    //身份证回调
    private final int REQUEST_CODE_GET_ID_CARD = 3;
    //床位号
    private EditText et_bed_no, et_room, et_lc, et_bed_des;
    //是否为护理床位
    private String isNursingBed = "0";
    //床位信息
    private String bedInformation;
    //床位启用状态
    private String isEnable = "1";
    //床位描述
    private String bedDescription = "";
    /**
     * Shown by `setValue` and copied into the person object on success. The handler also checks
     * whether it contains the volunteer-service text, which selects type "2" instead of "1" for
     * the record-creation page.
     */
    private String serviceTypeName;
    /**
     * Starts as the intent's area id, but `startService` replaces it with the "countryId" or
     * "shinengid" preference when either one is non-empty.
     */
    private String countryId;
    //根据不同服务类型是否显示金额信息布局
    private boolean isShowMoney = false;
    /**
     * false:通过通卡号查询服务对象
     * true:通过身份证查询服务对象
     */
    private boolean isIdCard;
    //服务对象的姓名，年龄，
    private String name, age, sex, sexCode, idCard,cardOrBjt = "";
    //基本信息
    PersonInfoBean bean;
    //拍照回来文件存储名称
    private String picName = "";
    //照片base64、已上传照片地址、点位名称
    private String base64Str, picUrl = "",pointName = "";
    //后台定位相关
    private LocationClient mLocationClient;
    /**
     * Registered with `mLocationClient` in `initLocation`. Each callback overwrites the shared
     * location fields.
     */
    public MyLocationListener myListener;
    //当前上传照片的序号
    private int currentIndex = 0;
    //放置图片
    private RecyclerView rv;
    //照片适配器
    private PointTakePhotoAdapter adapter;
    //适老化改造照片提示：
    private TextView photoTitleTv;
    //最小照片数量
    private String minPictureNumber,serviceType;
    //定位到的地点
    private String address = "";
    //经纬度
    private double lon = 0, lat = 0;
    /**
     * Hidden by `setValue` when the person was looked up by ID card and the returned record has no
     * card number.
     */
    private LinearLayout bjtLL;
    private TextView titleTV;
    //付款方式
    private String[] payTypes = new String[]{"会员卡", "其他", "民政一卡通", "养老助残卡", "现金"};
    private LinearLayout backLL;

    /**
     * The order of these calls matters. `isThird` must be read before `getData`, which checks it.
     * `initView` must run before `getData`, which writes into the views. The `serviceType` checks
     * come last because `getData` is what sets that field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_start_tangfang_act);
        isThird=getIntent().getBooleanExtra("isThird",false);
        // The subscriber is sticky, so registering here delivers any sticky `BaseEventBean`
        // already posted to `onLogin` right away. This sets `beanMain` before the user can press
        // OK.
        EventBus.getDefault().register(this);
        // Location updates start before the user does anything, so a fix has time to arrive before
        // `startService` checks `lon` and `lat`.
        initLocation();
        initView();
        getData();
        // The bed-information block is shown only for types that start with the `YZ_TY` prefix.
        // `onClick` then requires the floor, room and bed fields for those types.
        if(serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_TY)){
            ll_ty.setVisibility(View.VISIBLE);
        }
        // Replaces the five payment options with nine for types that start with the `LGBBT`
        // prefix. The selection dialog reads `payTypes` when it is clicked, so changing the array
        // after `initView` still takes effect.
        if (serviceType.startsWith(GlobalData.SERVICE_TYPE_LGBBT)){
            payTypes = new String[]{"会员卡", "其他", "民政一卡通", "养老助残卡", "现金", "微信", "支付宝", "银行卡", "信用卡"};
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including after the camera and crop screens, so
        // the photo grid is made non-focusable again each time.
        rv.setFocusable(false);

    }

    /**
     * 初始化百度定位
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);  //打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        // The scan span is 5 * 1000 = 5000 ms, so a new fix arrives about every five seconds and
        // each one replaces the previous values.
        option.setScanSpan(5 * 1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Loading dialog shown while the photos upload. The handler dismisses it after the last photo
     * has been uploaded.
     */
    private Dialog dialog = null;

    /**
     * Looks up every view, prepares the three-column photo grid, and attaches the listeners. It
     * must run before `getData`, because `getData` changes the visibility and text of these views.
     */
    private void initView() {
        dialog = LoadingDialogUtil.loadingDialog(this);
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("新建服务记录");
        ll_ty = (LinearLayout) findViewById(R.id.ll_ty);
        et_lc = (EditText) findViewById(R.id.et_lc);
        et_bed_des = (EditText) findViewById(R.id.et_bed_des);
        et_room = (EditText) findViewById(R.id.et_room);
        et_bed_no = (EditText) findViewById(R.id.et_bed_no);
        rg = (RadioGroup) findViewById(R.id.rg);
        // Maps the two radio buttons to the strings "0" and "1" in `isNursingBed`. If the user
        // never touches the group, the field keeps its default of "0".
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_no:
                        isNursingBed = "0";
                        break;
                    case R.id.rb_yes:
                        isNursingBed = "1";
                        break;
                }
            }
        });
        portraitIV = (ImageView) findViewById(R.id.iv_portraits);
        nameTV = (TextView) findViewById(R.id.tv_name);
        idCardNOTV = (TextView) findViewById(R.id.tv_idCardNo);
        tongCardNOTV = (TextView) findViewById(R.id.tv_tongCardNo);
        addressTV = (TextView) findViewById(R.id.tv_address);
        moneyLl = (LinearLayout) findViewById(R.id.ll_money);
        moneyET = (EditText) findViewById(R.id.et_money);
        payTypeLl = (LinearLayout) findViewById(R.id.ll_pay_type);
        payTypeTV = (TextView) findViewById(R.id.tv_pay_type);
        serviceTypeTV = (TextView) findViewById(R.id.tv_service_type);
        okBtn = (Button) findViewById(R.id.btn_ok);
        idCardIV = (ImageView) findViewById(R.id.iv_idCard);
        scanCardLL = (FrameLayout) findViewById(R.id.ll_scan_card);
        bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
        photoTitleTv = (TextView) findViewById(R.id.tv_photo_title);//适老化提示
        rv = (RecyclerView) findViewById(R.id.rv);
        // Lays out the photo thumbnails three per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PointTakePhotoAdapter(this, true);
        rv.setAdapter(adapter);
        // Each tap on a photo item stamps a new `picName` from the current time before the camera
        // opens, so every capture gets its own file. The capture, crop and result steps all read
        // `picName`, which is why it is set here first.
        adapter.setOnItemClickListener((datas, position) -> {
            picName = "" + TimeUtil.getTimesTamp();
            checkPermission();
        });
        EditUtils.setPricePoint(moneyET);
        //设置监听
        backLL.setOnClickListener(this);
        // The back button uses this activity directly as its listener, while the other four
        // clickable views are wrapped in `ClickProxy`. All of them end up in `onClick`.
        payTypeLl.setOnClickListener(new ClickProxy(this));
        idCardIV.setOnClickListener(new ClickProxy(this));
        scanCardLL.setOnClickListener(new ClickProxy(this));
        okBtn.setOnClickListener(new ClickProxy(this));
    }

    /**
     * Copies the card numbers, service type, type name and area id from the intent. It then
     * decides which optional layouts to show and starts the person lookup. Each extra is read only
     * if it is present, so a missing one leaves its field null.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra("bank_card_no")) {
            bankCardNo = intent.getStringExtra("bank_card_no");
        }
        if (intent.hasExtra("tong_card_no")) {
            tongCardNO = intent.getStringExtra("tong_card_no");
        }
        if (intent.hasExtra("id_card_no")) {
            idCardNO = intent.getStringExtra("id_card_no");
        }
        if (intent.hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = intent.getStringExtra(GlobalData.SERVICE_TYPE);
        }
        // The condition groups as (type is non-empty and equals SN) or `isThird`. For example,
        // with `isThird` true the member object is read even when the service type is something
        // other than SN.
        if (!TextUtils.isEmpty(serviceType)&&serviceType.equals(GlobalData.SERVICE_TYPE_SN)||isThird) {
            memberBean = (ServicePersonBean.ListBean) intent.getSerializableExtra(GlobalData.TANFANG_MEMBER);
            if (memberBean != null) {
                idCard = memberBean.getCard();
                name = memberBean.getName();
                sex = memberBean.getSex();
                sexCode = memberBean.getSex();
                age = memberBean.getAge();
                // The member's portrait is loaded into the ID-card image and the scan area is
                // hidden, so the member's photo takes the place of the scan prompt.
                Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + memberBean.getPortrait()).into(idCardIV);
                idCardIV.setVisibility(View.VISIBLE);
                scanCardLL.setVisibility(View.GONE);
            }
        }
        if (intent.hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = intent.getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (intent.hasExtra(GlobalData.AREA_ID)) {
            countryId = intent.getStringExtra(GlobalData.AREA_ID);
        }
        // Nine service types show the money and payment-type inputs. `startService` requires both
        // inputs only when `isShowMoney` is true.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_YLJGFX_BUFFET)
                || serviceType.equals(GlobalData.SERVICE_TYPE_LNCZ)
                || serviceType.equals(GlobalData.SERVICE_TYPE_YZYY_BUFFET)
                || serviceType.equals(GlobalData.SERVICE_TYPE_JJZH_SCFBT)
                || serviceType.equals(GlobalData.SERVICE_TYPE_SJ_ZC)
                || serviceType.equals(GlobalData.SERVICE_TYPE_OLD_ZCFW)
                || serviceType.equals(GlobalData.SERVICE_TYPE_TZZCD_ZCFW)
                || serviceType.equals(GlobalData.SERVICE_TYPE_YZ_PHFWZC)
                || serviceType.equals(GlobalData.SERVICE_TYPE_LGBBT_ZC)
                ) {
            isShowMoney = true;
        } else {
            isShowMoney = false;
        }
        if (isShowMoney) {
            moneyLl.setVisibility(View.VISIBLE);
            payTypeLl.setVisibility(View.VISIBLE);
            if (serviceType.equals(GlobalData.SERVICE_TYPE_LGBBT_ZC)) {
                // Prefills the amount with 25 for this type. The user can still edit it before
                // submitting.
                moneyET.setText("25");
            }
        }
        // For this type the photo grid and its prompt are shown. The minimum photo count comes
        // from the "agingpronePictureNumber" preference and is used both in the prompt text and in
        // `judge`.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            //适老化改造
            //照片的最小数量
            minPictureNumber = PreferenceHelper.getString("agingpronePictureNumber", "");
            photoTitleTv.setText("请拍摄点位改造前的照片(最少上传" + minPictureNumber + "张) : ");
            photoTitleTv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
        }
        LogHelper.e("HttpTools", "tongCardNO:" + tongCardNO + ", idCardNO:" + idCardNO + "serviceType:" + serviceType);
        // When both a card number and an ID-card number are present, the lookup runs twice. Only
        // the second run sets `isIdCard` to true beforehand, and that flag later affects
        // `setValue` and the `cardOrBjt` value.
        if (!TextUtils.isEmpty(tongCardNO)) {
            getPersonInfo();
        }
        if (!TextUtils.isEmpty(idCardNO)) {
            isIdCard = true;
            getPersonInfo();
        }
    }

    /**
     * Looks up a service worker by a scanned ID card. An empty answer is ignored. The answer "0"
     * sends message 3, which opens record creation prefilled with the scanned fields. Any other
     * answer is parsed as a list item and sent as message 4. Going through `handler` moves the
     * screen change onto the main thread.
     */
    private void getPersonInfoByIdCard(String idCardStr, String type) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("card", idCardStr);
        paramMap.put("personalType", ConstantUtil.serviceFirst);
        String url = HttpUrls.RENYUAN_INFO_BY_IDCARD_URL;
        HttpTools.post(this, url, paramMap, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if ("0".equals(data)) {
                    handler.sendEmptyMessage(3);
                } else {
                    ServicePersonBean.ListBean listBean = new Gson().fromJson(data, ServicePersonBean.ListBean.class);
                    Message msg1 = Message.obtain();
                    msg1.what = 4;
                    msg1.obj = listBean;
                    handler.sendMessage(msg1);
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.tipShort("获取服务人员信息失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Chooses the endpoint from the available numbers, with the ID card taking priority. A card
     * number equal to the fixed value uses the card-state endpoint and sends `bankCardNo`. Any
     * other card number uses the detail endpoint with "bjtcard". A non-empty `idCardNO` then
     * replaces the URL with the ID-card endpoint and adds "card". Every request also sends
     * "createTel".
     */
    private void getPersonInfo() {
        String url = "";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("createTel", ConstantUtil.tel);
        if (!TextUtils.isEmpty(tongCardNO)) {
            if (tongCardNO.equals("999999999999")) {
                url = HttpUrls.QUERY_TONGCARD_STATE_URL_NEW;
                paramMap.put("bankCard", bankCardNo);
            } else {
                url = HttpUrls.SERVICE_OBJECT_DETAIL_URL;
                paramMap.put("bjtcard", tongCardNO);
            }
        }
        if (!TextUtils.isEmpty(idCardNO)) {
            url = HttpUrls.IDCARD_JIANDANG_INFO_URL;
            paramMap.put("card", idCardNO);
        }
        HttpTools.post(this, url, paramMap, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // Only answers longer than five characters are parsed. For example, "0" or "{}" is
                // dropped silently and leaves the views unchanged.
                if (data.length() > 5) {
                    JSONObject json = JsonUtil.transStringToJsonobject(data);
                    // Each successful answer builds a new person object that replaces the earlier
                    // one. Only keys present in the JSON are copied, so absent keys stay unset.
                    bean = new PersonInfoBean();
                    bean.setType(PersonInfoBean.TYPE_FWDX);
                    if (json.has("startAddress")) {
                        bean.setStartAddress(JsonUtil.getStringFromJson(json, "startAddress"));
                    }
                    if (json.has("startLat")) {
                        bean.setStartLat(JsonUtil.getStringFromJson(json, "startLat"));
                    }
                    if (json.has("startLon")) {
                        bean.setStartLon(JsonUtil.getStringFromJson(json, "startLon"));
                    }
                    if (json.has("id")) {
                        bean.setId(JsonUtil.getStringFromJson(json, "id"));
                    }
                    if (json.has("name")) {
                        bean.setName(JsonUtil.getStringFromJson(json, "name"));
                    }
                    if (json.has("birth")) {
                        // The JSON "birth" value is stored with `setAge`.
                        bean.setAge(JsonUtil.getStringFromJson(json, "birth"));
                    }
                    if (json.has("address")) {
                        bean.setAddress(JsonUtil.getStringFromJson(json, "address"));
                    }
                    if (json.has("domicile")) {
                        bean.setDomicile(JsonUtil.getStringFromJson(json, "domicile"));
                    }
                    if (json.has("sex")) {
                        // This local variable hides the `sexCode` field, so the field keeps the
                        // value from the ID-card scan. The value "1" maps to `SEX_MAN`, and any
                        // other value, such as "2" or "", maps to `SEX_WOMAN`.
                        String sexCode = JsonUtil.getStringFromJson(json, "sex");
                        bean.setSexCode(sexCode);
                        if ("1".equals(sexCode)) {
                            bean.setSex(PersonInfoBean.SEX_MAN);
                        } else {
                            bean.setSex(PersonInfoBean.SEX_WOMAN);
                        }
                    }

                    if (json.has("card")) {
                        bean.setIdcard(JsonUtil.getStringFromJson(json, "card"));
                    }
                    if (json.has("bjtcard")) {
                        bean.setTongcard(JsonUtil.getStringFromJson(json, "bjtcard"));
                    }
                    if (json.has("culture")) {
                        bean.setEdu(JsonUtil.getStringFromJson(json, "culture"));
                    }
                    if (json.has("live")) {
                        bean.setLive(JsonUtil.getStringFromJson(json, "live"));
                    }
                    if (json.has("urgent")) {
                        bean.setUrgent(JsonUtil.getStringFromJson(json, "urgent"));
                    }
                    if (json.has("care")) {
                        bean.setCare(JsonUtil.getStringFromJson(json, "care"));
                    }
                    if (json.has("picture")) {
                        // The image prefix is prepended so that `setValue` can load a complete
                        // address with Glide.
                        bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(json, "picture"));
                    }
                    if (json.has("times")) {
                        bean.setNum(JsonUtil.getStringFromJson(json, "times"));
                    }
                    if (json.has("economicsources")) {
                        bean.setEconomicsources((JsonUtil.getStringFromJson(json, "economicsources")));
                    }
                    if (json.has("incomelevel")) {
                        bean.setIncomelevel((JsonUtil.getStringFromJson(json, "incomelevel")));
                    }
                    if (json.has("medicaretype")) {
                        bean.setMedicaretype((JsonUtil.getStringFromJson(json, "medicaretype")));
                    }
                    if (json.has("phone")) {
                        bean.setPhone((JsonUtil.getStringFromJson(json, "phone")));
                    }
                    // `bean` is assigned before this message is sent, so `setValue` finds it
                    // filled in when the handler runs.
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    handler.sendMessage(msg1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The HTTP code appears in the tip only when the global flag asks for it.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取信息失败," + code + "-" + msg);
                } else
                    Tips.instance.tipShort("获取信息失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Created on the main thread with no looper given, so it is bound to the main looper and every
     * case runs on the UI thread. What 1 fills in the person views, 2 means one photo finished
     * uploading, 3 means the ID card is unknown, and 4 means it matched a worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setValue();
                    break;
                case 2:
                    // Moves the upload chain forward. With three photos: index 0 is uploaded, 0 <
                    // 2 so the index becomes 1; then 1 < 2 so it becomes 2; then 2 < 2 is false,
                    // so the dialog closes and `startService` runs.
                    if (currentIndex < adapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        dialog.dismiss();
                        startService();
                    }
                    break;
                case 3:
                    //身份证未查到对应的服务人员，进入建档
                    Intent intent0 = new Intent(StartServiceActivity.this, PersonBookBuildingDetailActivity.class);
                    // Type "2" is chosen when the service-type name contains the volunteer-service
                    // text, and "1" otherwise. The same rule is used in case 4.
                    if (serviceTypeName.contains("志愿者服务")) {
                        intent0.putExtra("type", "2");
                    } else {
                        intent0.putExtra("type", "1");
                    }

                    // Passes the fields filled by the ID-card scan so the new record starts from
                    // the scanned data.
                    intent0.putExtra("id_card_no", idCard);
                    intent0.putExtra("name", name);
                    intent0.putExtra("age", age);
                    intent0.putExtra("sex", sex);
                    startActivity(intent0);
                    break;
                case 4:
                    ServicePersonBean.ListBean listBean = (ServicePersonBean.ListBean) msg.obj;
                    Intent intent = new Intent(StartServiceActivity.this, PersonBookBuildingDetailActivity.class);
                    if (serviceTypeName.contains("志愿者服务")) {
                        intent.putExtra("type", "2");
                    } else {
                        intent.putExtra("type", "1");
                    }
                    // Case 4 passes the whole matched worker object instead of separate fields.
                    intent.putExtra("bean", listBean);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Fills the person section from `bean`. The ID number goes through `DataUtil.fileterID` before
     * it is shown. A card number from the intent is preferred over the one in the record.
     */
    private void setValue() {
        Glide.with(this).load(bean.getPicUrl()).into(portraitIV);
        nameTV.setText(bean.getName());
        String idCardStr = DataUtil.fileterID(bean.getIdcard());
        idCardNOTV.setText(idCardStr);
        if (!TextUtils.isEmpty(tongCardNO)) {
            tongCardNOTV.setText(tongCardNO);
        } else {
            tongCardNOTV.setText(bean.getTongcard());
        }
        addressTV.setText(bean.getAddress());
        serviceTypeTV.setText(serviceTypeName);
        // The card row is hidden only when both hold: the lookup used an ID card, and the record
        // has no card number.
        if (TextUtils.isEmpty(bean.getTongcard()) && isIdCard) {
            bjtLL.setVisibility(View.GONE);
        }
    }

    /**
     * 检查相机权限
     */
    private void checkPermission() {
        // Only checks the camera permission. If it is missing, a tip is shown and nothing more
        // happens; the permission is not requested here.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        File picture = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        // The parent folder is created first so that the camera app has somewhere to write the
        // image.
        if (!picture.getParentFile().exists()) {
            picture.getParentFile().mkdirs();
        }
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, picture);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentFromCapture, REQUEST_CODE_CAPTURE_CAMERA);
    }

    //截图
    public void photoZoom(Uri uri) {
        // Sends the captured picture to the system crop action at 300 x 400 pixels with a 3:4
        // aspect ratio, saved as JPEG. Because "return-data" is false, the cropped image is
        // written to `out` instead of being returned inside the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        File picture = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        if (!picture.getParentFile().exists()) {
            picture.getParentFile().mkdirs();
        }
        Uri out;
        // On Android 7.0 and later the input is replaced by a content URI for the file under
        // `FILE_ROOT_NAME`, for the same file-URI reason as in `checkPermission`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            out =  Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, picture);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            out = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true").putExtra("outputX", 300)
                .putExtra("outputY", 400).putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, out)
                .putExtra("aspectX", 3).putExtra("aspectY", 4);
        startActivityForResult(intent, REQUEST_CODE_CLIP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as the user cancelling the camera, crop or scan, is
        // ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            File picture = new File(Environment.getExternalStorageDirectory() + "/" + picName);
            Uri path = Uri.fromFile(picture);
            photoZoom(path);
        } else if (REQUEST_CODE_CLIP == requestCode) {
            String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
            // The "+" characters are escaped to "%2B" because a form-encoded post would otherwise
            // decode them as spaces. For example, "ab+c" becomes "ab%2Bc".
            base64Str = BitmapUtil.getBitmapStrBase64(BitmapFactory.decodeFile(path)).replace("+", "%2B");
            // The image data and its path are appended in the same call order, so their indexes
            // stay aligned. `uploadImages` reads the data list by `currentIndex`.
            adapter.addData(base64Str);
            adapter.addPaths(path);
        } else if (REQUEST_CODE_GET_ID_CARD == requestCode) {
            // Stores the scanned person fields, which `judge` and `startService` later read.
            idCard = data.getStringExtra("id_card_no");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            sexCode = data.getStringExtra("sex_code");
            age = data.getStringExtra("age");
            String resultStr = "";
            if (data.hasExtra(GlobalData.IDCARD_RESULT)) {
                resultStr = data.getStringExtra(GlobalData.IDCARD_RESULT);
            }
            // If the scan result is missing or not a success, the stored bitmap
            // `GlobalData.idcardBM` replaces the scan area and no lookup is made. Only a
            // successful scan goes on to `getPersonInfoByIdCard`.
            if (TextUtils.isEmpty(resultStr) || (!GlobalData.IDCARD_RESULT_SUCCESS.equals(resultStr))) {
                if (GlobalData.idcardBM != null) {
                    idCardIV.setImageBitmap(GlobalData.idcardBM);
                    idCardIV.setVisibility(View.VISIBLE);
                    scanCardLL.setVisibility(View.GONE);
                }
            } else if (data.hasExtra(GlobalData.SERVICE_TYPE) && data.getStringExtra(GlobalData.SERVICE_TYPE).equals(GlobalData.SERVICE_TYPE_ZYZFW)) {
                getPersonInfoByIdCard(idCard, "2");
            } else {
                getPersonInfoByIdCard(idCard, "1");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the sticky `onLogin` event. `startService` compares its type id to decide whether
     * `cardOrBjt` becomes "5".
     */
    private NewServiceTypeBean.ListBean beanMain;
    private RadioGroup rg;
    private ImageView idCardIV;

    /**
     * For bed-type services, OK checks the floor, room and bed number in that order and stops at
     * the first empty one. It then joins them with dashes, so floor 3, room 302 and bed 1 give
     * "3-302-1", before calling `judge`.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_ok:
                if (serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_TY)) {
                    String str_lc = et_lc.getText().toString();
                    if (StringUtil.isNullOrEmpty(str_lc)) {
                        ToastUtils.s(this, "请输入楼层");
                        return;
                    }
                    String str_room = et_room.getText().toString();
                    if (StringUtil.isNullOrEmpty(str_room)) {
                        ToastUtils.s(this, "请输入房间号");
                        return;
                    }
                    String str_bed = et_bed_no.getText().toString();
                    if (StringUtil.isNullOrEmpty(str_bed)) {
                        ToastUtils.s(this, "请输入床位编号");
                        return;
                    }
                    bedInformation = str_lc + "-" + str_room + "-" + str_bed;
                    bedDescription = et_bed_des.getText().toString();
                }
                judge();
                break;
            case R.id.ll_pay_type:
                // The chosen label is written into `payTypeTV`, and `startService` later sends
                // that text as "paytype".
                DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String s, String extra) {
                        payTypeTV.setText(s);
                    }
                });
                break;
            case R.id.iv_idCard:
            case R.id.ll_scan_card:
                //start_service_type 为 5 时不进行身份证扫描
                if ("5".equals(getIntent().getStringExtra("start_service_type"))) {
                    return;
                }
                idCardScan();
        }
    }

    /**
     * Opens the ID-card reader for a result, asking for the start-service mode with checking
     * turned on. The answer comes back in `onActivityResult` under `REQUEST_CODE_GET_ID_CARD`.
     */
    private void idCardScan() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent intent = new Intent(this, IdCardResultActivity.class);
        intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
        intent.putExtra(GlobalData.IS_NEED_CHECK, true);
        intent.putExtra("type", ConstantUtil.serviceFirst);
        startActivityForResult(intent, REQUEST_CODE_GET_ID_CARD);
    }

    /**
     * 提交信息判断
     */
    private void judge() {
        // Returns silently until the person lookup has filled `bean`. A missing scanned ID number
        // shows a tip and turns the OK button back on.
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            Tips.instance.tipShort("请扫描服务人员身份证");
            okBtn.setEnabled(true);
            return;
        }
        // For this type, the photo count and the point-name count must both reach the minimum, the
        // two counts must be equal, and no point name may repeat. For example, with a minimum of
        // 2, three photos named "a", "b", "a" fail the duplicate check when i = 0 and j = 2.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            if (adapter.getDatas().size() < Integer.parseInt(minPictureNumber)) {
                Tips.instance.tipShort("最少上传" + minPictureNumber + "张适老化点位改造前照片");
                return;
            }
            if ((adapter.getPointName().size() == 0) || (adapter.getPointName().size() < Integer.parseInt(minPictureNumber))) {
                Tips.instance.tipShort("最少填写" + minPictureNumber + "个点位名称");
                return;
            }
            if (adapter.getPointName().size() != adapter.getDatas().size()) {
                Tips.instance.tipShort("点位名称个数与照片个数不一致");
                return;
            }
            if (adapter.getPointName().size() > 1) {
                for (int i = 0; i < adapter.getPointName().size(); i++) {
                    for (int j = i + 1; j < adapter.getPointName().size(); j++) {
                        if (adapter.getPointName().get(i).equals(adapter.getPointName().get(j))) {
                            Tips.instance.tipShort("点位名称重复，请更变点位名称");
                            return;
                        }
                    }
                }
            }
            // Builds a "|"-terminated list. For example, names A and B give "A|B|". pointName is
            // reset first, so pressing OK again rebuilds the list instead of appending to it.
            pointName = "";
            for (int i = 0; i < adapter.getPointName().size(); i++) {
                pointName = pointName + adapter.getPointName().get(i) + "|";
            }
        }
        // Only this type uploads photos first, behind the loading dialog. Message 2 in the handler
        // calls `startService` after the last upload. Every other type starts the service
        // directly.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            dialog.show();
            uploadImages();
        } else {
            startService();
        }
    }

    /**
     * Uploads the photo at `currentIndex`. A successful answer longer than three characters is
     * appended to `picUrl` with a leading "|", so two uploads give "|p1|p2". Message 2 then moves
     * to the next photo. A failure, or a shorter answer, stops the chain at this photo.
     */
    private void uploadImages() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("imges", adapter.getDatas().get(currentIndex));
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, paramMap, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                if (result != null && result.length() > 3) {
                    picUrl += "|" + result;
                    Message msg1 = Message.obtain();
                    msg1.what = 2;
                    handler.sendMessage(msg1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.tipShort("上传照片失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * 开始服务
     */
    private void startService() {
        // No fix yet leaves both coordinates at 0, their starting values. In that case, or when
        // both equal `Double.MIN_VALUE`, a tip is shown and the page closes without posting.
        if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        final String money = moneyET.getText().toString().trim();
        final String payType = payTypeTV.getText().toString().trim();
        // The amount and payment method are required only for the money-showing types. The OK
        // button is turned back on so the user can try again.
        if (isShowMoney) {
            if (TextUtils.isEmpty(money)) {
                Tips.instance.tipShort("请输入金额");
                okBtn.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(payType)) {
                Tips.instance.tipShort("请选择消费方式");
                okBtn.setEnabled(true);
                return;
            }
        }
        // The record is posted on a worker thread with the blocking `postForResult`. Every view
        // change afterward goes through `runOnUiThread`.
        new Thread(() -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("createTel", ConstantUtil.tel);
            paramMap.put("id", bean.getId());
            paramMap.put("serviceType", serviceType);
            paramMap.put("startLat", "" + lat);
            paramMap.put("startLon", "" + lon);
            paramMap.put("card", idCard);
            // The name and the located address pass through `Tools.urlEncode` before they are put
            // in the request.
            paramMap.put("visitors", Tools.urlEncode(name, ""));
            paramMap.put("sex", sexCode);
            paramMap.put("startAddress", Tools.urlEncode(address, ""));
            paramMap.put("money", money);
            paramMap.put("paytype", payType);
            paramMap.put("detailPicture", picUrl);
            paramMap.put("pointname", pointName);
            paramMap.put("personalType", ConstantUtil.serviceFirst);
            // For bed-type services, the bed string is rebuilt from the inputs here using the same
            // dash format checked in `onClick`.
            if (serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_TY)) {
                bedInformation = et_lc.getText().toString() + "-" + et_room.getText().toString() + "-" + et_bed_no.getText().toString();
                bedDescription = et_bed_des.getText().toString();
                paramMap.put("bedInformation", bedInformation);
                paramMap.put("isNursingBed", isNursingBed);
                paramMap.put("isEnable", isEnable);
                paramMap.put("bedDescription", bedDescription);
            }
            // The area sent to the server comes from the "countryId" preference first, then
            // "shinengid", and otherwise keeps the intent's area id.
            if (!TextUtils.isEmpty(PreferenceHelper.getString("countryId", ""))) {
                countryId = PreferenceHelper.getString("countryId", "");
            } else if (!TextUtils.isEmpty(PreferenceHelper.getString("shinengid", ""))) {
                countryId = PreferenceHelper.getString("shinengid", "");
            }
            paramMap.put("serviceArea", countryId);
            // The later rules override the earlier ones. The base value is "1" after an ID-card
            // lookup and "2" otherwise. It becomes "4" when the intent has "start_service_type",
            // then "5" for the `beanMain` main type or the SN type. For example, an ID lookup with
            // that extra and the SN type ends as "5".
            if (isIdCard) {
                cardOrBjt = "1";
            } else {
                cardOrBjt = "2";
            }
            if (getIntent().hasExtra("start_service_type")) {
                cardOrBjt = "4";
            }
            if (beanMain != null && beanMain.getTypeId().equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)) {
                cardOrBjt = "5";
            }
            if(serviceType.equals(GlobalData.SERVICE_TYPE_SN)){
                cardOrBjt = "5";
            }
            paramMap.put("cardOrBjt", cardOrBjt);
            String result = HttpTools.postForResult(HttpUrls.ADD_SERVICE_RECORD_URL, paramMap);
            // An empty response leaves the page open and shows nothing.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = JsonUtil.transStringToJsonobject(result);
                final String id = JsonUtil.getStringFromJson(json, "id");
                final String result1 = JsonUtil.getStringFromJson(json, "result");
                final String msg = JsonUtil.getStringFromJson(json, "msg");
                runOnUiThread(() -> {
                    // "1" means started, "0" shows the server message and closes on OK, and "2"
                    // offers an apply request. Any other code does nothing.
                    switch (result1) {
                        case "1":
                            Tips.instance.tipShort("开始服务成功");
                            // Set before any branch calls finish, so the result reaches the caller.
                            setResult(RESULT_OK);
                            // The first matching branch wins, and money-showing types are checked
                            // before any specific service type.
                            if (isShowMoney) {
                                // The server message is shown, and OK opens the list of all
                                // records before this page closes. Cancel leaves the dialog open.
                                DialogUtil.showTipDialog(StartServiceActivity.this, msg, false, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        DialogUtil.dismissDialog();
                                        Intent intent = new Intent(StartServiceActivity.this, RecordListActivity.class);
                                        intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                            } else if (serviceType.equals(GlobalData.SERVICE_TYPE_XSTF_SMTF)) {
                                // Opens the questionnaire page with the new service id and the
                                // person object.
                                Intent intent0 = new Intent(StartServiceActivity.this, DoorTanFangQuestionReadActivity.class);
                                intent0.putExtra(GlobalData.SERVICE_ID, id);
                                intent0.putExtra(GlobalData.PERSON_OBJ, bean);
                                startActivity(intent0);
                                finish();
                            } else if (serviceType.equals(GlobalData.SERVICE_TYPE_SN)
                                ||serviceType.equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)) {
                                // Adds the visitor's name and card and the start time, formatted
                                // as "yyyy-MM-dd HH:mm:ss" from the device clock, to the person
                                // object before it is handed to the next page.
                                bean.setVisitors(name);
                                bean.setCard(idCard);
                                bean.setName(bean.getName());
                                bean.setVisitorCard(bean.getIdcard());
                                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                bean.setStartTime(format.format(new Date()));
                                bean.setServiceTypeName(serviceTypeName);
                                Intent intent0 = new Intent(StartServiceActivity.this, AbilityLoseUpActivity.class);
                                intent0.putExtra(GlobalData.SERVICE_ID, id);
                                intent0.putExtra(GlobalData.PERSON_OBJ, bean);
                                intent0.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                                startActivity(intent0);
                                finish();
                            } else if (serviceType.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                                // Here the person object's id is replaced by the new service id,
                                // and the start location, address and area are copied in so that
                                // the next page receives them.
                                bean.setVisitors(name);
                                bean.setCard(idCard);
                                bean.setName(bean.getName());
                                bean.setId(id);
                                bean.setBjtCard(bean.getTongcard());
                                bean.setVisitorCard(bean.getIdcard());
                                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                bean.setStartTime(format.format(new Date()));
                                bean.setServiceTypeName(serviceTypeName);
                                bean.setStartLon("" + lon);
                                bean.setStartLat("" + lat);
                                bean.setStartAddress("" + address);
                                bean.setServiceArea(countryId);
                                Intent intent0 = new Intent(StartServiceActivity.this, EndServiceVeteranCadresActivity.class);
                                intent0.putExtra(GlobalData.SERVICE_TYPE_NAME, bean.getServiceTypeName());
                                intent0.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                                intent0.putExtra(GlobalData.PERSON_OBJ, bean);
                                intent0.putExtra("isThird", true);
                                startActivity(intent0);
                                finish();
                            } else if (serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL) ||serviceType.equals(GlobalData.SERVICE_TYPE_LGBBT_ZC)) {
                                bean.setVisitors(name);
                                bean.setCard(idCard);
                                bean.setName(bean.getName());
                                bean.setId(id);
                                bean.setBjtCard(bean.getTongcard());
                                bean.setVisitorCard(bean.getIdcard());
                                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                bean.setStartTime(format.format(new Date()));
                                bean.setServiceTypeName(serviceTypeName);
                                bean.setStartLon("" + lon);
                                bean.setStartLat("" + lat);
                                bean.setStartAddress("" + address);
                                bean.setServiceArea(countryId);
                                Intent intent0 = new Intent(StartServiceActivity.this, EndServicePostStationBasicPensionActivity.class);
                                intent0.putExtra(GlobalData.SERVICE_TYPE_NAME, bean.getServiceTypeName());
                                intent0.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                                intent0.putExtra(GlobalData.PERSON_OBJ, bean);
                                intent0.putExtra("isThird", true);
                                startActivity(intent0);
                                finish();
                                EventBus.getDefault().post(new RefPostBean());
                            }
                            else if(serviceType.equals(GlobalData.SERVICE_TYPE_YZ_XSTF)||serviceType.equals(GlobalData.SERVICE_TYPE_YZ_GRQJ)){
                                // Closes two activities by name through `ActivityManager` before
                                // opening the in-service page.
                                ActivityManager.getInstance().finishActivityByName("VisitServerSecActivity");
                                ActivityManager.getInstance().finishActivityByName("VisitServerSecSelectListActivity");
							    Intent intent = new Intent(StartServiceActivity.this, InTheServiceActivity.class);
							    startActivity(intent);
							    finish();
							}
                            else {
                                // For third-party starts, two more activities are closed by name.
                                // In both branches this page then finishes.
                                if(isThird){
                                    ActivityManager.getInstance().finishActivityByName("PhoneTanFangMemberSelectActivity");
                                    ActivityManager.getInstance().finishActivityByName("UnAblityServerSecActivity");
                                    finish();
                                }else {
                                    finish();
                                }
                            }
                            break;
                        case "0":
                            DialogUtil.showTipDialog(StartServiceActivity.this, msg, false, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    DialogUtil.dismissDialog();
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        case "2":
                            // OK sends an apply request for the person's ID card. Cancel closes
                            // the page.
                            DialogUtil.showTipDialog(StartServiceActivity.this, msg, true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    DialogUtil.dismissDialog();
                                    apply(bean.getIdcard());
                                }

                                @Override
                                public void onCancel() {
                                    DialogUtil.dismissDialog();
                                    finish();
                                }
                            });
                            break;
                    }
                });
            }
        }).start();
    }

    /**
     * Sends an apply request for the card and shows the server message. On result "1" it also
     * closes the page.
     */
    final void apply(final String card) {
        new Thread(() -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("card", card);
            paramMap.put("createTel", ConstantUtil.tel);
            // This blocking request is safe to make here only because it runs on the worker thread
            // created above.
            String result = HttpTools.postForResult(HttpUrls.APPLY_URL, paramMap);
            final JSONObject json = JsonUtil.transStringToJsonobject(result);
            final String resultStr = JsonUtil.getStringFromJson(json, "result");
            final String str = JsonUtil.getStringFromJson(json, "msg");
            // The server message is always shown. The page closes only when the result is "1".
            runOnUiThread(() -> {
                if ("1".equals(resultStr)) {
                    finish();
                }
                Tips.instance.tipShort(str);
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client ends the callbacks that would otherwise keep writing the location
        // fields after the page is gone.
        mLocationClient.stop();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 百度定位监听类
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Called about every five seconds, per the scan span. Each call replaces `address`, `lon`
         * and `lat`, and `startService` reads whatever values were stored last.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            address = bdLocation.getAddrStr();
            lon = bdLocation.getLongitude();
            lat = bdLocation.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "location,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        /**
         * Not an override of the listener interface and has no body.
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Filled by `getData` only for the SN type or when `isThird` is true, and otherwise stays
     * null.
     */
    private ServicePersonBean.ListBean memberBean=null;

    /**
     * Sticky and delivered on the main thread, so the latest event posted before registration
     * still arrives. Its data is cast to the service-type list item and stored in `beanMain`.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onLogin(BaseEventBean baseEventBean) {
        beanMain = (NewServiceTypeBean.ListBean) baseEventBean.getData();
    }
}
