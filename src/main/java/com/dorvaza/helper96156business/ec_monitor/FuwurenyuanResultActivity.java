/*
 * Collects a service worker's registration details and submits them. The launching intent prefills
 * name, sex, age and a masked ID number. A portrait is taken with the system camera, cropped to
 * 3:4 and kept as Base64. A verification code for the entered phone is requested on a background
 * thread. The submit handler checks each required field, posts the form, and on success returns
 * RESULT_OK and closes. Capture and crop share the file named by imageDir, and onActivityResult
 * chains capture into crop into preview using the two request codes.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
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
 * 服务人员建档下，用户信息结果填写界面
 */

public class FuwurenyuanResultActivity extends Activity {

    /**
     * Request code for the camera capture; its OK result starts the crop step.
     */
    private final int PHOTO_ADD_TAKE_PIC = 1;
    /**
     * Request code for the crop; its OK result is decoded into the preview and the Base64 portrait
     * string.
     */
    private final int PHOTO_RESULT = 2;

    private LinearLayout backLL;
    private TextView titleTV;
    private ImageView portraitsIV;
    private FrameLayout addPicLL;
    private TextView nameET;
    private TextView idCardET;
    private TextView sexET;
    private TextView ageET;
    private EditText companyET;
    private EditText phoneET;
    private EditText checkCodeET;
    private EditText contentET;
    private TextView getCheckCodeTV;

    private TextView okTV;

    /**
     * File name relative to a storage root, set to "temp.jpg" when a capture starts, so every
     * capture and crop overwrites the same file; null before the first capture.
     */
    private String imageDir;
    /**
     * Base64 of the cropped portrait with '+' escaped as "%2B"; jiandang refuses to submit while
     * this is empty.
     */
    private String portraitsBase64Str;

    private PersonInfoBean bean;

    private Dialog dialog;     //加载对话框

