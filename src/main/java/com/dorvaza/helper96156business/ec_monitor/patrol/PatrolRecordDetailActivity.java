/*
 * Shows the details of one patrol record passed in as the serialized "bean" extra and lets the
 * user open two further screens from it. getData pulls the record, initView and initListener look
 * up the views, and setValue copies the record's fields into them; initListener uses questionLl,
 * so initView must have run before it. Tapping the question row forwards the whole record to
 * PatrolRecordQuestionDetailActivity, while the result row passes only the record id to
 * PatrolRecordUpdateDetailActivity, which requests its own data.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolRecordBean;
import com.dorvaza.helper96156business.util.ClickProxy;

//巡查查询明细
public class PatrolRecordDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView nameTv;
    private TextView companyTv;
    private TextView companyAddressTv;
    private TextView addressTv;
    private TextView latLonTv;
    private TextView timeTv;
    private TextView isUpdateTv;
    private TextView updateTimeTv;
    private TextView endTimeTv;
    private TextView nameAgainTv;
    private LinearLayout questionLl;
    private LinearLayout resultLl;
    private LinearLayout ll;

    private PatrolRecordBean.ListBean bean;
    @Override
    protected void getData() {
        // The cast expects the extra to hold a PatrolRecordBean.ListBean; setValue and onClick
        // dereference bean without a null check, so the caller must supply it.
        bean = (PatrolRecordBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        ll = findViewById(R.id.ll);
        questionLl = findViewById(R.id.ll_question);
        resultLl = findViewById(R.id.ll_result);
    }

    @Override
    protected void initListener() {
        nameTv = findViewById(R.id.tv_name);
        companyTv = findViewById(R.id.tv_company);
        companyAddressTv = findViewById(R.id.tv_company_address);
        addressTv = findViewById(R.id.tv_address);
        latLonTv = findViewById(R.id.tv_lat_lon);
        timeTv = findViewById(R.id.tv_time);
        isUpdateTv = findViewById(R.id.tv_is_update);
        updateTimeTv = findViewById(R.id.tv_update_time);
        endTimeTv = findViewById(R.id.tv_end_time);
        nameAgainTv = findViewById(R.id.tv_again_name);

        // Both rows route clicks through ClickProxy to this activity's onClick, which tells them
        // apart by view id.
        questionLl.setOnClickListener(new ClickProxy(this));
        resultLl.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("明细查询");
        nameTv.setText(bean.getInspectors());
        companyTv.setText(bean.getProvider().getShopName());
        // An empty or null business address shows the fixed "未获取到" text instead of a blank label.
        if(TextUtils.isEmpty(bean.getProvider().getBussinessAdress())){
            companyAddressTv.setText("未获取到");
        }else{
            companyAddressTv.setText(bean.getProvider().getBussinessAdress());
        }
        addressTv.setText(bean.getInspectionAddress());
        // Latitude and longitude share one label, e.g. values 31.2 and 121.4 give "纬度：31.2
        // 经度：121.4".
        latLonTv.setText("纬度：" + bean.getInspectionLatitude() + "  经度：" + bean.getInspectionLongitude());
        timeTv.setText(bean.getPatrolTime());
        updateTimeTv.setText(bean.getEstimateCompletionTime());
        // Any yesNo value containing the character 0 counts as "no": the label reads 否 and the ll
        // block is hidden. Every other value reads 是 and leaves ll as the layout set it.
        if(bean.getYesNo().contains("0")){
            isUpdateTv.setText("否");
            ll.setVisibility(View.GONE);
        }else{
            isUpdateTv.setText("是");
        }
        endTimeTv.setText(bean.getCompletionTime());
        nameAgainTv.setText(bean.getReviewer());
    }

    @Override
    protected int getContentView() {
        return R.layout.act_patrol_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_question:
                // The question screen reads the same "bean" key, so the record object is handed
                // over whole.
                launchActivity(PatrolRecordQuestionDetailActivity.class, new Pair("bean", bean));
                break;
            case R.id.ll_result:
                // Only the id travels here; the target screen reads it back with
                // getStringExtra("id").
                launchActivity(PatrolRecordUpdateDetailActivity.class,new Pair("id",bean.getId()));
                break;
        }
    }
}
