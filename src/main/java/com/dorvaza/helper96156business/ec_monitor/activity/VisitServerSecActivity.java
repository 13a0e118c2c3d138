/*
 * Shows a paged list of service objects of one service type and lets the user open their visit
 * records, start a new visit, or build a new archive by scanning a card. Each load posts a request
 * to the service object list endpoint and flattens each entry's nested visit record into a
 * PersonInfoBean. It then hands the page to the adapter through handler message 2, or through
 * message 3 when the page is empty. Scrolling to the list bottom loads the next page, while
 * onResume, the search button and a finished archive screen reload from page 1. Card scan results
 * come back in onActivityResult and lead to the matching detail screen, whose result triggers a
 * reload.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.EndServicePostStationBasicPensionActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.RecordListActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.VisitServerSecAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.VisitServerSecSelectListActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.bean.RefPostBean;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitServerSecActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult-style launches; onActivityResult dispatches on
     * them, and the NFC and tong card codes share one handler.
     */
    private static final int REQUEST_CODE_TONG_CARD_BUILDING = 1;
    private static final int REQUEST_CODE_ID_CARD_BUILDING = 2;
    private static final int REQUEST_CODE_NFC_BUILDING = 3;
    private static final int BUILDING_RESULT = 4;
    /**
     * Page most recently returned by the server; getPersonList replaces this reference with the
     * response list rather than filling it.
     */
    private List<ServiceObjectBean.ListBean> list = new ArrayList<>();
    private RecyclerView rv;
    private ListView objectLv;
    /**
     * One-based page number sent as the "pages" request parameter; every full reload sets it back
     * to 1 first.
     */
    private int page = 1;
    /**
     * Object type code sent as the "type" filter and forwarded as "jiandang_type" to every
     * archive-building screen launched here.
     */
    private String objectType = "07";
    private String serviceTypeId;
    private String serviceTypeName;
    private TextView tileTow;
    private LinearLayout searchLl;
    private EditText searchKeyEt;
    private VisitServerSecAdapter mAdapter;
    private String countyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();

    }

    @Override
    protected void getData() {
        // initView and initListener use serviceTypeId and serviceTypeName, so these extras must be
        // read before the views are built.
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        if (getIntent().hasExtra(GlobalData.TANFANG_MEMBER)) {
            memberBean = (ServicePersonBean.ListBean) getIntent().getSerializableExtra(GlobalData.TANFANG_MEMBER);
        }
        // Registered here and unregistered in onDestroy; EventBus rejects registration of a class
        // with no @Subscribe method, which is why onEvent exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setValue() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        searchLl = findViewById(R.id.ll_search);
        searchKeyEt = findViewById(R.id.et_search_key);
        setTiTle(serviceTypeName);
        rv = (RecyclerView)findViewById(R.id.rv);
        objectLv = (ListView)findViewById(R.id.lv_member);
        tileTow = (TextView)findViewById(R.id.tile_tow);
        // The adapter gets the service type id at construction, so rows can differ by type; the
        // ListView, not the RecyclerView, carries the data.
        mAdapter = new VisitServerSecAdapter(this,serviceTypeId);
        objectLv.setAdapter(mAdapter);
        if (GlobalData.SERVICE_TYPE_YZ_GRQJ.equals(serviceTypeId)){
            tileTow.setText("本月待服务次数");
        }
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        // The adapter reports which action was tapped as a string code: "1" opens the visit
        // selection list, "2" opens the record list and "3" ends a service.
        mAdapter.setonItemClickListener((items,position,type)->{
            ServiceObjectBean.ListBean listBean = items.get(position);
            Intent intent;
            if ("1".equals(type)) {
                intent = new Intent(VisitServerSecActivity.this, VisitServerSecSelectListActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                intent.putExtra("tong_card_no", listBean.getBjtcard());
                intent.putExtra(GlobalData.CARD_NO, listBean.getCard());
                intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_DUIXIANG);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.AREA_ID, countyId);
                // memberBean is only set when the starting intent carried TANFANG_MEMBER, so this
                // extra may be null.
                intent.putExtra(GlobalData.TANFANG_MEMBER, memberBean);
                startActivity(intent);
            } else if ("2".equals(type)) {
                intent = new Intent(VisitServerSecActivity.this, RecordListActivity.class);
                intent.putExtra(GlobalData.CARD_NO, listBean.getCard());
                intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_DUIXIANG);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                startActivity(intent);
            } else if ("3".equals(type)) {
                intent = new Intent(VisitServerSecActivity.this, EndServicePostStationBasicPensionActivity.class);
                // Type "3" reads the item's PersonInfoBean, which getPersonList only attaches when
                // the entry has a non-empty visit record; for other entries it is null.
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, listBean.getPersonInfoBean().getServiceTypeName());
                intent.putExtra(GlobalData.SERVICE_TYPE, listBean.getPersonInfoBean().getServiceType());
                intent.putExtra(GlobalData.PERSON_OBJ, listBean.getPersonInfoBean());
                intent.putExtra("isThird", true);
                startActivity(intent);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped, so the bottom check below only matches a
                // settled list, except for an empty one. There itemCount - 1 is also -1, so an
                // empty list enters the paging branch on any state change.
                int lastVisibleItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                }
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // When the current page equals the page bound, nothing is loaded and a toast
                    // is shown. Otherwise the next page is requested while page is still below
                    // pages.
                    if (page==pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages) {
                        page++;
                        getPersonList();
                    }

                }
            }
        });
        objectLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible, e.g. 10 rows loaded
                // and getLastVisiblePosition() returning 9 with getCount() 10.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // page is advanced before the bound check. With pages 2 and page 2, page
                    // becomes 3, the tip is shown and no request is sent.
                    page++;
                    if (page>pages) {
                        Tips.instance.tipShort("没有更多数据");
                        pages--;
                        return;
                    }
                    getPersonList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Asks for the camera up front with request code 1, the code doRequestPermissionsResult
     * checks; the scan buttons still check the permission again before launching.
     */
    private void checkPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }


    /**
     * Delivers load results to the UI. Message 2 passes the current list to the adapter, using
     * addDatas for page 1 and loadDatas for later pages. Message 3 shows the empty-result dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (page==1) {
                    mAdapter.addDatas(list);
                }else {
                    mAdapter.loadDatas(list);
                }
            }else if (msg.what == 3){
                // Only onCancel leads to archive building. It launches ObjectBookBuildingActivity
                // with objectType as both type extras and fixed type id and name values, while
                // onOk only closes the dialog.
                DialogUtil.showTipDialog(VisitServerSecActivity.this, "未能找到查询对应的服务对象，是否去建档?", "放弃", "建档", true, new DialogCallback() {
                    @Override
                    public void onOk() {
                        DialogUtil.dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        DialogUtil.dismissDialog();
                        Intent intent = new Intent(VisitServerSecActivity.this,ObjectBookBuildingActivity.class);
                        intent.putExtra("type",objectType);
                        intent.putExtra("jiandang_type",objectType);
                        intent.putExtra("type_id", "003");
                        intent.putExtra("type_name", "驿站扶持");
                        startActivity(intent);
                    }
                });
            }
        }
    };

    private void getPersonList() {
        // Clears the previous page before the request; the response later replaces the reference,
        // so the adapter only sees the new page.
        list.clear();

        String name = searchKeyEt.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // The search keyword is trimmed and URL-encoded. An empty box sends an empty name, which
        // lists all objects of this type.
        params.put("name", Tools.urlEncode(name, ""));
        params.put("type", objectType);
        params.put("pages", page + "");
        // Page size is fixed at 10 items per request.
        params.put("pageItemCnt", 10 + "");
        params.put("serviceType", serviceTypeId);
        params.put("providerCode", ConstantUtil.providerCode);


        HttpTools.post(VisitServerSecActivity.this, HttpUrls.SERVICE_OBJECT_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String messageType, int code) throws JSONException {

                // Gson maps the typed fields, but the nested visit record is read by hand from the
                // raw JSON below, matched to Gson's list by index j.
                ServiceObjectBean serviceObjectBean = new Gson().fromJson(content, ServiceObjectBean.class);
                PersonInfoBean person=null;
                for (int j = 0; j < serviceObjectBean.getList().size(); j++) {
                    person = new PersonInfoBean();
                    // The raw content is parsed again on each pass because jsonObject is
                    // reassigned below to the nested record.
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(content);
                    String string = jsonObject.getJSONArray("list").getJSONObject(j).getString("bjtAppTVisitrecord");
                    // Entries without a visit record get no PersonInfoBean and only a visit count,
                    // taken from "times" or defaulting to 0; the loop then skips to the next
                    // entry.
                    if (StringUtil.isNullOrEmpty(string)) {
                        serviceObjectBean.getList().get(j).setPersonInfoBean(null);
                        if (jsonObject.getJSONArray("list").getJSONObject(j).has("times")){
                            serviceObjectBean.getList().get(j).setTimes(jsonObject.getJSONArray("list").getJSONObject(j).getInt("times"));
                        }else {
                            serviceObjectBean.getList().get(j).setTimes(0);
                        }
                        continue;
                    }else {
                        jsonObject = jsonObject.getJSONArray("list").getJSONObject(j).getJSONObject("bjtAppTVisitrecord");
                    }
                    // Each optional key is copied only when present, so missing keys leave the
                    // PersonInfoBean field at whatever its constructor sets.
                    if (jsonObject.has("startLat")) {
                        person.setStartLat(JsonUtil.getStringFromJson(jsonObject, "startLat"));
                    }
                    if (jsonObject.has("startLon")) {
                        person.setStartLon(JsonUtil.getStringFromJson(jsonObject, "startLon"));
                    }
                    if (jsonObject.has("startAddress")) {
                        person.setStartAddress(JsonUtil.getStringFromJson(jsonObject, "startAddress"));
                    }
                    if (jsonObject.has("id")) {
                        person.setId(JsonUtil.getStringFromJson(jsonObject, "id"));
                    }
                    if (jsonObject.has("visitor")) {
                        person.setName(JsonUtil.getStringFromJson(jsonObject, "visitor"));
                    }
                    if (jsonObject.has("address")) {
                        person.setAddress(JsonUtil.getStringFromJson(jsonObject, "address"));
                    }
                    // The tong card number fills both the bjtCard and tongcard fields so either
                    // getter finds it.
                    if (jsonObject.has("bjtCard")) {
                        person.setBjtCard(JsonUtil.getStringFromJson(jsonObject, "bjtCard"));
                        person.setTongcard(JsonUtil.getStringFromJson(jsonObject, "bjtCard"));
                    }
                    if (jsonObject.has("sex")) {
                        String sexCode = JsonUtil.getStringFromJson(jsonObject, "sex");
                        person.setSexCode(sexCode);
                        // Only the code "1" maps to SEX_MAN; any other present value, including an
                        // empty one, maps to SEX_WOMAN.
                        if ("1".equals(sexCode)) {
                            person.setSex(PersonInfoBean.SEX_MAN);
                        } else {
                            person.setSex(PersonInfoBean.SEX_WOMAN);
                        }
                    }
                    // The id card number likewise fills both card and idcard.
                    if (jsonObject.has("card")) {
                        person.setCard(JsonUtil.getStringFromJson(jsonObject, "card"));
                        person.setIdcard(JsonUtil.getStringFromJson(jsonObject, "card"));
                    }
                    if (jsonObject.has("picture")) {
                        // The server sends a relative picture path, which is turned into a full
                        // URL with IMAGE_PATH_PREFIX_2.
                        person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(jsonObject, "picture"));
                    }
                    if (jsonObject.has("visitors")) {
                        person.setVisitors(JsonUtil.getStringFromJson(jsonObject, "visitors"));
                    }
                    if (jsonObject.has("visitorCard")) {
                        person.setVisitorCard(JsonUtil.getStringFromJson(jsonObject, "visitorCard"));
                    }
                    if (jsonObject.has("serviceType")) {
                        person.setServiceType(JsonUtil.getStringFromJson(jsonObject, "serviceType"));
                    }
                    if (jsonObject.has("serviceTypeName")) {
                        person.setServiceTypeName(JsonUtil.getStringFromJson(jsonObject, "serviceTypeName"));
                    }
                    if (jsonObject.has("startDate")) {
                        person.setStartTime(JsonUtil.getStringFromJson(jsonObject, "startDate"));
                    }
                    if (jsonObject.has("visitingState")) {
                        person.setVisitingState(JsonUtil.getStringFromJson(jsonObject, "visitingState"));
                    }
                    // The "visitingStatus" value is stored through setNum, not through a status
                    // setter.
                    if (jsonObject.has("visitingStatus")) {
                        person.setNum(JsonUtil.getStringFromJson(jsonObject, "visitingStatus"));
                    }
                    if (jsonObject.has("cardOrBjt")) {
                        person.setFlashCardType(JsonUtil.getStringFromJson(jsonObject, "cardOrBjt"));
                    }
                    if (jsonObject.has("trainingElderlyId")) {
                        person.setTrainingElderlyId(JsonUtil.getStringFromJson(jsonObject, "trainingElderlyId"));
                    }
                    // Phone, landline and service area default to an empty string when absent,
                    // unlike the other fields, which are simply left unset.
                    if (jsonObject.has("visitsPhone")) {
                        person.setVisitsPhone(JsonUtil.getStringFromJson(jsonObject, "visitsPhone"));
                    } else {
                        person.setVisitsPhone("");
                    }
                    if (jsonObject.has("visitsLandline")) {
                        person.setVisitsLandline(JsonUtil.getStringFromJson(jsonObject, "visitsLandline"));
                    } else {
                        person.setVisitsLandline("");
                    }
                    if (jsonObject.has("serviceArea")) {
                        person.setServiceArea(JsonUtil.getStringFromJson(jsonObject, "serviceArea"));
                    } else {
                        person.setServiceArea("");
                    }
                    serviceObjectBean.getList().get(j).setPersonInfoBean(person);
                }

                // The response's isLast value becomes the page bound that both scroll listeners
                // compare page against.
                pages = serviceObjectBean.getIsLast();
                list = serviceObjectBean.getList();

                // An empty page also raises the archive-building dialog, even when a later page
                // comes back empty.
                if (list == null || list.size() == 0) {
                    handler.sendEmptyMessage(3);
                    return;
                }

                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int code, String messageType) {
                showShortToast("获取服务对象失败," + messageType);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取服务对象失败,请检查您的网络");
            }
        });
    }

    /**
     * 请求打开摄像头
     * @param requestCode 请求码
     * @param grantResults 请求结果，0：成功；非0：失败
     */
    @Override
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        // Request code 1 is the camera request from checkPermission. A denial only shows a tip,
        // and the scan buttons check the permission again.
        if (requestCode == 1) { // 摄像头权限
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
            }
        }
    }

    private ServicePersonBean.ListBean memberBean = null;
    private ArrayList<PersonInfoBean> persons = new ArrayList<>();
    private int pages;

    public void onClick(View view) {
        Class clazz;
        switch (view.getId()) {
            // Tong card and id card scans need the camera and refuse to launch without it, while
            // the NFC read does not check any permission.
            case R.id.iv_tongCard:
                // 打开摄像头权限判断
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                clazz = TongCardResultActivity.class;
                // The scan screen is told to check the card and is given the archive-building card
                // type, so its result returns here under REQUEST_CODE_TONG_CARD_BUILDING.
                launchActivity(clazz,REQUEST_CODE_TONG_CARD_BUILDING,new Pair[]{new Pair(GlobalData.IS_NEED_CHECK,true),new Pair("jiandang_type",objectType),new Pair(GlobalData.TONGCARD_TYPE,GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG)});
                break;
            case R.id.iv_idCard:
                // 打开摄像头权限判断
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                clazz = IdCardResultActivity.class;
                launchActivity(clazz,REQUEST_CODE_ID_CARD_BUILDING,new Pair[]{new Pair(GlobalData.IS_NEED_CHECK,true),new Pair("jiandang_type",objectType), new Pair(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_DUIXIANG_JIANDANG)});
                break;
            case R.id.iv_nfc:
                clazz = NFCActivity.class;
                launchActivity(clazz,REQUEST_CODE_NFC_BUILDING,new Pair[]{new Pair(GlobalData.SERVICE_TYPE,objectType)});
                break;
            case R.id.ll_search:
                // A search always restarts at page 1 with the current keyword.
                page = 1;
                getPersonList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens are ignored, so no archive screen opens and no reload
        // happens from here.
        if (Activity.RESULT_OK != resultCode) {  //返回码不是成功时不处理
            return;
        }
        switch (requestCode) {
            // An NFC read and a tong card scan both return a "tong_card_no" extra, so they share
            // getTongCardResult.
            case REQUEST_CODE_NFC_BUILDING:
            case REQUEST_CODE_TONG_CARD_BUILDING:
                getTongCardResult(data);
                break;
            case REQUEST_CODE_ID_CARD_BUILDING:
                getIdCardResult(data);
                break;
            // A finished archive or detail screen returns under BUILDING_RESULT, and the list
            // reloads from page 1.
            case BUILDING_RESULT://建档返回后刷新列表
                page = 1;
                getPersonList();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Opens the tong card detail screen for the scanned number and passes the returned
     * "jiandang_type" through; the result returns as BUILDING_RESULT.
     */
    private void getTongCardResult(Intent data) {
        String tongCardNo = data.getStringExtra("tong_card_no");
        launchActivity(FuwuduixiangDetailActivity.class, BUILDING_RESULT,new Pair[]{new Pair("tong_card_no", tongCardNo),new Pair("jiandang_type",data.getStringExtra("jiandang_type"))});
    }

    /**
     * Chooses the detail screen from the id card scan result: with no tong card number, the id
     * card detail screen gets all the read personal fields; otherwise the tong card detail screen
     * gets only the card number and type.
     */
    private void getIdCardResult(Intent data) {
        String idCarNo = data.getStringExtra("id_card_no");
        String tongCarNo = data.getStringExtra("tong_card_no");
        String name = data.getStringExtra("name");
        String sex = data.getStringExtra("sex");
        String sexCode = data.getStringExtra("sex_code");
        String age = data.getStringExtra("age");
        String nation = data.getStringExtra("nation");
        String address = data.getStringExtra("address");
        String jiandang_type = data.getStringExtra("jiandang_type");
        if (TextUtils.isEmpty(tongCarNo)) {
            launchActivity(FuwuDuixiangIdcardDetailActivity.class,BUILDING_RESULT,new Pair[]{
                    new Pair("id_card_no",idCarNo),
                    new Pair("name",name),
                    new Pair("sex",sex),
                    new Pair("sex_code",sexCode),
                    new Pair("age",age),
                    new Pair("nation",nation),
                    new Pair("address",address),
                    new Pair("jiandang_type",jiandang_type)
            });

        } else {
            launchActivity(FuwuduixiangDetailActivity.class,BUILDING_RESULT,new Pair[] {
                    new Pair("tong_card_no",tongCarNo),
                    new Pair("jiandang_type", jiandang_type)
            });

        }
    }



    /**
     * Required for the EventBus registration in getData; it receives RefPostBean events on a
     * background thread and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND,sticky = false)
    public void onEvent(RefPostBean event) {

    }

    @Override
    protected int getContentView() {
        return R.layout.visit_server_sec;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground, including the first display, reloads page 1. That
        // refreshes the list after any screen launched from here, with or without a result.
        page = 1;
        getPersonList();
    }
}
