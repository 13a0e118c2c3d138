/*
 * Serves as a menu screen with three buttons that each open another screen, and it loads no data
 * of its own. Each press goes through a ClickProxy to onClick, which picks the target by view id.
 * That target is either the archive-building screen or AssessTaskAndRecordAct, which gets a "type"
 * extra of "1" for tasks or "2" for records.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.util.ClickProxy;

/*
* 评估人员管理
* */
public class AssessPersonManagerAct extends BaseActivity implements View.OnClickListener {

    private Button assessPersonBtn;
    private Button assessTaskBtn;
    private Button assessRecordBtn;

    @Override
    protected void initView() {
        assessPersonBtn = findViewById(R.id.btn_assess_person);
        assessTaskBtn = findViewById(R.id.btn_assess_task);
        assessRecordBtn = findViewById(R.id.btn_assess_record);
    }

    @Override
    protected void initListener() {
        // Each button gets its own ClickProxy around this activity, so all three presses end up in
        // onClick below.
        assessPersonBtn.setOnClickListener(new ClickProxy(this));
        assessTaskBtn.setOnClickListener(new ClickProxy(this));
        assessRecordBtn.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("评估人员管理");
    }

    @Override
    protected void getData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_assess_person:
                //评估人员建档
                launchActivity(AssessPersonBuildingAct.class);
                break;
            case R.id.btn_assess_task:
                //评估任务
                launchActivity(AssessTaskAndRecordAct.class,new Pair<String,String>("type","1"));
                break;
            case R.id.btn_assess_record:
                //评估记录
                launchActivity(AssessTaskAndRecordAct.class,new Pair<String,String>("type","2"));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_assess_person_manager;
    }
}
