/*
 * Shows a paged list of policy entries fetched from the server and opens a chosen entry in a web
 * page screen. onCreate builds the list and requests page 1. The scroll listener then asks for
 * each further page while the page counter stays within the total from the last reply. Each reply
 * is parsed in the callback and passed to the handler, which replaces the list for page 1, appends
 * later pages, or shows the server's message on failure.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ResultCallback;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.OkHttpUtil;
import com.dorvaza.helper96156business.util.BaseScrollListener;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicySearchActivity extends Activity {

    private RecyclerView rv;
    private PolicySearchAdapter mAdapter;
    /**
     * Page to request next. It starts at 1 and only grows, so nothing here reloads from the first
     * page after scrolling.
     */
    private int page = 1;
    /**
     * Upper bound for page, overwritten by each reply's total. Starting at 1 lets the first
     * request through before any reply arrives.
     */
    private int pages = 1;
    private ImageView backIv;

    /**
     * Created as a field of the activity, so it runs on the main thread, and the adapter is only
     * changed here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<PolicySearchBean.ItemsBean> items = (List<PolicySearchBean.ItemsBean>) msg.obj;
                    // Later requests come after the scroll listener has raised page, so only the
                    // first reply takes this branch and replaces the rows.
                    if (page == 1) {
                        mAdapter.addData(items);
                    } else {
                        mAdapter.loadData(items);
                    }
                    break;
                case 2:
                    Tips.instance.tipShort(msg.obj.toString());
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_policy_search);

        initView();
        getPolicySearch();
    }

    private void initView() {
        backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(v -> finish());

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PolicySearchAdapter(this);
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((items, position) -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "政策查询");
            // The item's url is relative and is joined to the server address with a slash.
            intent.putExtra("url", HttpUrls.SERVER_ADDRESS + "/" + items.get(position).getUrl());
            startActivity(intent);
        });


        rv.addOnScrollListener(new BaseScrollListener() {
            @Override
            public void loadData() {
                // The counter moves before the check, so once it passes pages it keeps rising and
                // every further scroll only shows the all-loaded tip. For example, with pages at 3
                // and page 3 loaded, the next scroll makes page 4 and sends no request.
                page++;
                if (page <= pages) {
                    getPolicySearch();
                } else {
                    Tips.instance.tipShort("已全部加载");
                }
            }
        });
    }


    private void getPolicySearch() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("pageItemCnt", "10");
        params.put("type", "2");
        OkHttpUtil.getInstance().get(HttpUrls.POLICY_SEARCH_URL + "?type=2&pageItemCnt=10&page=" + page, new ResultCallback() {
            @Override
            public void onResponse(String json) {
                PolicySearchBean bean = new Gson().fromJson(json, PolicySearchBean.class);
                // The total is read before the status is checked, so a failed reply still changes
                // the limit used by the scroll listener.
                pages = bean.getTotal();
                if (bean.getStatus().equals("Success")) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = bean.getItems();
                    handler.sendMessage(msg);
                } else {
                    // On failure the server's message is shown as it is and the list is left
                    // unchanged.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = bean.getMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
