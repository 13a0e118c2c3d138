/*
 * Lists the second-level service types under the type id passed in, asks for a project declaration
 * area, and opens a service list for the chosen type. onCreate starts the type request; its result
 * goes through the handler as message 1, which fills the adapter and then requests the area list.
 * That result, as message 2, opens a picker that stores countyId and shows the chosen name in the
 * right title. Item taps are routed only once countyId is set: on-site visits open
 * FuwuGuohengListActivity and phone visits open PhoneTanFangServingListActivity.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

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
import com.dorvaza.helper96156business.ec_monitor.FuwuGuohengListActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XunShiTanFangSecondTypeActivity extends BaseActivity {
    private ServiceTypeAdapter adapter;
    private List<NewServiceTypeBean.ListBean> list = new ArrayList<>();
    private String serviceTypeId;
    private RecyclerView rv;
    /**
     * Empty until the area picker returns a choice; item clicks check it before navigating.
     */
    private String countyId;// 项目申报区域id
    private ArrayList<CountryBean> county = new ArrayList<>();  // 项目申报区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request sends serviceTypeId, which only getData assigns, so that must have run
        // before this call.
        getSecondTypes();
    }

    @Override
    protected void getData() {
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_service_type;
    }

    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTypeAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // The list here is the one the adapter passes in, not the field of the same name.
        adapter.setOnItemClickListener((list, position) -> {
            // Without an area, a tap fetches the areas and shows the picker instead of opening
            // anything.
            if (TextUtils.isEmpty(countyId)){
                getCounties();
                return;
            }
            NewServiceTypeBean.ListBean tempBean = list.get(position);
            // Only these two type ids lead anywhere; a tap on any other type is ignored.
            if (tempBean.getTypeId().equals(GlobalData.SERVICE_TYPE_XSTF_SMTF)) {  // 上门探访
                // Only the on-site list also receives a page title, taken from the type name.
                launchActivity(FuwuGuohengListActivity.class, new Pair<>(GlobalData.COUNTYID, countyId)
                        , new Pair<>(GlobalData.SERVICE_TYPE, tempBean.getTypeId())
                        , new Pair<>(GlobalData.SERVICE_TYPE_NAME, tempBean.getTypeName())
                        , new Pair<>(GlobalData.PAGE_TITLE, tempBean.getTypeName()));
            } else if (tempBean.getTypeId().equals(GlobalData.SERVICE_TYPE_XSTF_DHTF)) {  // 电话探访
                launchActivity(PhoneTanFangServingListActivity.class, new Pair<>(GlobalData.COUNTYID, countyId)
                        , new Pair<>(GlobalData.SERVICE_TYPE, tempBean.getTypeId())
                        , new Pair<>(GlobalData.SERVICE_TYPE_NAME, tempBean.getTypeName()));
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("巡视探访");
        // Lets the user reopen the area picker at any time and change countyId.
        setRightTitle("项目申报区", view -> {
            getCounties();
        });
    }

    private void getSecondTypes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("servceId", ConstantUtil.tel);
        map.put("typeId", serviceTypeId);
        HttpTools.post(this, HttpUrls.SERVICETYPE_SECOND_LEVEL_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String success, String message, int status) {
                // A null, empty or five-character-or-shorter response is dropped without any
                // message to the user.
                if (!TextUtils.isEmpty(success) && success.length() > 5) {
                    NewServiceTypeBean bean = new Gson().fromJson(success, NewServiceTypeBean.class);
                    list = bean.getList();
                    // The adapter is not touched in this callback; the handler performs the
                    // update.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int status, String message) {
                showShortToast("获取类型失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }

    private void getCounties() {
        // Empties the previous list before the request; on success the field is replaced by a
        // newly parsed list.
        county.clear();
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String success, String message, int status) {  // 获取区域
                if (success != null && success.length() > 5) {
                    // The TypeToken keeps the generic List<CountryBean> type so Gson can build the
                    // elements as CountryBean.
                    county = new Gson().fromJson(success, new TypeToken<List<CountryBean>>() {
                    }.getType());
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(int status, String message) {
                showShortToast("获取区失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区失败,请检查您的网络");
            }
        });
    }

    /**
     * Created with the activity, so its messages run on the thread that built the activity.
     * Message 1 means the types have loaded, and message 2 means the areas have loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.addData(list);
                    // Requesting the areas right after the types appear makes the area picker show
                    // as soon as the screen is filled.
                    getCounties();
                    break;
                case 2:
                    DialogUtil.showSelectCountryDialog(XunShiTanFangSecondTypeActivity.this, "请正确选择项目申报区", county, new SelectDialogCallback() {
                        @Override
                        public void onSelect(String selectText, String id) {
                            // Stores the picked area and shows its name in the right title before
                            // closing the dialog.
                            countyId = id;
                            setRightTitle(selectText);
                            DialogUtil.dismissDialog();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
}
