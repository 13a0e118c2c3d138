/*
 * Shows a paged, searchable list of assessors and returns the tapped one to its caller. Page 1 is
 * requested from onCreate. Tapping the search bar resets to page 1 and requests again with the
 * typed name. Scrolling to the last row while idle requests the next page until page reaches the
 * server's total. Each response is parsed with Gson in the callback, stored in list and handed to
 * the adapter through the Handler, which calls addData for page 1 and loadData for later pages.
 * Tapping a row returns the bean under "bean" with result code 100.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.disability_assess.adapter.AssessPersonSelectListAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 评估人员列表
 * */
public class AssessPersonSelectListAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout searchLL;
    private EditText searchEt;
    private RecyclerView rv;

    /**
     * Holds only the most recently returned page, and it is replaced on every successful response.
     */
    private List<ServicePersonBean.ListBean> list = new ArrayList<>();
    /**
     * page is the 1-based page last requested. pages is the total from the last response and
     * starts at 1, so scrolling to the end of a one-page list shows the no-more toast.
     */
    private int page = 1;
    private int pages = 1;

    private AssessPersonSelectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads page 1 once when the screen is created, and later loads come only from search and
        // scrolling.
        getAssessPersonList();
    }

    @Override
    protected void initView() {
        searchEt = findViewById(R.id.et_search_key);
        searchLL = findViewById(R.id.ll_search);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AssessPersonSelectListAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLL.setOnClickListener(new ClickProxy(this));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition = -1;
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, and in any other state the position
                // stays -1. With an empty list, item count minus one is also -1, so any state
                // change passes the check below.
                if (newState == 0) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                // Example: 10 rows are shown, page is 1 and pages is 3. The last visible index 9
                // equals 10 - 1, so page becomes 2 and the next request is sent.
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page = page + 1;
                        getAssessPersonList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener<ServicePersonBean.ListBean>() {
            @Override
            public void onItemClick(List<ServicePersonBean.ListBean> list, int position) {
                Intent intent = new Intent();
                intent.putExtra("bean", list.get(position));
                // AssessPersonSelectAct reads the bean back from this Intent in its
                // onActivityResult.
                setResult(100, intent);
                finish();
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("选择评估人员");
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                //搜索
                page = 1;
                getAssessPersonList();
                break;
            default:
                break;
        }
    }

    /*
     * 获取评估人员列表
     * */
    private void getAssessPersonList() {
        String searchKey = searchEt.getText().toString().trim();
        // The field list is cleared before the request and then replaced by the response list on
        // success.
        list.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", ConstantUtil.tel);// 登录护理员/落实人员的电话
        // The name is URL-encoded through Tools.urlEncode with "" as the second argument. An empty
        // key is still sent.
        map.put("name", Tools.urlEncode(searchKey, ""));//姓名 名字模糊查询
        // The page number goes under the key "pages", and the page size is fixed at 10 under
        // "pageItemCnt".
        map.put("pages", "" + page);// 当前页数
        map.put("pageItemCnt", "10");// 每页条数
        HttpTools.post(this, HttpUrls.ASSESS_PERSON_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String resStr, int totalPage) {
                if (!TextUtils.isEmpty(response)) {
                    // pages takes the callback's totalPage, and this total is what the scroll
                    // listener compares page against.
                    pages = totalPage;
                    ServicePersonBean bean = new Gson().fromJson(response, ServicePersonBean.class);
                    list = bean.getList();
                    // The adapter is not touched in the callback; the list is handed over through
                    // message 1 to the Handler.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int resultCode, String resStr) {
                showShortToast("获取评估人员列表失败," + resStr);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取评估人员列表失败,请检查您的网络");
            }
        });
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it uses the Looper of
     * the thread creating the activity, normally the main thread, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
    protected int getContentView() {
        return R.layout.act_assess_person_select_list;
    }
}
