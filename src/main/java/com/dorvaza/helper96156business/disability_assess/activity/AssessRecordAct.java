/*
 * Shows a paged list of assessment records created under the logged-in phone number, filtered by
 * assessed-object name and by assessor name. onCreate loads page 1. Either search bar resets page
 * to 1 and reloads with both names. Scrolling to the last row while idle loads the next page while
 * page is below pages. Each response is parsed into AssessRecordBean, its list is stored, and the
 * Handler passes it to addData for page 1 or loadData otherwise. Tapping a record opens
 * AssessRecordDetailAct with that bean under "bean".
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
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
import com.dorvaza.helper96156business.disability_assess.adapter.AssessRecordAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessRecordBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 明细查询
* */
public class AssessRecordAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout searchObjectLl;
    private LinearLayout searchPersonLl;
    private EditText objectNameEt;
    private EditText personNameEt;
    private RecyclerView rv;

    /**
     * Holds only the most recently returned page, and it is replaced on every successful response.
     */
    private List<AssessRecordBean.ListBean> list = new ArrayList<>();
    /**
     * page is the 1-based page last requested. pages is the page total read from the last response
     * and starts at 1.
     */
    private int page = 1;
    private int pages = 1;

    private AssessRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRecord();
    }

    @Override
    protected void initView() {
        searchObjectLl = findViewById(R.id.ll_search_object);
        searchPersonLl = findViewById(R.id.ll_search_person);
        objectNameEt = findViewById(R.id.et_object_name);
        personNameEt = findViewById(R.id.et_person_name);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AssessRecordAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchObjectLl.setOnClickListener(new ClickProxy(this));
        searchPersonLl.setOnClickListener(new ClickProxy(this));
        // The lambda is cast to OnItemClickListener of AssessRecordBean.ListBean so that the list
        // and position arrive typed. The whole tapped bean is passed on, and AssessRecordDetailAct
        // reads it with getSerializableExtra("bean").
        adapter.setOnItemClickListener((OnItemClickListener<AssessRecordBean.ListBean>) (list, position) -> {
            //查看记录详情
            launchActivity(AssessRecordDetailAct.class, new Pair<>("bean", list.get(position)));
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition = -1;
                // State 0 is SCROLL_STATE_IDLE, and otherwise the position stays -1. With an empty
                // list, item count minus one is also -1, so any state change passes the check
                // below.
                if (newState == 0) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                // Example: page is 2 and pages is 2 when the last row shows, so only the no-more
                // toast appears. With page 1 of 2, page becomes 2 and getRecord runs.
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page = page + 1;
                        getRecord();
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
        setTiTle("明细查询");
    }

    @Override
    protected void getData() {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both search bars fall through to the same reload, so both name fields are always
            // sent together whichever bar was tapped.
            case R.id.ll_search_object:
            case R.id.ll_search_person:
                //搜索
                page = 1;
                getRecord();
                break;
            default:
                break;
        }
    }

    /*
     * 获取评估记录列表
     * */
    private void getRecord() {
        String objectName = objectNameEt.getText().toString().trim();
        String personName = personNameEt.getText().toString().trim();
        list.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);//登录护理员/落实人员的电话
        // The names are sent as typed after trim, without URL encoding. "visitor" holds the
        // object's name and "visitors" the assessor's, which matches how the detail screen shows
        // getVisitor and getVisitors.
        map.put("visitor", objectName);//评估对象名称 名字模糊查询
        map.put("visitors", personName);//评估人员名称	 名字模糊查询
        map.put("pages", "" + page);//当前页数
        map.put("pageItemCnt", "10");//每页条数
        HttpTools.post(this, HttpUrls.GET_ASSESS_RECORD_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String resStr, int totalPage) {
                if (!TextUtils.isEmpty(response)) {
                    AssessRecordBean bean = new Gson().fromJson(response, AssessRecordBean.class);
                    // The page total is read from getIsLast in the parsed body, not from the
                    // totalPage given to the callback, and the scroll listener compares page
                    // against it.
                    pages = bean.getIsLast();
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int resultCode, String resStr) {
                // The server's message is shown as it is, with no prefix.
                showShortToast(resStr);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取失能评估记录失败,请检查您的网络");
            }
        });
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it runs on the
     * creating thread's Looper, normally the main thread, where the adapter may be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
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
        return R.layout.act_assess_record;
    }
}
