/*
 * Shows the title and content of one notice, passed by the list screen as the serializable
 * "entity" extra; the back icon closes the screen.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.bean.NoticeEntity;

public class NoticeInfoActivity extends Activity {
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivBack;
    private NoticeEntity entity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_info);
        Intent intent = getIntent();
        // The entity must be read before initView, which fills both text views from it.
        entity = (NoticeEntity) intent.getSerializableExtra("entity");
        initView();
        addListener();
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_ni);
        tvContent= (TextView) findViewById(R.id.tv_content_ni);
        // The back icon uses the same id as the list screen's back icon, looked up in this
        // screen's own layout.
        ivBack = (ImageView) findViewById(R.id.iv_back_notice);
        tvTitle.setText(entity.getTitle());
        tvContent.setText(entity.getContent());
    }
}
