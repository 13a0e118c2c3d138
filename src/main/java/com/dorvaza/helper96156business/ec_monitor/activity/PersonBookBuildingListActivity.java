/*
 * Shows a two-column, paged list of service personnel records fetched from the server, and lets
 * the user start a new record by scanning an ID card. getPersonList posts a page request and hands
 * the parsed rows to handler, which fills the adapter. The scroll listener raises page and calls
 * getPersonList again when the last row is visible. A scan comes back through onActivityResult,
 * the card number is looked up, and handler opens the record detail screen with either the found
 * record or the scanned fields. A successful return from that screen reloads page 1 with the
 * search box cleared.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.PersonBookBuildingAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonBookBuildingListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv;
    private PersonBookBuildingAdapter adapter;
    /**
     * Used both as the request code for the detail screen and as the handler message for a loaded
     * page; its value 1 differs from the other message codes 2 and 3.
     */
    private final int BUILDING_RESULT = 1;
    /**
     * Request code for the ID card scan, and also the handler message meaning no record exists for
     * the scanned card.
     */
    private final int REQUEST_CODE_GET_ID_CARD = 2;
    private EditText searchKeyET;
    private LinearLayout searchLL;
    /**
     * Holds only the rows of the latest response; each successful request replaces it instead of
     * adding to it.
     */
    private List<ServicePersonBean.ListBean> list = new ArrayList<>();
    /**
     * Page being shown or requested, starting at 1; it is compared with pages to stop paging.
     */
    private int page = 1;
    /**
     * Search text sent with every page request; it is fixed when page 1 is requested.
     */
    private String searchKey = "";
    /**
     * Last page number reported by the server; it starts at 1, so before any response only page 1
     * is allowed.
     */
    private int pages = 1;
    private String personalType;
    private ImageView addDangIV;
    /**
     * Values from the scan result, kept so the handler can pass them on if the lookup finds no
     * record.
     */
    private String name, age, sex, idCard;
    private String type_id = "";
    private String type_name = "";

    @Override
    protected int getContentView() {
        return R.layout.act_person_book_building;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the camera at start-up with request code 1; doRequestPermissionsResult reports
        // a refusal.
        checkPermission();
        // Loads the first page; getPersonList reads the search box, so it runs after
        // super.onCreate.
        getPersonList();
    }

    @Override
    protected void getData() {
        personalType = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        searchLL = findViewById(R.id.ll_search);
        searchKeyET = findViewById(R.id.et_search_key);
        addDangIV = findViewById(R.id.iv_pic);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PersonBookBuildingAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        addDangIV.setOnClickListener(this);
        searchLL.setOnClickListener(this);
        // Tapping a row opens its detail screen with that row's bean, a title and the service
        // type.
        adapter.setOnItemClickListener((list, i) -> {
            launchActivity(ServicePersonDetailActivity.class,
                    new Pair[]{new Pair("bean", list.get(i)), new Pair("title", "服务人员信息"),
                            new Pair("type", ConstantUtil.serviceFirst)});
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped; -1 then matches the end test only for an
                // empty list, where item count minus one is also -1.
                int lastItemPosition = -1;
                switch (newState) {
                    //当rv不是滚动状态时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //获取最后一个显示的itemPosition
                        lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        break;
                }
                //判断界面显示的最后item的position是否等于itemCount总数-1也就是最后一个item的position
                //如果相等则说明已经滑动到最后了
                if (lastItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // Example: with pages at 3, reaching the end at page 3 shows the toast, while
                    // reaching it at page 2 sets page to 3 and requests it.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    // page is raised before the request and lowered again if the request fails,
                    // so that page can be asked for again.
                    if (page < pages) {
                        page++;
                        getPersonList();
                    }
                }
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("服务人员建档");
    }

    private void checkPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }

    private void getPersonList() {
        // Page 1 takes the key from the search box; later pages keep the key page 1 was asked with.
        if (page == 1) {
            searchKey = searchKeyET.getText().toString().trim();
        }
        String key = searchKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", ConstantUtil.tel);
        params.put("name", Tools.urlEncode(key, ""));
        params.put("personalType", ConstantUtil.serviceFirst);
        // The server takes the 1-based page number under the key "pages", with ten rows per page.
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.SERVICE_PERSON_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String url, int id) {
                // Bodies of three characters or fewer are ignored, which leaves both the list and
                // the page unchanged.
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    ServicePersonBean bean = new Gson().fromJson(result, ServicePersonBean.class);
                    // The isLast value is stored as the last page number that the scroll listener
                    // compares page with.
                    pages = bean.getIsLast();
                    list = bean.getList();
                    handler.sendEmptyMessage(BUILDING_RESULT);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Undoes the increment made by the scroll listener, so the same page is requested
                // on the next scroll; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                showShortToast("获取服务人员失败," + message);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) {
                    page--;
                }
                showShortToast("获取服务人员失败,请检查您的网络");
            }
        });
    }

    private void getPersonInfoByIdCard(String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", idCard);
        params.put("personalType", ConstantUtil.serviceFirst);
        HttpTools.post(this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String url, int id) {
                if (!TextUtils.isEmpty(result)) {
                    // A body of "0" means no record exists for the card, so the detail screen
                    // opens with the scanned fields; any other body is parsed as an existing
                    // record.
                    if ("0".equals(result)) {
                        handler.sendEmptyMessage(REQUEST_CODE_GET_ID_CARD);
                    } else {
                        ServicePersonBean.ListBean bean = new Gson().fromJson(result, ServicePersonBean.ListBean.class);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = bean;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                showShortToast("获取服务人员信息失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取服务人员信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Carries out the adapter and screen changes for request results, using message codes 1 (page
     * loaded), 2 (no record for the card) and 3 (record found, carried in obj).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUILDING_RESULT:
                    // Page 1 goes to addData and later pages go to loadData, so the adapter can
                    // tell a new search or reload apart from a following page.
                    if (page == 1) {
                        adapter.addData(list);
                    } else {
                        adapter.loadData(list);
                    }
                    break;
                // Both detail launches use BUILDING_RESULT as the request code, so a saved record
                // brings the list back to page 1 in onActivityResult.
                case REQUEST_CODE_GET_ID_CARD:
                    //跳转到建档信息界面
                    launchActivity(PersonBookBuildingDetailActivity.class, BUILDING_RESULT,
                            new Pair[]{new Pair("id_card_no", idCard),
                                    new Pair("name", name),
                                    new Pair("age", age),
                                    new Pair("sex", sex),
                                    new Pair("type", ConstantUtil.serviceFirst)});
                    break;
                case 3:
                    ServicePersonBean.ListBean bean = (ServicePersonBean.ListBean) msg.obj;
                    launchActivity(PersonBookBuildingDetailActivity.class, BUILDING_RESULT,
                            new Pair[]{new Pair("bean", bean),
                                    new Pair("type", ConstantUtil.serviceFirst)});
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result that is not RESULT_OK returns here, before super.onActivityResult is reached.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        //扫码返回
        if (REQUEST_CODE_GET_ID_CARD == requestCode) {
            idCard = data.getStringExtra("id_card_no");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            age = data.getStringExtra("age");
            getPersonInfoByIdCard(idCard);
        } else if (BUILDING_RESULT == requestCode) { //建档返回
            // Clearing the box before the reload means page 1 is fetched without the earlier
            // search text.
            page = 1;
            searchKeyET.setText("");
            getPersonList();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        // Code 1 matches the request made in checkPermission; only the first result is read
        // because a single permission was asked for.
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
            }
        }
    }

    //身份证扫描
    private void idCardScan() {
        // Checked again here because the user may have refused the request made at start-up.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            showShortToast(getResources().getString(R.string.no_camera_permission_tip));
            return;
        }
        //跳转到扫码界面
        launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_ID_CARD,
                new Pair[]{
                        new Pair(GlobalData.IS_NEED_CHECK, true),
                        new Pair(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_JIANDANG),
                        new Pair("type", ConstantUtil.serviceFirst)
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                idCardScan();
                break;
            case R.id.ll_search:
                // Resetting page to 1 makes getPersonList read the current search text.
                page = 1;
                getPersonList();
                break;
        }
    }
}
