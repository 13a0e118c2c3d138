/*
 * Lets the user write or view a product introduction and returns the text to the calling screen.
 * The caller passes the current text as "intro" and may set "isRead" to open it read-only. Saving
 * non-empty text returns it under the same "intro" key with RESULT_OK and closes the screen.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;

/**
 * 出售商品：商品介绍填写界面
 *
 */
public class SaleGoodsIntroActivity extends Activity {
    private EditText etIntro;
    private TextView tvSave;
    private String intro;
    private ImageView ivBack;
    /**
     * When true, the save action is hidden and the field is disabled, so no result can be
     * returned.
     */
    private boolean isRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_goods);
        initView();
        addListener();
    }

    /**
     * 添加监听
     */
    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sets no result, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = etIntro.getText().toString();
                // Only an exactly empty field is refused. Text made of spaces alone is returned as
                // it is.
                if ("".equals(str)) {
                    Toast.makeText(SaleGoodsIntroActivity.this, "请输入商品介绍",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(SaleGoodsIntroActivity.this,
                            SaleDetailInfoActivity.class);
                    i.putExtra("intro", str);
                    // The caller reads this intent's extras in onActivityResult.
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_sg);
        etIntro = (EditText) findViewById(R.id.et_intro_sg);
        tvSave = (TextView) findViewById(R.id.tv_save_sg);
        // A missing extra gives null, and setText shows null as an empty field.
        intro = getIntent().getStringExtra("intro");
        isRead = getIntent().getBooleanExtra("isRead", false);
        etIntro.setText(intro);
        if (isRead) {
            tvSave.setVisibility(View.INVISIBLE);
            etIntro.setEnabled(false);
        }

    }

}
