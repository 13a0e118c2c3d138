/*
 * Shows the patrol records sent for the phone number in ConstantUtil.tel, with text search, a
 * filter popup for yesNo and a date range, and page-by-page loading on scroll. Each change to the
 * search or filters resets page to 1 and calls getList, which posts all current criteria. The
 * success callback stores the page count and rows and signals the handler to update the adapter.
 * One date picker serves both the start and end dates, and the flag field records which one is
 * being chosen. Tapping a record opens its detail screen.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolRecordAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolRecordBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.views.PatrolRecordFilterPopupWindow;
import com.dorvaza.helper96156business.views.datepicker.CustomDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 巡查记录
 */
public class PatrolRecordActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    private PatrolRecordAdapter adapter;
    private PatrolRecordFilterPopupWindow filterPopup;
    private LinearLayout backLl, filterLl;
    private EditText searchEt;
    /**
     * Filter values sent with every request; they stay empty until the filter popup's confirm
     * button copies them in.
     */
    private String yesNo = "", startTime = "", endTime = "";
    /**
     * page is the 1-based page to request; pages comes from the response's getIsLast value and
     * limits scroll-driven paging.
     */
    private int page = 1, pages = 1;
    private List<PatrolRecordBean.ListBean> list = new ArrayList<>();
    private CustomDatePicker mDatePicker;
    /**
     * 1 while choosing the start date and 2 while choosing the end date; the date picker callback
     * reads it to decide which popup field to fill.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenToolBar();
        // The first request is made here rather than in setValue; it reads searchEt, so the views
        // must already be set up by the time super.onCreate returns.
        getList();

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.act_patrol_record;
    }

    @Override
    protected void initView() {
        filterPopup = new PatrolRecordFilterPopupWindow(this);
        filterPopup.setonPatrolRecordFilterClickListener(new PatrolRecordFilterPopupWindow.onPatrolRecordFilterClickListener() {
            @Override
            public void onStartTimeClick() {
                flag = 1;
                // The picker opens at the current time, as formatted by TimeUtil.
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
            }

            @Override
            public void onEndTimeClick() {
                flag = 2;
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
            }

            @Override
            public void onSureClick() {
                // Only the confirm button copies the popup's values into the request fields, so
                // picking dates alone does not change the query.
                yesNo = filterPopup.getYseNo();
                startTime = filterPopup.getStartTime();
                endTime = filterPopup.getEndTime();
                Log.e("fuck", "yesNo: " + yesNo + "  startTime: " + startTime + " endTime: " + endTime);

                // Reset to page 1 so the filtered result replaces the list through addData.
                page = 1;
                getList();
            }

        });

        // Keeps only the date part: a value shaped like yyyy-MM-dd HH:mm is split on the space,
        // and only the yyyy-MM-dd part reaches the popup field chosen by flag. A pick made while
        // flag is neither 1 nor 2 is ignored.
        mDatePicker = new CustomDatePicker(this, time -> {
            if (flag == 1) {
                filterPopup.setStartTime(time.split(" ")[0]);
            } else if (flag == 2) {
                filterPopup.setEndTime(time.split(" ")[0]);
            }
        }, "2019-01-01 00:00", "2053-12-31 23:59");
        // 不显示时和分
        mDatePicker.showSpecificTime(false);


        backLl = findViewById(R.id.ll_back);
        filterLl = findViewById(R.id.ll_filter);
        searchEt = findViewById(R.id.et_search);
        backLl.setOnClickListener(new ClickProxy(this));
        filterLl.setOnClickListener(new ClickProxy(this));
        // Only the keyboard's search action triggers a request and is consumed by returning true;
        // other actions fall through to default handling.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1;
                getList();
                return true;
            }
            return false;
        });
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PatrolRecordAdapter(this);
        rv.setAdapter(adapter);
        // The tapped record is passed under "bean" to the detail screen.
        adapter.setOnItemClickListener((data, position) -> {
            launchActivity(PatrolRecordDetailActivity.class, new Pair<>("bean", data.get(position)));
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // -1 unless scrolling has come to rest; with no items the last index is also -1,
                // so the comparison below then holds as well.
                int lastVisibleItem = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                }
                // Example: with 20 rows loaded, idle on index 19, page 2 and pages 4, page becomes
                // 3 and getList fetches the third page with the same filters.
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page++;

                        getList();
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
    protected void initListener() {
    }

    @Override
    protected void setValue() {
        setTiTle("明细查询");

    }


    private void getList() {

        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // The search text is sent untrimmed, unlike the organization search, and is re-read on
        // every request, including scroll-driven ones.
        params.put("inspectionTheme", searchEt.getText().toString());
        // The dates are the date-only strings set through the picker, or empty when no filter has
        // been confirmed.
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        params.put("yesNo", yesNo);
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");

        HttpTools.post(this, HttpUrls.PATROL_RECORD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int count) {
                // Replies of five characters or fewer are ignored, leaving both the list and pages
                // unchanged.
                if (result != null && result.length() > 5) {

                    Gson gson = new Gson();
                    PatrolRecordBean data = gson.fromJson(result, PatrolRecordBean.class);
                    // pages is replaced on every reply, so it tracks the value reported for the
                    // latest query.
                    pages = data.getIsLast();
                    list = data.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(final int code, final String message) {
                showShortToast("获取巡查记录列表失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取巡查记录列表失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // The popup drops down anchored under the filter button.
                filterPopup.showAsDropDown(filterLl);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Page 1 results go to addData and later pages to loadData, judged by page at the
                // moment the message is handled.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };
}
