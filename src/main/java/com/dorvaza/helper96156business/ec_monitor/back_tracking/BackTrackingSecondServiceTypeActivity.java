/*
 * Lists the second-level service types under the parent type passed in the intent, as the step
 * before back-filling a service record. The network callbacks only store results in fields and
 * post a numbered message; the Handler does all the UI work. The flow runs: onCreate loads the
 * types; message 1 fills the adapter and fetches the districts or subsidy units; message 2 opens a
 * picker that sets countyId. Tapping a type needs countyId and then asks for the number of
 * back-fill entries left. Message 3 either stops at zero, opens the third-level type screen, or
 * shows the remaining count and then opens object selection. Message 4, sent when that count
 * cannot be fetched, closes the screen.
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
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackTrackingSecondServiceTypeActivity extends BaseActivity {

    /**
     * countyId stays null until the picker dialog returns a choice, and the tap handler rejects
     * taps until then.
     */
    private String serviceTypeId, serviceTypeName, countyId;
    private RecyclerView rv;
    private BackTrackingServiceTypeAdapter adapter;
    /**
     * Filled by either getCounty or getSubsidyUnit. The Gson branch of getCounty replaces the list
     * object instead of filling it.
     */
    private ArrayList<CountryBean> countries = new ArrayList<>();
    /**
     * Set when a type is tapped and read by message 3, so they always describe the most recent
     * tap.
     */
    private String typeName, typeId;
    private List<BackTrackingServiceTypeBean.ListBean> types = new ArrayList<>();
    /**
     * Remaining back-fill entries. It keeps its previous value when a response has no
     * numberRecords key.
     */
    private int num = 0;

    @Override
    protected int getContentView() {
        return R.layout.act_back_tracking_service_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request sends serviceTypeId, so the intent values must already be read by the time
        // this runs.
        getSecondTypes();
    }

    @Override
    protected void getData() {
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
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
        adapter.setOnItemClickListener((trackingBeans, position) -> {
            if (TextUtils.isEmpty(countyId)) {
                Tips.instance.tipShort("请选择项目申报区");
                return;
            }
            typeId = trackingBeans.get(position).getTypeId();
            // Combines the parent and child names with a hyphen; for example, parent "A" and child
            // "B" give "A-B".
            typeName = serviceTypeName + "-" + trackingBeans.get(position).getTypeName();
            getNum();
        });
    }

    @Override
    protected void setValue() {
        setTiTle(serviceTypeName);
        // Service types with the LGBBT prefix pick a subsidy unit instead of a district, so only
        // the label changes; both labels open getCounty.
        if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT))
            setRightTitle("补贴机构", v -> getCounty());
        else
            setRightTitle("项目申报区", v -> getCounty());
    }

    private void getSecondTypes() {
        HashMap<String, String> param = new HashMap<>();
        param.put("servceId", ConstantUtil.tel);
        param.put("typeId", serviceTypeId);
        HttpTools.post(this, HttpUrls.SERVICETYPE_SECOND_LEVEL_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String message, int errorCode) {
                // With empty data no message is posted, so the list stays empty and the district
                // request that message 1 starts never happens.
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    BackTrackingServiceTypeBean bean = gson.fromJson(data, BackTrackingServiceTypeBean.class);
                    types = bean.getList();
                    // Only the field is set here; the adapter is updated in the Handler.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                showShortToast("获取类型失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }

    /**
     * 从接口获取补贴机构，返回值为json数组，需要转换
     */
    private void getSubsidyUnit() {
        // Each array element's "value" becomes the id and its "label" becomes the name. Clearing
        // first keeps a repeated call from duplicating entries.
        countries.clear();
        HttpTools.post(this, HttpUrls.UNIT_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String message, int errorCode) {
                JSONArray jsonArray = JsonUtil.transStringToJsonArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    CountryBean countryBean = new CountryBean();
                    JSONObject jsonObject = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                    String value = JsonUtil.getStringFromJson(jsonObject, "value");
                    String label = JsonUtil.getStringFromJson(jsonObject, "label");
                    countryBean.setId(value);
                    countryBean.setName(label);
                    countries.add(countryBean);
                }
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                showShortToast("获取区失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区失败,请检查您的网络");
            }
        });
    }

    /**
     * 通过接口获取区，返回值为string类型，需要转换
     * 补贴类服务改为获取补贴机构，返回json数组
     */
    private void getCounty() {
        // Clearing matters for the JSON-array branch, which appends; without it, reopening the
        // picker would list every entry twice.
        countries.clear();
        HashMap<String, String> param = new HashMap<>();
        String url = HttpUrls.COUNTRY_INFO_URL;
        // Subsidy-type services fetch units as a JSON array, while other services fetch districts
        // as a JSON list of CountryBean parsed by Gson.
        if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT))
            url = HttpUrls.UNIT_URL;
        HttpTools.post(this, url, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String message, int errorCode) {
                if (!TextUtils.isEmpty(data)) {
                    if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                        JSONArray jsonArray = JsonUtil.transStringToJsonArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CountryBean countryBean = new CountryBean();
                            JSONObject jsonObject = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                            String value = JsonUtil.getStringFromJson(jsonObject, "value");
                            String label = JsonUtil.getStringFromJson(jsonObject, "label");
                            countryBean.setId(value);
                            countryBean.setName(label);
                            countries.add(countryBean);
                        }
                    } else {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CountryBean>>() {
                        }.getType();
                        countries = gson.fromJson(data, type);
                    }
                    // The picker opens only when data is non-empty; otherwise nothing happens.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                showShortToast("获取区失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取补录剩余次数
     */
    private void getNum() {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String message, int errorCode) {
                // A response that is empty or three characters or shorter posts no message, so the
                // tap has no visible effect.
                if (!TextUtils.isEmpty(data) && data.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(data);
                    if (jsonObject.has("numberRecords")) {
                        num = JsonUtil.getIntFromJson(jsonObject, "numberRecords");
                    }
                    // Posted even without the numberRecords key, in which case message 3 uses the
                    // num left from earlier.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                showShortToast("获取补录剩余次数失败," + message);
                // Failing to get the remaining count closes the screen through message 4.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取补录剩余次数失败,请检查您的网络");
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Built during field initialisation, so messages run on the looper of the thread that created
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取了类别
                    // Loading the types also starts the district or unit request, so the picker
                    // appears without the user asking for it.
                    adapter.addData(types);
                    getCounty();
                    break;
                case 2:
                    DialogUtil.showSelectCountryDialog(BackTrackingSecondServiceTypeActivity.this, "请正确选择项目申报区", countries, new SelectDialogCallback() {
                        @Override
                        public void onSelect(String str, String id) {
                            // Saving the id is what lets later type taps pass the check in
                            // initListener; the chosen name replaces the right-hand title.
                            countyId = id;
                            setRightTitle(str);
                            DialogUtil.dismissDialog();
                        }
                    });
                    break;
                case 3://剩余次数请求成功
                    // With no entries left, only the tip is shown and no screen is opened.
                    if (num == 0) {
                        DialogUtil.showTipDialog(BackTrackingSecondServiceTypeActivity.this, "您目前剩余服务过程补录条数为0，请联系本区相关业务微信群群主", "确定", "", false, null);
                        return;
                    }
                    // Types matching these prefixes or ids have a further level, so they go to the
                    // third-level screen without the count notice.
                    if (typeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN)
                            || typeId.equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)
                            || typeId.equals(GlobalData.SERVICE_TYPE_YZ_MAIN)
                            || typeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)
                            || typeId.startsWith(GlobalData.SERVICE_TYPE_YLZC)) {
                        launchActivity(BackTrackingThirdTypeActivity.class,
                                new Pair<>(GlobalData.COUNTYID, countyId),
                                new Pair<>(GlobalData.SERVICE_TYPE, typeId),
                                new Pair<>(GlobalData.SERVICE_TYPE_NAME, typeName)
                        );
                    } else {
                        // Other types first show the remaining count; the object-selection screen
                        // opens only when the user confirms.
                        DialogUtil.showTipDialog(BackTrackingSecondServiceTypeActivity.this,
                                "因服务补录功能属于有条件限制的使用功能，因此设有条数限制，目前剩余服务过程补录条数为" + num + "条",
                                "确定", "", false, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        launchActivity(ServiceBackTrackingSelectObjectActivity.class,
                                                new Pair<>(GlobalData.COUNTYID, countyId),
                                                new Pair<>(GlobalData.SERVICE_TYPE, typeId),
                                                new Pair<>(GlobalData.SERVICE_TYPE_NAME, typeName)
                                        );
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                    break;
                case 4://获取不到剩余数量，结束activity
                    // Message 4 comes only from getNum's failure callbacks.
                    finish();
                    break;
            }
        }
    };
}
