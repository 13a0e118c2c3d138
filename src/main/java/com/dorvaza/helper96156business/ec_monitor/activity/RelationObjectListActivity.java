/*
 * Lists the service objects linked to one id card number, fetching them from the server ten per
 * page and appending a page each time the user scrolls to the bottom. onCreate requests page 1,
 * and the scroll listener bumps page and requests again while page is below pages. Each successful
 * response replaces list and posts message 1 to handler, which hands the page to the adapter on
 * the main thread. When the IS_TO_DETAIL extra is true, tapping a row opens RelationDetailActivity
 * with that row and relationBean.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.RelationObjectListAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationListBean;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationObjectBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.views.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家属服务对象页面
 */
public class RelationObjectListActivity extends BaseActivity {
    private RecyclerView rv;
    private RelationObjectListAdapter adapter;

    /**
     * Holds only the most recently fetched page, replaced on each success; the adapter keeps the
     * accumulated rows.
     */
    private List<RelationObjectBean.ListBean> list = new ArrayList<>();
    /**
     * One-based number of the page last requested. It is raised before a request and lowered again
     * when that request fails.
     */
    private int page = 1;
    /**
     * Last page number as reported by the server's isLast field, compared against page to stop
     * further loading.
     */
    private int pages = 1;
    private String idCardNo;
    /**
     * Stays false unless the extra is given; only true installs the row click handler.
     */
    private boolean isToDetail;
    private RelationListBean.ListBean relationBean;
    @Override
    protected void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra("bean")){
            relationBean = (RelationListBean.ListBean) getIntent().getSerializableExtra("bean");
        }
        if (intent.hasExtra(GlobalData.CARD_NO)) {
            idCardNo = getIntent().getStringExtra(GlobalData.CARD_NO);
        }
        if (intent.hasExtra(GlobalData.IS_TO_DETAIL)){
            isToDetail = intent.getBooleanExtra(GlobalData.IS_TO_DETAIL,false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the first page once per creation, using the page value of 1 and the idCardNo read
        // from the intent.
        getObjectList();
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
         adapter = new RelationObjectListAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has just stopped. With -1 the bottom check below
                // matches only an empty list: item count 0 gives -1 == 0 - 1, so an empty list on
                // page 1 of 1 shows the no-more toast on any state change.
                int lastVisibleItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                }
                // Example: 10 rows loaded, scrolling stops with row 9 last visible, and 9 == 10 -
                // 1. If page 1 < pages 3, page becomes 2 and the next request is made; when page
                // equals pages, only the toast appears.
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages) {
                        page++;
                        getObjectList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        if (isToDetail){
            // The lambda's list parameter is the adapter's list and shadows the field, so the
            // tapped row comes from the adapter's data.
            adapter.setOnItemClickListener((list, position) -> {
            launchActivity(RelationDetailActivity.class,new Pair("bean",list.get(position)),new Pair("relation_bean",relationBean));
            });
        }
    }

    @Override
    protected void setValue() {
        setTiTle("服务对象信息");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_relation_object_list;
    }

    /**
     * Runs on the looper of the thread that built the activity, so the adapter is updated there
     * rather than on the HTTP callback thread. Page 1 goes to addData and any later page to
     * loadData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };

    private void getObjectList(){
        // pages carries the requested page number as a string, pageItemCnt fixes the size at 10,
        // and createTel comes from ConstantUtil.tel.
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("card", idCardNo);
        map.put("pages", page+"");
        map.put("pageItemCnt","10");
        HttpTools.post(this, HttpUrls.JIASHU_DUIXIANG_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String describe, int status) {
                // A body that is empty or at most five characters is dropped. No message is sent,
                // and page stays at the value already raised.
                if (TextUtils.isEmpty(data) || data.length() <= 5) return;
                RelationObjectBean bean = new Gson().fromJson(data, RelationObjectBean.class);
                pages = bean.getIsLast();
                list = bean.getList();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int status, String describe) {
                // Undoes the increment made before the request so the next scroll retries the same
                // page; page never goes below 1.
                if (page > 1) {
                    page--;
                }
                showShortToast("获家属取服对象失败,"+describe);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) {
                    page--;
                }
                showShortToast("获家属取服对象失败,请检查您的网络");
            }
        });
    }

}
