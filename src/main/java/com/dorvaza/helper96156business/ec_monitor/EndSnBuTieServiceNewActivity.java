/*
 * Closes a service visit that was started earlier. It shows the visit's person, start time, a
 * running timer and the start position on a map, then collects the service content, amount, pay
 * method, satisfaction, photos or a video, and card scans before it posts the end-of-service
 * record. Data arrives from several places: the PersonInfoBean in the intent, two background
 * requests (card number with point names, and the content options), location updates every few
 * seconds, and activity results from the pickers and scanners. These fill fields that ok() and
 * endService() read when the user submits. The serviceType string picks the variant: SLHGZ uses
 * per-point photo slots, CX adds a project list kept in CXProjectDao, and other types use a plain
 * photo grid.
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
import com.dorvaza.helper96156business.databinding.ActEndSnBuTieServicenewBinding;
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
import java.lang.reflect.Type;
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
 * Acts as its own click listener for the screen's buttons and as the listener for the satisfaction
 * radio group; its district-search callback has an empty body.
 */
public class EndSnBuTieServiceNewActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetDistricSearchResultListener {
    /**
     * Request code for the system crop screen started by photoZoom; its result is read back from
     * the crop output file.
     */
    private static final int END_SERVICE_PHOTO_RESULT = 5;
    /**
     * Request code for the multi-image gallery pick in the plain photo grid; the selected files
     * are uploaded together through uploadImagesList.
     */
    private static final int TAKE_PICTURE_REAL = 10000;
    /**
     * Request code for a camera capture; its result is passed on to photoZoom for cropping.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 0x01;
    private static final int REQUEST_CODE_GETTONGCARD = 0x02;
    private static final int REQUEST_CODE_GETIDCARD = 0x03;
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 0x04;
    /**
     * Request codes 0x06 and 0x07 return a CXProjectBean from EndCXAddProjectActivity, for a new
     * project or for an edit of an existing row.
     */
    private static final int REQUEST_CODE_ADD_PROJECT = 0x06;
    private static final int REQUEST_CODE_UPDATE_PROJECT = 0x07;

    private String serviceTypeName;
    private ActEndSnBuTieServicenewBinding binding;
    private LayoutEndServiceCxBinding cxBinding;
    PersonInfoBean bean;
    private LocationClient mLocationClient;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private DistrictSearch mDistrictSearch;

