/*
 * Navigation screen offering three query paths and a back action. After onCreate sets the layout,
 * initView binds the views and addListener wires them. The detail button opens
 * DetailQueryConditionActivity with an int extra "type" of 1. The table and analyze buttons open
 * TransactionTableActivity and TransactionAnalyzeMainActivity without extras.
 */
package com.dorvaza.helper96156business.service_analyse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

public class TransactionQueryNavActivity extends Activity {

    private Button btnDetail, btntable, btnanalyze;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_query_nav);
        // initView runs before addListener even though it is declared after it, because the
        // listeners are attached to the fields it binds.
        initView();
        addListener();
    }

    private void addListener() {
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransactionQueryNavActivity.this,DetailQueryConditionActivity.class);
                // TransactionTableActivity's day button opens the same activity with type 2, so
                // this value 1 is the only thing in the intent that tells the two entries apart.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        btntable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransactionQueryNavActivity.this, TransactionTableActivity.class);
                startActivity(intent);
            }
        });
        btnanalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransactionQueryNavActivity.this, TransactionAnalyzeMainActivity.class);
                startActivity(intent);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
