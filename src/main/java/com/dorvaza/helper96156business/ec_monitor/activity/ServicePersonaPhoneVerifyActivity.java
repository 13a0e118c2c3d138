/*
 * Verifies a service person's phone number with a verification code and then moves on to the
 * certificate upload screen. The phone and the forwarded extras come from the starting intent, and
 * the phone is shown read-only. A code request runs as a blocking call on a worker thread, gated
 * by isCanGetCheckCode, while a separate countdown thread posts ticks to the handler to lock the
 * button for 60 seconds. next submits the phone and code and, on success, starts
 * CertificateUploadActivity with id, nurseUrl, name and url, then finishes.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

import org.json.JSONObject;

public class ServicePersonaPhoneVerifyActivity extends BaseActivity {

    private TextView getCodeTv;
    private TextView phoneTv;
    private TextView nextTv;
    private EditText codeEt;
    private String phone;
    private String id;
    private String nurseUrl;
    private String name;
    private String url;
    /**
     * False while a code request is outstanding. It is set back to true by the reply handler or by
     * the countdown thread when it ends.
     */
    private boolean isCanGetCheckCode = true;

    @Override
    protected int getContentView() {
        return R.layout.act_service_person_phone_verify;
    }

    @Override
    protected void getData() {
        // These extras are passed on unchanged to CertificateUploadActivity after a successful
        // verification; any that are absent are forwarded as null.
        phone=getIntent().getStringExtra("phone");
        id=getIntent().getStringExtra("id");
        nurseUrl=getIntent().getStringExtra("nurseUrl");
        name=getIntent().getStringExtra("name");
        url=getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        codeEt = (EditText) findViewById(R.id.et_code);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        nextTv = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initListener() {
        // The button is disabled at once so a second tap cannot start another request before the
        // first countdown tick arrives.
        getCodeTv.setOnClickListener(v -> {
            getCodeTv.setClickable(false);
            getCheckCode();
        });

        nextTv.setOnClickListener(v -> next());
    }

    @Override
    protected void setValue() {
        setTiTle("验证手机号");
        phoneTv.setText(phone);
    }

    private void getCheckCode() {
        // The countdown starts before the gate check, so each call starts a new countdown thread
        // even when no request is sent.
        timeListener();
        if (!isCanGetCheckCode) {
            return;
        }
        isCanGetCheckCode = false;
        // The blocking request runs off the UI thread. An empty result or a missing iResult leaves
        // the gate closed until the countdown ends.
        new Thread(() -> {
            HashMap<String, String> keyValue = new HashMap<>();
            keyValue.put("phone", phone);
            String result = HttpTools.postForResult(HttpUrls.SERVICE_PERSON_PHONE_VERIFY_GET_CODE_URL, keyValue);
            LogHelper.e(GlobalData.TEST_TAG, "result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                if (jsonObject.has("iResult")) {
                    // An iResult of "0" means the code was sent; otherwise the reply's strResult
                    // is shown in a dialog. Both branches reopen the gate on the UI thread.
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

    private void next() {
        // Only the code is checked here, because the phone comes from the intent and cannot be
        // edited.
        if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", codeEt.getText().toString().trim());

        HttpTools.post(this, HttpUrls.SERVICE_PERSON_PHONE_VERIFY_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String arg1, String arg2, int arg3) {
                // Shows the server message, opens the certificate upload screen with the forwarded
                // extras, and finishes this screen so Back skips it.
                runOnUiThread(() -> {
                    Tips.instance.tipShort(arg2);
                            Intent intent = new Intent(ServicePersonaPhoneVerifyActivity.this, CertificateUploadActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("nurseUrl", nurseUrl);
                            intent.putExtra("name", name);
                            intent.putExtra("url", url);
                            startActivity(intent);
                            finish();
                });
            }

            @Override
            public void onFailed(int arg1, String arg2) {
                // A failure reported by the server keeps this screen open and shows the returned
                // message.
                DialogUtil.showTipDialog(ServicePersonaPhoneVerifyActivity.this, arg2, false, null);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("验证手机号失败,请检查您的网络");
            }
        });
    }

    /**
     * Sends message 1 once a second with the seconds left, counting from 60 down to 1, then
     * reopens the gate and sends message 2.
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
     * Runs on the UI thread. Message 1 shows the seconds left and keeps the button disabled;
     * message 2 restores the clickable default label.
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
}
