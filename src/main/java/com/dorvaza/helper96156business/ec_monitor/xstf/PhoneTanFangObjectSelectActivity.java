/*
 * Lets a staff member pick the service object for a visit from a paged, searchable server list. It
 * then either opens the phone-visit questionnaire or, when the service type name contains 上门探访,
 * registers a service start with the current location. initData reads the area, service type and
 * visiting member from the Intent and starts periodic location updates; initView wires the list,
 * the paging scroll listener, the search box and the buttons. getObjectList fills the shared
 * persons list and hands it to the UI through the Handler. currentPageIndex and pages are shared
 * by scrolling, searching and the request callbacks; startService and apply do their requests on
 * worker threads and return through runOnUiThread.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.PhoneVisitObjectAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电话谈访时服务对象选择页
 */

public class PhoneTanFangObjectSelectActivity extends Activity implements View.OnClickListener {

    /**
     * serviceTypeId is sent as serviceType only when a service record is created; countyId is sent
     * as serviceArea in every request and is forwarded to the phone questionnaire.
     */
    String serviceTypeId, countyId;
    private String serviceTypeName;
    private LinearLayout backLl;
    private TextView titleTv;
    private ListView objectLv;
    private EditText searchKeyEt;
    private LinearLayout searchLL;
    private LocationClient mLocationClient;
    /**
     * Registered with mLocationClient in initData; it writes lon, lat and address, which
     * startService later reads.
     */
    public MyLocationListener myListener = new MyLocationListener();

    /**
     * Both stay 0 until the first location callback arrives, and startService treats both still
     * being 0 as having no usable fix.
     */
    double lon = 0;
    double lat = 0;
    /**
     * Latest address text from the location callback; it is URL-encoded into startAddress when a
     * service starts.
     */
    String address;
    private PhoneVisitObjectAdapter mAdapter;
    /**
     * Both come from the Intent and are sent as btCommunity and btStreet to narrow the object
     * list.
     */
    private String communityId, streetId;

    /**
     * Set from the search box by search() and afterTextChanged; it is still null when onCreate
     * makes the first request, so that call passes null as the name.
     */
    private String searchKey;
    /**
     * The row last clicked; it is set before either branch so the successful start-service path
     * can pass it on as PERSON_OBJ.
     */
    private
    PersonInfoBean objectBean;

    /**
     * The visiting member chosen on an earlier screen; its card, name and sex are copied into both
     * the questionnaire Intent and the service-record request, so the Intent must carry it.
     */
    ServicePersonBean.ListBean memberBean = null;

    /**
     * Accumulates rows across pages; only search() and emptying the search box clear it.
     */
    private ArrayList<PersonInfoBean> persons = new ArrayList<>();

