/*
 * Closes a service record. On create it starts periodic location updates, reads the person record
 * and service ids from the launching Intent, and fills the labels. The user must attach one video,
 * either recorded in VideoUpServerActivity or picked from the gallery, and may add photos taken
 * with the camera; each file is uploaded as soon as it is chosen. The location listener fills
 * lon/lat/address, upServer fills videoUrl, and uploadImagesList fills the adapter's URL list.
 * endService reads all of these when it posts the end-of-service request, so the finish button
 * works only after a video upload and a location fix.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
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
import com.dorvaza.helper96156business.databinding.ActivityAbilityLoseUpBinding;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.GlideEngine;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.HttpPostUtil;
import com.dorvaza.helper96156business.util.IntentUtils;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.LogUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;
import com.dorvaza.helper96156business.video.VideoUpServerActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 结束失能评估
 */
public class AbilityLoseUpActivity extends AppCompatActivity {

    private String pathname;
    /**
     * Read from the "isThird" extra, false when absent, before setValue runs, which branches on
     * it.
     */
    private boolean isThird;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isThird = getIntent().getBooleanExtra("isThird",false);
        // The binding must exist before getData, because setValue writes into its views.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_ability_lose_up);
        // Location starts first so the listener can fill lon/lat/address while the user works;
        // ok() refuses to finish without a fix.
        initLocation();
        getData();
        initView();
    }

    /**
     * Posts the phone number and record id. On success it copies "bjtCard" into bean and
     * "pointname" into pointName, each only when the key is present, then sends message 1.
     * Failures only show a toast and leave bean unchanged.
     */
    private void getBjtCard() {
        HashMap<String,String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("id",bean.getId());
        HttpTools.post(this, HttpUrls.GET_BJTCARD_NO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String msg, int code) {
                JSONObject dataJson = JsonUtil.transStringToJsonobject(res);
                if (dataJson.has("bjtCard"))
                    bean.setTongcard(JsonUtil.getStringFromJson(dataJson,"bjtCard"));
                if (dataJson.has("pointname")){
                    pointName = JsonUtil.getStringFromJson(dataJson, "pointname");
                }
                // The label update goes through the handler, whose message 1 writes
                // bean.getTongcard() into tvTongCardNo.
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

    private ActivityAbilityLoseUpBinding binding;
    private TakePhotoAdapter adapter;
    /**
     * A single loading popup shared by upServer and uploadImagesList; each call replaces the
     * reference, and the upload callbacks dismiss it.
     */
    private BasePopupView mpop;
    private void initView() {
        // Clearing videoUrl re-enables the add-video click and makes the finish button refuse
        // again until a new video is uploaded.
        binding.ivVideoDel.setOnClickListener(v -> {
            videoUrl = "";
            binding.ivVideoDel.setVisibility(View.GONE);
            binding.ivVideoShow.setImageResource(R.drawable.icon_add_3);
        });

        binding.llAddIdCardPic.setOnClickListener(v -> {
            // A new video is offered only while none is uploaded; once videoUrl is set, clicks do
            // nothing until the delete icon clears it.
            if (StringUtil.isNullOrEmpty(videoUrl)){
                requestVideo();
            }

        });

        binding.rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TakePhotoAdapter(this, true, "服务照片");
        binding.rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
            @Override
            public void plus(List<String> mDatas, int index) {
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.CAMERA);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                PermissionX.init(AbilityLoseUpActivity.this)
                        .permissions(permissionList)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {

                                if (allGranted) {

                                    PictureSelector.create(AbilityLoseUpActivity.this)
                                            .openCamera(PictureMimeType.ofImage())
                                            .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .isCompress(true)
                                            .compressQuality(30)//压缩质量，1-100
                                            .isEnableCrop(false) //裁剪
                                            .maxSelectNum(3)
                                            .isAndroidQTransform(false)
                                            .forResult(TAKE_PICTURE_REAL);
                                } else {
                                    ToastUtils.s(AbilityLoseUpActivity.this, "请设置权限");
                                }
                            }
                        });
            }

            @Override
            public void delete(List<String> mDatas, int index) {
                // Removal is delegated to the adapter. endService builds the photo list from
                // adapter.getmDatasUrl(), so what removeData does to that list decides which
                // photos are sent.
                adapter.removeData(index);
            }
        });


        // The video is required and photos are optional; without a video the request is never
        // sent.
        binding.tvEnd.setOnClickListener(v -> {
            if (StringUtil.isNullOrEmpty(videoUrl)){
                Toast.makeText(this, "请上传视频", Toast.LENGTH_SHORT).show();
                return;
            }

            ok();
        });

        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Shows a two-choice bottom list and asks for permissions only after a choice. Choice 0
     * records through skipAct; the other opens the video gallery, whose result comes back as
     * TAKE_PICTURE.
     */
    private void requestVideo() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new XPopup.Builder(this).asBottomList("请选择一项", new String[]{"录制", "相册"},
                (position, text) -> {
                    PermissionX.init(this)
                            .permissions(permissionList)
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted){
                                    if (position == 0){
                                        skipAct();
                                    } else {
                                        PictureSelector.create(this)
                                                .openGallery(PictureMimeType.ofVideo())
                                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                .videoQuality(1)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                                .isWithVideoImage(true)
                                                .videoMaxSecond(601)
                                                .filterMaxFileSize(150*1024L)
                                                .recordVideoSecond(600)//视频秒数录制 默认60s int
                                                .isCamera(false)
                                                .forResult(TAKE_PICTURE);
                                    }

                                }else {
                                    ToastUtils.s(this, "请设置权限");
                                }
                            });
                }).show();

    }

    /**
     * Passes a minimum duration of 600000 ms, which is 10 minutes, matching the prompt text. The
     * recorder returns as TAKE_VIDEO with the file path in the "name" extra.
     */
    private void skipAct() {
        Intent intent = new Intent(this, VideoUpServerActivity.class);
        intent.putExtra("minDuration", 600000);
        intent.putExtra("textWithAnimation", "失能评估过程录制时长不能低于10分钟");
        startActivityForResult(intent,TAKE_VIDEO);
    }

    /**
     * Without a record there is nothing to close. lon and lat start at 0.0, so both being zero
     * means the listener has never fired; both equal to Double.MIN_VALUE is treated the same way.
     * In either case the screen closes instead of sending.
     */
    private void ok() {
        if (bean == null)
            return;

        if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }

        endService();

    }

    private void endService(){
        // ok() has already rejected the case where both are MIN_VALUE, so this branch is reached
        // only when lon alone is MIN_VALUE; both coordinates are then replaced with fixed values.
        if (lon == Double.MIN_VALUE){
            lon = 116.423546d;
            lat = 40.038231d;
        }

        // Rebuilt from scratch each time, with every URL prefixed by "|". For URLs a and b this
        // gives "|a|b", and detailPicture becomes videoUrl + "|a|b".
        picUrl = "";
        for (int i = 0; i < adapter.getmDatasUrl().size(); i++) {
            picUrl = picUrl + "|" + adapter.getmDatasUrl().get(i);
        }
        // postForResult returns the response directly, so the request runs on a new thread. All UI
        // work goes back through runOnUiThread.
        new Thread(() -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("createTel", ConstantUtil.tel);
            map.put("id", serviceId);
            map.put("visitorCard", bean.getVisitorCard());
            map.put("endLat", "" + lat);
            map.put("endLon", "" + lon);
            map.put("endAddress", Tools.urlEncode(address, ""));
            map.put("card", bean.getCard());
            map.put("detailPicture", videoUrl + picUrl);

            String str = HttpTools.postForResult(HttpUrls.END_UNAbility_SERVICE_URL, map);

            // An empty response shows nothing, and the screen stays open.
            if (!TextUtils.isEmpty(str)) {
                JSONObject dataJson = JsonUtil.transStringToJsonobject(str);
                String result = JsonUtil.getStringFromJson(dataJson, "result");
                String msg = JsonUtil.getStringFromJson(dataJson, "msg");
                // A result of "1" closes this screen and opens the record list with the
                // all-records query type. Any other result shows the server's msg in a dialog.
                if ("1".equals(result)) {
                    runOnUiThread(() -> {
                        finish();
                        launchActivity(RecordListActivity.class,new Pair<>(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL) );
                    });

                } else {

                    runOnUiThread(() -> DialogUtil.showTipDialog(this, msg,false, null));
                }
            }
        }).start();
    }

    /**
     * serviceId and serviceTypeId come straight from the extras. bean and the labels are set only
     * when the PERSON_OBJ extra exists; otherwise bean stays null and ok() does nothing.
     */
    private void getData() {
        Intent intent = getIntent();
        serviceId = getIntent().getStringExtra(GlobalData.SERVICE_ID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        objectBean = (PersonInfoBean) getIntent().getSerializableExtra(GlobalData.PERSON_OBJ);
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            serviceTypeName = bean.getServiceTypeName();

            // When the record was identified by ID card, the handler hides the card row if no card
            // number comes back.
            if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())) {
                isIdCardObject = true;
            }
            setValue();
        }

    }

    private PersonInfoBean bean;

    /**
     * Needs a non-null serviceTypeId, because startsWith is called on it.
     */
    private void setValue() {
        if (!StringUtil.isNullOrEmpty(bean.getTongcard()))
            binding.tvTongCardNo.setText(bean.getTongcard());

        Glide.with(this).load(bean.getPicUrl()).into(binding.ivPortraits);
        binding.tvName.setText(bean.getName());
        binding.tvPersonName.setText(bean.getVisitors());
        binding.tvStartTime.setText(bean.getStartTime());
        if (isThird){
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        } else{
            binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        }
        if (isThird){
            binding.tvPersonIdCardNo.setText(DataUtil.fileterID(bean.getCard()));
        } else{
            binding.tvPersonIdCardNo.setText(DataUtil.fileterID(bean.getCard()));
        }
        binding.tvServiceType.setText(serviceTypeName);

        // Service types with the LGBBT prefix relabel the person fields as service-staff fields.
        if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
            binding.tvPersonText.setText("服务人员 : ");
            binding.tvPersonCardText.setText("服务人员身份证号 : ");
        }
    }

    /**
     * serviceTypeName defaults to "失能评估" and is replaced by the record's own name in getData.
     */
    private String serviceId, serviceTypeId, objectIdCardNo, personIdCardNo, pointName, serviceTypeName = "失能评估";
    private PersonInfoBean objectBean = null;
    /**
     * Request codes that onActivityResult dispatches on; they must stay distinct from each other.
     */
    private static final int TAKE_PICTURE_REAL = 10000;
    private static final int TAKE_PICTURE = 10086;
    private static final int TAKE_VIDEO_ORIGINAL = 11000;
    private static final int TAKE_VIDEO = 10010;
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 4;
    private static final int REQUEST_CODE_GETIDCARD = 3;
    /**
     * Server-returned strings. An empty value means nothing has been uploaded yet.
     */
    private String picUrl = "", videoUrl = "";


    /**
     * Chooses the MediaStore DATA column by the URI path prefix: image, video or audio under
     * external or internal. Any other path returns the URI path itself. It returns null when a
     * media query yields no first row.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (contentUri.getPath().startsWith("/external/image") || contentUri.getPath().startsWith("/internal/image")) {
            //如果是图片类型的Uri，则使用MediaStore.Images.Media.DATA字段来获取路径
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(columnIndex);
            }
        }else if (contentUri.getPath().startsWith("/external/video") || contentUri.getPath().startsWith("/internal/video")){
            //如果是视频类型的Uri，则使用MediaStore.Video.Media.DATA字段来获取路径
            int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(columnIndex);
            }
        }else if (contentUri.getPath().startsWith("/external/audio") || contentUri.getPath().startsWith("/internal/audio")){
            //如果是音频类型的Uri，则使用MediaStore.Audio.Media.DATA字段来获取路径
            int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(columnIndex);
            }
        }else {
            //如果是其他类型的Uri，则直接返回Uri的路径即可
            return contentUri.getPath();
        }
        return null;
    }


    /**
     * Holds the last non-null result Intent.
     */
    private Intent mTempData;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or recorder returns no data, and nothing is processed.
        if (data == null) {
            return;
        }
        mTempData = data;
        try {
            // Only the gallery-video branch checks the result code.
            if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                // Only the first selected item's compressed path is uploaded as the video.
                upServer(images.get(0).getCompressPath());

            } else if (TAKE_VIDEO_ORIGINAL == requestCode) {
                String filePath = getRealPathFromURI(this, data.getData());
                upServer(filePath);
            } else if (TAKE_VIDEO == requestCode){
                // The recorder puts the saved file path in "name".
                upServer(data.getStringExtra("name"));
            } else if (TAKE_PICTURE_REAL == requestCode){
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                List<String> imagePaths = new ArrayList<>();
                List<String> imageBase64Strs = new ArrayList<>();
                for (LocalMedia image : images) {
                    imagePaths.add(image.getCompressPath());
                    imageBase64Strs.add("base64Str");
                }
                // Every compressed photo path goes up in one request; the adapter shows them only
                // after the server accepts them.
                uploadImagesList(imagePaths);
            } else if (REQUEST_CODE_GETIDCARD_DUIXIANG == requestCode) {
                objectIdCardNo = data.getStringExtra("id_card_no");
                // The scanned ID must equal the record's; on a mismatch the value is cleared and a
                // dialog explains why.
                if (!objectIdCardNo.equals(bean.getIdcard())) {
                    objectIdCardNo = "";

                    DialogUtil.showTipDialog(this, "扫描的身份证号与服务对象的身份证号不一致",false, null);

                }

            } else if (REQUEST_CODE_GETIDCARD == requestCode) {
                personIdCardNo = data.getStringExtra("id_card_no");
                if (!personIdCardNo.equals(bean.getVisitorCard())) {
                    personIdCardNo = "";

                    DialogUtil.showTipDialog(this, "扫描的身份证号与服务人员的身份证号不一致",false, null);
                } else {
                    // The scanned card image is read from the shared GlobalData.idcardBM and shown
                    // in place of the add button.
                    Bitmap bitmap = GlobalData.idcardBM;
                    if (null != bitmap) {
                        binding.ivIdCard.setImageBitmap(bitmap);
                        binding.ivIdCard.setVisibility(View.VISIBLE);
                        binding.llAddIdCardPic.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in handling a result is only printed, and the screen stays as it was.
            e.printStackTrace();
        }
    }

    private void upServer(String filePath){
        // Integer division by 1024000 truncates. For example, 160,000,000 bytes gives 156 and is
        // rejected, while 153,000,000 bytes gives 149 and passes.
        long filesizeNoM = new File(filePath).length()/1024000L;
        if (filesizeNoM > 150){
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            return;
        }

        // The user cannot dismiss the popup; only the upload callbacks close it.
        mpop = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("视频上传中");
        mpop.show();

        HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error the popup closes and the failure is only logged, so videoUrl keeps its
                // old value.
                mpop.dismiss();
                LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {

                // The raw response body is stored as the video URL without parsing, and the
                // thumbnail is loaded from the local file.
                videoUrl = response;
                Glide.with(AbilityLoseUpActivity.this)
                        .load(Uri.fromFile(new File(filePath)))
                        .into(binding.ivVideoShow);
                binding.ivVideoDel.setVisibility(View.VISIBLE);
                mpop.dismiss();
            }
        });

    }


    /**
     * 带后缀的文件名
     * @param filePath
     * @return
     */
    public String getFileNameWithSuffix(String filePath) {
        // For "/a/b/c.mp4" this returns "c.mp4". A path with no "/" or an empty path returns "".
        if (TextUtils.isEmpty(filePath))
            return "";
        int start = filePath.lastIndexOf("/");
        if (start != -1) {
            return filePath.substring(start + 1);
        } else {
            return "";
        }
    }


    /**
     * Each fix overwrites address, lon and lat. With the 5000 ms scan span these change about
     * every five seconds, and ok() and endService read whatever was stored last.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation location) {

        }
    }

    private final int REQUEST_CODE_CAMERA = 1003;
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1004;

    /**
     * Asks for both storage and camera access when either is missing, but only while no camera
     * rationale is due. The request uses REQUEST_CODE_WRITE_EXTERNAL_STORAGE.
     */
    public void requestPermission() {

        //判断是否有权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||        //判断相机权限是否被授权
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {  // 判断是否拥有存储空间的使用权限
            //没有权限,提出权限申请
            if (!ActivityCompat.shouldShowRequestPermissionRationale(AbilityLoseUpActivity.this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(AbilityLoseUpActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows one toast per permission, pairing permissions[i] with grantResults[i].
        if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            //判断回调的结果，grantResults数组中保存相应权限的申请结果
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//用户同意权限
                    Toast.makeText(this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show();
                } else { //用户拒绝权限

                    Toast.makeText(this, "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private boolean isIdCardObject = false;
    /**
     * Receives message 1 from getBjtCard and refreshes the card label from bean.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                binding.tvTongCardNo.setText(bean.getTongcard());
                // The card row is hidden only when the card is empty and the record was identified
                // by ID card.
                if (TextUtils.isEmpty(bean.getTongcard())) {
                    if (isIdCardObject) {
                        binding.llTongCard.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private LocationClient mLocationClient;
    public MyLocationListener myListener = new MyLocationListener();
    private String address = "";
    private double lon, lat;


    /**
     * Uses bd09ll coordinates, a fix every 5000 ms and address lookup, all received by myListener.
     */
    private void initLocation() {
        //注册监听函数
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);

        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setScanSpan(5000);//每隔5秒定位一次
        option.setIsNeedAddress(true);//需要获取当前点对应的地址信息
        mLocationClient.setLocOption(option);         //应用定位配置


        //开启定位SDK
        mLocationClient.start();

    }

    @Override
    protected void onDestroy() {
        // Stopping the client here ends the periodic fixes along with the screen.
        mLocationClient.stop();
        super.onDestroy();
    }

    //页面跳转并携带参数
    protected void launchActivity(Class _class, Pair<String, Object>... parameters) {
        Intent intent = new Intent(this, _class);
        IntentUtils.fillIntent(intent, parameters);
        startActivity(intent);

    }


    /**
     * Joins the adapter's paths with "|" after starting from the first path, so ["a","b"] gives
     * "a|a|b". On success a response longer than 3 characters is appended to picUrl.
     */
    private void uploadImages() {
        HashMap<String, String> map = new HashMap<>();
        List<String> picpath = new ArrayList<>();
        picpath = adapter.getDatas();
        if (picpath.size() <= 0) {
            return;
        }
        String imges = picpath.get(0);
        for (String s : picpath) {
            imges += "|" + s;
        }
        map.put("imges", imges);
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String msg, int code) {

                if (res != null && res.length() > 3) {
                    picUrl += "|" + res;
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


    private void uploadImagesList(List<String> filePath) {
        HashMap<String, String> map = new HashMap<>();
        List<String> picpath = new ArrayList<>();
        // An empty list returns before any popup is shown or request is sent.
        if (filePath.size() <= 0) {
            return;
        }
        List<String> strings = new ArrayList<>();
        for (String path:filePath){
            map.put("imges", path);
            strings.add(path);
        }

        mpop = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("图片上传中");
        mpop.show();

        // All selected files go up in one multi-file request; failures close the popup and ask the
        // user to retry.
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL,filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                Toast.makeText(AbilityLoseUpActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // The popup closes on any response, but the adapter changes only when the JSON
                // result is "1".
                mpop.dismiss();

                if (!TextUtils.isEmpty(response)) {

                    JSONObject dataJson = JsonUtil.transStringToJsonobject(response);
                    String result = JsonUtil.getStringFromJson(dataJson, "result");
                    JsonUtil.getStringFromJson(dataJson, "msg");
                    String data = JsonUtil.getStringFromJson(dataJson, "data");
                    if ("1".equals(result)) {
                        runOnUiThread(() -> {
                            // Local paths are added only once the server has stored them.
                            if (filePath.size() > 1){
                                adapter.addPaths(filePath,false);
                                adapter.addDatas(filePath,false);
                            }else if (filePath.size() == 1){
                                adapter.addPath(filePath.get(0));
                                adapter.addData(filePath.get(0));
                            }
                            // picUrl is replaced by this upload's list. Empty segments are dropped,
                            // so "|x|y" adds "x" and "y" to the adapter's URL list. endService()
                            // rebuilds picUrl from that list.
                            picUrl = data;
                            String[] split = data.split("\\|");
                            List<String> images = new ArrayList<>();
                            for (String image : split) {
                                if (!StringUtil.isNullOrEmpty(image))
                                    images.add(image);
                            }
                            adapter.getmDatasUrl().addAll(images);
                        });

                    }
                }
            }
        });
    }


}
