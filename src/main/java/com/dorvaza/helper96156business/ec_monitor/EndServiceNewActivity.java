/*
 * Ends an in-progress service visit. The screen reads the person record and service type from the
 * launching intent. It shows a chronometer counting from the service start time, marks the start
 * point on a map, and keeps the device location updated through a location listener. The user
 * picks service content from a popup loaded from the server, enters the amount and payment method,
 * rates satisfaction, scans the object's card, and attaches photos or a video; uploads store the
 * returned URLs in fields. The end button validates the form. For the point-photo service type, it
 * first uploads each point photo in turn through the Handler. endService then posts every field
 * from a background thread and, on success, clears stored CX projects, posts a refresh event and
 * opens the record list. Most methods dereference serviceType and bean without checks, so both
 * extras must be in the intent.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.annotation.SuppressLint;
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.App;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.databinding.ActEndServicenewBinding;
import com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding;
import com.dorvaza.helper96156business.db.CXProjectDao;
import com.dorvaza.helper96156business.ec_monitor.activity.EndCXAddProjectActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.EndCXProjectAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.EndServicePhotoForOldAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CXProjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.postbean.BaseEventBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.GlideEngine;
import com.dorvaza.helper96156business.other.bean.PopEditBean;
import com.dorvaza.helper96156business.other.bean.RefPostBean;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.HttpPostUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.LogUtils;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;
import com.dorvaza.helper96156business.video.VideoUpServerActivity;
import com.dorvaza.helper96156business.views.MultiBottomPop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 结束服务activity
 */
public class EndServiceNewActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetDistricSearchResultListener {


    /**
     * Map view found in initBDMap and destroyed in onDestroy; it only shows the service start
     * point, not the live location.
     */
    private MapView mMapView;

    /**
     * Created and started in initLocation and stopped in onDestroy; it delivers each location fix
     * to myListener.
     */
    private LocationClient mLocationClient;

    private ActEndServicenewBinding binding;

    /**
     * Receives location fixes and overwrites address, lat and lon with each one, so endService
     * always sends the most recent fix.
     */
    public MyLocationListener myListener = new MyLocationListener();


    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by comparing
     * requestCode with these values.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;

    /**
     * REQUEST_CODE_GETTONGCARD is used both for the NFC screen and for the card scan screen in
     * scanForObject.
     */
    private static final int REQUEST_CODE_GETTONGCARD = 2;
    private static final int REQUEST_CODE_GETIDCARD = 3;
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 4;
    /**
     * Result code of the system crop screen started by photoZoom; its branch reads the cropped
     * file named after picName.
     */
    private static final int END_SERVICE_PHOTO_RESULT = 5;
    private static final int REQUEST_CODE_ADD_PROJECT = 6;
    private static final int REQUEST_CODE_UPDATE_PROJECT = 7;

    /**
     * TAKE_PICTURE_REAL is the multi-photo pick for ordinary types, TAKE_PICTURE the single
     * gallery pick for a point slot, TAKE_VIDEO the recording screen and TAKE_VIDEO_PICTURE the
     * gallery video pick.
     */
    private static final int TAKE_PICTURE_REAL = 10000;
    private static final int TAKE_PICTURE = 10010;
    private static final int TAKE_VIDEO = 10011;
    private static final int TAKE_VIDEO_PICTURE = 10086;
    /**
     * Label set by onCheckedChanged and sent as serviceSatisfaction; it stays null until a rating
     * button is checked.
     */
    String satisfactionString;

    /**
     * True when the person's flash card type equals the ID-card constant. It decides which scan
     * screen scanForObject opens, which tip text is shown, and whether endService sends
     * visitorCard or bjtCard.
     */
    boolean isIdCardObject = false;


    /**
     * Last location fix from myListener. Zero until the first fix arrives, which ok() treats as no
     * location.
     */
    String address = "";
    double lat, lon;

    /**
     * Server response from the video upload. An empty string means no video is attached, and the
     * value is prefixed to detailPicture in endService.
     */
    String videoUrl="";
    /**
     * Timestamp chosen before picking a point photo; the crop flow uses it as the file name for
     * the output image.
     */
    private String picName = "";


    /**
     * Photo adapter for every service type except the point-photo type; it stays null for that
     * type, which uses oldAdapter instead.
     */
    private TakePhotoAdapter adapter;
    /**
     * Uploaded image URLs joined by '|'. For non-CX types that have an adapter, endService
     * rebuilds it from the adapter's URL list.
     */
    String picUrl = "";
    /**
     * Last photo encoded as Base64, with '+' already replaced by %2B.
     */
    private String base64Str;
    /**
     * Index of the photo that uploadImages sends next; ok() resets it to 0 and each handler
     * message 2 advances it.
     */
    private int currentIndex = 0;

    private LayoutEndServiceCxBinding cxBinding;

    private EndCXProjectAdapter cxProjectAdapter;

    /**
     * Read from the form in ok(). For CX, endService appends each project's value followed by a
     * comma, so content "A" with projects "B" and "C" becomes "AB,C,".
     */
    String content = "";
    String money = "";
    String payType = "";
    /**
     * Point names joined by '|', taken from the card-number response and split into oldAdapter's
     * index-to-name map.
     */
    String pointName = "";

    private String serviceTypeName;
    String serviceType;
    /**
     * Always starts with "03," and gains each CX project id plus a comma, so ids 5 and 7 give
     * "03,5,7,". endService resets it before appending, so repeated calls do not duplicate ids.
     */
    private String serviceProjectIds = "03,";
    private String extraMoneys = "";
    private String endDates = "";


