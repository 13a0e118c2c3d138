/*
 * Menu screen that starts one of five other screens from its buttons and closes on back. initView
 * must run before addListener, because every listener is attached to a field that initView
 * assigns. Each button creates a fresh Intent for its target class with no extras and starts it
 * without waiting for a result, so this screen stays underneath in the back stack and passes no
 * data in either direction.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.activity.ConductInfoActivity;
import com.dorvaza.helper96156business.other.activity.SubscribeApplyActivity;

public class InfoCollectActivity extends Activity {
    private ImageView ivBack;
    private Button questionnaireBtn,conductBtn,baseBtn,saleBtn,applicationBtn;// 问卷调查，上门情况，基础信息，销售分析，预约申请
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_collect);

        initView();

        addListener();

    }

    private void addListener() {
        // Finishing returns to whichever screen started this one.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The base-info button opens BusinessInfoRegisterActivity.
        baseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoCollectActivity.this, BusinessInfoRegisterActivity.class);
                startActivity(intent);
            }
        });
        // ConductInfoActivity and SubscribeApplyActivity are imported from another package; the
        // other targets are in this package.
        conductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoCollectActivity.this, ConductInfoActivity.class);
                startActivity(intent);
            }
        });
        saleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoCollectActivity.this, SaleInfoAcivity.class);
                startActivity(intent);
            }
        });
        questionnaireBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoCollectActivity.this, QuestionnaireActivity.class);
                startActivity(intent);
            }
        });
        applicationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoCollectActivity.this, SubscribeApplyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The casts must match the view types in activity_info_collect, or they throw
     * ClassCastException at startup.
     */
    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back_ic);
        questionnaireBtn = (Button) findViewById(R.id.btn_questionnaire_ic);
        conductBtn = (Button) findViewById(R.id.btn_conduct_info);
        baseBtn = (Button) findViewById(R.id.btn_base_info);
        saleBtn = (Button) findViewById(R.id.btn_sale_info);
        applicationBtn = (Button) findViewById(R.id.btn_application_info);
    }

}
