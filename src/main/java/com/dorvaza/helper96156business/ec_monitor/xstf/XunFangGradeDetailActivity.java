/*
 * Shows the scoring of a single visit record as read-only output. startActivity puts the record id
 * into the intent. onCreate reads it, binds the views and posts it to the detail URL. The response
 * is parsed into a VisitUnSolveBean and signalled to the handler, whose setData writes the
 * comprehensive score text and checks one radio button in each of fifteen groups. Each scored item
 * is a 1-based choice position, and 0 leaves its group unchecked.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 巡访打分查看详情
 */

public class XunFangGradeDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key. startActivity and getData must both use it so that the id survives the
     * hand-off.
     */
    private static final String VISIT_RECORD_ID = "visitRecordId";

    /**
     * Entry point for opening this screen. It puts visitRecordId under VISIT_RECORD_ID, which is
     * the only input the screen reads.
     */
    public static void startActivity(Context context,String visitRecordId){
        Intent intent = new Intent(context,XunFangGradeDetailActivity.class);
        intent.putExtra(VISIT_RECORD_ID,visitRecordId);
        context.startActivity(intent);
    }

    private LinearLayout backLL;
    private TextView titleTV;

    /**
     * Each radio group below shows one scored item. The item-to-group mapping is fixed in setData.
     */
    private TextView gradeTv;
    private RadioGroup rgA1;
    private RadioGroup rgB1;
    private RadioGroup rgC1;
    private RadioGroup rgA2;
    private RadioGroup rgB2;
    private RadioGroup rgC2;
    private RadioGroup rgA3;
    private RadioGroup rgB3;
    private RadioGroup rgC3;
    private RadioGroup rgA4;
    private RadioGroup rgB4;
    private RadioGroup rgC4;
    private RadioGroup rgA5;
    private RadioGroup rgB5;
    private RadioGroup rgC5;

    private String visitRecordId;
    /**
     * Stays null until a non-empty response is parsed. setData is reached only after that, through
     * message 1.
     */
    private VisitUnSolveBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xunfang_detail);
        getData();
        initView();
        // getData must run first because the request sends visitRecordId. initView must run before
        // the handler calls setData, because setData writes to the views.
        getVisitRecord();
    }

    private void getData(){
        Intent intent = getIntent();
        visitRecordId = intent.getStringExtra(VISIT_RECORD_ID);
    }

    /**
     * Only the back row gets a listener. The radio groups are never listened to and are changed
     * only by setData.
     */
    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);

        gradeTv = (TextView) findViewById(R.id.tv_grade);
        rgA1 = (RadioGroup) findViewById(R.id.rg_a1);
        rgB1 = (RadioGroup) findViewById(R.id.rg_b1);
        rgC1 = (RadioGroup) findViewById(R.id.rg_c1);
        rgA2 = (RadioGroup) findViewById(R.id.rg_a2);
        rgB2 = (RadioGroup) findViewById(R.id.rg_b2);
        rgC2 = (RadioGroup) findViewById(R.id.rg_c2);
        rgA3 = (RadioGroup) findViewById(R.id.rg_a3);
        rgB3 = (RadioGroup) findViewById(R.id.rg_b3);
        rgC3 = (RadioGroup) findViewById(R.id.rg_c3);
        rgA4 = (RadioGroup) findViewById(R.id.rg_a4);
        rgB4 = (RadioGroup) findViewById(R.id.rg_b4);
        rgC4 = (RadioGroup) findViewById(R.id.rg_c4);
        rgA5 = (RadioGroup) findViewById(R.id.rg_a5);
        rgB5 = (RadioGroup) findViewById(R.id.rg_b5);
        rgC5 = (RadioGroup) findViewById(R.id.rg_c5);

        titleTV.setText("探访详情");
        backLL.setOnClickListener(this);
    }

    private void getVisitRecord(){
        HashMap<String,String> params = new HashMap<>();
        params.put("visitrecordId",visitRecordId);
        HttpTools.post(this, HttpUrls.XUNSHI_DETAIL_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int state) {
                // A body of two characters or fewer, such as "{}", is ignored. No message is sent
                // and no toast is shown, so the score and groups stay blank.
                if(!TextUtils.isEmpty(data)&&data.length()>2){
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(data);
                    // Each key is copied only when present. A missing item key leaves that setter
                    // uncalled, and setData then relies on whatever the bean's getter returns.
                    bean = new VisitUnSolveBean();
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

                    // The comprehensive score is read as a string and shown verbatim in the
                    // summary line.
                    if (jsonObject.has("comprehensiveScore")) {
                        bean.setComprehensiveScore(JsonUtil.getStringFromJson(jsonObject, "comprehensiveScore"));
                    }

                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int state, String msg) {
                Tips.instance.tipShort("获取评分项失败,"+msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取评分项失败,请检查您的网络");
            }
        });
    }

    /**
     * Only message 1 is handled, which fills the view from bean.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                setData();
            }
        }
    };

    /**
     * Each nonzero item value v checks child v-1 of its group. For example, expressionAbility 2
     * checks the second child of rgA1, while 0 skips the group and leaves it unchecked.
     */
    private void setData(){
        gradeTv.setText("本次探访老人综合评分："+bean.getComprehensiveScore()+"分。");

        if(bean.getExpressionAbility()!=0){
            setRadioGroup(rgA1,bean.getExpressionAbility()-1);
        }

        if(bean.getActionAbility()!=0){
            setRadioGroup(rgB1,bean.getActionAbility()-1);
        }

        if(bean.getDiseaseConditions()!=0){
            setRadioGroup(rgC1,bean.getDiseaseConditions()-1);
        }

        if(bean.getEmotionalState()!=0){
            setRadioGroup(rgA2,bean.getEmotionalState()-1);
        }

        if(bean.getStateOfMind()!=0){
            setRadioGroup(rgB2,bean.getStateOfMind()-1);
        }

        if(bean.getStressStatus()!=0){
            setRadioGroup(rgC2,bean.getStressStatus()-1);
        }

        if(bean.getGasSafety()!=0){
            setRadioGroup(rgA3,bean.getGasSafety()-1);
        }

        if(bean.getPlumbingSafety()!=0){
            setRadioGroup(rgB3,bean.getPlumbingSafety()-1);
        }

        if(bean.getElectricalSafety()!=0){
            setRadioGroup(rgC3,bean.getElectricalSafety()-1);
        }

        if(bean.getPersonalHygiene()!=0){
            setRadioGroup(rgA4,bean.getPersonalHygiene()-1);
        }

        if(bean.getFamilyHealth()!=0){
            setRadioGroup(rgB4,bean.getFamilyHealth()-1);
        }

        if(bean.getPeripheralHealth()!=0){
            setRadioGroup(rgC4,bean.getPeripheralHealth()-1);
        }

        if(bean.getIndoorEnvironment()!=0){
            setRadioGroup(rgA5,bean.getIndoorEnvironment()-1);
        }

        if(bean.getOutdoorEnvironment()!=0){
            setRadioGroup(rgB5,bean.getOutdoorEnvironment()-1);
        }

        if(bean.getNeighborRelations()!=0){
            setRadioGroup(rgC5,bean.getNeighborRelations()-1);
        }
    }

    /**
     * index is a 0-based child position. The child's id is looked up through the activity's
     * findViewById, so the child must be a RadioButton with an id. index must also fall within the
     * group's child count, because getChildAt returns null outside it.
     */
    public void setRadioGroup(RadioGroup rg, int index){
        RadioButton rb = (RadioButton) findViewById(rg.getChildAt(index).getId());
        // Checking a button inside a RadioGroup unchecks its siblings, so one choice per item is
        // shown.
        rb.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
