/*
 * Shows one assessment record passed in as a serialized AssessRecordBean.ListBean under "bean".
 * getData stores the bean, and setValue then fills every text field from it without any network
 * request, so the bean must be set before setValue runs. The content row opens AssessContentAct
 * and the result row opens AssessResultAct. Both receive the record id under "id".
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.disability_assess.bean.AssessRecordBean;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.Tools;

/*
* 评估记录详情
* */
public class AssessRecordDetailAct extends BaseActivity implements View.OnClickListener {

    private TextView objectNameTv;
    private TextView personNameTv;
    private TextView officeTv;
    private TextView addressTv;
    private TextView startAddressTv;
    private TextView latLonTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView durationTv;
    private LinearLayout contentLl;
    private LinearLayout resultLl;
    private TextView normalTv;
    private TextView remarkTv;

    /**
     * Read once from the intent, and every value on this screen comes from it.
     */
    private AssessRecordBean.ListBean recordBean;

    @Override
    protected void getData() {
        recordBean = (AssessRecordBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        objectNameTv = findViewById(R.id.tv_object_name);
        personNameTv = findViewById(R.id.tv_person_name);
        officeTv = findViewById(R.id.tv_office);
        addressTv = findViewById(R.id.tv_address);
        startAddressTv = findViewById(R.id.tv_start_address);
        latLonTv = findViewById(R.id.tv_lat_lon);
        startTimeTv = findViewById(R.id.tv_start_time);
        endTimeTv = findViewById(R.id.tv_end_time);
        durationTv = findViewById(R.id.tv_duration);
        contentLl = findViewById(R.id.ll_content);
        resultLl = findViewById(R.id.ll_result);
        normalTv = findViewById(R.id.tv_normal);
        remarkTv = findViewById(R.id.tv_remark);
    }

    @Override
    protected void initListener() {
        contentLl.setOnClickListener(new ClickProxy(this));
        resultLl.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("明细查询");
        // Object name comes from getVisitor and assessor name from getVisitors, the same pairing
        // the list screen uses for its two search keys.
        objectNameTv.setText(recordBean.getVisitor());
        personNameTv.setText(recordBean.getVisitors());
        officeTv.setText(recordBean.getShopName());
        addressTv.setText(recordBean.getAddress());
        startAddressTv.setText(recordBean.getStartAddress());
        // startLat and startLon are parsed with Double.valueOf. Text that is not a number, or
        // null, shows both values empty.
        String lat = "";
        String lon = "";
        try {
            lat = Tools.getJWD(Double.valueOf(recordBean.getStartLat()));
            lon = Tools.getJWD(Double.valueOf(recordBean.getStartLon()));
        } catch (NumberFormatException | NullPointerException e) {
            lat = "";
            lon = "";
        }
        // Longitude is printed first after 东经 and latitude second after 北纬, each on its own line.
        latLonTv.setText("东经 : " + lon + "\n北纬 : " + lat);
        startTimeTv.setText(recordBean.getStartDate());
        endTimeTv.setText(recordBean.getEndDate());
        durationTv.setText(recordBean.getDuration());
        // A status of exactly "1" shows 是 and hides the remarks. Any other value, including null,
        // shows 否 and shows the remarks text.
        if ("1".equals(recordBean.getVisitingStatus())) {
            normalTv.setText("是");
            remarkTv.setVisibility(View.GONE);
        } else {
            normalTv.setText("否");
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText(recordBean.getRemarks());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content:
                // The record id goes under "id", and AssessResultAct reads it with
                // getStringExtra("id") and sends it as visitrecordId.
                launchActivity(AssessContentAct.class, new Pair<>("id", recordBean.getId()));
                break;
            case R.id.ll_result:
                launchActivity(AssessResultAct.class, new Pair<>("id", recordBean.getId()));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_asssess_record_detail;
    }
}
