/*
 * Shows a filing form for a service worker, or for a volunteer when the "type" extra is "2", and
 * submits it together with an SMS check code. BaseActivity drives the setup: getData reads the
 * intent extras, initView and initListener bind the views, and setValue fills them. The values
 * come either from a passed ServicePersonBean.ListBean (an existing person, shown with the stored
 * portrait) or from the name, sex, birth and ID-card extras. A new person also needs a photo,
 * which is taken with the system camera, cropped, and kept as Base64 for upload. The check-code
 * request runs on its own thread and starts a 60-second countdown that a Handler shows on the
 * button; submit validates the fields, posts them, and closes with RESULT_OK on success.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class PersonBookBuildingDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * camera step from the crop step.
     */
    private final int PHOTO_ADD_TAKE_PIC = 1;
    private final int PHOTO_RESULT = 2;
    private TextView getCheckCodeTV;
    private TextView okTV;
    /**
     * 拍照图片的文件名
     */
    private String imageDir;
    /**
     * Set only after a crop succeeds; a new person (bean == null) cannot be submitted while it is
     * empty, and it is sent only in that case.
     */
    private String portraitsBase64Str;
    private LinearLayout addressLl;
    private LinearLayout companyLl;
    private TextView officeTv;
    private TextView contentTv;
    private LinearLayout phoneLl;
    private RelativeLayout checkCodeRl;
    private LinearLayout contentLl;
    /**
     * When non-null, the person already exists: the photo and personal-field checks are skipped in
     * bookBuilding and no portrait is uploaded.
     */
    private ServicePersonBean.ListBean bean;
    /**
     * "2" selects the volunteer labels and makes the address required; any other value, null
     * included, gives the service-worker form.
     */
    private String type;
    private FrameLayout addPicLL;
    private TextView nameET;
    private TextView sexET;
    private TextView ageET;
    private TextView idCardET;
    private EditText addressEt;
    private EditText companyET;
    private EditText phoneET;
    private EditText checkCodeET;
    private EditText contentET;
    private String sex;
    private int age;
    /**
     * Raw "age" extra; its first four characters are read as a year, and the whole string is sent
     * unchanged as the "age" field on submit.
     */
    private String birth;
    private String idCardNo;
    private String name;
    /**
     * Kept apart from idCardNo because setValue replaces idCardNo with the bean's card, while this
     * copy is only formatted for display.
     */
    private String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the camera at start-up with request code 1, which doRequestPermissionsResult
        // matches.
        checkPermission();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_person_book_building_no_data;
    }

    @Override
    protected void getData() {
        Intent intent = this.getIntent();
        if (intent.hasExtra("bean")) {
            bean = (ServicePersonBean.ListBean) intent.getSerializableExtra("bean");
        }
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        if (intent.hasExtra("sex")) {
            sex = intent.getStringExtra("sex");
        }
        if (intent.hasExtra("age")) {
            birth = intent.getStringExtra("age");
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Age is the current calendar year minus the first four characters of the extra; month
            // and day are not used. An extra shorter than four characters, or one that does not
            // begin with digits, throws here.
            age = year - Integer.valueOf(birth.substring(0, 4));
        }
        if (intent.hasExtra("id_card_no")) {
            idCardNo = intent.getStringExtra("id_card_no");
            idCard = intent.getStringExtra("id_card_no");
        }
    }

    @Override
    protected void initView() {
        portraitIV = (ImageView) findViewById(R.id.iv_portraits);
        addPicLL = (FrameLayout) findViewById(R.id.ll_add_pic);
        nameET = (TextView) findViewById(R.id.et_name);
        sexET = (TextView) findViewById(R.id.et_sex);
        ageET = (TextView) findViewById(R.id.et_age);
        idCardET = (TextView) findViewById(R.id.et_idCard);
        addressLl = (LinearLayout) findViewById(R.id.ll_address);
        addressEt = (EditText) findViewById(R.id.et_address);
        companyLl = (LinearLayout) findViewById(R.id.ll_company);
        companyET = (EditText) findViewById(R.id.et_company);
        officeTv = (TextView) findViewById(R.id.tv_office);
        phoneLl = (LinearLayout) findViewById(R.id.ll_phone);
        phoneET = (EditText) findViewById(R.id.et_phone);
        checkCodeRl = (RelativeLayout) findViewById(R.id.rl_code);
        checkCodeET = (EditText) findViewById(R.id.et_check_code);
        contentLl = (LinearLayout) findViewById(R.id.ll_content);
        contentET = (EditText) findViewById(R.id.et_content);
        contentTv = (TextView) findViewById(R.id.tv_content);
        getCheckCodeTV = (TextView) findViewById(R.id.tv_get_checkcode);
        okTV = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void initListener() {
        addPicLL.setOnClickListener(this);
        getCheckCodeTV.setOnClickListener(this);
        okTV.setOnClickListener(this);
    }

    @Override
    protected void setValue() {
        // Only the literal "2" switches to the volunteer wording; the alternating background
        // colours are re-applied because the address row becomes visible.
        if ("2".equals(type)) {
            setTiTle("志愿者建档");
            addressLl.setVisibility(View.VISIBLE);
            officeTv.setText("志愿服务能力 : ");
            contentTv.setText("服务志愿 : ");
            companyLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            phoneLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
            checkCodeRl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            contentLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
        } else {
            setTiTle("服务人员建档");
        }
        if (bean != null) {
            // An existing person gets no photo picker: the add-photo frame is hidden and the
            // stored portrait is loaded by Glide from the image prefix plus the bean's portrait
            // path.
            addPicLL.setVisibility(View.GONE);
            portraitIV.setVisibility(View.VISIBLE);
            Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPortrait()).into(portraitIV);

            nameET.setText(bean.getName());
            idCardET.setText(bean.getCard());
            // Sex codes "1" and "2" map to the shown text; any other code leaves the field as the
            // layout has it.
            if (bean.getSex().equals("1")) {
                sexET.setText("男");
            } else if (bean.getSex().equals("2")) {
                sexET.setText("女");
            }
            ageET.setText(bean.getAges());

            // From here on the bean's card is what the check-code and submit requests send.
            idCardNo = bean.getCard();
            if (!TextUtils.isEmpty(bean.getCompany())) {
                companyET.setText(bean.getCompany());
            }
            phoneET.setText(bean.getPhone());
        } else {
            nameET.setText(name);
            sexET.setText(sex);
            ageET.setText(age + "");
            // The extra is passed through DataUtil.fileterID only for display; idCardNo keeps the
            // unchanged value for the requests.
            String id_card_no = DataUtil.fileterID(idCard);
            idCardET.setText(id_card_no);
        }
    }

    private void checkPermission() {
        //检查权限
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }

    /**
     * 获取检验码
     */
    private void getCheckCode() {
        final String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }

        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }
        // Guards against a second request while one is in flight; the flag is cleared here on the
        // UI thread before the worker starts.
        if (!isCanGetCheckCode) {
            return;
        }
        isCanGetCheckCode = false;
        showLoadingDialog();
        // The HTTP call is blocking, so it runs on a plain thread, and every view change goes back
        // through runOnUiThread.
        new Thread(() -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("card", idCardNo);
            map.put("personalType", ConstantUtil.serviceFirst);
            String result = HttpTools.postForResult(HttpUrls.CHECKCODE_RENYUAN_JIANDANG_URL, map);
            LogHelper.e(GlobalData.TEST_TAG, "result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = JsonUtil.transStringToJsonobject(result);
                // A reply without iResult, or one that is not JSON, falls through to the path
                // below, which only closes the loader, so the user sees no message.
                if (json != null && json.has("iResult")) {
                    String code = JsonUtil.getStringFromJson(json, "iResult");
                    if ("0".equals(code)) {
                        runOnUiThread(() -> {
                            // The flag is reset at once on success, so during the countdown it is
                            // the button's clickable state, set by the handler's message 1, that
                            // stops repeat taps.
                            timeListener();
                            dismissLoadingDialog();
                            isCanGetCheckCode = true;
                            Tips.instance.tipShort("获取验证码成功");
                        });
                    } else {
                        // On any iResult other than "0", the server's strResult text is shown in a
                        // dialog.
                        String bean = JsonUtil.getStringFromJson(json, "strResult");
                        runOnUiThread(() -> {
                            dismissLoadingDialog();
                            isCanGetCheckCode = true;
                            DialogUtil.showTipDialog(PersonBookBuildingDetailActivity.this, bean, false, null);
                        });
                    }
                    return;
                }
            }
            // 无有效结果时关闭加载框并允许重新获取
            runOnUiThread(() -> {
                dismissLoadingDialog();
                isCanGetCheckCode = true;
            });
        }).start();
    }

    /**
     * 服务人员或者志愿者建档
     */
    private void bookBuilding() {
        // The personal fields are checked only for a new person; for an existing one they come
        // from the bean and are not re-validated.
        if (bean == null) {
            if (TextUtils.isEmpty(portraitsBase64Str)) {
                Tips.instance.tipShort("请添加照片");
                return;
            }
            if (TextUtils.isEmpty(nameET.getText().toString())) {
                Tips.instance.tipShort("请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(idCardNo)) {
                Tips.instance.tipShort("请输入身份证号");
                return;
            }

            // The length check counts characters only; for example, a 15-character number stops
            // here, and the content of the number is not checked.
            if (idCardNo.length() != 18) {
                Tips.instance.tipShort("请输入18位的身份证号");
                return;
            }

            String sex = "";
            if (sexET.getText().toString().equals("男")) {
                sex = "1";
            } else if (sexET.getText().toString().equals("女")) {
                sex = "2";
            }
            if (TextUtils.isEmpty(sex)) {
                Tips.instance.tipShort("请输入性别");
                return;
            }

            if (TextUtils.isEmpty(ageET.getText().toString())) {
                Tips.instance.tipShort("请输入年龄");
                return;
            }
        }

        String address = addressEt.getText().toString().trim();
        // Address is required only on the volunteer form, but it is always put into the request,
        // empty or not.
        if ("2".equals(type) && TextUtils.isEmpty(address)) {
            Tips.instance.tipShort("请输入居住地址");
            return;
        }
        final String company = companyET.getText().toString();
        if (TextUtils.isEmpty(company)) {
            if ("2".equals(type)) {
                Tips.instance.tipShort("请输入志愿服务能力");
            } else {
                Tips.instance.tipShort("请输入工作单位");
            }
            return;
        }
        final String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }

        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }
        String checkCode = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }
        String content = contentET.getText().toString();
        if (TextUtils.isEmpty(content)) {
            if ("2".equals(type)) {
                Tips.instance.tipShort("请输入服务志愿");
            } else {
                Tips.instance.tipShort("请输入工作内容");
            }
            return;
        }

        // The local sex in the required-field check belongs only to that block, so this reads the
        // sex shown in sexET, set from the bean or from the "sex" extra. Anything other than "男"
        // is sent as "2". The code goes in a local, so that a second submit (after a refused one)
        // still reads the shown "男".
        String sexCode;
        if ("男".equals(sexET.getText().toString())) {
            sexCode = "1";
        } else {
            sexCode = "2";
        }

        HashMap<String, String> map = new HashMap<>();
        // Most values go through Tools.urlEncode; age, address, personalType, providerCode and the
        // portrait are put in as they are.
        map.put("tel", Tools.urlEncode(ConstantUtil.tel, ""));
        map.put("card", Tools.urlEncode(idCardNo, ""));
        // Name comes from nameET, which shows the passed bean's name or the intent extra.
        map.put("name", Tools.urlEncode(nameET.getText().toString(), ""));
        map.put("sex", Tools.urlEncode(sexCode, ""));
        map.put("age", birth);
        map.put("company", Tools.urlEncode(company, ""));
        map.put("tels", Tools.urlEncode(phone, ""));
        map.put("phone", Tools.urlEncode(phone, ""));
        map.put("content", Tools.urlEncode(content, ""));
        map.put("encode", Tools.urlEncode(checkCode, ""));
        map.put("address", address);
        map.put("personalType", ConstantUtil.serviceFirst);
        map.put("providerCode", ConstantUtil.providerCode);
        if (bean == null) {
            map.put("portrait", portraitsBase64Str);
        }

        // setResult(RESULT_OK) lets the caller know a record was created before this screen
        // finishes.
        HttpTools.post(PersonBookBuildingDetailActivity.this, HttpUrls.FWRY_JIANDANG_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String strResult, int codeNum) {
                runOnUiThread(() -> {
                    Tips.instance.tipShort("建档成功");
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onFailed(int failedCode, String failedMsg) {
                Tips.instance.tipShort("建档失败," + failedMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("建档失败,请检查您的网络");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or crop returns here, before super.onActivityResult, and leaves the
        // current photo state unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (PHOTO_ADD_TAKE_PIC == requestCode) {
            // Step two of the photo flow: the captured file is handed to the crop activity, which
            // writes its output under the same imageDir name.
            photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir)));
        } else if (PHOTO_RESULT == requestCode) {
            Bitmap bitmap = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/" + imageDir);
            // Each '+' in the Base64 text becomes "%2B", so that form decoding does not turn it
            // into a space.
            portraitsBase64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
            portraitIV.setImageBitmap(bitmap);
            portraitIV.setVisibility(View.VISIBLE);
            addPicLL.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 系统照相机 返回原图
     *
     * @param requestCode
     */
    public void selectSystemTakePic(int requestCode) {
        // The file name is fixed, so each capture and crop overwrites the previous temp.jpg.
        imageDir = "temp.jpg";
        File imageFile = new File(FileUtil.sdPath + "/" + imageDir);
        if (!imageFile.getParentFile().exists()) {// 内存卡根目录下创建文件夹
            imageFile.getParentFile().mkdirs();
        }
        Intent intentFormCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            imgUri = FileProvider.getUriForFile(PersonBookBuildingDetailActivity.this, GlobalData.FILE_PROVIDER, imageFile);
            intentFormCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imgUri = Uri.fromFile(imageFile);
        }
        intentFormCamera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intentFormCamera, requestCode);
    }

    /**
     * 图片截取
     *
     * @param uri
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);
        if (!file.getParentFile().exists()) {// 内存卡根目录下创建文件夹
            file.getParentFile().mkdirs();
        }
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            // Only the input Uri is switched to FileProvider; the crop output stays a file Uri on
            // every version.
            outputUri = Uri.fromFile(file);
            uri = FileProvider.getUriForFile(PersonBookBuildingDetailActivity.this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            outputUri = Uri.fromFile(file);
        }

        // The 3:4 aspect matches the 300x400 output size, since 300/400 = 3/4. With return-data
        // false, the result is read back from the output file and not from the returned intent.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true").putExtra("outputX", 300)
                .putExtra("outputY", 400).putExtra("return-data", false).putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra("output", outputUri)
                .putExtra("aspectX", 3)
                .putExtra("aspectY", 4);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    @Override
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first grant result is read, because request code 1 asks for the camera
                // alone.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_pic:
                // The permission is checked again at tap time, because the request made at
                // start-up may have been refused.
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
                break;
            case R.id.tv_get_checkcode:
                getCheckCode();
                break;
            case R.id.tv_ok:
                bookBuilding();
                break;
        }
    }

    private ImageView portraitIV;
    //是否可以获取验证码
    private boolean isCanGetCheckCode = true;

    /**
     * Created during construction of the activity, so it is bound to the main looper, and the
     * countdown thread can change the button through it. Message 1 disables the button and shows
     * arg1 seconds; message 2 enables it again and restores the label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getCheckCodeTV.setClickable(false);
                    int downCount = msg.arg1;
                    getCheckCodeTV.setText(downCount + "s");
                    break;
                case 2:
                    getCheckCodeTV.setClickable(true);
                    getCheckCodeTV.setText("获  取");
                    break;
                default:
                    break;
            }
        }
    };

    public void timeListener() {
        new Thread() {
            @Override
            public void run() {
                // The loop sends 60, 59, … down to 1, one message each, then sleeps a second; when
                // --downCount reaches 0 it stops, which gives 60 messages over about 60 seconds.
                int downCount = 60;
                do {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = downCount;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (--downCount != 0);

                // After the countdown both the flag and the button are re-enabled, even if a
                // success callback had already reset the flag.
                isCanGetCheckCode = true;
                handler.sendEmptyMessage(2);
            }
        }.start();
    }
}
