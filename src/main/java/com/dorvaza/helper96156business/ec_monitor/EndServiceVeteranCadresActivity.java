/*
 * Screen that closes an ongoing service visit: it shows the person record passed in the intent,
 * counts time since the visit started, follows the device location, and collects content, amount,
 * pay type, rating, card scans and either photos or a video before posting the end request.
 * onCreate runs setup in a fixed order. After that, user actions start sub-screens whose results
 * all come back through onActivityResult and land in fields such as personIdCardNo,
 * objectIdCardNo, videoUrl and the photo adapters. ok() validates those fields by service type and
 * calls endService either directly or, for point photos, after a handler-driven chain that uploads
 * one photo at a time. The location listener, the network callbacks and the handler all write
 * fields that endService reads, so whatever values they hold at that moment are what gets sent.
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
import android.provider.MediaStore;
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
import com.baidu.mapapi.search.district.DistrictSearch;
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
import com.dorvaza.helper96156business.databinding.ActEndServiceVeteranCadresBinding;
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
import java.io.Serializable;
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
 * Serves as the click listener for the views registered in initView and as the satisfaction
 * group's change listener; the end button, video controls and content field use their own lambdas
 * instead.
 */
public class EndServiceVeteranCadresActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes for startActivityForResult. onActivityResult tests them in a fixed if-else
     * order, so each value must stay unique or a result would be routed to the wrong branch.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private static final int REQUEST_CODE_GETTONGCARD = 2;
    private static final int REQUEST_CODE_GETIDCARD = 3;
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 4;
    private static final int END_SERVICE_PHOTO_RESULT = 5;
    private static final int REQUEST_CODE_ADD_PROJECT = 6;
    private static final int REQUEST_CODE_UPDATE_PROJECT = 7;
    /**
     * Multi-image gallery pick for the general photo grid; its result is uploaded immediately as
     * one batch by uploadImagesList rather than kept locally.
     */
    private static final int TAKE_PICTURE_REAL = 10000;

    /**
     * Single-image pick started by checkPermission for the point-photo grid; the result is encoded
     * to Base64 and stored in the slot chosen by currentPhotoPosition.
     */
    private static final int TAKE_PICTURE = 10010;
    /**
     * TAKE_VIDEO comes back from the recording screen with the file path in the "name" extra,
     * TAKE_VIDEO_PICTURE from the gallery; both paths are handed to upServer.
     */
    private static final int TAKE_VIDEO = 10011;
    private static final int TAKE_VIDEO_PICTURE = 10086;

    private ActEndServiceVeteranCadresBinding binding;

    /**
     * Labels offered by the pay-type dialog; the chosen label is written to tvPayType and read
     * back as payType in ok().
     */
    final String[] payTypes = {"会员卡", "其他", "民政一卡通", "养老助残卡", "现金", "微信", "支付宝", "银行卡", "信用卡"};
    PersonInfoBean bean;
    private NewServiceTypeBean.ListBean beanMain;
    private boolean isThird;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Created with the activity so it already exists when initLocation registers it; each fix it
     * receives overwrites address, lon and lat.
     */
    public MyLocationListener myListener = new MyLocationListener();//定位监听
    private DistrictSearch mDistrictSearch;//行政区域检索
    /**
     * Start at 0 and change only through the location listener; ok() treats both still being 0 as
     * no fix yet and closes the screen.
     */
    double lat, lon;
    String objectIdCardNo;
    String personIdCardNo;
    /**
     * Set in getData when the person's flash card type is the ID-card type. It picks the object
     * scan flow, the tip label, the check in ok(), and whether endService sends visitorCard or
     * bjtCard.
     */
    boolean isIdCardObject = false;
    String address = "";
    /**
     * Most recent photo as Base64, with every '+' turned into %2B so the plus signs survive when
     * the value is sent as form data, where a bare '+' reads as a space.
     */
    private String base64Str;

    /**
     * Timestamp set just before a point photo is requested; the camera, crop and read-back steps
     * all build their file names from it, so it must not change between them.
     */
    private String picName = "";//照片名称

    /**
     * Photo URLs, each prefixed by '|', later appended to videoUrl for detailPicture. uploadImages
     * fills it for point photos, endService rebuilds it from the grid for other types, and for CX
     * it becomes the comma-joined project URLs.
     */
    String picUrl = "";//多张照片地址

    /**
     * Index of the point photo currently uploading; ok() resets it to 0 and the handler advances
     * it after each successful reply.
     */
    private int currentIndex = 0;//上传第几张图片

    private EndServicePhotoForOldAdapter oldAdapter;
    /**
     * Slot in the point-photo adapter that the next picked photo fills: an existing slot on
     * retake, or the next free index when adding.
     */
    private int currentPhotoPosition;

    /**
     * Set by onCheckedChanged and null until a rating is chosen, which ok() rejects for the
     * service types that show the rating.
     */
    String satisfactionString;//服务满意度

    String serviceType;//服务类型
    private String serviceTypeName;//服务类型名称
    private TakePhotoAdapter adapter;
    private EndCXProjectAdapter cxProjectAdapter;
    private LayoutEndServiceCxBinding cxBinding;
    private PopEditBean popEditBean;

    String content = "";
    String money = "";
    String payType = "";
    String pointName = "";
    /**
     * Local store of CX projects keyed by the person's ID card; created only for the CX type, and
     * that person's rows are deleted after a successful end.
     */
    CXProjectDao dao;
    private String tongCardNO;
    /**
     * Project ids sent as serviceType for CX; endService resets it to this prefix before
     * appending, so a repeated end attempt does not stack ids.
     */
    private String serviceProjectIds = "03,";
    private String extraMoneys = "";
    private String endDates = "";
    /**
     * Recomputed before each gallery pick as 3 minus the server URLs already held: with 1 uploaded
     * the picker allows 2 more.
     */
    private int maxSelNum = 3;//最大的上传图片数量
    /**
     * Cleared when a video or image batch uploads, and set again when the video is deleted or the
     * first photo is removed. While it is false and the photo list is empty, adding photos is
     * refused.
     */
    private boolean isUpload = true;//尚未上传视频或图片时为true
    /**
     * Loading dialog built in initView, shown by ok() while point photos upload one by one and
     * dismissed when the chain ends or fails.
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first because getData, setAdapter and getPopContent all compare
        // serviceType; the SERVICE_TYPE extra must be supplied, since getData calls equals on it.
        isThird = getIntent().getBooleanExtra("isThird", false);
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        }
        // Registering delivers any sticky BaseEventBean to onLogin straight away; onDestroy
        // unregisters to balance this.
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.act_end_service_veteran_cadres);
        binding.llFloat.setVisibility(View.GONE);
        cxBinding = binding.llCx;
        // The content picker opens only after getPopContent has filled popItemBean, so a tap
        // before that reply arrives, or after it failed, does nothing.
        binding.etContent.setOnClickListener((v) -> {
            if (popItemBean == null) {
                return;
            }
            MultiBottomPop pop = new MultiBottomPop(EndServiceVeteranCadresActivity.this);
                pop.setNeedInput(true);
                myBean.setMultipleChoice(true);
                pop.setRecData(popItemBean);
                pop.setIsMoney(true);
                // SERVICE_TYPE_LGBBT_GH forces single choice; every other type follows myBean's
                // flag, which the line above has just set to true.
                if (serviceType.equals(GlobalData.SERVICE_TYPE_LGBBT_GH)) {
                    pop.setMultChoice(false);
                } else {
                    pop.setMultChoice(myBean.isMultipleChoice());
                }
                // The picker returns the content text, an optional amount and the updated item
                // list. An empty amount leaves etMoney unchanged, and keeping the list lets the
                // next opening show the same selection.
                pop.setDismissLsnMoney((string, string2, datas) -> {
                    binding.etContent.setText(string);
                    if (!StringUtil.isNullOrEmpty(string2)) {
                        binding.etMoney.setText(string2);
                    }
                    popItemBean = datas;
                });
                new XPopup.Builder(EndServiceVeteranCadresActivity.this).hasShadowBg(true).asCustom(pop).show();

        });
        // Order matters: getData loads bean, which getBjtCard, setValue's timer and initBDMap all
        // read. Location starts first so a fix is likely before the user taps end.
        initLocation();
        initView();
        getData();
        getBjtCard();
        setAdapter();
        getPopContent();
        initBDMap();
    }

    /**
     * Centres the map on the service start point at zoom 18 with a draggable marker. The
     * coordinates arrive as strings, so missing values only show a toast, and a number that fails
     * to parse leaves the map at its default view.
     */
    private void initBDMap() {
        mMapView = (MapView) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();
        String lat = bean.getStartLat();
        String lon = bean.getStartLon();
        // Set before the coordinate checks so the start address still shows when coordinates are
        // missing.
        binding.tvAddressServer.setText(bean.getStartAddress());
        if (StringUtil.isNullOrEmpty(lat) || StringUtil.isNullOrEmpty(lon)) {
            ToastUtils.s(this, "经纬度为空");
            return;
        }
        try {
            LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
            MarkerOptions option1 = new MarkerOptions()
                    .position(point)
                    .icon(mCurrentMarker)
                    .zIndex(9)
                    .draggable(true);
            Marker marker = (Marker) (mBaiduMap.addOverlay(option1));
            // 配置地图中心
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mapStatus);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        } catch (Exception e) {

        }
    }

    /**
     * Makes the Chronometer show time since the service start rather than since the screen opened.
     * The base is elapsedRealtime minus (current time - start time): a start 10 minutes ago moves
     * the base back 600,000 ms, so the display begins at 10:00. Without a start time it counts
     * from zero. A start time in another format throws ParseException, and then the timer is not
     * started.
     */
    private void initTimer() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            if (bean == null || StringUtil.isNullOrEmpty(bean.getStartTime())) {
                binding.timer.setBase(SystemClock.elapsedRealtime());
            } else {
                date = formatter.parse(bean.getStartTime());
                Long medtime = System.currentTimeMillis() - date.getTime();
                binding.timer.setBase(SystemClock.elapsedRealtime() - medtime);
            }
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
     * Formats a count of seconds as zero-padded hh:mm:ss. For 3725: 3725/3600 = 1 hour, 125/60 = 2
     * minutes, 125%60 = 5 seconds, giving "01:02:05". Hours above 99 simply print more digits.
     */
    public static String FormatMiss(int miss) {
        String hh = miss / 3600 > 9 ? (miss / 3600) + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Content picker data: myBean is the parsed reply, and popItemBean is its item list, later
     * replaced by the list the picker returns.
     */
    private PopEditBean myBean;
    private List<PopEditBean.DataBean> popItemBean;

    /**
     * Fetches the content choices for this serviceType and provider. The whole body is parsed into
     * PopEditBean only when it has a non-empty "data" value. Errors and bad JSON are just logged,
     * which leaves the content picker closed.
     */
    private void getPopContent() {
        OkHttpUtils
                .get()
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

                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    Log.e("httphaha", data + "");
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    myBean = gson.fromJson(response, new TypeToken<PopEditBean>() {
                                    }.getType());
                                    popItemBean = myBean.getData();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Starts continuous positioning: GPS on, bd09ll coordinates, a fix every 5,000 ms and address
     * lookup so that address is filled. Each fix goes to myListener, and onDestroy stops the
     * client.
     */
    private void initLocation() {

        mLocationClient = new LocationClient(this);     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps

        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5 * 1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Wires the controls. The loading dialog created here is the one ok() and uploadImages show
     * and dismiss, so initView has to run before any end attempt.
     */
    private void initView() {
        dialog = LoadingDialogUtil.loadingDialog(this);
        // The three-column grid holds whichever photo adapter setAdapter installs.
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
        binding.tvEnd.setOnClickListener(v -> {
            ok();
        });
        // Deleting the video clears videoUrl and restores isUpload, so photos can be added again
        // and endService sends no video prefix.
        binding.ivVideoDel.setOnClickListener(v -> {
            videoUrl = "";
            isUpload = true;
            binding.ivVideoDel.setVisibility(View.GONE);
            binding.ivVideoShow.setImageResource(R.drawable.icon_add_3);

        });
        // A new video can be chosen only while none is attached; the user deletes the current one
        // first to replace it.
        binding.llAddVideoCardPic.setOnClickListener(v -> {
            if (StringUtil.isNullOrEmpty(videoUrl)) {
                requestVideo();
            }
        });
    }

    String videoUrl = "";
    int miss = 0;

    /**
     * Offers recording (position 0) or picking from the gallery (position 1). Both need all four
     * permissions, and if any is denied only a toast is shown. Recording goes through skipAct,
     * while the gallery path limits length and file size and returns under TAKE_VIDEO_PICTURE.
     * Either result is uploaded by upServer.
     */
    private void requestVideo() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new XPopup.Builder(this)

                .asBottomList("请选择一项", new String[]{"录制", "相册", }, (position, text) -> {

                    PermissionX.init(this)
                            .permissions(permissionList)
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted) {
                                    if (position == 0) {
                                        skipAct();
                                    } else {
                                        PictureSelector.create(EndServiceVeteranCadresActivity.this)
                                                .openGallery(PictureMimeType.ofVideo())
                                                .videoQuality(1)//视频质量 0 or 1
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .isWithVideoImage(true)
                                                .videoMaxSecond(601)
                                                .filterMaxFileSize(1024 * 150)
                                                .recordVideoSecond(600)
                                                .isCamera(false)
                                                .forResult(TAKE_VIDEO_PICTURE);
                                    }
                                } else {
                                    ToastUtils.s(this, "请设置权限");
                                }
                            });
                })
                .show();

    }


    /**
     * Opens the recording screen; onActivityResult reads the recorded path from its "name" extra
     * under TAKE_VIDEO.
     */
    private void skipAct() {
        Intent intent = new Intent(this, VideoUpServerActivity.class);
        startActivityForResult(intent, TAKE_VIDEO);

    }

    /**
     * Loads the person record from the intent and shapes the form by service type. setValue runs
     * only when the record is present, and most of the rest of the screen assumes it is.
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
        // These types show the satisfaction rating. ok() checks the same list to require a rating,
        // so the two lists must change together.
        if (serviceType.equals("11") ||
                serviceType.equals("13") ||
                serviceType.equals("14") ||
                serviceType.equals("15") ||
                serviceType.equals("16") ||
                serviceType.equals("17") ||
                serviceType.equals("18") ||
                serviceType.equals("19") ||
                serviceType.equals("11.2") ||
                serviceType.equals("11.1")) {
            binding.llSatisfaction.setVisibility(View.VISIBLE);
        } else if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            // The CX type replaces the common content, money and pay inputs with a project list.
            // Projects are kept in the local DAO and restored here by the person's ID card, so
            // they survive leaving the screen.
            cxBinding.rvProject.setLayoutManager(new LinearLayoutManager(this));
            cxProjectAdapter = new EndCXProjectAdapter(this);
            cxBinding.rvProject.setAdapter(cxProjectAdapter);
            // Tapping a project opens the editor in update mode with its position; the edited bean
            // comes back under REQUEST_CODE_UPDATE_PROJECT with that index.
            cxProjectAdapter.setOnItemClickListener((list, position) -> {
                Intent intent1 = new Intent(EndServiceVeteranCadresActivity.this, EndCXAddProjectActivity.class);
                intent1.putExtra("bean", (Serializable) list.get(position));
                intent1.putExtra("index", position);
                intent1.putExtra("isUpdate", true);
                intent1.putExtra("card", bean.getIdcard());
                intent1.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                startActivityForResult(intent1, REQUEST_CODE_UPDATE_PROJECT);
            });
            binding.llCommonWrite.setVisibility(View.GONE);
            binding.llCommonWrite2.setVisibility(View.GONE);
            cxBinding.llCx.setVisibility(View.VISIBLE);
            dao = new CXProjectDao(this);
            List<CXProjectBean> projectBeans = dao.queryList(bean.getIdcard());
            if (projectBeans.size() > 0) {
                cxProjectAdapter.loadDatas(projectBeans);
            }
        }
    }

    /**
     * Fills the header from bean and starts the timer, so it needs bean set. Both ID numbers pass
     * through DataUtil.fileterID before display.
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
        // The tip label matches the scan scanForObject will launch: ID card or tong card, while
        // the start_service_type extra overrides both with the NFC label, as it does there.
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
     * Asks the server for this visit's card number and point names by createTel and id. The
     * callback writes them into bean and pointName, then message 1 hands the screen update to the
     * handler. Failures only show a tip and leave the card number empty.
     */
    private void getBjtCard() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("createTel", ConstantUtil.tel);
        hashMap.put("id", bean.getId());
        HttpTools.post(this, HttpUrls.GET_BJTCARD_NO_URL, hashMap, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String data, int rows) {
                JSONObject jo = JsonUtil.transStringToJsonobject(result);
                if (jo.has("bjtCard")) {
                    bean.setTongcard(JsonUtil.getStringFromJson(jo, "bjtCard"));
                }
                if (jo.has("pointname")) {
                    pointName = JsonUtil.getStringFromJson(jo, "pointname");

                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int result, String msg) {
                Tips.instance.tipShort("获取北京通卡号失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡号失败,请检查您的网络");
            }
        });
    }

    /**
     * Installs the photo grid. Point renovation (SERVICE_TYPE_SLHGZ) uses a slot adapter tied to
     * point names and single photos; every other type uses TakePhotoAdapter with up to 3 gallery
     * images uploaded as a batch.
     */
    private void setAdapter() {
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            binding.tvPhotoTitle.setText("第四步：请拍摄对应点位改造后的照片");
            oldAdapter = new EndServicePhotoForOldAdapter();
            binding.rv.setAdapter(oldAdapter);
            oldAdapter.setOnItemClickListener((map, position, type) -> {

                // Type 1 retakes the photo of an existing slot; type 2 adds a photo for a new slot
                // whose index equals the current number of point names.
                if (type == 1) {
                    currentPhotoPosition = position;
                } else if (type == 2) {
                    // Adding is refused while any named point lacks a photo: with 3 names and 2
                    // photos the tap only shows a tip.
                    if (oldAdapter.getDatas().size() < oldAdapter.getPointName().size()) {//增加了点位，但是测没有照片
                        Tips.instance.tipShort("请先拍摄已有点位名称的照片");
                        return;
                    }

                    currentPhotoPosition = oldAdapter.getPointName().size();
                }
                // A fresh timestamp gives each capture its own file name for the camera and crop
                // steps.
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            });
        } else {
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            binding.rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                @Override
                public void plus(List<String> photoList, int position) {
                    List<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionList.add(Manifest.permission.CAMERA);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    PermissionX.init(EndServiceVeteranCadresActivity.this)
                            .permissions(permissionList)
                            .request((allGranted, grantedList, deniedList) -> {
                                // Checked after the permission dialog: with media already marked
                                // uploaded and no photo listed, photos are refused even when
                                // permission was granted.
                                if (isUpload == false && photoList.size() == 0) {
                                    ToastUtils.s(EndServiceVeteranCadresActivity.this, "您已上传服务视频，无需在上传服务图片");
                                    return;
                                }
                                if (allGranted) {
                                    // Remaining quota: 3 minus the server URLs already held, so 2
                                    // uploaded leaves 1.
                                    maxSelNum = 3 - adapter.getmDatasUrl().size();
                                    PictureSelector.create(EndServiceVeteranCadresActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                                            .isCompress(true)
                                            .compressQuality(30)
                                            .isEnableCrop(false)
                                            .maxSelectNum(maxSelNum)
                                            .isAndroidQTransform(false)
                                            .forResult(TAKE_PICTURE_REAL);

                                } else {
                                    ToastUtils.s(EndServiceVeteranCadresActivity.this, "请设置权限");
                                }
                            });
                }

                @Override
                public void delete(List<String> photoList, int position) {
                    // Removing the first photo re-enables isUpload; removing a later one leaves it
                    // as it was.
                    if (position == 0) {
                        isUpload = true;
                    }
                    adapter.removeData(position);
                }
            });
        }
    }

    /**
     * Maps the checked radio button to the rating text sent as serviceSatisfaction; an id not
     * listed leaves the previous value in place.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bad:
                satisfactionString = "投诉";
                break;
            case R.id.rb_good:
                satisfactionString = "一般";
                break;
            case R.id.rb_great:
                satisfactionString = "满意";
                break;
            case R.id.rb_no_great:
                satisfactionString = "不满意";
                break;
            case R.id.rb_very_great:
                satisfactionString = "非常满意";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Either the tile or the image starts the ID-card scan for the service worker.
            case R.id.ll_add_id_card_pic:
            case R.id.iv_id_card:
                scanIdCardForPerson();
                break;
            case R.id.ll_add_tong_card_pic:
            // Either the tile or the image starts the service-object scan, whose kind
            // scanForObject chooses.
            case R.id.iv_tong_card:

                scanForObject();
                break;
            case R.id.ll_pay_type:
                // Types starting with SERVICE_TYPE_YZ_JBYL never open the pay-type dialog, yet
                // ok() still requires tvPayType to hold text.
                if (!serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)) {
                    DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, (s, datas) -> {
                        binding.tvPayType.setText(s);
                    });
                }
                break;
            case R.id.tv_end:
                ok();
                break;
            case R.id.fl_add_project:
            case R.id.ll_add_project:
                // Opens the project editor in add mode with the start time and the person's ID
                // card; the new bean returns under REQUEST_CODE_ADD_PROJECT.
                Intent intent1 = new Intent(this, EndCXAddProjectActivity.class);
                intent1.putExtra("isUpdate", false);
                intent1.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                intent1.putExtra("card", bean.getIdcard());
                startActivityForResult(intent1, REQUEST_CODE_ADD_PROJECT);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the ID-card scan for the service worker. The result fills personIdCardNo, which CX
     * requires and endService sends as card. Without camera permission only a tip shows.
     */
    private void scanIdCardForPerson() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent intent = new Intent(this, IdCardResultActivity.class);
        intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
        intent.putExtra(GlobalData.IS_NEED_CHECK, false);

        startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
    }

    /**
     * Scans the service object. The start_service_type extra selects NFC first. Otherwise
     * isIdCardObject picks the ID-card scan, whose result is checked against the visitor card on
     * return, or the tong card scan. NFC and tong card share REQUEST_CODE_GETTONGCARD.
     */
    private void scanForObject() {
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
            Intent intent = new Intent(this, IdCardResultActivity.class);
            intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(intent, REQUEST_CODE_GETIDCARD_DUIXIANG);
        } else {
            Intent intent = new Intent(this, TongCardResultActivity.class);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            intent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_START_SERVICE);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        }
    }

    /**
     * Permission gate for one point photo from the gallery, compressed at quality 30 without
     * cropping; the result returns as TAKE_PICTURE. Denial only shows a tip.
     */
    private void checkPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionX.init(this)
                .permissions(permissionList)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            PictureSelector.create(EndServiceVeteranCadresActivity.this)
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
     * Routes every sub-screen result by request code. A null data Intent returns early, so a
     * cancel that brings no data changes nothing. Only the TAKE_VIDEO_PICTURE and TAKE_PICTURE
     * branches also require RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (TAKE_VIDEO == requestCode) {
            // The recorded video's path from the "name" extra goes straight to upload.
            String url = data.getStringExtra("name");
            upServer(url);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO_PICTURE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected video is uploaded.
            upServer(selectList.get(0).getRealPath());
        } else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            // A camera capture is read from picName under external storage and handed to the crop
            // screen.
            File picture = new File(Environment.getExternalStorageDirectory() + "/" + picName);
            photoZoom(Uri.fromFile(picture));
        } else if (END_SERVICE_PHOTO_RESULT == requestCode) {
            // Crop output is read back from the same picName path, encoded, and stored: in the
            // chosen slot for point photos, otherwise appended to the general grid.
            String localPath = SdcardUtils.getSDCardPathWithFileSeparators() +
                    GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                // A photo for a new slot first gets an empty name so that photo and name counts
                // stay equal, which ok() checks; ok() then asks the user to fill that name.
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, localPath);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(localPath);
            }
        } else if (REQUEST_CODE_GETIDCARD == requestCode) {
            personIdCardNo = data.getStringExtra("id_card_no");
        } else if (REQUEST_CODE_GETIDCARD_DUIXIANG == requestCode) {
            objectIdCardNo = data.getStringExtra("id_card_no");
            // The scanned object ID must equal the visitor card on record; a mismatch clears it,
            // so ok() asks for the scan again.
            if (!objectIdCardNo.equals(bean.getVisitorCard())) {
                objectIdCardNo = "";
                DialogUtil.showTipDialog(this, "扫描的身份证号与服务对象的身份证号不一致", false, null);
            }
        } else if (REQUEST_CODE_ADD_PROJECT == requestCode) {//添加服务项目
            // This local bean shadows the person record field for the rest of the branch.
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            cxProjectAdapter.loadData(bean);
        } else if (REQUEST_CODE_UPDATE_PROJECT == requestCode) {//修改服务项目
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            // Index falls back to -1 when the editor returned none.
            int index = data.getIntExtra("index", -1);
            cxProjectAdapter.update(bean, index);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            String localPath = selectList.get(0).getCompressPath();
            Bitmap bmp = BitmapFactory.decodeFile(localPath);
            base64Str = BitmapUtil.getBitmapStrBase64(bmp).replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, localPath);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(localPath);
            }
        } else if (TAKE_PICTURE_REAL == requestCode) {
            // Compressed paths of all picked images go to uploadImagesList in one request; the
            // grid changes only in that upload's callback.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> mDatas = new ArrayList<>();
            List<String> mPaths = new ArrayList<>();
            for (LocalMedia media : selectList) {
                mDatas.add(media.getCompressPath());
                mPaths.add("base64Str");
            }
            if (mDatas.size() > 1) {
                mDatas.size();
            } else {
                mDatas.size();
            }
            uploadImagesList(mDatas);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads one video file and keeps the server's reply as videoUrl. A modal loading popup
     * blocks back presses and outside taps until the call ends.
     */
    private void upServer(String url) {
        // Integer division by 1,024,000 bytes: 160,000,000 bytes gives 156 and is rejected,
        // 153,000,000 gives 149 and passes. A missing file has length 0 and passes.
        Long size = new File(url).length() / (1024 * 1000);
        if (size > 150) {
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            return;
        }
        mpop = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("视频上传中");
        mpop.show();
        HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failure only closes the popup and logs, so videoUrl stays empty and the user can
                // try again.
                mpop.dismiss();
                LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                // Success marks media as uploaded and shows a thumbnail of the local file with the
                // delete button.
                isUpload = false;
                videoUrl = response;
                Glide.with(EndServiceVeteranCadresActivity.this).load(Uri.fromFile(new File(url))).into(binding.ivVideoShow);
                binding.ivVideoDel.setVisibility(View.VISIBLE);
                mpop.dismiss();
            }
        });
    }

    /**
     * Sends a picture to the system crop action for a 3:4 JPEG at 300x400, written to a file named
     * from picName under FILE_ROOT_NAME. The crop returns as END_SERVICE_PHOTO_RESULT, which reads
     * that file back by the same name.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {     // 判断保存图片的文件夹是否存在
            file.getParentFile().mkdirs();       // 创建文件夹新的文件夹
        }
        Uri outputUri;
        // 兼容 FileProvider，7.0以上必须使用 FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("outputX", 300)
                .putExtra("outputY", 400)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                .putExtra("aspectX", 3)
                .putExtra("aspectY", 4);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }

    /**
     * Loading popup shared by the video and image-batch uploads; each upload replaces it, so only
     * the latest one can be dismissed.
     */
    private BasePopupView mpop;

    /**
     * Validates the form and ends the service. Without a person record it does nothing. Validation
     * stops at the first missing item with a tip, roughly in screen order.
     */
    private void ok() {
        if (bean == null) {
            return;
        }
        // && binds tighter than ||, so this means both coordinates are 0, or both equal
        // Double.MIN_VALUE. With no fix the screen closes rather than waiting for one.
        if (lon == 0 && lat == 0 || lon == Double.MIN_VALUE && lat == Double.MIN_VALUE) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        // CX needs at least one project, the worker's ID card, and then the object's ID card or
        // tong card number according to isIdCardObject.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            if (cxProjectAdapter.getList().size() == 0) {
                Tips.instance.tipShort("请添加服务项目");
                return;
            }
            if (TextUtils.isEmpty(personIdCardNo)) {
                Tips.instance.tipShort("请扫描服务人员身份证");
                return;
            }
            if (isIdCardObject) {
                if (TextUtils.isEmpty(objectIdCardNo)) {
                    if (isIdCardObject) {
                        Tips.instance.tipShort("请扫描服务对象身份证");
                        return;
                    }
                }
            } else {
                if (TextUtils.isEmpty(tongCardNO)) {
                    Tips.instance.tipShort("请扫描服务对象北京通卡");
                    return;
                }
            }
            endService();
        } else {
            content = binding.etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Tips.instance.tipShort("请选择服务内容");
                return;
            }
            // Length counts characters, so a four-character content is rejected.
            if (content.length() < 5) {
                Tips.instance.tipShort("服务内容至少5个字");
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
            // The same type list getData uses to show the rating; the rating is required only for
            // these types.
            if (serviceType.equals("11") ||
                    serviceType.equals("13") ||
                    serviceType.equals("14") ||
                    serviceType.equals("15") ||
                    serviceType.equals("16") ||
                    serviceType.equals("17") ||
                    serviceType.equals("18") ||
                    serviceType.equals("19") ||
                    serviceType.equals("11.2") ||
                    serviceType.equals("11.1")) {
                if (TextUtils.isEmpty(satisfactionString)) {
                    Tips.instance.tipShort("请对服务对象满意度进行评价");
                    return;
                }
            }
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                // Each point needs exactly one photo: 3 names with 2 photos stops here.
                if (oldAdapter.getDatas().size() != oldAdapter.getPointName().size()) {
                    Tips.instance.tipShort("点位照片与点位名称个数不一致");
                    return;
                }
                // Compares every pair of names, and any equal pair stops the end, e.g. names A, B,
                // A.
                if (oldAdapter.getPointName().size() > 1) {
                    for (int i = 0; i < oldAdapter.getPointName().size(); i++) {
                        for (int j = i + 1; j < oldAdapter.getPointName().size(); j++) {
                            if (oldAdapter.getPointName().get(i).equals(oldAdapter.getPointName().get(j))) {
                                Tips.instance.tipShort("点位名称重复，请更变点位名称");
                                return;
                            }
                        }
                    }
                }
                pointName = "";
                // Builds pointName as each name followed by '|', so names A and B give "A|B|". An
                // empty name stops the end before the upload starts.
                for (Object key : oldAdapter.getPointName().keySet()) {
                    Object value = oldAdapter.getPointName().get(key);
                    if (TextUtils.isEmpty(value.toString())) {
                        Tips.instance.tipShort("请填写点位名称");
                        return;
                    }
                    pointName = pointName + value.toString() + "|";
                }
                // For this service type the branch shows the loading dialog and uploads the point
                // photos; the handler calls endService after the last one.
                dialog.show();
                currentIndex = 0;
                picUrl = "";
                if (oldAdapter.getDatas().size() > 0) {
                    uploadImages();
                } else {
                    dialog.dismiss();
                    endService();
                }
            } else {


                endService();
            }

        }
    }

    /**
     * Posts the Base64 photo at currentIndex as "imges". On success it asks the handler to
     * continue, so only one request is in flight and picUrl keeps slot order. ok() starts it only
     * for point photos.
     */
    private void uploadImages() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            hashMap.put("imges", oldAdapter.getDatas().get(currentIndex));
        } else {
            hashMap.put("imges", adapter.getDatas().get(currentIndex));
        }

        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, hashMap, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String data, int rows) {
                // A reply of 3 characters or fewer appends nothing and sends no message.
                if (result != null && result.length() > 3) {//上传成功
                    picUrl = picUrl + "|" + result;
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int result, String msg) {
                // Failure closes the dialog and stops the chain; picUrl keeps the earlier URLs
                // until ok() resets it on the next attempt.
                dialog.dismiss();
                Tips.instance.tipShort("上传照片失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                dialog.dismiss();
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }


    /**
     * Runs on the main thread, so the network callbacks post here to touch views. Message 1 shows
     * the card number after getBjtCard, and message 2 advances the photo upload chain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                binding.tvTongCardNo.setText(bean.getTongcard());
                // With no card number and an ID-card object, the card row is hidden.
                if (TextUtils.isEmpty(bean.getTongcard())) {
                    if (isIdCardObject) {
                        binding.llTongCard.setVisibility(View.GONE);
                    }
                }
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // pointName "A|B|" splits into A and B, because split drops trailing empty
                    // parts, giving slots {0: A, 1: B}; an empty pointName yields one slot named
                    // "".
                    String[] names = pointName.split("\\|");
                    Map<Integer, String> map = new HashMap<>();
                    for (int i = 0; i < names.length; i++) {
                        map.put(i, names[i]);
                    }

                    oldAdapter.setPointNames(map);
                }
            } else if (msg.what == 2) {
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // With 3 photos, uploads run at index 0, 1 and 2; after the reply for 2 the
                    // dialog closes and endService runs.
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

    private String testPath = "/sdcard/kantu/log";

    /**
     * Builds the form for the end request and posts it on a new thread, because
     * HttpTools.postForResult returns the reply directly. Replies reach the views through
     * runOnUiThread.
     */
    private void endService() {
        // 未获取到定位时使用默认坐标
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        // CX joins each project's fields with a trailing comma: ids 5 and 7 give serviceProjectIds
        // "03,5,7,", and amounts 20 and 30 give money "20,30,". A project without an id adds no id
        // but still adds its other fields.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            serviceProjectIds = "03,";
            content = "";
            money = "";
            endDates = "";
            payType = "";
            extraMoneys = "";
            picUrl = "";
            for (int i = 0; i < cxProjectAdapter.getList().size(); i++) {
                if (!TextUtils.isEmpty(cxProjectAdapter.getList().get(i).getId())) {
                    // Appends to serviceProjectIds, which is reset to "03," before the loop, so
                    // each call rebuilds the ids.
                    serviceProjectIds = serviceProjectIds + cxProjectAdapter.getList().get(i).getId() + ",";
                }
                // content, money, payType and picUrl are cleared before the loop, so each call
                // rebuilds them from the project values alone.
                content = content + cxProjectAdapter.getList().get(i).getContent() + ",";
                money = money + cxProjectAdapter.getList().get(i).getMoney() + ",";
                endDates = endDates + cxProjectAdapter.getList().get(i).getEndTime() + ",";
                payType = payType + cxProjectAdapter.getList().get(i).getPayType() + ",";
                extraMoneys = extraMoneys + cxProjectAdapter.getList().get(i).getExtraMoney() + ",";
                picUrl = picUrl + cxProjectAdapter.getList().get(i).getPicUrl() + ",";

            }
        } else if (!serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            // Non-CX paths other than point renovation (which keeps picUrl from uploadImages)
            // rebuild picUrl from the adapter's server URLs, each entry prefixed with
            // "|". Example: URLs a and b give "|a|b", which is then appended to videoUrl to form
            // detailPicture.
            picUrl = "";
            for (int i = 0; i < adapter.getmDatasUrl().size(); i++) {
                picUrl = picUrl + "|" + adapter.getmDatasUrl().get(i);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("createTel", ConstantUtil.tel);
                hashMap.put("id", bean.getId());
                // ID-card objects send the scanned and matched visitorCard; the others send the
                // card number loaded by getBjtCard.
                if (isIdCardObject) {
                    hashMap.put("visitorCard", objectIdCardNo);
                } else {
                    hashMap.put("bjtCard", bean.getTongcard());
                }
                hashMap.put("visitContent", Tools.urlEncode(content, ""));
                hashMap.put("endLat", lat + "");
                hashMap.put("endLon", lon + "");
                hashMap.put("endAddress", Tools.urlEncode(address, ""));
                hashMap.put("card", personIdCardNo);
                hashMap.put("serviceSatisfaction", satisfactionString);
                hashMap.put("paytype", payType);
                hashMap.put("pointname", pointName);
                hashMap.put("money", money);
                // Only CX sends project ids as serviceType, plus settlement amounts and end dates.
                if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                    hashMap.put("serviceType", serviceProjectIds);
                    hashMap.put("settlementAmount", extraMoneys);
                    hashMap.put("endDateString", endDates);
                }
                // Video reply first, then the '|'-prefixed photo URLs: video v and photo p give
                // "v|p".
                hashMap.put("detailPicture", videoUrl + picUrl);

                String s = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, hashMap);
                // An empty reply shows nothing, and the user can tap end again.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jo = JsonUtil.transStringToJsonobject(s);
                    String result = JsonUtil.getStringFromJson(jo, "result");
                    String msg = JsonUtil.getStringFromJson(jo, "msg");
                    // Result "1" means the visit was recorded. Confirming deletes this person's
                    // saved CX projects so they do not reappear, sets RESULT_OK, opens the full
                    // record list and closes this screen.
                    if ("1".equals(result)) {
                        runOnUiThread(() -> DialogUtil.showTipDialog(EndServiceVeteranCadresActivity.this, "服务过程已结束,数据已记录,可去服务过程明细模块中查询",
                                false, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                                            dao.deleteByIdCard(bean.getIdcard());
                                        }
                                        setResult(RESULT_OK);
                                        Intent intent = new Intent(EndServiceVeteranCadresActivity.this, RecordListActivity.class);
                                        intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }));
                    } else {
                        // Any other result shows the server's message and keeps the screen open.
                        runOnUiThread(() -> DialogUtil.showTipDialog(EndServiceVeteranCadresActivity.this, msg, false, null));
                    }
                }


            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        // Stops location updates and the map view before the activity goes, and unregisters from
        // EventBus to match onCreate.
        mLocationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each fix overwrites address, lon and lat, and ok() and endService read whatever values are
     * newest.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation arg0) {

        }
    }

    /**
     * Receives the sticky event on the main thread once onCreate registers, and keeps its data as
     * beanMain; the cast requires that data to be a NewServiceTypeBean.ListBean.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogin(BaseEventBean bean) {
        beanMain = (NewServiceTypeBean.ListBean) bean.getData();
    }

    /**
     * Uploads all picked images in one request. An empty list returns before any popup. On result
     * "1" the '|'-separated data field is split, and each non-empty piece becomes a server URL in
     * the adapter; endService later rebuilds picUrl from those. Example: data "|u1|u2" adds u1 and
     * u2.
     */
    private void uploadImagesList(List<String> mDatas) {
        HashMap<String, String> hashMap = new HashMap<>();
        List<String> results = new ArrayList<>();
        if (mDatas.size() <= 0) {
            return;
        }
        List<String> params = new ArrayList<>();
        for (String url : mDatas) {
            hashMap.put("imges", url);
            params.add(url);
        }
        mpop = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("图片上传中");
        mpop.show();
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL, mDatas, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error nothing is added to the grid, so the user has to pick the
                // images again.
                mpop.dismiss();
                Toast.makeText(EndServiceVeteranCadresActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                mpop.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jo = JsonUtil.transStringToJsonobject(response);
                    String result = JsonUtil.getStringFromJson(jo, "result");
                    String msg = JsonUtil.getStringFromJson(jo, "msg");
                    String data = JsonUtil.getStringFromJson(jo, "data");
                    if ("1".equals(result)) {
                        runOnUiThread(() -> {
                            // Local paths are added only once the server has stored them.
                            if (mDatas.size() > 1) {
                                // Several paths go in as batches, while a single path uses the
                                // one-item methods.
                                adapter.addPaths(mDatas, false);
                                adapter.addDatas(mDatas, false);
                            } else if (mDatas.size() == 1) {
                                adapter.addPath(mDatas.get(0));
                                adapter.addData(mDatas.get(0));
                            }
                            picUrl = data;
                            String[] arr = picUrl.split("\\|");
                            List<String> sss = new ArrayList<>();
                            for (String s : arr) {
                                if (!StringUtil.isNullOrEmpty(s)) {
                                    adapter.addDataUrl(s);
                                }
                            }
                        });

                        // Marks media as uploaded, as upServer does, once the server accepts the
                        // batch.
                        isUpload = false;

                    }
                }
            }
        });
    }

}
