/*
 * Acts as a menu screen with five buttons, each starting a different activity through an explicit
 * Intent that carries no extras, plus a back image that finishes this screen. onCreate looks up
 * the views before attaching listeners, because each listener is set on a view found in initView.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

public class InfoCollectActivity extends Activity{
	
	private ImageView ivBack;
	private Button questionnaireBtn;
	private Button conductBtn;
	private Button baseBtn;
	private Button saleBtn;
	private Button applicationBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_collect);
		initView();
		addListener();
	}
	
	private void addListener() {
		// Finishing returns to whichever activity sits below this one on the back stack.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoCollectActivity.this.finish();
			}
		});
		
		//跳转到问卷调查
		questionnaireBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are added, so the started screen receives no data from here; the other
				// buttons follow the same pattern.
				Intent intent = new Intent(InfoCollectActivity.this,QuestionnaireActivity.class);
				startActivity(intent);
			}
		});
		
		//跳转到经营者信息录入
		conductBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoCollectActivity.this,ConductInfoActivity.class);
				startActivity(intent);
			}
		});
		
		//跳转到基本信息录入
		baseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoCollectActivity.this,BaseInfoActivity.class);
				startActivity(intent);
			}
		});
		
		//跳转到销售简单信息录入
		saleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoCollectActivity.this,SaleInfoAcivity.class);
				startActivity(intent);
				
			}
		});
		
		//跳转到申请信息录入
		applicationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoCollectActivity.this,SubscribeApplyActivity.class);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * The IDs must exist in activity_info_collect, or the later setOnClickListener calls would
	 * throw.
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
