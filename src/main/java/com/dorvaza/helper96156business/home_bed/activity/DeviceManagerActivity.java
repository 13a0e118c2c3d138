/*
 * Lists the provider's devices a page at a time, filtered by device id, user name and usage state,
 * and lets the user add, edit or unbind devices. getDeviceManagerList reads the filter views,
 * posts them with the current page, and its callback stores the page count and the new rows in
 * shared fields before messaging the handler, which passes them to the adapter on the main thread.
 * The page field is reset to 1 by search, by an unbind and by a return from the edit screen,
 * raised by the scroll listener, and stepped back when a request fails.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.home_bed.adapter.DeviceManagerAdapter;
import com.dorvaza.helper96156business.home_bed.bean.DeviceManagerBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.ExpandLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceManagerActivity extends BaseActivity implements View
        .OnClickListener, DeviceManagerAdapter.OnItemClickListener {

    private RelativeLayout expandRl;
    private ExpandLayout expandLayout;
    private RecyclerView rv;
    private EditText deviceEt, userNameEt;
    private LinearLayout expandStateLl;
    private TextView stateTv;
    private Button searchBtn;

    /**
     * Request code for opening DeviceInfoActivity on an existing device; onActivityResult uses it
     * to reload the list after editing.
     */
    private final int REQUEST_CODE_UPDATE = 1;
    /**
     * Rows of the latest response; the request callback replaces this list and the handler reads
     * it, so it only ever holds one page.
     */
    private List<DeviceManagerBean.ListBean> deviceManagerList = new ArrayList<>();
    private DeviceManagerAdapter adapter;
    /**
     * page is the 1-based page to request next; pages is the total page count taken from the last
     * response and compared against page before loading more.
     */
    private int page = 1, pages;
    /**
     * Usage-state filter sent as "ifUser": empty for all, "1" for in use, "0" for unused.
     */
    private String state = "";

    /**
     * Choices for the state dialog; each must match a string tested in getDeviceManagerList, or
     * the state filter keeps its previous value.
     */
    private String[] states = {"全部", "使用中", "未使用"};

    /**
     * Moves network results onto the main thread: what 1 shows a fetched page, what 2 follows a
     * successful unbind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Page 1 goes through addData and later pages through loadData, so a search or
                    // reload starts from the first page rather than adding to what is shown.
                    if (page == 1) {
                        adapter.addData(deviceManagerList);
                    } else {
                        adapter.loadData(deviceManagerList);
                    }
                    break;
                case 2:
                    showShortToast("解绑成功");
                    // Reloads from page 1 so the unbound device leaves the list.
                    page = 1;
                    getDeviceManagerList();
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_device_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDeviceManagerList();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        expandRl = findViewById(R.id.rl_expand);
        expandLayout = findViewById(R.id.expandLayout);
        deviceEt = findViewById(R.id.et_device);
        userNameEt = findViewById(R.id.et_username);
        expandStateLl = findViewById(R.id.ll_expand_state);
        stateTv = findViewById(R.id.tv_state);
        searchBtn = findViewById(R.id.btn_search);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceManagerAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        expandRl.setOnClickListener(new ClickProxy(this));
        expandStateLl.setOnClickListener(new ClickProxy(this));
        searchBtn.setOnClickListener(new ClickProxy(this));
        adapter.setOnItemClickListener(this);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped, so the check below only matches a settled
                // list, except when the list is empty and item count minus one is also -1.
                int lastVisiblePosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见view的位置
                    lastVisiblePosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager()).findLastVisibleItemPosition();
                }
                // 最后一个可见项是列表末项时加载下一页
                if (lastVisiblePosition == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                    // When the last page is already loaded, only a toast is shown and no request
                    // goes out.
                    if (page == pages) {
                        Tips.instance.tipShort("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages) {
                        page++;
                        getDeviceManagerList();
                    }
                }
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("设备管理");
        setRightTitle("添加设备", this);
        setRightIcon(R.drawable.ic_white_add, this);
    }

    /**
     * Builds the list request from the current filters and page; on success the handler shows the
     * rows, on failure page is stepped back so the same page is asked for again next time.
     */
    private void getDeviceManagerList() {
        String deviceId = deviceEt.getText().toString().trim();
        String userName = userNameEt.getText().toString().trim();
        String stateTxt = stateTv.getText().toString().trim();
        // Maps the shown state label to the server code; an unmatched label leaves state as it
        // was.
        if (stateTxt.equals("全部")) {
            state = "";
        } else if (stateTxt.equals("使用中")) {
            state = "1";
        } else if (stateTxt.equals("未使用")) {
            state = "0";
        }
        // Empties the shared list before the call, so a success with an empty body passes an empty
        // list to the adapter.
        deviceManagerList.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("companyId.id", ConstantUtil.providerCode);
        map.put("deviceId", deviceId);
        map.put("userName", userName);
        map.put("ifUser", state);
        map.put("pages", page + "");
        map.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.DEVICE_MANAGER_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                if (!TextUtils.isEmpty(result)) {
                    DeviceManagerBean bean = new Gson().fromJson(result, DeviceManagerBean.class);
                    // getIsLast is stored as the total page count, which the scroll listener
                    // compares against page.
                    pages = bean.getIsLast();
                    deviceManagerList = bean.getList();
                }
                // Sent even when the body is empty, so the adapter is still refreshed.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Undoes the increment made by the scroll listener; page never drops below 1.
                if (page > 1) page--;
                showShortToast("设备管理列表获取失败");
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) page--;
                showShortToast("设备管理列表获取失败,请检查您的网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens that close without a result Intent trigger no reload.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_UPDATE:
                if (data != null) {
                    page = 1;
                    getDeviceManagerList();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_expand:
                expandLayout.toggleExpand();
                break;
            case R.id.ll_expand_state:
                showStateDialog();
                break;
            case R.id.btn_search:
                // A new search always starts from the first page with the current filters.
                page = 1;
                getDeviceManagerList();
                break;
            // The title bar's right icon and text were given this listener in setValue; both open
            // DeviceInfoActivity to add a new device.
            case R.id.iv_title_right:
            case R.id.tv_title_right:
                launchActivity(DeviceInfoActivity.class);
                break;
        }
    }

    /**
     * Only updates the state label; the new filter takes effect on the next search or reload.
     */
    private void showStateDialog() {
        DialogUtil.showSelectDialogFrame(this, "请选择使用状态", states, new SelectDialogCallback() {
            @Override
            public void onSelect(String val, String other) {
                stateTv.setText(val);
            }
        });
    }

    @Override
    public void onSaveClick(List<DeviceManagerBean.ListBean> list, int pos) {
        // Passes the tapped row under "bean" and waits for a result, so saving an edit reloads
        // from page 1.
        launchActivity(DeviceInfoActivity.class, REQUEST_CODE_UPDATE, new Pair<>("bean", list.get(pos)));
    }

    @Override
    public void onDeleteClick(List<DeviceManagerBean.ListBean> list, int pos) {
        String deviceId = list.get(pos).getId();
        showDeleteDialog(deviceId);
    }

    /**
     * Unbinding runs only after the user confirms; cancel does nothing.
     */
    private void showDeleteDialog(String deviceId) {
        DialogUtil.showTipDialog(this, "确定要解绑该设备吗?", true, new DialogCallback() {
            @Override
            public void onOk() {
                deleteDevice(deviceId);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void deleteDevice(String deviceId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", deviceId);
        // The response body is ignored; any success goes to handler message 2.
        HttpTools.post(this, HttpUrls.DELETE_DEVICE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Shows the server's own message for a rejected unbind.
                showShortToast(msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("解绑失败,请检查网络");
            }
        });
    }
}
