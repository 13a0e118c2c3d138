/*
 * Shows a paged list of people not yet assessed for one assessor id, with an optional name search.
 * Each request sends the current page number and a page size of 10. The response gives the total
 * page count and a list that the handler either puts in the adapter or adds to its end, depending
 * on whether page is 1. Scrolling to the last item while idle asks for the next page. The loading
 * flag blocks overlapping requests, and page is rolled back if the request fails. The search
 * button starts again from page 1 using the trimmed text in the search box.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dorvaza.helper96156business.disability_assess.adapter.UnAssessObjectAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*待评估老人名单*/
public class UnAssessObjectListAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout searchLl;
    private EditText searchEt;
    private RecyclerView rv;
    private String id;
    private UnAssessObjectAdapter adapter;
    /**
     * Holds only the most recent page from the server; getObjectList clears it and onSuccess
     * replaces it before the handler hands it to the adapter.
     */
    private List<AssessObjectBean.ListBean> list = new ArrayList<>();
    /**
     * page is the page last requested, starting at 1, and pages is the total reported by the
     * server. They are equal when no more pages exist, which is the case before the first
     * response.
     */
    private int page = 1;
    private int pages = 1;
    private boolean loading = false;
    /**
     * Built while the activity is constructed, so it handles messages on that thread's looper. On
     * page 1 the adapter's contents are replaced with addData; on later pages the rows are
     * appended with loadData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getObjectList reads searchEt, so initView must already have run inside super.onCreate;
        // the first load sends an empty name.
        getObjectList();
    }

    @Override
    protected void getData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        searchLl = findViewById(R.id.ll_search);
        searchEt = findViewById(R.id.et_search);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UnAssessObjectAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The position stays -1 unless scrolling has stopped. With an empty list,
                // getItemCount() - 1 is also -1, so the check below is reached on any state
                // change.
                int lastVisibleItemPosition = -1;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                }

                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // For example, with pages 3 the list loads page 2 and then page 3. After that,
                    // reaching the bottom only shows the "no more data" toast.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else {
                        if (page < pages && !loading) {
                            // page is advanced before the request, and the handler appends because
                            // page is no longer 1. A failed request puts it back.
                            loading = true;
                            page++;
                            getObjectList();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("待评估老人");
    }

    private void getObjectList() {
        // The search text is trimmed and sent even when empty, so a blank search lists everyone.
        String s = searchEt.getText().toString().trim();
        list.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("name", s);
        map.put("isAssessment", "0");
        map.put("personal.id", id);//查询评估人信息Id
        // The key "pages" carries the page number being requested, while pageItemCnt fixes the
        // page size at 10.
        map.put("pages", page + "");
        map.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.UNASSESS_OBJECT_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int Pages) {
                // loading is cleared before the body is checked, so an empty response also allows
                // a new request; page stays advanced in that case.
                loading = false;
                if (!TextUtils.isEmpty(data)) {
                    // The total page count comes from the callback's third argument, not from the
                    // parsed JSON.
                    pages = Pages;
                    AssessObjectBean bean = new Gson().fromJson(data, AssessObjectBean.class);
                    list = bean.getList();
                    // An empty message 1 tells the handler to show the new list.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int errorcode, String errorMsg) {
                if (loading && page > 1) page--;
                loading = false;
                showShortToast("获取待评估老人名单失败," + errorMsg);
            }

            @Override
            public void onConnectFailed() {
                if (loading && page > 1) page--;
                loading = false;
                showShortToast("获取待评估老人名单失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                // A new search starts again from page 1, so the handler replaces the rows instead
                // of adding to them; pages keeps its old value until the response arrives.
                page = 1;
                getObjectList();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_un_assess_object_list;
    }
}
