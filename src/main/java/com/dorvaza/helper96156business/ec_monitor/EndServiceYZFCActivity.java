/*
 * Collects the end-of-service record for one visit and submits it with the start data carried in
 * by the intent. The screen fills from a PersonInfoBean, and three things run in the background:
 * the tong card number fetch, a Baidu location client that keeps lat, lon and address current, and
 * the service-content choices. The user adds photos, an optional video, satisfaction and payment,
 * and for CX services a list of projects kept in CXProjectDao. Photos for SLHGZ services upload
 * one at a time through the handler's message 2. Other photos upload in batches when they are
 * picked. ok() checks the inputs, and endService() posts everything in one request on a worker
 * thread.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.Manifest;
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

/**
 * Acts as its own click, radio-group and district-search listener, and uses onCreate as the only
 * setup entry point.
 */
public class EndServiceYZFCActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetDistricSearchResultListener {

    /**
     * Request codes that let onActivityResult tell the launched pickers, scanners and editors
     * apart; TAKE_VIDEO, declared further down, is the same kind of code.
     */
    private static final int TAKE_PICTURE = 10010;
    private static final int REQUEST_CODE_GETTONGCARD = 2;
    private static final int REQUEST_CODE_GETIDCARD = 3;
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 4;
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private static final int END_SERVICE_PHOTO_RESULT = 5;
    private static final int REQUEST_CODE_ADD_PROJECT = 6;
    private static final int REQUEST_CODE_UPDATE_PROJECT = 7;
    private static final int TAKE_PICTURE_REAL = 10000;
    private static final int TAKE_VIDEO_PICTURE = 10086;

    private ActEndServicenewBinding binding;
    private LayoutEndServiceCxBinding cxBinding;
    private BasePopupView mpop;

    /**
     * Choices for the pay-type dialog; the picked string goes into tvPayType, and ok() reads it
     * back from there as payType.
     */
    final String[] payTypes = {"会员卡", "其他", "民政一卡通", "养老助残卡", "现金"};

