/*
 * Report menu that picks the reporting period: day opens DetailQueryConditionActivity, while month
 * and year share MonthYearQueryConditionActivity. Each button sends an integer type extra so that
 * the target screen knows which report to build.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

public class TransactionTableActivity extends Activity {

    private ImageView ivBack;
    private Button btnDay,btnMonth,btnYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_table);
        initView();
        addListener();
    }

    private void initView() {
        btnDay = (Button) findViewById(R.id.btn_day_tqn);
        btnMonth= (Button) findViewById(R.id.btn_month_tqn);
        btnYear= (Button)findViewById(R.id.btn_year_tqn);
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
    }

    private void addListener() {
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TransactionTableActivity.this,DetailQueryConditionActivity.class);
                // Day uses type 2, which follows type 1 for the simple query sent from
                // TransactionQueryNavActivity; the detail screen can tell the two apart only by
                // this extra.
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TransactionTableActivity.this,MonthYearQueryConditionActivity.class);
                // Month (3) and year (4) open the same activity, so the type value is the only
                // thing that distinguishes them; reusing one code for both would make the two
                // buttons show the same report.
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
        btnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TransactionTableActivity.this,MonthYearQueryConditionActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
