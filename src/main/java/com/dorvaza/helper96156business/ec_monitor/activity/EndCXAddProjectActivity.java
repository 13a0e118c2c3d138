/*
 * Screen for adding or editing one service item of a visit. The user picks a project from a list
 * fetched from the server, fills in content, amount, end time and any extra charge, and attaches
 * photos that are taken with the camera and then cropped. On submit, photos not yet uploaded are
 * sent one at a time: uploadImages posts one, and the handler moves currentIndex on after each
 * success. The returned addresses are joined into picUrl with "|". add then checks the fields,
 * saves the bean through CXProjectDao and hands it back to the caller as the result. When editing,
 * getData fills the form from an incoming bean first.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.databinding.ActCommonTitleBarBinding;
import com.dorvaza.helper96156business.databinding.ActEndCxAddProjectBinding;
import com.dorvaza.helper96156business.db.CXProjectDao;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CXProjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.datepicker.CustomDatePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：添加服务项目
 */

public class EndCXAddProjectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the camera capture; its result starts the crop step in photoZoom.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private static final int END_SERVICE_PHOTO_RESULT = 2;  //裁剪服务照片结果返回

    private String projectId;
    /**
     * Options for the extra-charge dialog. "是" shows the pay type and extra money rows and makes
     * add require both of them.
     */
    private final String[] isExtra = {"是", "否"};
    private final String[] payTypes = {"现金", "刷卡", "微信", "支付宝", "其他"};
    /**
     * Second-level service types from getProject. The list is empty until that request succeeds,
     * and onClick fetches it again instead of opening the dialog if it is null.
     */
    private List<NewServiceTypeBean.ListBean> list = new ArrayList<>();
    private String idCard;
    private TakePhotoAdapter adapter;
    /**
     * Timestamp name of the current photo, shared by takePhoto, photoZoom and onActivityResult so
     * all three find the same file.
     */
    private String picName;
    private String base64Str;
    /**
     * Position in adapter.getDatas() of the photo now being uploaded; reset to 0 on every submit.
     */
    private int currentIndex = 0;
    /**
     * Uploaded photo addresses, each written with a leading "|", so the value is either "" or like
     * "|a|b". getData relies on that leading separator when splitting.
     */
    private String picUrl = "";
    private CustomDatePicker mDatePicker;
    private String startTime;
    private CXProjectDao dao;
    private CXProjectBean bean = new CXProjectBean();
    /**
     * Id of the bean passed in for editing, used as the key of the stored record; projectId can
     * drift from it if the user picks another project.
     */
    private String oldProjectId;
    private boolean isUpdate = false;
    private Dialog loadingDialog = null;
    /**
     * Caller's list position, sent back with the result only when isUpdate is set.
     */
    private int index;

    /**
     * Drives the upload chain on the main thread: each successful upload posts what == 1, and this
     * either uploads the next photo or, after the last one, saves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Example: with 3 photos, after index 2 succeeds, 2 < 2 is false, so the dialog
                // closes and add runs.
                if (currentIndex < adapter.getDatas().size() - 1) {
                    currentIndex++;
                    uploadImages();
                } else {
                    loadingDialog.dismiss();
                    add();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.act_end_cx_add_project);
        titleBarBinding = binding.titleBar;
        // initView must run before getData, because getData fills the adapter and views that
        // initView creates.
        initView();
        getData();
        getProject();

    }

    private ActCommonTitleBarBinding titleBarBinding;

    private void initView() {
        // Elder's card number and the service start time, both used later: card for queries and
        // saving, startTime for the end-time check.
        idCard = getIntent().getStringExtra("card");
        startTime = getIntent().getStringExtra("startTime");
        dao = new CXProjectDao(this);
        loadingDialog = LoadingDialogUtil.loadingDialog(this);
        mDatePicker = new CustomDatePicker(this, time -> {
            // The picked time has no seconds, so ":00" is added before both sides are compared in
            // seconds. An end time equal to or before the start is rejected, and the field keeps
            // its old value.
            if (TimeUtil.timeStrToSecond(time + ":00") <= TimeUtil.timeStrToSecond(startTime)) {
                Tips.instance.tipShort("结束时间不能早于开始时间");
                return;
            }
            binding.tvEndTime.setText(time + ":00");
        }, "2004-01-01 00:00", "2053-12-31 23:59");
        mDatePicker.showSpecificTime(true);
        binding.rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TakePhotoAdapter(this, true, "服务照片");
        binding.rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
            @Override
            public void plus(List<String> paths, int pos) {
                // A fresh timestamp name per capture, so each photo goes to its own file.
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            }

            @Override
            public void delete(List<String> paths, int pos) {
                adapter.removeData(pos);
            }
        });

        EditUtils.setPricePoint(binding.tvMoney);
        EditUtils.setPricePoint(binding.etMoney);
        binding.setTitle("添加服务项目");
        titleBarBinding.ivBack.setOnClickListener(this);

        binding.llProject.setOnClickListener(this);
        binding.llEndTime.setOnClickListener(this);
        binding.llIsExtra.setOnClickListener(this);
        binding.llPayType.setOnClickListener(this);
        binding.tvAdd.setOnClickListener(this);
    }

    private void getData() {
        // Only the button label and the returned index depend on this flag; saving is decided by
        // oldProjectId.
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            binding.tvAdd.setText("修改");
        } else {
            binding.tvAdd.setText("添加");
        }
        if (getIntent().hasExtra("bean")) {
            // Replaces the default empty bean, so add later writes its values into this same
            // object.
            bean = (CXProjectBean) getIntent().getSerializableExtra("bean");
            oldProjectId = bean.getId();
            projectId = bean.getId();
            binding.tvProject.setText(bean.getName());
            binding.tvContent.setText(bean.getContent());
            binding.tvMoney.setText(bean.getMoney());
            binding.tvEndTime.setText(bean.getEndTime());
            binding.tvIsExtra.setText(bean.getIsExtra());
            if (bean.getIsExtra().equals("是")) {
                binding.llPayType.setVisibility(View.VISIBLE);
                binding.llExtraMoney.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(bean.getPayType())) {
                binding.tvPayType.setText(bean.getPayType());
            }
            if (!TextUtils.isEmpty(bean.getExtraMoney())) {
                binding.etMoney.setText(bean.getExtraMoney());
            }
            if (!TextUtils.isEmpty(bean.getPicUrl())) {
                picUrl = bean.getPicUrl();
                // Stored picUrl starts with "|", so the split yields an empty first element and
                // the loop starts at 1. For example, "|a|b" becomes ["", "a", "b"] and then [a,
                // b]. The addresses go into both paths and datas, so on submit they are seen as
                // already uploaded.
                String[] urls = bean.getPicUrl().split("\\|");
                List<String> list = new ArrayList<>();
                for (int i = 1; i < urls.length; i++) {
                    list.add(i - 1, urls[i]);
                }
                adapter.addPaths(list);
                adapter.addDatas(list);
            }
            if (getIntent().hasExtra("index")) {
                index = getIntent().getIntExtra("index", -1);
            }
        }
    }

    private void checkPermission() {
        // Only checks the permission; without it the user sees a tip and no capture starts.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        takePhoto();
    }

    private void takePhoto() {
        //调用相机的意图
        File pic = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        // Creates the photo folder if missing, so the camera can write into it.
        if (!pic.getParentFile().exists()) {
            pic.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        //如果在7.0使用隐式意图传递uri，必须设置FLAG_GRANT_READ_URI_PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The content URI is built from pic, the file inside the app folder that FILE_PROVIDER
            // exposes.
            uri = FileProvider.getUriForFile(EndCXAddProjectActivity.this, GlobalData.FILE_PROVIDER, pic);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below Android 7.0 the camera writes to picName in the external storage root, without
            // the picture suffix. onActivityResult reads from that same root path.
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    /**
     * Opens the system crop screen on the captured image. It asks for a 300x400 JPEG at 3:4,
     * written to FILE_ROOT_NAME/picName plus the picture suffix, and returns
     * END_SERVICE_PHOTO_RESULT.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" +
                GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri2 = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            // On Android 7.0 and up, the uri argument is replaced with a content URI for the file
            // in the app folder.
            uri = FileProvider.getUriForFile(EndCXAddProjectActivity.this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri2 = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }

        intent.setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("outputX", 300)
                .putExtra("outputY", 400)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri2)
                .putExtra("aspectX", 3)
                .putExtra("aspectY", 4)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }

    private void getProject() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Request keys are spelled as the server endpoint expects them.
        paramsMap.put("servceId", ConstantUtil.tel);
        paramsMap.put("card", idCard);
        paramsMap.put("typeId", GlobalData.SERVICE_TYPE_CX);
        HttpTools.post(this, HttpUrls.SERVICETYPE_CX_SECOND_LEVEL_URL, paramsMap, true, new
                HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String s, String message, int code) {
                        // Replies of 5 characters or fewer are ignored, which leaves list as it
                        // was.
                        if (!TextUtils.isEmpty(s) && s.length() > 5) {
                            Gson gson = new Gson();
                            NewServiceTypeBean bean = gson.fromJson(s, NewServiceTypeBean.class);
                            list = bean.getList();

                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Tips.instance.tipShort("获取服务项目失败," + message);
                    }

                    @Override
                    public void onConnectFailed() {
                        Tips.instance.tipShort("获取服务项目失败,请检查您的网络");
                    }
                });
    }

    private ActEndCxAddProjectBinding binding;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or crop adds nothing; picName is simply replaced on the next tap.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMERA:
                // Path where the pre-7.0 branch of takePhoto told the camera to write.
                photoZoom(Uri.fromFile(new File(Environment.
                        getExternalStorageDirectory() + File.separator + picName)));
                break;
            case END_SERVICE_PHOTO_RESULT:
                // Path of the cropped file written by photoZoom.
                String photoPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File
                        .separator + picName + GlobalData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                String str = BitmapUtil.getBitmapStrBase64(bitmap);
                // Base64 may contain '+', which a form-encoded post would turn into a space, so it
                // is escaped as %2B.
                base64Str = str.replace("+", "%2B");
                // Data and path are appended together so their positions in the adapter stay in
                // step.
                adapter.addData(base64Str);
                adapter.addPath(photoPath);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_end_time:
                // The picker opens at the current time.
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;
            case R.id.ll_project:
                // If the list is null it is fetched again and no dialog opens; the user has to tap
                // again once it arrives.
                if (list == null) {
                    getProject();
                    return;
                }
                DialogUtil.showCXProjectDialog(this, "请选择服务项目", list, (item, id) -> {
                    if (!TextUtils.isEmpty(item)) {
                        // An item of three parts, such as "A|B|10", fills content and money and
                        // locks them. Any other shape clears both fields and lets the user type
                        // them.
                        String[] names = item.split("\\|");
                        binding.tvProject.setText(names[0]);
                        if (names.length == 3) {
                            binding.tvContent.setText(names[1]);
                            binding.tvMoney.setText(names[2]);
                            binding.tvContent.setEnabled(false);
                            binding.tvMoney.setEnabled(false);
                        } else {
                            binding.tvContent.setText("");
                            binding.tvMoney.setText("");
                            binding.tvContent.setEnabled(true);
                            binding.tvMoney.setEnabled(true);
                        }
                        // add checks this id, not the shown name.
                        projectId = id;
                    }
                });
                break;
            case R.id.ll_is_extra:
                DialogUtil.showSelectDialogFrame(this, "请选择", isExtra, (item, position) -> {
                    if (item.equals("是")) {
                        binding.llPayType.setVisibility(View.VISIBLE);
                        binding.llExtraMoney.setVisibility(View.VISIBLE);
                    } else if (item.equals("否")) {
                        binding.llPayType.setVisibility(View.GONE);
                        binding.llExtraMoney.setVisibility(View.GONE);
                    }
                    binding.tvIsExtra.setText(item);
                });
                break;
            case R.id.ll_pay_type:
                DialogUtil.showSelectDialogFrame(this, "请选择收费方式", payTypes, (item, position) -> {
                            binding.tvPayType.setText(item);
                        }
                );
                break;

            case R.id.tv_add:
                currentIndex = 0;
                picUrl = "";
                if (adapter.getDatas() != null) {
                    for (String data : adapter.getDatas()) {
                        // Entries containing "healthy" count as addresses that are already
                        // uploaded and go into picUrl first. Base64 entries are left for
                        // uploadImages.
                        if (data.contains("healthy")) {
                            picUrl = picUrl + "|" + data;
                        }
                    }
                }
                if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                    loadingDialog.show();
                    // 跳过已上传（地址含 healthy）的照片
                    for (int i = 0; i < adapter.getDatas().size(); i++) {
                        // Only the leading run of uploaded entries is skipped, because
                        // currentIndex stops moving at the first base64 entry. Example: [url, b64,
                        // url] leaves currentIndex at 1.
                        if (adapter.getDatas().get(currentIndex).contains("healthy")) {
                            currentIndex++;
                            if (currentIndex == adapter.getDatas().size()) {
                                break;
                            }
                        }
                    }
                    // Every photo is already uploaded, so it saves straight away without a
                    // request.
                    if (currentIndex == adapter.getDatas().size()) {
                        loadingDialog.dismiss();
                        add();
                    } else {
                        uploadImages();
                    }
                } else {
                    // With no photos, picUrl stays "" and is saved as it is.
                    add();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the base64 at currentIndex. On success it appends the returned address to picUrl and
     * signals the handler to continue. A reply of 3 characters or fewer stops the chain with no
     * tip and nothing saved.
     */
    private void uploadImages() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Key spelled as the upload endpoint expects it.
        paramsMap.put("imges", adapter.getDatas().get(currentIndex));
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, paramsMap, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s, String message, int code) {
                if (s != null && s.length() > 3) {
                    picUrl = picUrl + "|" + s;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                loadingDialog.dismiss();
                Tips.instance.tipShort("上传照片失败," + message);
            }

            @Override
            public void onConnectFailed() {
                loadingDialog.dismiss();
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * Reads every field, then checks them in on-screen order; the first missing one shows a tip
     * and stops the save. When all pass, it fills the bean, saves it locally and returns it as the
     * result.
     */
    private void add() {
        String projectName = binding.tvProject.getText().toString().trim();
        String content = binding.tvContent.getText().toString().trim();
        String money = binding.tvMoney.getText().toString().trim();
        String endTime = binding.tvEndTime.getText().toString().trim();
        String isExtra = binding.tvIsExtra.getText().toString().trim();
        String payType = binding.tvPayType.getText().toString().trim();
        String extraMoney = binding.etMoney.getText().toString().trim();

        if (TextUtils.isEmpty(projectId)) {
            Tips.instance.tipShort("请选择服务项目");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请填写服务内容");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            Tips.instance.tipShort("请填写服务金额");
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            Tips.instance.tipShort("请选择服务结束时间");
            return;
        }
        if (TextUtils.isEmpty(isExtra)) {
            Tips.instance.tipShort("请选择是否额外收取老人费用");
            return;
        }
        // Pay type and extra money are required only for "是"; otherwise whatever those fields hold
        // is still saved.
        if (isExtra.equals("是")) {
            if (TextUtils.isEmpty(payType)) {
                Tips.instance.tipShort("请选择消费方式");
                return;
            }
            if (TextUtils.isEmpty(extraMoney)) {
                Tips.instance.tipShort("请填写金额");
                return;
            }
        }
        bean.setId(projectId);
        bean.setName(projectName);
        bean.setContent(content);
        bean.setEndTime(endTime);
        bean.setMoney(money);
        bean.setIsExtra(isExtra);
        bean.setPayType(payType);
        bean.setExtraMoney(extraMoney);
        bean.setPicUrl(picUrl);
        bean.setTel(ConstantUtil.tel);
        bean.setIdCard(idCard);
        // A new item is inserted. An edited one updates the record found by card and old id, or is
        // inserted if that record no longer exists.
        if (TextUtils.isEmpty(oldProjectId)) {
            dao.insert(bean);
        } else {
            if (dao.query(idCard, oldProjectId) != null) {
                dao.update(idCard, oldProjectId, bean);
            } else {
                dao.insert(bean);
            }
        }
        Intent intent = new Intent();
        // The whole bean goes back so the caller can show it without reading the database.
        intent.putExtra("bean", bean);
        if (isUpdate) {
            intent.putExtra("index", index);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending upload messages so add cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
