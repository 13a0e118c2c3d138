/*
 * Lets a service worker close an open service order. It reads the order from the intent and shows
 * its details, a running timer and the start point on a Baidu map, while a Baidu LocationClient
 * keeps the current position in shared fields. It collects content, amount, pay type,
 * satisfaction, photos, an optional video and, for the CX service type, a list of projects. Photos
 * and video are uploaded first, and the returned references are kept in picUrl and videoUrl. The
 * end request, sent on a background thread, joins these with the latest location. Picker, scanner
 * and project-editor results all come back through onActivityResult, which dispatches on the
 * request code.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.Manifest;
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
import com.dorvaza.helper96156business.databinding.ActEndServicePostStationBinding;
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

/*
服务人员结束一次服务
 */
public class EndServiceOldActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetDistricSearchResultListener {
    /**
     * Request codes for startActivityForResult. onActivityResult chooses its branch by comparing
     * against them, so every code must stay distinct, including the TAKE_* codes declared further
     * down (10000, 10010, 10011, 10086).
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 0x01;
    private static final int REQUEST_CODE_GETTONGCARD = 0x02;
    private static final int REQUEST_CODE_GETIDCARD = 0x03;
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 0x04;
    private static final int REQUEST_CODE_ADD_PROJECT = 0x06;
    private static final int END_SERVICE_PHOTO_RESULT = 0x05;
    private static final int REQUEST_CODE_UPDATE_PROJECT = 0x07;

    private ActEndServicePostStationBinding binding;
    /**
     * Binding of the included CX project section (binding.llCx). getData makes it visible only for
     * SERVICE_TYPE_CX.
     */
    private LayoutEndServiceCxBinding cxBinding;
    private String personIdCardNo;
    private String tongCardNO;
    /**
     * The order being ended, deserialized in getData from the PERSON_OBJ extra. Most methods read
     * it directly; ok() alone returns early when it is null.
     */
    PersonInfoBean bean;
    boolean isIdCardObject = false;  // true：登记的对象是身份证   false：登记的对象是北京通
    /**
     * Written by MyLocationListener on every fix and read when the order is ended. lon and lat
     * start at 0, which is why ok() treats 0,0 as "no fix yet".
     */
    String address = "";
    double lon, lat;
    String serviceType;
    private String serviceTypeName;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private LocationClient mLocationClient;
    /**
     * Registered with mLocationClient in initLocation, so its callbacks keep address, lon and lat
     * current.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private TakePhotoAdapter adapter;
    private EndCXProjectAdapter cxProjectAdapter;
    CXProjectDao dao;
    /**
     * Timestamp used as a file name, set just before a photo is picked for a point slot. photoZoom
     * and the crop-result branch rebuild the same path from it, so it must not change between
     * those two steps.
     */
    private String picName = "";
    /**
     * Last photo encoded as Base64, with every '+' turned into %2B before it is stored in an
     * adapter.
     */
    private String base64Str;
    /**
     * Slot in oldAdapter that the next picked photo fills. Set by the slot click handler and read
     * when the photo result arrives.
     */
    private int currentPhotoPosition;
    String objectIdCardNo;//被服务对象身份证号

    /*网络请求 */
    String picUrl = "";//照片路径
    String videoUrl = "";//视频路径
    /**
     * Index of the photo that uploadImages sends next. The handler advances it after each
     * successful upload.
     */
    private int currentIndex = 0;
    String content = "";//服务内容
    String money = "";//服务金额
    String payType = "";//付款方式
    String pointName = "";
    /**
     * Always reset to this prefix in endService before the CX project ids are appended, so
     * repeated submissions do not keep growing it.
     */
    private String serviceProjectIds = "03,";//服务项目id
    private String extraMoneys = "";//补贴项目id
    private String endDates = "";
    String satisfactionString;
    private Dialog dialog = null;

