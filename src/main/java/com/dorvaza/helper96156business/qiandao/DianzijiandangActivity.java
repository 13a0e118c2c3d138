/*
 * Menu screen for electronic records that opens one of four record screens. onCreate sets the
 * layout and calls initView, which sets the title and wires each button to start its target
 * activity with no extras. A back control closes the screen.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.qiandao.xstf.TanFangduixiangJjandangActivity;

/**
 * 电子建档 页面
 */
public class DianzijiandangActivity extends Activity {

    private LinearLayout backLL; // 返回
    private TextView titleTV; // 标题
    private Button fwdxjdBT,tfdxjdBT,fwryjdBT,fwdxjsjdBT;// 服务对象建档、探访对象建档、服务人员建档、服务对象家属建档

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_dzjd_act);
        // initView has to follow setContentView, since its findViewById lookups search the layout
        // set there.
        initView();
    }

    private void initView(){
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        fwdxjdBT = (Button) findViewById(R.id.bt_fwdxjd);
        tfdxjdBT=(Button) findViewById(R.id.bt_tfdxjd);
        fwryjdBT = (Button) findViewById(R.id.bt_fwryjd);
        fwdxjsjdBT = (Button) findViewById(R.id.bt_fwdxjsjd);

        // Title text is set here in code rather than taken from the layout.
        titleTV.setText("电子建档");

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity; nothing is returned to the caller.
                finish();
            }
        });
        fwdxjdBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button uses plain startActivity, so no result comes back and this screen
                // keeps no state between taps.
                Intent intent = new Intent(DianzijiandangActivity.this, FuwuduixiangjiandangActivity.class);
                startActivity(intent);
            }
        });

        tfdxjdBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DianzijiandangActivity.this,TanFangduixiangJjandangActivity.class);
                startActivity(intent);
            }
        });

        fwryjdBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DianzijiandangActivity.this,FuwurenyuanJiandangActivity.class);
                startActivity(intent);
            }
        });

        fwdxjsjdBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The family-member button opens the paged family-record list, which creates new
                // records from there, rather than opening a form directly.
                Intent intent = new Intent(DianzijiandangActivity.this,DuixiangJiashuJiandangListActivity.class);
                startActivity(intent);
            }
        });


    }

}
