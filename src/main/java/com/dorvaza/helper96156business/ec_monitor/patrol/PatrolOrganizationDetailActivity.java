/*
 * Shows one organization's details, taken from the serialized row passed as the "bean" extra, and
 * starts a patrol for it. The area id and name also arrive as extras. When the start button is
 * tapped, they are forwarded unchanged, together with the same row, to StartPatrolActivity.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolShopBean;
import com.dorvaza.helper96156business.util.ClickProxy;

/**
 * 机构详情
 */
public class PatrolOrganizationDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A static reference assigned in initView; each new detail screen overwrites it with itself.
     */
    public static PatrolOrganizationDetailActivity instance;
    private TextView nameTv, shopNameTv, addressTv, phoneTv, servicePhoneTv, bedNumTv, liveNumTv, patrolNumTv, rectifyNumTv;
    private Button startBtn;
    private PatrolShopBean.ListBean bean;
    private String countryId, countryName;

    @Override
    protected void getData() {
        countryId = getIntent().getStringExtra(GlobalData.AREA_ID);
        countryName = getIntent().getStringExtra(GlobalData.AREA_Name);
        // The row arrives as a Serializable extra under the same "bean" key that the organization
        // list uses when launching this screen.
        bean = (PatrolShopBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_organization_detail;
    }

    @Override
    protected void initView() {
        instance = PatrolOrganizationDetailActivity.this;
        shopNameTv = findViewById(R.id.tv_shop_name);
        addressTv = findViewById(R.id.tv_address);
        nameTv = findViewById(R.id.tv_name);
        phoneTv = findViewById(R.id.tv_phone);
        servicePhoneTv = findViewById(R.id.tv_service_phone);
        bedNumTv = findViewById(R.id.tv_bed_num);
        liveNumTv = findViewById(R.id.tv_live_num);
        patrolNumTv = findViewById(R.id.tv_patrol_num);
        rectifyNumTv = findViewById(R.id.tv_rectify_num);
        startBtn = findViewById(R.id.btn_start);
    }

    @Override
    protected void initListener() {
        startBtn.setOnClickListener(new ClickProxy(this));
    }

    /**
     * Reads bean and countryName, so getData must have run first; if no "bean" extra was supplied,
     * bean is null and the getter calls below throw.
     */
    @Override
    protected void setValue() {
        setTiTle("机构详情");
        setRightTitle(countryName);
        shopNameTv.setText("机构名称：" + bean.getShopName());
        addressTv.setText("地        址：" + bean.getBussinessAdress());
        nameTv.setText("联  系  人：" + bean.getShopManager());
        phoneTv.setText("联系电话：" + bean.getLinkPhone());
        servicePhoneTv.setText("服务电话：" + bean.getServicePhone());
        bedNumTv.setText("机构床位数：");
        liveNumTv.setText("入住床位数：");
        // The patrol and rectification counts come straight from the row and are concatenated as
        // strings after their labels.
        patrolNumTv.setText("巡查次数：" + bean.getInspection());
        rectifyNumTv.setText("整改次数：" + bean.getRectificationCount());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // The same area id, name and row are forwarded so the patrol screen works on this
                // organization within the chosen area.
                launchActivity(StartPatrolActivity.class,
                        new Pair<>(GlobalData.AREA_ID, countryId),
                        new Pair<>(GlobalData.AREA_Name, countryName),
                        new Pair<>("bean", bean));

                break;
        }
    }

}
