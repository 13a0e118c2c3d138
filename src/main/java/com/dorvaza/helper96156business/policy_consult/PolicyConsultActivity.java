/*
 * Shows a policy-consultation menu in which each button starts another activity and the back image
 * finishes this one. onCreate first looks up the views and then attaches the click listeners. No
 * data is loaded or kept here.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.service_info_gather.ConsultFeedBackActivity;
import com.dorvaza.helper96156business.service_info_gather.CourseWareActivity;
import com.dorvaza.helper96156business.service_info_gather.PolicySearchActivity;

/** 政策咨询 */
public class PolicyConsultActivity extends Activity {
	private ImageView backIv;
	private Button policySearchBtn,courseWareBtn,
			consultFeedbackBtn;
	private Button serviceAnalyseBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_policy_consult);
		initView();
		addListener();
	}

	private void addListener() {
		// Closing this activity returns to whatever started it.
		backIv.setOnClickListener(arg0->finish());
		policySearchBtn.setOnClickListener(arg0->{// 政策查询
			Intent intent = new Intent(PolicyConsultActivity.this, PolicySearchActivity.class);
			startActivity(intent);
		});

		// 课件培训
		courseWareBtn.setOnClickListener(arg0->{
			Intent intent = new Intent(PolicyConsultActivity.this, CourseWareActivity.class);
			startActivity(intent);
		});

		// 政策反馈
		consultFeedbackBtn.setOnClickListener(arg0->{
			Intent intent = new Intent(PolicyConsultActivity.this, ConsultFeedBackActivity.class);
			startActivity(intent);
		});

		// 服务分析
		serviceAnalyseBtn.setOnClickListener(arg0->{
			// The 服务分析 button opens TransactionQueryNavActivity.
			Intent intent = new Intent(PolicyConsultActivity.this, TransactionQueryNavActivity.class);
			startActivity(intent);
		});
	}

	/**
	 * Must run before addListener, which calls setOnClickListener on each of these views.
	 */
	private void initView() {
		backIv = (ImageView) findViewById(R.id.iv_back);
		policySearchBtn = (Button) findViewById(R.id.btn_policy_search);
		courseWareBtn = (Button) findViewById(R.id.btn_course_ware);
		consultFeedbackBtn = (Button) findViewById(R.id.btn_consult_feedback);
		serviceAnalyseBtn = (Button) findViewById(R.id.btn_service_analyse);
	}
}
