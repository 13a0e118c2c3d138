/*
 * Runs the screen where a service object is registered for the type given in the "jiandang_type"
 * extra, and lists the objects the current user has already registered. On every resume it asks
 * the server which entry ways are enabled, builds a grid of them and reloads page 1 of the object
 * list. Both network results go through a Handler, so the views change on the main thread. Scan
 * ways hand off to card-reading activities, whose results return through onActivityResult and lead
 * on to a detail form. Manual entry checks the ID number, the age, whether the object already
 * exists and then the card state before toJianDang opens a form.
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
import com.dorvaza.helper96156business.other.ScanWayAdapter;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.IdCardUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.RegexUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the icons and the search row wired in initListener share one
 * onClick switch through ClickProxy.
 */
public class ObjectBookBuildingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the scan activities; the tong card and NFC scans both return a tong card
     * number and share getTongCardResult.
     */
    private static final int REQUEST_CODE_TONG_CARD_BUILDING = 1;
    private static final int REQUEST_CODE_ID_CARD_BUILDING = 2;
    private static final int REQUEST_CODE_NFC_BUILDING = 3;
    /**
     * Request code for detail forms opened after a scan; an OK result resets to page 1 and reloads
     * the list.
     */
    private static final int BUILDING_RESULT = 4;
    /**
     * Request code for forms opened by toJianDang from manual entry; an OK result restores the
     * layout that byHands hid.
     */
    public static final int JIANDANG_RESULT = 5;

    /**                                                       扫描建档相关                           */
    private RelativeLayout tongCardRl;
    private RelativeLayout idCardRl;
    private RelativeLayout nfcRl;
    /**
     * Comma-separated way codes from the server, e.g. "1,4" gives cells for ID-card scan and
     * manual entry; while it is null, controlScanWay does nothing.
     */
    private String scanWay;

    /**
     * Filled from the ID-state reply in getIdCardState and forwarded by toJianDang; it is reset to
     * empty on every reply.
     */
    private String bankCard;
    /**
     * Type code from the launching intent, sent with every list and state query and used to pick
     * the title; equals is called on it directly, so it has to be non-null.
     */
    private String objectType;
    private JSONObject objectTemp;
    private Button searchBtn;
    private EditText idCardEt;
    private LinearLayout searchLl;
    private EditText searchKeyEt;

    private ObjectBookBuildingAdapter adapter;

    private RecyclerView rv;
    /**
     * Holds only the page fetched most recently, not the whole list; getPersonList replaces it and
     * the handler passes it to the adapter.
     */
    private List<ServiceObjectBean.ListBean> list = new ArrayList<>();
    private ImageView tongCardIv;
    private ImageView idCardIv;
    private ImageView nfcIv;
    /**
     * page is the 1-based page last requested; pages holds the value the scroll listener compares
     * page against to stop paging.
     */
    private int page = 1;
    private int pages;
    private String searchKey = "";

    private TextView tv_tip;
    private RecyclerView recyclerView;
    private ScanWayAdapter scanWayAdapter;
    /**
     * Taken from the launching intent and passed only to the tong card detail form.
     */
    private String type_id = "";
    private String type_name = "";
    private RelativeLayout rl_search;
    private RelativeLayout ll_input;
    private ImageView inputIv;
    private LinearLayout ll_idCard_input;

    /**
     * Rebuilds the three-column grid from scanWay, one cell per code, so "2,3" gives two cells
     * that open the tong card and NFC scans. A code outside "1" to "4" does nothing when tapped.
     */
    private void controlScanWay() {
        if (scanWay == null) {
            return;
        }
        List<String> scanWayList = Arrays.asList(scanWay.split(","));
        scanWayAdapter = new ScanWayAdapter(scanWayList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(scanWayAdapter);
        scanWayAdapter.setOnItemClickListener((adapter, view, position) -> {
            String way = (String) scanWayAdapter.getData().get(position);
            switch (way) {
                case "1":// 1是身份证识别
                    skipIdScan();
                    break;
                case "2":// 2是北京通识别
                    skipTongScan();
                    break;
                case "3":// 3是NFC识别
                    skipNFCScan();
                    break;
                case "4":// 4是手动输入
                    byHands();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The icon and the button make up the manual path; the button goes on only when RegexUtil
        // accepts the trimmed text as an ID number.
        inputIv.setOnClickListener(v -> byHands());
        searchBtn.setOnClickListener(view -> {
            if (RegexUtil.isRealIDCard(idCardEt.getText().toString().trim())) {
                objectBuildingForAgeJudge();
            } else {
                DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该号码为无效身份证号，请输入正确的18位数身份证号建档", false, null);
            }
        });
        if (objectType.equals("06") || objectType.equals("05") || objectType.equals("07")) {
        }
    }


    /*
     * 每次回到该界面,刷新扫描方式和服务对象列表
     * */
    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are asynchronous, so the grid and the list update later through handler.
        getScanWay();
        page = 1;
        getPersonList();
    }

    /**
     * Hides the object list, the search bar and the way grid and shows the ID input; they come
     * back only when a JIANDANG_RESULT returns OK.
     */
    private void byHands() {
        rv.setVisibility(View.GONE);
        rl_search.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        tv_tip.setVisibility(View.VISIBLE);
        ll_idCard_input.setVisibility(View.VISIBLE);
        DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, getResources().getString(R.string.tanfang_write_tip), false, null);
    }


    /*
     * 根据身份证号判断是否满60岁,满60岁可建档
     * */
    private void objectBuildingForAgeJudge() {
        String idCard = idCardEt.getText().toString().trim();
        if (IdCardUtil.getAge(idCard) < 60) {
            // Both callbacks are empty, so after the tip the user stays on the input to correct
            // the number.
            DialogUtil.showTipDialog(this, getResources().getString(R.string.age_tip), "确定", "", false, new DialogCallback() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            queryBuildingStateByIdCard(idCard);
        }
    }

    /**
     * First server check on the manual path. Any reply other than JINAGDANG_STATE_YES, an empty
     * one included, goes on to getIdCardState; a match shows the already-registered dialog.
     * Failures and connection errors are dropped without a message.
     */
    private void queryBuildingStateByIdCard(String idCard) {
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("type", objectType);
        map.put("card", idCard);

        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(final String data, String state, int code) {
                if (TextUtils.isEmpty(data) || !GlobalData.JINAGDANG_STATE_YES.equals(data)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getIdCardState(idCard);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该服务对象已建档,无需重复建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * Looks up card data for the ID number. When the reply has a bjtcard value, the next step is
     * getTongCardState with that number; otherwise building goes on without a tong card.
     */
    private void getIdCardState(final String idCard) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sfzh", idCard);
        HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(final String data, String state, int code) {
                String bjTongCard = "";
                bankCard = "";
                // Replies of five characters or fewer are taken as carrying no card, which leaves
                // bjTongCard empty.
                if (data != null && data.length() > 5) {
                    JSONObject jsObj = JsonUtil.transStringToJsonobject(data);
                    objectTemp = jsObj;
                    if (jsObj.has("bjtcard")) {
                        bjTongCard = JsonUtil.getStringFromJson(jsObj, "bjtcard");
                        // bankCard is filled only when bjtcard is present, so it stays empty on
                        // the no-card path.
                        bankCard = JsonUtil.getStringFromJson(jsObj, "bankCard");
                    }
                }
                if (TextUtils.isEmpty(bjTongCard)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An ID number starting with "110" opens the form at once; any other
                            // prefix asks for confirmation first.
                            if (idCard.startsWith("110")) {
                                Log.e("monster", "该身份证人员没没没有北京通卡,本地人员");
                                toJianDang(idCard, "");
                            } else {
                                DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        Log.e("monster", "该身份证人员没没没有北京通卡,外部人员");
                                        toJianDang(idCard, "");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Copied into an effectively final local so the Runnable can capture it.
                    String finalBjTongCard = bjTongCard;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTongCardState(idCard, finalBjTongCard);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, final String msg) {
                // The failure message is matched against the GlobalData state codes. Not found
                // offers a form without a tong card, an invalid card or ID only shows a tip and
                // stops, and anything else shows the code and the message.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)) {
                    DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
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
                            DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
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
                            DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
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
                Tips.instance.tipShort("获取服务对象信息失败,请检查您的网络");
            }
        });
    }


    /**
     * Checks the tong card number; the outcome only decides whether to ask first.
     * TONGCARD_STATE_NOT_BEIJING in the state argument brings a confirmation dialog, and any other
     * success opens the form directly; both paths pass the card number.
     */
    private void getTongCardState(final String idCard, final String bjTongCard) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bjtCard", bjTongCard);
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String state, int code) {
                if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(state) ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    Log.e("monster", "该身份证人员有北京通卡,外埠人员");
                                    toJianDang(idCard, bjTongCard);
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
                            toJianDang(idCard, bjTongCard);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, final String msg) {
                // Failure codes are handled as in getIdCardState, and not found also drops the
                // card number before opening the form.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)) {
                    DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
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
                            DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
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
                            DialogUtil.showTipDialog(ObjectBookBuildingActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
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
     * Picks the form by whether a tong card number is present. With none, the ID-card form gets
     * the sex, sex code and birthday taken from the ID number; otherwise the tong card form gets
     * the bank card, the card number and the type data. Both return under JIANDANG_RESULT.
     */
    private void toJianDang(String idCard, String bjTongCard) {
        String sex = IdCardUtil.getSex(idCard);
        // Any getSex value other than "男" maps to code "2".
        String sex_code = sex.equals("男") ? "1" : "2";
        if (TextUtils.isEmpty(bjTongCard)) {
            Intent intent = new Intent(this, FuwuDuixiangIdcardDetailActivity.class);
            intent.putExtra("id_card_no", idCard);
            intent.putExtra("sex", sex);
            intent.putExtra("sex_code", sex_code);
            // The "age" extra carries the birthday, just as getIdCardResult reads "age" into
            // birthday.
            intent.putExtra("age", IdCardUtil.getBirthday(idCard));
            intent.putExtra("jiandang_type", objectType);
            intent.putExtra("isManualWrite", true);
            startActivityForResult(intent, JIANDANG_RESULT);
        } else {
            launchActivity(FuwuduixiangDetailActivity.class, JIANDANG_RESULT, new Pair[]{new Pair<>("bank_card_no", bankCard), new Pair<>("tong_card_no", bjTongCard), new Pair<>("isManualWrite", true), new Pair<>("jiandang_type", objectType), new Pair<>("type_id", type_id), new Pair<>("type_name", type_name),});
        }
    }

    /**
     * objectType is dereferenced without a null check in onCreate and setValue, so the launching
     * intent has to supply jiandang_type.
     */
    @Override
    protected void getData() {
        Intent intent = getIntent();
        objectType = intent.getStringExtra("jiandang_type");
        type_id = intent.getStringExtra("type_id");
        type_name = intent.getStringExtra("type_name");
    }

    /**
     * rv, the object list, uses a two-column GridLayoutManager; the scroll listener casts it to
     * LinearLayoutManager, its superclass.
     */
    @Override
    protected void initView() {
        ll_input = findViewById(R.id.rl_input);
        tv_tip = findViewById(R.id.tv_tip);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        rl_search = findViewById(R.id.rl_search);
        idCardEt = findViewById(R.id.et_idCard);
        ll_idCard_input = findViewById(R.id.ll_idCard_input);
        searchBtn = findViewById(R.id.btn_search);
        searchLl = findViewById(R.id.ll_search);
        searchKeyEt = findViewById(R.id.et_search_key);

        tongCardRl = findViewById(R.id.rl_tongCard);
        idCardRl = findViewById(R.id.rl_idCard);
        nfcRl = findViewById(R.id.rl_nfc);

        tongCardIv = findViewById(R.id.iv_tongCard);
        idCardIv = findViewById(R.id.iv_idCard);
        nfcIv = findViewById(R.id.iv_nfc);
        inputIv = findViewById(R.id.iv_input);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ObjectBookBuildingAdapter(this);
        rv.setAdapter(adapter);
    }

    /**
     * Each ClickProxy wraps this activity, so taps on the icons and the search row all end in
     * onClick.
     */
    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        tongCardIv.setOnClickListener(new ClickProxy(this));
        idCardIv.setOnClickListener(new ClickProxy(this));
        nfcIv.setOnClickListener(new ClickProxy(this));
        // A tapped item opens the detail screen with the type code and that item's bean.
        adapter.setOnItemClickListener((list1, position) -> launchActivity(ServiceObjectDetailActivity.class, new Pair<>(GlobalData.DUIXIANG_INFO_TYPE, objectType), new Pair<>(GlobalData.PERSON_OBJ, list1.get(position))));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped, so more data loads only when an idle stop
                // shows the last item.
                int lastVisiblePosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (lastVisiblePosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // When page equals pages, the end is reported. Otherwise page is advanced and
                    // fetched, and getPersonList steps it back if that fetch fails.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    } else if (page < pages) {
                        page++;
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

    /**
     * Maps the type code to the title; "1" and any code not listed give the general title.
     */
    @Override
    protected void setValue() {

        if (objectType.equals("1")) {
            setTiTle("服务对象建档");
        } else if (objectType.equals("01")) {
            setTiTle("适老化对象建档");
        } else if (objectType.equals("04")) {
            setTiTle("家庭养老床位对象建档");
        } else if (objectType.equals("05")) {
            setTiTle("失能评估对象建档");
        } else if (objectType.equals("06")) {
            setTiTle("失能服务对象建档");
        } else if (objectType.equals("07")) {
            setTiTle("驿站扶持服务对象建档");
        } else if (objectType.equals("005")) {
            setTiTle("养老助餐点服务对象建档");
        } else if (objectType.equals("08")){
            setTiTle("老干部补贴对象建档");
        }else {
            setTiTle("服务对象建档");
        }
    }

    /*
     * 检查摄像头权限
     * */
    private void checkPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }


    /**
     * Fetches the entry ways for ConstantUtil.providerCode. Any server failure or network error
     * finishes the activity, so the screen is never left open without this reply.
     */
    private void getScanWay() {
        HashMap<String, String> map = new HashMap<>();

        map.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String state, int code) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(data);
                    if (jsonObject.has("theelderlyMode")) {
                        scanWay = JsonUtil.getStringFromJson(jsonObject, "theelderlyMode");
                    }
                    // Message 1 is sent even when theelderlyMode is missing; scanWay then keeps
                    // its earlier value, which can be null.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("获取扫描方式失败," + msg);
                ObjectBookBuildingActivity.this.finish();
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取扫描方式失败,请检查您的网络");

                ObjectBookBuildingActivity.this.finish();
            }
        });
    }

    /**
     * Requests one page of ten objects filtered by name. On success the page replaces list, and
     * message 2 has the handler pass it to the adapter. When a later page fails, page is stepped
     * back so the next scroll to the end asks for it again.
     */
    private void getPersonList() {
        list.clear();
        // Page 1 takes the key from the search box; later pages keep the key page 1 was asked with.
        if (page == 1) {
            searchKey = searchKeyEt.getText().toString().trim();
        }
        String key = searchKey;
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("name", Tools.urlEncode(key, ""));
        map.put("type", objectType);
        map.put("pages", page + "");
        map.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.SERVICE_OBJECT_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String state, int code) {
                Gson gson = new Gson();
                ServiceObjectBean serviceObjectBean = gson.fromJson(data, ServiceObjectBean.class);
                // Stored as pages and compared with page in the scroll listener.
                pages = serviceObjectBean.getIsLast();
                list = serviceObjectBean.getList();

                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (page > 1) {
                    page--;
                }
                showShortToast("获取服务对象失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) {
                    page--;
                }
                showShortToast("获取服务对象失败,请检查您的网络");
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so messages 1 and 2 do their view work there, whatever thread the network callback
     * posts from.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                controlScanWay();
            } else if (msg.what == 2) {
                // Page 1 goes to addData and later pages to loadData; the adapter's own methods
                // decide whether items are replaced or appended.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };


    /**
     * Only request code 1, the camera request, is checked; a denial shows a tip.
     */
    @Override
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_object_book_building;
    }

    /**
     * Searching resets page to 1, so getPersonList reads the search box again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tongCard:
                skipTongScan();
                break;
            case R.id.iv_idCard:
                skipIdScan();
                break;
            case R.id.iv_nfc:
                skipNFCScan();
                break;
            case R.id.ll_search:
                page = 1;
                getPersonList();
                break;
        }

    }

    private void skipNFCScan() {
        launchActivity(NFCActivity.class, REQUEST_CODE_NFC_BUILDING, new Pair<>(GlobalData.SERVICE_TYPE, objectType));
    }


    private void skipIdScan() {
        // This only checks the camera permission. The permission itself is requested in
        // checkPermission, so a refusal here shows a tip and asks for it.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            showShortToast(getResources().getString(R.string.no_camera_permission_tip));
            checkPermission();
            return;
        }
        // The extras mark this scan as object building and carry the type; the result comes back
        // under REQUEST_CODE_ID_CARD_BUILDING.
        launchActivity(IdCardResultActivity.class, REQUEST_CODE_ID_CARD_BUILDING, new Pair<>(GlobalData.IS_NEED_CHECK, true), new Pair<>("jiandang_type", objectType), new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_DUIXIANG_JIANDANG));
    }

    /**
     * Uses the same camera-permission gate as skipIdScan, then opens the tong card scan.
     */
    private void skipTongScan() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            showShortToast(getResources().getString(R.string.no_camera_permission_tip));
            checkPermission();
            return;
        }
        launchActivity(TongCardResultActivity.class, REQUEST_CODE_TONG_CARD_BUILDING, new Pair<>(GlobalData.IS_NEED_CHECK, true), new Pair<>("jiandang_type", objectType), new Pair<>(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG));
    }

    /**
     * Any result other than RESULT_OK returns at once, so a cancelled scan or form leaves the
     * screen as it is. Scan results open a detail form under BUILDING_RESULT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TONG_CARD_BUILDING:
            case REQUEST_CODE_NFC_BUILDING:
                getTongCardResult(data);
                break;
            case REQUEST_CODE_ID_CARD_BUILDING:
                getIdCardResult(data);
                break;
            case BUILDING_RESULT:
                page = 1;
                getPersonList();
                break;
            case JIANDANG_RESULT:
                // Undoes byHands: the list, the search bar and the grid are shown again, the ID
                // input is hidden, and the grid and the list at the current page are reloaded.
                pages = 1;
                rv.setVisibility(View.VISIBLE);
                rl_search.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ll_input.setVisibility(View.VISIBLE);
                ll_idCard_input.setVisibility(View.GONE);
                controlScanWay();
                getPersonList();
                break;
        }
        // Reached only for OK results, since the early return skips it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by the tong card and NFC scans. equals is called on tong_card_no, so the result has
     * to carry it, and the type comes from the scan result, not from objectType.
     */
    private void getTongCardResult(Intent data) {
        String tongCardNo = data.getStringExtra("tong_card_no");
        String jianDangType = data.getStringExtra("jiandang_type");
        //北京通卡号为999999999999时，取银行卡号
        String bankCardNo = "";
        if (tongCardNo.equals("999999999999")) {
            bankCardNo = data.getStringExtra("bank_card_no");
        }
        //跳转服务对象详情界面建档
        launchActivity(FuwuduixiangDetailActivity.class, BUILDING_RESULT, new Pair<>("bank_card_no", bankCardNo), new Pair<>("tong_card_no", tongCardNo), new Pair<>("jiandang_type", jianDangType), new Pair<>("type_id", type_id), new Pair<>("type_name", type_name));
    }

    /**
     * With no tong card number, every scanned ID field goes to the ID-card form; with one, only
     * the card number and the type data go to the tong card form.
     */
    private void getIdCardResult(Intent data) {
        //根据是否有北京通卡号决定跳转哪个界面
        String idCardNo = data.getStringExtra("id_card_no");
        String tongCardNo = data.getStringExtra("tong_card_no");
        String name = data.getStringExtra("name");
        String sex = data.getStringExtra("sex");
        String sexCode = data.getStringExtra("sex_code");
        String birthday = data.getStringExtra("age");
        String nation = data.getStringExtra("nation");
        String address = data.getStringExtra("address");
        String jianDangType = data.getStringExtra("jiandang_type");
        if (TextUtils.isEmpty(tongCardNo)) {
            launchActivity(FuwuDuixiangIdcardDetailActivity.class, BUILDING_RESULT, new Pair<>("id_card_no", idCardNo), new Pair<>("name", name), new Pair<>("sex", sex), new Pair<>("sex_code", sexCode), new Pair<>("age", birthday), new Pair<>("nation", nation), new Pair<>("address", address), new Pair<>("jiandang_type", jianDangType));
        } else {
            launchActivity(FuwuduixiangDetailActivity.class, BUILDING_RESULT, new Pair<>("tong_card_no", tongCardNo), new Pair<>("jiandang_type", jianDangType), new Pair<>("type_id", type_id), new Pair<>("type_name", type_name));
        }
    }
}