    /**
     * The selected label is shown and sent as the pay type. Its index is not used.
     */
    final String[] payTypes = new String[]{"会员卡", "其他", "民政一卡通", "养老助残卡", "现金", "微信", "支付宝", "银行卡", "信用卡"};
    /**
     * From the isThird intent extra, false by default. setValue checks it before filling the two
     * card number fields.
     */
    private boolean isThird;
    int miss = 0;
    //自定义弹框用到的选择数据
    private PopEditBean popEditBean;
    private List<PopEditBean.DataBean> popItemBean;
    private PopEditBean myBean;
    /**
     * Only for SERVICE_TYPE_SLHGZ (one photo per named point). setAdapter creates either this or
     * the generic adapter, never both.
     */
    private EndServicePhotoForOldAdapter oldAdapter;
    /**
     * Filled by the sticky event delivered to onLogin.
     */
    private NewServiceTypeBean.ListBean beanMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras are read before the layout is set, because serviceType is compared
        // with equals right after setContentView and throughout the class.
        isThird = getIntent().getBooleanExtra("isThird", false);
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE_NAME))
            serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE))
            serviceType = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);

        // Registered before anything else, so a sticky BaseEventBean reaches onLogin at once.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        binding = DataBindingUtil.setContentView(this, R.layout.act_end_service_post_station);
        // This type starts with an amount of 25. getData runs later and calls setValue, which sets
        // the amount to "0" whenever the order extra is present, so this default remains only
        // without that extra.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_LGBBT_ZC)) {
            binding.etMoney.setText("25");
        }
        cxBinding = binding.llCx;
        // The content field opens a multi-choice popup. Until getPopContent has delivered options,
        // a tap does nothing.
        binding.etContent.setOnClickListener(v -> {
            if (null == popItemBean) {
                return;
            }
            //自定义弹框
            final MultiBottomPop pop = new MultiBottomPop(this);
            pop.setNeedInput(true);
            myBean.setMultipleChoice(true);
            pop.setRecData(popItemBean);
            pop.setIsMoney(true);
            pop.setMultChoice(myBean.isMultipleChoice());
            // When the popup closes, the chosen titles become the content. A non-empty summed
            // amount replaces the money field. The returned list is stored so the same choices are
            // shown the next time the popup opens.
            pop.setDismissLsnMoney((title, money, list) -> {
                binding.etContent.setText(title);
                if (!StringUtil.isNullOrEmpty(money))
                    binding.etMoney.setText(money);
                this.popItemBean = list;
            });
            XPopup.Builder builder = new XPopup.Builder(this).hasShadowBg(true);
            builder.asCustom(pop).show();
        });
        // Order matters: getData sets bean and serviceType-dependent views, which getBjtCard,
        // setAdapter's handlers and initBDMap all read afterwards.
        initLocation();
        initView();
        getData();
        getBjtCard();
        setAdapter();
        getPopContent();
        initBDMap();
    }

    //画出预约点
    private void initBDMap() {
        // Shows the order's start address and, when its start coordinates are present, centres the
        // map at zoom 18 on a marker there. Missing coordinates give a toast and no marker. A
        // number that cannot be parsed is caught and leaves the map at its default view.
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
            LatLng latLng = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(latLng)
                    .zoom(18)
                    .build();

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .zIndex(9).draggable(true);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            MapStatusUpdate mMapStatusUpdate3 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate3);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the Chronometer base so it shows the time since the order started: base =
     * elapsedRealtime - (now - start). For example, a start 5 min 30 s ago gives a base 330000 ms
     * back, so the display reads 05:30. Without a start time it counts from zero. A start time
     * that does not match yyyy-MM-dd HH:mm:ss throws ParseException, and the timer is not started.
     */
    private void initTimer() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        try {
            if (null != bean && !StringUtil.isNullOrEmpty(bean.getStartTime())) {
                startDate = sdf1.parse(bean.getStartTime());
                // Mixes the two clocks on purpose: wall time gives the elapsed span since the
                // start string, and elapsedRealtime is the clock Chronometer measures from.
                binding.timer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startDate.getTime()));
            } else {
                binding.timer.setBase(SystemClock.elapsedRealtime());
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
     * 将秒转换为时分秒的格式
     *
     * @param miss 秒数
     * @return 时:分:秒
     */
    public static String FormatMiss(int miss) {
        // Each part is zero-padded to two digits when below 10. For example, 3725 s gives 1 h, 2
        // min and 5 s, so "01:02:05". Hours of 100 or more simply print more digits.
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }


    //获取服务内容弹框的选项数据
    private void getPopContent() {
        // Fetches the content popup options for this service type and provider. The whole response
        // is parsed into PopEditBean only when its "data" field is present and non-empty. Errors
        // are logged or swallowed, so the popup simply stays disabled.
        OkHttpUtils.get().url(HttpUrls.GET_POP_CONTENT)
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
                                    Log.e("httphaha", "" + data);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    // The full response, not only "data", is mapped, because
                                    // PopEditBean wraps the data list itself.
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
     * Requests GPS-enabled fixes in bd09ll, the Baidu coordinate type the map uses, every 5000 ms
     * and with an address. Each fix goes to myListener. onDestroy stops the client.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");//设置坐标类型
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Loading dialog that the handler dismisses when the last photo of the one-by-one upload
        // chain finishes.
        dialog = LoadingDialogUtil.loadingDialog(this);
        // Photo grid of three columns, used by whichever photo adapter setAdapter installs.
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
        //选择视频
        binding.llAddVideoCardPic.setOnClickListener(v -> {
            final List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            new XPopup.Builder(this)
                    .asBottomList("请选择一项", new String[]{"录制", "相册"},
                            (position, text1) -> {
                                PermissionX.init(EndServiceOldActivity.this)
                                        .permissions(permissionList)
                                        .request((allGranted, grantedList, deniedList) -> {
                                            if (allGranted) {
                                                if (position == 0) {
                                                    skipAct();
                                                } else {
                                                    // The gallery picker is limited to videos, with the
                                                    // camera entry hidden. It returns through
                                                    // TAKE_VIDEO_PICTURE, where only the first selected
                                                    // item is used.
                                                    PictureSelector.create(this)
                                                            .openGallery(PictureMimeType.ofVideo())
                                                            .videoQuality(1)
                                                            .imageEngine(GlideEngine.createGlideEngine())
                                                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                            .isWithVideoImage(true)
                                                            .videoMaxSecond(600 + 1)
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

        });
    }

    private void skipAct() {
        Intent intent = new Intent(this, VideoUpServerActivity.class);
        // VideoUpServerActivity is expected to return the recorded file path in the "name" extra,
        // which onActivityResult reads.
        startActivityForResult(intent, TAKE_VIDEO);
    }

    /**
     * Loads the order and decides the card type of the served person. For CX it also builds the
     * project list, restored from the local CXProjectDao by the order's id card. That means a
     * later add, update or successful end must keep the same card key.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            // Only the id-card flash type sets isIdCardObject. Any other value, including null,
            // leaves the tong card as the identifying card.
            if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())) {
                isIdCardObject = true;
            }
            setValue();
        }
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            cxBinding.rvProject.setLayoutManager(new LinearLayoutManager(this));
            cxProjectAdapter = new EndCXProjectAdapter(this);
            cxBinding.rvProject.setAdapter(cxProjectAdapter);
            // Tapping a project opens the editor in update mode with its position. That position
            // comes back in the "index" extra so onActivityResult can replace the same entry.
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

    @SuppressLint("SetTextI18n")
    private void setValue() {
        //用户头像
        Glide.with(this).load(bean.getPicUrl()).into(binding.ivPortraits);
        binding.tvName.setText(bean.getName());
        binding.tvPersonName.setText(bean.getVisitors());
        binding.tvStartTime.setText(bean.getStartTime());
        initTimer();

        if (isThird) {
            //被访者
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        } else {
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        }
        if (isThird) {
            //本人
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
        if (getIntent().hasExtra("start_service_type")) {
            binding.tvOperateTip.setText("服务对象nfc");
        }
        binding.etMoney.setText("0");
    }

    //拿北京通卡号
    private void getBjtCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("id", bean.getId());
        HttpTools.post(this, HttpUrls.GET_BJTCARD_NO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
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
     * Sets up photo input for the service type. For SLHGZ, each photo belongs to a named point.
     * Type 1 retakes the photo of the tapped slot. Type 2 adds a new slot only when every named
     * point already has a photo. Any other type, the generic adapter allows adding up to three
     * images per pick and deleting by position.
     */
    private void setAdapter() {
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            binding.tvPhotoTitle.setText("第四步：请拍摄对应点位改造后的照片");
            oldAdapter = new EndServicePhotoForOldAdapter();
            binding.rv.setAdapter(oldAdapter);
            oldAdapter.setOnItemClickListener((data, position, type) -> {
                if (type == 1) {
                    currentPhotoPosition = position;
                } else if (type == 2) {
                    // For example, with 3 point names and 2 photos the add is refused. With 3
                    // photos, the new slot index becomes 3, and the result branch then appends an
                    // empty name at index 3, so the next add targets 4.
                    if (oldAdapter.getDatas().size() < oldAdapter.getPointName().size()) {
                        Tips.instance.tipShort("请先拍摄已有点位名称的照片");
                        return;
                    }
                    currentPhotoPosition = oldAdapter.getPointName().size();
                }
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            });
        } else {
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            binding.rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                @Override
                public void plus(List<String> datas, int position) {
                    final List<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionList.add(Manifest.permission.CAMERA);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionX.init(EndServiceOldActivity.this)
                            .permissions(permissionList)
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted) {
                                    // For these two service area codes only the camera is offered.
                                    // Otherwise the gallery is opened. Both return compressed
                                    // paths through TAKE_PICTURE_REAL, which uploads them as
                                    // files.
                                    if ("468".equals(bean.getServiceArea())|| "466".equals(bean.getServiceArea())) {//这些区域限制用户只能拍照
                                        PictureSelector.create(EndServiceOldActivity.this)
                                                .openCamera(PictureMimeType.ofImage())
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                .isCompress(true)
                                                .isEnableCrop(false)
                                                .maxSelectNum(3)
                                                .isAndroidQTransform(false)
                                                .forResult(TAKE_PICTURE_REAL);
                                    } else {
                                        PictureSelector.create(EndServiceOldActivity.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                .isCompress(true)
                                                .isEnableCrop(false)
                                                .maxSelectNum(3)
                                                .isAndroidQTransform(false)
                                                .forResult(TAKE_PICTURE_REAL);
                                    }

                                } else
                                    ToastUtils.s(EndServiceOldActivity.this, "请设置权限");
                            });
                }

                @Override
                public void delete(List<String> datas, int position) {
                    adapter.removeData(position);
                }
            });
        }

    }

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
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add_project:
            case R.id.ll_add_project:
                Intent intent = new Intent(this, EndCXAddProjectActivity.class);
                intent.putExtra("isUpdate", false);
                intent.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                intent.putExtra("card", bean.getIdcard());
                startActivityForResult(intent, REQUEST_CODE_ADD_PROJECT);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_id_card:
            case R.id.ll_add_id_card_pic:
                scanIdCardForPerson();
                break;
            case R.id.iv_tong_card:
            case R.id.ll_add_tong_card_pic:
                scanForObject();
                break;
            case R.id.ll_pay_type://付款方式
                // Service types whose code starts with the YZ_JBYL prefix get no pay-type dialog,
                // so their payType stays empty unless CX projects append to it.
                if (!serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)) {
                    DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, (selectType, index) -> {
                        binding.tvPayType.setText(selectType);
                        payType = String.valueOf(selectType);
                    });
                }
                break;
            case R.id.tv_end:
                ok();
                break;
        }
    }

    /**
     * Only checks the camera permission; it does not request it. If the permission is missing, a
     * tip is shown and the scanner is not opened.
     */
    private void scanIdCardForPerson() {
        if (!PermissionUtil.hasCameraPermission(EndServiceOldActivity.this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent intent1 = new Intent(this, IdCardResultActivity.class);
        intent1.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
        intent1.putExtra(GlobalData.IS_NEED_CHECK, false);
        startActivityForResult(intent1, REQUEST_CODE_GETIDCARD);
    }


    //卡扫描(如果是身份证作为服务对象,就扫描身份证,如果是北京通作为服务对象,就扫描北京通)
    private void scanForObject() {
        if (!PermissionUtil.hasCameraPermission(EndServiceOldActivity.this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        if (getIntent().hasExtra("start_service_type")) {//NFC
            Intent intent = new Intent(this, NFCActivity.class);
            intent.putExtra("isEndService", true);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
            return;
        }
        if (isIdCardObject) {
            Intent intent1 = new Intent(this, IdCardResultActivity.class);
            intent1.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
            intent1.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(intent1, REQUEST_CODE_GETIDCARD_DUIXIANG);
        } else {
            Intent intent = new Intent(this, TongCardResultActivity.class);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            intent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_START_SERVICE);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        }
    }

    /**
     * Photo picker for a point slot. After the permissions are granted it allows one compressed
     * image. The result arrives as TAKE_PICTURE and fills currentPhotoPosition.
     */
    private void checkPermission() {
        final List<String> permissionList = new ArrayList<>();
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
                            PictureSelector.create(EndServiceOldActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .isCompress(true)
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
    private static final int TAKE_PICTURE_REAL = 10000;
    private static final int TAKE_VIDEO = 10011;
    private static final int TAKE_VIDEO_PICTURE = 10086;//录制视频和相册选择并存

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (TAKE_VIDEO == requestCode) {
            String videoPath = data.getStringExtra("name");
            upServer(videoPath);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO_PICTURE) {
            List<LocalMedia> imgUrl = PictureSelector.obtainMultipleResult(data);
            String realPath = imgUrl.get(0).getRealPath();
            upServer(realPath);
        } else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            // Camera capture: the photo saved at the storage root under picName is handed to the
            // system crop in photoZoom.
            photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + picName)));
        } else if (END_SERVICE_PHOTO_RESULT == requestCode) {
            // Crop result: the file written by photoZoom is decoded and Base64-encoded. Each '+'
            // becomes %2B so it is not read as a space when the string is sent form-encoded.
            String picUrl = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME
                    + File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap);
            base64Str = base64Str.replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {//水龙头更换	点位名称	加一个弹框选择点位	选完之后拍照传到点位名称不能为空
                // A new slot (index at or past the number of names) first gets an empty point
                // name. This keeps names and photos at the same indexes. An existing slot is
                // simply overwritten.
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
            CXProjectBean cxProjectBean = (CXProjectBean) data.getSerializableExtra("bean");
            // The new project is added to the list the adapter shows, and endService later joins
            // it with the others.
            cxProjectAdapter.loadData(cxProjectBean);
        } else if (REQUEST_CODE_UPDATE_PROJECT == requestCode) {
            CXProjectBean cxProjectBean = (CXProjectBean) data.getSerializableExtra("bean");
            // Defaults to -1 when the editor returns no index.
            int index = data.getIntExtra("index", -1);
            cxProjectAdapter.update(cxProjectBean, index);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            List<LocalMedia> crpPaths = PictureSelector.obtainMultipleResult(data);
            // The compressed path is used because the picker was opened with compression on, and
            // only the first selected image is taken.
            String crpPath = crpPaths.get(0).getCompressPath();
            Bitmap bitmap = BitmapFactory.decodeFile(crpPath);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap);
            base64Str = base64Str.replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, crpPath);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(crpPath);
            }
        } else if (TAKE_PICTURE_REAL == requestCode) {
            // Camera or gallery images for the generic adapter are sent as files, not Base64.
            // uploadImagesList adds them to the grid only after the server accepts them.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            List<String> crpPaths = new ArrayList<>();
            List<String> bitmapBase64Strs = new ArrayList<>();
            for (LocalMedia l : result) {
                crpPaths.add(l.getCompressPath());
                bitmapBase64Strs.add("base64Str");
            }
            if (crpPaths.size() <= 1) {
                crpPaths.size();
            }
            uploadImagesList(crpPaths);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rejects videos over 150 units of 1,024,000 bytes, using integer division. For example,
     * 160,000,000 bytes gives 156 and is refused, while 150,000,000 bytes gives 146 and is
     * allowed. During the upload a loading popup blocks back presses and outside taps.
     */
    private void upServer(String videoPath) {
        File file = new File(videoPath);
        Long fileSize = file.length() / 1024000;

        if (fileSize > 150) {
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            return;
        }
        mpop = new XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("视频上传中")
                .show();
        HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, videoPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw response body is kept as the video reference and later placed in front
                // of picUrl in detailPicture. A thumbnail from the local file is then shown.
                videoUrl = response;
                Glide.with(EndServiceOldActivity.this).load(Uri.fromFile(new File(videoPath))).into(binding.ivVideoShow);
                mpop.dismiss();
            }
        });
    }

    public void photoZoom(Uri uri) {
        // Launches the system crop on the photo, with a 3:4 frame and 300x400 JPEG output written
        // to FILE_ROOT_NAME/picName+PICTURE_TYPE, which the END_SERVICE_PHOTO_RESULT branch reads
        // back. "return-data" is false, so the image comes from that file and not from the result
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        // The parent folder is created first so the crop app has a place to write its output file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri outputUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);//裁剪输出的大小
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);//意思是不再data意图传递裁剪后的图片，而是直接通过设置的输出地址把图片存入磁盘
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("aspectX", 3);//裁剪框的比例
        intent.putExtra("aspectY", 4);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }


    /**
     * Checks before ending the order. A missing bean returns silently. With no location fix (0,0
     * or Double.MIN_VALUE) a tip is shown and the screen closes. Empty content is refused. The
     * XSTF and GRQJ types also need an uploaded picture reference.
     */
    private void ok() {
        if (bean == null) return;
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
        if (serviceType.equals(GlobalData.SERVICE_TYPE_YZ_XSTF) || serviceType.equals(GlobalData.SERVICE_TYPE_YZ_GRQJ)) {
            if (TextUtils.isEmpty(picUrl)) {
                Tips.instance.tipShort("请上传服务图片");
                return;
            }
        }


        money = binding.etMoney.getText().toString().trim();
        // The amount is read only here, after validation passes, so endService uses the value that
        // was on screen when End was tapped.
        endService();
    }

    //====================================上传图片================================================
    private void uploadImages() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            hashMap.put("imges", oldAdapter.getDatas().get(currentIndex));
        } else {
            hashMap.put("imges", adapter.getDatas().get(currentIndex));
        }
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, hashMap, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                if (result == null || result.length() <= 3) return;
                picUrl = result;
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);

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
     * Runs on the main thread. Message 1 follows the card lookup: it shows the tong card, hides
     * its row when an id-card order has no tong card, and for SLHGZ passes point names to
     * oldAdapter. Message 2 follows each photo upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//获取北京通
                binding.tvTongCardNo.setText(bean.getTongcard());
                if (TextUtils.isEmpty(bean.getTongcard()) && isIdCardObject) {
                    binding.llTongCard.setVisibility(View.GONE);
                }
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // Point names arrive joined by '|'. For example, "A|B|C" becomes {0:A, 1:B,
                    // 2:C}. An empty string still gives one entry, {0:""}.
                    String[] split = pointName.split("\\|");
                    Map<Integer, String> pointNames = new HashMap<>();
                    for (int i = 0; i < split.length; i++) {
                        pointNames.put(i, split[i]);
                    }
                    oldAdapter.setPointNames(pointNames);
                }
            } else if (msg.what == 2) {//图片上传完成
                //继续上传下张照片
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // For example, with 3 photos: after index 0 and then 1 succeed, currentIndex
                    // moves to 1 and then 2. After index 2 succeeds the chain stops, the dialog
                    // closes and the order is ended.
                    if (currentIndex < oldAdapter.getDatas().size()-1) {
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
     * Builds and sends the end-of-service record. Location, content, money, pay type and picture
     * references are read from fields that ok(), the upload callbacks and the location listener
     * fill.
     */
    private void endService() {

        // Only lon is checked. When it holds Double.MIN_VALUE, both coordinates are replaced with
        // a fixed pair before sending.
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        //保存前,将数据处理一下
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            //拼接服务项目id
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
            // Non-CX: picUrl is rebuilt from the adapter's server URLs, each prefixed with '|'.
            // For example, ["u1","u2"] becomes "|u1|u2".
            picUrl = "";
            for (int i = 0; i < adapter.getmDatasUrl().size(); i++) {
                picUrl += "|" + adapter.getmDatasUrl().get(i);
            }
        }


        // HttpTools.postForResult returns the response synchronously, so the request runs on a new
        // thread. Any dialog it leads to is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<String, String>();

                param.put("createTel", ConstantUtil.tel);    /*	服务人员登录手机号	*/
                param.put("id", bean.getId());/*	服务单主键id	*/
                /*	如果服务对象是身份证 则传对象身份证号，否则传北京通卡号	*/
                if (isIdCardObject) {
                    param.put("visitorCard", bean.getVisitorCard());
                } else {
                    param.put("bjtCard", bean.getTongcard());
                }
                // Only content and address are URL-encoded here. All other values are put in as
                // they are.
                param.put("visitContent", Tools.urlEncode(content, ""));/*	访问内容	*/
                param.put("endLat", lat + "");                           /*	结束维度	*/
                param.put("endLon", lon + "");                           /*	结束经度	*/
                param.put("endAddress", Tools.urlEncode(address, ""));    /*	结束地址	*/
                param.put("card", bean.getCard());                       /*	服务人员身份证号码	*/
                param.put("serviceSatisfaction", satisfactionString);    /*	满意度（投诉，非常满意，满意，一般，不满意）	*/
                param.put("paytype", payType);   //付款方式

                param.put("pointname", pointName);//点位名称	String
                param.put("money", money);       /*	服务金额	*/
                // These three fields are sent only for CX and carry the comma-joined project
                // values built above.
                if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                    param.put("serviceType", serviceProjectIds);
                    param.put("settlementAmount", extraMoneys);
                    param.put("endDateString", endDates);
                }
                // The video reference comes first, with the picture references directly after it.
                param.put("detailPicture", videoUrl + picUrl);//视频和照片

                String result = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, param);
                // An empty response shows nothing, and the worker stays on this screen.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    String code = JsonUtil.getStringFromJson(jsonObject, "result");//1成功
                    String msg = JsonUtil.getStringFromJson(jsonObject, "msg");
                    // A result of "1" means success. Confirming the tip dialog sets RESULT_OK,
                    // posts RefPostBean for listeners to refresh, opens the full record list and
                    // closes this screen. Any other result shows the server's msg.
                    if ("1".equals(code)) {
                        runOnUiThread(() -> DialogUtil.showTipDialog(EndServiceOldActivity.this, "服务过程已结束,数据已记录,可去服务过程明细模块中查询", false, new DialogCallback() {
                            @Override
                            public void onOk() {
                                if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                                    // For this service type, the projects saved under this
                                    // card are removed only after the server accepted the
                                    // record.
                                    dao.deleteByIdCard(bean.getIdcard());
                                }
                                setResult(RESULT_OK);
                                EventBus.getDefault().post(new RefPostBean());
                                Intent intent = new Intent(EndServiceOldActivity.this, RecordListActivity.class);
                                intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }));
                    } else {
                        runOnUiThread(() -> DialogUtil.showTipDialog(EndServiceOldActivity.this, msg, false, null));
                    }
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so the last posted BaseEventBean also arrives at registration. The cast requires its
     * data to be a NewServiceTypeBean.ListBean.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogin(BaseEventBean baseEventBean) {
        this.beanMain = (NewServiceTypeBean.ListBean) baseEventBean.getData();
    }

    /**
     * Baidu location callback. Each fix, at the 5000 ms scan span set in initLocation, overwrites
     * address, lon and lat, and ok and endService read the latest values.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private BasePopupView mpop;

    /**
     * Uploads every picked file in one multipart request. An empty list returns before the loading
     * popup appears. On result "1", the local paths go into the grid, and picUrl and the adapter's
     * URL list take the '|'-joined references from "data". For example, "a.jpg|b.jpg" adds two
     * URLs. On an error a toast is shown and nothing is added.
     */
    private void uploadImagesList(List<String> crpPaths) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        List<String> snp = new ArrayList<>();
        if (crpPaths.size() <= 0) return;
        for (String crp : crpPaths) {
            hashMap.put("imges", crp);
            snp.add(crp);
        }
        mpop = new XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("图片上传中")
                .show();
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL, crpPaths, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                Toast.makeText(EndServiceOldActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                mpop.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(response);
                    String result = JsonUtil.getStringFromJson(jsonObject, "result");
                    String msg = JsonUtil.getStringFromJson(jsonObject, "msg");
                    String data = JsonUtil.getStringFromJson(jsonObject, "data");

                    if ("1".equals(result)) {
                        // The adapter changes are posted with runOnUiThread so they run on the
                        // main thread.
                        runOnUiThread(() -> {
                            // Local paths are added only once the server has stored them.
                            if (crpPaths.size() > 1) {
                                adapter.addPaths(crpPaths, false);
                                adapter.addDatas(crpPaths, false);
                            } else if (crpPaths.size() == 1) {
                                adapter.addPath(crpPaths.get(0));
                                adapter.addData(crpPaths.get(0));
                            }
                            picUrl = data;
                            String[] split = data.split("\\|");
                            final List<String> urls = new ArrayList<>();
                            for (String u : split) {
                                if (!StringUtil.isNullOrEmpty(u)) {
                                    adapter.addDataUrl(u);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    //=================================地址编码===========================================
    private DistrictSearch mDistrictSearch;

    /**
     * Required by OnGetDistricSearchResultListener. District results are not used.
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {

    }
}
