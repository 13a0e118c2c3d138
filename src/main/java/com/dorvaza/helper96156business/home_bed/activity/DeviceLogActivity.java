/*
 * Shows a paged, filterable log of device operations. The number field and a popup of operation
 * types set the filters. getDeviceLog posts them with the page and signals the handler, which
 * fills the adapter on the main thread. Search and a new type selection restart at page 1.
 * Scrolling idle onto the last row fetches the next page until page reaches the getIsLast value.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dorvaza.helper96156business.home_bed.adapter.DeviceLogAdapter;
import com.dorvaza.helper96156business.home_bed.bean.DeviceLogBean;
import com.dorvaza.helper96156business.home_bed.bean.OrderTypeBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.ListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备管理日志
 */
public class DeviceLogActivity extends BaseActivity implements View.OnClickListener {

    private EditText numberEt;
    private LinearLayout typeLl;
    private LinearLayout searchLl;
    private TextView typeTv;
    private RecyclerView rv;
    private ListPopupWindow typePopup;
    private DeviceLogAdapter adapter;
    private List<DeviceLogBean.ListBean> deviceLogList = new ArrayList<>();

    /**
     * The getIsLast value from the last parsed response. Loading stops once page equals it, and it
     * stays 0 until the first response.
     */
    private int pages;
    private ArrayList<OrderTypeBean> typeList = new ArrayList<>();

    /**
     * The 1-based page sent as "pages". Search and type changes reset it, a scroll raises it, and
     * a failure lowers it.
     */
    private int page = 1;
    /**
     * The operation id sent as "operation". It is empty until a type is picked, and then it stays
     * set for later searches.
     */
    private String type = "";

    /**
     * Message 1 sends page 1 to addData and later pages to loadData, on the thread that created
     * the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(page == 1){
                    adapter.addData(deviceLogList);
                }else{
                    adapter.loadData(deviceLogList);
                }

            }
        }
    };

    @Override
    protected void getData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.act_device_log;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup is built before the first fetch. Both run after super.onCreate, and the fetch
        // reads numberEt.
        initPopup();

        getDeviceLog();
    }

    @Override
    protected void initView() {

        numberEt = findViewById(R.id.et_number);
        typeLl = findViewById(R.id.ll_type);
        typeTv = findViewById(R.id.tv_type);
        searchLl = findViewById(R.id.ll_search);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceLogAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

        searchLl.setOnClickListener(new ClickProxy(this));
        typeLl.setOnClickListener(new ClickProxy(this));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // This stays -1 unless the list is idle. With no rows, getItemCount()-1 is also
                // -1, so the check passes on any state change. Example: 10 rows with row 9 visible
                // at rest gives 9 == 10-1.
                int lastVisibleItemPosition = -1;
                // 滚动且停止的时候获取最后一个item的position
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount()-1) {
                    // Before any response pages is 0, so neither branch runs.
                    if(page == pages){
                        //说明没有更多数据可加载了
                        Tips.instance.tipShort("没有更多数据啦!!!");
                    }else if(page < pages){
                        // Moved forward before the request; if the request fails it is moved
                        // back, so that page is asked for again.
                        page++;

                        getDeviceLog();
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    protected void setValue() {

        setTiTle("设备管理日志");

    }

    private void initPopup(){

        typePopup = new ListPopupWindow(this);

        // The ids 1 to 3 are what the server receives as "operation"; the names are only shown.
        typeList.add(new OrderTypeBean("1","修改"));
        typeList.add(new OrderTypeBean("2","绑定"));
        typeList.add(new OrderTypeBean("3","解绑"));

        typePopup.setData(typeList);

        typePopup.setOnItemClickListener((list, position) -> {
            typeTv.setText(list.get(position).getName());

            type = list.get(position).getId();

            // Changing the type restarts paging, so the new filter's first page goes to addData.
            page = 1;
            //获取设备日志
            getDeviceLog();
        });
    }


    /**
     * 获取设备日志
     */
    private void getDeviceLog(){

        // On success the list is replaced by the response's list, and on failure it stays empty.
        deviceLogList.clear();

        String number = numberEt.getText().toString().trim();

        Map<String,String> map = new HashMap<>();
        map.put("companyId",ConstantUtil.providerCode);
        map.put("equipmentNumber",number);
        map.put("operation",type);

        map.put("pages",page+"");
        map.put("pageItemCnt","10");


        HttpTools.post(this, HttpUrls.DEVICE_LOG_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                // An empty response skips parsing, so pages keeps its old value and the list stays
                // empty. The handler still fires, so on page 1 addData gets an empty list.
                if(!TextUtils.isEmpty(response)){
                    DeviceLogBean bean = new Gson().fromJson(response,DeviceLogBean.class);

                    pages = bean.getIsLast();

                    deviceLogList = bean.getList();
                }

                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int errCode, String errInfo) {
                // Undoes the scroll's page++ so the same page is asked for again. Page 1 is never
                // lowered.
                if(page > 1) page--;
                showShortToast("设备日志列表获取失败,"+errInfo);
            }

            @Override
            public void onConnectFailed() {
                if(page > 1) page--;
                showShortToast("设备日志列表获取失败,请检查您的网络");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search:
                // Search restarts at page 1 and keeps the current type filter along with the typed
                // number.
                page = 1;
                getDeviceLog();

                break;
            case R.id.ll_type:

                //选择类型
                typePopup.showPopup(typeLl);

                break;

        }
    }
}
