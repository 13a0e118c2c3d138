/*
 * Shows a paged list of records in a ListView and opens a detail screen for whichever record is
 * tapped. onCreate reads the query type and card number from the launching Intent, builds the
 * views, then requests page 1. The query type picks one of three POST endpoints, and the two
 * card-based ones send the card number under different keys. A successful response with a usable
 * body resets the page ceiling from its isLast field, parses its list into RecordBean objects and
 * appends them, on the UI thread, to the list the adapter shows. Scrolling to the bottom while
 * idle advances currentPageIndex and requests the next page, and a failed request steps the index
 * back.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceRecordAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.RecordBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paging state is shared by the scroll listener and all three request callbacks: currentPageIndex
 * is the page last asked for, pages is the highest page the server reported, and recordBeens
 * accumulates every page loaded so far.
 */
public class RecordListActivity extends Activity {
    //查询类型：all(全部),duixiang(bjt卡）,renyuan（身份证）
    public static String QUERYTYPE_ALL = "1";
    /**
     * DUIXIANG and RENYUAN both go through getTypeRecords: DUIXIANG reaches the endpoint queried
     * by visitorCard, and RENYUAN the one queried by card. These fields are not final, so
     * reassigning one changes dispatch in onCreate, the scroll listener and getTypeRecords at
     * once.
     */
    public static String QUERYTYPE_DUIXIANG = "2";
    public static String QUERYTYPE_RENYUAN = "3";
    /**
     * Tag for the scroll listener's error-level log messages.
     */
    private String TAG = "RecordListActivity";

    /**
     * Stays null when the Intent has no QUERY_TYPE extra; every dispatch calls equals on a
     * constant, so null matches nothing and no request is made.
     */
    private String queryType;
    /**
     * Sent by getTypeRecords as visitorCard or card; stays null if the Intent lacks CARD_NO, and
     * the all-records query never sends it.
     */
    private String cardNO;

    private LinearLayout backLL;
    private TextView titleTV;
    private ListView recordsLV;
    private ServiceRecordAdapter adapter;
    /**
     * The adapter is built on this same instance, so pages are appended to it in place; the shown
     * code never reassigns or clears it.
     */
    private ArrayList<RecordBean> recordBeens = new ArrayList<RecordBean>();

    /**
     * 1-based number of the page last requested. The scroll listener raises it before a request,
     * rollBackFailedPage lowers it after a failure, and every request builder copies it into the
     * pages parameter.
     */
    private int currentPageIndex = 1;
    /**
     * Highest page the list may request, overwritten by each response that carries isLast.
     * Starting at 1 means no second page is requested until a response raises it. Example: with
     * pages still 1, a bottom scroll moves the index to 2, finds 2 > 1 and puts it back to 1.
     */
    private int pages = 1;

    /**
     * Order matters: getData must fill queryType and cardNO, and initView must attach the adapter,
     * before the first request, whose callback appends to recordBeens and notifies the adapter.
     * The first page is requested with the progress dialog shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_service_record_list_all);
        getData();
        initView();
        // A query type other than the three constants matches no branch, so the screen stays
        // empty; scrolling cannot load anything either, since the scroll listener repeats the same
        // checks.
        if (QUERYTYPE_ALL.equals(queryType)) {
            getAllRecords(true);
        } else if (QUERYTYPE_RENYUAN.equals(queryType)) {
            getTypeRecords(true, queryType);
        } else if (QUERYTYPE_DUIXIANG.equals(queryType)) {
            getTypeRecords(true, queryType);
        }
    }

    /**
     * Each field is written only when its extra exists, so a missing extra leaves it null rather
     * than overwriting it.
     */
    private void getData() {
        Intent it = getIntent();
        if (it.hasExtra(GlobalData.QUERY_TYPE)) {
            queryType = it.getStringExtra(GlobalData.QUERY_TYPE);
        }
        if (it.hasExtra(GlobalData.CARD_NO)) {
            cardNO = it.getStringExtra(GlobalData.CARD_NO);
        }
    }

