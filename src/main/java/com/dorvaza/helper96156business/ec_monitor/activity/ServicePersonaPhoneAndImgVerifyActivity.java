/*
 * Collects a verification code and a portrait photo for a service person, uploads the photo, and
 * submits both to update the person's record. It then returns the uploaded path and the phone to
 * the calling screen. Intent extras read in getData supply the phone, id and card used in the
 * requests. The portrait path runs from selectPhoto through onActivityResult to uploadImagesList,
 * which stores the server path in picUrl; next will not submit until both picUrl and a code are
 * present. Tapping the code button starts a 60-second countdown thread that posts ticks to the
 * handler, while isCanGetCheckCode gates the code request itself.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.GlideEngine;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.HttpPostUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.LogUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ServicePersonaPhoneAndImgVerifyActivity extends BaseActivity {

    private TextView getCodeTv;
    private EditText phoneTv;
    private TextView nextTv;
    private EditText codeEt;
    private ImageView iv_portrait;
    private String phone;
    private String id;
    private String nurseUrl;
    private String name;
    private String url;
    private String card;
    /**
     * Server path of the uploaded portrait. It is set only by a successful upload and reset to
     * null when an upload fails; next treats null or empty as no portrait.
     */
    private String picUrl;
    /**
     * Read and written from the UI thread, the request thread and the countdown thread. It is
     * false while a code request is outstanding, and set back to true when the server replies or
     * the countdown ends.
     */
    private boolean isCanGetCheckCode = true;
    /**
     * Request code linking the gallery launch in selectPhoto to the matching branch in
     * onActivityResult.
     */
    private static final int TAKE_PICTURE_REAL=10000;

    @Override
    protected int getContentView() {
        return R.layout.act_service_person_phone_img_verify;
    }

    @Override
    protected void getData() {
        // Any missing extra leaves its field null. Because id is later concatenated with an empty
        // string, a missing id is sent as the text null.
        phone=getIntent().getStringExtra("phone");
        id=getIntent().getStringExtra("id");
        card=getIntent().getStringExtra("card");
        nurseUrl=getIntent().getStringExtra("nurseUrl");
        name=getIntent().getStringExtra("name");
        url=getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        phoneTv = (EditText) findViewById(R.id.tv_phone);
        codeEt = (EditText) findViewById(R.id.et_code);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        nextTv = (TextView) findViewById(R.id.tv_next);
        iv_portrait = (ImageView) findViewById(R.id.iv_portrait);

        // Must run after the views are found, because it subscribes to text changes of the phone
        // and code fields.
        controlInput();
    }

    @Override
    protected void initListener() {
        getCodeTv.setOnClickListener(v -> {
            // The button is disabled at once, before the countdown's first tick arrives, so a
            // quick second tap does not reach getCheckCode.
            getCodeTv.setClickable(false);
            getCheckCode();
        });

        iv_portrait.setOnClickListener(v -> selectPhoto());

        nextTv.setOnClickListener(v -> next());
    }

    //选择照片
    private void selectPhoto(){
        // All three permissions must be granted. If any is denied, the gallery stays closed and a
        // toast asks the user to set permissions.
        List<String> permissionList=new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionX.init(this)
                .permissions(permissionList)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if(allGranted){
                            // Opens the gallery for a single image with compression on at quality
                            // 30, a minimum compress size of 100 and no cropping. The pick comes
                            // back to onActivityResult under TAKE_PICTURE_REAL.
                            PictureSelector.create(ServicePersonaPhoneAndImgVerifyActivity.this).openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .minimumCompressSize(100)
                                    .isCompress(true)
                                    .compressQuality(30)
                                    .isEnableCrop(false)
                                    .maxSelectNum(1)
                                    .isAndroidQTransform(false)
                                    .forResult(TAKE_PICTURE_REAL);
                        }else{
                            ToastUtils.s(ServicePersonaPhoneAndImgVerifyActivity.this,"请设置权限");
                        }
                    }
                });
    }

    @Override
    protected void setValue() {
        setTiTle("验证手机号");
        // The field is editable, but the requests use the phone from the intent, not any text
        // typed here.
        phoneTv.setText(phone);
    }

    private void getCheckCode() {
        // The countdown starts before the gate is checked, so it runs on every call whether or not
        // a request follows.
        timeListener();
        if (!isCanGetCheckCode) {
            return;
        }
        isCanGetCheckCode = false;
        // The request blocks, so it runs on a new thread. Its results reach the UI through
        // runOnUiThread before any toast or dialog is shown.
        new Thread(() -> {
            HashMap<String, String> keyValue = new HashMap<>();
            keyValue.put("phone", phone);
            String result = HttpTools.postForResult(HttpUrls.SERVICE_PERSON_PHONE_VERIFY_GET_CODE_URL, keyValue);
            LogHelper.e(GlobalData.TEST_TAG, "result:" + result);
            // An empty result, or a reply without iResult, leaves the gate false until the
            // countdown thread reopens it after 60 seconds.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                if (jsonObject.has("iResult")) {
                    // An iResult of "0" means the code was sent; any other value shows the reply's
                    // strResult in a dialog. Either way the gate reopens, but the button stays
                    // unclickable until the countdown sends its final message.
                    if ("0".equals(JsonUtil.getStringFromJson(jsonObject, "iResult"))) {
                        runOnUiThread(() -> {
                            isCanGetCheckCode = true;
                            Tips.instance.tipShort("获取验证码成功");
                        });
                    } else {
                        runOnUiThread(() -> {
                            isCanGetCheckCode = true;
                            DialogUtil.showTipDialog(this, JsonUtil.getStringFromJson(jsonObject, "strResult"), false, null);
                        });
                    }
                }
            }
        }).start();
    }

    private void controlInput() {
        // combineLatest emits only once both fields have emitted. RxTextView.textChanges emits the
        // current text on subscribe, so the next button gets its state right away.
        Observable.combineLatest(
                RxTextView.textChanges(phoneTv),
                RxTextView.textChanges(codeEt),
                (CharSequence phone, CharSequence code) ->
                {
                    boolean isEnable;
                    // Enabled only when both fields are non-empty. Spaces alone count as input
                    // here, which is why next trims the code and checks it again.
                    isEnable = (phone.length() > 0) && (code.length() > 0);
                    return isEnable;
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A disabled button is both unclickable and dimmed to 48 percent opacity.
                        if (aBoolean) {
                            nextTv.setAlpha(1.0f);
                            nextTv.setClickable(true);
                        } else {
                            nextTv.setAlpha(0.48f);
                            nextTv.setClickable(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void next() {
        // Checks run in order, code first and then portrait, so a missing code is reported before
        // a missing photo.
        if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(picUrl)) {
            Tips.instance.tipShort("请上传头像");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        // Drops the first character of the stored path, so "/x.jpg" is sent as "x.jpg". The same
        // trimmed value is returned to the caller on success.
        params.put("portrait", picUrl.substring(1));
        params.put("phone", phone);
        params.put("code", codeEt.getText().toString().trim());
        params.put("card", card);

        HttpTools.post(this, HttpUrls.SERVICE_PERSON_UPDATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String arg1, String arg2, int arg3) {
                // Shows the server message and returns RESULT_OK carrying the trimmed portrait
                // path and the phone. The intent only carries the result here; no activity is
                // started.
                runOnUiThread(() -> {
                    Tips.instance.tipShort(arg2);

                    Intent intent=new Intent(ServicePersonaPhoneAndImgVerifyActivity.this,CertificateUploadActivity.class);
                    intent.putExtra("portrait",picUrl.substring(1));
                    intent.putExtra("phone",phone);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                });
            }

            @Override
            public void onFailed(int arg1, String arg2) {
                // A server-side failure shows the returned message in a dialog and leaves the
                // screen open for another try.
                DialogUtil.showTipDialog(ServicePersonaPhoneAndImgVerifyActivity.this, arg2, false, null);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("验证手机号失败,请检查您的网络");
            }
        });
    }

    /**
     * Counts down from 60 to 1, sending one message 1 per second with the seconds left in arg1. It
     * then reopens the gate and sends message 2. An interrupted sleep is only printed, and the
     * loop carries on.
     */
    public void timeListener() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 60; i != 0; i--) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = i;
                    handler.sendMessage(message);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                isCanGetCheckCode = true;
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    /**
     * Created on the UI thread, so handleMessage runs there and may change views. Message 1 shows
     * the seconds left and keeps the button disabled; message 2 re-enables it with the default
     * label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getCodeTv.setClickable(false);
                    int i = msg.arg1;
                    getCodeTv.setText(i + "s");
                    break;
                case 2:
                    getCodeTv.setClickable(true);
                    getCodeTv.setText(getResources().getString(R.string.register_click_get));
                    break;
            }
        }
    };

    //获取选择专辑的回调值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery request from selectPhoto when it returns RESULT_OK; a cancelled
        // pick changes nothing.
        if (TAKE_PICTURE_REAL == requestCode && resultCode == Activity.RESULT_OK) {   // 选择照片返回
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> localPath = new ArrayList<>();
            for (LocalMedia media : selectList) {
                // Uses the compressed file path, since compression was turned on when the gallery
                // was opened.
                localPath.add(media.getCompressPath());   // 上传本地地址
            }

            // Shows the first pick as a local preview before the upload; with maxSelectNum(1)
            // there is one entry. The preview stays even if the upload then fails, though picUrl
            // is cleared in that case.
            Glide.with(ServicePersonaPhoneAndImgVerifyActivity.this).load(new File(localPath.get(0))).into(iv_portrait);
            //上传图片
            uploadImagesList(localPath);
        }


    }

    /**
     * 上传文件
     *
     * @param mList 图片集合
     */
    private void uploadImagesList(List<String> mList) {
        // An empty list returns before the loading popup is created.
        if (mList.size() <= 0) {
            return;
        }
        // Neither the Back key nor a tap outside can close this loading popup, so it blocks input
        // until an upload callback dismisses it.
        BasePopupView mpop=new XPopup.Builder(this)
                .dismissOnBackPressed(false) //是否按返回键关闭
                .dismissOnTouchOutside(false) //是否触摸外面关闭
                .asLoading("图片上传中");
        mpop.show();
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL, mList, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On an upload error the dialog closes, the error is logged and shown, and picUrl
                // is cleared so a portrait must be uploaded again.
                mpop.dismiss();
                LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
                runOnUiThread(() -> {
                    picUrl = null;
                    Tips.instance.tipShort("图片上传失败");
                });
            }

            @Override
            public void onResponse(String response, int id) {
                mpop.dismiss();
                // An empty response only dismisses the popup and leaves picUrl at its previous
                // value.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject returnInfo = JsonUtil.transStringToJsonobject(response);
                    String result = JsonUtil.getStringFromJson(returnInfo, "result"); // 1 表示成功
                    String msg = JsonUtil.getStringFromJson(returnInfo, "msg");
                    String data = JsonUtil.getStringFromJson(returnInfo, "data");

                    // A result of "1" means success, and data, the uploaded path, is stored
                    // unchanged in picUrl. Any other result clears picUrl and shows the server
                    // msg, or a default text when msg is empty.
                    if ("1".equals(result)) {
                        runOnUiThread(() -> {
                            picUrl=data;
                            List<String> urlList = new ArrayList<>();
                            String[] split = data.split("\\|");
                            for (String aSplit : split) {
                                if (!StringUtil.isNullOrEmpty(aSplit)) {
                                    urlList.add(aSplit);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            picUrl = null;
                            Tips.instance.tipShort(StringUtil.isNullOrEmpty(msg) ? "图片上传失败" : msg);
                        });
                    }
                }
            }
        });

    }

}
