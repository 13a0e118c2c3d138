/*
 * Lets the user search for and pick the user a device belongs to, then hands the choice back to
 * the caller. getBelongUser posts the name filter and current page, stores the returned rows and
 * the getIsLast value in fields, and signals the handler, which passes the rows to the adapter on
 * the main thread. Scrolling idle onto the last row raises page and fetches again, and the search
 * button restarts at page 1. Tapping a row returns its bean under "bean" with result code 100 and
 * finishes.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.home_bed.adapter.BelongUserAdapter;
import com.dorvaza.helper96156business.home_bed.bean.BelongUserBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备所属用户
 */
public class DeviceBelongUserActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEt;
    private RecyclerView rv;
    private LinearLayout searchLl;
    private BelongUserAdapter adapter;
    /**
     * Holds only the rows of the latest response. Each request clears it, and a successful
     * response replaces it with the server's list.
     */
    private List<BelongUserBean.ListBean> belongUserList = new ArrayList<>();
    /**
     * This is the getIsLast value from the last successful response. The scroll listener treats it
     * as the highest page and stops loading once page equals it. It stays 0 until the first
     * response, so no scroll can load more before then.
     */
    private int pages;
    /**
     * The 1-based page is sent as "pages". Search resets it to 1, a scroll raises it, and a failed
     * request lowers it again.
     */
    private int page = 1;

    /**
     * Created on the thread that builds the activity, so rows reach the adapter on the main
     * thread. Message 1 sends page 1 to addData and later pages to loadData.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(page == 1){
                    adapter.addData(belongUserList);
                }else{
                    adapter.loadData(belongUserList);
                }

            }
        }
    };


    @Override
    protected void getData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.act_device_belong_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The first request reads nameEt, so it runs after super.onCreate and asks for page 1.
        super.onCreate(savedInstanceState);
        //获取所属用户
        getBelongUser();
    }

    @Override
    protected void initView() {
        nameEt = findViewById(R.id.et_name);
        searchLl = findViewById(R.id.ll_search);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BelongUserAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        adapter.setOnItemClickListener((list, position) -> {
            // The launching intent is reused as the result. DeviceInfoActivity reads its "bean"
            // extra and matches on its own request code, not on the result code 100.
            Intent intent = getIntent();
            intent.putExtra("bean",list.get(position));
            setResult(100,intent);
            finish();
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // This stays -1 unless the list has just come to rest, so the load check is meant
                // for the idle state. With an empty list, getItemCount()-1 is also -1, so the
                // check passes on any state change. Example: 10 rows with row 9 visible at rest
                // gives 9 == 10-1, so the next page is considered.
                int lastVisibleItemPosition = -1;
                // 滚动且停止的时候获取最后一个item的position
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount()-1) {
                    // Before any response pages is 0, so page 1 exceeds it and neither branch
                    // runs.
                    if(page == pages){
                        //说明没有更多数据可加载了
                        showShortToast("没有更多数据啦!!!");
                    }else if(page < pages){
                        // Incremented before the request; a failed request steps page back, so
                        // that page is refetched on the next scroll.
                        page++;

                        getBelongUser();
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
    protected void setValue() {

        setTiTle("所属用户");
    }

    /**
     * 获取所属用户
     */
    private void getBelongUser(){

        // After a failed request the list stays empty, and the handler is not signalled.
        belongUserList.clear();

        String name = nameEt.getText().toString().trim();

        Map<String,String> map = new HashMap<>();
        map.put("company.id",ConstantUtil.providerCode);
        map.put("name",name);
        // The server's "pages" parameter carries the current page number, with 10 rows per page.
        map.put("pages",page+"");
        map.put("pageItemCnt","10");

        HttpTools.post(this, HttpUrls.DEVICE_BELONG_USER_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                BelongUserBean bean = new Gson().fromJson(response, BelongUserBean.class);

                pages = bean.getIsLast();

                belongUserList = bean.getList();

                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int errCode, String errInfo) {
                // Undoes the scroll's page++ so a retry asks for the same page. Page 1 is never
                // lowered.
                if(page > 1) page--;
                showShortToast("获取所属用户列表失败");
            }

            @Override
            public void onConnectFailed() {
                if(page > 1) page--;
                showShortToast("获取所属用户列表失败,请检查网络");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search:
                // A new search restarts from page 1, so the handler sends its results to addData.
                page = 1;
                getBelongUser();
                break;
        }
    }
}