    String objectIdCardNo;
    private String personIdCardNo;
    private String tongCardNO;

    private boolean isThird;
    /**
     * oldAdapter slot that receives the next point photo; set from the item click before the
     * picker opens.
     */
    private int currentPhotoPosition;
    private EndServicePhotoForOldAdapter oldAdapter;
    /**
     * Created only for the CX service type in getData, and used there and in the success dialog.
     */
    CXProjectDao dao;
    /**
     * Choices offered by the payment method dialog; the chosen text becomes tvPayType and is sent
     * as paytype.
     */
    final String[] payTypes = {"会员卡", "其他", "民政一卡通", "养老助残卡", "现金"};
    /**
     * Loading dialog created in initView and shown while point photos upload one by one.
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read first because getData, setAdapter and getPopContent all call
        // serviceType.equals, which throws if serviceType is null.
        isThird = getIntent().getBooleanExtra("isThird", false);
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            this.serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE)) {
            this.serviceType = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        }

        // Registers for the sticky BaseEventBean handled in onLogin; the registration is removed
        // in onDestroy.
        EventBus.getDefault().register(this);

        binding = DataBindingUtil.setContentView(this, R.layout.act_end_servicenew);
        // CX project section included in the main layout; getData shows it only for the CX type.
        cxBinding = binding.llCx;

        initTopView();
        binding.etContent.setOnClickListener(view -> {

            // The popup has nothing to show until getPopContent has filled popItemBean, so a tap
            // before then is ignored.
            if (popItemBean == null) {
                return;
            }


            MultiBottomPop pop = new MultiBottomPop(this);
            pop.setNeedInput(true);
            // myBean is non-null here because popItemBean is only ever assigned from it or from
            // the popup result.
            myBean.setMultipleChoice(true);
            pop.setRecData(popItemBean);
            pop.setIsMoney(true);
            pop.setMultChoice(myBean.isMultipleChoice());
            // The selected text replaces the content field. The amount is overwritten only when
            // the popup returns one. The returned list replaces popItemBean, so reopening shows
            // the previous selection.
            pop.setDismissLsnMoney((result, money, map) -> {

                binding.etContent.setText(result);
                if (!StringUtil.isNullOrEmpty(money)) {
                    binding.etMoney.setText(money);
                }

                popItemBean = map;

            });

            new XPopup.Builder(this)
                    .hasShadowBg(true)
                    .asCustom(pop).show();
        });
        // Order matters: initView creates the loading dialog and listeners, and getData sets bean.
        // Both must run before getBjtCard and initBDMap, which read bean without a null check.
        initLocation();
        initView();
        getData();

        getBjtCard();

        setAdapter();

        getPopContent();

        initBDMap();
    }


    /**
     * Map object of mMapView; initBDMap uses it for the marker and camera position.
     */
    private BaiduMap mBaiduMap;

    private DistrictSearch mDistrictSearch;

    /**
     * Centres the map at zoom 18 on the service start coordinates and adds a draggable marker
     * there. If either coordinate is empty, it shows a toast and leaves the map at its default
     * view.
     */
    private void initBDMap() {
        mMapView = (MapView) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();

        String startLat = bean.getStartLat();
        String startLon = bean.getStartLon();
        // The start address is shown even when the coordinates are missing, because it is set
        // before the emptiness check.
        binding.tvAddressServer.setText(bean.getStartAddress());
        if (StringUtil.isNullOrEmpty(startLat) || StringUtil.isNullOrEmpty(startLon)) {
            ToastUtils.s(this, "经纬度为空");
            return;
        }
        // A coordinate that is not a number throws from parseDouble; the catch swallows it and the
        // map keeps its default view without a marker.
        try {
            // LatLng takes latitude first, so startLat is passed before startLon.
            LatLng point = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(point)
                    .zoom(18)
                    .build();

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
            OverlayOptions option = new MarkerOptions().position(point)
                    .icon(bitmapDescriptor)
                    .zIndex(9).draggable(true);
            // The returned overlay is cast to Marker but not kept anywhere else.
            Marker mMarker = (Marker) (mBaiduMap.addOverlay(option));
            // 修改地图状态
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(msu);
        } catch (Exception e) {

        }


    }


    int miss = 0;

