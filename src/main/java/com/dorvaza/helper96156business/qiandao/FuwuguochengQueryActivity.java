/*
 * Presents a service-process query menu in which each of three buttons opens a list screen, and
 * the back area closes the menu. Two buttons open ServiceRecordListActivity and differ only in the
 * GlobleData.QUERY_TYPE value they pass. The third opens RecordListActivity under the same key,
 * with that class's own QUERYTYPE_ALL constant. No state is kept beyond the view references.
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
import com.dorvaza.helper96156business.util.GlobleData;

/**
 * Description:服务过程查询
 */
public class FuwuguochengQueryActivity extends Activity {
    private TextView titleTV;
    private LinearLayout backLL;


    private Button fwdxBT;
    private Button fwryBT;
    private Button fwgcmxBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_fwgccx_act);
        // initView must run after setContentView, since every findViewById lookup resolves against
        // the inflated layout.
        initView();
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务过程查询");
        fwdxBT = (Button) findViewById(R.id.bt_fwdx);
        fwryBT = (Button) findViewById(R.id.bt_fwry);
        fwgcmxBT = (Button) findViewById(R.id.bt_fwgcmx);

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fwdxBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FuwuguochengQueryActivity.this, ServiceRecordListActivity.class);
                // The QUERY_TYPE extra is the only difference between this intent and the one the
                // fwryBT button builds.
                i.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_DUIXIANG);
                startActivity(i);
            }
        });
        fwryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FuwuguochengQueryActivity.this, ServiceRecordListActivity.class);
                i.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_RENYUAN);
                startActivity(i);
            }
        });
        fwgcmxBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FuwuguochengQueryActivity.this, RecordListActivity.class);
                // This uses the same extra key as the other buttons, but the value comes from
                // RecordListActivity rather than GlobleData.
                i.putExtra(GlobleData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                startActivity(i);
            }
        });
    }
}
