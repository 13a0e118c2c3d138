/*
 * Shown when a user has no record. It reads a card number and an optional page title from the
 * intent and shows the title. Its OK button opens FuwuduixiangDetailActivity with the same card
 * number and closes this screen.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;

/**
 * 用户无记录对象界面
 */

public class NoDuixiangRecordActivity extends Activity {
    private LinearLayout backLL;
    private TextView titleTV;
    private TextView okTV;

    private String TAG = "RecordDetailActivity";
    /**
     * Forwarded to the detail screen as "tong_card_no"; null if the launching intent lacks that
     * extra.
     */
    private String tongCardNO;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_norecord_act);

        initView();

        getData();
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        okTV = (TextView) findViewById(R.id.tv_ok);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(NoDuixiangRecordActivity.this, FuwuduixiangDetailActivity.class);
                it.putExtra("tong_card_no", tongCardNO);
                startActivity(it);
                // Finishing here means Back from the detail screen skips this one.
                finish();
            }
        });
    }

    private void getData() {
        Intent it = getIntent();
        if (it.hasExtra("tong_card_no")) {
            tongCardNO = it.getStringExtra("tong_card_no");
        }
        // Without this extra, the layout's default title text remains.
        if (it.hasExtra(GlobalData.PAGE_TITLE)) {
            title = it.getStringExtra(GlobalData.PAGE_TITLE);
            titleTV.setText(title);
        }
    }

}
