/*
 * Runs the screen where staff look up and register visit subjects, one of several register types
 * sent to the server as "3". A paged list of subjects already registered under the logged-in phone
 * number fills a two-column grid. The server decides which entry methods appear: ID card scan,
 * city card scan, NFC or typed ID number. A typed ID number passes a chain of checks before it
 * opens one of two registration screens: format, age, whether it is already registered, whether it
 * has a city card, and that card's state. Every registration screen is started with
 * JIANDANG_RESULT, so a successful return resets the layout and reloads the first page of the
 * list.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.ObjectBookBuildingAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.IdCardUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.RegexUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 探访对象建档界面
 */
public class VisitObjectBookBuildingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for both registration detail screens; an OK result with this code triggers the
     * refresh in onActivityResult.
     */
    public static final int JIANDANG_RESULT = 5;
    /**
     * Request codes for the city card scanner, ID card scanner and NFC reader; each result is
     * forwarded to a registration screen under JIANDANG_RESULT.
     */
    public static final int REQUEST_CODE_GETTONGCARD = 6;
    public static final int REQUEST_CODE_IDCARD_JIANDANG = 7;
    public static final int REQUEST_CODE_NFC_JIANDANG = 8;

    private RelativeLayout searchRl;
    private LinearLayout searchLl;
    private TextView tipTv;
    private EditText searchKeyEt;
    private RelativeLayout tongCardRl;
    private RelativeLayout idCardRl;
    private RelativeLayout nfcRl;
    private RelativeLayout inputRl;
    private ImageView tongCardIv;
    private ImageView idCardIv;
    private ImageView nfcIv;
    private ImageView inputIv;
    private LinearLayout scanWayLl;
    private LinearLayout inputLl;
    private LinearLayout idCardInputLl;
    private EditText idCardEt;
    private Button searchBtn;

    private RecyclerView rv;
    /**
     * Holds only the page most recently received; getPersonList clears it, and the success
     * callback replaces it with the server's list rather than appending.
     */
    private List<ServiceObjectBean.ListBean> list = new ArrayList<>();
    private ObjectBookBuildingAdapter adapter;
    /**
     * 1-based page being shown or requested; the scroll listener raises it and failed requests
     * roll it back.
     */
    private int page = 1;
    /**
     * Filled from the response's isLast value and compared with page to decide whether another
     * page exists.
     */
    private int pages;
    private String searchKey = "";
    /**
     * Comma-free code string from the server where each of the digits 1 to 4 switches on one entry
     * method; null until getScanWay succeeds.
     */
    private String scanWay;
    private String type_id = "";
    private String type_name = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so view
     * updates requested from network callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // No scan-way reply means no entry method is shown at all.
                    if (scanWay == null) {
                        break;
                    }
                    if (scanWay.contains("1")) {
                        //身份证扫描
                        idCardRl.setVisibility(View.VISIBLE);
                    }
                    if (scanWay.contains("2")) {
                        //一卡通扫描
                        tongCardRl.setVisibility(View.VISIBLE);
                    }
                    if (scanWay.contains("3")) {
                        //nfc扫描
                        nfcRl.setVisibility(View.VISIBLE);
                    }
                    // Digit 4 reveals inputLl, the row holding the manual-input icon; the ID entry
                    // form itself stays hidden until that icon is tapped.
                    if (scanWay.contains("4")) {
                        //手动输入
                        inputLl.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // A first page goes to the adapter through addData and later pages through
                    // loadData, so a new search or refresh starts from page 1.
                    if (page == 1) {
                        adapter.addData(list);
                    } else {
                        adapter.loadData(list);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be null if the caller did not set them; they are only passed on to the
        // city card detail screen.
        type_id = getIntent().getStringExtra("type_id");
        type_name = getIntent().getStringExtra("type_name");
        // Asks for the camera at start because the ID and city card scanners require it; the tap
        // handlers check again before launching.
        checkPermission();
        getScanWay();
        // getPersonList reads searchKeyEt, so the views must already be bound when this runs.
        getPersonList();
    }

    @Override
    protected void initView() {
        searchRl = findViewById(R.id.rl_search);
        searchLl = findViewById(R.id.ll_search);
        searchKeyEt = findViewById(R.id.et_search_key);
        tipTv = findViewById(R.id.tv_tip);
        tongCardRl = findViewById(R.id.rl_tongCard);
        idCardRl = findViewById(R.id.rl_idCard);
        nfcRl = findViewById(R.id.rl_nfc);
        inputRl = findViewById(R.id.rl_input);
        tongCardIv = findViewById(R.id.iv_tongCard);
        idCardIv = findViewById(R.id.iv_idCard);
        nfcIv = findViewById(R.id.iv_nfc);
        inputIv = findViewById(R.id.iv_input);
        scanWayLl = findViewById(R.id.ll_scan_way);
        inputLl = findViewById(R.id.ll_input);
        idCardInputLl = findViewById(R.id.ll_idCard_input);
        idCardEt = findViewById(R.id.et_idCard);
        searchBtn = findViewById(R.id.btn_search);

        rv = findViewById(R.id.rv);
        // GridLayoutManager extends LinearLayoutManager, which lets the scroll listener cast to
        // the latter to find the last visible item.
        rv.setLayoutManager(new GridLayoutManager(VisitObjectBookBuildingActivity.this, 2));
        adapter = new ObjectBookBuildingAdapter(VisitObjectBookBuildingActivity.this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        tongCardIv.setOnClickListener(new ClickProxy(this));
        idCardIv.setOnClickListener(new ClickProxy(this));
        nfcIv.setOnClickListener(new ClickProxy(this));
        inputIv.setOnClickListener(new ClickProxy(this));
        searchBtn.setOnClickListener(new ClickProxy(this));
        adapter.setOnItemClickListener(new OnItemClickListener<ServiceObjectBean.ListBean>() {
            @Override
            public void onItemClick(List<ServiceObjectBean.ListBean> data, int position) {
                // Opens the detail view for the tapped subject, passing info type "3" and the bean
                // itself.
                launchActivity(ServiceObjectDetailActivity.class, new Pair[]{new Pair<>(GlobalData.DUIXIANG_INFO_TYPE, "3"), new Pair<>(GlobalData.PERSON_OBJ, data.get(position))});
            }
        });
        //滑动到底部时加载下一页
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped, so loading is judged only once the list
                // comes to rest.
                int lastVisibleItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                }
                // Loads more only when the very last adapter item is visible; with 10 items per
                // page, that is position 9 on page 1.
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    //说明要加载了
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages) {
                        // Advance before requesting, because getPersonList sends the current page;
                        // the failure callbacks step back if the request fails.
                        page ++;
                        getPersonList();
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setValue() {
        setTiTle("探访对象建档");
    }

    private void checkPermission() {
        if (!VisitObjectBookBuildingActivity.this.hasPermission(Manifest.permission.CAMERA)) {
            // Request code 1 is the value doRequestPermissionsResult looks for.
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_visit_object_book_building;
    }

    /**
     * 获取显示的扫描方式
     */
    private void getScanWay() {
        Map<String, String> params = new HashMap<>();
        params.put("id", ConstantUtil.providerCode);
        HttpTools.post(VisitObjectBookBuildingActivity.this, HttpUrls.SCAN_WAY_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String message, int errorCode) {
                // A reply of three characters or fewer is treated as no data, and no handler
                // message is sent.
                if (!TextUtils.isEmpty(response) && response.length() > 3) {
                    //说明查询出符合条件的数据了
                    JSONObject dataObj = JsonUtil.transStringToJsonobject(response);
                    if (dataObj.has("theelderlyMode")) {
                        scanWay = JsonUtil.getStringFromJson(dataObj, "theelderlyMode");
                    }
                    // Posted even when the reply lacks theelderlyMode; the handler then finds
                    // scanWay still null and shows nothing.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The global flag decides whether the HTTP code is shown alongside the message.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + code + "-" + msg);
                } else {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取显示的扫描方式失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取探访对象列表
     */
    private void getPersonList() {
        // Page 1 takes the key from the search box; later pages keep the key page 1 was asked with.
        if (page == 1) {
            searchKey = searchKeyEt.getText().toString().trim();
        }
        String keyStr = searchKey;
        // Empties the current page list before the request so a failed call leaves nothing stale
        // to hand on.
        list.clear();
        Map<String, String> params = new HashMap<>();
        // The list is limited to subjects registered by the logged-in phone number, with type "3"
        // and a name filter.
        params.put("createTel", ConstantUtil.tel);
        params.put("name", Tools.urlEncode(keyStr, ""));
        params.put("type", "3");
        // The server parameter named pages carries the current page number, and pageItemCnt fixes
        // the page size at 10.
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");
        HttpTools.post(VisitObjectBookBuildingActivity.this, HttpUrls.SERVICE_OBJECT_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String message, int errorCode) {
                // The body is parsed straight into ServiceObjectBean; pages and list are both
                // replaced from it before the handler is told to show the page.
                ServiceObjectBean bean = new Gson().fromJson(response, ServiceObjectBean.class);
                pages = bean.getIsLast();
                list = bean.getList();
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Undo the increment from the scroll listener so the next scroll to the bottom
                // retries the same page; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                showShortToast("获取探访对象失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) {
                    page--;
                }
                showShortToast("获取探访对象失败,请检查您的网络");
            }
        });
    }

    @Override
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        // Only the single camera request from checkPermission is handled, so only the first grant
        // result is read.
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //获取权限失败
                showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                //搜索
                page = 1;
                getPersonList();
                break;
            case R.id.iv_tongCard:
                //一卡通扫描
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    //没有相机权限
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                // The scanner is told to run its check, that the register type is "3", and which
                // city card mode to use; its reply comes back under REQUEST_CODE_GETTONGCARD.
                launchActivity(TongCardResultActivity.class, REQUEST_CODE_GETTONGCARD, new Pair[]{new Pair<>(GlobalData.IS_NEED_CHECK, true), new Pair<>("jiandang_type", "3"), new Pair<>(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG)});
                break;
            case R.id.iv_idCard:
                //身份证扫描
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    //没有相机权限
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                launchActivity(IdCardResultActivity.class, REQUEST_CODE_IDCARD_JIANDANG, new Pair[]{new Pair<>(GlobalData.IS_NEED_CHECK, true), new Pair<>("jiandang_type", "3"), new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_DUIXIANG_JIANDANG)});
                break;
            case R.id.iv_nfc:
                //nfc扫描
                launchActivity(NFCActivity.class, REQUEST_CODE_NFC_JIANDANG, new Pair[]{new Pair<>(GlobalData.SERVICE_TYPE, "3")});
                break;
            case R.id.iv_input:
                //手动输入
                rv.setVisibility(View.GONE);
                searchRl.setVisibility(View.GONE);
                scanWayLl.setVisibility(View.GONE);
                inputLl.setVisibility(View.GONE);
                tipTv.setVisibility(View.VISIBLE);
                idCardInputLl.setVisibility(View.VISIBLE);
                DialogUtil.showTipDialog(this, getResources().getString(R.string.tanfang_write_tip), false, null);
                break;
            case R.id.btn_search:
                //判断输入的身份证号是否为正确的身份证号
                if (!RegexUtil.isRealIDCard(idCardEt.getText().toString().trim())) {
                    DialogUtil.showTipDialog(this, "该号码为无效身份证号，请输入正确的18位数身份证号建档", false, null);
                    return;
                }
                objectBuildingForAgeJudge();
                break;
        }
    }

    /**
     * 判断服务对象年龄是否可以建档,建档根据身份证号来
     */
    private void objectBuildingForAgeJudge() {
        String idCardNo = idCardEt.getText().toString().trim();
        // Age is worked out from the ID number itself, not from any server data.
        int age = IdCardUtil.getAge(idCardNo);
        // The cutoff is strict: an ID giving age 59 gets the refusal dialog, while age 60 goes on
        // to the server checks.
        if (age < 60) {
            //说明服务对象年龄小于60岁,不能让其建档
            DialogUtil.showTipDialog(this, getResources().getString(R.string.age_tip), "确定", "", false, new DialogCallback() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            //说明服务对象年龄不小于60岁,可以建档
            queryBuildingStateByIdCard(idCardNo);
        }
    }

    /**
     * 通过身份证号查询建档状态
     */
    private void queryBuildingStateByIdCard(final String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // Asks whether this ID number is already registered as type "3" by the current phone
        // number.
        params.put("type", "3");
        params.put("card", idCard);
        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String message, int errorCode) {
                // Only a reply equal to the registered-state constant stops the flow; any other
                // reply, including an empty one, moves on to the ID card state lookup.
                if (!TextUtils.isEmpty(response) && GlobalData.JINAGDANG_STATE_YES.equals(response)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "该服务对象已建档,无需重复建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getIdCardState(idCard);
                        }
                    });
                }
            }

            // Failures end the flow with no message, leaving the entry form as it was.
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * 获取身份证状态
     */
    private void getIdCardState(final String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("sfzh", idCard);
        HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String message, int errorCode) {
                String tongCard = "";
                // A reply of five characters or fewer is treated as having no city card number.
                if (response != null && response.length() > 5) {
                    JSONObject dataObj = JsonUtil.transStringToJsonobject(response);
                    if (dataObj.has("bjtcard")) {
                        tongCard = JsonUtil.getStringFromJson(dataObj, "bjtcard");
                    }
                }
                if (TextUtils.isEmpty(tongCard)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without a city card, an ID number not beginning with "110" needs the
                            // user to confirm through a dialog, while one beginning with "110"
                            // goes straight to registration; both register without a card number.
                            if (!idCard.startsWith("110")) {
                                DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        Log.e("monster", "该身份证人员没没没有北京通卡,外部人员");
                                        toJianDang(idCard, "");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                Log.e("monster", "该身份证人员没没没有北京通卡,本地人员");
                                toJianDang(idCard, "");
                            }
                        }
                    });
                } else {
                    // The card number is copied into a final local so the Runnable can capture it.
                    final String bjtStr = tongCard;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With a card number found, its own state is checked next, and that
                            // check decides the registration path.
                            getTongCardState(idCard, bjtStr);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, final String msg) {
                // The server's message text is matched against state constants to pick which
                // dialog to show.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)) {
                    // No record found still offers registration by ID number alone, with the form
                    // filled in by hand.
                    DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
                        @Override
                        public void onOk() {
                            toJianDang(idCard, "");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(msg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else if (GlobalData.TONGCARD_STATE_DIED.equals(msg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    // Any other failure message is shown as a toast together with its code.
                    Tips.instance.tipShort("获取北京通卡状态失败," + code + "-" + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务对象信息失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取北京通卡状态
     */
    private void getTongCardState(final String idCard, final String tongCard) {
        Map<String, String> params = new HashMap<>();
        params.put("bjtCard", tongCard);
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, final String message, int errorCode) {
                // The state is read from the message argument, not the response body; a
                // not-in-Beijing state asks for confirmation, and any other success goes straight
                // on.
                if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(message)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    Log.e("monster", "该身份证人员有北京通卡,外埠人员");
                                    // Both success branches register with the city card, which
                                    // sends toJianDang to the card detail screen.
                                    toJianDang(idCard, tongCard);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("monster", "该身份证人员有北京通卡,本地人员");
                            toJianDang(idCard, tongCard);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, final String msg) {
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)) {
                    DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
                        @Override
                        public void onOk() {
                            // On this failure the card is dropped and registration falls back to
                            // the ID number only.
                            toJianDang(idCard, "");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(msg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else if (GlobalData.TONGCARD_STATE_DIED.equals(msg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(VisitObjectBookBuildingActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    Tips.instance.tipShort("获取北京通卡状态失败," + code + "-" + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }

    /**
     * 跳转至建档页面
     */
    private void toJianDang(String idCard, String tongCard) {
        String sex = IdCardUtil.getSex(idCard);
        // Sex code defaults to "2" and becomes "1" only when IdCardUtil reports "男", so any other
        // reported value maps to "2".
        String sexCode = "2";
        if (sex.equals("男")) {
            sexCode = "1";
        }
        // No card number means the ID detail screen, fed with values derived from the ID number; a
        // card number means the card detail screen, which also gets type_id and type_name.
        if (TextUtils.isEmpty(tongCard)) {
            Intent intent = new Intent(VisitObjectBookBuildingActivity.this, FuwuDuixiangIdcardDetailActivity.class);
            intent.putExtra("id_card_no", idCard);
            intent.putExtra("sex", sex);
            intent.putExtra("sex_code", sexCode);
            // The extra named age carries the result of IdCardUtil.getBirthday, not an age.
            intent.putExtra("age", IdCardUtil.getBirthday(idCard));
            intent.putExtra("jiandang_type", "3");
            intent.putExtra("isManualWrite", true);
            // Both branches use JIANDANG_RESULT, so a successful return refreshes this list.
            startActivityForResult(intent, JIANDANG_RESULT);
        } else {
            //跳转至北京通卡详情页面
            Intent intent = new Intent(VisitObjectBookBuildingActivity.this, FuwuduixiangDetailActivity.class);
            intent.putExtra("tong_card_no", tongCard);
            intent.putExtra("jiandang_type", "3");
            intent.putExtra("isManualWrite", true);
            intent.putExtra("type_id", type_id);
            intent.putExtra("type_name", type_name);
            startActivityForResult(intent, JIANDANG_RESULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing, so the manual entry form stays open if
        // it was open.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (JIANDANG_RESULT == requestCode) {
            //建档成功,刷新查询
            //重新查询
            page = 1;
            // Restores the list layout that the manual input tap hid, and hides the ID form again.
            rv.setVisibility(View.VISIBLE);
            searchRl.setVisibility(View.VISIBLE);
            tipTv.setVisibility(View.GONE);
            scanWayLl.setVisibility(View.VISIBLE);
            inputLl.setVisibility(View.VISIBLE);
            idCardInputLl.setVisibility(View.GONE);
            getPersonList();
        } else if (REQUEST_CODE_GETTONGCARD == requestCode) {
            //说明北京通卡返回结果了，跳转至北京通卡详情页面建档
            String tongCardNo = data.getStringExtra("tong_card_no");
            String jiandangType = data.getStringExtra("jiandang_type");//建档类型
            Log.e("monster", "探访对象建档一卡通扫描返回的type: " + jiandangType);
            Intent intent = new Intent(VisitObjectBookBuildingActivity.this, FuwuduixiangDetailActivity.class);
            intent.putExtra("tong_card_no", tongCardNo);
            intent.putExtra("jiandang_type", jiandangType);
            intent.putExtra("type_id", type_id);
            intent.putExtra("type_name", type_name);
            startActivityForResult(intent, JIANDANG_RESULT);
        } else if (REQUEST_CODE_IDCARD_JIANDANG == requestCode) {
            //说明身份证扫描返回结果
            String idCardNo = data.getStringExtra("id_card_no");
            String tongCardNo = data.getStringExtra("tong_card_no");
            String name = data.getStringExtra("name");
            String sex = data.getStringExtra("sex");
            String sexCode = data.getStringExtra("sex_code");
            String ageStr = data.getStringExtra("age");
            String nation = data.getStringExtra("nation");
            String address = data.getStringExtra("address");
            String jiandangType = data.getStringExtra("jiandang_type");//建档类型
            Log.e("monster", "身份证扫描返回的type: " + jiandangType);
            // The ID scanner may return a city card number too; if it does, the card detail screen
            // is used, otherwise the scanned personal fields fill the ID detail screen.
            if (TextUtils.isEmpty(tongCardNo)) {
                Intent intent = new Intent(VisitObjectBookBuildingActivity.this, FuwuDuixiangIdcardDetailActivity.class);
                intent.putExtra("id_card_no", idCardNo);
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("sex_code", sexCode);
                intent.putExtra("age", ageStr);
                intent.putExtra("nation", nation);
                intent.putExtra("address", address);
                intent.putExtra("jiandang_type", jiandangType);
                startActivityForResult(intent, JIANDANG_RESULT);
            } else {
                //跳转至北京通卡详情页面
                Intent intent = new Intent(VisitObjectBookBuildingActivity.this, FuwuduixiangDetailActivity.class);
                intent.putExtra("type_id", type_id);
                intent.putExtra("type_name", type_name);
                intent.putExtra("tong_card_no", tongCardNo);
                intent.putExtra("jiandang_type", jiandangType);
                startActivityForResult(intent, JIANDANG_RESULT);
            }
        } else if (REQUEST_CODE_NFC_JIANDANG == requestCode) {
            //说明nfc扫描返回结果
            String tongCardNo = data.getStringExtra("tong_card_no");
            String jiandangType = data.getStringExtra("jiandang_type");//建档类型
            Log.e("monster", "nfc扫描返回的type: " + jiandangType);
            Intent intent = new Intent(VisitObjectBookBuildingActivity.this, FuwuduixiangDetailActivity.class);
            intent.putExtra("type_id", type_id);
            intent.putExtra("type_name", type_name);
            intent.putExtra("tong_card_no", tongCardNo);
            intent.putExtra("jiandang_type", jiandangType);
            startActivityForResult(intent, JIANDANG_RESULT);
        }
    }
}
