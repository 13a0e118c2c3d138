/*
 * Shows one patrol inspection passed in through the intent and lets the reviewer record
 * rectification text, photos, a yes/no status, a reviewer name and a signature, then submits them
 * with the device location. On create it starts location updates and fetches the provider's base
 * info and the earlier rectification list. Network callbacks post numbered messages to one
 * Handler, which updates the views. Photos go from camera to crop to Base64 in fcPhotoAdapter.
 * Submitting uploads each photo in turn, then the signature, and only after both posts the review,
 * using the returned URLs gathered in picUrl and signaturePicURL.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolPhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolQuestionPhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolRectifyAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolBaseInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolUpdateBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolingBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.ModifyPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 整改进度/复查评估
 */
public class UpdatePatrolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * camera, crop and signature results apart.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private static final int END_SERVICE_PHOTO_RESULT = 2;
    private static final int SIGNATURE_RESULT = 3;

    private Dialog loadingDialog = null;
    private RecyclerView rv;

    //标题
    private TextView titleTv;
    //基本信息
    private TextView shopNameTv, addressTv, nameTv, phoneTv, servicePhoneTv, bedNumTv, liveNumTv, patrolNumTv, rectifyNumTv, checkNameTv;
    //任务信息
    private TextView timeTv, contentTv, endTimeTv, fcTimeTv, fcModifyTv;
    //整改照片
    private RecyclerView fcPhotoRv, questionPhotoRv;
    private PatrolPhotoAdapter fcPhotoAdapter;
    private PatrolQuestionPhotoAdapter questionPhotoAdapter;
    /**
     * Timestamp base name chosen on each add-photo tap; takePhoto, photoZoom and onActivityResult
     * all rebuild file paths from it, so it must stay the same between the camera step and the
     * crop step.
     */
    private String picName;

    //整改情况
    private EditText fcContentEt;

    //复查信息
    private EditText fcNameEt;

    //整改状态
    private LinearLayout fcModifyLl;

    //签名
    private ImageView signatureIv;
    private File signaturePicFile;
    private TextView fcSignatureTv;
    private ImageView fcSignatureIv;
    /**
     * signaturePath stays empty until a signature result arrives, and judge refuses to submit
     * while it is empty; signaturePicURL is filled by the type 2 upload and sent as autograph.
     */
    private String signaturePath = "", signaturePicURL = "";

    //提交
    private Button startBtn;

    /**
     * base64Str holds the most recently cropped photo, with plus signs escaped; signatureBase64Str
     * is what the type 2 upload sends.
     */
    private String base64Str, signatureBase64Str;
    private ModifyPopupWindow modifyPopup;

    //基础信息
    private Gson gson;
    private PatrolBaseInfoBean baseInfoBean;
    /**
     * Inspection record read from the intent in getData; setValue, getBaseInfo, getUpdateList and
     * checkPatrol all read from it, so it must be set before any of them runs.
     */
    private PatrolingBean.ListBean bean;

    /**
     * Filled by getUpdateList and read when handler message 4 arrives.
     */
    private PatrolUpdateBean patrolUpdateBean;
    private PatrolRectifyAdapter patrolRectifyAdapter;

    @Override
    protected void initView() {
        gson = new Gson();
        loadingDialog = LoadingDialogUtil.loadingDialog(this);
        shopNameTv = (TextView) findViewById(R.id.tv_shop_name);
        addressTv = (TextView) findViewById(R.id.tv_address);
        nameTv = (TextView) findViewById(R.id.tv_name);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        servicePhoneTv = (TextView) findViewById(R.id.tv_service_phone);
        bedNumTv = (TextView) findViewById(R.id.tv_bed_num);
        liveNumTv = (TextView) findViewById(R.id.tv_live_num);
        patrolNumTv = (TextView) findViewById(R.id.tv_patrol_num);
        rectifyNumTv = (TextView) findViewById(R.id.tv_rectify_num);

        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        signatureIv = (ImageView) findViewById(R.id.iv_signature);

        nameTv = (TextView) findViewById(R.id.tv_name);
        contentTv = (TextView) findViewById(R.id.tv_content);
        checkNameTv = (TextView) findViewById(R.id.tv_check_name);

        fcContentEt = (EditText) findViewById(R.id.et_fc_content);
        fcModifyTv = (TextView) findViewById(R.id.tv_fc_modify);
        fcTimeTv = (TextView) findViewById(R.id.tv_fc_time);
        fcNameEt = (EditText) findViewById(R.id.et_fc_name);
        fcModifyLl = (LinearLayout) findViewById(R.id.ll_fc_modify);
        fcSignatureTv = (TextView) findViewById(R.id.tv_fc_signature);
        fcSignatureIv = (ImageView) findViewById(R.id.iv_fc_signature);
        startBtn = (Button) findViewById(R.id.btn_start);

        questionPhotoRv = (RecyclerView) findViewById(R.id.rv_pic);
        questionPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        questionPhotoAdapter = new PatrolQuestionPhotoAdapter(this);
        questionPhotoRv.setAdapter(questionPhotoAdapter);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        patrolRectifyAdapter = new PatrolRectifyAdapter(this);
        rv.setAdapter(patrolRectifyAdapter);

        fcPhotoRv = (RecyclerView) findViewById(R.id.rv_fc_photo);
        fcPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        fcPhotoAdapter = new PatrolPhotoAdapter(this, true, "添加照片");
        fcPhotoRv.setAdapter(fcPhotoAdapter);

        // Each tap on the photo grid gets a fresh timestamp name before the camera opens, so each
        // capture and its cropped copy get their own files.
        fcPhotoAdapter.setOnItemClickListener((list, position) -> {
            picName = "" + TimeUtil.getTimesTamp();
            checkPermission();
        });

        modifyPopup = new ModifyPopupWindow(this);
        // Yes and No only set the status text; checkPatrol later turns that text into the yesNo
        // field.
        modifyPopup.setonModifyClickListener(new ModifyPopupWindow.onModifyClickListener() {
            @Override
            public void onYesClick() {
                fcModifyTv.setText("是");
            }

            @Override
            public void onNoClick() {
                fcModifyTv.setText("否");
            }
        });
    }

    @Override
    protected void initListener() {
        fcModifyLl.setOnClickListener(new ClickProxy(this));
        fcSignatureTv.setOnClickListener(new ClickProxy(this));
        startBtn.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("复查评估");

        titleTv.setText("巡查主题：" + bean.getInspectionTheme());
        contentTv.setText(bean.getExistingProblems());
        timeTv.setText(bean.getCreateDate());
        endTimeTv.setText(bean.getEstimateCompletionTime());
        checkNameTv.setText(bean.getInspectors());
        // The signature image URL is the server address with the record's autograph path appended.
        Glide.with(this).load(HttpUrls._SERVER_ADDRESS + bean.getAutograph()).into(signatureIv);
        if (!TextUtils.isEmpty(bean.getProblemPicture())) {
            // 图片地址以“|”开头分隔，跳过第一个空段
            List<String> list = new ArrayList<>();
            // The split keeps the empty leading piece, so "|a.jpg|b.jpg" gives "", "a.jpg",
            // "b.jpg", and starting at index 1 adds just the two paths.
            for (int i = 1; i < bean.getProblemPicture().split("\\|").length; i++) {
                list.add(bean.getProblemPicture().split("\\|")[i]);
            }
            questionPhotoAdapter.addData(list);
        }
        // The review time is fixed when the values are first set, not at submit, and checkPatrol
        // sends this displayed text as reviewTime.
        fcTimeTv.setText(TimeUtil.yyyy_MM_DD_HH_mm_ss_Format(TimeUtil.getTimesTamp()));

    }

    @Override
    protected int getContentView() {
        return R.layout.act_update_patrol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location starts first so a fix can arrive before the user submits; both fetches read ids
        // from bean.
        initLocation();
        getBaseInfo();
        getUpdateList();
    }
    private LocationClient mLocationClient;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Requests GPS use, the coordinate type string given, a new fix every 5000 ms and an address
     * string with each fix.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    private String address = "";
    /**
     * lon and lat stay 0.0 until the first fix arrives, and judge treats both being 0 as having no
     * location.
     */
    private double lon = 0.0, lat = 0.0;
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites the previous values, so checkPatrol sends whatever fix arrived
            // last before the review is posted.
            address = location.getAddrStr();
            //option.setIsNeedAddress(true)时可以获取到具体地址
            lon = location.getLongitude();
            lat = location.getLatitude();
        }

        public void onReceivePoi(BDLocation location) {
        }
    }
    @Override
    protected void getData() {
        Intent intent = getIntent();
        bean = (PatrolingBean.ListBean) intent.getSerializableExtra("bean");
    }

    /**
     * Index into fcPhotoAdapter's data of the photo now uploading; judge resets it to 0 and
     * message 2 advances it.
     */
    private int currentIndex = 0;
    @Override
    protected void onDestroy() {
        // Stops location updates so the listener is no longer called after the screen closes.
        mLocationClient.stop();
        super.onDestroy();
    }
    //已上传的整改照片地址，以“|”分隔
    private String picUrl = "";

    /**
     * Built when the activity is constructed, so it uses the main thread's looper and every view
     * update below runs there. Message 1 shows base info, 2 continues photo uploads, 3 submits the
     * review, 4 fills the rectification list and 5 ends the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    shopNameTv.setText("机构名称：" + baseInfoBean.getShopName());
                    addressTv.setText("地        址：" + baseInfoBean.getBussinessAdress());
                    nameTv.setText("联  系  人：" + baseInfoBean.getShopManager());
                    phoneTv.setText("联系电话：" + baseInfoBean.getLinkPhone());
                    servicePhoneTv.setText("服务电话：" + baseInfoBean.getServicePhone());
                    bedNumTv.setText("机构床位数：");
                    liveNumTv.setText("入住床位数：");
                    patrolNumTv.setText("巡查次数：" + baseInfoBean.getInspection());
                    rectifyNumTv.setText("整改次数：" + baseInfoBean.getRectificationCount());

                    break;
                case 2:

                    // With three photos, index 0 is uploaded by judge, then 0<2 uploads index 1,
                    // 1<2 uploads index 2, and 2<2 fails, so the signature upload comes next.
                    if (currentIndex < fcPhotoAdapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages(1);
                    } else {
                        uploadImages(2);
                    }

                    break;
                case 3:
                    // The signature upload finished, so every file has a URL and the review can be
                    // posted.
                    loadingDialog.dismiss();
                    checkPatrol();
                    break;
                case 4:
                    patrolRectifyAdapter.addData(patrolUpdateBean.getList());
                    break;
                case 5:
                    String data = (String) msg.obj;
                    Tips.instance.tipShort(data);
                    // Shows the server's message from the review post and closes the screen.
                    finish();
                    break;
            }
        }
    };

    private void checkPermission() {
        /*********************************************************************获取相机权限*********************************************************************/
        if (PermissionUtil.hasCameraPermission(this)) {
            takePhoto();
        } else {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
        }
    }

    private void takePhoto() {
        // The target file lies under FILE_ROOT_NAME and is named picName plus PICTURE_TYPE;
        // missing parent folders are created first.
        File cameraFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        if (!cameraFile.getParentFile().exists()) {
            cameraFile.getParentFile().mkdirs();
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        // From Android N a FileProvider URI with a read grant is passed to the camera; older
        // versions pass a plain file URI in the storage root named picName with no extension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, cameraFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), picName));
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Same folder and name that the crop result is read back from in onActivityResult.
        File cameraFile = new File(android.os.Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        if (!cameraFile.getParentFile().exists()) {
            cameraFile.getParentFile().mkdirs();
        }
        Uri cameraFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraFileUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            // From Android N the uri argument is replaced by a FileProvider URI for cameraFile,
            // and the crop app is granted read access to it.
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraFileUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        // 裁剪图片意图
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪后生成图片的宽和高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, crop or signature screen changes nothing: no photo is added and the
        // signature state stays as it was.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            Uri uri;
            // The camera result is sent to crop as the file in the storage root named picName.
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + picName));
            photoZoom(uri);
        } else if (END_SERVICE_PHOTO_RESULT == requestCode) {
            // Reads the cropped file, encodes it to Base64 and escapes each plus sign as %2B; the
            // adapter keeps both the string and the path, and uploadImages sends the string.
            String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap);

            base64Str = base64Str.replace("+", "%2B");
            fcPhotoAdapter.addData(base64Str);
            fcPhotoAdapter.addPath(path);
        } else if (SIGNATURE_RESULT == requestCode) {
            Bitmap signatureBitmap;
            // The signature screen returns its image file path in the "path" extra, which also
            // clears the empty-signature check in judge.
            String signaturePath = data.getStringExtra("path");
            this.signaturePath = signaturePath;
            signatureBitmap = BitmapFactory.decodeFile(signaturePath);
            signatureBase64Str = BitmapUtil.getBitmapStrBase64(signatureBitmap);
            signatureBase64Str = signatureBase64Str.replace("+", "%2B");
            signaturePicFile = new File(signaturePath);
            // The preview is shown only if the file exists; the Base64 string is built either way.
            if (signaturePicFile.exists()) {
                Glide.with(this).load(signaturePicFile).into(fcSignatureIv);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取机构基础信息
     */
    private void getBaseInfo() {
        HashMap<String, String> map = new HashMap<>();
        // Looks up the provider by the id on the inspection record.
        map.put("id", bean.getProviderId());
        HttpTools.post(this, HttpUrls.PATROL_BASE_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s, String data, int code) {
                // A response of five characters or fewer is ignored, with no view update and no
                // message.
                if (s != null && s.length() > 5) {
                    baseInfoBean = gson.fromJson(s, PatrolBaseInfoBean.class);
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String data) {
                showShortToast("获取机构基础信息失败," + data);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取机构基础信息失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取整改次数
     */
    private void getUpdateList() {
        HashMap<String, String> params = new HashMap<>();
        // Fetches the earlier rectification entries for this inspection id.
        params.put("inspectionId", bean.getId());
        HttpTools.post(this, HttpUrls.UPDATE_CONDITION__URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s, String data, int code) {
                // The same five-character threshold applies; longer responses are parsed and shown
                // through message 4.
                if (s != null && s.length() > 5) {
                    patrolUpdateBean = gson.fromJson(s, PatrolUpdateBean.class);
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailed(int code, String data) {
                showShortToast("获取整改次数情况失败," + data);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取整改次数情况失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fc_modify:
                modifyPopup.showAsDropDown(fcModifyLl);
                break;
            case R.id.tv_fc_signature:
                // Opens the signature screen; its result comes back under SIGNATURE_RESULT.
                launchActivity(PatrolSignatureActivity.class, SIGNATURE_RESULT);
                break;
            case R.id.btn_start:
                judge();
                break;
        }
    }

    private void judge() {

        // Checks run in order and the first failure shows its tip; with no location fix the screen
        // also closes.
        if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
        } else if (TextUtils.isEmpty(fcContentEt.getText().toString().trim())) {
            Tips.instance.tipShort("请输入整改情况");
        } else if (TextUtils.isEmpty(fcNameEt.getText().toString())) {
            Tips.instance.tipShort("请填写复查人员");
        } else if (TextUtils.isEmpty(signaturePath)) {
            Tips.instance.tipShort("请机构负责人签字");
        } else {
            loadingDialog.show();
            // A submit again after a failed one uploads the photos again from the first.
            currentIndex = 0;
            picUrl = "";
            // With no photos the chain skips straight to the signature upload.
            if (fcPhotoAdapter.getDatas() != null && fcPhotoAdapter.getDatas().size() > 0) {
                uploadImages(1);
            } else {
                uploadImages(2);
            }
        }
    }

    private void uploadImages(int type) {
        HashMap<String, String> params = new HashMap<>();
        // Both types send their Base64 string under the same "imges" key to the same upload URL.
        if (type == 1) {
            params.put("imges", (String) fcPhotoAdapter.getDatas().get(currentIndex));
        } else if (type == 2) {
            params.put("imges", signatureBase64Str);
        }
        HttpTools.post(this, HttpUrls.PATROL_UPLOAD_FILE_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s, String data, int code) {
                // A response of three characters or fewer sends no message, so the chain stops
                // there and the loading dialog stays open.
                if (s != null && s.length() > 3) {
                    if (type == 1) {
                        picUrl = picUrl + "|" + s;
                        Message message = Message.obtain();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if (type == 2) {
                        signaturePicURL = s;
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int code, String data) {
                // On failure the dialog closes, and the next submit resets currentIndex and picUrl
                // and starts over from the first photo.
                loadingDialog.dismiss();
                Tips.instance.tipShort("上传照片失败," + data);
            }

            @Override
            public void onConnectFailed() {
                loadingDialog.dismiss();
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * 复查/评估
     */
    private void checkPatrol() {
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("inspectionId", bean.getId());

        params.put("rectification", fcContentEt.getText().toString().trim());
        params.put("rectificationPicture", picUrl);

        // If the status text is neither 是 nor 否, yesNo is left out of the request.
        if (fcModifyTv.getText().toString().equals("是")) {
            params.put("yesNo", "1");
        } else if (fcModifyTv.getText().toString().equals("否")) {
            params.put("yesNo", "0");
        }
        params.put("reviewTime", fcTimeTv.getText().toString());
        params.put("reviewer", fcNameEt.getText().toString());
        params.put("autograph", signaturePicURL);

        // Coordinates are sent as Java's default double-to-string text, for example "0.0" when no
        // fix has arrived.
        params.put("reviewLongitude", "" + lon);
        params.put("reviewLatitude", "" + lat);
        params.put("reviewAddress", address);
        HttpTools.post(this, HttpUrls.CHECK_PATROL_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s, String data, int code) {
                // Uses the data argument, not s, as the message shown by handler message 5.
                Message message = Message.obtain();
                message.what = 5;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int code, String data) {
                // On failure the screen stays open with its inputs, so the user can submit again.
                showShortToast("获取整改次数情况失败," + data);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取整改次数情况失败,请检查您的网络");
            }
        });
    }
}
