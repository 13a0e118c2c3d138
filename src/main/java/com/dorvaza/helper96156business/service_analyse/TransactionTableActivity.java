/*
 * Period picker: after initView binds three buttons and a back image, addListener makes each
 * button start a query-condition activity with an int extra "type". The day button opens
 * DetailQueryConditionActivity with 2. Month and year share MonthYearQueryConditionActivity and
 * differ only by type 3 or 4. The back image finishes the activity.
 */
package com.dorvaza.helper96156business.service_analyse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

public class TransactionTableActivity extends Activity {

    private Button btnDay, btnMonth, btnYear;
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
        // This uses the same back image id as the other query screens.
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
    }

    private void addListener() {
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransactionTableActivity.this,DetailQueryConditionActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransactionTableActivity.this, MonthYearQueryConditionActivity.class);
                // Month and year open the same activity class, so the type extra is the only
                // difference between the two intents, and 3 and 4 must stay distinct.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        btnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransactionTableActivity.this, MonthYearQueryConditionActivity.class);
                intent.putExtra("type", 4);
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
}
