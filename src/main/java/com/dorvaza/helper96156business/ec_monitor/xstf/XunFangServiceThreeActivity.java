/*
 * Collects one 1–5 rating for each of three safety items (gas, plumbing, electrical) as one step
 * in a chain of visit-rating screens. The grade string built by earlier steps arrives in the
 * intent, and this screen appends three values to it. It then passes the result, with the other
 * extras unchanged, to XunFangServiceFourActivity. When the caller flags an earlier rating,
 * setData pre-checks the matching buttons. onCreate must read the intent, bind views and register
 * listeners, and only then restore, because setData needs the extras and the bound groups.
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

public class XunFangServiceThreeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private LinearLayout backLL;
    private TextView titleTV;
    private TextView contentTv;  // 需要填写的内容
    private TextView tvA;  // 需要填写的选项
    private TextView tvB;  // 需要填写的选项
    private TextView tvC;  // 需要填写的选项
    private RadioGroup rgA;
    private RadioGroup rgB;
    private RadioGroup rgC;
    private TextView tvNext;
    /**
     * Assigned in onCreate to the most recently created instance and never cleared in this class.
     */
    public static XunFangServiceThreeActivity instance;
    /**
     * Ratings for the three items: -1 means nothing is chosen yet, otherwise 1–5 as set by
     * onCheckedChanged; next() blocks while any of the three is still -1.
     */
    private int one = -1;
    private int two = -1;
    private int three = -1;
    private String serviceId;  // 服务的id
    private String idCard;  // 身份证号码
    private String gradeStr;
    private VisitUnSolveBean lastGradeBean;  // 上一次打分的数据
    private boolean isHaveLastGrade = false;  // 有没有上次打分的结果

    /**
     * The extra keys written here are the same ones getData reads back, so both sides must change
     * together; the bean travels as a Serializable extra.
     */
    public static void startActivity(Context context, String gradeStr, String idCard, String serviserId, VisitUnSolveBean lastGradeBean, boolean isHaveLastGrade){
        Intent intent = new Intent(context, XunFangServiceThreeActivity.class);
        intent.putExtra("grade_str", gradeStr);
        intent.putExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO, idCard);
        intent.putExtra(GlobalData.SERVICE_ID, serviserId);
        intent.putExtra("last_visit_grade", lastGradeBean);  // 上一次的打分的数据
        intent.putExtra("isHaveLastGrade", isHaveLastGrade);  // 是否有上次打分的记录
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunfang_service);
        instance = this;
        getData();
        initView();
        setData();
    }

    private void getData(){
        idCard = getIntent().getStringExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO);
        serviceId = getIntent().getStringExtra(GlobalData.SERVICE_ID);
        lastGradeBean = (VisitUnSolveBean) getIntent().getSerializableExtra("last_visit_grade");
        gradeStr = getIntent().getStringExtra("grade_str");
        // A missing flag reads as false, and then setData restores nothing.
        isHaveLastGrade = getIntent().getBooleanExtra("isHaveLastGrade", false);
        Log.e("monster", "three:" + gradeStr);
    }

    private void initView(){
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
        // One listener serves all three groups; onCheckedChanged tells them apart by the id of the
        // checked button.
        rgA.setOnCheckedChangeListener(this);
        rgB.setOnCheckedChangeListener(this);
        rgC.setOnCheckedChangeListener(this);

        titleTV.setText("探访服务内容");
        contentTv.setText("安全情况：");
        tvA.setText("1.燃气安全：");
        tvB.setText("2.水暖安全：");
        tvC.setText("3.用电安全：");
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_next:
                next();
                break;
        }
    }

    private void next(){
        // Every item needs a choice before moving on; otherwise only the tip is shown and nothing
        // is launched.
        if (one == -1 || two == -1 || three == -1){
            Tips.instance.tipShort("您还有选项没有勾选");
            return;
        }
        // Each value is followed by a comma, so the string stays a flat, comma-terminated list as
        // steps append to it; e.g. gradeStr "4,4,5,2,3,1," with one=2, two=5, three=1 gives
        // "4,4,5,2,3,1,2,5,1,".
        String grades = gradeStr + one + "," + two + "," + three + ",";
        // This screen is not finished here, so backing out of the next step returns to it with its
        // choices still checked.
        XunFangServiceFourActivity.startActivity(this, grades, idCard, serviceId, lastGradeBean,isHaveLastGrade);
    }

    /**
     * RadioButton改变的监听
     * @param radioGroup
     * @param i
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // Reads the group's checked id instead of the parameter; since the button ids differ
        // across the three groups, one switch covers them all. A cleared group yields an id that
        // matches no case, so the old value stays.
        switch (radioGroup.getCheckedRadioButtonId()){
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

    /**
     * 如果有上一次的记录，把上一次的记录回显到界面
     */
    private void setData(){
        // Stored ratings run 1–5 and 0 means none, so subtracting one gives the child index: a gas
        // rating of 3 checks child 2, the third button. This relies on each group's children being
        // its buttons in rating order.
        if (isHaveLastGrade && lastGradeBean.getGasSafety() != 0){
            setRadioGroup(rgA, lastGradeBean.getGasSafety() - 1);
        }
        if (isHaveLastGrade && lastGradeBean.getPlumbingSafety() != 0){
            setRadioGroup(rgB, lastGradeBean.getPlumbingSafety() - 1);
        }
        if (isHaveLastGrade && lastGradeBean.getElectricalSafety() != 0){
            setRadioGroup(rgC, lastGradeBean.getElectricalSafety() - 1);
        }
    }

    /**
     * 把对应index的radioButton设置为选中状态
     * @param radioGroup
     * @param index
     */
    public void setRadioGroup(RadioGroup radioGroup, int index){
        // The child is looked up again by its id to get a RadioButton. Checking it fires
        // onCheckedChanged, which is how a restored rating also fills one, two or three and lets
        // next() pass without new taps.
        RadioButton rb = (RadioButton) findViewById(radioGroup.getChildAt(index).getId());
        rb.setChecked(true);
    }
}
