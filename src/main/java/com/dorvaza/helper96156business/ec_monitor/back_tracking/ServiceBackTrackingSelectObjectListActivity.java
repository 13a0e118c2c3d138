/*
 * Shows a searchable, paged list of service objects and returns the one the user taps to the
 * caller as the "bean" extra. getPersonList posts the search key, a type code derived from the
 * service type and the current page number to the server. The success callback parses the
 * response, stores the page limit and the new items, then signals the handler, which hands the
 * items to the adapter. Scrolling to the last row while idle requests the next page, and tapping
 * the search area restarts at page 1.
 */
package com.dorvaza.helper96156business.ec_monitor.back_tracking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceBackTrackingSelectObjectListAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务对象选择列表
 */

public class ServiceBackTrackingSelectObjectListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    private ServiceBackTrackingSelectObjectListAdapter adapter;
    private EditText searchKeyEt;
    private LinearLayout searchLL;

    /**
     * Holds only the latest page's items: it is cleared before each request and then replaced by
     * the parsed response list before the handler reads it.
     */
    private List<ServiceObjectBean.ListBean> list = new ArrayList<>();
    /**
     * The current page, starting at 1; pages is overwritten by the response's isLast value and is
     * compared with page to decide whether more can be loaded.
     */
    private int page = 1;
    private int pages = 1;

    private String serviceTypeId;
    private String serviceTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is loaded here, and this call needs searchKeyEt and serviceTypeId to be
        // set already because getPersonList reads both.
        getPersonList();
    }

    @Override
    protected void getData() {
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_service_back_tracking_select_object_list;
    }

    @Override
    protected void initView() {
        searchKeyEt = findViewById(R.id.et_search_key);
        searchLL = findViewById(R.id.ll_search);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceBackTrackingSelectObjectListAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // The tapped item goes back under "bean" with result code 100, which the caller does not
        // check.
        adapter.setOnItemClickListener((items, pos) -> {
            Intent intent = new Intent();
            intent.putExtra("bean", items.get(pos));
            setResult(100,intent);
            finish();
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped; with an empty list, getItemCount() - 1 is
                // also -1, so the end check then passes on any state change.
                int lastVisibleItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // When the last page has been reached, a toast is shown instead of a new
                    // request; if page ever exceeds pages, neither branch runs.
                    if (page == pages) {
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
        searchLL.setOnClickListener(this);
    }

    @Override
    protected void setValue() {
        String name = serviceTypeName.split("-")[1];
        setTiTle(name);
    }

    /**
     * Constructed without a looper, so it uses the looper of the thread that creates the activity,
     * which is where the adapter is updated. Page 1 goes through addData and later pages through
     * loadData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (page ==1){
                    adapter.addData(list);
                }else {
                    adapter.loadData(list);
                }
            }
        }
    };

    private void getPersonList() {

        list.clear();

        String searchKey = searchKeyEt.getText().toString().trim();
        String type = "";
        // The prefixes are tested in order and the first match wins; any id that matches none of
        // them falls back to "1". For the one branch whose code is the constant itself, that
        // constant is sent as the type.
        if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN)) {
            type = "07";
        } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_BED)) {
            type = "04";
        } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_XSTF)) {
            type = "3";
        } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_SN)) {
            type = "05";
        } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_SNHL_MAIN)) {
            type = "06";
        } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
            type = "08";
        } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YLZC)) {
            type = GlobalData.SERVICE_TYPE_YLZC;
        } else {
            type = "1";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // A type name containing this phrase forces type "04", whatever the id mapping produced.
        if (serviceTypeName.contains("家庭养老床位")){
            params.put("type", "04");
        }else {
            params.put("type", type);
        }
        params.put("name", Tools.urlEncode(searchKey, ""));
        // The "pages" key carries the current page number, and the page size is fixed at 10 items.
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");

        HttpTools.post(ServiceBackTrackingSelectObjectListActivity.this, HttpUrls.SERVICE_OBJECT_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int status) {
                // Responses that are empty or three characters or shorter are ignored silently: no
                // items are posted and the list keeps what it showed.
                if (!TextUtils.isEmpty(data) && data.length() > 3) {
                    Gson gson = new Gson();
                    ServiceObjectBean bean = gson.fromJson(data, ServiceObjectBean.class);
                    pages = bean.getIsLast();
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                showShortToast("获取服务对象失败," + error);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取服务对象失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search:
                // Resetting to page 1 makes the handler use addData for the new search results.
                page = 1;
                getPersonList();
                break;
        }
    }
}
