/*
 * Collects a street and a community under a county passed in the intent, then forwards the whole
 * selection to the next step of the visit flow. Both pickers call the same region endpoint with a
 * parentId: the county id for streets and the chosen street id for communities. Each response is
 * parsed into CountryBean items and shown in a selection dialog, whose callback records the chosen
 * id and name. Choosing a street clears any chosen community, and the community picker refuses to
 * open until a street is set. sure checks both ids and starts PhoneTanFangObjectSelectActivity
 * with them, plus the service type, county and member received earlier.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneTanFangStreetSelectActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLl;                            // 返回
    private TextView titleTv;                               // 标题
    private LinearLayout streetLl, communityLl;
    private TextView streetTv, communityTv;
    private TextView sureTv;
    /**
     * Static handle to the live activity, assigned in initView so other classes can reach this
     * screen.
     */
    public static PhoneTanFangStreetSelectActivity instance = null;
    /**
     * Option lists for the two pickers; each is cleared before its request and refilled from the
     * response.
     */
    private ArrayList<CountryBean> streets = new ArrayList<>(), communities = new ArrayList<>();
    /**
     * streetId and communityId start null and stay empty until a dialog selection sets them;
     * TextUtils.isEmpty treats null and "" alike in the checks below.
     */
    private String serviceTypeId, serviceTypeName, countyId, streetId, communityId;
    /**
     * Member picked on an earlier screen; this screen only passes it on in sure.
     */
    private ServicePersonBean.ListBean memberBean = null;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_tanfang_sel_street);
        // Intent extras are read before initView so the title can be set from serviceTypeName.
        getData();
        initView();
    }

    private void getData() {
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        memberBean = (ServicePersonBean.ListBean) getIntent().getSerializableExtra(GlobalData.TANFANG_MEMBER);
    }

    private void initView() {
        instance = this;

        backLl = (LinearLayout)findViewById(R.id.ll_back);
        titleTv = (TextView)findViewById(R.id.tv_title);
        titleTv.setText(serviceTypeName);
        streetLl = (LinearLayout)findViewById(R.id.ll_street);
        communityLl = (LinearLayout)findViewById(R.id.ll_community);
        streetTv = (TextView)findViewById(R.id.tv_street);
        communityTv = (TextView)findViewById(R.id.tv_community);
        sureTv = (TextView)findViewById(R.id.tv_sure);

        backLl.setOnClickListener(this);
        streetLl.setOnClickListener(this);
        communityLl.setOnClickListener(this);
        sureTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_street:
                getStreets();
                break;
            case R.id.ll_community:
                getCommunity();
                break;
            case R.id.tv_sure:
                sure();
                break;
        }
    }

    private void getStreets() {
        // Cleared up front so repeated taps do not add duplicate entries. If the request fails,
        // the list stays empty and no dialog appears.
        streets.clear();
        Map<String, String> params = new HashMap<>();
        params.put("parentId", countyId);

        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String headers, int resultCode) {
                if (result != null) {
                    // A body of five characters or fewer is treated as no data and ignored, with
                    // no dialog or tip.
                    if (result.length() > 5) {
                        final JSONArray array = JsonUtil.transStringToJsonArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = JsonUtil.getJsonObjFromJsonArray(array, i);
                            CountryBean country = new CountryBean();
                            // A missing key leaves the matching CountryBean field unset instead of
                            // failing the whole parse.
                            if (json.has("id")) {
                                country.setId(JsonUtil.getStringFromJson(json, "id"));
                            }
                            if (json.has("parentId")) {
                                country.setParentId(JsonUtil.getStringFromJson(json, "parentId"));
                            }
                            if (json.has("name")) {
                                country.setName(JsonUtil.getStringFromJson(json, "name"));
                            }
                            streets.add(country);
                        }

                        // The dialog is posted with runOnUiThread, so it is shown on the UI thread
                        // whichever thread delivers onSuccess.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showSelectCountryDialog(PhoneTanFangStreetSelectActivity.this, "选择街道", streets, new SelectDialogCallback() {
                                    @Override
                                    public void onSelect(String name, String id) {
                                        streetTv.setText(name);
                                        streetId = id;
                                        // A new street invalidates the old community, so its id
                                        // and its label are both cleared, and sure then demands a
                                        // fresh community choice.
                                        communityId = "";
                                        communityTv.setText("");
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int resultCode, String errorMessage) {
                Tips.instance.tipShort("获取街道失败," + errorMessage);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取街道失败,请检查您的网络");
            }
        });
    }

    private void getCommunity() {
        // Communities are looked up by street, so without a street id there is nothing to request.
        if (TextUtils.isEmpty(streetId)) {
            Tips.instance.tipShort("请先选择街道");
            return;
        }
        communities.clear();
        Map<String, String> params = new HashMap<>();
        // Same endpoint as the street lookup, one level down: the street id is the parent.
        params.put("parentId", streetId);

        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String headers, int resultCode) {
                if (result != null) {
                    if (result.length() > 5) {
                        final JSONArray array = JsonUtil.transStringToJsonArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = JsonUtil.getJsonObjFromJsonArray(array, i);
                            CountryBean community = new CountryBean();
                            if (json.has("id")) {
                                community.setId(JsonUtil.getStringFromJson(json, "id"));
                            }
                            if (json.has("parentId")) {
                                community.setParentId(JsonUtil.getStringFromJson(json, "parentId"));
                            }
                            if (json.has("name")) {
                                community.setName(JsonUtil.getStringFromJson(json, "name"));
                            }
                            communities.add(community);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showSelectCountryDialog(PhoneTanFangStreetSelectActivity.this, "选择社区", communities, new SelectDialogCallback() {
                                    @Override
                                    public void onSelect(String name, String id) {
                                        // Picking a community sets only its id and label; the
                                        // chosen street is left as it is.
                                        communityId = id;
                                        communityTv.setText(name);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int resultCode, String errorMessage) {
                Tips.instance.tipShort("获取社区失败," + errorMessage);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取社区失败,请检查您的网络");
            }
        });
    }

    private void sure() {
        // Both checks run in order, so the street message wins when neither is chosen.
        if (TextUtils.isEmpty(streetId)) {
            Tips.instance.tipShort("请选择街道");
            return;
        }
        if (TextUtils.isEmpty(communityId)) {
            Tips.instance.tipShort("请选择社区");
            return;
        }

        // This screen starts the object selection without finishing, so going back returns here
        // with the choices intact; each id travels under its GlobalData key.
        Intent intent = new Intent(this, PhoneTanFangObjectSelectActivity.class);
        intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
        intent.putExtra(GlobalData.COUNTYID, countyId);
        intent.putExtra(GlobalData.STREETID, streetId);
        intent.putExtra(GlobalData.COMMUNITYID, communityId);
        intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
        intent.putExtra(GlobalData.TANFANG_MEMBER, memberBean);
        startActivity(intent);
    }

}
