/*
 * Starts a disability assessment. It shows the in-progress assessments of the logged-in phone
 * number, and lets the user identify a new person by tong-card scan, ID-card scan, NFC or a
 * selection screen. A location service runs while the screen exists, started in onCreate and
 * stopped with the same intent in onDestroy. Each chosen route records a code in startType.
 * Scanners and NFC return a card number through onActivityResult, and getInfo posts it. The parsed
 * person then reaches handler as message 1, which opens StartAssessAct with startType, county id,
 * tongCardNo and the person bean. The list reloads in every onResume and reaches the adapter as
 * message 2.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.base.LocationService;
import com.dorvaza.helper96156business.disability_assess.adapter.AssessingListAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.AssessingListBean;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评估中人员列表
 */

public class AssessingListAct extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell which scanner returned. They must differ
     * from one another.
     */
    public static final int REQUEST_CODE_GET_TONGCARD = 1;
    public static final int REQUEST_CODE_GET_IDCARD = 2;
    public static final int REQUEST_CODE_GET_NFC = 3;

    private RelativeLayout tongCardRl, idCardRl, nfcRl;
    private ImageView tongCardIV, idCardIV, nfcIV;

    private FrameLayout selectFl;

    private RecyclerView rv;

    private List<AssessingListBean.ListBean> list = new ArrayList<>();
    private AssessingListAdapter adapter;

    /**
     * Set only from a tong-card result. ID-card and NFC results leave it holding the last
     * tong-card number, which is still sent to StartAssessAct.
     */
    private String tongCardNo = "";

    /**
     * Kept as a field so onDestroy can stop the same service it started.
     */
    private Intent locationIntent;

    /**
     * Codes passed to StartAssessAct as "type": "1" ID card, "2" tong card, "4" NFC, "5" the
     * selection screen. The value is read later, when message 1 arrives.
     */
    private String startType;

    /**
     * The county extras are forwarded to the selection screen and StartAssessAct. countyName is
     * shown as the right-hand title.
     */
    private String countyId = "";
    private String countyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLocationService();
    }

    @Override
    protected void getData() {
        countyId = getIntent().getStringExtra("county_id");
        countyName = getIntent().getStringExtra("county_name");
    }

    @Override
    protected void initView() {
        tongCardRl = findViewById(R.id.rl_tongCard);
        idCardRl = findViewById(R.id.rl_idCard);
        nfcRl = findViewById(R.id.rl_nfc);

        selectFl = findViewById(R.id.fl_select);

        tongCardIV = findViewById(R.id.iv_tongCard);
        idCardIV = findViewById(R.id.iv_idCard);
        nfcIV = findViewById(R.id.iv_nfc);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RecycleViewDivider(this, RecyclerView.VERTICAL));
        adapter = new AssessingListAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        tongCardIV.setOnClickListener(new ClickProxy(this));
        idCardIV.setOnClickListener(new ClickProxy(this));
        nfcIV.setOnClickListener(new ClickProxy(this));

        selectFl.setOnClickListener(new ClickProxy(this));

        // The adapter supplies the row bean and its id. DisabilityInfoActivity reads them back as
        // the "bean" and "id" extras.
        adapter.setOnItemClickListener((bean, id) -> {
            launchActivity(DisabilityInfoActivity.class, new Pair<>("bean", bean), new Pair<>("id", id));
        });
    }

    @Override
    protected void setValue() {
        setTiTle("开始评估");
        // A null listener makes the county name a label only.
        setRightTitle(countyName, null);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_disability_assess;
    }

    //启动定位服务
    private void startLocationService() {
        locationIntent = new Intent(this, LocationService.class);
        // An explicit action plus this app's package name keeps the intent inside the app.
        locationIntent.setAction("com.dorvaza.helper96156business.service.LOCATION");
        locationIntent.setPackage(getPackageName());
        startService(locationIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list each time the user returns from StartAssessAct
        // or DisabilityInfoActivity.
        getAssessingList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tongCard:
                startType = "2";
                tongCardScan();
                break;
            case R.id.iv_idCard:
                startType = "1";
                idCardScan();
                break;
            case R.id.iv_nfc:
                startType = "4";
                // NFC is launched with a request code, so its card number comes back through
                // onActivityResult. "666" is passed as the service type as it stands.
                launchActivity(NFCActivity.class, REQUEST_CODE_GET_NFC,
                        new Pair<>("isStartService", false),
                        new Pair<>(GlobalData.SERVICE_TYPE, "666"));
                break;
            case R.id.fl_select:
                startType = "5";
                // Started without a request code, so this route never reaches onActivityResult or
                // getInfo.
                launchActivity(AssessPersonSelectAct.class, new Pair<>("county_id", countyId));
                break;
        }
    }

    private void tongCardScan() {
        // Without camera permission only a tip is shown. Permission is not requested here and no
        // scanner starts.
        if (PermissionUtil.hasCameraPermission(this)) {
            launchActivity(TongCardResultActivity.class, REQUEST_CODE_GET_TONGCARD, new Pair<>(GlobalData.IS_NEED_CHECK, false));
        } else {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
        }
    }

    private void idCardScan() {
        if (PermissionUtil.hasCameraPermission(this)) {
            launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_IDCARD, new Pair<>(GlobalData.IS_NEED_CHECK, false));
        } else {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(locationIntent);
    }

    /**
     * Created without a Looper on the activity's construction thread, so UI work from the HTTP
     * callbacks runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // msg.obj must be the AssessObjectBean.ListBean that getInfo put there.
                AssessObjectBean.ListBean listBean = (AssessObjectBean.ListBean) msg.obj;
                launchActivity(StartAssessAct.class,
                        new Pair<>("type", startType),
                        new Pair<>("county_id", countyId),
                        new Pair<>("tong_card_no", tongCardNo),
                        new Pair<>("bean", listBean));
            } else if (msg.what == 2) {
                adapter.addData(list);
            }
        }
    };

    private void getAssessingList() {
        // Clears the rows of the previous load. The field is then replaced by the newly parsed
        // list.
        list.clear();


        HashMap<String, String> param = new HashMap<>();
        param.put("createTel", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.ASSESSING_LIST_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pageCount) {
                // An empty body sends no message, so the adapter keeps its previous rows.
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    AssessingListBean bean = gson.fromJson(data, AssessingListBean.class);
                    list = bean.getList();
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                Tips.instance.tipShort(error_msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取身份信息获取失败,请检查您的网络");
            }
        });

    }

    /**
     * Looks up the person for a tong-card, ID-card or NFC number. A non-empty result is parsed and
     * sent as message 1 so StartAssessAct opens on the handler's thread. An empty body does
     * nothing.
     */
    private void getInfo(String certificateNo) {
        HashMap<String, String> param = new HashMap<>();
        param.put("createTel", ConstantUtil.tel);
        param.put("card", certificateNo);
        HttpTools.post(this, HttpUrls.DISABILITY_SEARCH_INFO_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pageCount) {
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    AssessObjectBean.ListBean listBean = gson.fromJson(data, AssessObjectBean.ListBean.class);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = listBean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                Tips.instance.tipShort(error_msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取身份信息获取失败,请检查您的网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns here without a lookup. For RESULT_OK, data is
        // expected to carry the card extra.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (REQUEST_CODE_GET_TONGCARD == requestCode) {
            // Only this branch updates tongCardNo before the lookup.
            tongCardNo = data.getStringExtra("tong_card_no");
            getInfo(tongCardNo);
        } else if (REQUEST_CODE_GET_IDCARD == requestCode) {
            getInfo(data.getStringExtra("id_card_no"));
        } else if (REQUEST_CODE_GET_NFC == requestCode) {
            // NFC returns its number under the same "tong_card_no" key as the tong-card scanner.
            String strData = data.getStringExtra("tong_card_no");
            getInfo(strData);
        }
    }
}
