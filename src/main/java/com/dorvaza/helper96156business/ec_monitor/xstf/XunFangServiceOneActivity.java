/*
 * Collects three health ratings (expression, movement and illness, each 1 to 5) through three
 * radio groups and passes them on as a comma-joined string to XunFangServiceTwoActivity. The
 * intent also carries the ID card and service id. onCreate reads those two extras, wires the
 * views, and then posts the ID card to fetch the previous visit's grades. A reply longer than two
 * characters is parsed into a VisitUnSolveBean, and the handler then pre-checks the matching
 * buttons. The three selection fields start at -1, and next() will not continue until each holds a
 * value.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 巡访服务
 */
public class XunFangServiceOneActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public final static String LAST_VISIT_GRADE = "last_visit_grade";

    private LinearLayout backLL;
    private TextView titleTV;
    private TextView contentTv;
    private TextView tvA;
    private TextView tvB;
    private TextView tvC;
    private RadioGroup rgA;
    private RadioGroup rgB;
    private RadioGroup rgC;
    private TextView tvNext;
    private String idCard;
    /**
     * Each holds the chosen grade 1 to 5 for its radio group, or -1 while nothing is chosen;
     * onCheckedChanged is the only place that sets them.
     */
    private int one = -1;
    private int two = -1;
    private int three = -1;

    private String gradeStr;
    private String serviceId;
    /**
     * Static reference to the most recently created instance, assigned in onCreate so other
     * classes can reach it.
     */
    public static XunFangServiceOneActivity instance;
    /**
     * Stays null until a successful reply is parsed, so it may still be null when next() passes it
     * on.
     */
    private VisitUnSolveBean lastGradeBean;
    /**
     * True only after a reply longer than two characters arrives; empty replies, failures and
     * connection errors set it false.
     */
    private boolean isHaveLastGrade = false;
    public final static String GRADESTR = "grade_str";
    public final static String ISHAVELASTGRADE = "isHaveLastGrade";

    /**
     * Message 1 is posted after the last grade is parsed, so setData runs through this handler
     * rather than directly from the network callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setData();
                    break;
            }
        }
    };


    /**
     * Convenience launcher that packs the ID card and service id under the GlobalData keys that
     * getData reads back.
     */
    public static void startActivity(Context context, String IdCard, String serviceId) {
        Intent intent = new Intent(context, XunFangServiceOneActivity.class);
        intent.putExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO, IdCard);
        intent.putExtra(GlobalData.SERVICE_ID, serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunfang_service);
        instance = this;
        // Order matters: getData must fill idCard before getLastGrade sends it, and initView must
        // find the radio groups before setData can check them.
        getData();
        initView();
        getLastGrade();
    }

    private void getData() {
        idCard = getIntent().getStringExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO);
        serviceId = getIntent().getStringExtra(GlobalData.SERVICE_ID);
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        contentTv = findViewById(R.id.tv_content);
        tvA = findViewById(R.id.tv_a);
        tvB = findViewById(R.id.tv_b);
        tvC = findViewById(R.id.tv_c);
        rgA = findViewById(R.id.rg_a);
        rgB = findViewById(R.id.rg_b);
        rgC = findViewById(R.id.rg_c);
        tvNext = findViewById(R.id.tv_next);
        backLL.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rgA.setOnCheckedChangeListener(this);
        rgB.setOnCheckedChangeListener(this);
        rgC.setOnCheckedChangeListener(this);
        titleTV.setText("探访服务内容");
        contentTv.setText("健康状况：");
        tvA.setText("1.表达能力：");
        tvB.setText("2.行动能力：");
        tvC.setText("3.疾病状况：");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_next:
                next();
                break;
            default:
                break;
        }
    }

    private void next() {
        // Blocks navigation with a short tip until all three groups have a choice, because -1
        // would otherwise end up in the grade string.
        if (one == -1 || two == -1 || three == -1) {
            Tips.instance.tipShort("您还有选项没有勾选");
            return;
        }
        // Builds "one,two,three," with a trailing comma; choices 2, 4 and 1 give "2,4,1,".
        gradeStr = one + ",";
        gradeStr += two + ",";
        gradeStr += three + ",";
        // Hands over the grades together with the previous-grade bean and flag, so the next screen
        // receives whatever the lookup has produced by now.
        XunFangServiceTwoActivity.startActivity(this, gradeStr, idCard, serviceId,lastGradeBean,isHaveLastGrade);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id instead of using checkedId. Button ids differ across the
        // three groups, so one switch can route each group to its own field. A cleared group
        // returns -1, which matches no case and leaves the old value.
        int radioButtonId = group.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.rb_a_one:
                one = 1;
                break;
            case R.id.rb_a_two:
                one = 2;
                break;
            case R.id.rb_a_three:
                one = 3;
                break;
            case R.id.rb_a_four:
                one = 4;
                break;
            case R.id.rb_a_five:
                one = 5;
                break;
            case R.id.rb_b_one:
                two = 1;
                break;
            case R.id.rb_b_two:
                two = 2;
                break;
            case R.id.rb_b_three:
                two = 3;
                break;
            case R.id.rb_b_four:
                two = 4;
                break;
            case R.id.rb_b_five:
                two = 5;
                break;
            case R.id.rb_c_one:
                three = 1;
                break;
            case R.id.rb_c_two:
                three = 2;
                break;
            case R.id.rb_c_three:
                three = 3;
                break;
            case R.id.rb_c_four:
                three = 4;
                break;
            case R.id.rb_c_five:
                three = 5;
                break;
        }
    }

    //获取上次评分
    public void getLastGrade() {
        HashMap<String, String> params = new HashMap<>();
        // The only request parameter is the ID card read from the intent.
        params.put("visitrecordCard", idCard);
        HttpTools.post(this, HttpUrls.XUNSHI_LAST_GRADE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String desc, int requestCode) {
                Log.e("monster", data);
                // Null, empty or two-character replies such as "{}" count as having no previous
                // grade.
                if(!TextUtils.isEmpty(data)&&data.length()>2) {
                    // The parsed object is used right away, so the reply must be a JSON object and
                    // not an array.
                    JSONObject json = JsonUtil.transStringToJsonobject(data);
                    lastGradeBean = new VisitUnSolveBean();
                    // The flag is set before any field is copied, so a reply lacking every
                    // expected key still counts as having a previous grade.
                    isHaveLastGrade=true;
                    // Each key is copied only if present, so absent keys leave the bean's own
                    // defaults in place; the first four and the last two are read as strings and
                    // the rest as ints.
                    if (json.has("id")) {
                        lastGradeBean.setId(JsonUtil.getStringFromJson(json, "id"));
                    }
                    if (json.has("createDate")) {
                        lastGradeBean.setCreateDate(JsonUtil.getStringFromJson(json, "createDate"));
                    }
                    if (json.has("updateDate")) {
                        lastGradeBean.setUpdateDate(JsonUtil.getStringFromJson(json, "updateDate"));
                    }
                    if (json.has("visitrecordId")) {
                        lastGradeBean.setVisitrecordId(JsonUtil.getStringFromJson(json, "visitrecordId"));
                    }
                    if (json.has("expressionAbility")) {
                        lastGradeBean.setExpressionAbility(JsonUtil.getIntFromJson(json, "expressionAbility"));
                    }
                    if (json.has("actionAbility")) {
                        lastGradeBean.setActionAbility(JsonUtil.getIntFromJson(json, "actionAbility"));
                    }
                    if (json.has("diseaseConditions")) {
                        lastGradeBean.setDiseaseConditions(JsonUtil.getIntFromJson(json, "diseaseConditions"));
                    }
                    if (json.has("emotionalState")) {
                        lastGradeBean.setEmotionalState(JsonUtil.getIntFromJson(json, "emotionalState"));
                    }
                    if (json.has("stateOfMind")) {
                        lastGradeBean.setStateOfMind(JsonUtil.getIntFromJson(json, "stateOfMind"));
                    }
                    if (json.has("stressStatus")) {
                        lastGradeBean.setStressStatus(JsonUtil.getIntFromJson(json, "stressStatus"));
                    }
                    if (json.has("gasSafety")) {
                        lastGradeBean.setGasSafety(JsonUtil.getIntFromJson(json, "gasSafety"));
                    }
                    if (json.has("plumbingSafety")) {
                        lastGradeBean.setPlumbingSafety(JsonUtil.getIntFromJson(json, "plumbingSafety"));
                    }
                    if (json.has("electricalSafety")) {
                        lastGradeBean.setElectricalSafety(JsonUtil.getIntFromJson(json, "electricalSafety"));
                    }
                    if (json.has("personalHygiene")) {
                        lastGradeBean.setPersonalHygiene(JsonUtil.getIntFromJson(json, "personalHygiene"));
                    }
                    if (json.has("familyHealth")) {
                        lastGradeBean.setFamilyHealth(JsonUtil.getIntFromJson(json, "familyHealth"));
                    }
                    if (json.has("peripheralHealth")) {
                        lastGradeBean.setPeripheralHealth(JsonUtil.getIntFromJson(json, "peripheralHealth"));
                    }
                    if (json.has("indoorEnvironment")) {
                        lastGradeBean.setIndoorEnvironment(JsonUtil.getIntFromJson(json, "indoorEnvironment"));
                    }
                    if (json.has("outdoorEnvironment")) {
                        lastGradeBean.setOutdoorEnvironment(JsonUtil.getIntFromJson(json, "outdoorEnvironment"));
                    }
                    if (json.has("neighborRelations")) {
                        lastGradeBean.setNeighborRelations(JsonUtil.getIntFromJson(json, "neighborRelations"));
                    }
                    if (json.has("questionContent")) {
                        lastGradeBean.setQuestionContent(JsonUtil.getStringFromJson(json, "questionContent"));
                    }
                    if (json.has("isSolve")) {
                        lastGradeBean.setIsSolve(JsonUtil.getStringFromJson(json, "isSolve"));
                    }
                    // Only the success path with data posts message 1, so setData never runs with
                    // a null bean.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }else{
                    isHaveLastGrade=false;
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure the user sees the server message, and any bean from an earlier reply
                // is kept.
                Tips.instance.tipShort("获取上次评分失败," + message);
                isHaveLastGrade=false;
            }

            @Override
            public void onConnectFailed() {
                // Connection failures also clear the flag but do not reset lastGradeBean.
                Tips.instance.tipShort("获取上次评分失败,请检查您的网络");
                isHaveLastGrade=false;
            }
        });
    }

    private void setData() {
        // Only the three ratings shown on this screen are pre-filled. A stored grade of 0 means no
        // choice and is skipped; grades 1 to 5 map to child positions 0 to 4. For example,
        // expressionAbility 3 checks the third button of rgA.
        if (lastGradeBean.getExpressionAbility() != 0) {
            setRadioGroup(rgA, lastGradeBean.getExpressionAbility() - 1);
        }
        if (lastGradeBean.getActionAbility() != 0) {
            setRadioGroup(rgB, lastGradeBean.getActionAbility() - 1);
        }
        if (lastGradeBean.getDiseaseConditions() != 0) {
            setRadioGroup(rgC, lastGradeBean.getDiseaseConditions() - 1);
        }

    }

    public void setRadioGroup(RadioGroup rg, int index) {
        // Relies on the group's children being in grade order, with a RadioButton at each position
        // from 0 to 4.
        View child = rg.getChildAt(index);
        RadioButton rb = (RadioButton) findViewById(child.getId());
        // Checking the button fires the group's change listener, so onCheckedChanged also stores
        // the pre-filled grade into one, two or three, and next() accepts it without further
        // input.
        rb.setChecked(true);
    }
}