    /**
     * Static reference set in initView; startService finishes this screen through it as well as
     * directly.
     */
    public static PhoneTanFangObjectSelectActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData must run before initView because the adapter and the title
        // use serviceTypeName, and both must run before the first request reads the area ids and
        // paging fields.
        setContentView(R.layout.act_phone_tanfang_object_select);
        initData();
        initView();
        getObjectList(true, searchKey);
    }

    private void initData() {
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        communityId = getIntent().getStringExtra(GlobalData.COMMUNITYID);
        streetId = getIntent().getStringExtra(GlobalData.STREETID);
        memberBean = (ServicePersonBean.ListBean) getIntent().getSerializableExtra(GlobalData.TANFANG_MEMBER);
        // GPS on, bd09ll coordinates, a fix every 5000 ms, with address; the client keeps running
        // until onDestroy stops it.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        instance = this;
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        searchKeyEt = (EditText) findViewById(R.id.et_search_key);
        searchLL = (LinearLayout) findViewById(R.id.ll_search);
        objectLv = (ListView) findViewById(R.id.lv_member);
        mAdapter = new PhoneVisitObjectAdapter(this, serviceTypeName);
        objectLv.setAdapter(mAdapter);
        // Names containing 上门探访 first create a service record on the server using the location;
        // any other type goes straight to PhoneTanFangQuestionReadActivity as a phone visit marked
        // not in service, without needing a fix.
        mAdapter.setonItemClickListener((datas, position) -> {
            objectBean = datas.get(position);
            if (serviceTypeName.contains("上门探访")) {
                startService(datas.get(position).getId(), datas.get(position).getIdcard());
            } else {
                PersonInfoBean member = datas.get(position);
                Intent intent = new Intent(this, PhoneTanFangQuestionReadActivity.class);
                intent.putExtra("member_id_card", memberBean.getCard());
                intent.putExtra("member_name", memberBean.getName());
                intent.putExtra("member_sex", memberBean.getSex());
                intent.putExtra(GlobalData.TANFANG_OBJECT, member);
                intent.putExtra(GlobalData.COUNTYID, countyId);
                intent.putExtra("isServicing", false);
                intent.putExtra(GlobalData.SERVICE_TYPE, GlobalData.SERVICE_TYPE_XSTF_DHTF);
                startActivity(intent);
            }
        });
        objectLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // The index is raised first and undone if past the total: with pages 3 and
                        // currentPageIndex 3, it becomes 4, 4 > 3, so it drops back to 3 and only
                        // a tip shows.
                        currentPageIndex++;
                        if (currentPageIndex > pages) {
                            Tips.instance.tipShort("没有更多数据");
                            currentPageIndex--;
                            return;
                        }
                        // An empty or null key is sent as "", so scroll loads of an unfiltered
                        // list never pass null.
                        if (TextUtils.isEmpty(searchKey)) {
                            getObjectList(false, "");
                        } else {
                            getObjectList(false, searchKey);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box triggers a reload, resetting paging and fetching the
                // unfiltered first page; typing a name fetches nothing until the search button is
                // tapped.
                searchKey = searchKeyEt.getText().toString();
                if (TextUtils.isEmpty(searchKey)) {
                    currentPageIndex = 1;
                    pages = 1;
                    persons.clear();
                    getObjectList(true, "");
                }
            }
        });
        backLl.setOnClickListener(this);
        searchLL.setOnClickListener(this);
        titleTv.setText(serviceTypeName);
    }

    /**
     * currentPageIndex is 1-based and sent as the pages parameter; pages holds the total page
     * count from the last successful reply and starts at 1, so scrolling cannot ask past page 1
     * before a reply arrives.
     */
    private int currentPageIndex = 1;
    private int pages = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                search();
                break;
        }
    }

    /**
     * Rejects an empty name with a tip; otherwise it restarts paging at page 1 with an emptied
     * list and shows the progress dialog.
     */
    private void search() {
        searchKey = searchKeyEt.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        currentPageIndex = 1;
        pages = 1;
        persons.clear();
        getObjectList(true, searchKey);
    }

    /**
     * Requests one page of 10 objects for the area, filtered by the URL-encoded name; isShowDialog
     * is true for first-page loads and false for scroll loads.
     */
    private void getObjectList(boolean isShowDialog, String searchName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceArea", countyId);
        params.put("btStreet", streetId);
        params.put("btCommunity", communityId);
        params.put("pageItemCnt", "10");
        params.put("pages", currentPageIndex + "");
        params.put("name", Tools.urlEncode(searchName, ""));
        params.put("type", "3");
        params.put("createTel", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.XUNSHI_PHONE_OBJECT_URL, params, isShowDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int pcount) {
                // Empty replies and replies of at most 3 characters are dropped without touching
                // pages, the list or the page index.
                if (TextUtils.isEmpty(response))
                    return;
                if (response.length() <= 3)
                    return;
                JSONObject json = JsonUtil.transStringToJsonobject(response);
                // pages is updated before the list is checked, so even an empty reply records the
                // server's total.
                pages = pcount;
                if (json.has("list")) {
                    JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(json, "list");
                    // A list key holding a null or empty array sends message 2, which offers
                    // record creation instead of growing the list; a reply without a list key
                    // sends no message at all.
                    if (array == null || array.length() <= 0) {
                        Message msg1 = Message.obtain();
                        msg1.what = 2;
                        handler.sendMessage(msg1);
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                        PersonInfoBean p = new PersonInfoBean();
                        // Each field is copied only when its key is present, so missing keys leave
                        // the bean's default; birth is stored through setAge as given.
                        p.setType(PersonInfoBean.TYPE_FWDX);
                        if (obj.has("id")) {
                            p.setId(JsonUtil.getStringFromJson(obj, "id"));
                        }
                        if (obj.has("name")) {
                            p.setName(JsonUtil.getStringFromJson(obj, "name"));
                        }
                        if (obj.has("birth")) {
                            p.setAge(JsonUtil.getStringFromJson(obj, "birth"));
                        }
                        if (obj.has("address")) {
                            p.setAddress(JsonUtil.getStringFromJson(obj, "address"));
                        }
                        if (obj.has("domicile")) {
                            p.setDomicile(JsonUtil.getStringFromJson(obj, "domicile"));
                        }
                        // Sex code "1" maps to man and any other value, including an empty one,
                        // maps to woman; the raw code is kept through setSexCode.
                        if (obj.has("sex")) {
                            String s = JsonUtil.getStringFromJson(obj, "sex");
                            p.setSexCode(s);
                            if ("1".equals(s)) {
                                p.setSex(PersonInfoBean.SEX_MAN);
                            } else {
                                p.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        if (obj.has("card")) {
                            p.setIdcard(JsonUtil.getStringFromJson(obj, "card"));
                        }
                        if (obj.has("bjtcard")) {
                            p.setTongcard(JsonUtil.getStringFromJson(obj, "bjtcard"));
                        }
                        if (obj.has("culture")) {
                            p.setEdu(JsonUtil.getStringFromJson(obj, "culture"));
                        }
                        if (obj.has("live")) {
                            p.setLive(JsonUtil.getStringFromJson(obj, "live"));
                        }
                        if (obj.has("urgent")) {
                            p.setUrgent(JsonUtil.getStringFromJson(obj, "urgent"));
                        }
                        if (obj.has("care")) {
                            p.setCare(JsonUtil.getStringFromJson(obj, "care"));
                        }
                        if (obj.has("picture")) {
                            // picture is stored as a path relative to IMAGE_PATH_PREFIX_2, which
                            // is prefixed here to build the full URL.
                            p.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "picture"));
                        }
                        if (obj.has("times")) {
                            p.setNum(JsonUtil.getStringFromJson(obj, "times"));
                        }
                        if (obj.has("economicsources")) {
                            p.setEconomicsources(JsonUtil.getStringFromJson(obj, "economicsources"));
                        }
                        if (obj.has("incomelevel")) {
                            p.setIncomelevel(JsonUtil.getStringFromJson(obj, "incomelevel"));
                        }
                        if (obj.has("medicaretype")) {
                            p.setMedicaretype(JsonUtil.getStringFromJson(obj, "medicaretype"));
                        }
                        if (obj.has("phone")) {
                            p.setPhone(JsonUtil.getStringFromJson(obj, "phone"));
                        }
                        // Both visit phone numbers default to "" when their key is absent, so the
                        // bean never leaves them unset.
                        if (obj.has("visitsPhone")) {
                            p.setVisitsPhone(JsonUtil.getStringFromJson(obj, "visitsPhone"));
                        } else {
                            p.setVisitsPhone("");
                        }
                        if (obj.has("visitsLandline")) {
                            p.setVisitsLandline(JsonUtil.getStringFromJson(obj, "visitsLandline"));
                        } else {
                            p.setVisitsLandline("");
                        }
                        persons.add(p);
                    }
                    // Message 1 is sent once after every row is appended, and the handler passes
                    // the whole accumulated persons list to the adapter.
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    handler.sendMessage(msg1);
                }
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                // Undoes the increment made by the scroll listener so the next scroll to the
                // bottom asks for the same page again; page 1 is never lowered.
                if (currentPageIndex > 1) currentPageIndex--;
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务对象失败," + errorNo + "-" + strMsg);
                } else {
                    Tips.instance.tipShort("获取服务对象失败," + strMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                if (currentPageIndex > 1) currentPageIndex--;
                Tips.instance.tipShort("获取服务对象失败,请检查您的网络");
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the adapter and show dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mAdapter.addDatas(persons);
            } else if (msg.what == 2) {
                // onOk only closes the dialog; onCancel closes it and opens
                // TanFangDuiXiangJianDangActivity to create a record for a new object.
                DialogUtil.showTipDialog(PhoneTanFangObjectSelectActivity.this, "未能找到查询对应的服务对象，是否去建档?", "放弃", "建档", true, new DialogCallback() {
                    @Override
                    public void onOk() {
                        DialogUtil.dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        DialogUtil.dismissDialog();
                        Intent intent = new Intent(PhoneTanFangObjectSelectActivity.this, TanFangDuiXiangJianDangActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * Registers the start of a door visit for objectId with the member's identity, the start
     * coordinates and address, then routes on the returned result code; with no fix it closes this
     * screen after the tip.
     */
    private void startService(String objectId, String idCardNo) {
        // 尚未取得有效定位时不开始服务
        if (lon == 0 && lat == 0 || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        // postForResult returns the reply as a String, so the request runs on its own thread and
        // every UI change goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", objectId);
                params.put("serviceType", serviceTypeId);
                params.put("createTel", ConstantUtil.tel);
                // lat and lon are read when this thread runs, so they carry whatever fix the
                // listener stored last.
                params.put("startLat", lat + "");
                params.put("startLon", lon + "");
                params.put("card", memberBean.getCard());
                params.put("visitors", Tools.urlEncode(memberBean.getName(), ""));
                params.put("sex", memberBean.getSex());
                params.put("startAddress", Tools.urlEncode(address, ""));
                params.put("serviceArea", countyId);
                params.put("cardOrBjt", "5");
                String result = HttpTools.postForResult(HttpUrls.ADD_SERVICE_RECORD_URL, params);
                // An empty reply ends the thread silently: no tip, and the screen stays open.
                if (TextUtils.isEmpty(result))
                    return;
                JSONObject json = JsonUtil.transStringToJsonobject(result);
                final String id = JsonUtil.getStringFromJson(json, "id");
                final String isSuccess = JsonUtil.getStringFromJson(json, "result");
                final String errorMsg = JsonUtil.getStringFromJson(json, "msg");
                // Result "1" means started, "0" refused with a message, "2" refused with an option
                // to apply; any other value does nothing.
                if ("1".equals(isSuccess)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Opens the door-visit questionnaire with the new service id and the
                            // clicked object, then closes this screen and the street and member
                            // selection screens so Back does not return to them.
                            Intent intent = new Intent(PhoneTanFangObjectSelectActivity.this, DoorTanFangQuestionReadActivity.class);
                            intent.putExtra(GlobalData.SERVICE_ID, id);
                            intent.putExtra(GlobalData.PERSON_OBJ, objectBean);
                            startActivity(intent);
                            PhoneTanFangObjectSelectActivity.this.finish();
                            if (instance != null) {
                                instance.finish();
                            }
                            if (PhoneTanFangStreetSelectActivity.instance != null) {
                                PhoneTanFangStreetSelectActivity.instance.finish();
                            }
                            if (PhoneTanFangMemberSelectActivity.instance != null) {
                                PhoneTanFangMemberSelectActivity.instance.finish();
                            }
                            finish();
                        }
                    });
                } else if ("0".equals(isSuccess)) {
                    // The street and member screens close at once; this screen stays until the
                    // dialog's OK closes it.
                    runOnUiThread(() -> {
                        if (PhoneTanFangStreetSelectActivity.instance != null) {
                            PhoneTanFangStreetSelectActivity.instance.finish();
                        }
                        if (PhoneTanFangMemberSelectActivity.instance != null) {
                            PhoneTanFangMemberSelectActivity.instance.finish();
                        }
                        DialogUtil.showTipDialog(PhoneTanFangObjectSelectActivity.this, errorMsg, false, new DialogCallback() {
                            @Override
                            public void onOk() {
                                DialogUtil.dismissDialog();
                                PhoneTanFangObjectSelectActivity.this.finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    });
                } else if ("2".equals(isSuccess)) {
                    runOnUiThread(() -> {
                        if (PhoneTanFangStreetSelectActivity.instance != null) {
                            PhoneTanFangStreetSelectActivity.instance.finish();
                        }
                        if (PhoneTanFangMemberSelectActivity.instance != null) {
                            PhoneTanFangMemberSelectActivity.instance.finish();
                        }
                        // This dialog is built with true, unlike the "0" case; its OK sends an
                        // application for idCardNo through apply, and its cancel closes this
                        // screen.
                        DialogUtil.showTipDialog(PhoneTanFangObjectSelectActivity.this, errorMsg, true, new DialogCallback() {
                            @Override
                            public void onOk() {
                                DialogUtil.dismissDialog();
                                apply(idCardNo);
                            }

                            @Override
                            public void onCancel() {
                                DialogUtil.dismissDialog();
                                PhoneTanFangObjectSelectActivity.this.finish();
                            }
                        });
                    });
                }
            }
        }).start();
    }

    /**
     * Posts an application for the card on a worker thread; a result of "1" closes the screen, and
     * the server's msg is shown as a tip whatever the result.
     */
    final void apply(String card) {
        new Thread(() -> {
            Map<String, String> params = new HashMap<String, String>();
            params.put("card", card);
            params.put("createTel", ConstantUtil.tel);
            String result = HttpTools.postForResult(HttpUrls.APPLY_URL, params);
            JSONObject json = JsonUtil.transStringToJsonobject(result);
            final String isSuccess = JsonUtil.getStringFromJson(json, "result");
            final String errorMsg = JsonUtil.getStringFromJson(json, "msg");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(isSuccess)) {
                        finish();
                    }
                    Tips.instance.tipShort(errorMsg);
                }
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in initData so the listener is not called after the
        // screen is gone.
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Each callback overwrites address, lon and lat with the newest fix without checking its type,
     * so startService is where unusable values are screened.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
        }
    }
}
