/*
 * Fetches the result of one assessment by record id and shows it as four values plus a summary
 * grade. onCreate sends the request, the raw response is kept in result, and the Handler splits it
 * on the main thread. The text is read as comma-separated segments, each "label：value" with a
 * full-width colon. The first four values go to tv1 to tv4, the fifth fills a formatted tip, and
 * tip2 is shown when the fifth segment contains 中度 or 重度.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;

import java.util.HashMap;

public class AssessResultAct extends BaseActivity {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tip1Tv;
    private TextView tip2Tv;

    private String recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAssessResult();
    }

    @Override
    protected void getData() {
        // The record id comes from AssessRecordDetailAct under "id".
        recordId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tip1Tv = findViewById(R.id.tv_tip1);
        tip2Tv = findViewById(R.id.tv_tip2);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("评估结果");
    }

    /*
     * 获取评估结果
     * */
    private void getAssessResult() {
        HashMap<String, String> map = new HashMap<>();
        // The record id is the only parameter of the request.
        map.put("visitrecordId", recordId);
        HttpTools.post(this, HttpUrls.GET_ASSESS_RESULT_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String resStr, int totalPage) {
                // Stored unparsed exactly as received, and all splitting happens in the Handler.
                result = response;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int resultCode, String resStr) {
                showShortToast("获取评估结果失败," + resStr);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取评估结果失败,请检查网络");
            }
        });
    }

    private String result;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Example: "a：1,b：2,c：3,d：4,e：中度" gives data[0].split("：")[1] = "1" for tv1, and
                // so on up to "4" for tv4. The fifth value "中度" fills the tip, and because it
                // contains 中度, tip2 becomes visible.
                String[] data = result.split(",");
                tv1.setText(data[0].split("：")[1]);
                tv2.setText(data[1].split("：")[1]);
                tv3.setText(data[2].split("：")[1]);
                tv4.setText(data[3].split("：")[1]);
                // The fifth value is inserted into the assess_result_tip1 string resource through
                // String.format.
                tip1Tv.setText(String.format(getString(R.string.assess_result_tip1), data[4].split("：")[1]));
                // tip2 is only ever made visible here, never hidden again, so its starting state
                // comes from the layout.
                if (data[4].contains("中度") || data[4].contains("重度")) {
                    tip2Tv.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_assess_result;
    }
}
