/*
 * Lists the institutions under patrol for the logged-in phone number, ten per page in a
 * three-column grid, filtered by the shop name in the search box. Every onResume and every search
 * tap reset page to 1 and call getList, which posts the query; the reply updates pages and list
 * and signals the handler, which passes the items to the adapter. Scrolling to the last item while
 * idle requests the next page until page reaches pages. The header rows open the theme-input and
 * create screens, and tapping an item opens UpdatePatrolActivity with that item.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolingBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//开始巡查
public class PatrolServiceActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEt;
    private LinearLayout searchLl;
    private RecyclerView rv;
    private PatrolAdapter adapter;
    private Gson gson;
    /**
     * page is the page being requested, starting at 1; pages is the limit taken from the last
     * reply, so with the initial value 1 no further page is fetched until a reply raises it.
     */
    private int page = 1;
    private int pages = 1;
    /**
     * Holds only the latest reply's items, not everything shown; the handler passes it to the
     * adapter.
     */
    private List<PatrolingBean.ListBean> list = new ArrayList<>();
    private String countryId;
    private String countryName;
    private RelativeLayout inputRl;
    private RelativeLayout createRl;

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen from any screen opened here reloads from the first page.
        page = 1;
        getList();
    }

    @Override
    protected void getData() {
        countryId = getIntent().getStringExtra(GlobalData.AREA_ID);
        countryName = getIntent().getStringExtra(GlobalData.AREA_Name);

    }

    @Override
    protected void initView() {
        gson = new Gson();
        searchLl = findViewById(R.id.ll_search);
        searchEt = findViewById(R.id.et_search);
        inputRl = findViewById(R.id.rl_input);
        createRl = findViewById(R.id.rl_create);
        rv = (RecyclerView) findViewById(R.id.rv);
        // GridLayoutManager extends LinearLayoutManager, so the cast in the scroll listener below
        // holds.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PatrolAdapter(this);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new PatrolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<PatrolingBean.ListBean> data, int position) {
                Intent intent = new Intent(PatrolServiceActivity.this, UpdatePatrolActivity.class);
                intent.putExtra("bean", data.get(position));
                startActivity(intent);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // position stays -1 unless scrolling has just stopped (state 0 is idle), so the
                // paging check fires only at rest; with an empty list itemCount - 1 is also -1, so
                // it matches in any state.
                int position = -1;
                if (newState == 0) {
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                if (position == itemCount - 1) {
                    // With page 2 and pages 3, reaching the bottom fetches page 3; reaching it
                    // again shows the no-more toast. If page exceeds pages neither branch runs.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page = page + 1;
                        getList();
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        inputRl.setOnClickListener(new ClickProxy(this));
        createRl.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("机构巡查");
        setRightTitle(countryName);
    }

    /**
     * Runs on the thread that created the activity, so the adapter is touched there even if the
     * reply arrives on another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The current page decides the adapter call: page 1 goes through addData, later
                // pages through loadData.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };

    private void getList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // Sent with every request, paging included, so the trimmed text currently in the box
        // filters each page; editing it without tapping search changes what later pages return.
        params.put("provider.shopName", searchEt.getText().toString().trim());
        // The "pages" key carries the current page number, and pageItemCnt fixes the page size at
        // 10.
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.PATROLING_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String resestResult, String errMsg, int errCode) {
                // Replies of 5 characters or fewer are ignored, leaving pages, list and the screen
                // unchanged.
                if (resestResult != null && resestResult.length() > 5) {
                    PatrolingBean patrolingBean = gson.fromJson(resestResult, PatrolingBean.class);
                    // The reply's islast value is taken as the page limit for scroll paging.
                    pages = patrolingBean.getIslast();
                    list = patrolingBean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int errorCode, String errmsg) {

                showShortToast(errmsg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取机构列表失败,请检查您的网络");
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.act_start_patrol;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                page = 1;
                getList();
                break;
            case R.id.rl_input:
                // The input and create screens both receive the area id and name this screen was
                // opened with.
                launchActivity(PatrolThemeActivity.class, new Pair(GlobalData.AREA_ID, countryId),
                        new Pair(GlobalData.AREA_Name, countryName));
                break;
            case R.id.rl_create:
                launchActivity(CreatePatrolActivity.class,new Pair(GlobalData.AREA_ID, countryId),
                        new Pair(GlobalData.AREA_Name, countryName));
                break;
        }
    }
}
