/*
 * Shows the title and content of the notice that NoticeActivity passes in as the serializable
 * "entity" extra, and closes when the back icon is tapped.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.bean.NoticeEntity;

public class NoticeInfoActivity extends Activity {
	private TextView tvTitle, tvContent;
	private ImageView ivBack;
	private NoticeEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_info);
		// This must run before initView, which reads the entity's title and content, so the extra
		// has to be present.
		entity = (NoticeEntity) getIntent().getSerializableExtra("entity");
		initView();
		addListener();
	}

	private void addListener() {
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeInfoActivity.this.finish();
			}
		});
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_ni);
		tvContent = (TextView) findViewById(R.id.tv_content_ni);
		ivBack = (ImageView) findViewById(R.id.iv_back_notice);

		tvTitle.setText(entity.getTitle());
		tvContent.setText(entity.getContent());
	}

}
