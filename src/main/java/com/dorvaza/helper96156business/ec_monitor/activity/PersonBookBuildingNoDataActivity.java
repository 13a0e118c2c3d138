/*
 * Builds a service-person record: the screen shows identity data passed in the launching intent,
 * or an existing record's data, and collects company, phone, job content, an SMS check code and,
 * for new records, a cropped portrait. getData reads the intent extras before setValue fills the
 * views, so the fields it sets must be ready by then. Taking a portrait is a chain of calls:
 * onClick starts the camera, onActivityResult passes the shot to photoZoom for cropping, and the
 * second result stores the picture as a Base64 string. getCheckCode and bookBuilding each check
 * the form, then post it to the server, and a successful submit returns RESULT_OK to the caller.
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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 服务人员建档
 */
public class PersonBookBuildingNoDataActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout addPicLL;
    private ImageView portraitIV;
    private TextView nameET;
    private TextView sexET;
    private TextView ageET;
    private TextView idCardET;
    private EditText companyET;
    private EditText phoneET;
    private EditText contentET;
    private TextView getCheckCodeTV;
    private TextView okTV;
    private EditText checkCodeET;

    /**
     * Request codes for the two-step portrait flow, so PHOTO_RESULT is 2. onActivityResult tells
     * the camera shot (1) from the cropped image (2) by these values.
     */
    private final int PHOTO_ADD_TAKE_PIC = 1;
    private final int PHOTO_RESULT = PHOTO_ADD_TAKE_PIC + 1;
    private String name;
    private String sex;
    private String birth;
    private String idCard;
    private int age;
    private ServicePersonBean.ListBean bean;
    /**
     * Holds the relative name of the shared temp image. selectSystemTakePic sets it, and the crop
     * output and the final decode reuse it, so all three steps read and write one file.
     */
    private String imageDir;
    /**
     * Set only after a crop succeeds. When there is no bean, bookBuilding refuses to submit while
     * this is empty.
     */
    private String portraitsBase64Str;
    /**
     * The ID number in full, as sent to the server. idCard holds the same intent value but is used
     * only to build the masked text shown on screen.
     */
    String idCardNo;
    /**
     * Blocks a second check-code request while one is in flight. Every response path of
     * getCheckCode sets it back to true.
     */
    boolean isCanGetCheckCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the camera permission up front with request code 1. doRequestPermissionsResult
        // matches that code, and onClick checks the permission again before opening the camera.
        checkPermission();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_person_book_building_no_data;
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        // Each extra is optional, so a field stays null (or 0 for age) when its extra is missing.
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
            // Age is the current year minus the first four characters of the "age" extra, so the
            // extra must start with a four-digit year. For example, "19850312" gives the current
            // year minus 1985. The raw string stays in birth and is later sent as the "age"
            // parameter.
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(birth.substring(0, 4));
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
        nameET = ((TextView) findViewById(R.id.et_name));
        sexET = ((TextView) findViewById(R.id.et_sex));
        ageET = ((TextView) findViewById(R.id.et_age));
        idCardET = ((TextView) findViewById(R.id.et_idCard));
        companyET = ((EditText) findViewById(R.id.et_company));
        phoneET = ((EditText) findViewById(R.id.et_phone));
        contentET = (EditText) findViewById(R.id.et_content);
        checkCodeET = (EditText) findViewById(R.id.et_check_code);

        getCheckCodeTV = ((TextView) findViewById(R.id.tv_get_checkcode));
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


        setTiTle("服务人员建档");


        // With a bean, the screen shows an existing person: the portrait is loaded from the server
        // and the add-picture frame is hidden, so no new photo can be taken. The sex code "1"
        // shows 男 and "2" shows 女, and any other code leaves the field as it is.
        if (null != bean) {
            addPicLL.setVisibility(View.GONE);
            portraitIV.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getImageLoader(this).displayImage(HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPortrait(), portraitIV);
            nameET.setText(bean.getName());
            idCardET.setText(bean.getCard());
            if (bean.getSex().equals("1")) {
                sexET.setText("男");
            } else if (bean.getSex().equals("2")) {
                sexET.setText("女");
            }

            ageET.setText(bean.getAges());
            // The unmasked card number from the bean replaces any intent value, so submission uses
            // the record's own ID.
            idCardNo = bean.getCard();

            phoneET.setText(bean.getPhone());
        } else {
            nameET.setText(name);
            sexET.setText(sex);
            ageET.setText(age + "");
            // Keeps the first 8 and the characters from index 14 on, with six stars between them.
            // An 18-character ID "110101199001011234" shows as "11010119******1234". This needs
            // idCard to be non-null and at least 14 characters long.
            String idCardMasked = idCard.substring(0, 8) + "******" + idCard.substring(14);
            idCardET.setText(idCardMasked);
        }




    }


    private void checkPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(1, Manifest.permission.CAMERA);
        }

    }


    /**
     * Asks the server to send a check code to the entered phone, tied to idCardNo. The request
     * runs on a plain background thread, and every view and flag change goes back through
     * runOnUiThread.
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

        // Checked after input validation, so a bad phone number still shows its tip even while a
        // request is pending.
        if (!isCanGetCheckCode) {
            return;
        }

        isCanGetCheckCode = false;
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> param = new HashMap<>();
                param.put("phone", phone);
                param.put("card", idCardNo);


                String result = HttpTools.postForResult(HttpUrls.CHECKCODE_RENYUAN_JIANDANG_URL, param);

                LogHelper.e(GlobalData.TEST_TAG, "result:" + result);

                // An empty result, one that is not JSON, or a JSON without "iResult", dismisses the
                // loading dialog and resets isCanGetCheckCode, so the button can be used again.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if (jsonObject != null && jsonObject.has("iResult")) {

                        final String iResult = JsonUtil.getStringFromJson(jsonObject, "iResult");
                        // "0" in iResult means success. Any other value shows the server's
                        // strResult text in a dialog.
                        if ("0".equals(iResult)) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    isCanGetCheckCode = true;
                                    Tips.instance.tipShort("获取验证码成功");

                                }
                            });

                        } else {
                            final String strResult = JsonUtil.getStringFromJson(jsonObject, "strResult");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    isCanGetCheckCode = true;
                                    DialogUtil.showTipDialog(PersonBookBuildingNoDataActivity.this, strResult, false, null);

                                }
                            });
                        }
                        // Returns here so the generic reset below runs only when the response
                        // could not be parsed.
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        isCanGetCheckCode = true;
                    }
                });
            }
        }).start();

    }

    /**
     * 建档
     */
    private void bookBuilding() {

        // Photo, name, ID, sex and age are checked only for a new record. An existing bean already
        // carries them, and its portrait is not sent again.
        if (null == bean) {//添加图片信息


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

            // Only the length is checked here: 18 characters are required, with no check on the
            // digits.
            if (idCardNo.length() != 18) {
                Tips.instance.tipShort("请输入18位的身份证号");
                return;
            }


            // The shown sex text is mapped back to the server code: 男 to "1" and 女 to "2". Any
            // other text leaves curSex empty and stops the submit.
            String curSex = "";
            if (sexET.getText().toString().equals("男")) {
                curSex = "1";
            } else if (sexET.getText().toString().equals("女")) {
                curSex = "2";
            }
            if (TextUtils.isEmpty(curSex)) {
                Tips.instance.tipShort("请输入性别");
                return;
            }
            if (TextUtils.isEmpty(ageET.getText().toString())) {
                Tips.instance.tipShort("请输入年龄");
                return;
            }


        }

        // These checks apply to both new and existing records, in screen order, and stop at the
        // first empty or invalid field.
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
        // Sex sent to the server comes from the on-screen field, set from the bean or from the
        // intent's sex text; anything other than "男" maps to "2".
        String tempSex = "男".equals(sexET.getText().toString()) ? "1" : "2";

        // Text values are URL-encoded with Tools.urlEncode, but "age" (the raw birth string) and
        // "portrait" are not. The portrait was already escaped by hand when it was created. The
        // phone goes into both "tels" and "phone".
        HashMap<String, String> param = new HashMap<>();
        param.put("tel", Tools.urlEncode(ConstantUtil.tel, ""));
        param.put("card", Tools.urlEncode(idCardNo, ""));
        param.put("name", Tools.urlEncode(nameET.getText().toString(), ""));
        param.put("sex", Tools.urlEncode(tempSex, ""));
        param.put("age", birth);
        param.put("company", Tools.urlEncode(company, ""));
        param.put("tels", Tools.urlEncode(phone, ""));
        param.put("phone", Tools.urlEncode(phone, ""));
        param.put("content", Tools.urlEncode(content, ""));
        param.put("encode", Tools.urlEncode(checkCode, ""));
        if (null == bean) {//添加图片信息
            param.put("portrait", portraitsBase64Str);
        }


        // The server decides whether the check code is valid. The client checks only that it is
        // non-empty.
        HttpTools.post(this, HttpUrls.FWRY_JIANDANG_URL, param, true, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String data, String msg, int resultCode) {

                // Success shows a tip, returns RESULT_OK so the caller can refresh, and closes the
                // screen. Failures only show a tip and leave the form open for another try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Tips.instance.tipShort("建档成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The global flag decides whether the error code is shown next to the server
                // message.
                if (GlobalData.isShowHttpResultCode) {

                    Tips.instance.tipShort("建档失败," + errorCode + "-" + errorMsg);
                } else {
                    Tips.instance.tipShort("建档失败," + errorMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("建档失败,请检查您的网络");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or crop step exits here and changes nothing, so an earlier portrait
        // stays in place.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (PHOTO_ADD_TAKE_PIC == requestCode) {
            // Builds a file URI to the camera's output and passes it on to be cropped. photoZoom
            // turns it into a content URI on API 24 and above.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + imageDir);
            Uri uri = Uri.fromFile(file);
            photoZoom(uri);

        } else if (PHOTO_RESULT == requestCode) {
            // Reads the cropped image back from the file the crop step wrote. The crop was asked
            // not to return data, so the result Intent carries no bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/" + imageDir);
            // The portrait goes into the form without Tools.urlEncode. Only "+" is escaped to %2B,
            // because a bare "+" in URL-encoded form data decodes as a space.
            portraitsBase64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
            portraitIV.setImageBitmap(bitmap);
            portraitIV.setVisibility(View.VISIBLE);
            addPicLL.setVisibility(View.GONE);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 拍照
     *
     * @param requestCode 请求码
     */
    public void selectSystemTakePic(int requestCode) {
        // Each capture overwrites the same "temp.jpg", so only the latest photo is kept.
        imageDir = "temp.jpg";
        File tmpFile = new File(FileUtil.sdPath + "/" + imageDir);
        if (!tmpFile.getParentFile().exists()) {
            tmpFile.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, tmpFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(tmpFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);

    }

    /**
     * Starts the system crop activity on the captured image and writes the result over the same
     * temp file. PHOTO_RESULT sends control back to onActivityResult.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);// output="/sdcard/temp.jpg"
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri;
        Uri inaddUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            inaddUri = Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = imageUri;
        } else {
            imageUri = Uri.fromFile(file);
            inaddUri = imageUri;
        }

        // A 3:4 crop ratio matches the 300×400 output size, so the portrait is not stretched.
        intent.setDataAndType(uri, "image/*")//  设置 原始 图片 的 路径
                .putExtra("crop", "true")// crop=true 有这句才能出来最后的截取框
                .putExtra("outputX", 300)// 输出图片大小
                .putExtra("outputY", 400)
                .putExtra("return-data", false)// 将数据 不 保 留在 Bitmap中返回
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, inaddUri)
                .putExtra("aspectX", 3)// 裁剪比例
                .putExtra("aspectY", 4);// 裁剪比例


        startActivityForResult(intent, PHOTO_RESULT);
    }


    @Override
    public void doRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked, because request code 1 asks for the single camera
            // permission. A denial shows a tip, and the camera button will keep refusing until the
            // permission is granted.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Dispatches the three clickable views that initListener registers.
        switch (v.getId()) {
            case R.id.ll_add_pic://添加图片
                // The permission is checked again on each tap, because the first request may have
                // been denied or the permission revoked later.
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }

                selectSystemTakePic(PHOTO_ADD_TAKE_PIC);

                break;
            case R.id.tv_get_checkcode://获取验证码

                getCheckCode();

                break;
            case R.id.tv_ok://确定
                bookBuilding();
                break;
        }
    }

}
