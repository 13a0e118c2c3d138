/*
 * Shows a two-column, paged list of family-member records created under the current phone number,
 * and starts a new record by scanning an ID card. getPersonList asks for one page, the handler
 * puts the rows into the adapter, and the scroll listener asks for the next page once the last row
 * is visible. A scan result is looked up by card number. The handler then opens the record detail
 * screen with either the found record or the scanned fields, and a successful save reloads page 1
 * with the search cleared. No camera permission is requested here; idCardScan refuses to start
 * while it is missing.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.ObjectRelationBookBuildingAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationBean;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationListBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelationBookBuildingListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv;
    private ObjectRelationBookBuildingAdapter adapter;
    /**
     * Request code for the scan; the handler also uses the literal 1 as its message code for a
     * loaded page, and the two do not clash because they go through different channels.
     */
    private final int REQUEST_CODE_GET_ID_CARD = 1;
    private EditText searchKeyET;
    private LinearLayout searchLL;
    /**
     * Used both as the request code for the detail screen and as the handler message meaning no
     * record exists for the scanned card.
     */
    private final int JIANDANG_RESULT = 2;
    /**
     * Holds only the rows of the latest response.
     */
    private List<RelationListBean.ListBean> list = new ArrayList<>();
    private int page = 1;
    private String searchKey = "";
    /**
     * Last page number from the server, starting at 1.
     */
    private int pages = 1;
    private ImageView addDangIV;
    private String idCard, name, sex, age;

    @Override
    protected int getContentView() {
        return R.layout.na_jiashu_jiandang_list_act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the first page on opening; getPersonList reads the search box, so it runs after
        // super.onCreate.
        getPersonList();
    }


    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        searchLL = findViewById(R.id.ll_search);
        searchKeyET = findViewById(R.id.et_search_key);
        addDangIV = findViewById(R.id.iv_pic);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ObjectRelationBookBuildingAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchLL.setOnClickListener(this);
        addDangIV.setOnClickListener(this);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless scrolling has stopped; -1 meets the end test only for an empty
                // list.
                int lastItemPosition = -1;
                switch (newState) {
                    //当rv不是滚动状态时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //获取最后一个显示的itemPosition
                        lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        break;
                }
                //判断界面显示的最后item的position是否等于itemCount总数-1也就是最后一个item的position
                //如果相等则说明已经滑动到最后了
                if (lastItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // Example: with pages at 2, reaching the end at page 1 fetches page 2, and
                    // reaching it again shows the toast.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    // page is raised before the request and is lowered again if the request fails.
                    if (page < pages) {
                        page++;
                        getPersonList();
                    }
                }
            }
        });
        // Opening a row passes its bean, its card id under GlobalData.CARD_NO, and IS_TO_DETAIL
        // set to true.
        adapter.setOnItemClickListener((list, i) -> {
            launchActivity(RelationObjectListActivity.class,
                    new Pair[]{
                            new Pair("bean", list.get(i)),
                            new Pair(GlobalData.CARD_NO, list.get(i).getCardid()),
                            new Pair(GlobalData.IS_TO_DETAIL, true),
                    });
        });

    }

    @Override
    protected void setValue() {
        setTiTle("服务对象家属建档");
    }

    private void getPersonList() {
        // Empties the previous response rows before the new request; a successful response then
        // replaces the field with its own list.
        list.clear();
        // Page 1 takes the key from the search box; later pages keep the key page 1 was asked with.
        if (page == 1) {
            searchKey = searchKeyET.getText().toString().trim();
        }
        String key = searchKey;
        HashMap<String, String> params = new HashMap<>();
        // Records are filtered by the creator's phone number (createTel), and no type is sent.
        params.put("createTel", ConstantUtil.tel);
        params.put("name", Tools.urlEncode(key, ""));
        params.put("pages", "" + page);
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.JIASHU_JIANDAANG_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String url, int id) {
                // Bodies of three characters or fewer are dropped with no message and no change to
                // the page.
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    RelationListBean bean = new Gson().fromJson(result, RelationListBean.class);
                    pages = bean.getIsLast();
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Lowers the page raised by the scroll listener so that page is tried again; page
                // 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                showShortToast("获取服务人员失败," + message);
            }

            @Override
            public void onConnectFailed() {
                if (page > 1) {
                    page--;
                }
                showShortToast("获取服务人员失败,请检查您的网络");
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Page 1 goes through addData, and later pages go through loadData.
                    if (page == 1) {
                        adapter.addData(list);
                    } else {
                        adapter.loadData(list);
                    }
                    break;
                // Both launches use JIANDANG_RESULT, so a saved record triggers the reload in
                // onActivityResult.
                case JIANDANG_RESULT:
                    //跳转到建档信息界面
                    launchActivity(RelationBookBuildingDetailActivity.class, JIANDANG_RESULT,
                            new Pair[]{new Pair("id_card_no", idCard),
                                    new Pair("name", name),
                                    new Pair("sex", sex),
                                    new Pair("age", age)});
                    break;
                case 3:
                    RelationBean bean = (RelationBean) msg.obj;
                    launchActivity(RelationBookBuildingDetailActivity.class, JIANDANG_RESULT,
                            new Pair[]{
                                    new Pair("bean", bean)});
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result that is not RESULT_OK returns here, before super.onActivityResult is reached.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        //建档成功
        if (JIANDANG_RESULT == requestCode) {
            page = 1;
            // Clearing the box first means the page 1 request carries no search text.
            searchKeyET.setText("");
            getPersonList();
        } else if (REQUEST_CODE_GET_ID_CARD == requestCode) {//扫码返回
            idCard = data.getStringExtra("id_card_no");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            age = data.getStringExtra("age");
            getRelationInfoByIdCard(idCard);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getRelationInfoByIdCard(String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", idCard);
        HttpTools.post(this, HttpUrls.JIASHU_INFO_BY_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String url, int id) {
                if (!TextUtils.isEmpty(result)) {
                    // A body of "0" means the card has no family record yet; any other body is
                    // parsed as a RelationBean and sent as message 3.
                    if ("0".equals(result)) {
                        handler.sendEmptyMessage(JIANDANG_RESULT);
                    } else {
                        RelationBean bean = new Gson().fromJson(result, RelationBean.class);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = bean;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                showShortToast("获取家属信息失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取家属信息失败,请检查您的网络");
            }
        });
    }

    //身份证扫描
    private void idCardScan() {
        // Without camera permission a tip is shown and the scanner is not opened.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        //跳转到扫码界面
        launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_ID_CARD,
                new Pair[]{
                        new Pair(GlobalData.IS_NEED_CHECK, true),
                        new Pair(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_JIASHU_JIANDANG)
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Resetting page to 1 makes getPersonList take the current search text.
                page = 1;
                getPersonList();
                break;
            case R.id.iv_pic:
                idCardScan();
                break;
        }
    }
}