    /**
     * Starts the chronometer so that it shows the time elapsed since the service start rather than
     * since the screen opened.
     */
    private void initTimer() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            if (bean != null && !StringUtil.isNullOrEmpty(bean.getStartTime())) {
                // Example: a start time 10 minutes before now gives a base of elapsedRealtime
                // minus 600000 ms, so the chronometer shows 10:00. A missing start time starts it
                // at 00:00.
                Date date = format.parse(bean.getStartTime());
                // 计时从服务开始时间算起
                binding.timer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - date.getTime()));
            } else {
                // With no start time, counting begins from when the screen opens.
                binding.timer.setBase(SystemClock.elapsedRealtime());// 初始化 为当前系统底层时间
            }


            // On a ParseException the catch skips this line, so a malformed start time leaves the
            // timer stopped.
            binding.timer.start();

            binding.timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {

                    // The tick listener only writes an empty log entry on each tick.
                    Log.e("", "");

                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Turns a number of seconds into HH:MM:SS, padding each part under 10 with a leading zero.
     * Example: 3725 gives 3725/3600 = 1 → "01", (3725%3600)/60 = 2 → "02", 125%60 = 5 → "05", so
     * "01:02:05". Hours above 99 print with more digits.
     */
    public static String FormatMiss(int miss) {
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Non-dismissable loading popup shown during a video or multi-image upload and dismissed in
     * the upload callbacks.
     */
    private BasePopupView mpop;

    /**
     * 获取服务内容
     */
    private void getPopContent() {

        // GET request with serviceType and providerCode. On success, myBean and popItemBean hold
        // the content options; on error, only a log entry is written, so the content popup stays
        // inert.
        String url = HttpUrls.GET_POP_CONTENT;

        OkHttpUtils
                .get()
                .url(url)
                .addParams("serviceType", serviceType)
                .addParams("providerCode", ConstantUtil.providerCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("httphaha", e.getMessage());
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        {

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // The data field is only checked for presence and non-emptiness;
                                // the whole body s is what Gson parses into PopEditBean.
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Log.e("httphaha", data + "");

                                        Gson gson = new GsonBuilder().serializeNulls().create();
                                        myBean = gson.fromJson(s, new TypeToken<PopEditBean>() {
                                        }.getType());
                                        // The options list the content popup reads; the popup
                                        // later replaces it with the user's selection.
                                        popItemBean = myBean.getData();

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private int mTopViewLeft;
    private int mTopViewTop;
    private int mTopViewBottom;
    private int mTopViewRight;


    private void initTopView() {

    }

    /**
     * 初始化位置
     */
    private void initLocation() {
        // Requests GPS, bd09ll coordinates, a 5000 ms scan span and address text, so myListener
        // receives a fix with an address about every five seconds.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    /**
     * Creates the loading dialog reused by the point-photo upload, sets a three-column photo grid,
     * restricts the amount field to a price format and wires every click target.
     */
    private void initView() {

        dialog = LoadingDialogUtil.loadingDialog(EndServiceNewActivity.this);
        binding.rv.setLayoutManager(new GridLayoutManager(this, 3));
        EditUtils.setPricePoint(binding.etMoney);
        binding.ivBack.setOnClickListener(this);
        binding.llPayType.setOnClickListener(this);
        binding.llAddIdCardPic.setOnClickListener(this);
        binding.ivIdCard.setOnClickListener(this);
        binding.llAddTongCardPic.setOnClickListener(this);
        binding.ivTongCard.setOnClickListener(this);
        cxBinding.flAddProject.setOnClickListener(this);
        cxBinding.llAddProject.setOnClickListener(this);
        binding.rgSatisfaction.setOnCheckedChangeListener(this);
        binding.tvEnd.setOnClickListener(this);
        // Removing the video only clears videoUrl and resets the preview, so endService then sends
        // detailPicture without a video prefix.
        binding.ivVideoDel.setOnClickListener(view -> {
            videoUrl="";
            binding.ivVideoDel.setVisibility(View.GONE);
            binding.ivVideoShow.setImageResource(R.drawable.icon_add_3);
        });
        binding.llAddVideoCardPic.setOnClickListener(view -> {
            // The picker opens only while no video is attached; the user must delete the current
            // one first to replace it.
            if (StringUtil.isNullOrEmpty(videoUrl)) {
                requestVideo();
            }
        });
    }

    /**
     * Offers recording or gallery. Either choice first asks for storage, camera and audio
     * permissions, and shows a toast if any is denied.
     */
    private void requestVideo() {
        List<String> permissions = new ArrayList<>();
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(CAMERA);
        permissions.add(RECORD_AUDIO);
        permissions.add(WRITE_EXTERNAL_STORAGE);

        XPopup.Builder scanPop = new XPopup.Builder(EndServiceNewActivity.this);
        scanPop.asBottomList("请选择一项", new String[]{"录制", "相册"},
                (position, text) -> {
                    PermissionX.init(EndServiceNewActivity.this)
                            .permissions(permissions)
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted) {
                                    if (position == 0) {
                                        // Recording goes through VideoUpServerActivity, which
                                        // returns the file path under "name".
                                        skipAct();
                                    } else {
                                        // The gallery pick returns with TAKE_VIDEO_PICTURE, and
                                        // onActivityResult uploads the first selected video.
                                        PictureSelector.create(EndServiceNewActivity.this)
                                                .openGallery(PictureMimeType.ofVideo())
                                                .minimumCompressSize(100)

                                                .videoQuality(1)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .isWithVideoImage(true)
                                                .videoMaxSecond(601)
                                                .filterMaxFileSize(150L * 1024L)

                                                .recordVideoSecond(600)
                                                .isCamera(false)
                                                .forResult(TAKE_VIDEO_PICTURE);
                                    }
                                } else {
                                    ToastUtils.s(EndServiceNewActivity.this, "请设置权限");
                                }

                            });

                }).show();


    }


    /**
     * Opens the recording screen; its result is handled by the TAKE_VIDEO branch regardless of
     * resultCode.
     */
    private void skipAct() {
        startActivityForResult(new Intent(this, VideoUpServerActivity.class), TAKE_VIDEO);
    }

    /**
     * Person record from the PERSON_OBJ extra; it stays null when the extra is absent.
     */
    PersonInfoBean bean;

    /**
     * Loads the person record and fills the header views. For the CX type it also builds the
     * project list, whose items open the project screen in edit mode.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            this.bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            // Any flash card type other than the ID-card constant, including null, keeps
            // isIdCardObject false.
            if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType()))
                isIdCardObject = true;
            setValue();
        }
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            cxBinding.rvProject.setLayoutManager(new LinearLayoutManager(this));
            cxProjectAdapter = new EndCXProjectAdapter(this);
            cxBinding.rvProject.setAdapter(cxProjectAdapter);
            // The edit screen receives the project, its index and isUpdate true. The result
            // returns as REQUEST_CODE_UPDATE_PROJECT and replaces the entry at that index.
            cxProjectAdapter.setOnItemClickListener((list, position) -> {
                Intent intent1 = new Intent(this, EndCXAddProjectActivity.class);
                intent1.putExtra("bean", list.get(position));
                intent1.putExtra("index", position);
                intent1.putExtra("isUpdate", true);
                intent1.putExtra("card", bean.getIdcard());
                intent1.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                startActivityForResult(intent1, REQUEST_CODE_UPDATE_PROJECT);
            });
            cxBinding.llCx.setVisibility(View.VISIBLE);
            dao = new CXProjectDao(this);
            // Restores the projects kept for this card, as EndCXAddProjectActivity stores them.
            cxProjectAdapter.loadDatas(dao.queryList(bean.getIdcard()));
        }

    }

    /**
     * Fills the header from bean and starts the timer here, so the timer only runs when a person
     * record was passed.
     */
    private void setValue() {
        Glide.with(this).load(bean.getPicUrl()).into(binding.ivPortraits);
        binding.tvName.setText(bean.getName());
        binding.tvPersonName.setText(bean.getVisitors());
        binding.tvStartTime.setText(bean.getStartTime());
        initTimer();
        if (isThird)
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        else
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));

        if (isThird)
            binding.tvPersonIdCardNo.setText(DataUtil.fileterID(bean.getCard()));
        else
            binding.tvPersonIdCardNo.setText(DataUtil.fileterID(bean.getCard()));
        binding.tvServiceType.setText(serviceTypeName);

        // The tip names the card the object must scan, following the same choice scanForObject
        // makes.
        if (isIdCardObject)
            binding.tvOperateTip.setText("服务对象身份证");
        else
            binding.tvOperateTip.setText("服务对象北京通");

        // The same extra makes scanForObject open the NFC screen, so the tip is overridden to
        // match.
        if (getIntent().hasExtra("start_service_type")) {
            binding.tvOperateTip.setText("服务对象nfc");
        }

    }

    /**
     * 获取北京通卡号
     */
    private void getBjtCard() {
        // Posts createTel and the record id. The response's bjtCard is stored on bean and
        // pointname in pointName, and message 1 then updates the views.
        String url = HttpUrls.GET_BJTCARD_NO_URL;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("createTel", ConstantUtil.tel);
        paramsMap.put("id", bean.getId());
        HttpTools.post(EndServiceNewActivity.this, url, paramsMap, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String result, int id) {


                JSONObject j = JsonUtil.transStringToJsonobject(response);
                // A key absent from the response leaves the earlier value in place.
                if (j.has("bjtCard")) {
                    bean.setTongcard(JsonUtil.getStringFromJson(j, "bjtCard"));
                }
                if (j.has("pointname")) {
                    pointName = JsonUtil.getStringFromJson(j, "pointname");
                }


                // The view updates go through the handler's message 1 rather than being done
                // inside this callback.
                handler.sendEmptyMessage(1);

            }

            @Override
            public void onFailed(int resultCode, String reason) {
                // On failure no message is sent, so the card number label and point names stay
                // unset.
                Tips.instance.tipShort("获取北京通卡号失败," + reason);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡号失败,请检查您的网络");
            }
        });
    }

    /**
     * Created during construction on the main thread, so it handles messages there. Message 1
     * refreshes card and point-name views; message 2 follows each successful photo upload.
     */
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                binding.tvTongCardNo.setText(bean.getTongcard());
                // The card row is hidden only when the object uses an ID card and no card number
                // came back.
                if (TextUtils.isEmpty(bean.getTongcard()) && isIdCardObject) {
                    binding.llTongCard.setVisibility(View.GONE);
                }
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {

                    // Splits on a literal '|'. Example: "A|B" gives {0:"A", 1:"B"}; an empty
                    // pointName gives a single entry {0:""}.
                    String pointNames[] = pointName.split("\\|");

                    Map<Integer, String> pointMap = new HashMap<>();
                    for (int i = 0; i < pointNames.length; i++) {
                        pointMap.put(i, pointNames[i]);
                    }


                    oldAdapter.setPointNames(pointMap);

                }
            } else if (msg.what == 2) {
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // Example with three photos: after indices 0 and 1 the index advances and the
                    // next upload starts. After index 2, the dialog closes and endService submits.
                    if (currentIndex < oldAdapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        dialog.dismiss();
                        endService();
                    }
                }
                else {

                    // Same chain for the other types, walking adapter's data list instead of
                    // oldAdapter's.
                    if (currentIndex < adapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        // 结束服务
                        dialog.dismiss();

                        endService();
                    }
                }
            }
        }
    };


    /**
     * Number of photos still allowed in the gallery pick, so the total stays at three uploaded
     * URLs. With one URL already uploaded, the value becomes 2.
     */
    private int maxSelNum = 3;


    /**
     * The point-photo type gets a slot-per-point adapter that takes single gallery picks. Every
     * other type gets a generic photo grid with add and delete actions.
     */
    private void setAdapter() {

        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            binding.tvPhotoTitle.setText("第四步：请拍摄对应点位改造后的照片");
            oldAdapter = new EndServicePhotoForOldAdapter();

            binding.rv.setAdapter(oldAdapter);
            oldAdapter.setOnItemClickListener((map, pos, type) -> {

                // Type 1 retakes the photo for the existing slot pos. Type 2 adds a new slot after
                // the named points.
                if (type == 1) {
                    currentPhotoPosition = pos;
                } else if (type == 2) {
                    // A new slot is allowed only once every named point has a photo. With 3 names
                    // and 2 photos the tap is refused; with 3 photos the new slot gets position 3.
                    if (oldAdapter.getDatas().size() < oldAdapter.getPointName().size()) {
                        Tips.instance.tipShort("请先拍摄已有点位名称的照片");
                        return;
                    }
                    currentPhotoPosition = oldAdapter.getPointName().size();
                }
                // A fresh timestamp for each pick, used as the file name by the crop flow.
                picName = TimeUtil.getTimesTamp() + "";


                checkPermission();
            });
        } else {
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            binding.rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                // Asks for storage and camera permissions; both picker branches return with
                // TAKE_PICTURE_REAL.
                @Override
                public void plus(List<String> data, int position) {
                    List<String> permissions = new ArrayList<>();
                    permissions.add(READ_EXTERNAL_STORAGE);
                    permissions.add(CAMERA);
                    permissions.add(WRITE_EXTERNAL_STORAGE);
                    PermissionX.init(EndServiceNewActivity.this)
                            .permissions(permissions)
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted) {
                                    // For these two service area values only the camera opens,
                                    // with no gallery choice; any other value opens the gallery
                                    // limited to the remaining count.
                                    if (("468".equals(bean.getServiceArea())) || ("466".equals(bean.getServiceArea()))) {
                                        PictureSelector.create(EndServiceNewActivity.this)
                                                .openCamera(PictureMimeType.ofImage())
                                                .minimumCompressSize(100)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .isCompress(true)
                                                .compressQuality(30)
                                                .isEnableCrop(false)
                                                .isAndroidQTransform(false)
                                                .forResult(TAKE_PICTURE_REAL);
                                    } else {
                                        // Example: with two URLs already uploaded, only one more
                                        // image may be picked.
                                        maxSelNum = 3 - adapter.getmDatasUrl().size();
                                        PictureSelector.create(EndServiceNewActivity.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .minimumCompressSize(100)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .isCompress(true)
                                                .compressQuality(30)
                                                .isEnableCrop(false)
                                                .maxSelectNum(maxSelNum)
                                                .isAndroidQTransform(false)
                                                .forResult(TAKE_PICTURE_REAL);
                                    }


                                } else {
                                    ToastUtils.s(EndServiceNewActivity.this, "请设置权限");
                                }

                            });
                }

                // Removes only the adapter entry at position.
                @Override
                public void delete(List<String> data, int position) {
                    adapter.removeData(position);
                }
            });
        }

    }


    /**
     * Maps the checked button to the label sent to the server. An id not listed here leaves the
     * previous label unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_very_great:
                satisfactionString = "非常满意";
                break;
            case R.id.rb_great:
                satisfactionString = "满意";
                break;
            case R.id.rb_good:
                satisfactionString = "一般";
                break;
            case R.id.rb_no_great:
                satisfactionString = "不满意";
                break;
            case R.id.rb_bad:
                satisfactionString = "投诉";
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_pay_type:
                // For service types starting with the YZ_JBYL constant the dialog is not shown, so
                // the pay type label keeps whatever it already holds.
                if (!serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL))
                    DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, (content, content2) -> {
                        binding.tvPayType.setText(content);
                    });
                break;
            case R.id.ll_add_tong_card_pic:
            case R.id.iv_tong_card:
                // Both the add area and the card image start the object scan.
                scanForObject();
                break;
            case R.id.ll_add_id_card_pic:
            case R.id.iv_id_card:
                scanIdCardForPerson();
                break;
            case R.id.ll_add_project:
            case R.id.fl_add_project:
                // Opens the project screen in add mode with the start time and card number. Its
                // result, REQUEST_CODE_ADD_PROJECT, appends the project to the list.
                Intent intent = new Intent(this, EndCXAddProjectActivity.class);
                intent.putExtra("isUpdate", false);
                intent.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                intent.putExtra("card", bean.getIdcard());
                startActivityForResult(intent, REQUEST_CODE_ADD_PROJECT);
                break;
            case R.id.tv_end:
                // Validation and submission start here.
                ok();
                break;
        }
    }

    /**
     * 扫码对象身份证
     */
    private void scanIdCardForPerson() {
        // Only checks the camera permission and shows a tip when it is missing; the permission is
        // not requested here.
        if (!PermissionUtil.hasCameraPermission(EndServiceNewActivity.this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent intent = new Intent(EndServiceNewActivity.this, IdCardResultActivity.class);
        intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
        intent.putExtra(GlobalData.IS_NEED_CHECK, false);
        startActivityForResult(intent, REQUEST_CODE_GETIDCARD);

    }

    /**
     * 扫码对象证件
     */
    private void scanForObject() {
        // The NFC screen is used when the visit began with the start_service_type extra. Otherwise
        // the object scans an ID card or a card, chosen by isIdCardObject.
        if (!PermissionUtil.hasCameraPermission(EndServiceNewActivity.this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        if (getIntent().hasExtra("start_service_type")) {
            Intent intent = new Intent(EndServiceNewActivity.this, NFCActivity.class);
            intent.putExtra("isEndService", true);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
            return;
        }
        if (isIdCardObject) {
            Intent intent = new Intent(EndServiceNewActivity.this, IdCardResultActivity.class);
            intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(intent, REQUEST_CODE_GETIDCARD_DUIXIANG);
        } else {
            Intent intent = new Intent(EndServiceNewActivity.this, TongCardResultActivity.class);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            intent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_START_SERVICE);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        }
    }

    /**
     * Point-photo picker. It asks for storage, camera and audio permissions, then opens the
     * gallery for one image compressed at quality 30; the result TAKE_PICTURE fills slot
     * currentPhotoPosition.
     */
    private void checkPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(CAMERA);
        permissions.add(RECORD_AUDIO);
        permissions.add(WRITE_EXTERNAL_STORAGE);
        PermissionX.init(this)
                .permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {

                            // 进入相册
                            PictureSelector.create(EndServiceNewActivity.this)
                                    .openGallery(PictureMimeType.ofImage())

                                    .imageEngine(GlideEngine.createGlideEngine())

                                    .minimumCompressSize(100)

                                    .isCompress(true)
                                    .compressQuality(30)
                                    .maxSelectNum(1)
                                    .isEnableCrop(false)
                                    .forResult(TAKE_PICTURE);

                        } else {
                            Tips.instance.tipShort(R.string.no_camera_permission_tip);
                        }
                    }
                });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored by every branch, so a picker closed without a
        // result changes nothing.
        if (data == null) {
            return;
        }
        if (TAKE_VIDEO == requestCode) {
            // The recording screen returns the file path in "name"; it is uploaded without
            // checking resultCode.
            String finalPath = data.getStringExtra("name");
            upServer(finalPath);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO_PICTURE) {


            // Only the first selected video is uploaded; the gallery path is read with
            // getRealPath.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = list.get(0);
            String realPath = media.getRealPath();

            upServer(realPath);

        } else   if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            //调用系统相机拍摄照片，返回图片路径
            File phoneFile = new File(Environment.getExternalStorageDirectory() + "/" + picName);
            // The captured file is passed to the crop screen, whose result arrives as
            // END_SERVICE_PHOTO_RESULT.
            Uri sourceUri = Uri.fromFile(phoneFile);
            photoZoom(sourceUri);
        } else if (END_SERVICE_PHOTO_RESULT == requestCode) {
            // Rebuilds the crop output path from picName, matching the file photoZoom writes to.
            String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;

            // A '+' in a form-encoded value is read as a space, so it is replaced before the
            // string is stored for upload.
            base64Str = BitmapUtil.getBitmapStrBase64(BitmapFactory.decodeFile(path));
            // 加号转义为%2B
            base64Str = base64Str.replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {

                // A slot past the named points gets an empty name, so names and photos keep
                // matching indices.
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    //点位名称
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }

                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, path);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(path);
            }

        } else if (REQUEST_CODE_ADD_PROJECT == requestCode) {
            // The project screen returns the new project as a serializable "bean", which is
            // appended to the list.
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            cxProjectAdapter.loadData(bean);
        } else if (REQUEST_CODE_UPDATE_PROJECT == requestCode) {
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            // index defaults to -1 when the extra is missing.
            int index = data.getIntExtra("index", -1);
            cxProjectAdapter.update(bean, index);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
            // The compressed path is used because the picker was opened with compression on.
            final String path = media.get(0).getCompressPath();
            base64Str = BitmapUtil.getBitmapStrBase64(BitmapFactory.decodeFile(path));
            // 加号转义为%2B
            base64Str = base64Str.replace("+", "%2B");
            // Same slot handling as the crop branch: a new slot beyond the named points gets an
            // empty name before its photo is stored.
            if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                //点位名称
                oldAdapter.setPointName(currentPhotoPosition, "");
            }
            oldAdapter.setData(currentPhotoPosition, base64Str);
            oldAdapter.addPath(currentPhotoPosition, path);
        } else if (TAKE_PICTURE_REAL == requestCode) {

            // Collects the compressed path of every picked image and uploads them in one request;
            // the adapter is updated only after the server accepts them.
            List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
            List<String> path = new ArrayList<>();
            List<String> base64Str = new ArrayList<>();
            for (LocalMedia localMedia : media) {
                path.add(localMedia.getCompressPath());
                base64Str.add("base64Str");
            }

            uploadImagesList(path);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rejects files whose size divided by 1024000 exceeds 150. Example: 153600000 bytes gives
     * exactly 150 and passes, while 160000000 bytes gives 156 and shows a toast.
     */
    private void upServer(String finalPath) {


        long l = new File(finalPath).length();
        if (l / 1024000 > 150) {
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            return;
        }

        // The loading popup ignores back presses and outside touches until an upload callback
        // dismisses it.
        mpop = new XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("视频上传中").show();


        HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, finalPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                String errorMsg = StringUtil.getString(e.getMessage());

                LogUtils.e("上传错误" + errorMsg);
            }

            @Override
            public void onResponse(String response, int id) {
                // The whole response body becomes videoUrl, and the preview then loads the local
                // file.
                videoUrl = response;

                Glide.with(EndServiceNewActivity.this)
                        .load(Uri.fromFile(new File(finalPath)))
                        .into(binding.ivVideoShow);

                binding.ivVideoDel.setVisibility(View.VISIBLE);
                mpop.dismiss();
            }
        });

    }

    /**
     * Uploads the given files as one multipart request. An empty list returns before any popup is
     * shown.
     */
    private void uploadImagesList(List<String> path) {
        HashMap<String, String> paramsMap = new HashMap<>();
        List<String> list = new ArrayList<>();

        if (path.size() <= 0) {
            return;
        }

        List<String> base64Str = new ArrayList<>();
        for (String base64Str1 : path) {
            paramsMap.put("imges", base64Str1);
            base64Str.add(base64Str1);
        }


        mpop = new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("图片上传中").show();

        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL, path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                mpop.dismiss();
                Toast.makeText(EndServiceNewActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                mpop.dismiss();

                // Only a response with result "1" changes state; any other result just closes the
                // popup.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject j = JsonUtil.transStringToJsonobject(response);
                    String result = JsonUtil.getStringFromJson(j, "result");
                    String msg = JsonUtil.getStringFromJson(j, "msg");
                    String data = JsonUtil.getStringFromJson(j, "data");
                    if ("1".equals(result)) {
                        runOnUiThread(() -> {
                            // Local paths are added only once the server has stored them.
                            if (path.size() > 1) {
                                // More than one path uses the adapter's list methods, while a
                                // single path uses the single-item methods.
                                adapter.addPaths(path, false);
                                adapter.addDatas(path, false);
                            } else if (path.size() == 1) {
                                adapter.addPath(path.get(0));
                                adapter.addData(path.get(0));
                            }
                            // picUrl takes the raw data string. For types with an adapter,
                            // endService rebuilds picUrl from the URL list filled below.
                            picUrl=data;
                            // The data string holds URLs joined by '|'. Example: "u1|u2" adds "u1"
                            // and then "u2"; empty pieces are skipped.
                            String[] split = data.split("\\|");
                            List<String> imgList = new ArrayList<>();
                            for (String s : split) {
                                if (!StringUtil.isNullOrEmpty(s)) {
                                    adapter.addDataUrl(s);
                                }
                            }
                        });
                    }
                }
            }
        });


    }

    /**
     * Sends the image to the system crop screen with a 3:4 aspect ratio and a 300x400 output,
     * written to the file named after picName under FILE_ROOT_NAME. The result returns as
     * END_SERVICE_PHOTO_RESULT.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        // Creates the folder first so the crop screen can write its output file.
        if (!file.getParentFile().exists()) {
            boolean mkdirs = file.getParentFile().mkdirs();
        }
        Uri outputUri;
        // On API 24 and above, the input uri is replaced by a FileProvider content URI for the
        // target file path, and read permission is granted on the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            Uri contentUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = contentUri;
        } else {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true").putExtra("outputX", 300).putExtra("outputY", 400).putExtra("return-data", false).putExtra("outputFormat", Bitmap.CompressFormat.JPEG).putExtra("output", outputUri).putExtra("aspectX", 3).putExtra("aspectY", 4);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);


    }

    /**
     * Checks, in order, the person record, the location, the content, the amount and the pay type,
     * and stops at the first missing one. Required photos are checked next, then submission
     * starts.
     */
    private void ok() {
        if (bean == null) {
            return;
        }
        // 当前无定位GPS权限;无法获取最新经纬度，请检查手机上的GPS权限。
        if (((lon == 0) && (lat == 0)) || ((lon == Double.MIN_VALUE) && (lat == Double.MIN_VALUE))) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        content = binding.etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请选择服务内容");
            return;
        }
        money = binding.etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Tips.instance.tipShort("请输入服务金额");
            return;
        }

        payType = binding.tvPayType.getText().toString().trim();
        if (TextUtils.isEmpty(payType)) {
            Tips.instance.tipShort("请选择消费方式");
            return;
        }

        // For these five service type codes, a photo upload must have succeeded first; picUrl is
        // set when uploadImagesList gets result "1".
        if (serviceType.equals("00311") || serviceType.equals("00312") || serviceType.equals("00321") || serviceType.equals("00322") || serviceType.equals("00323")) {
            if (StringUtil.isNullOrEmpty(picUrl)) {
                Tips.instance.tipShort("请上传服务图片");
                return;
            }
        }
        // Point photos are uploaded one by one first; the handler calls endService after the last
        // one. Other types submit directly with the already uploaded image URLs.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ) && oldAdapter.getDatas().size() > 0) {
            // The counters are reset so a retry after a failed upload starts again from the first
            // photo with an empty URL list.
            currentIndex = 0;
            picUrl = "";
            dialog.show();
            uploadImages();
            return;
        }
        endService();
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        String url = HttpUrls.END_SERVICE_UPLOAD_FILE_URL;
        HashMap<String, String> paramsMap = new HashMap<>();
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            paramsMap.put("imges", oldAdapter.getDatas().get(currentIndex));
        } else {
            paramsMap.put("imges", adapter.getDatas().get(currentIndex));
        }
        HttpTools.post(EndServiceNewActivity.this, url, paramsMap, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String result, int id) {
                // A response longer than three characters is taken as the stored URL and appended
                // with a leading '|'. Example: "a" then "b" gives "|a|b".
                if (response != null && response.length() > 3) {
                    picUrl = picUrl + "|" + response;
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int resultCode, String reason) {
                // A failure closes the dialog and ends the chain; no further photos are sent.
                dialog.dismiss();
                Tips.instance.tipShort("上传照片失败," + reason);
            }

            @Override
            public void onConnectFailed() {
                dialog.dismiss();
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });

    }

    /**
     * Assembles every form field, the location and the media URLs, then posts them on a background
     * thread.
     */
    private void endService() {


        // 未取得定位时使用默认经纬度
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            // These three are reset, but content, money, payType and picUrl keep the values from
            // ok() and gain the project values appended to them.
            serviceProjectIds = "03,";
            endDates = "";
            extraMoneys = "";
            for (int i = 0; i < cxProjectAdapter.getList().size(); i++) {
                // A project with an empty id adds nothing to the id list, but its other fields are
                // still appended.
                if (!TextUtils.isEmpty(cxProjectAdapter.getList().get(i).getId())) {
                    serviceProjectIds = serviceProjectIds + cxProjectAdapter.getList().get(i).getId() + ",";
                }
                content = content + cxProjectAdapter.getList().get(i).getContent() + ",";
                money = money + cxProjectAdapter.getList().get(i).getMoney() + ",";
                endDates = endDates + cxProjectAdapter.getList().get(i).getEndTime() + ",";
                payType = payType + cxProjectAdapter.getList().get(i).getPayType() + ",";
                extraMoneys = extraMoneys + cxProjectAdapter.getList().get(i).getExtraMoney() + ",";
                picUrl = picUrl + cxProjectAdapter.getList().get(i).getPicUrl() + ",";
            }
        } else if (adapter != null) {
            // Rebuilds picUrl as '|' followed by each uploaded URL. Example: two URLs give
            // "|u1|u2".
            picUrl = "";
            for (int j = 0; j < adapter.getmDatasUrl().size(); j++) {
                picUrl = picUrl + "|" + adapter.getmDatasUrl().get(j);
            }
        }


        // postForResult is called on this worker thread, and every UI step is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("createTel", ConstantUtil.tel);
                paramsMap.put("id", bean.getId());
                // Only one card field is sent: the ID card for ID-card objects and the card number
                // otherwise.
                if (isIdCardObject)
                    paramsMap.put("visitorCard", bean.getVisitorCard());
                else
                    paramsMap.put("bjtCard", bean.getTongcard());
                // Only the content and address are URL-encoded; the other values are put in as
                // they are.
                paramsMap.put("visitContent", Tools.urlEncode(content, ""));
                paramsMap.put("endLat", lat + "");
                paramsMap.put("endLon", lon + "");
                paramsMap.put("endAddress", Tools.urlEncode(address, ""));
                paramsMap.put("card", bean.getCard());
                paramsMap.put("serviceSatisfaction", satisfactionString);
                paramsMap.put("paytype", payType);
                paramsMap.put("pointname", pointName);
                paramsMap.put("money", money);
                if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                    paramsMap.put("serviceType", serviceProjectIds);
                    paramsMap.put("settlementAmount", extraMoneys);
                    paramsMap.put("endDateString", endDates);
                }

                // The video URL is put directly in front of the image list. Example: "v" with
                // "|p1|p2" gives "v|p1|p2".
                paramsMap.put("detailPicture", videoUrl + picUrl);

                //同步服务
                String resultDate = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, paramsMap);

                // An empty response shows nothing, and the screen stays open.
                if (!TextUtils.isEmpty(resultDate)) {
                    JSONObject j = JsonUtil.transStringToJsonobject(resultDate);
                    final String result = JsonUtil.getStringFromJson(j, "result");
                    final String msg = JsonUtil.getStringFromJson(j, "msg");
                    // Result "1" means the service was recorded. Any other result shows the
                    // server's msg in a tip dialog.
                    if ("1".equals(result)) {
                        runOnUiThread(() -> {
                            DialogUtil.showTipDialog(EndServiceNewActivity.this, "服务过程已结束,数据已记录,可去服务过程明细模块中查询", false, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    // After a CX service ends, the projects stored under this
                                    // card are removed.
                                    if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                                        // The CX projects stored under this card are deleted only
                                        // after the user confirms the success dialog.
                                        dao.deleteByIdCard(bean.getIdcard());
                                    }
                                    setResult(RESULT_OK);
                                    // Other screens subscribed to RefPostBean can refresh their
                                    // lists before the record list opens.
                                    EventBus.getDefault().post(new RefPostBean());
                                    Intent intent = new Intent(EndServiceNewActivity.this, RecordListActivity.class);
                                    intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        });
                    } else {
                        runOnUiThread(() -> {
                                    DialogUtil.showTipDialog(EndServiceNewActivity.this, msg, false, null);
                                }
                        );

                    }
                }
            }

        }).start();

    }


    @Override
    protected void onDestroy() {
        // Stops location updates and destroys the map before the superclass call, then removes the
        // EventBus registration made in onCreate.
        mLocationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {

    }

    /**
     * Location callback registered in initLocation. Each fix overwrites address, lon and lat,
     * which ok() checks and endService sends.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // getAddrStr can be empty or null when the fix has no address.
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location," + "lon:" + lon + ", lat:" + lat + ",address:" + address);

        }

        public void onReceivePoi(BDLocation location) {

        }
    }

    /**
     * Filled by getPopContent: myBean holds the whole parsed response and popItemBean its data
     * list, which the content popup reads and replaces.
     */
    private PopEditBean myBean;
    private List<PopEditBean.DataBean> popItemBean;


    private PopEditBean popEditBean;

    /**
     * Service type item taken from the sticky event in onLogin.
     */
    private NewServiceTypeBean.ListBean beanMain;

    /**
     * Being sticky, this also receives an event posted before registration, delivered on the main
     * thread. The data is cast to NewServiceTypeBean.ListBean, so any other type throws
     * ClassCastException.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogin(BaseEventBean bean) {
        beanMain = (NewServiceTypeBean.ListBean) bean.getData();
    }
}
