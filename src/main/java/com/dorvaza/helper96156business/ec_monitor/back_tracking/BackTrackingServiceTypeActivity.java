/*
 * Shows the first level of back-tracking service types and routes each pick onward. onCreate shows
 * a tip dialog and posts for the type list. Each network callback only stores its result in a
 * field and sends a numbered message, and the handler does the UI work: 1 fills the list, 2 shows
 * the district picker, 3 shows the remaining-count dialog, and 4 closes the screen. Picking type
 * "01" runs three steps before the object-selection screen opens: fetch the districts, choose one,
 * then fetch the remaining count. Any other type opens the second-level type screen instead.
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
import com.dorvaza.helper96156business.util.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：服务回溯-服务类型
 */
public class BackTrackingServiceTypeActivity extends BaseActivity {
    private RecyclerView rv;
    private BackTrackingServiceTypeAdapter adapter;
    /**
     * Replaced wholesale by the parsed response in getFirstTypes, then handed to the adapter when
     * message 1 is handled.
     */
    private List<BackTrackingServiceTypeBean.ListBean> types = new ArrayList<>();
    /**
     * Set from the district picker and read only when the confirm dialog launches the next screen.
     */
    private String countyId;  // 区县id
    private ArrayList<CountryBean> countries = new ArrayList<>();
    private String typeId;
    private String typeName;
    /**
     * Remaining supplementary-entry count from getNum. It starts at 0 and keeps its earlier value
     * when a response lacks numberRecords, so a repeat pick can show an old count.
     */
    private int num;
    /**
     * Created with the activity on the main thread, so messages are handled on the main looper.
     * The HTTP callbacks only set fields and send a message code here.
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
                    DialogUtil.showSelectCountryDialog(BackTrackingServiceTypeActivity.this, "请正确选择项目申报区", countries, new SelectDialogCallback() {
                        @Override
                        public void onSelect(String countyName, String id) {
                            // getNum is called before countyId is assigned. The launch reads
                            // countyId only when message 3 is handled, which is queued after this
                            // onSelect returns, so the chosen id is in place by then.
                            getNum();
                            countyId = id;
                            DialogUtil.dismissDialog();
                        }
                    });
                    break;
                case 3:
                    // A zero count shows a tip with no callback, and the user stays on this
                    // screen.
                    if (num == 0) {
                        DialogUtil.showTipDialog(BackTrackingServiceTypeActivity.this, "您目前剩余服务过程补录条数为0，请联系本区相关业务微信群群主", "确定", "", false, null);
                    } else {
                        DialogUtil.showTipDialog(BackTrackingServiceTypeActivity.this, "因服务补录功能属于有条件限制的使用功能，因此设有条数限制，目前剩余服务过程补录条数为" + num + "条", "确定", "", false, new DialogCallback() {
                            @Override
                            public void onOk() {
                                // The name passed on is a fixed label prefix joined by "-" to the
                                // selected first-level name.
                                launchActivity(ServiceBackTrackingSelectObjectActivity.class,
                                        new Pair<>(GlobalData.COUNTYID, countyId),
                                        new Pair<>(GlobalData.SERVICE_TYPE, typeId),
                                        new Pair<>(GlobalData.SERVICE_TYPE_NAME, "适老化服务" + "-" + typeName));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    break;
                case 4:
                    // Sent only when the remaining-count request fails, so that failure closes the
                    // whole type screen rather than just a dialog.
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
        // The tip from string resources is shown before the type request starts.
        DialogUtil.showDialog(this, getResources().getString(R.string.back_tracking_tip2));
        getFirstTypes();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BackTrackingServiceTypeAdapter(1);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((data, position) -> {
            // 全局记录一级服务类型
            ConstantUtil.serviceFirst = data.get(position).getTypeId();
            // Only type id "01" goes through the district and remaining-count checks here. Every
            // other id drills down to the second-level list, carrying its own id and name.
            if (data.get(position).getTypeId().equals("01")) {
                typeId = data.get(position).getTypeId();
                typeName = data.get(position).getTypeName();
                getCountries();
            } else {
                launchActivity(BackTrackingSecondServiceTypeActivity.class,
                        new Pair<>(GlobalData.SERVICE_TYPE, data.get(position).getTypeId()),
                        new Pair<>(GlobalData.SERVICE_TYPE_NAME, data.get(position).getTypeName()));
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("服务类型");
    }

    // 获取一级服务类型
    private void getFirstTypes() {
        HashMap<String, String> parameter = new HashMap<>();
        // The caller is identified by ConstantUtil.tel under the key "servceId".
        parameter.put("servceId", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.BACKTRACKING_SERVICE_URL, parameter, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseText, String msg, int code) {
                // An empty body is ignored: no message is sent, so the list stays blank and no
                // toast appears.
                if (!TextUtils.isEmpty(responseText)) {
                    Gson gson = new Gson();
                    BackTrackingServiceTypeBean bean = gson.fromJson(responseText, BackTrackingServiceTypeBean.class);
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
    private void getCountries() {
        // Clearing first means a failed request leaves an empty list rather than the last result.
        // A success replaces the list object entirely.
        countries.clear();
        HashMap<String, String> parameter = new HashMap<>();
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, parameter, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseText, String msg, int code) {
                if (!TextUtils.isEmpty(responseText)) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic List<CountryBean> type that a plain class
                    // literal would lose to erasure, so Gson builds CountryBean elements.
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
        // The provider code is sent under the key "id".
        parameter.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, parameter, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseText, String msg, int code) {
                // A body of three characters or fewer is dropped without any message. Neither the
                // count dialog nor finish() happens, and the user is left on the list.
                if (!TextUtils.isEmpty(responseText) && responseText.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(responseText);
                    if (jsonObject.has("numberRecords")) {
                        num = JsonUtil.getIntFromJson(jsonObject, "numberRecords");
                    }
                    if (jsonObject.has("agingpronePictureNumber")) {
                        // The picture number is stored as a string under
                        // GlobalData.SP_AGINGRONE_PICTURE_NUMBER. This class does not read it
                        // back.
                        PreferenceHelper.putString(GlobalData.SP_AGINGRONE_PICTURE_NUMBER, JsonUtil.getStringFromJson(jsonObject, "agingpronePictureNumber"));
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
