/*
 * Shows one assessed person's disability information as tabbed pages and lets the assessor end the
 * assessment. getData takes the person bean and the visit record id from the intent. getList posts
 * the bean's card number and that id, then parses a list of DisabilityInfoBean. On the UI thread,
 * that list, the bean and the id build the ViewPager adapter, and the TabLayout is attached to the
 * ViewPager. The right-hand "结束评估" title calls endAssess, which posts the end location from
 * ConstantUtil and finishes the activity once the server accepts it.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.adapter.DisabilityInfoAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 失能详基本信息
 */

public class DisabilityInfoActivity extends BaseActivity {

    private TabLayout tableLayout;
    private ViewPager viewPager;

    private DisabilityInfoAdapter adapter;

    private List<DisabilityInfoBean> list = new ArrayList<>();
    /**
     * Supplied as the serializable "bean" extra by the caller. It must be present because its card
     * number is read right away.
     */
    private AssessObjectBean.ListBean objectBean;
    private String id;
    private String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getList reads idCard and id, so it must run after getData has filled them.
        getList();
    }

    @Override
    protected void getData() {
        objectBean = (AssessObjectBean.ListBean) getIntent().getSerializableExtra("bean");
        id = getIntent().getStringExtra("id");
        idCard = objectBean.getCard();
    }

    @Override
    protected void initView() {
        tableLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("失能评估");
        setRightTitle("结束评估", view -> {
            endAssess();
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.act_disability_info;
    }

    private void getList() {
        HashMap<String, String> param = new HashMap<>();
        param.put("card", idCard);
        param.put("visitrecordId", id);
        HttpTools.post(this, HttpUrls.DISABILITY_INFO_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pageCount) {
                // Bodies of five characters or fewer are ignored. The pager then stays without an
                // adapter and no tabs appear.
                if (!TextUtils.isEmpty(data) && data.length() > 5) {
                    Gson gson = new Gson();
                    list = gson.fromJson(data, new TypeToken<List<DisabilityInfoBean>>() {
                    }.getType());
                    // The adapter and tabs are built on the UI thread because this callback may
                    // run elsewhere, and setupWithViewPager needs the adapter already set.
                    runOnUiThread(() -> {
                        adapter = new DisabilityInfoAdapter(getSupportFragmentManager(), list, objectBean, id);
                        viewPager.setAdapter(adapter);
                        tableLayout.setupWithViewPager(viewPager);
                    });
                }


            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                Tips.instance.tipShort("失能信息获取失败," + error_msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("失能信息获取失败,请检查您的网络");
            }
        });
    }

    private void endAssess() {
        // Either coordinate equal to ConstantUtil.error_longitude stops the request with a
        // location tip, so no end record is sent without a location.
        if (ConstantUtil.latitude == ConstantUtil.error_longitude || ConstantUtil.longitude == ConstantUtil.error_longitude) {
            Tips.instance.tipShort("定位失败,请检查位置权限");
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("createTel", ConstantUtil.tel);
        param.put("id", id);
        // Coordinates are sent as their default string form, for example 31.2 becomes "31.2".
        param.put("endLat", ConstantUtil.latitude + "");
        param.put("endLon", ConstantUtil.longitude + "");
        param.put("endAddress", ConstantUtil.address);
        HttpTools.post(this, HttpUrls.END_ASSESS_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pageCount) {
                // The activity closes only after the server accepts the end request. On failure it
                // stays open with a tip, so the user can retry.
                runOnUiThread(() -> {
                    finish();
                });
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                Tips.instance.tipShort("结束服务失败," + error_msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("结束服务失败,请检查您的网络");
            }
        });
    }
}
