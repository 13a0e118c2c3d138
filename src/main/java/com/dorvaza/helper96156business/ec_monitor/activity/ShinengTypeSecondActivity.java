/*
 * Lists the second-level home-care service types under one fixed parent type and opens the service
 * record list for the tapped type in the chosen district. onCreate requests the types. Once they
 * reach the adapter through the handler, the district list is requested at once, and its picker
 * dialog sets countryId. A tap made before a district is chosen requests districts again instead
 * of opening anything, so every screen that opens here gets a district id that is not empty.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuGuohengListActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShinengTypeSecondActivity extends BaseActivity {

    private RecyclerView rv;
    private ServiceTypeAdapter adapter;

    /**
     * Replaced by the type request's callback and added to the adapter when message 1 arrives.
     */
    private List<NewServiceTypeBean.ListBean> list = new ArrayList<>();
    private ArrayList<CountryBean> countries = new ArrayList<>();
    /**
     * Stays empty until the dialog returns a choice, which is kept only in this field; clicks
     * check it.
     */
    private String countryId;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.addData(list);
                    // The district request is chained here, so the picker appears right after the
                    // types load, without a tap.
                    getCountries();
                    break;
                case 2:
                    DialogUtil.showSelectCountryDialog(ShinengTypeSecondActivity.this, "请正确选择项目申报区", countries, (name, id) -> {
                        countryId = id;
                        setRightTitle(name);
                        DialogUtil.dismissDialog();
                    });
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_service_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSecondTypes();
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTypeAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((list, position) -> {
            // With no district chosen, the tap only starts the district request and the dialog;
            // the user must tap the item again after choosing.
            if (TextUtils.isEmpty(countryId)) {
                getCountries();
                return;
            }
            NewServiceTypeBean.ListBean bean = list.get(position);
            Intent intent;
            intent = new Intent(this, FuwuGuohengListActivity.class);
            intent.putExtra("isShowAreaDialog", false);
            intent.putExtra(GlobalData.SERVICE_TYPE, bean.getTypeId());
            // The fixed home-care label is joined with the item name, so an item named "B" gives
            // that label, a hyphen, and "B".
            intent.putExtra(GlobalData.SERVICE_TYPE_NAME, "居家照护服务-" + bean.getTypeName());
            intent.putExtra(GlobalData.PAGE_TITLE, bean.getTypeName());  //标题
            intent.putExtra(GlobalData.AREA_ID, countryId);  //项目申报区域
            startActivity(intent);
        });
    }

    @Override
    protected void setValue() {
        setTiTle("居家照护服务");
        // The title-bar button fetches districts again, so the district can be changed later; the
        // chosen name replaces this label.
        setRightTitle("项目申报区", view -> getCountries());
    }

    private void getSecondTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("servceId", ConstantUtil.tel);
        // The parent type is a constant, not an intent extra, so this screen always lists the same
        // group.
        params.put("typeId", GlobalData.SERVICE_TYPE_SNZH);
        HttpTools.post(this, HttpUrls.SERVICETYPE_SECOND_LEVEL_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String msg, int code) {
                // A body of five characters or fewer is ignored, so nothing reaches the adapter
                // and districts are not requested.
                if (!TextUtils.isEmpty(jsonResult) && jsonResult.length() > 5) {
                    NewServiceTypeBean bean = new Gson().fromJson(jsonResult, NewServiceTypeBean.class);
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String mag) {
                showShortToast("获取类型失败," + mag);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }

    private void getCountries() {
        // Cleared first, then replaced by a new parsed list on success; a short body leaves it
        // empty and no dialog opens.
        countries.clear();
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String message, int code) {
                if (jsonResult == null || jsonResult.length() <= 5)
                    return;
                countries = new Gson().fromJson(jsonResult, new TypeToken<List<CountryBean>>() {
                }.getType());
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int resultCode, String message) {
                showShortToast("获取区失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区失败,请检查您的网络");
            }
        });
    }

}
