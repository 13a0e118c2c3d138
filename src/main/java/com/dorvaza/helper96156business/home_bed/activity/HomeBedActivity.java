/*
 * Lists home care beds with header counts for beds, beds in use and current warnings, and opens a
 * title-bar popup that leads to the warning, elder, device and device-log screens. Each onResume
 * resets page to 1 and calls getBedList. getBedList posts the company code and page number;
 * onSuccess parses HomeBedBean into the shared fields bean, pages and bedList, then sends message
 * 1. The handler reads those fields to fill the header and passes bedList to adapter.addData on
 * page 1 and to adapter.loadData on later pages. Scrolling to the last row while idle requests the
 * next page until page reaches pages.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.home_bed.adapter.HomeBedAdapter;
import com.dorvaza.helper96156business.home_bed.bean.HomeBedBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.service_info_gather.WebViewActivity;
import com.dorvaza.helper96156business.views.BedFunctionListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家庭养老床位：床位及其状态，床边功能区进入预警信息、老人管理、设备管理、设备日志
 */
public class HomeBedActivity extends BaseActivity implements View.OnClickListener {

    private TextView countTv, onbedTv, warningTv;
    private RecyclerView rv;
    private HomeBedAdapter adapter;
    private BedFunctionListPopupWindow functionPopup;
    private HomeBedBean bean;
    private List<HomeBedBean.ListBean> bedList = new ArrayList<>();
    /**
     * page is the 1-based page to request next. pages is copied from isLast in each response and
     * stays 0 until the first response arrives.
     */
    private int page = 1, pages;

    /**
     * A Handler built without a Looper binds to the thread that builds it, which is the main
     * thread for an activity field, so the views are always updated there, whatever thread
     * onSuccess runs on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // bean is the shared field that onSuccess assigns before sending message 1, so it
                // is never null here.
                countTv.setText("床位：" + bean.getCount());
                onbedTv.setText("在床：" + bean.getOnbedNum());
                warningTv.setText("预警：" + bean.getNowWarningNum());
                functionPopup.setWarnInfo("预警信息(" + bean.getWarningNum() + ")");
                // getBedList sets bedList to only the newest page, so page 1 goes to addData and
                // later pages go to loadData.
                if (page == 1) {
                    adapter.addData(bedList);
                } else {
                    adapter.loadData(bedList);
                }
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_home_bed;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        countTv = findViewById(R.id.tv_count);
        onbedTv = findViewById(R.id.tv_onbed);
        warningTv = findViewById(R.id.tv_warning);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeBedAdapter(this);
        rv.setAdapter(adapter);
        // The popup takes this activity as its click listener, so taps on its rows arrive in
        // onClick below by view id.
        functionPopup = new BedFunctionListPopupWindow(this, this);
    }

    @Override
    protected void initListener() {
        // 床位每日统计页面
        adapter.setOnItemClickListener((list, position) -> launchActivity(WebViewActivity.class,
                new Pair<>("title", list.get(position).getEquipmentUserName()),
                new Pair<>("url", HttpUrls.CW_INFO_DEAL_URL + list.get(position).getDeviceid())));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // lastPosition stays -1 unless scrolling has just stopped. With an empty list,
                // getItemCount() - 1 is also -1, so the end-of-list check below passes on any
                // state change.
                int lastPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // For example, with pages = 3: at page 3 only the toast shows; at page 2, page
                    // becomes 3 and getBedList fetches it.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page++;
                        getBedList();
                    }
                }
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("家庭养老床位");
        setRightTitle("功能区", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从功能区各页面返回时刷新床位状态和预警数
        page = 1;
        getBedList();
    }

    /**
     * 获取床位列表
     */
    private void getBedList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("companyId", ConstantUtil.providerCode);
        // The server reads the page number from the "pages" key; every page holds 10 items.
        map.put("pages", page + "");
        map.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.CW_SERVICE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // An empty result changes nothing and sends no message.
                if (!TextUtils.isEmpty(result)) {
                    bean = new Gson().fromJson(result, HomeBedBean.class);
                    // isLast is treated as the total page count, which the scroll listener
                    // compares with page.
                    pages = bean.getIsLast();
                    bedList = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("床位列表获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("床位列表获取失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the title-bar button and the popup rows. Each popup row dismisses the popup
        // before it starts its screen.
        switch (v.getId()) {
            case R.id.tv_title_right:
                functionPopup.showPopup(findViewById(R.id.rl_title_bar));
                break;
            case R.id.tv_warn_info:
                functionPopup.dismiss();
                launchActivity(WarningInfoListActivity.class);
                break;
            case R.id.tv_older_manager:
                functionPopup.dismiss();
                launchActivity(TheOldManagerActivity.class);
                break;
            case R.id.tv_device_info:
                functionPopup.dismiss();
                launchActivity(DeviceManagerActivity.class);
                break;
            case R.id.tv_device_log:
                functionPopup.dismiss();
                launchActivity(DeviceLogActivity.class);
                break;
            case R.id.rootView:
                functionPopup.dismiss();
                break;
        }
    }
}
