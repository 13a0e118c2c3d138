/*
 * First-level navigation for transaction queries. One button opens the detail query form, one the
 * report menu and one the analysis menu, and the back arrow closes the screen. initView must run
 * before addListener, since the listeners are set on the views it finds.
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
 * 交易查询第一级导航
 */
public class TransactionQueryNavActivity extends Activity{
    private Button btnDetail, btntable,btnanalyze;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_query_nav);
        initView();
        addListener();
    }

    private void addListener() {
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionQueryNavActivity.this,DetailQueryConditionActivity.class);
                // type 1 marks this entry as the detail query. TransactionTableActivity opens the
                // same screen with type 2 for the daily report.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }) ;
        btntable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the menu for day, month and year reports.
                Intent intent = new Intent(TransactionQueryNavActivity.this,TransactionTableActivity.class);

                startActivity(intent);
            }
        }) ;
        btnanalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the analysis menu with no extras.
                Intent intent = new Intent(TransactionQueryNavActivity.this,TransactionAnalyzeMainActivity.class);
                startActivity(intent);
            }
        }) ;
        ivBack.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View arg0) {
                // 结束当前Activity
                finish();
            }
        });
    }

    private void initView() {
        btnDetail = (Button) findViewById(R.id.btn_detail_tqn);
        btntable = (Button) findViewById(R.id.btn_table);
        btnanalyze = (Button) findViewById(R.id.btn_analyze);
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
    }

}
