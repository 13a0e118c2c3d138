/*
 * Report menu that opens a query form for daily, monthly or yearly statistics and tells the form
 * which one through an int "type" extra. The back arrow closes it. initView must run before
 * addListener, since the listeners are set on the views it finds.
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
 * 统计报表第一级导航
 */
public class TransactionTableActivity extends Activity {
    private Button btnDay,btnMonth,btnYear;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_table);
        initView();
        addListener();
    }

    private void initView() {
        btnDay = (Button) findViewById(R.id.btn_day_tqn);
        btnMonth = (Button) findViewById(R.id.btn_month_tqn);
        btnYear = (Button) findViewById(R.id.btn_year_tqn);
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
    }


    private void addListener() {
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionTableActivity.this,DetailQueryConditionActivity.class);
                // Daily reports use the detail query form with type 2, while
                // TransactionQueryNavActivity opens the same form with type 1.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }) ;
        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionTableActivity.this,MonthYearQueryConditionActivity.class);
                // Month and year share one form and differ only by type: 3 for month and 4 for
                // year.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        }) ;
        btnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionTableActivity.this,MonthYearQueryConditionActivity.class);
                // type 4 selects the yearly report.
                intent.putExtra("type", 4);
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

}
