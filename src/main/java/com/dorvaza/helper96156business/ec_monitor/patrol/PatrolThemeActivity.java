/*
 * Collects a patrol theme and content and keeps them in preferences instead of returning them to
 * the caller. initView pre-fills both fields from the SP_PatrolTitle and SP_PatrolContent entries,
 * so the last saved text reappears on each visit; save checks both fields, writes both entries and
 * closes the screen. The area name from the extras only titles the screen.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;

//输入主题
public class PatrolThemeActivity extends BaseActivity implements View.OnClickListener {
    private EditText titleEt;
    private EditText contentEt;
    private Button saveBtn;
    private String countryId;
    private String countryName;

    @Override
    protected void getData() {

    countryId = getIntent().getStringExtra(GlobalData.AREA_ID);
    countryName = getIntent().getStringExtra(GlobalData.AREA_Name);
    }

    @Override
    protected void initView() {
        titleEt = (EditText) findViewById(R.id.et_title);
        contentEt = (EditText) findViewById(R.id.et_content);
        saveBtn = (Button) findViewById(R.id.btn_save);
        // Each field is filled only when its stored value is non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(PreferenceHelper.getString(ConstantUtil.SP_PatrolTitle, ""))) {
            titleEt.setText(PreferenceHelper.getString(ConstantUtil.SP_PatrolTitle, ""));
        }
        if (!TextUtils.isEmpty(PreferenceHelper.getString(ConstantUtil.SP_PatrolContent, ""))) {
            contentEt.setText(PreferenceHelper.getString(ConstantUtil.SP_PatrolContent, ""));
        }
    }

    @Override
    protected void initListener() {
        saveBtn.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("机构巡查");
        setRightTitle(countryName);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_input_patrol;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
        }
    }
    private void save() {
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String title = titleEt.getText().toString().trim();
        String content = contentEt.getText().toString().trim();
        // The title is checked first, so with both fields empty only the theme prompt shows;
        // nothing is stored until both pass.
        if (TextUtils.isEmpty(title)) {
            Tips.instance.tipShort("请输入巡查主题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请输入巡查内容");
            return;
        }
        // Both values overwrite the previous entries before finish, so the next reader of these
        // keys, including this screen's next initView, sees them.
        PreferenceHelper.putString(ConstantUtil.SP_PatrolTitle, title);
        PreferenceHelper.putString(ConstantUtil.SP_PatrolContent, content);
        finish();
    }
}
