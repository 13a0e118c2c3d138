/*
 * Gathers a patrol report on one screen and submits it through a chain of network calls. A Baidu
 * LocationClient started in onCreate keeps address, lon and lat current every five seconds until
 * onDestroy stops it; photos come from the camera app and the signature from
 * PatrolSignatureActivity, each kept as Base64 text with "+" escaped. On submit, judge checks the
 * inputs, then uploadImages and handler pass control back and forth, one upload per message.
 * startPatrol runs only after the signature's address is back, and its success closes this screen
 * and the organisation detail screen.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolPhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolShopBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.datepicker.CustomDatePicker;

import java.io.File;
import java.util.HashMap;

/**
 * 开始巡查: the patrol of one organisation (PatrolOrganizationDetailActivity's "bean"), under the
 * theme and content saved by PatrolThemeActivity. The problems found, their photos, the date they
 * are to be put right by, the inspectors and the organisation's signature go to START_PATROL_URL;
 * the patrol then shows among those in progress (PatrolServiceActivity).
 */
public class StartPatrolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they are unrelated to
     * the handler's message codes, which also use 1 and 3.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private static final int SIGNATURE_RESULT = 3;

    private Dialog loadingDialog = null;
    private TextView shopNameTv, themeTv, contentTv, endTimeTv, signatureTv;
    private EditText problemEt, inspectorsEt;
    private LinearLayout endTimeLl;
    private ImageView signatureIv;
    private RecyclerView photoRv;
    private PatrolPhotoAdapter photoAdapter;
    private Button startBtn;
    private CustomDatePicker datePicker;

    /**
     * The organisation being patrolled; its id goes out as providerId and its shop name is shown
     * in setValue.
     */
    private PatrolShopBean.ListBean bean;
    private String countryId, countryName, theme, content;
    /**
     * picName is the file name of the photo being taken and must stay unchanged until its result
     * arrives; an empty signaturePath means nothing is signed yet, which judge rejects.
     */
    private String picName, signaturePath = "", signatureBase64Str, signaturePicURL = "";
    //已上传的问题照片地址，以“|”分隔
    private String picUrl = "";
    private int currentIndex = 0;

    private LocationClient mLocationClient;
    private String address = "";
    /**
     * Both stay 0.0 until the first location fix, which judge treats as having no location.
     */
    private double lon = 0.0, lat = 0.0;

    @Override
    protected void getData() {
        countryId = getIntent().getStringExtra(GlobalData.AREA_ID);
        countryName = getIntent().getStringExtra(GlobalData.AREA_Name);
        // The caller must pass "bean"; setValue and startPatrol read it without a null check.
        bean = (PatrolShopBean.ListBean) getIntent().getSerializableExtra("bean");
        // Theme and content come from preferences with an empty default, so a patrol opened before
        // they are saved is blocked in judge.
        theme = PreferenceHelper.getString(ConstantUtil.SP_PatrolTitle, "");
        content = PreferenceHelper.getString(ConstantUtil.SP_PatrolContent, "");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_patrol_start;
    }

    @Override
    protected void initView() {
        loadingDialog = LoadingDialogUtil.loadingDialog(this);
        shopNameTv = findViewById(R.id.tv_shop_name);
        themeTv = findViewById(R.id.tv_theme);
        contentTv = findViewById(R.id.tv_content);
        problemEt = findViewById(R.id.et_problem);
        endTimeLl = findViewById(R.id.ll_end_time);
        endTimeTv = findViewById(R.id.tv_end_time);
        inspectorsEt = findViewById(R.id.et_inspectors);
        signatureTv = findViewById(R.id.tv_signature);
        signatureIv = findViewById(R.id.iv_signature);
        startBtn = findViewById(R.id.btn_start);

        photoRv = findViewById(R.id.rv_photo);
        photoRv.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PatrolPhotoAdapter(this, true, "添加照片");
        photoRv.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener((list, position) -> {
            // Each tap makes a fresh timestamp name, so every photo gets its own file and the
            // earlier ones are kept.
            picName = "" + TimeUtil.getTimesTamp();
            if (PermissionUtil.hasCameraPermission(this)) {
                takePhoto();
            } else {
                Tips.instance.tipShort(R.string.no_camera_permission_tip);
            }
        });

        // The picker returns a time to the minute, so ":00" is appended to give seconds, e.g.
        // "HH:mm" becomes "HH:mm:00".
        datePicker = new CustomDatePicker(this, time -> endTimeTv.setText(time + ":00"),
                "2004-01-01 00:00", "2053-12-31 23:59");
        datePicker.showSpecificTime(true);
    }

    @Override
    protected void initListener() {
        endTimeLl.setOnClickListener(new ClickProxy(this));
        signatureTv.setOnClickListener(new ClickProxy(this));
        startBtn.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("开始巡查");
        setRightTitle(countryName);
        shopNameTv.setText("机构名称：" + bean.getShopName());
        themeTv.setText("巡查主题：" + theme);
        contentTv.setText("巡查内容：" + content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location client is created only here, after super.onCreate; onDestroy stops it and
        // relies on it existing.
        initLocation();
    }

    @Override
    protected void onDestroy() {
        // Stopping first ends the five-second updates so the listener no longer writes to this
        // activity once it is gone.
        mLocationClient.stop();
        super.onDestroy();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Every fix overwrites all three fields, so submission uses the latest fix
                // received.
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        // Without this, getAddrStr returns no address text.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_end_time:
                datePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;
            case R.id.tv_signature:
                launchActivity(PatrolSignatureActivity.class, SIGNATURE_RESULT);
                break;
            case R.id.btn_start:
                judge();
                break;
        }
    }

    private void takePhoto() {
        // The same directory, name and type are used again in onActivityResult to find the file
        // the camera wrote.
        File cameraFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A FileProvider content URI with a write grant lets the camera app write to this app's
        // file; a plain file URI cannot be shared with it on Android 7 and later.
        Uri fileUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, cameraFile);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            // The path is rebuilt from picName, which only changes on the next tap, so it points
            // at the file just written.
            String path = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE).getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            // "+" is sent as "%2B", as on the review screen, so form encoding keeps the image.
            photoAdapter.addData(BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B"));
            photoAdapter.addPath(path);
        } else if (SIGNATURE_RESULT == requestCode) {
            // The signature screen's result carries the saved image's path in "path"; a new
            // signature replaces the previous path and its encoded string.
            signaturePath = data.getStringExtra("path");
            signatureBase64Str = BitmapUtil.getBitmapStrBase64(BitmapFactory.decodeFile(signaturePath)).replace("+", "%2B");
            Glide.with(this).load(new File(signaturePath)).into(signatureIv);
        }
    }

    /**
     * The theme comes first (PatrolThemeActivity), then a location fix, the inspectors and the
     * signature; photos are optional.
     */
    private void judge() {
        // Checks run in order and only the first failure is shown; with no theme and no location,
        // only the theme tip appears.
        if (TextUtils.isEmpty(theme) || TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请先输入巡查主题");
        } else if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
            Tips.instance.tipShort(R.string.no_location_tip);
        } else if (TextUtils.isEmpty(inspectorsEt.getText().toString().trim())) {
            Tips.instance.tipShort("请填写巡查人员");
        } else if (TextUtils.isEmpty(signaturePath)) {
            Tips.instance.tipShort("请机构负责人签字");
        } else {
            loadingDialog.show();
            // Resetting lets a retry after a failed upload start from the first photo with an
            // empty picUrl instead of appending duplicates.
            currentIndex = 0;
            picUrl = "";
            // With no photos the chain skips straight to the signature upload.
            uploadImages(photoAdapter.getDatas().size() > 0 ? 1 : 2);
        }
    }

    /**
     * Photos go up one at a time (type 1), then the signature (type 2); the patrol is sent once the
     * signature's address is back.
     */
    private void uploadImages(int type) {
        HashMap<String, String> params = new HashMap<>();
        // Type 1 sends the photo at currentIndex; type 2 sends the encoded signature.
        params.put("imges", type == 1 ? photoAdapter.getDatas().get(currentIndex) : signatureBase64Str);
        HttpTools.post(this, HttpUrls.PATROL_UPLOAD_FILE_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s, String data, int code) {
                // Only a reply longer than three characters is taken as the uploaded address; the
                // type is then posted to handler to move the chain on.
                if (s != null && s.length() > 3) {
                    if (type == 1) {
                        // Each address is appended after a "|", so picUrl starts with one: photos
                        // uploaded as a and b give "|a|b".
                        picUrl = picUrl + "|" + s;
                    } else {
                        signaturePicURL = s;
                    }
                    handler.sendEmptyMessage(type);
                }
            }

            @Override
            public void onFailed(int code, String data) {
                // Message 4 only dismisses the dialog; the entered data stays so the user can
                // submit again.
                handler.sendEmptyMessage(4);
                Tips.instance.tipShort("上传照片失败," + data);
            }

            @Override
            public void onConnectFailed() {
                handler.sendEmptyMessage(4);
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * 1 a photo is up, 2 the signature is up, 3 the patrol was started, 4 a request failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posting through handler makes each step run on the looper of the thread that created
            // the activity, whichever thread the HTTP callback used.
            switch (msg.what) {
                case 1:
                    // With three photos, indices 0, 1 and 2 go up in turn; after index 2, 2 < 2
                    // fails and the signature is sent next.
                    if (currentIndex < photoAdapter.getDatas().size() - 1) {
                        currentIndex++;
                        uploadImages(1);
                    } else {
                        uploadImages(2);
                    }
                    break;
                case 2:
                    // The report is sent only once the signature's address is in signaturePicURL.
                    startPatrol();
                    break;
                case 3:
                    loadingDialog.dismiss();
                    Tips.instance.tipShort((String) msg.obj);
                    // The organisation detail screen is closed too, if still open, so going back
                    // skips it.
                    if (PatrolOrganizationDetailActivity.instance != null) {
                        PatrolOrganizationDetailActivity.instance.finish();
                    }
                    finish();
                    break;
                case 4:
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    private void startPatrol() {
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("providerId", bean.getId());
        params.put("servicearea", countryId);
        params.put("inspectionTheme", theme);
        params.put("inspectionContent", content);
        params.put("existingProblems", problemEt.getText().toString().trim());
        params.put("problemPicture", picUrl);
        // Empty if no completion date was picked; judge does not require one.
        params.put("estimateCompletionTime", endTimeTv.getText().toString());
        params.put("inspectors", inspectorsEt.getText().toString().trim());
        params.put("autograph", signaturePicURL);
        params.put("inspectionLongitude", "" + lon);
        params.put("inspectionLatitude", "" + lat);
        params.put("inspectionAddress", address);
        HttpTools.post(this, HttpUrls.START_PATROL_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s, String data, int code) {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int code, String data) {
                handler.sendEmptyMessage(4);
                showShortToast("开始巡查失败," + data);
            }

            @Override
            public void onConnectFailed() {
                handler.sendEmptyMessage(4);
                showShortToast("开始巡查失败,请检查您的网络");
            }
        });
    }
}
