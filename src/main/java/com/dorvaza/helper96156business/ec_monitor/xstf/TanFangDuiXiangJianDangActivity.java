/*
 * Lists the visit subjects this account has filed and starts the filing of new ones. onCreate
 * builds the views, asks the server which card entry modes to show, and loads page 1 of the list.
 * Fetched pages accumulate in persons, which the grid adapter reads, and handler message 1 redraws
 * the grid. A subject is filed from a tong card scan, an ID card scan, an NFC read, or a typed ID
 * number; the typed path chains format, age, existing-record and card-status checks over several
 * requests. Every detail screen opens for JIANDANG_RESULT, and an OK result resets paging and
 * reloads the list.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.DangAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.IdCardUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.RegexUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 探访对象建档
 */
public class TanFangDuiXiangJianDangActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLL;
    private TextView titleTV;

    private RelativeLayout searchRl;
    private LinearLayout searchLl;
    private EditText searchKeyEt;//搜索框
    private GridView objectGv;//对象列表
    private DangAdapter adapter;//对象列表适配器
    /**
     * Shared with the adapter built in initView, so the grid shows whatever this list holds after
     * the next notifyDataSetChanged. Pages are appended to it, and it is cleared before a fresh
     * search or reload.
     */
    private ArrayList<PersonInfoBean> persons = new ArrayList<>();//老人对象列表
    /**
     * The page number sent as the "pages" parameter. The scroll listener raises it before a
     * request, and the failure callbacks lower it again so the same page is asked for on the next
     * scroll.
     */
    private int currentPageIndex = 1;//页索引，从1开始
    /**
     * The upper bound for currentPageIndex, refreshed from each list reply. It is reset to 1
     * whenever a new search starts, so the first request of a search is never blocked.
     */
    private int pages = 1;//总页数
    /**
     * Also sent when a filing returns OK, so the reloaded list keeps the same filter.
     */
    private String searchKey = "";//最后一次查询的关键字

    private RelativeLayout tongCardRl, idCardRl, nfcRl, inputRl;
    private ImageView tongCardIv, idCardIv, nfcIv, inputIv;
    private LinearLayout scanWayLl, inputLl;//扫描方式容器
    private LinearLayout idCardInputLl;//身份证输入容器
    private EditText idCardEt;//身份证输入框
    private Button searchBtn;//搜索按钮

    /**
     * Holds the server's mode string; handler message 2 checks it for the digits 1 to 4 to decide
     * which entry buttons appear. It stays null until a reply carrying theelderlyMode arrives.
     */
    private String scanWay;//扫描方式
    /**
     * Set before the single retry in the handler, so a second short reply posts message 3 but
     * starts no further request.
     */
    private boolean scanWayRetried;//扫描方式是否已重新获取
    /**
     * This code and the two below are used as request codes for the scan screens. onActivityResult
     * uses them to tell which card data came back.
     */
    public static final int REQUEST_CODE_GETTONGCARD = 6;//北京通卡扫码请求码
    public static final int REQUEST_CODE_IDCARD_JIANDANG = 7;//身份证扫码请求码
    public static final int REQUEST_CODE_NFC_JIANDANG = 8;//nfc刷卡请求码
    /**
     * Every detail screen opened here uses this code, including those reached through a scan
     * result. Any filing that returns OK therefore triggers the list reload.
     */
    public static final int JIANDANG_RESULT = 5;//建档结果请求码

    private TextView tipTv;//提示信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_tanfang_create);

        // initView must run first, because both requests end in handler messages that use adapter
        // and the entry-mode views. Those fields would still be null if a message ran before
        // initView.
        initView();
        getScanWay();
        getPersonList(true, "");
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("探访对象建档");

        searchRl = (RelativeLayout) findViewById(R.id.rl_search);
        searchLl = (LinearLayout) findViewById(R.id.ll_search);
        searchKeyEt = (EditText) findViewById(R.id.et_search_key);
        tipTv = (TextView) findViewById(R.id.tv_tip);

        tongCardRl = (RelativeLayout) findViewById(R.id.rl_tongCard);
        idCardRl = (RelativeLayout) findViewById(R.id.rl_idCard);
        nfcRl = (RelativeLayout) findViewById(R.id.rl_nfc);
        inputRl = (RelativeLayout) findViewById(R.id.rl_input);

        tongCardIv = (ImageView) findViewById(R.id.iv_tongCard);
        idCardIv = (ImageView) findViewById(R.id.iv_idCard);
        nfcIv = (ImageView) findViewById(R.id.iv_nfc);
        inputIv = (ImageView) findViewById(R.id.iv_input);
        scanWayLl = (LinearLayout) findViewById(R.id.ll_scan_way);
        inputLl = (LinearLayout) findViewById(R.id.ll_input);
        idCardInputLl = (LinearLayout) findViewById(R.id.ll_idCard_input);
        idCardEt = (EditText) findViewById(R.id.et_idCard);
        searchBtn = (Button) findViewById(R.id.btn_search);

        backLL.setOnClickListener(this);
        searchLl.setOnClickListener(this);
        tongCardIv.setOnClickListener(this);
        idCardIv.setOnClickListener(this);
        nfcIv.setOnClickListener(this);
        inputIv.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        //展示对象列表
        objectGv = (GridView) findViewById(R.id.gv_object);
        // The adapter gets the persons list itself, not a copy, so later add and clear calls on
        // persons are what it displays.
        adapter = new DangAdapter(this, persons);
        objectGv.setAdapter(adapter);
        objectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes persons directly. This relies on the grid showing the list
                // in order with no header rows.
                PersonInfoBean bean = persons.get(position);
                Intent i = new Intent(TanFangDuiXiangJianDangActivity.this, FuwuduixiangDetailActivity.class);
                i.putExtra(GlobalData.PERSON_OBJ, bean);
                i.putExtra(GlobalData.DUIXIANG_INFO_TYPE, "3");
                startActivity(i);
            }
        });

        //列表翻页效果
        objectGv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        /**当屏幕停止滚动时为0*/
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            currentPageIndex++;
                            // Example: with pages = 3 and page 3 already shown, the index becomes
                            // 4, fails this check, and drops back to 3, so no request is sent past
                            // the end.
                            if (currentPageIndex > pages) {
                                currentPageIndex--;
                            } else {
                                // The last searched key is sent with the next page, so paging a
                                // filtered list stays filtered even after the box is edited; an
                                // empty key pages through the full list.
                                if (TextUtils.isEmpty(searchKey)) {
                                    getPersonList(false, "");
                                } else {
                                    getPersonList(false, searchKey);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //当对象姓名输入框为空时，获取所有列表
        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box acts here; typed text waits for the search button. Clearing
                // the box resets paging and the stored key, then reloads the unfiltered list
                // without a progress indicator.
                String key = searchKeyEt.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    searchKey = key;
                    persons.clear();
                    currentPageIndex = 1;
                    pages = 1;
                    getPersonList(false, searchKey);
                }
            }
        });
    }

    /**
     * 搜索
     */
    private void search() {
        // This local shadows the field. The field is only overwritten at the next step, after the
        // empty check passes, so an empty search keeps the previous filter.
        String searchKey = searchKeyEt.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        this.searchKey = searchKey;
        persons.clear();
        currentPageIndex = 1;
        pages = 1;
        // The list is cleared before the request, and it is redrawn once the reply posts message
        // 1.
        getPersonList(true, searchKey);
    }

    /**
     * 获取扫描方式
     */
    private void getScanWay() {
        HashMap<String, String> params = new HashMap<>();
        // The provider code selects which entry modes are returned. The true argument asks
        // HttpTools to show progress during this request.
        params.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String message, int code) {
                // A reply of three characters or fewer counts as no data. That path posts message
                // 3, which calls this method again once, so the request is repeated a single time.
                if (!TextUtils.isEmpty(content) && content.length() > 3) {
                    // Only theelderlyMode is read. Message 2 is posted even when the key is
                    // absent, in which case scanWay stays null and the handler shows no entry
                    // buttons.
                    JSONObject object = JsonUtil.transStringToJsonobject(content);
                    if (object.has("theelderlyMode"))
                        scanWay = JsonUtil.getStringFromJson(object, "theelderlyMode");

                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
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
     * 获取服务对象列表
     */
    private void getPersonList(boolean isShowProgress, String name) {
        HashMap<String, String> params = new HashMap<>();
        // The list is scoped to the logged-in phone number and type "3". The name is URL-encoded,
        // and an empty name requests the whole list.
        params.put("createTel", ConstantUtil.tel);
        params.put("name", Tools.urlEncode(name, ""));
        params.put("type", "3");
        params.put("pages", currentPageIndex + "");
        // With 10 items per page, the scroll listener's last-item check fires after each batch of
        // 10 is shown.
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.SERVICE_OBJECT_LIST_URL, params, isShowProgress, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String message, int code) {
                // A reply of three characters or fewer means no data. It still posts message 1, so
                // a list cleared by search is redrawn as empty.
                if (!TextUtils.isEmpty(content) && content.length() > 3) {
                    JSONObject object = JsonUtil.transStringToJsonobject(content);
                    if (object.has("isLast"))
                        pages = JsonUtil.getIntFromJson(object, "isLast");
                    if (object.has("list")) {
                        JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(object, "list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = JsonUtil.getJsonObjFromJsonArray(array, i);
                            PersonInfoBean person = new PersonInfoBean();
                            // Every bean built here is marked TYPE_FWDX before its fields are
                            // filled. Fields missing from the JSON keep the bean's defaults.
                            person.setType(PersonInfoBean.TYPE_FWDX);
                            if (o.has("id"))
                                person.setId(JsonUtil.getStringFromJson(o, "id"));
                            if (o.has("name"))
                                person.setName(JsonUtil.getStringFromJson(o, "name"));
                            if (o.has("birth"))
                                person.setAge(JsonUtil.getStringFromJson(o, "birth"));
                            if (o.has("address"))
                                person.setAddress(JsonUtil.getStringFromJson(o, "address"));
                            if (o.has("domicile"))
                                person.setDomicile(JsonUtil.getStringFromJson(o, "domicile"));
                            if (o.has("sex")) {
                                String sexCode = JsonUtil.getStringFromJson(o, "sex");
                                person.setSexCode(sexCode);
                                // Only the code "1" maps to male. Any other value present,
                                // including an empty one, is shown as female.
                                if ("1".equals(sexCode))
                                    person.setSex(PersonInfoBean.SEX_MAN);//男
                                else
                                    person.setSex(PersonInfoBean.SEX_WOMAN);//女
                            }
                            if (o.has("card"))
                                person.setIdcard(JsonUtil.getStringFromJson(o, "card"));
                            if (o.has("bjtcard"))
                                person.setTongcard(JsonUtil.getStringFromJson(o, "bjtcard"));
                            if (o.has("culture"))
                                person.setEdu(JsonUtil.getStringFromJson(o, "culture"));
                            if (o.has("live"))
                                person.setLive(JsonUtil.getStringFromJson(o, "live"));
                            if (o.has("urgent"))
                                person.setUrgent(JsonUtil.getStringFromJson(o, "urgent"));
                            if (o.has("care"))
                                person.setCare(JsonUtil.getStringFromJson(o, "care"));
                            if (o.has("picture")) {
                                // The server returns a relative picture path, and the image host
                                // prefix is added here.
                                person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(o, "picture"));
                            }
                            if (o.has("times"))
                                person.setNum(JsonUtil.getStringFromJson(o, "times"));
                            if (o.has("county"))
                                person.setCounty(JsonUtil.getStringFromJson(o, "county"));
                            if (o.has("street"))
                                person.setStreet(JsonUtil.getStringFromJson(o, "street"));
                            if (o.has("community"))
                                person.setCommunity(JsonUtil.getStringFromJson(o, "community"));
                            if (o.has("economicsources"))
                                person.setEconomicsources(JsonUtil.getStringFromJson(o, "economicsources"));
                            if (o.has("incomelevel"))
                                person.setIncomelevel(JsonUtil.getStringFromJson(o, "incomelevel"));
                            if (o.has("medicaretype"))
                                person.setMedicaretype(JsonUtil.getStringFromJson(o, "medicaretype"));
                            if (o.has("phone"))
                                person.setPhone(JsonUtil.getStringFromJson(o, "phone"));

                            if (o.has("county"))
                                person.setCounty(JsonUtil.getStringFromJson(o, "county"));
                            if (o.has("street"))
                                person.setStreet(JsonUtil.getStringFromJson(o, "street"));
                            if (o.has("community"))
                                person.setCommunity(JsonUtil.getStringFromJson(o, "community"));
                            if (o.has("btDistrictcountyName"))
                                person.setBtDistrictcountyName(JsonUtil.getStringFromJson(o, "btDistrictcountyName"));
                            if (o.has("btStreetName"))
                                person.setBtStreetName(JsonUtil.getStringFromJson(o, "btStreetName"));
                            if (o.has("btCommunityName"))
                                person.setBtCommunityName(JsonUtil.getStringFromJson(o, "btCommunityName"));
                            if (o.has("visitsLandline"))
                                person.setVisitsLandline(JsonUtil.getStringFromJson(o, "visitsLandline"));
                            if (o.has("visitsPhone"))
                                person.setVisitsPhone(JsonUtil.getStringFromJson(o, "visitsPhone"));
                            if (o.has("subsidymethodType"))
                                person.setSubsidymethodType(JsonUtil.getStringFromJson(o, "subsidymethodType"));
                            if (o.has("classificationBasis"))
                                person.setClassificationBasis(JsonUtil.getStringFromJson(o, "classificationBasis"));

                            // Beans are appended, so a later page adds below the earlier ones
                            // rather than replacing them.
                            persons.add(person);
                        }

                        // The redraw is posted only when a list key was present. A reply object
                        // without a list adds nothing and posts nothing.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // This undoes the increment made by the scroll listener, so the failed page is
                // requested again on the next scroll. It never goes below 1.
                if (currentPageIndex > 1) currentPageIndex--;
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取探访对象失败," + code + "-" + msg);
                } else {
                    Tips.instance.tipShort("获取探访对象失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                if (currentPageIndex > 1) currentPageIndex--;
                Tips.instance.tipShort("获取探访对象失败,请检查您的网络");
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. That is why the request callbacks send messages here to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // This redraws the grid from persons, which the request callback has already
                // filled or left empty.
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2 && scanWay != null) {//根据扫描方式，控制扫码按钮的显示
                // The checks use substring matching and are independent. For example, "1,3" shows
                // the ID card and NFC entries, while "4" shows only the manual-input block.
                if (scanWay.contains("1"))
                    idCardRl.setVisibility(View.VISIBLE);
                if (scanWay.contains("2"))
                    tongCardRl.setVisibility(View.VISIBLE);
                if (scanWay.contains("3"))
                    nfcRl.setVisibility(View.VISIBLE);
                if (scanWay.contains("4"))
                    inputLl.setVisibility(View.VISIBLE);
            } else if (msg.what == 3 && !scanWayRetried) {
                scanWayRetried = true;
                getScanWay();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                search();
                break;
            case R.id.iv_nfc:
                nfcScan();
                break;
            case R.id.iv_tongCard:
                tongCardScan();
                break;
            case R.id.iv_idCard:
                idCardScan();
                break;
            case R.id.iv_input:
                // Manual entry replaces the whole screen. The list, search bar and scan choices
                // are hidden and the ID input block is shown, until a JIANDANG_RESULT OK restores
                // them.
                objectGv.setVisibility(View.GONE);
                searchRl.setVisibility(View.GONE);
                tipTv.setVisibility(View.VISIBLE);
                scanWayLl.setVisibility(View.GONE);
                inputLl.setVisibility(View.GONE);
                idCardInputLl.setVisibility(View.VISIBLE);
                DialogUtil.showTipDialog(this, getResources().getString(R.string.tanfang_write_tip), false, null);
                break;
            case R.id.btn_search:
                // The trimmed text is checked by RegexUtil first. Only a number that passes goes
                // on to the age check, and the same trimmed value is passed along.
                if (!RegexUtil.isRealIDCard(idCardEt.getText().toString().trim())) {
                    DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该号码为无效身份证号，请输入正确的18位数身份证号建档", false, null);
                } else {
                    objectJianDangForAgeJudge(idCardEt.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 北京通卡扫描
     */
    private void tongCardScan() {
        // The scan is refused before launch when camera permission is missing. This check does not
        // request the permission.
        if (!PermissionUtil.hasCameraPermission(TanFangDuiXiangJianDangActivity.this)) {//相机权限
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent i = new Intent(TanFangDuiXiangJianDangActivity.this, TongCardResultActivity.class);
        i.putExtra(GlobalData.IS_NEED_CHECK, true);
        i.putExtra("jiandang_type", "3");
        i.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG);
        startActivityForResult(i, REQUEST_CODE_GETTONGCARD);
    }

    /**
     * 身份证扫描
     */
    private void idCardScan() {
        if (!PermissionUtil.hasCameraPermission(TanFangDuiXiangJianDangActivity.this)) {//相机权限
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent i = new Intent(TanFangDuiXiangJianDangActivity.this, IdCardResultActivity.class);
        i.putExtra(GlobalData.IS_NEED_CHECK, true);
        i.putExtra("jiandang_type", "3");
        i.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_DUIXIANG_JIANDANG);
        startActivityForResult(i, REQUEST_CODE_IDCARD_JIANDANG);
    }

    /**
     * NFC扫描
     */
    private void nfcScan() {
        // Unlike the two camera scans, no permission check runs before the NFC screen opens.
        Intent i = new Intent(TanFangDuiXiangJianDangActivity.this, NFCActivity.class);
        i.putExtra(GlobalData.SERVICE_TYPE, "3");
        startActivityForResult(i, REQUEST_CODE_NFC_JIANDANG);
    }

    /**
     * 判断对象年龄
     */
    private void objectJianDangForAgeJudge(final String cardNo) {
        // The age comes from the ID number itself through IdCardUtil. No server call is made at
        // this step.
        int age = IdCardUtil.getAge(cardNo);
        // Under 60 stops the flow with a tip, and both dialog buttons do nothing. For example, age
        // 59 stops here and age 60 moves on to the record query.
        if (age < 60) {
            DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, getResources().getString(R.string.age_tip), "确定", "", false, new DialogCallback() {
                @Override
                public void onOk() {
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            queryJiandangStateByIdCard(cardNo);
        }
    }

    /**
     * 通过身份证号，查询建档状态
     */
    private void queryJiandangStateByIdCard(final String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", idCard);
        params.put("createTel", ConstantUtil.tel);
        params.put("type", "3");
        // The card, phone and type "3" together ask whether this account has already filed this
        // ID. On failure or connection loss the callbacks are empty, so the flow ends with no
        // message.
        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String message, int code) {
                // Only content equal to JINAGDANG_STATE_YES blocks the filing. Any other content,
                // including an empty reply, continues to the tong card lookup.
                if (!TextUtils.isEmpty(content) && GlobalData.JINAGDANG_STATE_YES.equals(content)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该服务对象已建档,无需重复建档", false, new DialogCallback() {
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

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * 通过身份证号，查询北京通卡号
     */
    private void getIdCardState(final String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sfzh", idCard);
        HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String message, int code) {
                String bjt = "";
                // A response of five characters or fewer is read as no tong card. bjt then stays
                // empty, and the no-card branch runs.
                if (response != null && response.length() > 5) {
                    JSONObject object = JsonUtil.transStringToJsonobject(response);
                    if (object.has("bjtcard"))
                        bjt = JsonUtil.getStringFromJson(object, "bjtcard");
                }

                if (TextUtils.isEmpty(bjt)) {//无北京通卡，本地人员直接建档；非本地人员弹框提示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no tong card, an ID starting with "110" goes straight to
                            // filing. Any other prefix asks the user first, and only the OK button
                            // continues.
                            if (idCard.startsWith("110")) {//本地
                                Log.e("monster", "该身份证人员没没没有北京通卡,本地人员");
                                toJianDang(idCard, "");
                            } else {
                                DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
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
                } else {//有北京通卡
                    // The value is copied to a final local so the Runnable can capture it, since
                    // bjt is reassigned above.
                    final String bjtStr = bjt;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTongCardState(idCard, bjtStr);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // These three messages are compared against GlobalData constants. Only the
                // not-exist case still lets the user file, and it files by ID alone with an empty
                // tong card number.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)) {
                    DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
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
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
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
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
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
                    // Any other failure shows the server code and message together, whatever the
                    // isShowHttpResultCode setting.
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
     * 通过北京通卡号，查询北京通卡状态
     */
    private void getTongCardState(final String idCard, final String tongCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bjtCard", tongCard);
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String message, int code) {
                // The success branch compares the callback's message, not the response body. Only
                // TONGCARD_STATE_NOT_BEIJING asks for confirmation, and any other message files at
                // once.
                if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(message)) {//外埠
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    Log.e("monster", "该身份证人员有北京通卡,外埠人员");
                                    toJianDang(idCard, tongCard);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {//本地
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
                // Like the ID lookup, a card that does not exist is filed by ID alone. The card
                // number just checked is dropped in favour of an empty string.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)) {
                    DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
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
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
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
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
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

    //建档
    private void toJianDang(String idCardNo, String tongCardNo) {
        String sex = IdCardUtil.getSex(idCardNo);
        String sexCode = "1";
        // The code becomes "1" only when IdCardUtil returns exactly 男; any other result maps to
        // "2". The initial "1" is always overwritten.
        if (sex.equals("男")) {
            sexCode = "1";
        } else {
            sexCode = "2";
        }

        // An empty card number opens the ID card detail screen, prefilled from the ID number.
        // Otherwise the tong card detail screen opens with just the card number.
        if (TextUtils.isEmpty(tongCardNo)) {//无北京通卡，按身份证建档
            Intent i = new Intent(TanFangDuiXiangJianDangActivity.this, FuwuDuixiangIdcardDetailActivity.class);
            i.putExtra("id_card_no", idCardNo);
            i.putExtra("sex", sex);
            i.putExtra("sex_code", sexCode);
            // The birthday from IdCardUtil is sent under the "age" key, which the ID card detail
            // screen reads.
            String birth = IdCardUtil.getBirthday(idCardNo);
            i.putExtra("age", birth);
            i.putExtra("jiandang_type", "3");
            i.putExtra("isManualWrite", true);
            startActivityForResult(i, JIANDANG_RESULT);
        } else {//有北京通卡
            Intent i = new Intent(TanFangDuiXiangJianDangActivity.this, FuwuduixiangDetailActivity.class);
            i.putExtra("tong_card_no", tongCardNo);
            i.putExtra("jiandang_type", "3");
            i.putExtra("isManualWrite", true);
            startActivityForResult(i, JIANDANG_RESULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing here, so the list and layout stay as
        // they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // After a successful filing, the manual-input layout is swapped back for the list view
            // and the list is reloaded from page 1 with the active search, so the new record can
            // appear.
            case JIANDANG_RESULT:
                currentPageIndex = 1;
                pages = 1;
                persons.clear();
                // This undoes the manual-entry layout set in onClick for iv_input. It runs even
                // when the filing began from a scan, where those views were already in this state.
                objectGv.setVisibility(View.VISIBLE);
                searchRl.setVisibility(View.VISIBLE);
                tipTv.setVisibility(View.GONE);

                scanWayLl.setVisibility(View.VISIBLE);
                inputLl.setVisibility(View.VISIBLE);
                idCardInputLl.setVisibility(View.GONE);

                getPersonList(true, searchKey);
                break;
            // The three scan results below do not file anything themselves. Each one opens a
            // detail screen for JIANDANG_RESULT, passing on the jiandang_type returned by the
            // scanner, so the final OK reloads the list.
            case REQUEST_CODE_GETTONGCARD:
                String virtualNum = data.getStringExtra("tong_card_no");
                String scanType = data.getStringExtra("jiandang_type");
                Log.e("monster", "探访对象建档一卡通扫描返回的type: " + scanType);

                Intent i = new Intent(TanFangDuiXiangJianDangActivity.this, FuwuduixiangDetailActivity.class);
                i.putExtra("tong_card_no", virtualNum);
                i.putExtra("jiandang_type", scanType);
                startActivityForResult(i, JIANDANG_RESULT);
                break;
            case REQUEST_CODE_IDCARD_JIANDANG:
                String idCard = data.getStringExtra("id_card_no");
                String tong = data.getStringExtra("tong_card_no");
                String userName = data.getStringExtra("name");
                String sex = data.getStringExtra("sex");
                String sex_code = data.getStringExtra("sex_code");
                String age = data.getStringExtra("age");
                String nation = data.getStringExtra("nation");
                String address = data.getStringExtra("address");
                String idCardScanType = data.getStringExtra("jiandang_type");
                Log.e("monster", "身份证扫描返回的type: " + idCardScanType);

                // An ID scan result with no tong card number opens the ID card detail screen with
                // every scanned field. A card number, if present, takes precedence and only it is
                // passed on.
                if (TextUtils.isEmpty(tong)) {//无北京通卡
                    Intent i2 = new Intent(TanFangDuiXiangJianDangActivity.this, FuwuDuixiangIdcardDetailActivity.class);
                    i2.putExtra("id_card_no", idCard);
                    i2.putExtra("name", userName);
                    i2.putExtra("sex", sex);
                    i2.putExtra("sex_code", sex_code);
                    i2.putExtra("age", age);
                    i2.putExtra("nation", nation);
                    i2.putExtra("address", address);
                    i2.putExtra("jiandang_type", idCardScanType);
                    startActivityForResult(i2, JIANDANG_RESULT);
                } else {//有北京通卡
                    Intent i2 = new Intent(TanFangDuiXiangJianDangActivity.this, FuwuduixiangDetailActivity.class);
                    i2.putExtra("tong_card_no", tong);
                    i2.putExtra("jiandang_type", idCardScanType);
                    startActivityForResult(i2, JIANDANG_RESULT);
                }
                break;
            // The NFC result carries only a card number and type, so it always opens the tong card
            // detail screen.
            case REQUEST_CODE_NFC_JIANDANG:
                String virtualNum2 = data.getStringExtra("tong_card_no");
                String nfcScanType = data.getStringExtra("jiandang_type");
                Log.e("monster", "nfc扫描返回的type: " + nfcScanType);

                Intent i3 = new Intent(TanFangDuiXiangJianDangActivity.this, FuwuduixiangDetailActivity.class);
                i3.putExtra("tong_card_no", virtualNum2);
                i3.putExtra("jiandang_type", nfcScanType);
                startActivityForResult(i3, JIANDANG_RESULT);
                break;
        }
    }
}
