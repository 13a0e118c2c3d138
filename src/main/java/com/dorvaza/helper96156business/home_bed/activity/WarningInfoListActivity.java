/*
 * Shows a paged list of warning records, filtered by device number, user name, handling status and
 * warning type, and lets the user mark records as handled with one request. onCreate fetches the
 * warning types for the type picker and the first page of the list. The search button, a scroll to
 * the bottom and a successful one-click handle all call getWarningInfoList, which reads the
 * current filters and page. Network callbacks post message 1 or 2 to the main-thread handler,
 * which either shows the rows or reloads from page 1. The fields page, pages, ifHandle and type
 * are shared by the click handlers, the scroll listener and both request builders.
 */
package com.dorvaza.helper96156business.home_bed.activity;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.home_bed.adapter.WarningInfoAdapter;
import com.dorvaza.helper96156business.home_bed.bean.WarningInfoBean;
import com.dorvaza.helper96156business.home_bed.bean.WarningTypesBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.views.ExpandLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarningInfoListActivity extends BaseActivity implements View.OnClickListener {

    private ExpandLayout expandLayout;
    private RelativeLayout expandRl;
    private RecyclerView rv;
    private EditText numberEt,usernameEt;
    private LinearLayout statusLl,typesLl;
    private TextView statusTv,typeTv;
    private Button searchBtn,dealBtn;
    private WarningInfoAdapter adapter;
    private String userName,number;

    /**
     * page is the 1-based page being requested and is sent under the key "pages". pages is taken
     * from the response's getIsLast() and compared with page to decide whether more can be loaded.
     */
    private int page = 1;
    private int pages = 1;
    /**
     * ifHandle is the status filter: empty for all, "0" for unhandled and "1" for handled, set
     * from the status dialog. type is the warning-type code chosen in the type dialog and starts
     * at "0".
     */
    private String ifHandle = "";
    private String type = "0";

    /**
     * warningInfolist holds only the latest page returned by the server, which the handler passes
     * to the adapter. warningTypesList is replaced whenever the types request returns a long
     * enough body.
     */
    private List<WarningInfoBean.ListBean> warningInfolist = new ArrayList<>();
    private ArrayList<WarningTypesBean> warningTypesList = new ArrayList<>();
    /**
     * Labels for the status dialog. onClick maps each label by its exact text to an ifHandle
     * value, so changing a label here needs the matching case changed too.
     */
    private String[] status = new String[]{"全部","未处理","已处理"};
    private Gson gson = new Gson();

    @Override
    protected int getContentView() {
        return R.layout.act_warning_info_list;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        expandLayout = findViewById(R.id.expandLayout);
        expandRl = findViewById(R.id.rl_expand);
        numberEt = findViewById(R.id.et_number);
        usernameEt = findViewById(R.id.et_username);
        statusLl = findViewById(R.id.ll_expand_status);
        statusTv = findViewById(R.id.tv_status);
        typesLl = findViewById(R.id.ll_expand_types);
        typeTv = findViewById(R.id.tv_type);
        searchBtn = findViewById(R.id.btn_search);
        dealBtn = findViewById(R.id.btn_deal);
        rv = findViewById(R.id.rv);
        // The scroll listener casts the layout manager to LinearLayoutManager, so this manager
        // type must stay.
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WarningInfoAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        expandRl.setOnClickListener(new ClickProxy(this));
        statusLl.setOnClickListener(new ClickProxy(this));
        typesLl.setOnClickListener(new ClickProxy(this));
        searchBtn.setOnClickListener(new ClickProxy(this));
        dealBtn.setOnClickListener(new ClickProxy(this));
        // Tapping a row opens WarningInfoDetailActivity and passes the tapped bean under the key
        // "bean".
        adapter.setOnItemClickListener((list, pos) -> launchActivity(WarningInfoDetailActivity.class,new Pair<>("bean",list.get(pos))));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // lastPosition stays -1 unless scrolling has come to rest, so the load-more check
                // below is meant to fire after the list stops moving.
                int lastPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                // When the last adapter item is visible, page equal to pages only shows a
                // no-more-data toast. Page below pages requests the next page; for example, with
                // pages 3 and page 1, page becomes 2 and is fetched and appended.
                if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages){
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    // 加载更多数据
                    if (page < pages) {
                        // page is incremented before the request is sent, and a failed request
                        // steps it back.
                        page++;
                        getWarningInfoList();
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
        setTiTle("预警信息");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both requests start after super.onCreate returns. getWarningInfoList reads usernameEt
        // and numberEt, so those views must already be bound at that point.
        super.onCreate(savedInstanceState);
        getWarningTypes();
        getWarningInfoList();
    }

    /**
     * 获取预警类型
     */
    private void getWarningTypes(){
        HttpTools.post(this, HttpUrls.WARING_TYPES_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String resultMsg, int resultCode) {
                // Bodies of five characters or fewer are ignored and the previous list is kept.
                // Otherwise the JSON array is parsed into WarningTypesBean items through a
                // TypeToken, because the element type is generic.
                if (!TextUtils.isEmpty(jsonResult) && jsonResult.length() > 5){
                    warningTypesList = gson.fromJson(jsonResult, new TypeToken<List<WarningTypesBean>>() {
                    }.getType());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                showShortToast("预警类型获取失败,"+errorMessage);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("预警类型获取失败,请检查您的网络");
            }
        });
    }

    /**
     * 预警列表数据获取
     */
    private void getWarningInfoList(){
        // The filters are read from the inputs on every request, so a scroll load uses whatever is
        // typed now, not what was typed when Search was pressed.
        userName = usernameEt.getText().toString().trim();
        number = numberEt.getText().toString().trim();
        warningInfolist.clear();
        HashMap<String,String> map = new HashMap<>();
        map.put("uid",number);
        map.put("equipmentUserName",userName);
        map.put("ifHandle",ifHandle);
        map.put("type",type);
        map.put("companyId",ConstantUtil.providerCode);
        // The page number is sent as text under "pages", with a fixed page size of ten items.
        map.put("pages",page+"");
        map.put("pageItemCnt","10");
        HttpTools.post(this, HttpUrls.WARING_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String resultMsg, int resultCode) {
                // On a non-empty body, pages is set from getIsLast() and the page's rows go to the
                // main thread as message 1. An empty body leaves both the rows and pages
                // unchanged.
                if (!TextUtils.isEmpty(jsonResult)){
                    WarningInfoBean bean = gson.fromJson(jsonResult,WarningInfoBean.class);
                    pages = bean.getIsLast();
                    warningInfolist = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Undoes the increment made by the scroll listener so the same page is requested
                // on the next scroll. page never drops below 1.
                if (page > 1) page--;
                showShortToast("预警信息获取失败,"+errorMessage);
            }

            @Override
            public void onConnectFailed() {
                // Same rollback as onFailed, for the case where the connection itself failed.
                if (page > 1) page--;
                showShortToast("预警信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * 一键处理
     */
    private void postDeal(String name,String content){
        // The one-click handle sends the same filter values as the list query, plus remarks, the
        // handler name, and ConstantUtil.tel as updateBy.id. The request carries no selected row
        // ids.
        userName = usernameEt.getText().toString().trim();
        number = numberEt.getText().toString().trim();
        HashMap<String,String> map = new HashMap<>();
        map.put("remarks",content);
        map.put("uid",number);
        map.put("equipmentUserName",userName);
        map.put("ifHandle",ifHandle);
        map.put("type",type);
        map.put("companyId",ConstantUtil.providerCode);
        map.put("updateBy.id",ConstantUtil.tel);
        map.put("handleName",name);
        HttpTools.post(this, HttpUrls.ONE_DEAL_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String resultMsg, int resultCode) {
               // Any success callback posts message 2, whatever the body contains.
               handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                showShortToast("一键处理失败,"+errorMessage);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("一键处理失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_expand:
                expandLayout.toggleExpand();
                break;
            case R.id.ll_expand_types:
                // The type picker opens only after warning types have loaded; an empty or null
                // list shows a toast instead.
                if (warningTypesList == null || warningTypesList.size() == 0){
                    showShortToast("获取预警类型失败");
                    return;
                }
                DialogUtil.showWarningTypeDialog(this, "请择预警类型", warningTypesList, (name, code) -> {
                    typeTv.setText(name);
                    // Choosing a type updates the label and the type filter but does not search.
                    // The new code applies to the next request.
                    type = code;
                    DialogUtil.dismissDialog();
                });
                break;
            case R.id.ll_expand_status:
                DialogUtil.showSelectDialogFrame(this, "选择处理状态", status, (name, pos) -> {
                    // Each label maps to its ifHandle value. A name matching no case leaves
                    // ifHandle unchanged but still updates the label text.
                    switch (name){
                        case "全部":
                            ifHandle = "";
                            break;
                        case "未处理":
                            ifHandle = "0";
                            break;
                        case "已处理":
                            ifHandle = "1";
                            break;
                    }
                    statusTv.setText(name);
                });
                break;
            case R.id.btn_search:
                // A new search restarts at page 1 so that the handler replaces the rows instead of
                // appending to them.
                page = 1;
                getWarningInfoList();
                break;
            case R.id.btn_deal:
                DialogUtil.showWarningInfoDealDialog(this, (name, content) -> postDeal(name,content));
                break;
            default:
                break;
        }
    }

    /**
     * Runs network results on the main thread. Message 1 shows warningInfolist: page 1 replaces
     * the rows through addData, and later pages append through loadData. Message 2 confirms a
     * one-click handle and reloads the list.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (page == 1){
                        adapter.addData(warningInfolist);
                    }else {
                        adapter.loadData(warningInfolist);
                    }
                    break;
                case 2:
                    showShortToast("一键处理成功");
                    DialogUtil.dismissDialog();
                    // The list is reloaded from page 1, so this result replaces the rows
                    // already shown.
                    page = 1;
                    getWarningInfoList();
                    break;
            }
        }
    };
}
