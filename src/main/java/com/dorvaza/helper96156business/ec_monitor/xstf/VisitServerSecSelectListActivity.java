/*
 * Lists service staff from the server, 10 per page, filtered by the name in the search box, and
 * opens StartServiceActivity for the row the user taps. Pages are loaded one at a time. Scrolling
 * to the last row asks for the next page, while a search tap or an emptied search box starts again
 * from page 1. The network callback stores the page in list and sets pages, and the handler then
 * gives list to the adapter. That is addData for page 1 and loadData for later pages. The extras
 * received at start are passed on unchanged, together with the chosen person.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.StartServiceActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.PhoneVisitMemberAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//服务人员选择列表
public class VisitServerSecSelectListActivity extends Activity implements View.OnClickListener {

    private LinearLayout backLl, searchLL;
    private TextView titleTv;

    private RecyclerView rv;
    private PhoneVisitMemberAdapter adapter;
    private EditText searchKeyEt;
    /**
     * Re-read and trimmed from the box on each request, so every page request uses the box's
     * current text.
     */
    private String searchKey = "";

    /**
     * These five values come from the starting intent and are only forwarded to
     * StartServiceActivity, apart from the name, which is also the title.
     */
    private String serviceTypeName = "";
    private String bjtCard = "";
    private String visitorCard = "";
    private String serviceTypeId = "";
    private String countyId = "";

    /**
     * page is the 1-based page being shown or requested. pages is set from the response's
     * getIsLast() and compared with page to tell whether more pages exist.
     */
    private int page = 1;
    private int pages = 1;
    /**
     * Holds only the latest page from the server, not everything loaded so far.
     */
    private List<ServicePersonBean.ListBean> list = new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // page 1 goes to addData and later pages to loadData, so the page number in force when
            // the response arrives picks the call.
            if (msg.what == 1) {
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_visit_server_memberselect);

        initData();
        initView();
        // The first load passes true as the dialog flag to HttpTools.post; scroll loads pass
        // false.
        getPersonList(true);
    }

    private void initData() {
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        bjtCard = getIntent().getStringExtra("tong_card_no");
        visitorCard = getIntent().getStringExtra(GlobalData.CARD_NO);

        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        countyId = getIntent().getStringExtra(GlobalData.AREA_ID);
    }

    private void initView() {
        backLl = findViewById(R.id.ll_back);
        titleTv = findViewById(R.id.tv_title);
        searchKeyEt = findViewById(R.id.et_search_key);
        searchLL = findViewById(R.id.ll_search);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhoneVisitMemberAdapter(this);
        rv.setAdapter(adapter);
        // The row is taken from the adapter's own list at the tapped index. isThird true and
        // start_service_type "5" are fixed for this screen.
        adapter.setOnItemClickListener((list, index) -> {
            Intent intent = new Intent(VisitServerSecSelectListActivity.this, StartServiceActivity.class);
            intent.putExtra("tong_card_no", bjtCard);
            intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
            intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
            intent.putExtra(GlobalData.AREA_ID, countyId);
            intent.putExtra("id_card_no", visitorCard);
            intent.putExtra(GlobalData.TANFANG_MEMBER, (Serializable) adapter.getList().get(index));
            intent.putExtra("isThird", true);
            intent.putExtra("start_service_type", "5");
            startActivity(intent);
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The last visible position is read only when scrolling stops, and stays -1
                // otherwise. With an empty list, getItemCount() - 1 is also -1, so the check below
                // passes in any scroll state.
                int lastVisibleItem = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 获得当前屏幕显示的最后一个item的position
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                }

                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // page == pages means the last page is already shown, so only a tip appears.
                    // page > pages does nothing.
                    if (page == pages) {
                        Tips.instance.tipShort("没有更多数据");
                    } else if (page < pages) {
                        // page is raised before the request goes out and is rolled back on
                        // failure, so the page that failed is asked for again on the next scroll.
                        page++;
                        getPersonList(false);
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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
                // Only an emptied box reloads, giving back the unfiltered list from page 1. Typing
                // text does not search until the search button is tapped.
                searchKey = searchKeyEt.getText().toString();
                if (TextUtils.isEmpty(searchKey)) {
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
        // A search needs non-blank text. Blank input only shows a tip and keeps the current page.
        searchKey = searchKeyEt.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        page = 1;
        pages = 1;
        getPersonList(true);
    }

    private void getPersonList(boolean isShow) {
        searchKey = searchKeyEt.getText().toString().trim();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageItemCnt", "10");
        map.put("pages", page + "");
        // The name is passed through Tools.urlEncode with "" as its second argument before it is
        // put in the request.
        map.put("name", Tools.urlEncode(searchKey, ""));
        map.put("tel", ConstantUtil.tel);
        map.put("personalType", ConstantUtil.serviceFirst);

        HttpTools.post(this, HttpUrls.SERVICE_PERSON_LIST_URL, map, isShow, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // Results of three characters or fewer are ignored: pages, list and the adapter
                // stay as they were.
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    ServicePersonBean bean = new Gson().fromJson(result, ServicePersonBean.class);
                    // pages is taken from getIsLast().
                    pages = bean.getIsLast();
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Both failure paths roll back the page raised by the scroll listener, but never
                // go below 1.
                if (page > 1) page--;
                // GlobalData.isShowHttpResultCode decides whether the error code is shown with the
                // message.
                if (GlobalData.isShowHttpResultCode)
                    Tips.instance.tipShort("获取服务人员失败," + code + "-" + msg);
                else
                    Tips.instance.tipShort("获取服务人员失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) page--;
                Tips.instance.tipShort("获取服务人员失败,请检查您的网络");
            }
        });
    }

}
