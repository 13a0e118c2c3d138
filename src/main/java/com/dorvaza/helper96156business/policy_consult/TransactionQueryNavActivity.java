/*
 * Top-level transaction query menu: back closes it, and three buttons lead to a simple detail
 * query, the report menu or the analysis menu.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

public class TransactionQueryNavActivity extends Activity {

    private ImageView backIv;
    private Button detailBtn,tableBtn,analyzeBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_query_nav);
        initView();
        addListener();

    }

    private void addListener() {
        // These lambdas can pass this as the intent context because they capture the enclosing
        // activity, unlike the anonymous classes in the sibling screens that need ClassName.this.
        backIv.setOnClickListener((v)->{
            finish();
        });
        detailBtn.setOnClickListener((v)->{
            //简单查询
            Intent intent=new Intent(this,DetailQueryConditionActivity.class);
            // Type 1 tells DetailQueryConditionActivity that this is the simple query;
            // TransactionTableActivity opens the same screen with type 2 for the daily report.
            intent.putExtra("type",1);
            startActivity(intent);

        });
        tableBtn.setOnClickListener((v)->{
            //报表
            startActivity(new Intent(this,TransactionTableActivity.class));
        });
        analyzeBtn.setOnClickListener((v)->{
            //分析
            startActivity(new Intent(this,TransactionAnalyzeMainActivity.class));
        });
    }

    private void initView() {
        backIv = findViewById(R.id.iv_back_tqn);
        detailBtn = findViewById(R.id.btn_detail_tqn);
        tableBtn = findViewById(R.id.btn_table);
        analyzeBtn=findViewById(R.id.btn_analyze);
    }
}
