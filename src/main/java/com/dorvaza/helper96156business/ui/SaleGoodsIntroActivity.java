/*
 * Shows the goods-introduction text passed in the "intro" extra and lets the user edit it. On save
 * it returns the text to the caller as the "intro" extra with RESULT_OK. When the "isRead" extra
 * is true the field is disabled and the save action hidden, making the screen view-only.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;

public class SaleGoodsIntroActivity extends Activity{

	private ImageView ivBack;
	private EditText etIntro;
	private TextView tvSave;
	private String intro;
	private boolean isRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_goods);
		initView();
		addListener();
	}

	private void addListener() {
		ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local intro shadows the field; empty text is rejected with a toast and the
				// screen stays open.
				String intro = etIntro.getText().toString();
				if("".equals(intro)){
					Toast.makeText(SaleGoodsIntroActivity.this, "请输入商品介绍", 500).show();
				}else {
					// setResult hands this Intent's extras back to whichever activity started this
					// one for a result.
					Intent intent = new Intent(SaleGoodsIntroActivity.this,SaleDetailInfoActivity.class);
					intent.putExtra("intro", intro);
					setResult(RESULT_OK,intent);
					SaleGoodsIntroActivity.this.finish();
				}
			}
		});
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_sg);
		etIntro = (EditText) findViewById(R.id.et_intro_sg);
		tvSave = (TextView) findViewById(R.id.tv_save_sg);
		// A missing "isRead" extra defaults to false, so the screen opens editable.
		intro = getIntent().getStringExtra("intro");
		isRead = getIntent().getBooleanExtra("isRead", false);
		etIntro.setText(intro);
		if(isRead){
			// INVISIBLE rather than GONE keeps the save action's layout space.
			tvSave.setVisibility(View.INVISIBLE);
			etIntro.setEnabled(false);
		}
	}
}
