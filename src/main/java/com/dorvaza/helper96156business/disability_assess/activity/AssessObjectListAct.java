/*
 * Loads a paged, searchable list of assessment objects from the server, shows it in a RecyclerView
 * and opens UnAssessObjectListAct for a tapped item. The intent's type decides the request: for
 * "1" it sends the passed id as personal.id and isAssessment "1", otherwise an empty personal.id
 * and an empty isAssessment. Scrolling to the last item while the list is idle asks for the next
 * page, and search resets to page 1. The scroll listener, the search click and the request
 * callbacks share page, pages and loading, and results reach the adapter through a Handler.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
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
import com.dorvaza.helper96156business.disability_assess.adapter.AssessObjectAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 残疾评估对象列表
 */
public class AssessObjectListAct extends BaseActivity implements View.OnClickListener {
    private EditText searchEt;
    private LinearLayout searchLl;
    private RecyclerView rv;
    /**
     * Holds only the items of the latest response; getObjectList clears it and onSuccess replaces
     * it with the parsed list.
     */
    private List<AssessObjectBean.ListBean> list = new ArrayList<>();
    private AssessObjectAdapter adapter;
    private String id;
    private String type;
    /**
     * page is the 1-based page being requested and pages is the total count from the last
     * successful response; together they decide whether a scroll may load more.
     */
    private int page = 1;
    private int pages = 1;
    private String isAssessment = "";
    /**
     * True only while a scroll-triggered page request is outstanding; it blocks another scroll
     * load and tells the failure callbacks to roll page back.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getObjectList reads searchEt and type, so this first load must come after initView and
        // getData have assigned them.
        getObjectList();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_aeesee_object_list;
    }

    @Override
    protected void getData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        searchLl = findViewById(R.id.ll_search);
        searchEt = findViewById(R.id.et_search);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AssessObjectAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        // Passes the tapped item's id to the next screen under the key "id".
        adapter.setOnItemClickListener((data, position) -> launchActivity(UnAssessObjectListAct.class, new Pair<>("id", data.get(position).getId())));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Stays -1 unless the list has come to rest, so a load is normally triggered only
                // when idle; -1 also equals getItemCount() - 1 when the adapter holds no items.
                int lastVisibleItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();//屏幕中最后一个可看见子项Position
                }
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // With pages 3 and page 3 this shows the end-of-data toast and stops; with
                    // page 1 and nothing loading it moves on to request page 2.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages && !loading) {
                        // page is raised before the response arrives. A failed request puts it
                        // back, and no further page is asked for until the response arrives.
                        loading = true;
                        page++;
                        getObjectList();
                    }
                }
            }
        });


    }

    @Override
    protected void setValue() {
        // type must be present in the intent, because a null type makes equals throw here and in
        // getObjectList.
        if (type.equals("1")) {
            setTiTle("评估老人");
            isAssessment = "1";
        } else {
            setTiTle("评估对象管理");
        }
    }

    /**
     * 获取评估对象名单
     */
    private void getObjectList() {
        String searchStr = searchEt.getText().toString().trim();
        list.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("name", searchStr);
        if (type.equals("1")) {
            params.put("personal.id", id);
        } else {
            params.put("personal.id", "");
        }
        params.put("isAssessment", isAssessment);
        // The "pages" parameter carries the page number being requested, at ten items per page.
        params.put("pages", "" + page);
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.UNASSESS_OBJECT_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String message, int datas) {
                loading = false;
                if (!TextUtils.isEmpty(res)) {
                    // The callback's datas value becomes the total page count that the scroll
                    // listener compares page against; an empty res leaves list and pages as they
                    // were but still clears loading.
                    pages = datas;
                    AssessObjectBean bean = new Gson().fromJson(res, AssessObjectBean.class);
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Only a scroll-triggered load, which had already raised page, is rolled back; a
                // request at page 1 keeps page at 1.
                if (loading && page > 1) page--;
                loading = false;
                showShortToast("获取评估老人名单失败," + message);
            }

            @Override
            public void onConnectFailed() {
                if (loading && page > 1) page--;
                loading = false;
                showShortToast("获取评估老人名单失败,请检查您的网络");
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // A first-page result, from the initial load or a search, goes to addData; any
                // later page goes to loadData.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Search restarts from the first page with the current text; pages keeps its old
                // value until the response updates it.
                page = 1;
                getObjectList();
                break;
            default:
                break;
        }
    }
}
