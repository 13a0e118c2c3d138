/*
 * Menu screen for transaction analysis: setView looks up a back image and two buttons, and
 * addListener wires them so back finishes the activity while the buttons open the analysis-table
 * screen and the service-object analysis screen.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.service_info_gather.AnalyzeTableActivity;

public class TransactionAnalyzeActivity extends Activity {
	private Button btntable;
	private ImageView ivBack;
	private Button btnservice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_analyze);
		// setView must run first, since addListener sets listeners on the fields it assigns; a
		// missing view id would leave a field null.
		setView();
		addListener();
	}

	private void setView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
		btntable = (Button) findViewById(R.id.btn_analyze_table);

		// 服务对象分析
		btnservice = (Button) findViewById(R.id.btn_service);

	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// 交易分析总表
		btntable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TransactionAnalyzeActivity.this,
						AnalyzeTableActivity.class));
			}

		});
		// 服务对象分析
		btnservice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(TransactionAnalyzeActivity.this,
						ServiceAnalyzeActivity.class));
			}

		});

	}

}