    /**
     * Wires the ListView to recordBeens and installs three listeners: the back area closes the
     * activity, an item tap opens a detail screen, and stopping at the bottom loads the next page.
     */
    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("明细查询");
        recordsLV = (ListView) findViewById(R.id.lv_records);
        adapter = new ServiceRecordAdapter(this, recordBeens);
        recordsLV.setAdapter(adapter);

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // position is used directly as an index into recordBeens, so it only lines up while the
        // list has no header views in front of the adapter's items.
        recordsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecordBean bean = recordBeens.get(position);
                // A record whose serviceType equals SERVICE_TYPE_SNJSPX opens
                // ShinengPeixunDetailActivity; every other record, including one whose serviceType
                // was never set, opens RecordDetailActivity. Both screens receive the whole bean
                // as the RECORD_OBJ extra.
                if (GlobalData.SERVICE_TYPE_SNJSPX.equals(bean.getServiceType())) {
                    Intent it = new Intent(RecordListActivity.this, ShinengPeixunDetailActivity.class);
                    it.putExtra(GlobalData.RECORD_OBJ, bean);
                    startActivity(it);
                } else {
                    Intent it = new Intent(RecordListActivity.this, RecordDetailActivity.class);
                    it.putExtra(GlobalData.RECORD_OBJ, bean);
                    startActivity(it);
                }
            }
        });
        // Pagination is checked only when scrolling comes to rest, not in onScroll, so a single
        // fling to the bottom leads to at most one page request.
        recordsLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The bottom is reached when the last adapter item is visible. Example: with
                    // 20 records loaded, getCount() is 20 and a request fires once
                    // getLastVisiblePosition() reaches 19.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        LogHelper.e(TAG, "prodslv scroll to bottom");
                        // The index is raised first so the request builders read the new page
                        // number; past the ceiling it is lowered straight back and nothing is
                        // sent. Example: pages 3 and index 3 gives 4 > 3, so the index returns to
                        // 3.
                        currentPageIndex++;
                        if (currentPageIndex > pages) {
                            LogHelper.e(TAG, "is the last page , not to load more,newspage,max:" + pages + ",currentineindex:" + currentPageIndex);
                            currentPageIndex--;
                            return;
                        }
                        // Same dispatch as in onCreate, but false hides the progress dialog for
                        // follow-up pages. The index is rolled back if this request later
                        // fails.
                        if (QUERYTYPE_ALL.equals(queryType)) {
                            getAllRecords(false);
                        } else if (QUERYTYPE_RENYUAN.equals(queryType)) {
                            getTypeRecords(false, queryType);
                        } else if (QUERYTYPE_DUIXIANG.equals(queryType)) {
                            getTypeRecords(false, queryType);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Requests one page of all records for ConstantUtil.tel, passed as createTel with a page size
     * of 10. isShowDialog goes to HttpTools.post as its progress dialog flag, so onCreate shows it
     * and scroll loads do not.
     */
    private void getAllRecords(boolean isShowDialog) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageItemCnt", "10");
        params.put("pages", "" + currentPageIndex);
        params.put("createTel", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.SERVICE_RECORD_ALL_URL, params, isShowDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String message, int code) {
                // A body that is empty or five characters or shorter is ignored: the list and the
                // page ceiling stay as they were, and unlike the failure paths, currentPageIndex
                // is not stepped back.
                if (!TextUtils.isEmpty(res) && res.length() > 5) {
                    JSONObject mainObj = JsonUtil.transStringToJsonobject(res);
                    // isLast is read as an int and becomes the ceiling the scroll listener
                    // compares against; a response without it keeps the previous ceiling.
                    if (mainObj.has("isLast")) {
                        pages = JsonUtil.getIntFromJson(mainObj, "isLast");
                    }
                    // Without a list key nothing is appended, although pages may already have been
                    // updated above.
                    if (mainObj.has("list")) {
                        JSONArray listArr = JsonUtil.getJsonArrayObjFromJsonObj(mainObj, "list");
                        // 本页的记录在主线程加入列表（适配器显示的列表只在主线程改动）
                        List<RecordBean> pageBeens = new ArrayList<>();
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject item = JsonUtil.getJsonObjFromJsonArray(listArr, i);
                            RecordBean b = new RecordBean();
                            // Each key is copied only when present, so absent keys leave the
                            // bean's default values, and every value is read as a string,
                            // coordinates and money included. Several keys land under other names:
                            // visitor to name, visitors to servicer, card to idCard, duration to
                            // timeLong, startDate and endDate to start and end time, visitor1 to
                            // JsName, remarks to remark.
                            if (item.has("id")) {
                                b.setId(JsonUtil.getStringFromJson(item, "id"));
                            }
                            if (item.has("visitor")) {
                                b.setName(JsonUtil.getStringFromJson(item, "visitor"));
                            }
                            if (item.has("address")) {
                                b.setAddr(JsonUtil.getStringFromJson(item, "address"));
                            }
                            if (item.has("visitors")) {
                                b.setServicer(JsonUtil.getStringFromJson(item, "visitors"));
                            }
                            if (item.has("card")) {
                                b.setIdCard(JsonUtil.getStringFromJson(item, "card"));
                            }
                            if (item.has("sex")) {
                                b.setSex(JsonUtil.getStringFromJson(item, "sex"));
                            }
                            if (item.has("startLon")) {
                                b.setStartLon(JsonUtil.getStringFromJson(item, "startLon"));
                            }
                            if (item.has("startLat")) {
                                b.setStartLat(JsonUtil.getStringFromJson(item, "startLat"));
                            }
                            if (item.has("endLon")) {
                                b.setEndLon(JsonUtil.getStringFromJson(item, "endLon"));
                            }
                            if (item.has("endLat")) {
                                b.setEndLat(JsonUtil.getStringFromJson(item, "endLat"));
                            }
                            if (item.has("visitContent")) {
                                b.setVisitContent(JsonUtil.getStringFromJson(item, "visitContent"));
                            }
                            if (item.has("visitorCard")) {
                                b.setVisitorCard(JsonUtil.getStringFromJson(item, "visitorCard"));
                            }
                            if (item.has("visitingState")) {
                                b.setVisitingState(JsonUtil.getStringFromJson(item, "visitingState"));
                            }
                            if (item.has("visitingStatus")) {
                                b.setVisitingStatus(JsonUtil.getStringFromJson(item, "visitingStatus"));
                            }

                            if (item.has("serviceType")) {
                                b.setServiceType(JsonUtil.getStringFromJson(item, "serviceType"));
                            }
                            if (item.has("serviceTypeName")) {
                                b.setServiceTypeName(JsonUtil.getStringFromJson(item, "serviceTypeName"));
                            }
                            if (item.has("duration")) {
                                b.setTimeLong(JsonUtil.getStringFromJson(item, "duration"));
                            }
                            if (item.has("startDate")) {
                                b.setStartTime(JsonUtil.getStringFromJson(item, "startDate"));
                            }
                            if (item.has("endDate")) {
                                b.setEndTime(JsonUtil.getStringFromJson(item, "endDate"));
                            }
                            if (item.has("shopName")) {
                                b.setShopName(JsonUtil.getStringFromJson(item, "shopName"));
                            }
                            if (item.has("startAddress")) {
                                b.setStartAddress(JsonUtil.getStringFromJson(item, "startAddress"));
                            }
                            if (item.has("visitor1")) {
                                b.setJsName(JsonUtil.getStringFromJson(item, "visitor1"));
                            }
                            if (item.has("remarks")) {
                                b.setRemark(JsonUtil.getStringFromJson(item, "remarks"));
                            }
                            if (item.has("money")) {
                                b.setMoney(JsonUtil.getStringFromJson(item, "money"));
                            }
                            if (item.has("bedInformation")) {
                                b.setBedInformation(JsonUtil.getStringFromJson(item, "bedInformation"));
                            }
                            if (item.has("isNursingBed")) {
                                b.setIsNursingBed(JsonUtil.getStringFromJson(item, "isNursingBed"));
                            }
                            if (item.has("bedDescription")) {
                                b.setBedDescription(JsonUtil.getStringFromJson(item, "bedDescription"));
                            }
                            // detailPicture is read only by this all-records parser; the two
                            // card-based parsers leave it unset on their beans.
                            if (item.has("detailPicture")) {
                                b.setDetailPicture(JsonUtil.getStringFromJson(item, "detailPicture"));
                            }
                            pageBeens.add(b);
                        }
                        // The finished page is handed to the UI thread as a whole, so each
                        // response causes one addAll and one notifyDataSetChanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recordBeens.addAll(pageBeens);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The rollback comes before the toast, so the index already points at the last
                // page that loaded when the message appears.
                rollBackFailedPage();
                // The global isShowHttpResultCode flag decides whether the server's error code is
                // shown in front of its message.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取记录失败," + errorCode + "-" + errorMsg);
                } else {
                    Tips.instance.tipShort("获取记录失败," + errorMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                // Network-level failure takes the same rollback but shows a fixed network message
                // instead of text from the server.
                rollBackFailedPage();
                Tips.instance.tipShort("获取记录失败,请检查您的网络");
            }
        });
    }


    /**
     * Posts the params built by getTypeRecords to the endpoint used for the DUIXIANG type.
     * Responses follow the same rules as getAllRecords: short bodies are ignored, isLast sets the
     * ceiling, and the page is appended on the UI thread.
     */
    private void getRecordByBjT(boolean isShowDialog, HashMap<String, String> params) {
        HttpTools.post(this, HttpUrls.RECORD_LIST_BJT_URL, params, isShowDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String message, int code) {
                if (!TextUtils.isEmpty(res) && res.length() > 5) {
                    JSONObject mainObj = JsonUtil.transStringToJsonobject(res);
                    if (mainObj.has("isLast")) {
                        pages = JsonUtil.getIntFromJson(mainObj, "isLast");
                    }
                    if (mainObj.has("list")) {
                        JSONArray listArr = JsonUtil.getJsonArrayObjFromJsonObj(mainObj, "list");
                        // 本页的记录在主线程加入列表（适配器显示的列表只在主线程改动）
                        List<RecordBean> pageBeens = new ArrayList<>();
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject item = JsonUtil.getJsonObjFromJsonArray(listArr, i);
                            // Same key-to-field mapping as the all-records parser, apart from
                            // detailPicture, which is not read here.
                            RecordBean b = new RecordBean();
                            if (item.has("id")) {
                                b.setId(JsonUtil.getStringFromJson(item, "id"));
                            }
                            if (item.has("address")) {
                                b.setAddr(JsonUtil.getStringFromJson(item, "address"));
                            }
                            if (item.has("visitor")) {
                                b.setName(JsonUtil.getStringFromJson(item, "visitor"));
                            }
                            if (item.has("visitors")) {
                                b.setServicer(JsonUtil.getStringFromJson(item, "visitors"));
                            }

                            if (item.has("card")) {
                                b.setIdCard(JsonUtil.getStringFromJson(item, "card"));
                            }
                            if (item.has("sex")) {
                                b.setSex(JsonUtil.getStringFromJson(item, "sex"));
                            }
                            if (item.has("startLon")) {
                                b.setStartLon(JsonUtil.getStringFromJson(item, "startLon"));
                            }
                            if (item.has("startLat")) {
                                b.setStartLat(JsonUtil.getStringFromJson(item, "startLat"));
                            }
                            if (item.has("endLon")) {
                                b.setEndLon(JsonUtil.getStringFromJson(item, "endLon"));
                            }
                            if (item.has("endLat")) {
                                b.setEndLat(JsonUtil.getStringFromJson(item, "endLat"));
                            }
                            if (item.has("visitContent")) {
                                b.setVisitContent(JsonUtil.getStringFromJson(item, "visitContent"));
                            }
                            if (item.has("visitorCard")) {
                                b.setVisitorCard(JsonUtil.getStringFromJson(item, "visitorCard"));
                            }
                            if (item.has("visitingState")) {
                                b.setVisitingState(JsonUtil.getStringFromJson(item, "visitingState"));
                            }
                            if (item.has("visitingStatus")) {
                                b.setVisitingStatus(JsonUtil.getStringFromJson(item, "visitingStatus"));
                            }

                            if (item.has("serviceType")) {
                                b.setServiceType(JsonUtil.getStringFromJson(item, "serviceType"));
                            }
                            if (item.has("serviceTypeName")) {
                                b.setServiceTypeName(JsonUtil.getStringFromJson(item, "serviceTypeName"));
                            }
                            if (item.has("duration")) {
                                b.setTimeLong(JsonUtil.getStringFromJson(item, "duration"));
                            }
                            if (item.has("shopName")) {
                                b.setShopName(JsonUtil.getStringFromJson(item, "shopName"));
                            }
                            if (item.has("startDate")) {
                                b.setStartTime(JsonUtil.getStringFromJson(item, "startDate"));
                            }
                            if (item.has("endDate")) {
                                b.setEndTime(JsonUtil.getStringFromJson(item, "endDate"));
                            }
                            if (item.has("startAddress")) {
                                b.setStartAddress(JsonUtil.getStringFromJson(item, "startAddress"));
                            }
                            if (item.has("visitor1")) {
                                b.setJsName(JsonUtil.getStringFromJson(item, "visitor1"));
                            }
                            if (item.has("remarks")) {
                                b.setRemark(JsonUtil.getStringFromJson(item, "remarks"));
                            }
                            if (item.has("money")) {
                                b.setMoney(JsonUtil.getStringFromJson(item, "money"));
                            }
                            if (item.has("bedInformation")) {
                                b.setBedInformation(JsonUtil.getStringFromJson(item, "bedInformation"));
                            }
                            if (item.has("isNursingBed")) {
                                b.setIsNursingBed(JsonUtil.getStringFromJson(item, "isNursingBed"));
                            }
                            if (item.has("bedDescription")) {
                                b.setBedDescription(JsonUtil.getStringFromJson(item, "bedDescription"));
                            }
                            pageBeens.add(b);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recordBeens.addAll(pageBeens);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Same rollback and message choice as in getAllRecords, so a failed follow-up page
                // is asked for again by the next bottom scroll.
                rollBackFailedPage();
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取记录失败," + errorCode + "-" + errorMsg);
                } else {
                    Tips.instance.tipShort("获取记录失败," + errorMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                rollBackFailedPage();
                Tips.instance.tipShort("获取记录失败,请检查您的网络");
            }
        });
    }

    /**
     * Posts to the endpoint used for the RENYUAN type. Its parser matches getRecordByBjT except
     * that it also reads bjtcard; short bodies, the isLast ceiling and the UI-thread append work
     * as in getAllRecords.
     */
    private void getRecordByIdcard(boolean isShowDialog, HashMap<String, String> params) {
        HttpTools.post(this, HttpUrls.RECORD_LIST_IDCARD_URL, params, isShowDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String message, int code) {
                if (!TextUtils.isEmpty(res) && res.length() > 5) {
                    JSONObject mainObj = JsonUtil.transStringToJsonobject(res);
                    if (mainObj.has("isLast")) {
                        pages = JsonUtil.getIntFromJson(mainObj, "isLast");
                    }
                    if (mainObj.has("list")) {
                        JSONArray listArr = JsonUtil.getJsonArrayObjFromJsonObj(mainObj, "list");
                        // 本页的记录在主线程加入列表（适配器显示的列表只在主线程改动）
                        List<RecordBean> pageBeens = new ArrayList<>();
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject item = JsonUtil.getJsonObjFromJsonArray(listArr, i);
                            RecordBean b = new RecordBean();
                            if (item.has("id")) {
                                b.setId(JsonUtil.getStringFromJson(item, "id"));
                            }
                            if (item.has("address")) {
                                b.setAddr(JsonUtil.getStringFromJson(item, "address"));
                            }
                            if (item.has("visitor")) {
                                b.setName(JsonUtil.getStringFromJson(item, "visitor"));
                            }
                            if (item.has("visitors")) {
                                b.setServicer(JsonUtil.getStringFromJson(item, "visitors"));
                            }

                            if (item.has("card")) {
                                b.setIdCard(JsonUtil.getStringFromJson(item, "card"));
                            }
                            // bjtcard is read only by this parser, filling tongCard; beans from
                            // the other two endpoints leave it unset.
                            if (item.has("bjtcard")) {
                                b.setTongCard(JsonUtil.getStringFromJson(item, "bjtcard"));
                            }
                            if (item.has("sex")) {
                                b.setSex(JsonUtil.getStringFromJson(item, "sex"));
                            }
                            if (item.has("startLon")) {
                                b.setStartLon(JsonUtil.getStringFromJson(item, "startLon"));
                            }
                            if (item.has("startLat")) {
                                b.setStartLat(JsonUtil.getStringFromJson(item, "startLat"));
                            }
                            if (item.has("endLon")) {
                                b.setEndLon(JsonUtil.getStringFromJson(item, "endLon"));
                            }
                            if (item.has("endLat")) {
                                b.setEndLat(JsonUtil.getStringFromJson(item, "endLat"));
                            }
                            if (item.has("visitContent")) {
                                b.setVisitContent(JsonUtil.getStringFromJson(item, "visitContent"));
                            }
                            if (item.has("visitorCard")) {
                                b.setVisitorCard(JsonUtil.getStringFromJson(item, "visitorCard"));
                            }
                            if (item.has("visitingState")) {
                                b.setVisitingState(JsonUtil.getStringFromJson(item, "visitingState"));
                            }
                            if (item.has("visitingStatus")) {
                                b.setVisitingStatus(JsonUtil.getStringFromJson(item, "visitingStatus"));
                            }

                            if (item.has("serviceType")) {
                                b.setServiceType(JsonUtil.getStringFromJson(item, "serviceType"));
                            }
                            if (item.has("serviceTypeName")) {
                                b.setServiceTypeName(JsonUtil.getStringFromJson(item, "serviceTypeName"));
                            }
                            if (item.has("duration")) {
                                b.setTimeLong(JsonUtil.getStringFromJson(item, "duration"));
                            }
                            if (item.has("shopName")) {
                                b.setShopName(JsonUtil.getStringFromJson(item, "shopName"));
                            }
                            if (item.has("startDate")) {
                                b.setStartTime(JsonUtil.getStringFromJson(item, "startDate"));
                            }
                            if (item.has("endDate")) {
                                b.setEndTime(JsonUtil.getStringFromJson(item, "endDate"));
                            }
                            if (item.has("startAddress")) {
                                b.setStartAddress(JsonUtil.getStringFromJson(item, "startAddress"));
                            }
                            if (item.has("visitor1")) {
                                b.setJsName(JsonUtil.getStringFromJson(item, "visitor1"));
                            }
                            if (item.has("remarks")) {
                                b.setRemark(JsonUtil.getStringFromJson(item, "remarks"));
                            }
                            if (item.has("money")) {
                                b.setMoney(JsonUtil.getStringFromJson(item, "money"));
                            }
                            if (item.has("bedInformation")) {
                                b.setBedInformation(JsonUtil.getStringFromJson(item, "bedInformation"));
                            }
                            if (item.has("isNursingBed")) {
                                b.setIsNursingBed(JsonUtil.getStringFromJson(item, "isNursingBed"));
                            }
                            if (item.has("bedDescription")) {
                                b.setBedDescription(JsonUtil.getStringFromJson(item, "bedDescription"));
                            }
                            pageBeens.add(b);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recordBeens.addAll(pageBeens);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Same failure handling as the other two requests.
                rollBackFailedPage();
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取记录失败," + errorCode + "-" + errorMsg);
                } else {
                    Tips.instance.tipShort("获取记录失败," + errorMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                rollBackFailedPage();
                Tips.instance.tipShort("获取记录失败,请检查您的网络");
            }
        });
    }

    /**
     * Steps currentPageIndex back after a follow-up page fails, so the next scroll asks for it again.
     */
    private void rollBackFailedPage() {
        // The floor of 1 keeps a failed first page from leaving the index at 0. Example: page 3
        // fails, the index drops to 2, and the next bottom scroll asks for 3 again; if page 1
        // fails it stays 1.
        if (currentPageIndex > 1) {
            currentPageIndex--;
        }
    }

    /**
     * Builds the paging params shared by both card queries, adds the card number under the key its
     * endpoint expects, and picks the endpoint from the queryType field.
     */
    private void getTypeRecords(boolean isShowDialog, final String type) {
        HashMap<String, String> params = new HashMap<String, String>();

        // queryType cannot be null here, because both call sites reach this only after matching it
        // against a constant; any value other than DUIXIANG takes the else branch.
        if (queryType.equals(QUERYTYPE_DUIXIANG)) {
            params.put("pageItemCnt", "10");
            params.put("pages", "" + currentPageIndex);
            params.put("createTel", ConstantUtil.tel);
            // DUIXIANG sends the card as visitorCard and goes to getRecordByBjT; the other branch
            // sends it as card and goes to getRecordByIdcard.
            params.put("visitorCard", cardNO);
            getRecordByBjT(isShowDialog, params);
        } else {//renyuan
            params.put("pageItemCnt", "10");
            params.put("pages", "" + currentPageIndex);
            params.put("createTel", ConstantUtil.tel);
            // cardNO is sent as it is, which is null when the Intent had no CARD_NO extra.
            params.put("card", cardNO);
            getRecordByIdcard(isShowDialog, params);

        }
    }
}
