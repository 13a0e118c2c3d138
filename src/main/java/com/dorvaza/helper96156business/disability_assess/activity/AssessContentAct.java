/*
 * Screen that lists the answers of one assessment record. getData reads the record id from the
 * "id" extra, setValue sets the title and posts the id as visitrecordId, and the reply is shown as
 * one text line per question. Callbacks may run off the main thread, so the adapter is set with
 * runOnUiThread and failures go through showShortToast.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityAnswerBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评估内容：一次评估（传入的 "id"）中各问题选定的答案
 */
public class AssessContentAct extends BaseActivity {
    private ListView contentLv;
    private String recordId;

    @Override
    protected void getData() {
        recordId = getIntent().getStringExtra("id");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_assess_content;
    }

    @Override
    protected void initView() {
        contentLv = findViewById(R.id.lv_content);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void setValue() {
        setTiTle("评估内容");
        getAssessContent();
    }

    private void getAssessContent() {
        HashMap<String, String> map = new HashMap<>();
        // If the launching intent carried no "id" extra, recordId is null and that null is what
        // goes into the map.
        map.put("visitrecordId", recordId);
        HttpTools.post(this, HttpUrls.GET_ASSESS_CONTENT_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String resStr, int totalPage) {
                // An empty reply leaves the list empty and shows no message.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                // The reply must be a JSON array of answers, and each answer becomes one line; for
                // example, problem name A and answer name B give "A：B" with a full-width colon.
                List<DisabilityAnswerBean> answers = new Gson().fromJson(response, new TypeToken<List<DisabilityAnswerBean>>() {
                }.getType());
                List<String> lines = new ArrayList<>();
                for (DisabilityAnswerBean answer : answers) {
                    lines.add(answer.getProblemName() + "：" + answer.getAnswerName());
                }
                runOnUiThread(() -> contentLv.setAdapter(new ArrayAdapter<>(AssessContentAct.this,
                        android.R.layout.simple_list_item_1, lines)));
            }

            @Override
            public void onFailed(int resultCode, String resStr) {
                showShortToast("获取评估内容失败," + resStr);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取评估内容失败,请检查网络");
            }
        });
    }
}
