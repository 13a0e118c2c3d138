/*
 * Shows a menu whose four buttons each open a separate activity for conduct, base, sale and
 * application information, plus a back icon that closes the screen. onCreate looks up the views in
 * initView before addListener attaches click handlers. Each handler starts its target with a plain
 * Intent that carries no extras.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.service_info_gather.BusinessInfoRegisterActivity;
import com.dorvaza.helper96156business.service_info_gather.SaleInfoAcivity;

public class RunInfoActivity extends Activity {
	private ImageView ivBack;
	private Button conductBtn,baseBtn,saleBtn,applicationBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_info);
		initView();
		addListener();
	}
	
	/**
	 * This screen is not finished when another one starts, so pressing back from a target returns
	 * here.
	 */
	private void addListener(){
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		conductBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RunInfoActivity.this,ConductInfoActivity.class);
				startActivity(intent);
			}
		});
		
		baseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RunInfoActivity.this, BusinessInfoRegisterActivity.class);
				startActivity(intent);
			}
		});
		
		saleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RunInfoActivity.this, SaleInfoAcivity.class);
				startActivity(intent);
			}
		});
		
		applicationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RunInfoActivity.this, SubscribeApplyActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The IDs come from activity_run_info; if one is missing, the field stays null and addListener
	 * throws when it sets a listener on it.
	 */
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.iv_back_ri);
		conductBtn = (Button) findViewById(R.id.btn_conduct_info);
		baseBtn = (Button) findViewById(R.id.btn_base_info);
		saleBtn = (Button) findViewById(R.id.btn_sale_info);
		applicationBtn = (Button) findViewById(R.id.btn_application_info);
	}
}
