/*
 * Shows a menu of transaction-analysis entry points: the back image closes the screen, and each of
 * five buttons opens its own activity with a bare intent that carries no extras. onCreate sets the
 * layout, then initView looks up the views and addListener attaches the click handlers, in the
 * order the fields need.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.activity.AffiliationActivity;
import com.dorvaza.helper96156business.service_info_gather.AnalyzeTableActivity;

public class TransactionAnalyzeMainActivity extends Activity {

    private Button btnstreete;
    private Button btnreport;
    private Button btnannouncement;
    private ImageView ivBack;
    private Button btntable;
    private Button btnservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_analyze_main);
        // initView must come before addListener because the listeners are attached to the fields
        // it fills; if the two calls were swapped, the first setOnClickListener call would hit a
        // null field.
        initView();
        addListener();
    }

    private void initView() {
        // Each lookup searches the layout set in onCreate, so an id missing from that layout
        // leaves its field null and addListener then fails.
        ivBack=findViewById(R.id.iv_back_tqn);
        btnstreete=findViewById(R.id.btn_streete);
        btnreport=findViewById(R.id.btn_report);
        btntable=findViewById(R.id.btn_analyze_table);
        btnservice=findViewById(R.id.btn_service);
        btnannouncement=findViewById(R.id.btn_announcement);
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen and returns to the activity that started it, such
                // as the query navigation menu.
                finish();
            }
        });
        btnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this,ServiceReportActivity.class));
            }
        });
        btnannouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this,PietyActivity.class));
            }
        });
        btnstreete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The streete button opens AffiliationActivity from another package; this menu
                // stays underneath on the activity stack, so pressing back there returns here.
                startActivity(new Intent(TransactionAnalyzeMainActivity.this,AffiliationActivity.class));
            }
        });
        btntable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this, AnalyzeTableActivity.class));
            }
        });
        btnservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this,ServiceAnalyzeActivity.class));
            }
        });
    }

}
