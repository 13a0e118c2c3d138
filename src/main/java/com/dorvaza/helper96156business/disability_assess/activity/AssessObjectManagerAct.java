/*
 * Shows the act_assess_object_manager layout with a fixed title and loads no data; every lifecycle
 * hook except setValue is empty.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.view.View;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;

/**
 * 评估对象管理
 */
public class AssessObjectManagerAct extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentView() {
        return R.layout.act_assess_object_manager;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("评估对象管理");
    }

    @Override
    public void onClick(View v) {
        // Only the default case exists, so every click is ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
