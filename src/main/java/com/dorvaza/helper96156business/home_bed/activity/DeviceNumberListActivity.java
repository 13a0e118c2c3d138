/*
 * Shows a paged list of the provider's device numbers and returns the chosen one to the calling
 * screen. getDeviceNumberList posts the current page, stores the total page count and the new rows
 * in shared fields, and messages the handler, which passes the rows to the adapter on the main
 * thread. The scroll listener raises page when the end of the list is reached, and a failed
 * request steps it back. Tapping a row puts its device id in the result Intent under "id" with
 * result code 200 and closes the screen.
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
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.home_bed.adapter.DeviceNumberListAdapter;
import com.dorvaza.helper96156business.home_bed.bean.DeviceNumberBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceNumberListActivity extends BaseActivity {

    private RecyclerView rv;
    private List<DeviceNumberBean.ListBean> list = new ArrayList<>();
    private DeviceNumberListAdapter adapter;
    /**
     * pages starts at 1, so a scroll before the first response shows the no-more-data toast
     * instead of requesting page 2.
     */
    private int page = 1, pages = 1;

    @Override
    protected int getContentView() {
        return R.layout.act_device_number_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDeviceNumberList();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceNumberListAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((list, pos) -> {
            Intent intent = new Intent();
            // Returns the row's device id, not its list position, under the key "id".
            intent.putExtra("id", list.get(pos).getDeviceId());
            setResult(200,intent);
            finish();
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped; with an empty list, item count minus one
                // is also -1, so the check below still runs.
                int lastVisiblePosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见view的位置
                    lastVisiblePosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager()).findLastVisibleItemPosition();
                }
                // 最后一个可见项是列表末项时加载下一页
                if (lastVisiblePosition == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                    // Once the last page is loaded, only a toast is shown and no request is sent.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages) {
                        page++;
                        getDeviceNumberList();
                    }
                }
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("设备编号");
    }

    /**
     * Always sends the provider code and a page size of 10; page decides which slice comes back.
     */
    private void getDeviceNumberList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("office.code", ConstantUtil.providerCode);
        map.put("pages", page + "");
        map.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.DEVICE_CODE_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                // Parses the body without an emptiness check, then replaces the shared list with
                // this page's rows.
                DeviceNumberBean bean = new Gson().fromJson(result, DeviceNumberBean.class);
                // getIsLast is used as the total page count for the scroll check.
                pages = bean.getIsLast();
                list = bean.getList();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Undoes the scroll listener's increment so the same page is requested again; page
                // stays at least 1.
                if (page > 1) page--;
                showShortToast("获取设备编号列表失败");
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) page--;
                showShortToast("获取设备编号列表失败,请检查网络");
            }
        });
    }

    /**
     * Field initializers run at construction, so the handler exists before any request callback
     * can post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Page 1 goes through addData and later pages through loadData.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };
}
