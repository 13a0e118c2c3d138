/*
 * Lists a service worker's certificates by pairing two comma-separated intent extras, name and
 * url, into beans that are handed to a vertical RecyclerView adapter. getData reads the extras,
 * initView builds the list and fills it right away through setData, and setValue sets the title.
 * setData needs both extras, so getData has to run before initView.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.CertificateDetailAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CertificateDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务人员证书信息
 */
public class CertificateDetailActivity extends BaseActivity {


    private RecyclerView rv;
    private List<CertificateDetailBean> list = new ArrayList<>();
    private CertificateDetailAdapter adapter;
    private String name;
    private String url;

    @Override
    protected void getData() {
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(CertificateDetailActivity.this));
        adapter = new CertificateDetailAdapter(this);
        rv.setAdapter(adapter);
        setData();
    }

    /**
     * Pairs the i-th name with the i-th url, e.g. name "A,B" and url "x,y" give (A,x) and (B,y).
     * Both extras must be non-null, and url must split into at least as many parts as name, or
     * this throws.
     */
    private void setData() {
        for (int i = 0; i < name.split(",").length; i++) {
            list.add(new CertificateDetailBean(name.split(",")[i], url.split(",")[i]));
        }
        adapter.addData(list);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("服务人员证书信息");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_certification_detail;
    }
}
