/*
 * Lets the user pick one service person from a paged, searchable list and returns the choice to
 * the calling activity. onCreate reads the title from the intent, wires the views and loads page
 * 1. getPersonList posts the request, and its callback stores the decoded page in list and signals
 * handler, which feeds the adapter on the UI thread. The page and pages fields are shared by the
 * search box, the search button and the scroll listener, which reset or advance them before
 * calling getPersonList. An empty result instead offers a dialog that can open the person-records
 * list, and tapping a row finishes with result code 100.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingListActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.PhoneVisitMemberAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTanFangMemberSelectListActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLl;                            // 返回
    private TextView titleTv;                               // 标题
    private LinearLayout searchLL;
    private EditText searchKeyEt;
    private String searchKey = "";
    private RecyclerView rv;
    private PhoneVisitMemberAdapter adapter;
    /**
     * Current page number, sent as the "pages" request parameter; reset to 1 by a new search or by
     * clearing the search box.
     */
    private int page = 1;
    /**
     * Upper bound for page, overwritten on each successful load; paging continues only while page
     * is below it.
     */
    private int pages = 1;
    /**
     * Items of the most recently loaded page, written by the HTTP callback and read by handler, so
     * it holds one page, not the whole list.
     */
    private List<ServicePersonBean.ListBean> list = new ArrayList<>();
    private String serviceTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_tanfang_memberselect);
        initData();
        initView();
        // The first load shows the progress dialog; loads started by scrolling pass false.
        getPersonList(true);
    }

    private void initData() {
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
    }

    private void initView() {
        backLl = (LinearLayout)findViewById(R.id.ll_back);
        titleTv = (TextView)findViewById(R.id.tv_title);
        searchKeyEt = (EditText)findViewById(R.id.et_search_key);
        searchLL = (LinearLayout)findViewById(R.id.ll_search);
        rv = (RecyclerView)findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PhoneVisitMemberAdapter(this);
        rv.setAdapter(adapter);

        // Reads the tapped row from the adapter's own list rather than the list field, which holds
        // only the last fetched page.
        adapter.setOnItemClickListener((view, position) -> onMemberSelected(adapter.getList().get(position)));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItem = -1;
                // The last visible position is read only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                }
                // Runs when the final adapter row is visible. Example: with page 2 and pages 3,
                // page becomes 3 and the next page is requested without a dialog; with page 3 and
                // pages 3, the user only sees the no-more-data tip.
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if(page == pages) {
                        Tips.instance.tipShort("没有更多数据");
                        return;
                    }
                    if(page < pages) {
                        page ++;
                        getPersonList(false);
                    }
                }

            }
        });

        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing alone never queries. Only an emptied box reloads the unfiltered first
                // page, while a non-empty term waits for the search button.
                searchKey = searchKeyEt.getText().toString();
                if(TextUtils.isEmpty(searchKey)) {
                    page = 1;
                    pages = 1;
                    getPersonList(true);
                }
            }
        });

        backLl.setOnClickListener(this);
        searchLL.setOnClickListener(this);

        titleTv.setText(serviceTypeName);
    }

    /**
     * Hands the tapped person back to the caller (PhoneTanFangMemberSelectActivity passes it on).
     */
    protected void onMemberSelected(ServicePersonBean.ListBean member) {
        Intent intent = new Intent();
        intent.putExtra(GlobalData.TANFANG_MEMBER, (Serializable) member);
        // The caller receives result code 100 with the member under TANFANG_MEMBER; the cast
        // throws at runtime if the bean is not Serializable.
        setResult(100, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                search();
                break;

        }
    }

    private void search() {
        // A blank or whitespace-only name is rejected; a valid search restarts paging from page 1
        // with the dialog.
        searchKey = searchKeyEt.getText().toString().trim();
        if(TextUtils.isEmpty(searchKey)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        page = 1;
        pages = 1;
        getPersonList(true);
    }

    /**
     * 获取服务人员
     */
    private void getPersonList(boolean isNeedDialog) {
        // The box is re-read and trimmed here, so every load, including scroll loads, filters by
        // the text currently in the field.
        searchKey = searchKeyEt.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        // The page size is fixed at 10, and "pages" carries the requested page number, not a
        // total.
        params.put("pageItemCnt", "10");
        params.put("pages", page + "");
        params.put("name", Tools.urlEncode(searchKey, ""));
        params.put("tel", ConstantUtil.tel);
        params.put("personalType", ConstantUtil.serviceFirst);

        HttpTools.post(this, HttpUrls.SERVICE_PERSON_LIST_URL, params, isNeedDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String headers, int resultCode) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                // getJSONArray throws JSONException when the "list" key is absent, which onSuccess
                // declares it may throw.
                JSONArray array = jsonObject.getJSONArray("list");
                // An empty page, even a later one reached by scrolling, sends message 3 and opens
                // the create-record dialog instead of updating the list.
                if(array.length() == 0) {
                    handler.sendEmptyMessage(3);
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    if (result.length() > 3) {
                        ServicePersonBean servicePersonBean = new Gson().fromJson(result, ServicePersonBean.class);
                        // The response's isLast value becomes the page bound that the scroll
                        // listener checks.
                        pages = servicePersonBean.getIsLast();
                        list = servicePersonBean.getList();
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailed(int resultCode, String errorMessage) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务人员失败," + resultCode + "-" + errorMessage);
                } else {
                    Tips.instance.tipShort("获取服务人员失败," + errorMessage);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员失败,请检查您的网络");
            }
        });
    }

    /**
     * Built while the activity is constructed on the main thread, so its messages run there and
     * adapter and dialog calls happen on the UI thread, whatever thread delivered the HTTP result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                // Page 1 goes through addData and later pages through loadData, so the adapter can
                // tell a fresh result from a continuation.
                if(page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            } else if(msg.what == 3) {
                DialogUtil.showTipDialog(PhoneTanFangMemberSelectListActivity.this, "未能找到查询对应的服务人员，是否去建档?", "放弃", "建档", true, new DialogCallback() {
                    @Override
                    public void onOk() {
                        DialogUtil.dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        // This callback, not onOk, closes the dialog and opens
                        // PersonBookBuildingListActivity to create a record.
                        DialogUtil.dismissDialog();
                        Intent intent = new Intent(PhoneTanFangMemberSelectListActivity.this, PersonBookBuildingListActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    };
}
