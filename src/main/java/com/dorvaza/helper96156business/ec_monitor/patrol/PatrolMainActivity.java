/*
 * Entry screen for organization patrols: it fetches the list of areas, shows them in a selection
 * dialog, and remembers the chosen area's id and name. getCountries runs when data is first loaded
 * and again when the right title is tapped. Its success callback fills county and signals the
 * handler, which opens the dialog. The create button proceeds only after an area is chosen and
 * forwards it to the next screen; the record button opens the history screen with no extras.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构巡查首页
 */
public class PatrolMainActivity extends BaseActivity implements View.OnClickListener {

    private Button createBtn, recordBtn;
    /**
     * Cleared at the start of every fetch and replaced wholesale by each successful reply; the
     * selection dialog reads it.
     */
    private ArrayList<CountryBean> county = new ArrayList<>();
    /**
     * Both stay null until the user picks an area in the dialog; countryId gates the create
     * button.
     */
    private String countryId, countryName;

    @Override
    protected void getData() {
        getCountries();

    }

    @Override
    protected int getContentView() {
        return R.layout.act_patrol;
    }

    @Override
    protected void initView() {
        createBtn = findViewById(R.id.btn_create);
        recordBtn = findViewById(R.id.btn_record);
    }

    @Override
    protected void initListener() {
        createBtn.setOnClickListener(new ClickProxy(this));
        recordBtn.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("机构巡查");
        // Tapping the right title fetches the areas again and, on success, reopens the selection
        // dialog.
        setRightTitle("项目申报区", v -> getCountries());
    }

    private void getCountries() {
        county.clear();
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int count) {
                // Replies of five characters or fewer, such as an empty array, leave county empty
                // and open no dialog.
                if (result != null && result.length() > 5) {
                    Gson gson = new Gson();
                    // A TypeToken is needed because Gson cannot learn the List element type from a
                    // class literal alone.
                    county = gson.fromJson(result, new TypeToken<List<CountryBean>>() {
                    }.getType());
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(final int code, final String message) {
                showShortToast("获取区失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                // Blocks navigation until an area has been chosen, because the next screen
                // receives the area id and name.
                if (TextUtils.isEmpty(countryId)) {
                    Tips.instance.tipShort("请选择项目申报区");
                    return;
                }
                launchActivity(PatrolServiceActivity.class,
                        new Pair<>(GlobalData.AREA_ID, countryId),
                        new Pair<>(GlobalData.AREA_Name, countryName));
                break;
            case R.id.btn_record:
                launchActivity(PatrolRecordActivity.class);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The callback receives the chosen name and id. Storing them and updating the
                // right title lets the create button pass them on, and the dialog is then closed.
                DialogUtil.showSelectCountryDialog(PatrolMainActivity.this, "请选择项目申报区", county, (name, id) -> {
                    countryId = id;
                    countryName = name;
                    PatrolMainActivity.this.setRightTitle(PatrolMainActivity.this.countryName);
                    DialogUtil.dismissDialog();
                });
            }
        }
    };
}
