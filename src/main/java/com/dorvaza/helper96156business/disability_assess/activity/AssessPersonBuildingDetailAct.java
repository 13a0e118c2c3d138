/*
 * Collects and submits a new assessment staff record, or shows an existing one. getData reads
 * either a server record ("bean") or the scanned card, name, sex and birth extras, and setValue
 * fills the fields from whichever is present. The portrait comes from a camera capture into
 * temp.jpg, then a 3:4 crop, and onActivityResult decodes the cropped file into a Base64 string.
 * getCheckCode requests an SMS code on a worker thread, and jiandang validates the form and posts
 * it. Both report through the shared handler, which on success returns RESULT_OK and closes the
 * screen so the caller reloads its list.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 评估人员建档详情
 */
public class AssessPersonBuildingDetailAct extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the server or cropped portrait; once an image exists, it takes the place of addPicLL.
     */
    private ImageView portraitIV;


    private FrameLayout addPicLL;
    /**
     * Request code for the crop step, whose result is read back from the file rather than from the
     * Intent.
     */
    public static final int PHOTO_RESULT = 3;
    private final int PHOTO_ADD_TAKE_PIC = 2;    //相机拍照



    /**
     * Relative file name set by selectSystemTakePic and used by photoZoom and onActivityResult, so
     * the capture must happen before either of those runs.
     */
    private String imageDir;
    /**
     * Non-null only when the caller found an existing record; setValue then shows its data instead
     * of the scanned values.
     */
    private ServicePersonBean.ListBean bean;


    //--------------基本信息
    private TextView nameET;
    private TextView idCardET;
    private TextView sexET;
    private TextView ageET;
    private EditText companyET;
    private EditText phoneET;
    private EditText checkCodeET;
    private TextView getCheckCodeTV;
    private EditText contentET;
    private TextView okTV;
    //--------------基本信息


    private String name;
    private String sex;
    /**
     * Computed in getData from the birth extra; stays 0 when that extra is absent.
     */
    private int age;
    private String birth;
    /**
     * Both start from the same id_card_no extra: idCard is passed through DataUtil.fileterID for
     * display, while idCardNo goes unchanged into the check-code and submit requests.
     */
    private String idCard;
    private String idCardNo;

    @Override
    protected void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra("bean")) {
            bean = (ServicePersonBean.ListBean) intent.getSerializableExtra("bean");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        if (intent.hasExtra("sex")) {
            sex = intent.getStringExtra("sex");
        }
        if (intent.hasExtra("age")) {
            birth = intent.getStringExtra("age");
            // Only the first four characters are read, as a year: a birth value starting with 1980
            // gives the current year minus 1980. A shorter or non-numeric value throws here.
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(birth.substring(0, 4));
        }
        if (intent.hasExtra("id_card_no")) {
            idCardNo = intent.getStringExtra("id_card_no");
            idCard = intent.getStringExtra("id_card_no");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_assess_person_building_detail;
    }

    @Override
    protected void initView() {
        portraitIV = findViewById(R.id.iv_portrait);
        addPicLL = (FrameLayout) findViewById(R.id.ll_add_pic);

        nameET = (TextView) findViewById(R.id.et_name);
        idCardET = (TextView) findViewById(R.id.et_idCard);
        sexET = (TextView) findViewById(R.id.et_sex);
        ageET = (TextView) findViewById(R.id.et_age);
        companyET = (EditText) findViewById(R.id.et_company);
        phoneET = (EditText) findViewById(R.id.et_phone);
        checkCodeET = (EditText) findViewById(R.id.et_check_code);
        getCheckCodeTV = (TextView) findViewById(R.id.tv_get_checkcode);
        contentET = (EditText) findViewById(R.id.et_content);

        okTV = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void initListener() {
        addPicLL.setOnClickListener(new ClickProxy(this));
        okTV.setOnClickListener(new ClickProxy(this));
        getCheckCodeTV.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("评估人员建档");

        if (bean != null) {
            addPicLL.setVisibility(View.GONE);
            portraitIV.setVisibility(View.VISIBLE);
            // The server's portrait path is appended to IMAGE_PATH_PREFIX_2, and the add-photo
            // button is hidden.
            Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPortrait()).into(portraitIV);

            nameET.setText(bean.getName());

            idCardET.setText(bean.getCard());

            sexET.setText(bean.getSex());

            ageET.setText(bean.getAges());

        } else {
            nameET.setText(name);

            sexET.setText(sex);
            // age is an int, so a missing birth extra shows "0".
            ageET.setText(age + "");

            String fileredId = DataUtil.fileterID(idCard);
            idCardET.setText(fileredId);
        }
    }


    //--------------获取验证码
    private boolean isCanGetCheckCode = true;

    /**
     * Empty and malformed numbers are rejected before the busy flag is checked. isCanGetCheckCode
     * blocks a second request while one is in flight; the handler resets it on both success and
     * failure, so the button works again after each reply.
     */
    private void getCheckCode() {//获取短信验证码
        final String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }

        if (!isCanGetCheckCode) {
            return;
        }

        isCanGetCheckCode = false;
        showLoadingDialog();

        // The blocking postForResult call runs off the main thread; replies return through the
        // handler, which shows the tips and dialogs on the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("card", idCardNo);
                String result = HttpTools.postForResult(HttpUrls.CHECKCODE_ASSESS_PERSON_JIANDANG_URL, params);
                LogHelper.e(GlobalData.TEST_TAG, "result:" + result);

                // An empty result or one without "iResult" shows a failure dialog, which also
                // dismisses the loading dialog and lets the code be requested again.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    // An iResult of "0" means the code was sent; any other value shows the
                    // server's strResult in a dialog.
                    if (jsonObject.has("iResult")) {
                        String iResult = JsonUtil.getStringFromJson(jsonObject, "iResult");
                        if ("0".equals(iResult)) {
                            handler.sendEmptyMessage(GET_CHECKCODE_SUCCESS);
                        } else {
                            String strResult = JsonUtil.getStringFromJson(jsonObject, "strResult");
                            Message message = Message.obtain();
                            message.what = GET_CHECKCODE_SUCCESS_BUT_FAIL;
                            message.obj = strResult;
                            handler.sendMessage(message);
                        }
                        return;
                    }
                }
                Message failMessage = Message.obtain();
                failMessage.what = GET_CHECKCODE_SUCCESS_BUT_FAIL;
                failMessage.obj = "获取验证码失败";
                handler.sendMessage(failMessage);
            }
        });
        t.start();
    }

    //--------------获取验证码


    private final int GET_CHECKCODE_SUCCESS = 1;//获取验证码成功了
    /**
     * Message codes shared by the check-code worker thread and the submit callback.
     */
    private final int GET_CHECKCODE_SUCCESS_BUT_FAIL = 2;//获取验证码成功了,但是返回失败
    private final int JIANDANG_SUCCESS = 3;//建档成功了

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CHECKCODE_SUCCESS:
                    dismissLoadingDialog();
                    isCanGetCheckCode = true;
                    Tips.instance.tipShort("获取验证码成功");
                    break;
                case GET_CHECKCODE_SUCCESS_BUT_FAIL:
                    dismissLoadingDialog();
                    isCanGetCheckCode = true;
                    DialogUtil.showTipDialog(AssessPersonBuildingDetailAct.this, (String) msg.obj, false, null);
                    break;
                case JIANDANG_SUCCESS:
                    Tips.instance.tipShort("建档成功");
                    // RESULT_OK makes AssessPersonBuildingAct reset to page 1 and reload its list.
                    setResult(RESULT_OK);
                    finish();
            }
        }
    };

    private String portraitBase64Str;

    /**
     * 建档
     */
    private void jiandang() {


        // Checks run in screen order and stop at the first gap: photo, company, phone, code, then
        // content.
        if (TextUtils.isEmpty(portraitBase64Str)) {
            Tips.instance.tipShort("请添加照片");
            return;
        }

        final String company = companyET.getText().toString();
        if (TextUtils.isEmpty(company)) {
            Tips.instance.tipShort("请输入工作单位");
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

        final String checkCode = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        final String content = contentET.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请输入工作内容");
            return;
        }


        // 性别转为接口代码, 不改动原值以便重复提交
        String sexCode;
        if ("男".equals(sex)) {
            sexCode = "1";
        } else {
            sexCode = "2";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // Text values are URL-encoded with an empty fallback. The phone is sent twice, as phone
        // and as tels, and the check code is sent as encode. The portrait is added as it is, since
        // onActivityResult already replaced "+" with %2B.
        params.put("name", Tools.urlEncode(name, ""));
        params.put("sex", Tools.urlEncode(sexCode, ""));
        params.put("age", age + "");
        params.put("company", Tools.urlEncode(company, ""));
        params.put("phone", Tools.urlEncode(phone, ""));
        params.put("content", Tools.urlEncode(content, ""));
        params.put("card", Tools.urlEncode(idCardNo, ""));
        params.put("tels", Tools.urlEncode(phone, ""));
        params.put("encode", Tools.urlEncode(checkCode, ""));
        params.put("portrait", portraitBase64Str);

        HttpTools.post(this, HttpUrls.ASSESS_PERSON_JIANDANG_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String extra, int pages) {
                // Any success callback counts as done; the body is not read.
                handler.sendEmptyMessage(JIANDANG_SUCCESS);
            }

            @Override
            public void onFailed(int code, String reason) {
                Tips.instance.tipShort("建档失败," + reason);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("建档失败,请检查您的网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Non-OK results, such as a cancelled camera or crop, leave the current photo as it was.
        if (PHOTO_ADD_TAKE_PIC == requestCode) {
            // 拍照保存的文件
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/" + imageDir);
            // 将File对象转换为Uri并启动裁剪
            photoZoom(Uri.fromFile(picture));
        } else if (PHOTO_RESULT == requestCode) {
            // 在data中返回 裁剪后的照片 有可能为null
            // 所以设置了文件保存路径
            // 直接调用MediaStore.EXTRA_OUTPUT参数
            Bitmap bitmap = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/"
                    + imageDir);
            // The crop's output file is the same temp.jpg it read from, because photoZoom builds
            // both the input and the output from imageDir.
            portraitBase64Str = BitmapUtil.getBitmapStrBase64(bitmap);
            // 对特殊字符进行处理
            portraitBase64Str = portraitBase64Str.replace("+", "%2B");
            portraitIV.setImageBitmap(bitmap);
            portraitIV.setVisibility(View.VISIBLE);
            addPicLL.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 系统拍照
     *
     * @param code 请求码
     */
    public void selectSystemTakePic(int code) {
        // A fixed name, so each new capture overwrites the last one.
        imageDir = "temp.jpg";
        // 当前拍照的文件对象
        File tmpCurrentCaptureFile = new File(FileUtil.sdPath + "/"
                + imageDir);

        if (!tmpCurrentCaptureFile.getParentFile().exists()) {
            tmpCurrentCaptureFile.getParentFile().mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= 24) {
            uriForFile = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, tmpCurrentCaptureFile);// 设置为外部可见
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   //临时读权限
        } else {
            uriForFile = Uri.fromFile(tmpCurrentCaptureFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        startActivityForResult(intent, code);
    }


    /**
     * 裁剪照片
     *
     * @param data 待裁剪的图片Uri
     */
    private void photoZoom(Uri data) {
        Intent photointent = new Intent("com.android.camera.action.CROP");
        // 设置文件保存路径这里放在根目录下
        File picture = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);

        if (!picture.getParentFile().exists()) {
            picture.getParentFile().mkdirs();
        }

        Uri out;

        // On API 24 and later, the incoming Uri is replaced by a content Uri for this same file,
        // while the output stays a file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            out = Uri.fromFile(picture);
            data = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, picture);// 设置为外部可见
            photointent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   //临时读权限
        } else {
            out = Uri.fromFile(picture);
        }

        photointent.setDataAndType(data, "image/*");// data是待裁剪的图片Uri
        photointent.putExtra("crop", "true");
        // The 300 by 400 output matches the 3:4 crop box set below.
        photointent.putExtra("outputX", 300);// 输出图片大小
        photointent.putExtra("outputY", 400);
        photointent.putExtra("return-data", false);
        photointent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        photointent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        photointent.putExtra("aspectX", 3); // 裁剪框比例
        photointent.putExtra("aspectY", 4);
        startActivityForResult(photointent, PHOTO_RESULT);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_pic:
                // The capture starts only with camera permission; otherwise only a tip is shown.
                if (!PermissionUtil.hasCameraPermission(this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
                break;
            case R.id.tv_get_checkcode:
                getCheckCode();
                break;
            case R.id.tv_ok:
                jiandang();
                break;
        }
    }
}
