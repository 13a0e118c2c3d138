/*
 * Steps through the unresolved issues from earlier patrol visits for one person, one issue at a
 * time, and records whether each one is now solved. onCreate reads the person's idcard and id from
 * the intent, binds the views, then posts the idcard to fetch the issue list. The response fills
 * lists and signals the handler, which shows the count in the title and displays the issue at
 * index. Each commit posts the shown problemId with the yes/no answer, then either moves index to
 * the next issue or, after the last issue, opens XunFangServiceOneActivity with the same idcard
 * and id and closes this screen.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 巡视探访：探访未解决的问题
 */

public class VisitTanFangActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout backLL;
    private TextView titleTV;
    private TextView timeTv;
    private TextView contentTv;
    private RadioGroup rg;
    private TextView commitTv;

    /**
     * Position in lists of the issue on screen. It starts at 0 and is advanced only by a
     * successful commit.
     */
    private int index = 0;
    /**
     * Both values come from the PersonInfoBean extra. idCard is the query key for the issue list,
     * and both are forwarded to XunFangServiceOneActivity.
     */
    private String idCard;
    private String id;

    /**
     * Filled once by getUnSolveProblem's response. setData and commit index into it with index.
     */
    private ArrayList<VisitUnSolveBean> lists = new ArrayList<>();
    /**
     * Holds "是" or "否" from the radio group. It is not cleared when the next issue is shown, so a
     * later commit without touching the group sends the previous answer.
     */
    private String isSolve;

    /**
     * Id of the issue currently displayed. setData sets it and commit sends it.
     */
    private String problemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xunshitanfang);
        // initData must run before getUnSolveProblem because the request reads idCard. initView
        // must run before the handler receives a message, because setData writes to the views.
        initData();
        initView();
        getUnSolveProblem(true);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without the PERSON_OBJ extra, idCard and id stay null and are still used by the request
        // and the forward.
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            PersonInfoBean persionBean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            idCard = persionBean.getIdcard();
            id = persionBean.getId();
        }
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        contentTv = (TextView) findViewById(R.id.tv_content);
        rg = (RadioGroup) findViewById(R.id.rg);
        commitTv = (TextView) findViewById(R.id.tv_commit);
        backLL.setOnClickListener(this);
        commitTv.setOnClickListener(this);

        rg.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id instead of using checkedId. Any id other than the
        // two buttons leaves isSolve unchanged.
        int rId = group.getCheckedRadioButtonId();
        switch (rId) {
            case R.id.rb_yes:
                isSolve = "是";
                break;
            case R.id.rb_no:
                isSolve = "否";
                break;
        }
    }

    /**
     * isShowDialog is passed straight to HttpTools. onCreate passes true.
     */
    private void getUnSolveProblem(boolean isShowDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("visitrecordCard", idCard);
        HttpTools.post(this, HttpUrls.XUNSHI_UNSOLVE_URL, params, isShowDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int state) {
                // The length check treats a two-character body such as "[]" as empty. That case
                // takes message 2, which skips this screen and goes straight to
                // XunFangServiceOneActivity.
                if (!TextUtils.isEmpty(data) && data.length() > 2) {
                    JSONArray jsonArray = JsonUtil.transStringToJsonArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                        VisitUnSolveBean bean = new VisitUnSolveBean();
                        // Each key is copied only when present, so a missing key leaves that
                        // setter uncalled on the fresh bean.
                        if (jsonObject.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(jsonObject, "id"));
                        }
                        if (jsonObject.has("createDate")) {
                            bean.setCreateDate(JsonUtil.getStringFromJson(jsonObject, "createDate"));
                        }
                        if (jsonObject.has("updateDate")) {
                            bean.setUpdateDate(JsonUtil.getStringFromJson(jsonObject, "updateDate"));
                        }
                        if (jsonObject.has("visitrecordId")) {
                            bean.setVisitrecordId(JsonUtil.getStringFromJson(jsonObject, "visitrecordId"));
                        }
                        if (jsonObject.has("expressionAbility")) {
                            bean.setExpressionAbility(JsonUtil.getIntFromJson(jsonObject, "expressionAbility"));
                        }

                        if (jsonObject.has("actionAbility")) {
                            bean.setActionAbility(JsonUtil.getIntFromJson(jsonObject, "actionAbility"));
                        }

                        if (jsonObject.has("diseaseConditions")) {
                            bean.setDiseaseConditions(JsonUtil.getIntFromJson(jsonObject, "diseaseConditions"));
                        }

                        if (jsonObject.has("emotionalState")) {
                            bean.setEmotionalState(JsonUtil.getIntFromJson(jsonObject, "emotionalState"));
                        }

                        if (jsonObject.has("stateOfMind")) {
                            bean.setStateOfMind(JsonUtil.getIntFromJson(jsonObject, "stateOfMind"));
                        }

                        if (jsonObject.has("stressStatus")) {
                            bean.setStressStatus(JsonUtil.getIntFromJson(jsonObject, "stressStatus"));
                        }

                        if (jsonObject.has("gasSafety")) {
                            bean.setGasSafety(JsonUtil.getIntFromJson(jsonObject, "gasSafety"));
                        }

                        if (jsonObject.has("plumbingSafety")) {
                            bean.setPlumbingSafety(JsonUtil.getIntFromJson(jsonObject, "plumbingSafety"));
                        }
                        if (jsonObject.has("electricalSafety")) {
                            bean.setElectricalSafety(JsonUtil.getIntFromJson(jsonObject, "electricalSafety"));
                        }

                        if (jsonObject.has("personalHygiene")) {
                            bean.setPersonalHygiene(JsonUtil.getIntFromJson(jsonObject, "personalHygiene"));
                        }

                        if (jsonObject.has("familyHealth")) {
                            bean.setFamilyHealth(JsonUtil.getIntFromJson(jsonObject, "familyHealth"));
                        }

                        if (jsonObject.has("peripheralHealth")) {
                            bean.setPeripheralHealth(JsonUtil.getIntFromJson(jsonObject, "peripheralHealth"));
                        }

                        if (jsonObject.has("indoorEnvironment")) {
                            bean.setIndoorEnvironment(JsonUtil.getIntFromJson(jsonObject, "indoorEnvironment"));
                        }

                        if (jsonObject.has("outdoorEnvironment")) {
                            bean.setOutdoorEnvironment(JsonUtil.getIntFromJson(jsonObject, "outdoorEnvironment"));
                        }

                        if (jsonObject.has("neighborRelations")) {
                            bean.setNeighborRelations(JsonUtil.getIntFromJson(jsonObject, "neighborRelations"));
                        }

                        if (jsonObject.has("questionContent")) {
                            bean.setQuestionContent(JsonUtil.getStringFromJson(jsonObject, "questionContent"));
                        }

                        if (jsonObject.has("isSolve")) {
                            bean.setIsSolve(JsonUtil.getStringFromJson(jsonObject, "isSolve"));
                        }
                        lists.add(bean);
                    }
                    // UI updates go through the handler: message 1 shows the first issue and
                    // message 2 forwards.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int state, String msg) {
                // On failure only a toast is shown. lists stays empty and no issue is displayed.
                Tips.instance.tipShort("获取巡视未解决问题失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取巡视未解决问题失败,请检查您的网络");
            }
        });
    }

    /**
     * Message 1 puts the issue count in the title, e.g. "巡访未解决问题(3个)" for three issues, then shows
     * the issue at index. Message 2 forwards to the service screen and closes this one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                titleTV.setText("巡访未解决问题(" + lists.size() + "个)");
                setData();
            } else if (msg.what == 2) {
                XunFangServiceOneActivity.startActivity(VisitTanFangActivity.this,idCard,id);
                finish();
            }
        }
    };

    /**
     * Callers must keep index below lists.size(). With index 0 the time line reads "第1个问题: "
     * followed by that issue's createDate.
     */
    public void setData() {
        problemId = lists.get(index).getId();
        timeTv.setText("第" + (index + 1) + "个问题: " + lists.get(index).getCreateDate());
        contentTv.setText(lists.get(index).getQuestionContent());
    }

    private void commit() {
        // A commit is refused until a radio button has been chosen at least once.
        if (TextUtils.isEmpty(isSolve)) {
            Tips.instance.tipShort("请选择问题是否解决");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", problemId);
        params.put("isSolve", isSolve);
        HttpTools.post(this, HttpUrls.XUNSHI_SOLVE_RESULT_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int state) {
                // For a "是" answer the server's message is shown; otherwise a fixed "not solved"
                // toast is shown.
                if (isSolve.equals("是")) {
                    Tips.instance.tipShort(msg);
                } else {
                    Tips.instance.tipShort("问题未解决");
                }
                // index is advanced before the bounds check. With three issues, the third
                // successful commit makes index 3, which is not below 3, so the screen forwards
                // instead of showing another issue.
                index++;
                if (index < lists.size()) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    XunFangServiceOneActivity.startActivity(VisitTanFangActivity.this,idCard,id);
                    finish();
                }
            }

            @Override
            public void onFailed(int state, String msg) {
                // On failure index does not move, so the same issue stays on screen and can be
                // committed again.
                Tips.instance.tipShort("提交未解决的问题失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("提交未解决的问题失败,请检查您的网络");
            }
        });

    }
}
