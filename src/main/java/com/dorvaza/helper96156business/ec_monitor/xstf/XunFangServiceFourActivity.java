/*
 * Hygiene step of the visit scoring flow, asking for personal, household and surrounding hygiene,
 * each scored 1 to 5 with its own radio group. It receives the score string, ID number, service
 * id, previous-visit bean and its flag, and passes all of them on. When a previous visit exists,
 * its stored hygiene scores preselect the buttons. Tapping "next" requires all three choices,
 * appends them to the score string and opens XunFangServiceFiveActivity with the same
 * previous-visit data, so that screen can prefill in the same way. The same layout as the next
 * step is reused, and only the heading and label texts differ.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.util.Tips;

public class XunFangServiceFourActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String idCard;
    private String serviceId;
    private VisitUnSolveBean lastGradeBean;
    private LinearLayout backLL;
    private TextView titleTV;
    /**
     * Holds the most recently created instance of this screen. It is assigned in onCreate.
     */
    public static XunFangServiceFourActivity instance;
    private TextView contentTv;
    private TextView tvA;
    private RadioGroup rgA;
    private TextView tvB;
    private RadioGroup rgB;
    private TextView tvC;
    private RadioGroup rgC;
    private TextView tvNext;
    /**
     * One score per group. -1 means not chosen yet and blocks next().
     */
    private int one = -1;
    private int two = -1;
    private int three = -1;
    /**
     * Comma-terminated scores from the earlier screens. This screen adds three more.
     */
    private String gradeStr;
    private boolean isHaveLastGrade = false;

    /**
     * @param context
     * @param gradeStr   分数字符串
     * @param idCard     服务对象身份证号
     * @param serviceId  上门服务Id
     * @param lastBean   上一次数据实体
     * @param lastIsHave 是否有上次的数据
     */
    public static void startActivity(Context context, String gradeStr, String idCard, String serviceId, VisitUnSolveBean lastBean, boolean lastIsHave) {
        Intent it = new Intent(context, XunFangServiceFourActivity.class);
        it.putExtra("grade_str", gradeStr);
        it.putExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO, idCard);
        it.putExtra(GlobalData.SERVICE_ID, serviceId);
        it.putExtra("last_visit_grade", lastBean);
        it.putExtra("isHaveLastGrade", lastIsHave);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunfang_service);
        instance = this;
        // Here views are bound before the extras are read. Either order works, because setData,
        // which needs both, runs last. The listeners are in place by then, so prefilled buttons
        // set the score fields.
        initView();
        getData();
        setData();
    }

    private void getData() {
        idCard = getIntent().getStringExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO);
        serviceId = getIntent().getStringExtra(GlobalData.SERVICE_ID);
        // Comes from the serializable extra. It is only read when isHaveLastGrade is true, and it
        // is forwarded unchanged to the next screen.
        lastGradeBean = (VisitUnSolveBean) getIntent().getSerializableExtra("last_visit_grade");
        gradeStr = getIntent().getStringExtra("grade_str");
        isHaveLastGrade = getIntent().getBooleanExtra("isHaveLastGrade", false);
        Log.e("monster", "four:" + gradeStr);
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        contentTv = (TextView) findViewById(R.id.tv_content);
        tvA = (TextView) findViewById(R.id.tv_a);
        tvB = (TextView) findViewById(R.id.tv_b);
        tvC = (TextView) findViewById(R.id.tv_c);
        rgA = (RadioGroup) findViewById(R.id.rg_a);
        rgB = (RadioGroup) findViewById(R.id.rg_b);
        rgC = (RadioGroup) findViewById(R.id.rg_c);
        tvNext = (TextView) findViewById(R.id.tv_next);
        backLL.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rgA.setOnCheckedChangeListener(this);
        rgB.setOnCheckedChangeListener(this);
        rgC.setOnCheckedChangeListener(this);
        titleTV.setText("探访服务内容");
        contentTv.setText("卫生状态：");
        tvA.setText("1.个人卫生：");
        tvB.setText("2.家庭卫生：");
        tvC.setText("3.周边卫生：");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_next) {
            next();
        }
    }

    /**
     * 下一步
     */
    private void next() {
        // If any group is still -1, a toast asks the user to finish, and nothing is appended or
        // opened.
        if (one == -1 || two == -1 || three == -1) {
            Tips.instance.tipShort("您还有选项没有勾选");
        } else {
            // Example: an incoming "4,3," with picks 5, 4 and 2 becomes "4,3,5,4,2,". Every value,
            // including the last, keeps its trailing comma.
            gradeStr = gradeStr + one + "," + two + "," + three + ",";
            // Unlike the next step, this screen forwards the real previous bean and flag, so the
            // living-environment screen can preselect its own groups.
            XunFangServiceFiveActivity.startActivity(this, gradeStr, idCard, serviceId, lastGradeBean, isHaveLastGrade);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Dispatches on the checked button id and ignores i. Button ids are unique across the
        // three groups, so each case updates only the field of the group it belongs to.
        switch (radioGroup.getCheckedRadioButtonId()) {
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

            default:
                break;
        }
    }

    /**
     * 设置历史默认评分选项
     */
    private void setData() {
        // A score of 0 means none was stored and the group stays unchecked. Score n checks child
        // n-1, so a stored 5 checks index 4, the last button.
        if (isHaveLastGrade && lastGradeBean.getPersonalHygiene() != 0) {
            setRadioGroup(rgA, lastGradeBean.getPersonalHygiene() - 1);
        }
        if (isHaveLastGrade && lastGradeBean.getFamilyHealth() != 0) {
            setRadioGroup(rgB, lastGradeBean.getFamilyHealth() - 1);
        }
        if (isHaveLastGrade && lastGradeBean.getPeripheralHealth() != 0) {
            setRadioGroup(rgC, lastGradeBean.getPeripheralHealth() - 1);
        }
    }

    /**
     * Maps a zero-based index to the group's child view and checks it. This relies on the five
     * buttons being the group's only children, in score order. setChecked then triggers
     * onCheckedChanged, which records the score.
     */
    public void setRadioGroup(RadioGroup radioGroup, int index) {
        RadioButton radioButton = (RadioButton) findViewById(radioGroup.getChildAt(index).getId());
        radioButton.setChecked(true);
    }
}
