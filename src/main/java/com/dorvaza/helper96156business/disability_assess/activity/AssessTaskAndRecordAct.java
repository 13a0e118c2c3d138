/*
 * Shows a paged list of assessment persons, either as open assessment tasks (type "1") or as
 * assessment records (type "2"), depending on the "type" intent extra. getAssessPersonList posts
 * the search text and page number, stores the server's page count in pages, and hands each page's
 * rows to the main thread through handler. There, page 1 goes to adapter.addData and later pages
 * go to adapter.loadData. Scrolling to the bottom increments page and fetches the next page.
 * Tapping search resets page to 1 and fetches again. Tapping a row opens the matching object list
 * for that row's id.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.disability_assess.adapter.AssessTaskAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评估任务&评估记录
 */

public class AssessTaskAndRecordAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout searchLl;
    private EditText searchEt;
    private RecyclerView rv;

    /**
     * Holds only the rows of the latest response. It is cleared before each request and then
     * replaced by the parsed list, so it never carries more than one page.
     */
    private List<ServicePersonBean.ListBean> list = new ArrayList<>();
    private AssessTaskAdapter adapter;
    /**
     * page is 1-based and is sent as the "pages" parameter. pages is the total page count from the
     * last successful response. Both start at 1, so before any response a bottom scroll reports
     * that there is no more data.
     */
    private int page = 1;
    private int pages = 1;

    private TextView typeTv;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAssessPersonList reads searchEt, so the first fetch must come after initView has
        // assigned the views.
        getAssessPersonList();
    }

    @Override
    protected void getData() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        searchLl = findViewById(R.id.ll_search);
        searchEt = findViewById(R.id.et_search);
        typeTv = findViewById(R.id.tv_type);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AssessTaskAdapter(this, type);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));

        adapter.setOnItemClickListener(new OnItemClickListener<ServicePersonBean.ListBean>() {
            @Override
            public void onItemClick(List<ServicePersonBean.ListBean> items, int position) {
                // type must be present. A value other than "1" or "2" makes row taps do nothing
                // and leaves the title unset in setValue.
                if (type.equals("1")) {
                    launchActivity(UnAssessObjectListAct.class, new Pair<>("id", items.get(position).getId()));
                } else if (type.equals("2")) {
                    launchActivity(AssessObjectListAct.class, new Pair<>("id", items.get(position).getId()), new Pair<>("type", "1"));
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The position stays -1 unless scrolling has just stopped, so changes to a
                // dragging or settling state normally fail the bottom check below.
                int lastItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastItemPosition = layoutManager.findLastVisibleItemPosition();
                }
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // 判断是否滚动到底部
                if (lastItemPosition == totalItemCount - 1) {
                    // With page 2 of 2 this shows the no-more-data toast. With page 1 of 3 it asks
                    // for page 2. If pages is ever below page, neither branch runs.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        //加载更多功能的代码
                        page++;
                        getAssessPersonList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void setValue() {
        if (type.equals("1")) {
            setTiTle("评估任务");
            typeTv.setText("待评估人数");
        } else if (type.equals("2")) {
            setTiTle("评估记录");
            typeTv.setText("评估人数");

        }

    }

    @Override
    protected int getContentView() {
        return R.layout.act_assess_task;
    }


    /**
     * Created without a Looper on the activity's construction thread, so handleMessage runs there,
     * whatever thread the HTTP callback used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A page of 1 comes from the first load or a new search, so its rows go through
                // addData. Every later page goes through loadData.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };

    private void getAssessPersonList() {
        String searchStr = searchEt.getText().toString().trim();
        // Empties the previous page's rows before the field is reassigned in onSuccess.
        list.clear();

        HashMap<String, String> param = new HashMap<>();
        param.put("tel", ConstantUtil.tel);
        param.put("name", Tools.urlEncode(searchStr, ""));
        param.put("pages", page + "");
        // Fixed page size of 10 rows per request.
        param.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.ASSESS_PERSON_LIST_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pageCount) {
                // An empty body leaves pages and the list unchanged and sends no message, so the
                // screen keeps what it had.
                if (!TextUtils.isEmpty(data)) {
                    // Later bottom scrolls are gated by this count.
                    pages = pageCount;
                    Gson gson = new Gson();
                    ServicePersonBean bean = gson.fromJson(data, ServicePersonBean.class);
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                showShortToast("获取评估人员列表失败," + error_msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取评估人员列表失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_search) {
            // Resetting to 1 routes the search result through addData instead of appending it to
            // the old results.
            page = 1;
            getAssessPersonList();
        }
    }
}