    /**
     * Full ID number from the intent; the view shows only a masked copy, so validation and both
     * requests use this field, and it stays null without the "id_card_no" extra.
     */
    private String idCardNo;
    /**
     * Raw "age" extra whose first four characters are read as a year; it is sent unchanged as
     * "age" on submit, without URL encoding.
     */
    private String birth;
    /**
     * Blocks overlapping code requests: cleared before the request starts and set back on every
     * outcome on the UI thread.
     */
    private boolean isCanGetCheckCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_fwry_result_act);

        initView();

        getData();

        // The loading dialog is used only by getCheckCode, which is reachable only from a click
        // after onCreate returns.
        dialog = LoadingDialogUtil.loadingDialog(this);
    }

    private void getData() {
        Intent it = getIntent();
        // Bean values are written first, so any of the separate extras below overwrite the same
        // views.
        if (it.hasExtra(GlobalData.PERSON_OBJ)) {
            bean = (PersonInfoBean) it.getSerializableExtra(GlobalData.PERSON_OBJ);
            setValue();//为控件设值
        }
        if (it.hasExtra("name")) {
            String name = it.getStringExtra("name");
            nameET.setText(name);
        }
        if (it.hasExtra("sex")) {
            String sex = it.getStringExtra("sex");
            sexET.setText(sex);
        }
        if (it.hasExtra("age")) {
            birth = it.getStringExtra("age");
            // Only the year difference is counted, so month and day are ignored; a value shorter
            // than four characters throws StringIndexOutOfBoundsException and a non-numeric prefix
            // throws NumberFormatException.
            int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(birth.substring(0, 4));
            ageET.setText("" + age);
        }
        if (it.hasExtra("id_card_no")) {
            idCardNo = it.getStringExtra("id_card_no");
            String temp = it.getStringExtra("id_card_no");
            // Keeps characters 0–7 and everything from index 14, replacing indices 8–13 with six
            // asterisks; an 18-character number shows 8 digits, the stars, then the last 4, and
            // one shorter than 14 characters throws.
            temp = temp.substring(0, 8) + "******" + temp.substring(14);
            idCardET.setText(temp);
        }
    }

    /**
     * 把数据反显在控件上
     */
    private void setValue() {
        // Fills the read-only views straight from the bean; the age is shown as the bean's string,
        // not computed.
        nameET.setText(bean.getName());    //姓名
        idCardET.setText(bean.getIdcard());    //证件号
        sexET.setText(bean.getSex());        //性别
        ageET.setText(bean.getAge());        //年龄，单位:岁
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务人员建档");

        portraitsIV = (ImageView) findViewById(R.id.iv_portraits);
        addPicLL = (FrameLayout) findViewById(R.id.ll_add_pic);
        nameET = (TextView) findViewById(R.id.et_name);
        idCardET = (TextView) findViewById(R.id.et_idCard);
        sexET = (TextView) findViewById(R.id.et_sex);
        ageET = (TextView) findViewById(R.id.et_age);
        companyET = (EditText) findViewById(R.id.et_company);
        phoneET = (EditText) findViewById(R.id.et_phone);
        checkCodeET = (EditText) findViewById(R.id.et_check_code);
        contentET = (EditText) findViewById(R.id.et_content);
        okTV = (TextView) findViewById(R.id.tv_ok);
        getCheckCodeTV = (TextView) findViewById(R.id.tv_get_checkcode);

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks the camera permission and shows a tip; no permission request is made
                // here.
                if (!PermissionUtil.hasCameraPermission(FuwurenyuanResultActivity.this)) {//没有相机权限
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
            }
        });

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jiandang();
            }
        });

        getCheckCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCheckCode();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // Validates the phone first, then the in-flight guard, so a bad number still gets a tip
        // while a request is running.
        final String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }
        // A tap while a request is in flight is ignored with no message.
        if (!isCanGetCheckCode) {
            return;
        }
        isCanGetCheckCode = false;
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("card", idCardNo);

                // Blocking post on the worker thread; every UI change after it goes back through
                // runOnUiThread.
                String result = HttpTools.postForResult(HttpUrls.CHECKCODE_RENYUAN_JIANDANG_URL, map);
                LogHelper.e(GlobalData.TEST_TAG, "result:" + result);

                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    // A response that is not JSON or has no "iResult", or an empty one, falls
                    // through to the closing block below, which only dismisses the dialog with no
                    // message.
                    if (jsonObject != null && jsonObject.has("iResult")) {
                        // "0" in iResult means the code was sent; any other value shows the
                        // server's strResult text in a tip dialog.
                        if ("0".equals(JsonUtil.getStringFromJson(jsonObject, "iResult"))) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    isCanGetCheckCode = true;
                                    Tips.instance.tipShort("获取验证码成功");
                                }
                            });
                        } else {
                            final String strResult = JsonUtil.getStringFromJson(jsonObject, "strResult");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    isCanGetCheckCode = true;
                                    DialogUtil.showTipDialog(FuwurenyuanResultActivity.this, strResult, false, null);
                                }
                            });
                        }
                        // Returning here keeps the fallback block below from dismissing the dialog
                        // a second time.
                        return;
                    }
                }
                // 无有效返回时关闭加载框并允许再次获取
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        isCanGetCheckCode = true;
                    }
                });
            }
        }).start();


    }

    /**
     * 建档
     */
    private void jiandang() {
        // Checks run in order and the first failure shows a tip and stops, so the photo is
        // demanded before any text field.
        if (TextUtils.isEmpty(portraitsBase64Str)) {
            Tips.instance.tipShort("请添加照片");
            return;
        }
        String name = nameET.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(idCardNo)) {
            Tips.instance.tipShort("请输入身份证号");
            return;
        }
        // The length check runs on the stored full number, not the masked text shown on screen.
        if (idCardNo.length() != 18) {
            Tips.instance.tipShort("请输入18位的身份证号");
            return;
        }
        String sex = sexET.getText().toString();
        if (TextUtils.isEmpty(sex)) {
            Tips.instance.tipShort("请输入性别");
            return;
        }
        String age = ageET.getText().toString();
        if (TextUtils.isEmpty(age)) {
            Tips.instance.tipShort("请输入年龄");
            return;
        }
        String company = companyET.getText().toString();
        if (TextUtils.isEmpty(company)) {
            Tips.instance.tipShort("请输入工作单位");
            return;
        }
        String phone = phoneET.getText().toString();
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
            Tips.instance.tipShort("请输入工作内容");
            return;
        }
        // Any sex text other than exactly "男" is sent as "2".
        String sexCode = "男".equals(sex) ? "1" : "2";
        HashMap<String, String> map = new HashMap<>();
        // Most values are URL-encoded here; birth and portrait are not, the portrait relying on
        // its earlier '+' escape, and the phone goes out under both "tels" and "phone".
        map.put("tel", Tools.urlEncode(ConstantUtil.tel, ""));
        map.put("card", Tools.urlEncode(idCardNo, ""));
        map.put("name", Tools.urlEncode(name, ""));
        map.put("sex", Tools.urlEncode(sexCode, ""));
        map.put("age", birth);
        map.put("company", Tools.urlEncode(company, ""));
        map.put("tels", Tools.urlEncode(phone, ""));
        map.put("phone", Tools.urlEncode(phone, ""));
        map.put("content", Tools.urlEncode(content, ""));
        map.put("encode", Tools.urlEncode(checkCode, ""));
        map.put("portrait", portraitsBase64Str);

        HttpTools.post(this, HttpUrls.FWRY_JIANDANG_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // The success tip and closing are posted to the UI thread; the failure callbacks
                // below show their tips directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tips.instance.tipShort("建档成功");
                        // RESULT_OK tells the caller the registration went through.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // The HTTP code is added to the message only when GlobalData.isShowHttpResultCode
                // is set.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("建档失败," + code + "-" + msg);
                } else {
                    Tips.instance.tipShort("建档失败," + msg);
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
        // A cancelled or failed capture or crop leaves the portrait state unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        Uri localUri = null;
        if (PHOTO_ADD_TAKE_PIC == requestCode) {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + imageDir);
            localUri = Uri.fromFile(file);
            // The captured file is sent straight on to cropping; nothing is shown until the crop
            // result arrives.
            photoZoom(localUri);
        } else if (PHOTO_RESULT == requestCode) {
            String str;
            // Reads the cropped image from the shared file, because the crop was asked to write to
            // a file rather than return data.
            Bitmap bmp = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/" + imageDir);
            str = BitmapUtil.getBitmapStrBase64(bmp);
            // In form encoding a literal '+' reads as a space, so it is pre-escaped; the other
            // Base64 characters are left as they are.
            portraitsBase64Str = str.replace("+", "%2B");
            portraitsIV.setImageBitmap(bmp);
            portraitsIV.setVisibility(View.VISIBLE);
            // Once a portrait is shown, the add button is hidden, so a new photo cannot be started
            // from this screen.
            addPicLL.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 系统拍照
     */
    public void selectSystemTakePic(int requestCode) {
        imageDir = "temp.jpg";
        File file = new File(FileUtil.sdPath + "/" + imageDir);
        // Creates the parent directory so the camera app can write the output file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //// 声明需要的临时权限
            fileUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    // 对目标应用临时授权该Uri所代表的文件
        } else {
            fileUri = Uri.fromFile(file);
        }
        // With EXTRA_OUTPUT the camera writes the full image to the file, and the returned data
        // intent is not used.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片经过大小的处理
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The crop input becomes a FileProvider URI while the output stays a file URI for the
            // same file, so the cropped image replaces the capture in place.
            outputUri = Uri.fromFile(file);

            //// 声明需要的临时权限
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    // 对目标应用临时授权该Uri所代表的文件

        } else {
            outputUri = Uri.fromFile(file);
        }

        // Asks for a 300×400 JPEG with a 3:4 frame; return-data false keeps the bitmap out of the
        // result intent.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true")
                // 裁剪后输出图片的尺寸大小
                .putExtra("outputX", 300).putExtra("outputY", 400)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                // 裁剪框的比例，3：4
                .putExtra(MediaStore.EXTRA_OUTPUT, outputUri).putExtra("aspectX",
                3).putExtra("aspectY", 4);
        // The result comes back to the PHOTO_RESULT branch of onActivityResult.
        startActivityForResult(intent, PHOTO_RESULT);
    }


}
