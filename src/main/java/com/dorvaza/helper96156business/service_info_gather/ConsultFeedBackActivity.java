/*
 * Lets the user submit a consultation question together with a phone number, which is prefilled
 * from ConstantUtil.tel. commit trims and checks both inputs, then posts them as a form map
 * through OkHttpUtil. The callback parses the reply with Gson into a BaseBean and passes its
 * message to the handler. The handler shows the message in every case and closes the screen only
 * when result is "1".
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseBean;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.ResultCallback;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.OkHttpUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

public class ConsultFeedBackActivity extends Activity {

    private ImageView backIv;
    private EditText contentEt,phoneEt;
    private Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_consult_feedback);

        initView();
    }

    private void initView() {
        backIv = findViewById(R.id.iv_back);
        contentEt = findViewById(R.id.et_content);
        phoneEt = findViewById(R.id.et_phone);
        commitBtn = findViewById(R.id.btn_commit);

        backIv.setOnClickListener(v -> finish());

        commitBtn.setOnClickListener(v -> commit());

        // The prefill can be edited; commit reads whatever the field holds at submit time.
        phoneEt.setText(ConstantUtil.tel);
    }

    private void commit() {
        String phone = phoneEt.getText().toString().trim();
        String content = contentEt.getText().toString().trim();

        // Phone is checked before content, so when both are empty only the phone prompt appears
        // and nothing is sent.
        if(TextUtils.isEmpty(phone)){
            Tips.instance.tipShort("请输入手机号");
            return;
        }

        if(TextUtils.isEmpty(content)){
            Tips.instance.tipShort("请输入要咨询的问题");
            return;
        }

        // The two form fields are sent under the keys exactly as written here.
        HashMap<String,String> map = new HashMap<>();
        map.put("createBy ",phone);
        map.put("consultationContent",content);

        OkHttpUtil.getInstance().post(HttpUrls.CONSULT_FEEDBACK_URL, map, new ResultCallback() {

            @Override
            public void onResponse(String response) {
                BaseBean bean = new Gson().fromJson(response,BaseBean.class);
                // Result is compared as the string "1"; any other value is treated as failure and
                // keeps the form open.
                if(bean.getResult().equals("1")){
                    // The outcome goes through handler so that the toast and finish run on the
                    // thread that created the handler.
                    Message msg = Message.obtain();
                    msg.what=1;
                    msg.obj=bean.getMsg();
                    handler.sendMessage(msg);
                }else {
                    Message msg = Message.obtain();
                    msg.what=2;
                    msg.obj=bean.getMsg();
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Initialised with the activity instance on the main thread, so handleMessage runs there; code
     * 1 is success and code 2 is failure.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Tips.instance.tipShort(msg.obj.toString());
                    // Closing only on success leaves the user's input in place after a failure so
                    // it can be resubmitted.
                    finish();
                    break;
                case 2:
                    Tips.instance.tipShort(msg.obj.toString());
                    break;
                }
            }
    };
}
