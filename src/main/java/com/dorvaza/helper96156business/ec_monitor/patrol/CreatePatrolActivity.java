/*
 * Lists organizations page by page for the area whose id and name arrive as Intent extras, and
 * opens a detail screen for a tapped row. getList posts the search text and the current page
 * number. Its success callback parses the reply, stores the page count and that page's rows in
 * fields, and signals the handler, which hands the rows to the adapter. The scroll listener and
 * the search bar both call getList: scrolling advances page first, and searching resets it.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.CreatePatrolAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolShopBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 机构列表
 */
public class CreatePatrolActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    private CreatePatrolAdapter adapter;

    private Gson gson;
    private LinearLayout searchLl;
    private EditText searchEt;

    /**
     * Holds only the rows of the most recent response; each successful reply replaces it rather
     * than appending, and the handler then passes it to the adapter.
     */
    private List<PatrolShopBean.ListBean> list = new ArrayList<>();
    /**
     * page is the 1-based page to request next; pages is taken from the response's getIslast value
     * and bounds how far scrolling may advance page.
     */
    private int page = 1, pages = 1;
    private String countryId, countryName;

    @Override
    protected void getData() {
        countryId = getIntent().getStringExtra(GlobalData.AREA_ID);
        countryName = getIntent().getStringExtra(GlobalData.AREA_Name);

    }

    @Override
    protected int getContentView() {
        return R.layout.act_create_patrol;
    }

    @Override
    protected void initView() {
        gson = new Gson();
        searchLl = findViewById(R.id.ll_search);
        searchEt = findViewById(R.id.et_search);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreatePatrolAdapter(this);
        rv.setAdapter(adapter);
        // Forwards the area id and name along with the tapped row, so the detail screen can pass
        // them on again.
        adapter.setOnItemClickListener((data, position) -> {
            launchActivity(PatrolOrganizationDetailActivity.class,
                    new Pair<>(GlobalData.AREA_ID, countryId),
                    new Pair<>(GlobalData.AREA_Name, countryName),
                    new Pair<>("bean", data.get(position)));

        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stays -1 unless scrolling has come to rest, so normally only an idle list
                // reaches the load-more check.
                int lastVisibleItem = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                }
                // Example: with 10 rows loaded the last index is 9; when idle at row 9 with page 1
                // and pages 3, page becomes 2 and getList asks for the second page. With an empty
                // adapter the item count minus one is also -1, which equals the default above.
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // If page has already gone past pages, neither branch matches and nothing
                    // happens.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page++;
                        getList();
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        // countryName comes from getData, so getData must have run before this.
        setTiTle("新建巡查");
        setRightTitle(countryName);
        getList();
    }

    private void getList() {
        HashMap<String, String> params = new HashMap<>();
        // The trimmed search text is sent on every request, including scroll-driven ones, so later
        // pages keep the same filter.
        params.put("name", searchEt.getText().toString().trim());
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");

        HttpTools.post(this, HttpUrls.ORGANIZATION_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int count) {
                // Replies of five characters or fewer, such as an empty array, are dropped with no
                // toast and no adapter update.
                if (result != null && result.length() > 5) {
                    PatrolShopBean data = gson.fromJson(result, PatrolShopBean.class);
                    pages = data.getIslast();
                    list = data.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(final int code, final String message) {
                showShortToast("获取机构列表失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取机构列表失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                // Searching restarts at page 1, so the handler routes the result to addData
                // instead of loadData.
                page = 1;
                getList();
                break;
        }
    }

    /**
     * Created as a field on the thread that builds the activity, so the adapter updates below run
     * on that thread's looper whatever thread delivers the HTTP callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // page is read when the message is handled rather than when the request was sent,
                // so it reflects any change made in between.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };
}