    public MyLocationListener myListener = new MyLocationListener();
    private NewServiceTypeBean.ListBean beanMain;
    /**
     * Set in getData when the person's flash card type is an ID card. It decides whether
     * endService sends visitorCard or bjtCard, which scanner scanForObject opens, and whether the
     * card row is hidden when no card number comes back.
     */
    boolean isIdCardObject = false;
    String address = "";
    /**
     * Written by MyLocationListener on each fix. They stay 0 until the first fix arrives, and ok()
     * refuses to submit while both are 0.
     */
    double lon, lat;
    /**
     * Timestamp base name, reset before each SLHGZ photo pick; the camera and crop paths are built
     * from it.
     */
    private String picName = "";
    private String base64Str;
    /**
     * Holds the photo URL text sent to the server. ok() needs it or videoUrl to be non-empty, and
     * endService rebuilds it or appends to it before posting.
     */
    String picUrl = "";
    /**
     * Position of the image being sent in the sequential upload chain run by uploadImages and the
     * handler's message 2.
     */
    private int currentIndex = 0;
    private TakePhotoAdapter adapter;
    private EndServicePhotoForOldAdapter oldAdapter;
    String content = "";
    /**
     * Validated values that ok() copies from the form; endService appends CX project values to
     * money and payType.
     */
    String satisfactionString, money = "", tongCardNO, payType = "";
    String pointName = "";
    /**
     * Starts with the fixed code "03," and, for CX, gets each project id appended with a trailing
     * comma in endService.
     */
    private String serviceProjectIds = "03,";
    /**
     * For CX, endService refills these and endDates with comma-joined per-project values, which go
     * out as settlementAmount and endDateString.
     */
    private String extraMoneys = "";
    //服务时间
    private String endDates = "";
    String serviceType;
    private EndCXProjectAdapter cxProjectAdapter;
    private boolean isThird;
    CXProjectDao dao;
    private Dialog dialog = null;
    String objectIdCardNo;
    private String personIdCardNo;
    private PopEditBean myBean;
    private BasePopupView mpop;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper. Network callbacks send it what 1 (card number fetched) and what
     * 2 (one image uploaded), and their UI work runs here.
     */
    Handler handler = new Handler() {
        // Message 1 refreshes the card number and the SLHGZ point names after getBjtCard. Message
        // 2 advances the image upload chain.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //获取北京一卡通卡号的回调
                binding.tvTongCardNo.setText(bean.getTongcard());
                // An ID-card visit with no card number has nothing to show, so the card row is
                // hidden.
                if (TextUtils.isEmpty(bean.getTongcard())) {
                    if (isIdCardObject) {
                        binding.llTongCard.setVisibility(View.GONE);
                    }
                }
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // Splits the '|'-separated point names into an index map. For example,
                    // "door|bath" gives {0: door, 1: bath}, which labels the photo slots in order.
                    String[] split = pointName.split("\\|");
                    Map<Integer, String> name = new HashMap<>();
                    for (int i = 0; i < split.length; i++)
                        name.put(i, split[i]);
                    oldAdapter.setPointNames(name);
                }
            } else if (msg.what == 2) {
                //老人家居
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // While images remain, the index moves forward and the next one is uploaded.
                    // After the last success the loading dialog closes and endService posts the
                    // record. For example, with 3 images the chain sends indexes 0, 1 and 2 and
                    // then ends.
                    if (currentIndex < oldAdapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        dialog.dismiss();
                        endService();
                    }
                } else {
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
     * Slot in the SLHGZ adapter that the next picked photo fills; set by the item click listener
     * in setAdapter.
     */
    private int currentPhotoPosition;
    private PopEditBean popEditBean;
    /**
     * Selectable content options from getPopContent. It stays null until that response arrives,
     * and until then a tap on the content field does nothing.
     */
    private List<PopEditBean.DataBean> popItemBean;

    /**
     * Reads the launch flags and service type first, because getData, setAdapter and getPopContent
     * all branch on serviceType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent1 = getIntent();
        isThird = intent1.getBooleanExtra("isThird", false);
        if (intent1.hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = intent1.getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (intent1.hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = intent1.getStringExtra(GlobalData.SERVICE_TYPE);
        }
        // Registration is needed for the sticky onLogin subscriber; onDestroy undoes it.
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.act_end_sn_bu_tie_servicenew);
        cxBinding = binding.llCx;
        // Opens a multi-choice bottom popup over the loaded options. When it closes, the chosen
        // text fills the content field, a non-empty money value fills the amount, and the returned
        // beans replace popItemBean so the popup shows the same selection when opened again.
        binding.etContent.setOnClickListener(v -> {
            if (popItemBean == null)
                return;
            MultiBottomPop pop = new MultiBottomPop(this);
            pop.setNeedInput(true);//需要
            // Multiple choice is forced on whatever the server sent, and the popup is then told to
            // use it.
            myBean.setMultipleChoice(true);
            pop.setRecData(popItemBean);
            pop.setIsMoney(true);
            pop.setMultChoice(myBean.isMultipleChoice());
            pop.setDismissLsnMoney((string, money, beans) -> {
                binding.etContent.setText(string);
                if (!StringUtil.isNullOrEmpty(money))
                    binding.etMoney.setText(money);
                popItemBean = beans;
            });
            new XPopup.Builder(this)
                    .hasShadowBg(true)
                    .asCustom(pop)
                    .show();
        });
        // Order matters: location tracking starts first, and getData sets bean, which setValue,
        // getBjtCard and initBDMap read.
        initLocation();
        initView();
        getData();
        getBjtCard();
        setAdapter();
        getPopContent();
        initBDMap();
    }

    /**
     * Centres the map at zoom 18 on the visit's start coordinates and drops a marker there. The
     * start address is shown even when the coordinates are missing, and a number that fails to
     * parse leaves the map at its default view.
     */
    private void initBDMap() {
        mMapView = findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();
        String startLat = bean.getStartLat();
        String startLon = bean.getStartLon();
        binding.tvAddressServer.setText(bean.getStartAddress());
        if (StringUtil.isNullOrEmpty(startLat) || StringUtil.isNullOrEmpty(startLon)) {
            ToastUtils.s(this, "经纬度为空");
            return;
        }
        try {
            LatLng latlng = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(latlng)
                    .zoom(18)
                    .build();
            //定义MarkerOptions,用于生成Marker
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            MarkerOptions options = new MarkerOptions().position(latlng).icon(bitmap).zIndex(9).draggable(true);
            //在地图上添加Marker，并显示
            Marker mMarker = (Marker) mBaiduMap.addOverlay(options);
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        } catch (Exception e) {

        }
    }

    /**
     * Makes the chronometer show time elapsed since the visit's start time instead of since the
     * screen opened.
     */
    private void initTimer() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (bean == null || StringUtil.isNullOrEmpty(bean.getStartTime())) {
                binding.timer.setBase(SystemClock.elapsedRealtime());
            } else {
                Date startDate = dateFormater.parse(bean.getStartTime());
                // Example: the visit started at 10:00:00 and it is now 10:05:00, so beginTime is
                // 300000 ms and the base is set 300000 ms before the current elapsedRealtime,
                // which makes the chronometer show 05:00.
                long beginTime = System.currentTimeMillis() - startDate.getTime();//得到开始时间和当前时间之间的差值
                long baseTime = SystemClock.elapsedRealtime() - beginTime;//实时获取系统的开机时间并减去得到的差值，那么Chronometer就会根据这个值来进行计时，这样计时器就是从原来开始的时间开始的
                binding.timer.setBase(baseTime);//设置开始时间
            }
            binding.timer.start();//启动计时器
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

    int miss = 0;

    /**
     * Turns a count of seconds into HH:MM:SS with two-digit padding. For example, 3725 gives 1
     * hour, 2 minutes and 5 seconds, so "01:02:05". Hours above 99 print with more digits.
     */
    public static String FormatMiss(int miss) {
        int hours = miss / 3600;
        String hh = hours > 9 ? hours + "" : "0" + hours;
        int minutes = miss % 3600 / 60;
        String mm = minutes > 9 ? minutes + "" : "0" + minutes;
        int seconds = miss % 3600 % 60;
        String ss = seconds > 9 ? "" + seconds : "0" + seconds;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Fetches the content options for this service type and provider. A failure is only logged,
     * which leaves popItemBean null so the content picker stays inert.
     */
    private void getPopContent() {
        OkHttpUtils.get()
                .url(HttpUrls.GET_POP_CONTENT)
                .addParams("serviceType", serviceType)
                .addParams("providerCode", ConstantUtil.providerCode)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("httphaha", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {
                        String wholeData = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(wholeData)) {
                            Log.e("httphaha", "" + wholeData);
                            Gson gsonType = new GsonBuilder().serializeNulls().create();
                            Type type = new TypeToken<PopEditBean>() {
                            }.getType();
                            // The whole response, not just the data field, is parsed into
                            // PopEditBean; the data field is only checked to be non-empty first.
                            myBean = gsonType.fromJson(response, type);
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
     * Starts repeated location fixes in bd09ll coordinates every 5000 ms with address lookup. Each
     * fix goes to myListener, and onDestroy stops the client.
     */
    private void initLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * The loading dialog created here is the one the image upload chain dismisses. The photo grid
     * uses 3 columns, and the amount field is given price-style input formatting.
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
        // Removing the video clears its URL and sets isUpload back to true, so photos can be added
        // again.
        binding.ivVideoDel.setOnClickListener(v -> {
            videoUrl = "";
            isUpload = true;
            binding.ivVideoDel.setVisibility(View.GONE);
            binding.ivVideoShow.setImageResource(R.drawable.icon_add_3);
        });
        // isUpload is false once photos or a video have been uploaded, so a second kind of media
        // is refused. A video that is already set also blocks a new one.
        binding.llAddVideoCardPic.setOnClickListener(v -> {
            if (!isUpload) {
                Toast.makeText(this, "您已上传服务图片，无需在上传服务视频", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StringUtil.isNullOrEmpty(videoUrl)) {
                return;
            }
            List<String> premissions = new ArrayList<>();
            premissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            premissions.add(Manifest.permission.CAMERA);
            premissions.add(Manifest.permission.RECORD_AUDIO);
            premissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Option 0 records with VideoUpServerActivity. Any other option opens the gallery for
            // videos, allowing up to 601 seconds and using the size filter passed here, with the
            // result coming back under TAKE_VIDEO_PICTURE.
            new XPopup.Builder(this).asBottomList("请选择一项", new String[]{"录制", "相册"},
                    (position, text) -> {
                        PermissionX.init(this)
                                .permissions(premissions)
                                .request((allGranted, grantedList, deniedList) -> {
                                    if (allGranted) {
                                        if (position == 0)//录制
                                            skipAct();
                                        else {//相册
                                            PictureSelector.create(EndSnBuTieServiceNewActivity.this)
                                                    .openGallery(PictureMimeType.ofVideo())
                                                    .videoQuality(1)
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .isWithVideoImage(true)//选择视频时，是否支持查看图片
                                                    .videoMaxSecond(10 * 60 + 1)
                                                    .filterMaxFileSize(150 * 1024)
                                                    .recordVideoSecond(10 * 60)//只针对Camera下
                                                    .isCamera(false)
                                                    .forResult(TAKE_VIDEO_PICTURE);
                                        }
                                    } else {
                                        ToastUtils.s(this, "请设置权限");
                                    }
                                });
                    }).show();
        });
    }

    private static final int TAKE_VIDEO_PICTURE = 10086;

    /**
     * The recorder reports the recorded file's path in the "name" extra, which onActivityResult
     * hands to upServer.
     */
    private void skipAct() {
        Intent intent = new Intent(this, VideoUpServerActivity.class);
        startActivityForResult(intent, TAKE_VIDEO);
    }

    /**
     * Without the PERSON_OBJ extra, bean stays null and the header fields are not filled.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())) {
                isIdCardObject = true;
            }
            setValue();
        }
        // The CX type gets an editable project list. Tapping a row sends that row and its index to
        // EndCXAddProjectActivity, and the edited bean comes back under
        // REQUEST_CODE_UPDATE_PROJECT.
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
     * Fills the header from bean and starts the timer. Both isThird branches show the same masked
     * card numbers.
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

        if (isIdCardObject) {
            binding.tvOperateTip.setText("服务对象身份证");
        } else {
            binding.tvOperateTip.setText("服务对象北京通");
        }
        // When the visit was started through NFC, the object label says so, and scanForObject
        // opens NFCActivity.
        if (getIntent().hasExtra("start_service_type")) {
            binding.tvOperateTip.setText("服务对象nfc");
        }
    }

    /**
     * Posts the visit id and the worker's phone. On success it stores the returned card number on
     * bean and the point names in pointName, then sends message 1 so the handler refreshes the
     * screen. On failure a tip is shown and bean keeps its card number.
     */
    private void getBjtCard() {
        HashMap<String, String> param = new HashMap<>();
        param.put("createTel", ConstantUtil.tel);
        param.put("id", bean.getId());
        HttpTools.post(this, HttpUrls.GET_BJTCARD_NO_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int isDry) {
                JSONObject jsonObject = JsonUtil.transStringToJsonobject(data);
                if (jsonObject.has("bjtCard")) {
                    bean.setTongcard(JsonUtil.getStringFromJson(jsonObject, "bjtCard"));
                }
                if (jsonObject.has("pointname")) {
                    pointName = JsonUtil.getStringFromJson(jsonObject, "pointname");
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.tipShort("获取北京通卡号失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡号失败,请检查您的网络");
            }
        });
    }

    /**
     * SLHGZ uses one photo per named point, while other types use a grid of service photos that
     * are uploaded as they are picked.
     */
    private void setAdapter() {
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            binding.tvPhotoTitle.setText("第四步：请拍摄对应点位改造后的照片");
            oldAdapter = new EndServicePhotoForOldAdapter();
            binding.rv.setAdapter(oldAdapter);
            oldAdapter.setOnItemClickListener((view, position, type) -> {
                // Type 1 re-shoots an existing slot. Type 2 adds a slot after the named ones, and
                // only once every named point has a photo. For example, with 3 point names and 3
                // photos the new photo goes to slot 3; with 2 photos the tip is shown instead.
                if (type == 1) {
                    currentPhotoPosition = position;
                } else if (type == 2) {
                    if (oldAdapter.getDatas().size() < oldAdapter.getPointName().size()) {
                        Tips.instance.tipShort("请先拍摄已有点位名称的照片");
                        return;
                    } else {
                        currentPhotoPosition = oldAdapter.getPointName().size();
                    }
                }
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            });
        } else {
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            binding.rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                @Override
                public void plus(List<String> datas, int currentPosition) {
                    List<String> premissions = new ArrayList<>();
                    premissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    premissions.add(Manifest.permission.CAMERA);
                    premissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionX.init(EndSnBuTieServiceNewActivity.this)
                            .permissions(premissions)
                            .request((allGranted, grantedList, deniedList) -> {
                                // With isUpload false and no photos in the grid, a video has been
                                // uploaded, so adding photos is refused.
                                if (!isUpload && datas.size() == 0) {
                                    ToastUtils.s(EndSnBuTieServiceNewActivity.this, "您已上传服务视频，无需在上传服务图片");
                                    return;
                                }
                                if (allGranted) {
                                    // At most 3 uploaded photos are allowed; for example, with 1
                                    // URL already stored, up to 2 more can be chosen.
                                    maxSelNum = 3 - adapter.getmDatasUrl().size();
                                    PictureSelector.create(EndSnBuTieServiceNewActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .isCompress(true)
                                            .compressQuality(30)
                                            .isEnableCrop(false)
                                            .maxSelectNum(maxSelNum)
                                            .isAndroidQTransform(false)
                                            .forResult(TAKE_PICTURE_REAL);
                                } else {
                                    ToastUtils.s(EndSnBuTieServiceNewActivity.this, "请设置权限");
                                }
                            });
                }

                @Override
                public void delete(List<String> lists, int position) {
                    if (position == 0) {
                        isUpload = true;
                    }
                    adapter.removeData(position);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_very_great://非常满意
                satisfactionString = "非常满意";
                break;
            case R.id.rb_great://满意
                satisfactionString = "满意";
                break;
            case R.id.rb_good://一般
                satisfactionString = "一般";
                break;
            case R.id.rb_no_great://不满意
                satisfactionString = "不满意";
                break;
            case R.id.rb_bad://投诉
                satisfactionString = "投诉";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The add-project buttons pass the start time and ID card number so that
        // EndCXAddProjectActivity can tie the project to this visit.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_add_project://添加项目
            case R.id.ll_add_project://添加项目
                Intent intent = new Intent(this, EndCXAddProjectActivity.class);
                intent.putExtra("isUpdate", false);
                intent.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                intent.putExtra("card", bean.getIdcard());
                startActivityForResult(intent, REQUEST_CODE_ADD_PROJECT);
                break;
            case R.id.iv_id_card:
            case R.id.ll_add_id_card_pic:
                scanIdCardForPerson();
                break;
            case R.id.iv_tong_card:
            case R.id.ll_add_tong_card_pic:
                scanForObject();
                break;
            case R.id.ll_pay_type://支付类型
                // Types that start with YZ_JBYL do not open the picker. The chosen label is
                // written to tvPayType, which ok() reads.
                if (!serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL))
                    DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, (position, key) -> {
                        binding.tvPayType.setText(position);
                    });
                break;

            case R.id.tv_end://完成
                ok();
                break;
        }
    }

    /**
     * Checks the camera permission without asking for it, and opens the ID card reader for the
     * worker without an extra check step.
     */
    private void scanIdCardForPerson() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        //扫对方（对方也需要）
        Intent scanIDJbIntent = new Intent(this, IdCardResultActivity.class);
        scanIDJbIntent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
        scanIDJbIntent.putExtra(GlobalData.IS_NEED_CHECK, false);
        startActivityForResult(scanIDJbIntent, REQUEST_CODE_GETIDCARD);//读身份证
    }

    /**
     * Picks the reader for the served person: NFC when the visit was started that way, the ID card
     * reader for ID-card visits, and otherwise the tong card reader.
     */
    private void scanForObject() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        if (getIntent().hasExtra("start_service_type")) {
            Intent intent2 = new Intent(this, NFCActivity.class);
            intent2.putExtra("isEndService", true);
            startActivityForResult(intent2, REQUEST_CODE_GETTONGCARD);
            return;
        }

        if (isIdCardObject) {
            //对方扫自己
            Intent scanIDDxIntent = new Intent(this, IdCardResultActivity.class);
            scanIDDxIntent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
            scanIDDxIntent.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(scanIDDxIntent, REQUEST_CODE_GETIDCARD_DUIXIANG);//读身份证
        } else {
            //扫对方北京通（对方也需要）
            Intent scanTongCardIntent = new Intent(this, TongCardResultActivity.class);
            scanTongCardIntent.putExtra(GlobalData.IS_NEED_CHECK, false);
            scanTongCardIntent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_START_SERVICE);
            startActivityForResult(scanTongCardIntent, REQUEST_CODE_GETTONGCARD);//读北京通
        }
    }

    private int maxSelNum = 3;

    /**
     * Used for SLHGZ slots: it asks for the permissions and then picks a single compressed image,
     * which returns under TAKE_PICTURE.
     */
    private void checkPermission() {
        List<String> premissions = new ArrayList<>();
        premissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        premissions.add(Manifest.permission.CAMERA);
        premissions.add(Manifest.permission.RECORD_AUDIO);
        premissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionX.init(this)
                .permissions(premissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            PictureSelector.create(EndSnBuTieServiceNewActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .minimumCompressSize(100)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .isCompress(true)
                                    .compressQuality(30)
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

    private static final int TAKE_PICTURE = 10010;
    private static final int TAKE_VIDEO = 10011;

    /**
     * Branches are tested in order, and the first match wins. The TAKE_VIDEO branch does not check
     * resultCode, but several of the later branches do.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below reads from data, so a cancelled result with no Intent is ignored
        // here.
        if (data == null) return;
        if (TAKE_VIDEO == requestCode) {
            upServer(data.getStringExtra("name"));
        } else if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO_PICTURE) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // Only the first selected video is uploaded.
            String realPath = result.get(0).getRealPath();
            upServer(realPath);
        } else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {//拍照。crop出bitmap
            // The camera wrote to picName at the root of external storage; that file is then sent
            // to the crop screen.
            File f = new File(Environment.getExternalStorageDirectory() + "/" + picName);
            Uri imageUri = Uri.fromFile(f);
            photoZoom(imageUri);
        } else if (END_SERVICE_PHOTO_RESULT == requestCode) {
            // Reads the crop output, encodes it as Base64, and replaces '+' with %2B so that form
            // encoding does not turn it into a space.
            String picUrl = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME
                    + File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap cameraBitmap = BitmapFactory.decodeFile(picUrl);
            base64Str = BitmapUtil.getBitmapStrBase64(cameraBitmap);
            base64Str = base64Str.replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {//老人家居
                // A slot past the named points gets an empty name so that the name, data and path
                // lists stay aligned by index.
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, picUrl);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(picUrl);
            }
        } else if (REQUEST_CODE_ADD_PROJECT == requestCode) {
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            cxProjectAdapter.loadData(bean);
        } else if (REQUEST_CODE_UPDATE_PROJECT == requestCode) {
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            // The index comes from the edit screen, defaulting to -1 if that extra is missing.
            int index = data.getIntExtra("index", -1);
            cxProjectAdapter.update(bean, index);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = result.get(0);
            // The compressed copy is used, not the original file.
            String picUrl = media.getCompressPath();
            //将RGB数据填充进位图
            Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap);
            base64Str = base64Str.replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {//老人家居
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, picUrl);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(picUrl);
            }
        } else if (TAKE_PICTURE_REAL == requestCode) {
            // Gathers the compressed paths of every selected image and sends them to the server in
            // one upload.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            List<String> picUrls = new ArrayList<>();
            List<String> base64 = new ArrayList<>();
            for (LocalMedia media : result) {
                String picUrl = media.getCompressPath();
                picUrls.add(picUrl);
                base64.add("base64Str");
            }
            if (picUrls.size() > 1) {
            } else if (picUrls.size() == 1) {
            }
            uploadImagesList(picUrls);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    String videoUrl = "";

    /**
     * The size is measured in units of 1,024,000 bytes using integer division. For example,
     * 160,000,000 bytes gives 156 and is rejected, while 153,000,000 gives 149 and is allowed.
     */
    private void upServer(String realPath) {
        File file = new File(realPath);
        int i = (int) (file.length() / 1024000);
        if (i > 150) {
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            return;
        }
        // This loading popup cannot be closed by the user; it is closed only by the upload
        // callbacks.
        mpop = new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("视频上传中").show();
        HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, realPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw response body becomes videoUrl, and isUpload is set to false to block
                // photos. The preview comes from the local file, not the uploaded one.
                isUpload = false;
                videoUrl = response;
                Glide.with(EndSnBuTieServiceNewActivity.this).load(Uri.fromFile(new File(realPath))).into(binding.ivVideoShow);
                binding.ivVideoDel.setVisibility(View.VISIBLE);
                mpop.dismiss();
            }
        });
    }

    /**
     * 打开系统裁剪工具
     */

    public void photoZoom(Uri uri) {
        // Asks the system crop screen for a 3:4 crop at 300x400 JPEG. The output is written to
        // picName under FILE_ROOT_NAME, and the result comes back under END_SERVICE_PHOTO_RESULT.
        Uri outputUri = null;
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        // The crop screen cannot write into a folder that does not exist, so it is created first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {//7.0以前
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("output", outputUri);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }

    /**
     * Checks the form in order, and the first failure shows a tip and stops. A missing location
     * fix, meaning both coordinates are 0 or both are Double.MIN_VALUE, also closes the screen.
     */
    private void ok() {
        if (bean == null) return;
        if (((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE))) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        // content, money and payType are stored in fields because endService appends CX project
        // values to them.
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
        // At least one kind of media must have been uploaded, either a video URL or photo URLs.
        if (StringUtil.isNullOrEmpty(videoUrl) && StringUtil.isNullOrEmpty(picUrl)) {
            Toast.makeText(this, "请上传视频或者上传图片（二选一）", Toast.LENGTH_SHORT).show();
            return;
        }
        endService();
    }

    /**
     * True while the user may still add media. It becomes false after a successful photo or video
     * upload, and deleting the video or the first photo sets it back to true.
     */
    private boolean isUpload = true;

    /**
     * Posts the encoded image at currentIndex. A reply longer than three characters is kept as
     * picUrl and sends message 2, which moves to the next image or ends the service.
     */
    private void uploadImages() {

        HashMap<String, String> param = new HashMap<>();
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {//老人家居
            param.put("imges", oldAdapter.getDatas().get(currentIndex));
        } else {
            param.put("imges", adapter.getDatas().get(currentIndex));
        }
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, param, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int isDry) {
                if (data != null) {
                    if (data.length() > 3) {
                        picUrl = data;
                        Message msg1 = Message.obtain();
                        msg1.what = 2;
                        handler.sendMessage(msg1);
                    }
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
     * Builds the final parameters and posts the end record on a worker thread. The result dialog
     * is shown on the UI thread.
     */
    private void endService() {
        // Double.MIN_VALUE from the location client is replaced with fixed default coordinates.
        if (lon == Double.MIN_VALUE) {//定位失败的默认经纬度
            lon = 116.423546;
            lat = 40.038231;
        }
        // For CX, each project's values are appended with a trailing comma. For example, project
        // ids 5 and 7 give "03,5,7,", and content becomes the typed text followed by "c1,c2,".
        // Resetting the id, date and extra-money strings first prevents duplicates if this runs
        // twice.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            serviceProjectIds = "03,";
            endDates = "";
            extraMoneys = "";
            for (int i = 0; i < cxProjectAdapter.getList().size(); i++) {
                if (!TextUtils.isEmpty(cxProjectAdapter.getList().get(i).getId())) {
                    serviceProjectIds += cxProjectAdapter.getList().get(i).getId() + ",";
                }
                content += cxProjectAdapter.getList().get(i).getContent() + ",";
                money += cxProjectAdapter.getList().get(i).getMoney() + ",";
                endDates += cxProjectAdapter.getList().get(i).getEndTime() + ",";
                payType += cxProjectAdapter.getList().get(i).getPayType() + ",";
                extraMoneys += cxProjectAdapter.getList().get(i).getExtraMoney() + ",";
                picUrl += cxProjectAdapter.getList().get(i).getPicUrl() + ",";
            }
        } else if (adapter != null) {
            // Otherwise, when the photo adapter exists, picUrl is rebuilt from the uploaded URLs, each with a '|' in front. For
            // example, [a, b] gives "|a|b", which is then appended to videoUrl in detailPicture.
            picUrl = "";
            for (int i = 0; i < adapter.getmDatasUrl().size(); i++) {
                picUrl = picUrl + "|" + adapter.getmDatasUrl().get(i);
            }
        }
        // HttpTools.postForResult returns the response directly, so the call runs off the main
        // thread to avoid blocking the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("createTel", ConstantUtil.tel);
                params.put("id", bean.getId());
                if (isIdCardObject) {
                    params.put("visitorCard", bean.getVisitorCard());
                } else {
                    params.put("bjtCard", bean.getTongcard());
                }
                // Free text is URL-encoded, while the other values are sent as they are.
                params.put("visitContent", Tools.urlEncode(content, ""));
                params.put("endLat", lat + "");
                params.put("endLon", lon + "");
                params.put("endAddress", Tools.urlEncode(address, ""));
                params.put("card", bean.getCard());
                params.put("serviceSatisfaction", satisfactionString);
                params.put("paytype", payType);//支付方式
                params.put("pointname", pointName);
                params.put("money", money);
                if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                    params.put("serviceType", serviceProjectIds);
                    params.put("settlementAmount", extraMoneys);
                    params.put("endDateString", endDates);
                }
                // The video URL and the photo URLs are sent together in one field.
                params.put("detailPicture", videoUrl + picUrl);

                String result = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, params);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    String resultNum = JsonUtil.getStringFromJson(jsonObject, "result");
                    String errorMSg = JsonUtil.getStringFromJson(jsonObject, "msg");
                    // A result of "1" means success. Any other value shows the server's message in
                    // a dialog, and the screen stays open.
                    if ("1".equals(resultNum)) {
                        runOnUiThread(() ->
                                DialogUtil.showTipDialog(EndSnBuTieServiceNewActivity.this, "服务过程已结束,数据已记录,可去服务过程明细模块中查询", false, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        // The projects stored under this card are removed only
                                        // after the server has confirmed the end of the service.
                                        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                                            dao.deleteByIdCard(bean.getIdcard());
                                        }
                                        setResult(RESULT_OK);
                                        EventBus.getDefault().post(new RefPostBean());
                                        Intent intent1 = new Intent(EndSnBuTieServiceNewActivity.this, RecordListActivity.class);
                                        intent1.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                        startActivity(intent1);
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }));
                    } else
                        runOnUiThread(() ->
                                DialogUtil.showTipDialog(EndSnBuTieServiceNewActivity.this, errorMSg, false, null));
                }
            }
        }).start();
    }

    /**
     * Labels shown by the pay-type picker; the chosen text is sent as paytype.
     */
    final String[] payTypes = new String[]{"会员卡", "其他", "民政一卡通", "养老助残卡", "现金"};

    /**
     * Called by the location client on every fix. It overwrites the address and coordinates that
     * ok() and endService read.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location," + "lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation location) {

        }
    }

    /**
     * Stops location updates and releases the map view before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, it also receives the last BaseEventBean posted before register() was called,
     * and stores its data in beanMain.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogin(BaseEventBean event) {
        beanMain = (NewServiceTypeBean.ListBean) event.getData();
    }

    /**
     * Uploads all selected images in one multipart request. An empty list returns before the
     * loading popup is shown.
     */
    private void uploadImagesList(List<String> filePath) {
        Map<String, String> param = new HashMap<>();
        List<String> path = new ArrayList<>();
        if (filePath.size() <= 0) {
            return;
        }
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < filePath.size(); i++) {
            param.put("imges", filePath.get(i));
            datas.add(filePath.get(i));
        }
        mpop = new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("图片上传中").show();
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL,
                filePath, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mpop.dismiss();
                        Toast.makeText(EndSnBuTieServiceNewActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                        LogUtils.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The popup is closed before the response is checked, so it closes whether
                        // or not the upload succeeded.
                        mpop.dismiss();
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = JsonUtil.transStringToJsonobject(response);
                            String status = JsonUtil.getStringFromJson(jsonObject, "result");
                            String msg = JsonUtil.getStringFromJson(jsonObject, "msg");
                            String data = JsonUtil.getStringFromJson(jsonObject, "data");
                            if ("1".equals(status)) {
                                runOnUiThread(() -> {
                                    {
                                        // Local paths are added once the server has stored them.
                                        if (filePath.size() > 1) {
                                            adapter.addPaths(filePath, false);
                                            adapter.addDatas(filePath, false);
                                        } else if (filePath.size() == 1) {
                                            adapter.addPath(filePath.get(0));
                                            adapter.addData(filePath.get(0));
                                        }
                                        // The server returns the stored URLs joined by '|'. For
                                        // example, "|u1|u2" splits into "", "u1" and "u2", and
                                        // only u1 and u2 are added, which keeps the 3-photo limit
                                        // in plus counting correctly.
                                        picUrl = data;
                                        String[] split = picUrl.split("\\|");
                                        List<String> picUrls = new ArrayList<>();
                                        for (String s :
                                                split) {
                                            if (!StringUtil.isNullOrEmpty(s)) {
                                                adapter.addDataUrl(s);
                                            }
                                        }
                                    }
                                    // Once photos are uploaded, a video can no longer be added.
                                    isUpload = false;
                                });
                            }
                        }
                    }
                });
    }

    /**
     * District search results are not used on this screen.
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {

    }
}
