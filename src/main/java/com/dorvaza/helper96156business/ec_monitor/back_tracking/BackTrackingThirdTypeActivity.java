/*
 * Lists the third-level service types under the parent type passed in by intent, and opens the
 * object-selection screen for a pick when entries remain. getData reads the parent type id, parent
 * name and district id from the intent; onCreate then posts for the child list, which the handler
 * adds to the adapter on message 1. A click stores the child id and a combined name, then requests
 * the remaining count. Message 3 either warns at zero or launches the next screen with the
 * district taken from the intent, and message 4 closes this screen after a failed count request.
 */
package com.dorvaza.helper96156business.ec_monitor.back_tracking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.BackTrackingServiceTypeAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.BackTrackingServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：服务回溯-第三层服务类型
 */
public class BackTrackingThirdTypeActivity extends BaseActivity {
    private RecyclerView rv;
    private BackTrackingServiceTypeAdapter adapter;
    /**
     * Parent type id from the intent, sent as typeId to fetch this level's children.
     */
    private String serviceTypeId;
    /**
     * Parent name, used as the title and as the prefix of the name passed on.
     */
    private String serviceTypeName;
    private ArrayList<CountryBean> countries = new ArrayList<>();
    /**
     * Taken from the intent in getData and forwarded unchanged to the next screen.
     */
    private String countyId;  // 区县
    private String typeId;
    private String typeName;
    private List<BackTrackingServiceTypeBean.ListBean> types = new ArrayList<>();
    /**
     * Starts at 0 and is only overwritten when a response contains numberRecords. A response
     * without it keeps the previous click's count.
     */
    private int num = 0;
    /**
     * Created on the main thread with the activity, so the network callbacks' message codes are
     * handled on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.addData(types);
                    break;
                case 2:
                    DialogUtil.showSelectCountryDialog(BackTrackingThirdTypeActivity.this, "请正确选择项目申报区", countries, new SelectDialogCallback() {
                        @Override
                        public void onSelect(String countyName, String id) {
                            countyId = id;
                            setRightTitle(countyName);
                            DialogUtil.dismissDialog();
                        }
                    });
                    break;
                case 3:
                    // A zero count only shows a tip. No screen opens and this one stays.
                    if (num == 0) {
                        DialogUtil.showTipDialog(BackTrackingThirdTypeActivity.this, "您目前剩余服务过程补录条数为0，请联系本区相关业务微信群群主", "确定", "", false, null);
                    } else {
                        // Unlike the first-level screen, a non-zero count launches directly, with
                        // no confirmation dialog showing the number.
                        launchActivity(ServiceBackTrackingSelectObjectActivity.class,
                                new Pair<>(GlobalData.COUNTYID, countyId),
                                new Pair<>(GlobalData.SERVICE_TYPE, typeId),
                                new Pair<>(GlobalData.SERVICE_TYPE_NAME, typeName));
                    }
                    break;
                case 4:
                    // Reached only from getNum's failure paths, so a failed count request closes
                    // this screen.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_back_tracking_service_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSecondTypes sends serviceTypeId, so getData must have filled it before this call;
        // otherwise the request carries a null typeId.
        getSecondTypes();
    }

    @Override
    protected void getData() {
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BackTrackingServiceTypeAdapter(2);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((data, position) -> {
            // The picked id and joined name are kept in fields because the launch happens later,
            // when getNum's message 3 arrives. For example, parent "A" and child "B" give "A-B".
            typeId = data.get(position).getTypeId();
            typeName = serviceTypeName + "-" + data.get(position).getTypeName();
            getNum();
        });
    }

    @Override
    protected void setValue() {
        setTiTle(serviceTypeName);
    }

    // 获取三级服务类型
    private void getSecondTypes() {
        HashMap<String, String> parameter = new HashMap<>();
        // The caller's ConstantUtil.tel and the parent type id together select which children the
        // server returns.
        parameter.put("servceId", ConstantUtil.tel);
        parameter.put("typeId", serviceTypeId);
        HttpTools.post(this, HttpUrls.SERVICETYPE_THIRD_LEVEL_URL, parameter, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseText, String msg, int code) {
                // An empty body is ignored: no message is sent, so the list stays blank without a
                // toast.
                if (!TextUtils.isEmpty(responseText)) {
                    Gson gson = new Gson();
                    BackTrackingServiceTypeBean bean = gson.fromJson(responseText, BackTrackingServiceTypeBean.class);
                    // The fetched list replaces the field and is handed to the adapter only when
                    // message 1 is handled.
                    types = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("获取类型失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }

    // 获取项目区域
    private void getCounty() {
        countries.clear();
        HashMap<String, String> parameter = new HashMap<>();
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, parameter, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseText, String msg, int code) {
                if (!TextUtils.isEmpty(responseText)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CountryBean>>() {
                    }.getType();
                    countries = gson.fromJson(responseText, type);
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("获取区失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区失败,请检查您的网络");
            }
        });
    }

    // 获取剩余补录数
    private void getNum() {
        HashMap<String, String> parameter = new HashMap<>();
        // The provider code is sent under the key "id", the same request the first-level screen
        // makes.
        parameter.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, parameter, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseText, String msg, int code) {
                // A body of three characters or fewer is dropped silently. Neither the tip nor the
                // launch nor finish() happens, so the click appears to do nothing.
                if (!TextUtils.isEmpty(responseText) && responseText.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(responseText);
                    if (jsonObject.has("numberRecords")) {
                        // Only the count is read here; agingpronePictureNumber in the same
                        // response is not stored by this screen.
                        num = JsonUtil.getIntFromJson(jsonObject, "numberRecords");
                    }
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("获取补录剩余次数失败," + msg);
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取补录剩余次数失败,请检查您的网络");
                handler.sendEmptyMessage(4);
            }
        });
    }
}
