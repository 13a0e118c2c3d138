/*
 * Navigation screen for transaction analysis. The back arrow closes it, and its two buttons open
 * AnalyzeTableActivity and ServiceAnalyzeActivity with no extras. setView must run before
 * addListener so the views exist when their listeners are attached.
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
 * 交易统计分析界面
 */
public class TransactionAnalyzeActivity extends Activity {
    private Button btntable,btnservice;
    private ImageView ivBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_analyze);
        setView();
        addListener();
    }

    private void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
        btntable = (Button) findViewById(R.id.btn_analyze_table);
        btnservice=(Button)findViewById(R.id.btn_service);

    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btntable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the table view. TransactionAnalyzeMainActivity also reaches this same
                // screen.
                Intent intent = new Intent(TransactionAnalyzeActivity.this,AnalyzeTableActivity.class);

                startActivity(intent);
            }
        }) ;
        btnservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionAnalyzeActivity.this,ServiceAnalyzeActivity.class);

                startActivity(intent);
            }
        }) ;

    }
}
