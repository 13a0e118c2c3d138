/*
 * Menu screen that inflates its layout, binds one back image and five buttons, then attaches click
 * handlers: the back image finishes the activity and each button starts its own activity. initView
 * must run before addListener, because the listeners are set on the fields that initView fills,
 * and swapping the two calls in onCreate would dereference null fields.
 */
package com.dorvaza.helper96156business.service_analyse;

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

    /**
     * Each button is bound in initView and used only as the click target for one navigation; none
     * of them holds any other state.
     */
    private Button btnstreete, btnreport, btnservice, btntable, btnannouncement;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_analyze_main);
        initView();
        addListener();
    }

    private void initView() {
        // The back image id iv_back_tqn is the same id that the query navigation and table screens
        // look up for their back image.
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
        btnstreete = (Button) findViewById(R.id.btn_streete);
        btnreport = (Button) findViewById(R.id.btn_report);
        btntable = (Button) findViewById(R.id.btn_analyze_table);
        btnservice = (Button) findViewById(R.id.btn_service);
        btnannouncement = (Button) findViewById(R.id.btn_announcement);
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this screen from the back stack, so whichever activity started
                // it shows again.
                finish();
            }
        });
        btnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These navigation intents carry no extras, unlike the query navigation and table
                // screens, which pass an int "type" to the screens they open.
                startActivity(new Intent(TransactionAnalyzeMainActivity.this, ServiceReportActivity.class));
            }
        });
        btnannouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this, PietyActivity.class));
            }
        });
        btnstreete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this, AffiliationActivity.class));
            }
        });
        btntable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this, AnalyzeTableActivity.class));
            }
        });
        btnservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransactionAnalyzeMainActivity.this, ServiceAnalyzeActivity.class));
            }
        });
    }
}
