/*
 * Collects one 1–5 rating for each of three mental-state items (emotion, thinking, stress) as one
 * step of a chained visit rating. It receives the grade string so far and the service, person and
 * earlier-rating extras, appends its three values, and forwards everything to
 * XunFangServiceThreeActivity. If an earlier rating is flagged, the matching buttons are checked
 * on open. onCreate reads the intent before binding views, and binds views and listeners before
 * restoring, since the restore step uses all of them.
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

public class XunFangServiceTwoActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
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
     * Holds the latest created instance; onCreate sets it and nothing here resets it.
     */
    public static XunFangServiceTwoActivity instance;
    /**
     * -1 marks an item with no choice yet; onCheckedChanged stores 1–5, and next() refuses to
     * continue while any item is still -1.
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
     * Writes the same extra keys that getData reads; renaming one side breaks the hand-off. The
     * earlier rating bean is put as a Serializable.
     */
    public static void startActivity(Context context, String gradeStr, String idCard, String serviserId, VisitUnSolveBean lastGradeBean, boolean isHaveLastGrade){
        Intent intent = new Intent(context, XunFangServiceTwoActivity.class);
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
        // The flag defaults to false when absent, so no earlier rating is restored.
        isHaveLastGrade = getIntent().getBooleanExtra("isHaveLastGrade", false);
        Log.e("monster", "two:" + gradeStr);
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
        // The three groups share this listener, which separates them by the checked button's id.
        rgA.setOnCheckedChangeListener(this);
        rgB.setOnCheckedChangeListener(this);
        rgC.setOnCheckedChangeListener(this);

        titleTV.setText("探访服务内容");
        contentTv.setText("精神状况：");
        tvA.setText("1.情绪状态：");
        tvB.setText("2.思维状态：");
        tvC.setText("3.压力状态：");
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
        // All three items must be rated; otherwise a short tip appears and the next step is not
        // opened.
        if (one == -1 || two == -1 || three == -1){
            Tips.instance.tipShort("您还有选项没有勾选");
            return;
        }
        // Appends the three values, each with a trailing comma, so later steps can keep
        // concatenating; e.g. gradeStr "5,3,2," with one=1, two=4, three=3 yields "5,3,2,1,4,3,".
        String grades = gradeStr + one + "," + two + "," + three + ",";
        // The current screen stays on the back stack, so returning from step three shows these
        // choices again.
        XunFangServiceThreeActivity.startActivity(this, grades, idCard, serviceId, lastGradeBean, isHaveLastGrade);
    }

    /**
     * RadioButton改变的监听
     * @param radioGroup
     * @param i
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // Switches on the group's checked id rather than the parameter; the fifteen button ids are
        // distinct, so one switch serves every group. A cleared group matches no case and keeps
        // its previous value.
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
        // A stored value of 0 means no earlier rating; 1–5 maps to child index 0–4, so an
        // emotional state of 5 checks the fifth button. This assumes the buttons are the group's
        // children in rating order.
        if (isHaveLastGrade && lastGradeBean.getEmotionalState() != 0){
            setRadioGroup(rgA, lastGradeBean.getEmotionalState() - 1);
        }
        if (isHaveLastGrade && lastGradeBean.getStateOfMind() != 0){
            setRadioGroup(rgB, lastGradeBean.getStateOfMind() - 1);
        }
        if (isHaveLastGrade && lastGradeBean.getStressStatus() != 0){
            setRadioGroup(rgC, lastGradeBean.getStressStatus() - 1);
        }
    }

    /**
     * 把对应index的radioButton设置为选中状态
     * @param radioGroup
     * @param index
     */
    public void setRadioGroup(RadioGroup radioGroup, int index){
        // Checking the found button fires onCheckedChanged, so a restored rating counts as a
        // selection and next() accepts it without new taps.
        RadioButton rb = (RadioButton) findViewById(radioGroup.getChildAt(index).getId());
        rb.setChecked(true);
    }

}