    /**
     * The single listener instance handed to the LocationClient in initLocation; its callbacks
     * overwrite address, lon and lat.
     */
    public MyLocationListener myListener = new MyLocationListener();
    PersonInfoBean bean;
    /**
     * Set to true in getData when the start used an ID card. It decides whether the object card is
     * scanned as an ID card or a tong card, and whether visitorCard or bjtCard is sent.
     */
    boolean isIdCardObject = false;
    String address = "";
    private TakePhotoAdapter adapter;
    /**
     * Timestamp-based file name for the photo being taken; set before each SLHGZ pick and reused
     * when the cropped file is read back.
     */
    private String picName = "";
    String picUrl = "";
    /**
     * Last photo converted to base64, with each plus sign replaced by %2B before it is stored in
     * an adapter.
     */
    private String base64Str;
    /**
     * Index of the photo now uploading in the sequential SLHGZ chain; ok() resets it to 0 and the
     * handler advances it.
     */
    private int currentIndex = 0;
    String content = "";
    String money = "";
    String payType = "";
    String pointName = "";
    /**
     * Starts with the fixed prefix "03,". endService rebuilds it for CX services by appending each
     * project id and a comma.
     */
    private String serviceProjectIds = "03,";
    private String extraMoneys = "";
    private String endDates = "";
    private Dialog dialog = null;
    String objectIdCardNo;
    CXProjectDao dao;
    private boolean isThird;
    private EndCXProjectAdapter cxProjectAdapter;
    private String tongCardNO;
    private String serviceTypeName;
    private EndServicePhotoForOldAdapter oldAdapter;
    String serviceType;
    /**
     * Slot in oldAdapter that the next picked SLHGZ photo replaces or fills. It is set by the item
     * click just before the picker opens.
     */
    private int currentPhotoPosition;
    private NewServiceTypeBean.ListBean beanMain;
    private String personIdCardNo;
    /**
     * Server reference returned by the video upload. An empty value means no video, and endService
     * puts it in front of picUrl in detailPicture.
     */
    String videoUrl = "";
    int miss = 0;
    private PopEditBean popEditBean;
    private PopEditBean myBean;
    /**
     * Options for the service-content popup. It stays null until getPopContent parses them, and
     * after each popup closes it is replaced with the list the popup returns.
     */
    private List<PopEditBean.DataBean> popItemBean;
    /**
     * Message 1 means getBjtCard has stored the card number and point names. Message 2 means one
     * SLHGZ photo upload succeeded and the chain should move to the next photo or finish.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the fetched card number. In an ID-card start with no tong card, the tong card
            // row is hidden.
            if (msg.what == 1) {
                binding.tvTongCardNo.setText(bean.getTongcard());
                if (TextUtils.isEmpty(bean.getTongcard())) {
                    if (isIdCardObject) {
                        binding.llTongCard.setVisibility(View.GONE);
                    }
                }
                // Turns the pipe-separated point names into an index map for the photo grid;
                // "a|b|c" becomes {0:a, 1:b, 2:c}.
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    String[] pointNames = pointName.split("\\|");
                    Map<Integer, String> map = new HashMap<>();
                    for (int i = 0; i < pointNames.length; i++) {
                        map.put(i, pointNames[i]);
                    }
                    oldAdapter.setPointNames(map);
                }
            } else if (msg.what == 2) {
                // With 3 photos, indexes 0 and 1 each start the next upload. After index 2
                // succeeds, the loading dialog closes and endService runs with picUrl already
                // built.
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    if (currentIndex < oldAdapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        dialog.dismiss();
                        endService();
                    }
                    // 其他服务。
                } else {
                    // Same step, counted over the TakePhotoAdapter's data.
                    if (currentIndex < adapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        dialog.dismiss();
                        endService();
                    }
                }
            }
        }
    };
    /**
     * Latest fix from MyLocationListener. Both start at 0, and ok() treats that value as "no
     * location yet".
     */
    double lat;
    double lon;
    String satisfactionString;
    private LocationClient mLocationClient;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private DistrictSearch mDistrictSearch;
    private int mTopViewRight;
    private int mTopViewLeft;
    private int mTopViewBottom;
    private int mTopViewTop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // serviceType and serviceTypeName must be read before getData, setAdapter and
        // getPopContent, because those call serviceType.equals and send it as a parameter.
        isThird = getIntent().getBooleanExtra("isThird", false);
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        }
        // Registered before the layout is set, so a sticky BaseEventBean already posted reaches
        // onLogin during this call on the main thread.
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.act_end_servicenew);
        cxBinding = binding.llCx;
        initTopView();
        // Opens the multi-select content popup with money input. Choices come from popItemBean,
        // and multiple choice is forced on in myBean first.
        binding.etContent.setOnClickListener(l -> {
            // Clicks do nothing until getPopContent has delivered the options.
            if (popItemBean == null) {
                return;
            }
            MultiBottomPop multiBottomPop = new MultiBottomPop(this);
            multiBottomPop.setNeedInput(true);
            myBean.setMultipleChoice(true);
            multiBottomPop.setRecData(popItemBean);
            multiBottomPop.setIsMoney(true);
            multiBottomPop.setMultChoice(myBean.isMultipleChoice());
            // res1 becomes the content text. res2 replaces the money only when non-empty. The
            // returned list is kept so the next opening shows the current selection.
            multiBottomPop.setDismissLsnMoney((res1, res2, list) -> {
                binding.etContent.setText(res1);
                if (!StringUtil.isNullOrEmpty(res2)) {
                    binding.etMoney.setText(res2);
                }
                popItemBean = list;
            });
            new XPopup.Builder(this).hasShadowBg(true).asCustom(multiBottomPop).show();
        });

        // getData fills bean, and getBjtCard and initBDMap read bean afterwards, so getData has to
        // stay before them; initView creates the loading dialog that later steps show.
        initLocation();
        initView();
        getData();
        getBjtCard();
        setAdapter();
        getPopContent();
        initBDMap();
    }

    /**
     * Centres the map at zoom 18 on the coordinates recorded when the service started, and drops a
     * marker there; the start address is shown whether or not the coordinates exist.
     */
    private void initBDMap() {
        mMapView = findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();
        String startLat = bean.getStartLat();
        String startLon = bean.getStartLon();
        binding.tvAddressServer.setText(bean.getStartAddress());
        // With no start coordinates, the map keeps its default view and only a toast is shown.
        if (StringUtil.isNullOrEmpty(startLat) || StringUtil.isNullOrEmpty(startLon)) {
            ToastUtils.s(this, "经纬度为空");
            return;
        }
        // If a coordinate string does not parse as a double, the exception is dropped and the map
        // keeps its default view without a marker.
        try {
            LatLng ll = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(ll)
                    .zoom(18)
                    .build();

            //定位图标
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

            // 绘制开始服务位置标记
            MarkerOptions orientationOverlay = new MarkerOptions()
                    .position(ll)
                    .icon(mCurrentMarker)
                    .zIndex(9)
                    .draggable(true);
            Marker mMarker = (Marker) (mBaiduMap.addOverlay(orientationOverlay));

            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        } catch (Exception e) {

        }
    }

    /**
     * Starts the chronometer so it shows time since the recorded start time. It parses bean's
     * start time with the pattern yyyy-MM-dd HH:mm:ss and offsets the chronometer base by the
     * elapsed milliseconds.
     */
    private void initTimer() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long second = 0;
            Date date;
            // With no bean or no start time, the offset stays 0 and the timer counts from now; an
            // unparsable time throws ParseException, which is printed and leaves the timer
            // unstarted.
            if (bean != null && !StringUtil.isNullOrEmpty(bean.getStartTime())) {
                date = simpleDateFormat.parse(bean.getStartTime());
                // 计算两个日期的毫秒差值
                long difference = System.currentTimeMillis() - date.getTime();
                second = difference;
            }
            // If the start was 90 seconds ago, the difference is 90000 ms. The base becomes
            // elapsedRealtime minus 90000, so the display begins at 01:30.
            binding.timer.setBase(SystemClock.elapsedRealtime() - second);
            binding.timer.start();
            binding.timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    Log.e("", "");
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats a count of seconds as zero-padded hh:mm:ss. For 3725, hours are 3725/3600=1, minutes
     * (3725%3600)/60=2 and seconds 125%60=5, giving "01:02:05". Hours above 99 simply print more
     * digits.
     */
    public static String FormatMiss(int miss) {
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Fetches the service-content options for this service type and provider. Nothing changes on
     * error or on a missing or empty "data" field, so the content popup stays disabled.
     */
    private void getPopContent() {
        OkHttpUtils.get()
                .url(HttpUrls.GET_POP_CONTENT)
                .addParams("serviceType", serviceType)
                .addParams("providerCode", ConstantUtil.providerCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("httphaha", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            if (jsObject.has("data")) {
                                String dataString = jsObject.getString("data");
                                if (!TextUtils.isEmpty(dataString)) {
                                    Log.e("httphaha", "" + dataString);
                                    Gson gson = new GsonBuilder()
                                            .serializeNulls()
                                            .create();
                                    // The whole response, not just "data", is parsed into
                                    // PopEditBean, whose data list becomes the popup options.
                                    myBean = gson.fromJson(response, new TypeToken<PopEditBean>() {
                                    }.getType());
                                    popItemBean = myBean.getData();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Starts continuous location updates every 5000 ms in bd09ll coordinates with addresses,
     * delivered to myListener. ok() cannot pass its location check until one arrives.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        // 打开GPS
        option.setOpenGps(true);

        // 设置坐标系，bd09ll：百度经纬度坐标
        option.setCoorType("bd09ll");

        // 设置发起定位请求的间隔，单位ms
        option.setScanSpan(5000);

        // 设置是否获取地址信息
        option.setIsNeedAddress(true);

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Wires clicks for back, pay type, card scans, CX project adding, the end button and the video
     * area; it also sets the 3-column photo grid and the price input rule on the money field.
     */
    private void initView() {
        dialog = LoadingDialogUtil.loadingDialog(this);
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
        // Deleting the video clears videoUrl and restores the add icon, so detailPicture is sent
        // without it.
        binding.ivVideoDel.setOnClickListener(v -> {
            videoUrl = "";
            binding.ivVideoDel.setVisibility(View.GONE);
            binding.ivVideoShow.setImageResource(R.drawable.icon_add_3);
        });
        // The picker opens only while videoUrl is empty, so at most one video is attached until it
        // is deleted.
        binding.llAddVideoCardPic.setOnClickListener(v -> {
            if (StringUtil.isNullOrEmpty(videoUrl)) {
                requestVideo();
            }
        });
    }

    /**
     * Offers recording or choosing from the album. Either choice first asks for storage, camera
     * and audio permissions, and a denial only shows a toast.
     */
    private void requestVideo() {
        /**
         * 先获取权限。
         */

        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new XPopup.Builder(this)
                .asBottomList("请选择一项", new String[]{"录制", "相册"}
                        ,
                        (position, text) -> {
                            PermissionX.init(this)
                                    .permissions(permissionList)
                                    .request((allGranted, grantedList, deniedList) -> {
                                        if (allGranted) {
                                            // Recording goes through VideoUpServerActivity, whose
                                            // result returns under TAKE_VIDEO with the file path
                                            // in the "name" extra.
                                            if (position == 0) {
                                                skipAct();
                                            } else {
                                                // Album choice shows videos only, without the camera
                                                // entry. The duration and size limits are set here,
                                                // and the result returns under TAKE_VIDEO_PICTURE.
                                                PictureSelector.create(this)
                                                        .openGallery(PictureMimeType.ofVideo())
                                                        .videoQuality(1)
                                                        .imageEngine(GlideEngine.createGlideEngine())
                                                        .isWithVideoImage(true)
                                                        .videoMaxSecond(601)
                                                        .filterMaxFileSize(150 * 1024)
                                                        .recordVideoSecond(600)
                                                        .isCamera(false)
                                                        .forResult(TAKE_VIDEO_PICTURE);
                                            }
                                        } else {
                                            ToastUtils.s(this, "请设置权限");
                                        }
                                    });
                        }).show();
    }

    /**
     * 为了调用录像。
     */
    private static final int TAKE_VIDEO = 10011;

    /**
     * Launches the in-app recorder; its result is routed by the TAKE_VIDEO request code.
     */
    private void skipAct() {
        startActivityForResult(new Intent(this, VideoUpServerActivity.class), TAKE_VIDEO);
    }

    /**
     * Loads the PersonInfoBean from the intent and fills the header. For CX services it also sets
     * up the project list. Without the PERSON_OBJ extra it returns and bean stays null, which
     * makes ok() do nothing.
     */
    private void getData() {
        Intent intent = getIntent();
        if (!intent.hasExtra(GlobalData.PERSON_OBJ)) {
            return;
        }
        bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
        // Only the ID-card flash card type sets the flag; any other value leaves the tong card
        // path in use.
        if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())) {
            isIdCardObject = true;
        }
        setValue();
        // CX services show the project section, and tapping a project opens
        // EndCXAddProjectActivity in update mode with its position so the edited copy can replace
        // it.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            cxBinding.rvProject.setLayoutManager(new LinearLayoutManager(this));
            cxProjectAdapter = new EndCXProjectAdapter(this);
            cxBinding.rvProject.setAdapter(cxProjectAdapter);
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
     * Fills the names, masked ID numbers, service type and start time, then starts the timer,
     * which needs bean to be set already.
     */
    private void setValue() {
        Glide.with(this).load(bean.getPicUrl()).into(binding.ivPortraits);
        binding.tvName.setText(bean.getName());
        binding.tvPersonName.setText(bean.getVisitors());
        binding.tvStartTime.setText(bean.getStartTime());
        initTimer();

        if (isThird) {
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        } else {
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        }
        if (isThird) {
            binding.tvPersonIdCardNo.setText(DataUtil.fileterID(bean.getCard()));
        } else {
            binding.tvPersonIdCardNo.setText(DataUtil.fileterID(bean.getCard()));
        }
        binding.tvServiceType.setText(serviceTypeName);
        // The tip names the card used to identify the object; an intent carrying
        // start_service_type overrides it with the NFC text, matching scanForObject.
        if (isIdCardObject) {
            binding.tvOperateTip.setText("服务对象身份证");
        } else {
            binding.tvOperateTip.setText("服务对象北京通");
        }
        if (getIntent().hasExtra("start_service_type")) {
            binding.tvOperateTip.setText("服务对象nfc");
        }

    }

    /**
     * Asks the server for the tong card number and point names of this service record. Both are
     * stored before message 1 updates the UI; failures only show a tip.
     */
    private void getBjtCard() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("createTel", ConstantUtil.tel);
        map.put("id", bean.getId());
        String url;
        url = HttpUrls.GET_BJTCARD_NO_URL;
        HttpTools.post(this, url, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String msgResult, String msg, int id) {
                JSONObject jsonResult = JsonUtil.transStringToJsonobject(msgResult);
                if (jsonResult.has("bjtCard")) {
                    bean.setTongcard(JsonUtil.getStringFromJson(jsonResult, "bjtCard"));
                }
                if (jsonResult.has("pointname")) {
                    pointName = JsonUtil.getStringFromJson(jsonResult, "pointname");
                }
                // Sent even when neither key is present, so the handler still refreshes with the
                // current values.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int id, String msg) {
                Tips.instance.tipShort("获取北京通卡号失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡号失败,请检查您的网络");
            }
        });
    }

    /**
     * SLHGZ services use a point-based photo grid whose picks go through checkPermission. Other
     * services use TakePhotoAdapter, whose picks upload at once through uploadImagesList.
     */
    private void setAdapter() {
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            binding.tvPhotoTitle.setText("第四步：请拍摄对应点位改造后的照片");
            oldAdapter = new EndServicePhotoForOldAdapter();
            binding.rv.setAdapter(oldAdapter);
            // Type 1 retakes the photo at the tapped slot. Type 2 adds a photo after the named
            // points.
            oldAdapter.setOnItemClickListener((path, position, type) -> {
                if (type == 1) {
                    currentPhotoPosition = position;
                } else if (type == 2) {
                    // With 3 named points and only 2 photos, adding is refused. With 3 and 3, the
                    // new photo goes into slot 3.
                    if (oldAdapter.getDatas().size() < oldAdapter.getPointName().size()) {
                        Tips.instance.tipShort("请先拍摄已有点位名称的照片");
                        return;
                    }
                    currentPhotoPosition = oldAdapter.getPointName().size();
                }
                // A fresh timestamp name for each pick so crop output files do not overwrite each
                // other.
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            });
        } else {
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            binding.rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                @Override
                public void plus(List<String> list, int position) {
                    /**
                     * 服务区域为468或466时直接调用相机拍照，
                     * 否则从相册选择。
                     */
                    List<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionList.add(Manifest.permission.CAMERA);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionX.init(EndServiceYZFCActivity.this)
                            .permissions(permissionList)
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted) {
                                    // For service area 468 or 466 only the camera is offered;
                                    // other areas pick from the gallery. Both return under
                                    // TAKE_PICTURE_REAL.
                                    if ("468".equals(bean.getServiceArea()) || "466".equals(bean.getServiceArea())) {
                                        PictureSelector.create(EndServiceYZFCActivity.this)
                                                .openCamera(PictureMimeType.ofImage())
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .isCompress(true)
                                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                .compressQuality(30)
                                                .isEnableCrop(false)
                                                .isAndroidQTransform(false)
                                                .forResult(TAKE_PICTURE_REAL);
                                    } else {
                                        // Caps the selection at the remaining room out of 3. With
                                        // 1 photo already uploaded, at most 2 more can be picked.
                                        maxSelNum = 3 - adapter.getmDatasUrl().size();
                                        PictureSelector.create(EndServiceYZFCActivity.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                .isCompress(true)
                                                .compressQuality(30)
                                                .isEnableCrop(false)
                                                .maxSelectNum(maxSelNum)
                                                .isAndroidQTransform(false)
                                                .forResult(TAKE_PICTURE_REAL);
                                    }
                                } else {
                                    ToastUtils.s(EndServiceYZFCActivity.this, "请设置权限");
                                }
                            });
                }

                @Override
                public void delete(List<String> list, int position) {
                    // Removes the photo at that position from the adapter; picUrl is rebuilt from
                    // the adapter in endService.
                    adapter.removeData(position);
                }
            });
        }

    }

    /**
     * Maps each satisfaction button to the text sent as serviceSatisfaction. If no button is ever
     * checked, the value stays null when endService builds its parameters.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.rb_no_great:
                satisfactionString = "不满意";
                break;
            case R.id.rb_bad:
                satisfactionString = "投诉";
                break;
            case R.id.rb_good:
                satisfactionString = "一般";
                break;
            case R.id.rb_great:
                satisfactionString = "满意";
                break;
            case R.id.rb_very_great:
                satisfactionString = "非常满意";
                break;
        }
    }

    /**
     * Routes the screen's click targets. Card scans and project editing launch other activities
     * whose results come back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_pay_type:
                // 该类服务的支付方式固定，不可选择。
                if (!serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)) {
                    DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, (parentId, childId) -> {
                        binding.tvPayType.setText(parentId);
                    });
                }
                break;
            case R.id.ll_add_id_card_pic:
            case R.id.iv_id_card:
                // 扫描身份证
                scanIdCardForPerson();
                break;
            case R.id.iv_tong_card:
            case R.id.ll_add_tong_card_pic:
                scanForObject();
                break;
            // Opens the project editor in add mode with the start time and card; the saved project
            // returns under REQUEST_CODE_ADD_PROJECT.
            case R.id.fl_add_project:
            case R.id.ll_add_project:
                Intent intent = new Intent(this, EndCXAddProjectActivity.class);
                intent.putExtra("isUpdate", false);
                intent.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                intent.putExtra("card", bean.getIdcard());
                startActivityForResult(intent, REQUEST_CODE_ADD_PROJECT);
                break;
            case R.id.tv_end:
                ok();
                break;
        }
    }

    /**
     * Opens the ID card scanner without a server check. It stops with a tip if camera permission
     * has not already been granted, because it only checks and never requests.
     */
    private void scanIdCardForPerson() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent intent2 = new Intent(this, IdCardResultActivity.class);
        intent2.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
        intent2.putExtra(GlobalData.IS_NEED_CHECK, false);
        startActivityForResult(intent2, REQUEST_CODE_GETIDCARD);
    }

    /**
     * 开始服务时使用nfc则读nfc；否则服务对象为身份证时扫身份证，为北京通时扫北京通
     */
    private void scanForObject() {
        // The camera check comes first, so the NFC path also needs camera permission.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        if (getIntent().hasExtra("start_service_type")) {
            Intent intent = new Intent(this, NFCActivity.class);
            intent.putExtra("isEndService", true);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
            return;
        }
        if (isIdCardObject) {
            Intent intent2 = new Intent(this, IdCardResultActivity.class);
            intent2.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
            intent2.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(intent2, REQUEST_CODE_GETIDCARD_DUIXIANG);
        } else {
            Intent intent = new Intent(this, TongCardResultActivity.class);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            intent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_START_SERVICE);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        }
    }

    /**
     * Opens a single-image, compressed gallery pick for an SLHGZ slot after asking for storage,
     * camera and audio permissions; the result returns under TAKE_PICTURE.
     */
    private void checkPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionX.init(EndServiceYZFCActivity.this)
                .permissions(permissionList)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            PictureSelector.create(EndServiceYZFCActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩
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

    /**
     * Dispatches picker, crop, editor and recorder results by request code. The order of the
     * checks decides which branch handles a code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as most cancellations, are ignored entirely.
        if (data == null) {
            return;
        }

        // The recorder result is used whatever the result code, as long as it carries data.
        if (TAKE_VIDEO == requestCode) {
            String path = data.getStringExtra("name");
            upServer(path);
            // 视频相关，保存就得传递视频url地址。
        } else if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO_PICTURE) {
            List<LocalMedia> selectVideo = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectVideo.get(0);
            upServer(media.getRealPath());
        } else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            // A capture under this code is passed to the cropper from the external storage root,
            // named by picName.
            photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/"
                    + picName)));
        } else if (END_SERVICE_PHOTO_RESULT == requestCode) {
            // The cropper wrote its output under FILE_ROOT_NAME on the SD card as picName plus the
            // picture type, so the file is read back from that path.
            String longFileName = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator
                    + picName + GlobalData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(longFileName);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap);
            // Each plus sign is replaced by %2B so it is not read as a space when the value is
            // form-decoded.
            base64Str = base64Str.replace("+", "%2B");

            // Retaking an existing slot keeps its point name. A slot past the named points gets an
            // empty name before the photo and path are stored there.
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                if (currentPhotoPosition < oldAdapter.getPointName().size()) {
                    // 修改点位不需要提交改点位名称。
                } else {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, longFileName);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(longFileName);
            }
        } else if (REQUEST_CODE_ADD_PROJECT == requestCode && data != null) {
            // The new project from the editor is appended to the CX list.
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            cxProjectAdapter.loadData(bean);
        } else if (REQUEST_CODE_UPDATE_PROJECT == requestCode && data != null) {
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            // The editor returns the same index it was given, and that project is replaced in
            // place.
            int index = data.getIntExtra("index", -1);
            cxProjectAdapter.update(bean, index);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            // Only the first selection is used, read from its compressed file. It lands in the
            // SLHGZ slot chosen before the picker opened, or is appended for other services.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);
            String path = media.getCompressPath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap);
            base64Str = base64Str.replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, path);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(path);
            }
        } else if (TAKE_PICTURE_REAL == requestCode) {
            // Gathers the compressed file paths of every selected image and uploads them together;
            // they are added to the grid only after the server accepts them.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> sendList = new ArrayList<>();
            List<String> uploadList = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                String path = media.getCompressPath();
                sendList.add(path);
                uploadList.add("base64Str");
            }
            uploadImagesList(sendList);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Uploads the chosen or recorded video and stores the server's reply as videoUrl, showing a
     * blocking loader meanwhile. Files judged larger than 150 are refused before any upload.
     */
    private void upServer(String path) {
        // 限制150M，超出提示
        if ((new File(path).length() / 1024000) > 150) {
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            return;
        }

        mpop = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("视频上传中");
        mpop.show();
        HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw response body is taken as the video reference, and the local file
                // supplies the thumbnail.
                videoUrl = response;
                Glide.with(EndServiceYZFCActivity.this).load(Uri.fromFile(new File(path))).into(binding.ivVideoShow);
                binding.ivVideoDel.setVisibility(View.VISIBLE);
                mpop.dismiss();
            }
        });
    }

    /**
     * Sends the image to the system crop activity for a 300x400 JPEG at 3:4, written to a file
     * named by picName. The result returns under END_SERVICE_PHOTO_RESULT, where the file is read
     * back.
     */
    public void photoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        // 如果是7.0则重新赋值uri
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uriFile;
        // From API 24, the input becomes a FileProvider content URI for the file under
        // FILE_ROOT_NAME, with read permission granted to the cropper.
        if (Build.VERSION.SDK_INT >= 24) {
            uriFile = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 允许第三方读取该uri
        } else {
            uriFile = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);// 裁剪框宽
        intent.putExtra("outputY", 400);// 高

        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("output", uriFile);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }

    /**
     * Validates the form in a fixed order: bean, then location, content, money and pay type. The
     * first failure stops with a tip. A missing location also closes the screen.
     */
    private void ok() {
        if (bean == null) {
            return;
        }
        // Both coordinates being 0, or both being Double.MIN_VALUE, counts as having no fix.
        if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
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
        // SLHGZ photos are uploaded first, one at a time from index 0, with picUrl cleared. The
        // handler calls endService after the last photo, so the method returns here.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ) && oldAdapter.getDatas().size() > 0) {
            currentIndex = 0;
            picUrl = "";
            dialog.show();
            uploadImages();
            return;
        }
        endService();
    }

    /**
     * Uploads the base64 photo at currentIndex, taken from whichever adapter the service type
     * uses, and sends message 2 on success so the handler can continue the chain.
     */
    private void uploadImages() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            paramsMap.put("imges", oldAdapter.getDatas().get(currentIndex));
        } else {
            paramsMap.put("imges", adapter.getDatas().get(currentIndex));
        }
        HttpTools.post(EndServiceYZFCActivity.this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL,
                paramsMap, false, new HttpRequestCallBack() {
                    public void onSuccess(String msgResult, String msg, int flag) {
                        if (msgResult != null && msgResult.length() > 3) {
                            // Each URL is added with a leading pipe; two uploads give "|u1|u2".
                            picUrl = picUrl + "|" + msgResult;
                            handler.sendMessage(handler.obtainMessage(2));
                            return;
                        }

                    }

                    public void onFailed(int errorCode, String msg) {
                        // A failure closes the loader and stops the chain; the user can press end
                        // again, which restarts from index 0.
                        dialog.dismiss();
                        Tips.instance.tipShort("上传照片失败," + msg);
                    }

                    public void onConnectFailed() {
                        dialog.dismiss();
                        Tips.instance.tipShort("上传照片失败,请检查您的网络");
                    }
                });
    }

    /**
     * Builds the final parameter set and posts it on a worker thread. On success it clears the
     * stored CX projects, asks other screens to refresh, and opens the record list.
     */
    private void endService() {
        // When lon is Double.MIN_VALUE, fixed coordinates are sent in place of the fix.
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        // serviceProjectIds, endDates and extraMoneys are reset on each call, so a retry does not
        // append twice. Content, money and payType are fresh from ok(). With projects 11 and 12,
        // the ids become "03,11,12,". Each project's content, money, pay type and picture are
        // appended to the typed values with a comma after each, so money 50 with project amounts
        // 20 and 30 becomes "5020,30,".
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            serviceProjectIds = "03,";
            endDates = "";
            extraMoneys = "";
            for (int i = 0; i < cxProjectAdapter.getList().size(); i++) {
                // Projects with an empty id add nothing to the id list but still add to the other
                // lists.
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
            picUrl = "";
            for (int i = 0; i < adapter.getmDatasUrl().size(); i++) {
                picUrl = picUrl + "|" + adapter.getmDatasUrl().get(i);
            }
        }
        // These five service types cannot end without at least one uploaded picture.
        if (serviceType.equals("00311") || serviceType.equals("00312")
                || serviceType.equals("00321") || serviceType.equals("00322") || serviceType.equals("00323")) {
            if (StringUtil.isNullOrEmpty(picUrl)) {
                Tips.instance.tipShort("请上传服务图片");
                return;
            }
        }
        // postForResult returns the response as its value rather than through a callback, so the
        // request runs off the main thread and UI work goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("createTel", ConstantUtil.tel);
                paramsMap.put("id", bean.getId());
                // The object is identified by the card type used at start: the visitor ID number
                // or the tong card number.
                if (isIdCardObject) {
                    paramsMap.put("visitorCard", bean.getVisitorCard());
                } else {
                    paramsMap.put("bjtCard", bean.getTongcard());
                }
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
                // The video reference is prefixed to the pictures; video "v" with pictures "|a|b"
                // gives "v|a|b".
                paramsMap.put("detailPicture", videoUrl + picUrl);

                String endServiceMsg = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, paramsMap);
                // An empty response shows nothing and leaves the screen open.
                if (!TextUtils.isEmpty(endServiceMsg)) {
                    JSONObject json = JsonUtil.transStringToJsonobject(endServiceMsg);
                    String result = JsonUtil.getStringFromJson(json, "result");
                    String msg = JsonUtil.getStringFromJson(json, "msg");
                    // A result of "1" means the record was accepted; the dialog cannot be
                    // dismissed without choosing.
                    if ("1".equals(result)) {
                        runOnUiThread(() -> DialogUtil.showTipDialog(
                                EndServiceYZFCActivity.this,
                                "服务过程已结束,数据已记录,可去服务过程明细模块中查询",
                                false,
                                new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                                            // CX projects stored for this card are cleared only
                                            // after the server has accepted them.
                                            dao.deleteByIdCard(bean.getIdcard());
                                        }
                                        // The refresh event is posted before the record list opens
                                        // and this screen closes.
                                        setResult(RESULT_OK);
                                        EventBus.getDefault().post(new RefPostBean());
                                        Intent intent = new Intent(EndServiceYZFCActivity.this, RecordListActivity.class);
                                        intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }
                        ));
                    } else {
                        // Any other result shows the server's message and leaves the form as it is
                        // for another attempt.
                        runOnUiThread(() -> DialogUtil.showTipDialog(
                                EndServiceYZFCActivity.this,
                                msg,
                                false,
                                null
                        ));
                    }
                }
            }
        }).start();

    }

    /**
     * Stops location updates and releases the map view before the activity is torn down, then
     * unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the data of the sticky BaseEventBean, delivered on the main thread when registering in
     * onCreate and on later posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogin(BaseEventBean bean) {
        beanMain = (NewServiceTypeBean.ListBean) bean.getData();
    }

    /**
     * Uploads the picked image files in one multipart request. On a "1" result it adds the local
     * paths to the grid and records each returned URL.
     */
    private void uploadImagesList(List<String> filePath) {

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        List<String> sendList = new ArrayList<>();
        // An empty selection returns before any loader is shown.
        if (filePath.size() <= 0) {
            return;
        }
        for (String item : filePath) {
            paramsMap.put("imges", item);
            sendList.add(item);
        }
        mpop = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("图片上传中");
        mpop.show();
        // The loader blocks the screen until the request ends either way; an error only shows a
        // toast, and the grid stays unchanged.
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL, filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                Toast.makeText(EndServiceYZFCActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                mpop.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = JsonUtil.transStringToJsonobject(response);
                    String result = JsonUtil.getStringFromJson(json, "result");
                    String msg = JsonUtil.getStringFromJson(json, "msg");
                    String data = JsonUtil.getStringFromJson(json, "data");

                    if ("1".equals(result)) {
                        runOnUiThread(() -> {
                            // Local paths are added only once the server has stored them.
                            if (filePath.size() > 1) {
                                // Several files are added in one batch, and a single file through
                                // the single-item calls.
                                adapter.addPaths(filePath, false);
                                adapter.addDatas(filePath, false);
                            } else if (filePath.size() == 1) {
                                adapter.addPath(filePath.get(0));
                                adapter.addData(filePath.get(0));
                            }
                            picUrl = data;
                            // The returned "data" is pipe-separated and empty parts are skipped,
                            // so "|u1|u2" adds u1 and u2. These URLs are what maxSelNum and
                            // endService count.
                            String[] array = data.split("\\|");
                            List<String> urlList = new ArrayList<>();
                            for (String item : array) {
                                if (!StringUtil.isNullOrEmpty(item)) {
                                    adapter.addDataUrl(item);
                                }
                            }
                        });
                    }
                }
            }
        });


    }

    /**
     * Room left for gallery picks, recomputed as 3 minus the uploaded URLs just before the gallery
     * opens.
     */
    private int maxSelNum = 3;

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {

    }

    /**
     * Receives each periodic fix from the LocationClient and keeps only the latest, replacing
     * address and coordinates without any check.
     */
    public class MyLocationListener implements BDLocationListener {
        //自定义Listener类，需要实现BDLocationListener接口
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix without address information leaves address as the SDK returns it; it is
            // URL-encoded later as endAddress.
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation arg0) {
        }
    }

    private void initTopView() {
    }
}
