/*
 * Pages through operating units and returns the one tapped to the caller through setResult. The
 * first page is requested in onCreate, right after super.onCreate. Each response sets pages from
 * isLast, stores the page in the list field and sends message 1. The handler then passes that page
 * to addData for page 1 and to loadData for later pages. A failed request moves page back one
 * step, so the next scroll to the end asks for the same page again.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.home_bed.adapter.OfficeListAdapter;
import com.dorvaza.helper96156business.home_bed.bean.OfficeListBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 运营单位：选中的单位以 name、id 返回
 */
public class OfficeListActivity extends BaseActivity {

    private RecyclerView rv;
    private List<OfficeListBean.ListBean> list = new ArrayList<>();
    private OfficeListAdapter adapter;
    /**
     * pages starts at 1, so until a response says otherwise, reaching the end shows the no-more
     * toast instead of asking for page 2.
     */
    private int page = 1, pages = 1;

    @Override
    protected int getContentView() {
        return R.layout.act_office_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the only request made outside the scroll listener; later pages load only when
        // the user scrolls to the end.
        getOfficeList();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OfficeListAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // The lambda's list is the one the adapter passes in, which hides the list field.
        adapter.setOnItemClickListener((list, pos) -> {
            Intent intent = new Intent();
            intent.putExtra("name", list.get(pos).getName());
            intent.putExtra("id", list.get(pos).getId());
            // The caller reads the extras "name" and "id" from the result Intent, with RESULT_OK;
            // finish() returns to the caller at once.
            setResult(RESULT_OK, intent);
            finish();
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // If scrolling has not stopped, the index stays -1 and only matches an empty list.
                int lastVisiblePosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisiblePosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager()).findLastVisibleItemPosition();
                }
                if (lastVisiblePosition == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages) {
                        page++;
                        getOfficeList();
                    }
                }
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("运营单位");
    }

    private void getOfficeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pages", page + "");
        map.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.OFFICE_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                OfficeListBean bean = new Gson().fromJson(result, OfficeListBean.class);
                pages = bean.getIsLast();
                list = bean.getList();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String msg) {
                // For example, if the request for page 2 fails, page drops back to 1, and the next
                // scroll to the end asks for page 2 again. Page 1 is never moved below 1.
                if (page > 1) page--;
                showShortToast("获取运营单位失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) page--;
                showShortToast("获取运营单位失败,请检查网络");
            }
        });
    }

    /**
     * The field is declared after getOfficeList but is set when the activity is constructed, so it
     * exists before any callback uses it.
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
}
