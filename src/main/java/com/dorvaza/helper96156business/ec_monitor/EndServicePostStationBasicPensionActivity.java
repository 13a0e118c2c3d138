/*
 * Runs the screen where a worker ends an elderly-care service visit and sends the end-of-service
 * record to the server. The visit arrives as a PersonInfoBean intent extra. It fills the header,
 * starts an elapsed-time clock, puts the start position on a Baidu map, and keeps the latest GPS
 * fix in the lat, lon and address fields. The worker picks service content from a server-fed popup
 * and attaches photos, a video or a phone-visit audio file; each upload leaves a URL in picUrl,
 * videoUrl or audioUrl. The end button runs ok(), then endService(), which checks the required
 * media and posts everything from a background thread.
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
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.dorvaza.helper96156business.other.bean.AudioTypeBean;
import com.dorvaza.helper96156business.other.bean.PopEditBean;
import com.dorvaza.helper96156business.other.bean.RefPostBean;
import com.dorvaza.helper96156business.util.ActivityUtils;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.HttpPostUtil;
import com.dorvaza.helper96156business.util.IntentUtils;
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
 * Handles its own clicks, the satisfaction radio group and district-search callbacks. Most state
 * sits in fields that are filled by network callbacks and activity results and read when the
 * service is ended.
 */
public class EndServicePostStationBasicPensionActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetDistricSearchResultListener {
    /**
     * Request codes for startActivityForResult. onActivityResult tells the results apart by these
     * codes and by the 100xx codes declared further down, so every value must stay distinct.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 0x0001;
    private static final int REQUEST_CODE_GETTONGCARD = 0x0002;
    private static final int REQUEST_CODE_GETIDCARD = 0x0003;
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 0x0004;
    private static final int END_SERVICE_PHOTO_RESULT = 0x0005;
    private static final int REQUEST_CODE_ADD_PROJECT = 0x0006;
    private static final int REQUEST_CODE_UPDATE_PROJECT = 0x0007;
    /**
     * Created only for the CX service type in getData(). After the server accepts the end of
     * service, it deletes the projects stored under the visited person's id card.
     */
    CXProjectDao dao;
    /**
     * Visit data read from the GlobalData.PERSON_OBJ extra. getBjtCard, initBDMap, requestVideo,
     * endService and the project screens all read it directly.
     */
    PersonInfoBean bean;
    private ActEndServicePostStationBinding binding;
    private TakePhotoAdapter adapter;
    /**
     * Base64 text of the most recent photo from the gallery or crop flows. Each '+' is already
     * replaced with "%2B" before it is stored.
     */
    private String base64Str;
    private LayoutEndServiceCxBinding cxBinding;
    private EndCXProjectAdapter cxProjectAdapter;
    private BaiduMap mBaiduMap;
    private DistrictSearch mDistrictSearch;
    private LocationClient mLocationClient;
    private MapView mMapView;
    private boolean isThird;
    private String serviceTypeName;
    String serviceType;
    private BasePopupView mpop;
    private PopEditBean myBean;
    private PopEditBean popEditBean;
    /**
     * Options for the service-content popup, loaded by getPopContent(). After each popup closes,
     * this is replaced by the list the popup returns, so the checked items stay ticked the next
     * time it opens.
     */
    private List<PopEditBean.DataBean> popItemBean;
    /**
     * Audio type entries from getAudioTyep(). Only their labels are used, and they are copied into
     * pathRequired.
     */
    private List<AudioTypeBean.DataBean> listAudioTypes;
    private static final int TAKE_PICTURE = 10010;
    private static final int TAKE_PICTURE_REAL = 10000;
    private static final int TAKE_VIDEO = 10011;
    private static final int TAKE_VIDEO_PICTURE = 10086;
    private static final int TAKE_AUDIO = 10012;
    /**
     * Set in getData() when the flash card type equals the id-card constant. It picks the scan
     * screen in scanForObject, the card field sent in endService, and whether the tong-card row
     * may be hidden.
     */
    boolean isIdCardObject = false;
    /**
     * "|"-separated point names returned by getBjtCard. The handler splits them into the
     * old-housing photo slots, and endService sends the raw string back as "pointname".
     */
    String pointName = "";
    /**
     * Service-type list sent for CX visits. endService resets it to this prefix and appends each
     * project id with a trailing comma; for example, ids "11" and "12" give "03,11,12,".
     */
    private String serviceProjectIds = "03,";
    /**
     * Comma-joined project extra money and end times. Only the CX branch of endService fills them,
     * and they are sent as settlementAmount and endDateString.
     */
    private String extraMoneys = "";
    private String endDates = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag defaults to false when the starting screen did not pass it.
        isThird = getIntent().getBooleanExtra("isThird", false);
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (getIntent().hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        }
        // Registering here, before the later init calls, lets the sticky onLogin subscription
        // receive any pending BaseEventBean at once; onDestroy unregisters.
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.act_end_service_post_station);
        // getData() runs later and calls setValue(), which writes "0" into this field whenever a
        // person extra is present. The preset "25" therefore lasts only when that extra is
        // missing.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_LGBBT_ZC)) {
            binding.etMoney.setText("25");
        }
        // Binding of the included CX project block. initView and getData wire its add button and
        // list through this reference.
        cxBinding = binding.llCx;
        // Taps do nothing until getPopContent() has filled popItemBean. Once it is set, myBean is
        // also set, because popItemBean is taken from myBean.getData().
        binding.etContent.setOnClickListener(v -> {
            if (popItemBean == null) {
                return;
            }
            MultiBottomPop pop = new MultiBottomPop(this);
            pop.setNeedInput(true);
            myBean.setMultipleChoice(true);
            pop.setRecData(popItemBean);
            pop.setIsMoney(true);
            pop.setMultChoice(myBean.isMultipleChoice());
            // The popup returns the joined label text, an optional money value and the updated
            // item list. A blank money value leaves the money field as it was.
            pop.setDismissLsnMoney((data, money, m) -> {
                binding.etContent.setText(data);
                if (!StringUtil.isNullOrEmpty(money)) {
                    binding.etMoney.setText(money);
                }
                popItemBean = m;
                // needAudioUp ends true only if some checked item's label contains the phone-visit
                // text "电话探访". The loop stops at the first match; otherwise the last item sets it
                // false. An empty list leaves the previous value unchanged.
                for (PopEditBean.DataBean dataBean : m) {
                    if (dataBean.getLabel().contains("电话探访") && dataBean.isCheck()) {
                        needAudioUp = true;
                        break;
                    } else {
                        needAudioUp = false;
                    }
                }
                // The audio-upload row is shown only while a phone-visit item is checked, and
                // needAudioUp also drives the audio rules in endService.
                if (needAudioUp) {
                    binding.llRecordUp.setVisibility(View.VISIBLE);
                } else {
                    binding.llRecordUp.setVisibility(View.GONE);
                }
            });
            new XPopup.Builder(this).hasShadowBg(true).asCustom(pop).show();
        });
        // Location starts first so fixes can arrive while the user fills the form. getData() must
        // run before getBjtCard() and initBDMap(), because both read bean fields.
        initLocation();
        initView();
        getData();
        getBjtCard();
        setAdapter();
        getPopContent();
        getAudioTyep();
        initBDMap();
    }

    /**
     * Centres the map on the visit's start coordinates at zoom 18 and drops a marker there. Empty
     * coordinates show a toast and leave the map at its default view, and a parse failure is
     * swallowed silently.
     */
    private void initBDMap() {
        mMapView = findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();


        String startLat = bean.getStartLat();
        String startLon = bean.getStartLon();
        // The start address is shown even when the coordinates are missing, because it is set
        // before the check below.
        binding.tvAddressServer.setText(bean.getStartAddress());
        if (StringUtil.isNullOrEmpty(startLat) || StringUtil.isNullOrEmpty(startLon)) {
            ToastUtils.s(this, "经纬度为空");
            return;
        }
        try {
            // LatLng takes latitude first, so startLat must be parsed before startLon.
            LatLng point = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLon));
            MapStatus ms = new MapStatus.Builder()
                    .target(point)
                    .zoom(18.0f)
                    .build();
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
//构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap)
                    .zIndex(9)
                    .draggable(true);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            // The camera moves only after the marker is added, and both happen inside the try, so
            // a bad number skips both.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(ms);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        } catch (Exception e) {

        }

    }

    /**
     * Makes the Chronometer show the time elapsed since the visit's start time. For example, a
     * start 10 minutes ago gives base = elapsedRealtime() - 600000, so the clock opens at 10:00. A
     * parse error is thrown before start(), so the clock stays stopped.
     */
    private void initTimer() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (bean != null && !StringUtil.isNullOrEmpty(bean.getStartTime())) {
                Date date = simpleDateFormat.parse(bean.getStartTime());
                // Wall-clock elapsed time is converted into the elapsedRealtime timebase that
                // Chronometer counts from.
                binding.timer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - date.getTime()));
            } else {
                binding.timer.setBase(SystemClock.elapsedRealtime());
            }
            binding.timer.start();
            // The tick listener only writes an empty log line; the display updates through
            // Chronometer itself.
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
     * Formats a count of seconds as zero-padded HH:mm:ss. For example, 3725 gives hours 1, minutes
     * (125)/60 = 2 and seconds 5, so "01:02:05". Hours are not limited to two digits, so 360000
     * gives "100:00:00".
     */
    public static String FormatMiss(int intMiss) {
        String hour = (intMiss / 3600) > 9 ? (intMiss / 3600) + "" : "0"
                + (intMiss / 3600);
        String minute = (intMiss % 3600) / 60 > 9 ? (intMiss % 3600) / 60 + ""
                : "0" + (intMiss % 3600) / 60;
        String second = (intMiss % 3600) % 60 > 9 ? (intMiss % 3600) % 60 + ""
                : "0" + (intMiss % 3600) % 60;
        return hour + ":" + minute + ":" + second;
    }

    /**
     * GETs the service-content options for this service type and provider. The whole response is
     * mapped onto PopEditBean only when it has a non-empty "data" member; otherwise popItemBean
     * stays null and the content field ignores taps.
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
                    public void onError(Call call, Exception e, int i) {
                        Log.e("httphaha", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int i) {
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * GETs the allowed audio types and appends each label to pathRequired. upServerAnduio accepts
     * a file only when its name ends with one of these labels, so before this answer arrives every
     * audio file is refused.
     */
    private void getAudioTyep() {
        OkHttpUtils
                .get()
                .url(HttpUrls.GET_AUDIO_TYPE)
                .addParams("type", "audio_frequency")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("httphaha", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    Log.e("httphaha", data + "");
                                    AudioTypeBean type = new GsonBuilder().serializeNulls().create().fromJson(response, new TypeToken<AudioTypeBean>() {
                                    }.getType());
                                    listAudioTypes = type.getData();
                                    if (listAudioTypes != null) {
                                        for (int j = 0; j < listAudioTypes.size(); j++) {
                                            AudioTypeBean.DataBean dataBean = listAudioTypes.get(j);
                                            pathRequired.add(dataBean.getLabel());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests GPS-assisted fixes in bd09ll coordinates every 5000 ms, with addresses. Each fix
     * goes to myListener, which overwrites lon, lat and address; onDestroy stops the client.
     */
    private void initLocation() {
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
     * Builds the loading dialog, a three-column photo grid, the price input filter on the money
     * field, and the click wiring for the cards, CX projects, satisfaction and end button.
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
        // A new video can be chosen only while no video URL is held. The delete button clears
        // videoUrl and restores the add icon.
        binding.llAddVideoCardPic.setOnClickListener(v -> {
            if (StringUtil.isNullOrEmpty(videoUrl)) {
                requestVideo();
            }
        });
        binding.ivVideoDel.setOnClickListener(v -> {
            videoUrl = "";
            binding.ivVideoDel.setVisibility(View.GONE);
            binding.ivVideoShow.setImageResource(R.drawable.icon_add_3);
        });
        // Clearing audioUrl here means endService again treats the phone-visit audio as missing.
        binding.ivAudioDel.setOnClickListener(v -> {
            audioUrl = "";
            binding.ivAudioDel.setVisibility(View.GONE);
            binding.ivAudioShow.setImageResource(R.drawable.icon_add_3);
        });

        // Opens the system document picker for an audio file only when none is uploaded. When
        // getIntentPath() knows a call-record folder for this phone, the picker is asked to start
        // there.
        binding.llRecordUp.setOnClickListener(v -> {
            if (StringUtil.isNullOrEmpty(audioUrl)) {
                String path = getIntentPath();
                if (StringUtil.isNullOrEmpty(path)) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, TAKE_AUDIO);
                } else {
                    // The folder path is appended to the primary external-storage document id, and
                    // the "%2f" pieces in the paths are the encoded form of '/'. EXTRA_INITIAL_URI
                    // is only a starting-location hint for the picker.
                    Uri contentUri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + path);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, contentUri);
                    startActivityForResult(intent, TAKE_AUDIO);
                }
            }
        });
    }

    //区分手机型号
    private String getIntentPath() {
        // Maps the device brand string to a call-record folder under primary storage. Unknown
        // brands return "", which makes the caller open the picker with no starting folder. Each
        // call also shows the brand string in a toast.
        String brandStr = IntentUtils.getBrandStr();
        ToastUtils.s(this, "当前手机型号字符串" + brandStr);
        LogUtils.e("手机型号字符串" + brandStr);
        String path = "";
        switch (brandStr) {
            //huawei
            case "Huawei":
            case "HUAWEI":
                path = "%2fSounds%2fCallRecord";
                break;
            case "vivo":
                path = "%2fRecord/Call";
                break;
            case "HONOR":
                path = "%2fSounds";//荣耀
                break;
            default:

                break;
        }
        // This prefix match gives every brand string that starts with that word the same folder,
        // not only the exact switch case.
        if (brandStr.startsWith("vivo")) {
            path = "%2fRecord/Call";
        }

        if ("vivo x30".equals(brandStr)) {
            path = "%2fRecord/Call";
        }
        return path;
    }

    /**
     * Offers record or gallery when the service area is not "466" or a phone-visit item is
     * checked, and offers only record otherwise. Permissions are requested after the choice;
     * recording returns under TAKE_VIDEO and the gallery under TAKE_VIDEO_PICTURE.
     */
    private void requestVideo() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!"466".equals(bean.getServiceArea()) || needAudioUp) {
            new XPopup.Builder(this).asBottomList("请选择一项", new String[]{"录制", "相册"},
                    (position, text) -> PermissionX.init(this).permissions(permissionList).request((boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) -> {
                        if (allGranted) {
                            if (position == 0) {
                                skipAct();
                            } else {
                                // Gallery video pick limited to one clip within the duration and
                                // file-size limits set below, with the camera entry hidden in the
                                // picker.
                                PictureSelector.create(this)
                                        .openGallery(PictureMimeType.ofVideo())
                                        .videoQuality(1)
                                        .minimumCompressSize(100)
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
                    })
            ).show();
        } else {
            new XPopup.Builder(this).asBottomList("请选择一项", new String[]{"录制"},
                    (position, text) -> PermissionX.init(this).permissions(permissionList).request((boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) -> {
                        if (allGranted) {
                            if (position == 0) {
                                skipAct();
                            }
                        } else {
                            ToastUtils.s(this, "请设置权限");
                        }
                    })
            ).show();
        }
    }

    /**
     * VideoUpServerActivity is expected to return the recorded file path in the "name" extra,
     * which onActivityResult passes to upServer.
     */
    private void skipAct() {
        startActivityForResult(new Intent(this, VideoUpServerActivity.class), TAKE_VIDEO);
    }


    /**
     * Reads the visit from the intent, marks id-card visits, and fills the header. It always hides
     * the money and pay-type rows. For the CX type it builds the project list, whose item taps
     * reopen the project editor for that row.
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
        binding.llMoney.setVisibility(View.GONE);
        binding.llPayType.setVisibility(View.GONE);
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            cxBinding.rvProject.setLayoutManager(new LinearLayoutManager(this));
            cxProjectAdapter = new EndCXProjectAdapter(this);
            cxBinding.rvProject.setAdapter(cxProjectAdapter);
            // The row index is sent with isUpdate=true, and the editor returns it so
            // onActivityResult replaces the same row.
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
     * Fills the header from bean and starts the elapsed clock. The operation tip names the
     * object's card type, and the start_service_type extra overrides it with the NFC text. The
     * money field is then set to "0".
     */
    private void setValue() {
        Glide.with(this).load(bean.getPicUrl()).into(binding.ivPortraits);
        binding.tvName.setText(bean.getName());
        binding.tvPersonName.setText(bean.getVisitors());
        binding.tvStartTime.setText(bean.getStartTime());
        initTimer();
        if (isThird) {
            // Both visitor and worker card numbers go through DataUtil.fileterID before display.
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
        if (getIntent().hasExtra("start_service_type")) {
            binding.tvOperateTip.setText("服务对象nfc");
        }
        binding.etMoney.setText("0");
    }

    /**
     * POSTs the worker phone and visit id to fetch the object's tong card number and point names.
     * On success it stores them and sends message 1 so the handler updates the views. Failures
     * only toast, so the card text and point-name slots are never set.
     */
    private void getBjtCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("id", bean.getId());
        HttpTools.post(this, HttpUrls.GET_BJTCARD_NO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String info, int jobId) {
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
            public void onFailed(int failedType, String desc) {
                Tips.instance.tipShort("获取北京通卡号失败," + desc);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡号失败,请检查您的网络");
            }
        });
    }

    /**
     * Photo adapter used only for the old-housing-renovation type (SERVICE_TYPE_SLHGZ).
     * currentPhotoPosition is the slot the next picked photo goes into.
     */
    private EndServicePhotoForOldAdapter oldAdapter;
    private int currentPhotoPosition;

    /**
     * For SLHGZ, one photo slot per named point. Type 1 retakes the tapped slot, and type 2 adds a
     * slot at index pointNames.size(), allowed only once every named point has a photo. For
     * example, 3 names with 2 photos is refused, while 3 names with 3 photos opens slot 3. Other
     * types use the generic grid below.
     */
    private void setAdapter() {
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            binding.tvPhotoTitle.setText("第四步：请拍摄对应点位改造后的照片");
            oldAdapter = new EndServicePhotoForOldAdapter();
            binding.rv.setAdapter(oldAdapter);
            oldAdapter.setOnItemClickListener((maps, position, type) -> {
                if (type == 1) {
                    currentPhotoPosition = position;
                } else if (type == 2) {
                    if (oldAdapter.getDatas().size() < oldAdapter.getPointName().size()) {
                        Tips.instance.tipShort("请先拍摄已有点位名称的照片");
                        return;
                    }
                    currentPhotoPosition = oldAdapter.getPointName().size();
                }
                // A timestamp name for the photo file that the crop flow writes and then reads
                // back.
                picName = TimeUtil.getTimesTamp() + "";
                checkPermission();
            });
        } else {
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            binding.rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                @Override
                public void plus(List<String> datas, int num) {
                    List<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionList.add(Manifest.permission.CAMERA);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionX.init(EndServicePostStationBasicPensionActivity.this).permissions(permissionList).request((boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) -> {
                        if (allGranted) {
                            // Areas "468" and "466" take photos with the camera. Others pick from
                            // the gallery, up to 3 minus the count of already uploaded URLs; for
                            // example, 1 uploaded leaves 2. Both return under TAKE_PICTURE_REAL.
                            if ("468".equals(bean.getServiceArea()) || "466".equals(bean.getServiceArea())) {
                                PictureSelector.create(EndServicePostStationBasicPensionActivity.this)
                                        .openCamera(PictureMimeType.ofImage())
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .isCompress(true)//是否压缩
                                        .compressQuality(30)//压缩质量
                                        .isEnableCrop(false)// 是否裁剪
                                        .maxSelectNum(3)
                                        .isAndroidQTransform(false)
                                        .forResult(TAKE_PICTURE_REAL);
                            } else {
                                maxSelNum = 3 - adapter.getmDatasUrl().size();
                                PictureSelector.create(EndServicePostStationBasicPensionActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .minimumCompressSize(100)
                                        .isCompress(true)//是否压缩
                                        .compressQuality(30)//压缩质量
                                        .isEnableCrop(false)// 是否裁剪
                                        .maxSelectNum(maxSelNum)
                                        .isAndroidQTransform(false)
                                        .forResult(TAKE_PICTURE_REAL);
                            }
                        } else {
                            ToastUtils.s(EndServicePostStationBasicPensionActivity.this, "请设置权限");
                        }
                    });
                }

                // Removal goes through the adapter by index; endService later rebuilds picUrl from
                // the adapter's URL list.
                @Override
                public void delete(List<String> datas, int num) {
                    adapter.removeData(num);
                }
            });
        }

    }

    /**
     * Asks for storage, camera and audio permissions, then picks one compressed gallery image for
     * the SLHGZ slot flow. The result comes back under TAKE_PICTURE.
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
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            PictureSelector.create(EndServicePostStationBasicPensionActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .minimumCompressSize(100)
                                    .isCompress(true)//是否压缩
                                    .compressQuality(30)//压缩质量
                                    .maxSelectNum(1)
                                    .isEnableCrop(false)// 是否裁剪
                                    .forResult(TAKE_PICTURE);
                        } else {
                            Tips.instance.tipShort(R.string.no_camera_permission_tip);
                        }
                    }
                });
    }

    private String personIdCardNo;
    String objectIdCardNo;
    private String tongCardNO;

    /**
     * Maps the checked radio id to the satisfaction label sent as serviceSatisfaction. Until a
     * button is checked the field stays null, and that null goes into the request map.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_great:
                satisfactionString = "满意";
                break;
            case R.id.rb_no_great:
                satisfactionString = "不满意";
                break;
            case R.id.rb_very_great:
                satisfactionString = "非常满意";
                break;
            case R.id.rb_good:
                satisfactionString = "一般";
                break;
            case R.id.rb_bad:
                satisfactionString = "投诉";
                break;

        }
    }

    /**
     * Central click dispatcher for the views registered in initView. The end button goes through
     * ok(), and the back button finishes the screen without sending anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add_project:
            case R.id.ll_add_project:
                // Both the empty-state frame and the add row open the CX project editor with the
                // visit start time and id card. The new project returns under
                // REQUEST_CODE_ADD_PROJECT.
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
            case R.id.tv_end:
                ok();
                break;
            case R.id.ll_pay_type:
                // The pay-type dialog is skipped for any service type that starts with the YZ_JBYL
                // prefix. Choosing a type here changes only the label text, not the payType field.
                if (!serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)) {
                    DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, (text, which) -> {
                        binding.tvPayType.setText(text);
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only checks the camera permission and toasts if it is missing; it does not request it. It
     * then opens the id-card reader for the worker under REQUEST_CODE_GETIDCARD.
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
     * Picks the object scanner in priority order: NFC when the start_service_type extra is
     * present, then the id-card reader for id-card objects, otherwise the tong card reader.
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
     * Created on the main thread during construction, so it runs on the main looper. Message 1
     * comes from getBjtCard, and message 2 from each successful uploadImages call.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                binding.tvTongCardNo.setText(bean.getTongcard());
                // The card row is hidden only for id-card visits with no tong card number; tong
                // card visits keep the row even when it is empty.
                if (TextUtils.isEmpty(bean.getTongcard()) && isIdCardObject) {
                    binding.llTongCard.setVisibility(View.GONE);
                }
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // Splits the point names into index keys for the photo slots. For example,
                    // "A|B" gives {0:A, 1:B}, and an empty string gives {0:""}.
                    String[] split = pointName.split("\\|");
                    Map<Integer, String> map = new HashMap<>();
                    for (int i = 0; i < split.length; i++) {
                        map.put(i, split[i]);
                    }
                    oldAdapter.setPointNames(map);
                }
            } else if (msg.what == 2) {
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // Uploads the photos one at a time: after image i succeeds, index i+1 is sent.
                    // After the last one, the dialog closes and endService runs. For example, with
                    // 3 photos, indices 0, 1 and 2 upload in turn, then the service ends.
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
     * Set by the content popup when a phone-visit item is checked. It unlocks the gallery option
     * in requestVideo and sets the audio requirements in endService.
     */
    private boolean needAudioUp = false;
    /**
     * File-name suffixes that upServerAnduio accepts, filled from the audio-type labels.
     */
    private List<String> pathRequired = new ArrayList<>();


    /**
     * Remaining gallery selection count for the generic photo grid, recomputed before each gallery
     * pick.
     */
    private int maxSelNum = 3;
    /**
     * Launches the system crop action for a 3:4 JPEG at 300x400, written to FILE_ROOT_NAME/picName
     * plus PICTURE_TYPE. On API 24 and higher the input uri is replaced by a FileProvider uri for
     * that file, with read permission granted. The result returns under END_SERVICE_PHOTO_RESULT.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            uri1 = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri1 = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("output", uri1);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }


    /**
     * Refuses files above the size limit, then uploads with a loading popup that back and outside
     * taps cannot close. The raw response becomes videoUrl, and the thumbnail is loaded from the
     * local file. The size check is integer division by 1,024,000, so 160,000,000 bytes gives 156
     * and is refused, while 153,600,000 gives 150 and passes.
     */
    private void upServer(String path) {
        if (Long.valueOf((new File(path)).length() / (1000 * 1024)) > 150) {
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            return;
        }
        mpop = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("视频上传中")
                .show();
        HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL,
                path, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // An upload error only logs and closes the popup; videoUrl keeps its
                        // earlier value.
                        LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
                        mpop.dismiss();
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        videoUrl = result;
                        Glide.with(EndServicePostStationBasicPensionActivity.this).load(Uri.fromFile(new File(path))).into(binding.ivVideoShow);
                        binding.ivVideoDel.setVisibility(View.VISIBLE);
                        mpop.dismiss();
                    }
                });
    }

    /**
     * Accepts the file only if its name ends with one of the allowed type labels; an empty list
     * refuses everything. It applies the same size rule and non-closing popup as upServer.
     */
    private void upServerAnduio(String path, List<String> list) {
        File fileAndudio = new File(path);
        boolean isCheckAudioType = false;
        for (String type : list) {
            if (fileAndudio.getName().toString().endsWith(type)) {
                isCheckAudioType = true;
                break;
            }
        }
        if (isCheckAudioType) {
            if (Long.valueOf((new File(path)).length() / (1000 * 1024)) > 150) {
                ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
                return;
            }
            mpop = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading("录音上传中")
                    .show();
            HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL,
                    path, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
                            mpop.dismiss();
                        }

                        @Override
                        public void onResponse(String result, int i) {
                            // The leading "|" separates the audio URL from the image URLs when
                            // endService joins them into detailPicture.
                            audioUrl = "|" + result;
                            binding.ivAudioShow.setImageResource(R.drawable.icon_music);
                            binding.ivAudioDel.setVisibility(View.VISIBLE);
                            mpop.dismiss();
                        }
                    });
        } else {
            ToastUtils.s(App.getInstance(), "请选择音频文件");
        }

    }

    /**
     * Needs a visit, a location fix and a service content. Before the first fix lon and lat are
     * both 0.0, and the pair equal to Double.MIN_VALUE also counts as no fix; either case toasts
     * and closes the screen. Money is then fixed to "0".
     */
    private void ok() {
        if (bean == null) {
            return;
        }
        if ((lon == 0d && lat == 0d)||(lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        content = binding.etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请选择服务内容");
            return;
        }
        money = "0";
        endService();
    }


    /**
     * Index of the photo that uploadImages sends next; the handler advances it after each success.
     */
    private int currentIndex = 0;

    /**
     * POSTs the base64 photo at currentIndex as "imges". Only a result longer than 3 characters
     * sets picUrl and sends message 2 to continue the chain. A shorter result neither continues
     * nor shows a message.
     */
    private void uploadImages() {
        HashMap<String, String> params = new HashMap<>();
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            params.put("imges", oldAdapter.getDatas().get(currentIndex));
        } else {
            params.put("imges", adapter.getDatas().get(currentIndex));
        }
        HttpTools.post(EndServicePostStationBasicPensionActivity.this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String info, int jobId) {
                if (result != null && result.length() > 3) {
                    picUrl = result;
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int failedType, String desc) {
                Tips.instance.tipShort("上传照片失败," + desc);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * The three parts joined into detailPicture. videoUrl holds the raw upload response, picUrl
     * holds "|"-prefixed URLs, and audioUrl starts with "|".
     */
    String picUrl = "", audioUrl = "";
    /**
     * Loading dialog built in initView; the upload chain closes it before ending the service.
     */
    private Dialog dialog = null;
    String videoUrl = "";

    /**
     * Fills in coordinates when lon still equals Double.MIN_VALUE, builds the CX project lists or
     * checks the media rules, and then POSTs the record from a new thread. Any media rule that
     * fails toasts and returns before anything is sent.
     */
    private void endService() {
        // Only lon is tested, but both coordinates are replaced with the fixed pair below.
        if (lon == Double.MIN_VALUE){
            lon = 116.423546;
            lat = 40.038231;
        }
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            serviceProjectIds = "03,";
            endDates = "";
            extraMoneys = "";
            payType = "";
            for (int i = 0; i < cxProjectAdapter.getList().size(); i++) {
                if (!TextUtils.isEmpty(cxProjectAdapter.getList().get(i).getId())) {
                    // serviceProjectIds is reset to "03," above, so calling endService again on
                    // the same screen does not add the projects a second time.
                    serviceProjectIds = serviceProjectIds + cxProjectAdapter.getList().get(i).getId() + ",";
                }
                // content, money and picUrl are not reset in this branch, so each project's value
                // is appended, with a comma, to whatever they already hold.
                content = content + cxProjectAdapter.getList().get(i).getContent() + ",";
                money = money + cxProjectAdapter.getList().get(i).getMoney() + ",";
                endDates = endDates + cxProjectAdapter.getList().get(i).getEndTime() + ",";
                payType = payType + cxProjectAdapter.getList().get(i).getPayType() + ",";
                extraMoneys = extraMoneys + cxProjectAdapter.getList().get(i).getExtraMoney() + ",";
                picUrl = picUrl + cxProjectAdapter.getList().get(i).getPicUrl() + ",";
            }
        } else {
            // picUrl is rebuilt from the adapter's uploaded URLs, each with a "|" in front. For
            // example, URLs a and b give "|a|b".
            picUrl = "";
            if (adapter != null) {
                for (int i = 0; i < adapter.getmDatasUrl().size(); i++) {
                    picUrl = picUrl + "|" + adapter.getmDatasUrl().get(i);
                }
            }
            // For these two types, a photo or a video is required unless a phone-visit item is
            // checked.
            if (GlobalData.SERVICE_TYPE_YZ_GRQJ.equals(serviceType)
                    || GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceType)) {
                if (StringUtil.isNullOrEmpty(picUrl) && StringUtil.isNullOrEmpty(videoUrl) && !needAudioUp) {
                    Tips.instance.tipShort("请上传视频或者上传图片（二选一）");
                    return;
                }
            }
            // In area "466" a checked phone-visit item on the XSTF type needs an audio or a video
            // file. Other areas need the audio file itself.
            if ("466".equals(bean.getServiceArea())) {
                if (GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceType) && needAudioUp && StringUtil.isNullOrEmpty(audioUrl) && StringUtil.isNullOrEmpty(videoUrl)) {
                    Tips.instance.tipShort("请上传电话探访音频或者电话探访视频文件");
                    return;
                }

            } else {
                if (GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceType) && needAudioUp && StringUtil.isNullOrEmpty(audioUrl)) {
                    Tips.instance.tipShort("请上传电话探访音频");
                    return;
                }
            }

        }
        // HttpTools.postForResult returns the response directly, so it runs off the main thread,
        // and every UI change below goes through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("createTel", ConstantUtil.tel);
                params.put("id", bean.getId());
                // Id-card objects send visitorCard, and all other objects send the tong card
                // number as bjtCard.
                if (isIdCardObject) {
                    params.put("visitorCard", bean.getVisitorCard());
                } else {
                    params.put("bjtCard", bean.getTongcard());
                }
                // Only the content and the address are URL-encoded with Tools.urlEncode; the other
                // values are put in as they are.
                params.put("visitContent", Tools.urlEncode(content, ""));
                params.put("endLat", lat + "");
                params.put("endLon", lon + "");
                params.put("endAddress", Tools.urlEncode(address, ""));
                params.put("card", bean.getCard());
                params.put("serviceSatisfaction", satisfactionString);
                params.put("paytype", payType);
                params.put("pointname", pointName);
                params.put("money", money);
                // These three fields are sent only for the CX type, holding the comma lists built
                // above.
                if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                    params.put("serviceType", serviceProjectIds);
                    params.put("settlementAmount", extraMoneys);
                    params.put("endDateString", endDates);
                }
                // Plain concatenation. For example, video "v", photo URLs a and b, and audio c
                // give "v|a|b|c".
                params.put("detailPicture", videoUrl + picUrl + audioUrl);
                String result = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, params);
                // An empty response shows nothing, and the user stays on the screen.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    String r = JsonUtil.getStringFromJson(jsonObject, "result");
                    String msg = JsonUtil.getStringFromJson(jsonObject, "msg");
                    // The server marks success with result "1". The confirmation dialog cannot be
                    // cancelled, and only its OK button moves on.
                    if ("1".equals(r)) {
                        runOnUiThread(() -> {

                            DialogUtil.showTipDialog(EndServicePostStationBasicPensionActivity.this, "服务过程已结束,数据已记录,可去服务过程明细模块中查询", false,
                                    new DialogCallback() {
                                        @Override
                                        public void onOk() {
                                            if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                                                // For CX service the projects stored under this
                                                // card are deleted only after the server has
                                                // accepted the end of service.
                                                dao.deleteByIdCard(bean.getIdcard());
                                            }
                                            // Sets RESULT_OK for the caller, posts RefPostBean so
                                            // other screens refresh, opens the full record list
                                            // and closes this screen.
                                            setResult(RESULT_OK);
                                            EventBus.getDefault().post(new RefPostBean());
                                            Intent intent = new Intent(EndServicePostStationBasicPensionActivity.this, RecordListActivity.class);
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
                        // Any other result shows the server's msg text in a dialog and keeps the
                        // form as it is.
                        runOnUiThread(() -> DialogUtil.showTipDialog(EndServicePostStationBasicPensionActivity.this, msg, false, null));
                    }
                }
            }
        }).start();
    }

    /**
     * Only the CX branch of endService changes this, so other types send an empty paytype.
     */
    String payType = "";
    /**
     * money is set to "0" by ok(), and content comes from the content field. address is refreshed
     * with every location fix.
     */
    String address = "", satisfactionString, money = "", content = "";
    /**
     * Written by MyLocationListener on each fix; both stay 0.0 until the first one.
     */
    double lon, lat;

    /**
     * Choices shown by the pay-type dialog; the trailing comma adds no extra entry.
     */
    final String[] payTypes = {"会员卡", "其他", "民政一卡通", "养老助残卡", "现金",};

    /**
     * Stops the location updates and the map view before super.onDestroy, then unregisters from
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private NewServiceTypeBean.ListBean beanMain;


    /**
     * Sticky subscription, so the latest BaseEventBean posted before this screen registered is
     * delivered right after register() in onCreate. Its data is cast to
     * NewServiceTypeBean.ListBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(BaseEventBean bean) {//返回数据
        beanMain = (NewServiceTypeBean.ListBean) bean.getData();
    }

    /**
     * Location callback that keeps only the newest fix. Each update, about every 5 seconds,
     * overwrites address, lon and lat, which ok() and endService read later.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            address = bdLocation.getAddrStr();
            lon = bdLocation.getLongitude();
            lat = bdLocation.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        /**
         * Not an override here; it is an empty extra method.
         */
        public void onReceivePoi(BDLocation bdLocation) {

        }

    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initLocation
     * registers it.
     */
    public MyLocationListener myListener = new MyLocationListener();


    /**
     * Uploads all picked photos in one multi-file request behind a non-closing popup. On result
     * "1" it adds the local paths to the grid and each non-empty "|"-separated URL from data to
     * the adapter's URL list. That list sets maxSelNum and the picUrl in endService; for example,
     * data "|u1|u2" adds u1 and u2.
     */
    private void uploadImagesList(List<String> path) {
        LogUtils.e("开始上传" + logIndex + "张图片");
        HashMap<String, String> params = new HashMap<>();
        List<String> list = new ArrayList<>();
        // An empty selection returns before the popup is shown, so no upload or spinner happens.
        if (path.size() <= 0) {
            return;
        }
        for (String s : path) {
            params.put("imges", s);
            list.add(s);
        }
        mpop = new XPopup.Builder(EndServicePostStationBasicPensionActivity.this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("图片上传中")
                .show();
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL,
                path, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mpop.dismiss();
                        Toast.makeText(EndServicePostStationBasicPensionActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                        LogUtils.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        mpop.dismiss();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject json = JsonUtil.transStringToJsonobject(result);
                            String r = JsonUtil.getStringFromJson(json, "result");
                            String msg = JsonUtil.getStringFromJson(json, "msg");
                            String data = JsonUtil.getStringFromJson(json, "data");
                            if ("1".equals(r)) {
                                runOnUiThread(() -> {
                                    // Several paths go through the list methods, and a single path
                                    // through the single-item methods; each path is used both as
                                    // the thumbnail path and as the grid data.
                                    if (path.size() > 1) {
                                        adapter.addPaths(path, false);
                                        adapter.addDatas(path, false);
                                    } else if (path.size() == 1) {
                                        adapter.addPath(path.get(0));
                                        adapter.addData(path.get(0));
                                    }
                                    // picUrl keeps the raw data string here, but for non-CX types
                                    // endService rebuilds it from the adapter's URL list before
                                    // sending.
                                    picUrl = data;
                                    String[] str = data.split("\\|");
                                    List<String> listData = new ArrayList<>();
                                    for (String s : str) {
                                        if (!(StringUtil.isNullOrEmpty(s))) {
                                            adapter.addDataUrl(s);
                                        }
                                    }
                                });
                            } else {
                                LogUtils.e("上传失败" + msg);
                                ToastUtils.s(EndServicePostStationBasicPensionActivity.this, "上传失败" + msg);
                            }
                        }
                    }
                });
    }

    int miss = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Required by OnGetDistricSearchResultListener; the body is empty.
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {

    }

    private int logIndex = 1;
    /**
     * Timestamp-based file name shared by the pick and crop flows so the result branch can find
     * the written file.
     */
    private String picName = "";

    /**
     * Returns early when no result intent came back, then branches on the request code. Several
     * branches do not check resultCode, so they run whenever the child screen returns an intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (TAKE_VIDEO == requestCode) {
            // The recorder returns the file path in the "name" extra, and the upload starts at
            // once.
            String path = data.getStringExtra("name");
            upServer(path);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO_PICTURE) {
            List<LocalMedia> files = PictureSelector.obtainMultipleResult(data);
            String path1 = files.get(0).getRealPath();
            upServer(path1);
        } else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {//相机
            // The camera result is passed to the crop screen, whose output comes back under
            // END_SERVICE_PHOTO_RESULT.
            photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "" + picName)));
        } else if (END_SERVICE_PHOTO_RESULT == requestCode) {//照片
            String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Each '+' becomes its percent-encoded form "%2B", so a form decoder does not read it
            // as a space.
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                // A slot past the named points first gets an empty name, so the name and photo
                // lists stay the same length.
                if (currentPhotoPosition >= oldAdapter.getPointName().size()) {
                    oldAdapter.setPointName(currentPhotoPosition, "");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition, path);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(path);
            }
        } else if (REQUEST_CODE_ADD_PROJECT == requestCode) {
            // A new project from the editor is appended to the CX list.
            CXProjectBean temp = (CXProjectBean) data.getSerializableExtra("bean");
            cxProjectAdapter.loadData(temp);
        } else if (REQUEST_CODE_UPDATE_PROJECT == requestCode) {
            CXProjectBean temp = (CXProjectBean) data.getSerializableExtra("bean");
            // The editor returns the row index it was opened with; -1 is the fallback when the
            // extra is missing.
            int index = data.getIntExtra("index", -1);
            cxProjectAdapter.update(temp, index);
        } else if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            List<LocalMedia> files = PictureSelector.obtainMultipleResult(data);
            // Uses the compressed copy of the first selected image, since the picker was limited
            // to one.
            String path = files.get(0).getCompressPath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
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
            // Collects the compressed path of every picked or captured photo and uploads them
            // together.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            List<String> list1 = new ArrayList<>();
            List<String> list2 = new ArrayList<>();
            for (LocalMedia localMedia : list) {
                String path = localMedia.getCompressPath();
                list1.add(path);
                list2.add("base64Str");
            }
            uploadImagesList(list1);
        } else if (TAKE_AUDIO == requestCode) {
            // Resolves the picked document to a file path; a null result is treated as a non-audio
            // pick.
            String startPath = ActivityUtils.getInstance().handleImageOnKitKat(this, data);
            LogUtils.e("");
            if (startPath == null) {
                ToastUtils.s(this, "请选择音频文件");
            } else {
                upServerAnduio(startPath, pathRequired);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
