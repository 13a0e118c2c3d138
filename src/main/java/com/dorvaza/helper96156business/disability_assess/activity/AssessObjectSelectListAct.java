/*
 * Lists the objects awaiting assessment for the service person passed in the intent, paged by
 * scrolling and filtered by the search text, and starts an assessment for the tapped one. A tap
 * stores the item in objectBean and calls startAssess, which checks the cached location, posts the
 * start request and, on success, hands the returned id to the Handler. The Handler launches
 * DisabilityInfoActivity with objectBean and that id, then finishes this screen. The scroll
 * listener, the search click and the request callbacks share page, pages and loading.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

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
import com.dorvaza.helper96156business.disability_assess.adapter.AssessObjectSelectListAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新增选择评估对象信息页面
 */
public class AssessObjectSelectListAct extends BaseActivity implements View.OnClickListener {

    private EditText searchEt;
    private LinearLayout searchLL;
    private RecyclerView rv;
    //评估老人列表信息
    private List<AssessObjectBean.ListBean> list = new ArrayList<>();
    private AssessObjectSelectListAdapter adapter;
    private int page = 1;
    /**
     * Total page count from the last successful response; page stops growing once it reaches this
     * value.
     */
    private int pages = 1;
    /**
     * Set while a scroll-triggered request is outstanding; it blocks further scroll loads and lets
     * a failure roll page back.
     */
    private boolean loading = false;
    //区县
    private String countyId;
    //服务人员信息
    private ServicePersonBean.ListBean personBean;
    //评估老人信息
    private AssessObjectBean.ListBean objectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load reads searchEt and personBean, so initView and getData must already have
        // run.
        getObjectList();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_assess_person_select_list;
    }

    @Override
    protected void getData() {
        // countyId is used only as serviceArea when an assessment starts.
        countyId = getIntent().getStringExtra("county_id");
        // personBean must be present: getObjectList calls getId on it, and startAssess reads its
        // card, name and sex.
        personBean = (ServicePersonBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        searchEt = findViewById(R.id.et_search_key);
        searchLL = findViewById(R.id.ll_search);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AssessObjectSelectListAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLL.setOnClickListener(new ClickProxy(this));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped; -1 also equals getItemCount() - 1 when
                // the list is empty.
                int lastVisibleItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();//屏幕中最后一个可看见子项Position
                }

                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // Example: with pages 2, page 2 shows the end-of-data toast, while page 1 with
                    // no request outstanding moves to 2 and fetches it.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages && !loading) {
                        // The page number is advanced before the request. A failure puts it
                        // back, and no further page is asked for until the response arrives.
                        loading = true;
                        page++;
                        getObjectList();
                    }
                }
            }
        });


        adapter.setOnItemClickListener((data, position) -> {
            // objectBean is read again when the start response arrives, so the bean passed on is
            // the one tapped most recently.
            objectBean = data.get(position);
            //开始评估流程
            startAssess();
        });
    }

    @Override
    protected void setValue() {
        setTiTle("选择评估对象");
    }

    /**
     * 获取评估老人名单
     */
    private void getObjectList() {
        String searchStr = searchEt.getText().toString().trim();
        list.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("name", searchStr);
        // The filter is fixed to isAssessment "0" and the id of the service person from the
        // intent.
        params.put("isAssessment", "0");
        params.put("personal.id", personBean.getId());
        // The page number goes in the "pages" parameter, at ten items per page.
        params.put("pages", "" + page);
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.UNASSESS_OBJECT_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String message, int datas) {
                loading = false;
                if (!TextUtils.isEmpty(res)) {
                    // datas becomes the total page count; an empty res changes nothing except
                    // clearing loading.
                    pages = datas;
                    AssessObjectBean bean = new Gson().fromJson(res, AssessObjectBean.class);
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Only a scroll load, which had already raised page, is put back, so page never
                // drops below 1.
                if (loading && page > 1) page--;
                loading = false;
                showShortToast("获取待评估老人名单失败," + message);
            }

            @Override
            public void onConnectFailed() {
                if (loading && page > 1) page--;
                loading = false;
                showShortToast("获取待评估老人名单失败,请检查您的网络");
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // A first page, from the initial load or a search, goes to addData; later pages go
                // to loadData.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            } else if (msg.what == 2) {
                //开始评估
                String assessId = (String) msg.obj;
                // finish closes this selection screen after the assessment screen is launched, so
                // Back does not return here.
                launchActivity(DisabilityInfoActivity.class, new Pair<>("bean", objectBean), new Pair<>("id", assessId));
                finish();
            }
        }
    };

    /**
     * 开始评估
     */
    private void startAssess() {
        // Both coordinates are compared with ConstantUtil.error_longitude; if either matches, the
        // user is told location failed and no request is sent.
        if (ConstantUtil.latitude == ConstantUtil.error_longitude || ConstantUtil.longitude == ConstantUtil.error_longitude) {
            Tips.instance.tipShort("定位失败,请检查位置权限");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // Card, visitor name and sex come from personBean, the object id from the tapped
        // objectBean, and countyId is sent as serviceArea.
        params.put("card", personBean.getCard());
        params.put("visitors", personBean.getName());
        params.put("sex", personBean.getSex());
        params.put("id", objectBean.getId());
        params.put("serviceArea", countyId);
        // Coordinates are turned into strings by concatenating them with an empty string.
        params.put("startLat", "" + ConstantUtil.latitude);
        params.put("startLon", "" + ConstantUtil.longitude);
        params.put("startAddress", ConstantUtil.address);
        params.put("cardOrBjt", "5");

        HttpTools.post(this, HttpUrls.START_ASSESS_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String res, String message, int datas) {
                // A non-empty body is posted as message 2 and cast back to String in the Handler
                // as the assessment id; an empty body does nothing and shows no toast.
                if (!TextUtils.isEmpty(res)) {
                    Message m = Message.obtain();
                    m.what = 2;
                    m.obj = res;
                    handler.sendMessage(m);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                showShortToast("开始评估失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("开始评估失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Search restarts at page 1 with the current text; pages keeps its old value until
                // the response arrives.
                page = 1;
                getObjectList();
                break;
            default:
                break;
        }
    }
}
