/*
 * Menu screen for transaction statistics. Five buttons open five other screens, none with extras,
 * and the back arrow closes this one. initView looks up every view before addListener attaches the
 * click handlers, so the two calls must stay in that order. The analysis-table and
 * service-analysis buttons lead to the same screens as in TransactionAnalyzeActivity.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

/**
 * Logcat : 交易查询统计分析_主
 */
public class TransactionAnalyzeMainActivity extends Activity {
    private Button btnreport,btnannouncement,btnstreete,btntable,btnservice;
    private ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_analyze_main);
        initView();
        addListener();
    }
    private void initView() {
        // The back arrow has the same id, iv_back_tqn, as in the other transaction navigation
        // layouts.
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
        btnstreete=(Button)findViewById(R.id.btn_streete);
        btnreport=(Button)findViewById(R.id.btn_report);
        btntable = (Button) findViewById(R.id.btn_analyze_table);
        btnservice=(Button)findViewById(R.id.btn_service);
        btnannouncement=(Button)findViewById(R.id.btn_announcement);
    }

    private void addListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each button starts a new screen on top of this one, and this menu stays in the back
        // stack.
        btnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionAnalyzeMainActivity.this,ServiceReportActivity.class);

                startActivity(intent);
            }
        }) ;
        btnannouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The announcement button opens PietyActivity.
                Intent intent = new Intent(TransactionAnalyzeMainActivity.this,PietyActivity.class);

                startActivity(intent);
            }
        }) ;
        btnstreete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The btn_streete button opens AffiliationActivity.
                Intent intent = new Intent(TransactionAnalyzeMainActivity.this,AffiliationActivity.class);

                startActivity(intent);
            }
        }) ;
        btntable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionAnalyzeMainActivity.this,AnalyzeTableActivity.class);

                startActivity(intent);
            }
        }) ;
        btnservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionAnalyzeMainActivity.this,ServiceAnalyzeActivity.class);

                startActivity(intent);
            }
        }) ;

    }
}
