/*
 * Shows the provider company's elderly users (userType 4) in a paged RecyclerView and lets the
 * user search, sort, edit, add and delete them. The search text, sort choice and page number are
 * kept in fields, and getOldManagerList reads them on every request. Search, a sort choice,
 * onResume and a finished delete all reset page to 1 before reloading, while a scroll that comes
 * to rest on the last row asks for the next page. Each response is parsed with Gson into list and
 * handed to the adapter through the handler. Edits and additions open TheOldInfoActivity, and
 * deletes go through a confirm dialog first.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.home_bed.adapter.TheOldAdapter;
import com.dorvaza.helper96156business.home_bed.bean.OrderTypeBean;
import com.dorvaza.helper96156business.home_bed.bean.TheOldBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.views.ListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TheOldManagerActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEt;
    private LinearLayout searchLl, orderTypeLl;
    private RecyclerView rv;
    private TextView orderTypeTv;
    private ListPopupWindow orderTypePopup;
    private List<OrderTypeBean> orderTypeBeanList = new ArrayList<>();
    private TheOldAdapter adapter;//适配器
    /**
     * Set from getIsLast() of each list response and compared with page in the scroll listener to
     * decide whether another page can be asked for; it is 0 until the first response arrives.
     */
    private int pages;//后台返回的页数
    private List<TheOldBean.ListBean> list = new ArrayList<>();//列表数据
    /**
     * Starts at 1 and is sent as the "pages" request parameter; only the scroll listener raises
     * it, and failed loads lower it again.
     */
    private int page = 1;//操作的页数
    private String searchKey = "";//搜索关键字
    private String orderType = "";//排序类型 默认不排序
    /**
     * A Handler made with no Looper binds to the thread that builds the activity, so adapter
     * updates and reloads that the HTTP callbacks post through it run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取老人列表
                    if (msg.what == 1) {
                        // Page 1 results go through addData and later pages through loadData, so a
                        // fresh load and a load-more reach the adapter by different calls.
                        if (page == 1) {
                            adapter.addData(list);
                        } else {
                            adapter.loadData(list);
                        }
                    }
                    break;
                case 2://删除用户
                    // After a delete the list restarts from the first page, so the rows match what
                    // the server now holds.
                    page = 1;
                    getOldManagerList();
                    showShortToast("删除用户成功");
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_the_old_manager;
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 whenever the screen comes back into view, for example after returning
        // from TheOldInfoActivity.
        page = 1;
        getOldManagerList();//获取老人列表
    }

    /**
     * 初始化排序类型下拉列表
     */
    private void initPopup() {
        orderTypePopup = new ListPopupWindow(this);
        // These ids are sent as page.orderBy; until one is picked, orderType stays empty and the
        // request carries an empty sort value.
        orderTypeBeanList.add(new OrderTypeBean("1", "星级"));
        orderTypeBeanList.add(new OrderTypeBean("2", "年龄"));
        orderTypeBeanList.add(new OrderTypeBean("3", "身体状况"));
        orderTypePopup.setData(orderTypeBeanList);
        orderTypePopup.setOnItemClickListener(new OnItemClickListener<OrderTypeBean>() {
            @Override
            public void onItemClick(List<OrderTypeBean> mData, int position) {
                orderTypeTv.setText(mData.get(position).getName());
                orderType = mData.get(position).getId();
                // A new sort order always starts again from page 1.
                page = 1;
                getOldManagerList();
            }
        });
    }

    @Override
    protected void initView() {
        searchEt = findViewById(R.id.et_search);
        searchLl = findViewById(R.id.ll_search);
        orderTypeLl = findViewById(R.id.ll_order_type);
        orderTypeTv = findViewById(R.id.tv_order_type);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TheOldAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));
        orderTypeLl.setOnClickListener(new ClickProxy(this));

        adapter.setOnItemClickListener(new TheOldAdapter.onItemClickListener() {
            @Override
            public void onUpdateClick(List<TheOldBean.ListBean> order, int position) {
                // Opens the info screen with type 1 and the tapped row's bean; the add action in
                // onClick opens the same screen with type 2 and no bean.
                launchActivity(TheOldInfoActivity.class, new Pair("type", 1), new Pair("bean", order.get(position)));
            }

            @Override
            public void onDeleteClick(String uid) {
                DialogUtil.showTipDialog(TheOldManagerActivity.this, "确定删除该用户?", "确认", "取消", true, new DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        delete(uid);//删除用户
                    }
                });
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition;
                // Only a scroll that has come to rest is checked; while dragging or flinging the
                // position is set to -1.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                } else {
                    lastVisibleItemPosition = -1;
                }

                // Example: with 10 rows loaded, coming to rest with row 9 visible last matches; if
                // page equals pages the "no more data" toast shows, if page is lower it becomes 2
                // and the next page is requested, and if page is higher nothing happens.
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page += 1;
                        getOldManagerList();
                    }
                }
            }

        });
    }

    @Override
    protected void setValue() {
        setTiTle("老人管理");
        setRightTitle("添加", this);
        setRightIcon(R.drawable.ic_white_add, this);
    }

    private void getOldManagerList() {
        // Cleared first so that, when the response body is empty, the handler still passes an
        // empty list instead of the rows from the previous request.
        list.clear();
        // The search box is read on every request, so a page loaded by scrolling also uses
        // whatever text is in the box at that moment.
        searchKey = searchEt.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("company.id", ConstantUtil.providerCode);
        params.put("userType", "4");//4.老人
        params.put("name", searchKey);
        params.put("page.orderBy", orderType);
        params.put("pages", page + "");
        // Asks for 10 rows per page.
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.THE_OLD_MANAGER_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                if (!TextUtils.isEmpty(result)) {
                    TheOldBean bean = new Gson().fromJson(result, TheOldBean.class);
                    // One response both updates pages and replaces list, and message 1 is sent
                    // even when the result is empty.
                    pages = bean.getIsLast();
                    list = bean.getList();
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Undoes the increment made by the scroll listener, so the next scroll to the
                // bottom asks for the same page again; page never goes below 1.
                if (page > 1) {
                    page -= 1;
                }
                showShortToast("老人管理列表获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) {
                    page -= 1;
                }
                showShortToast("老人管理列表获取失败,请检查您的网络");
            }
        });
    }

    /**
     * 删除老人信息
     */
    private void delete(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", uid);
        HttpTools.post(this, HttpUrls.DELETE_THE_OLD_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // The reload and the success toast run through message 2.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("删除老人信息失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("删除老人信息失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:
            case R.id.tv_title_right:
                // The title icon and the title text both open the add screen.
                launchActivity(TheOldInfoActivity.class, new Pair("type", 2));
                break;
            case R.id.ll_search:
                page = 1;
                getOldManagerList();
                break;
            case R.id.ll_order_type:
                orderTypePopup.showPopup(orderTypeLl);
                break;
        }
    }
}
