/*
 * Shows the feedback detail of one visit record. The record id comes in as an intent extra and is
 * posted to the visit-detail endpoint, and the JSON reply is copied into a VisitUnSolveBean. The
 * network callback never touches views. It sends message 1 (reply parsed) or 2 (reply empty) to a
 * Handler, which then either fills the time and content views from the bean or shows "无". onCreate
 * must read the extra before the request goes out, and must find the views before any reply can
 * reach the handler.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

import org.json.JSONObject;

public class XunFangQuestionFeedbackActivity extends Activity implements View.OnClickListener {

    private static final String VISIT_RECORD_ID = "visitRecordId";
    private LinearLayout backLL;
    private TextView titleTV;
    private String visitRecordId;
    private VisitUnSolveBean bean;
    private TextView timeTv;
    private TextView contentTV;

    /**
     * Launch helper. The extra key is the literal "VISIT_RECORD_ID", and getData reads that same
     * literal back, so the two must change together.
     */
    public static void startActivity(Context context, String visitRecordId) {
        Intent it = new Intent(context, XunFangQuestionFeedbackActivity.class);
        it.putExtra("VISIT_RECORD_ID", visitRecordId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xunfang_question_feedback);
        // The order matters: the id must be read before getVisitRecord sends it, and initView must
        // bind the views before a reply can make the handler write to them.
        getData();
        initView();
        getVisitRecord();
    }

    private void getData() {
        visitRecordId=getIntent().getStringExtra("VISIT_RECORD_ID");
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        contentTV = (TextView) findViewById(R.id.tv_content);
        backLL.setOnClickListener(this);
        titleTV.setText("反馈详情");
    }

    /**
     * 获得巡视记录
     */
    private void getVisitRecord() {
        HashMap<String, String> map = new HashMap<>();
        map.put("visitrecordId", visitRecordId);
        // The request body has a single key, "visitrecordId", holding the id taken from the
        // intent.
        HttpTools.post(this, HttpUrls.XUNSHI_DETAIL_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String resultNote, int resultStatus) {
                Log.e("monster", result);
                // A reply of two characters or fewer, such as "{}", counts as empty and takes the
                // message-2 path, which only writes "无" into the content view.
                if (!TextUtils.isEmpty(result) && result.length() > 2) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    bean = new VisitUnSolveBean();
                    // Each field is copied only when its key is present, so a missing key leaves
                    // the bean's default value. isSolve is stored but never shown on this screen.
                    if (jsonObject.has("updateDate")) {
                        bean.setUpdateDate(JsonUtil.getStringFromJson(jsonObject, "updateDate"));
                    }
                    if (jsonObject.has("questionContent")) {
                        bean.setQuestionContent(JsonUtil.getStringFromJson(jsonObject, "questionContent"));
                    }
                    if (jsonObject.has("isSolve")) {
                        bean.setIsSolve(JsonUtil.getStringFromJson(jsonObject, "isSolve"));
                    }
                    // View updates are handed to the handler instead of being done here, so
                    // setData always runs from handleMessage.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int error_code, String error_result) {
                // On failure a toast appears and no message is sent, so the time and content views
                // keep what the layout gave them.
                Tips.instance.tipShort("获取问题反馈失败," + error_result);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取问题反馈失败,请检查您的网络");
            }
        });
    }

    /**
     * The handler is created while the activity is being built, so it uses the main thread's
     * Looper. Any what other than 1 shows "无".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setData();
            } else {
                contentTV.setText("无");
            }
        }
    };

    /**
     * 设置UI展示
     */
    private void setData() {
        // bean is assigned before message 1 is sent, so it is set here. Empty or missing question
        // content falls back to "无".
        timeTv.setText(bean.getUpdateDate());
        if (!TextUtils.isEmpty(bean.getQuestionContent())) {
            contentTV.setText(bean.getQuestionContent());
        } else {
            contentTV.setText("无");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        }
    }
}
