/*
 * Lists assessment staff records page by page and starts new records from an ID card scan. The
 * search box and the scroll-to-bottom listener both call getAssessPersonList, which posts the
 * keyword and page number. Its callback stores the page count and the parsed rows, and the handler
 * hands them to the adapter. The scan icon opens IdCardResultActivity; the scanned card number is
 * looked up, and the handler opens AssessPersonBuildingDetailAct with either the found record or
 * the scanned name, sex and age. When that screen returns RESULT_OK, the list reloads from page 1.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.adapter.AssessPersonAdapter;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServicePersonDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评估人员建档
 */
public class AssessPersonBuildingAct extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv;
    private EditText searchKeyET;
    private ImageView scanIv;
    private AssessPersonAdapter adapter;
    private LinearLayout searchLL;
    /**
     * Request code for AssessPersonBuildingDetailAct; a RESULT_OK reply under this code reloads
     * the list from page 1.
     */
    private final int BUILDING_RESULT = 1;


    /**
     * Request code for the ID card scan screen, whose result carries id_card_no, name, sex and age
     * extras.
     */
    private final int REQUEST_CODE_GET_ID_CARD = 2;

    /**
     * Rows of the latest fetched page; each successful response replaces them, and the handler's
     * SUCCESS branch reads them.
     */
    private List<ServicePersonBean.ListBean> list = new ArrayList<>();
    /**
     * page is the page to request, and pages is the total the server reported; the scroll listener
     * only advances page while it is below pages.
     */
    private int page = 1;
    private int pages = 1;

    /**
     * Scanned values are kept here from onActivityResult until the lookup reply arrives, so the
     * NO_DATA branch can pass them on.
     */
    private String idCard;
    private String name;
    private String sex;
    private String age;


    @Override
    protected void getData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.act_assess_person_jiandang;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPermission();
        // Loads page 1 with whatever keyword the search box holds.
        getAssessPersonList();
    }

    @Override
    protected void initView() {
        searchLL = (LinearLayout) findViewById(R.id.ll_search);
        searchKeyET = (EditText) findViewById(R.id.et_search_key);
        scanIv = (ImageView) findViewById(R.id.iv_pic);

        rv = (RecyclerView) findViewById(R.id.rv);
        // Two columns; GridLayoutManager is a subclass of LinearLayoutManager, which the scroll
        // listener's cast relies on.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(layoutManager);
        adapter = new AssessPersonAdapter(this);
        rv.setAdapter(adapter);
    }


    @Override
    protected void initListener() {
        searchLL.setOnClickListener(new ClickProxy(this));
        scanIv.setOnClickListener(new ClickProxy(this));

        adapter.setOnItemClickListener((beans, position) -> {
            launchActivity(ServicePersonDetailActivity.class, new Pair<>("bean", beans.get(position)), new Pair<>("title", "评估人员信息"));
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition = -1;
                // The last visible position is looked up only once scrolling stops; while
                // scrolling it stays -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                // Example: with pages 3 and page 2, reaching the last row sets page to 3 and
                // fetches it; reaching the end again at page 3 only shows the no-more-data toast.
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page < pages) {
                        page++;
                        getAssessPersonList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("评估人员建档");
    }

    private void checkPermission() {
        boolean hasCameraPermission = hasPermission(Manifest.permission.CAMERA);

        if (!hasCameraPermission) {
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }


    private void getAssessPersonList() {
        String keyword = searchKeyET.getText().toString().trim();

        list.clear();

        HashMap<String, String> params = new HashMap<>();
        params.put("tel", ConstantUtil.tel);
        // The keyword is URL-encoded with an empty fallback, and each page holds 10 items.
        params.put("name", Tools.urlEncode(keyword, ""));
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.ASSESS_PERSON_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String extra, int pages) {
                if (!TextUtils.isEmpty(result)) {
                    // The callback's pages parameter shadows the field, so the assignment needs
                    // the qualified name; an empty result leaves both the page count and the list
                    // as they were.
                    AssessPersonBuildingAct.this.pages = pages;
                    Gson gson = new Gson();
                    ServicePersonBean servicePersonBean = gson.fromJson(result, ServicePersonBean.class);
                    list = servicePersonBean.getList();
                    handler.sendEmptyMessage(SUCCESS);
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                showShortToast("获取评估人员列表失败," + reason);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取评估人员列表失败,请检查您的网络");
            }
        });
    }

    /**
     * Handler message codes; SUCCESS shares the value 1 with BUILDING_RESULT, but one is a message
     * code and the other a request code.
     */
    private final int SUCCESS = 1;
    private final int NO_DATA = 2;
    private final int HAS_DATA = 3;


    private void getPersonInfoByIdCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", idCard);
        HttpTools.post(this, HttpUrls.ASSESS_PERSON_INFO_BY_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String extra, int pages) {
                if (!TextUtils.isEmpty(result)) {
                    // A body of "0" means no record exists for this card; any other body is parsed
                    // as one ListBean; an empty body does nothing.
                    if ("0".equals(result)) {
                        handler.sendEmptyMessage(NO_DATA);
                    } else {
                        Gson gson = new Gson();
                        ServicePersonBean.ListBean bean = gson.fromJson(result, ServicePersonBean.ListBean.class);
                        Message message = Message.obtain();
                        message.what = HAS_DATA;
                        message.obj = bean;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                showShortToast("获取评估人员信息失败," + reason);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取评估人员信息失败,请检查您的网络");
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                // Page 1 goes to addData and later pages to loadData, so a search or a reload,
                // both of which reset page to 1, take the first path.
                if (page == 1) {
                    adapter.addData(list);
                } else {
                    adapter.loadData(list);
                }
            } else if (msg.what == NO_DATA) {
                // New record: the detail screen gets the scanned values, and it reads the first
                // four characters of "age" as a birth year.
                launchActivity(AssessPersonBuildingDetailAct.class, BUILDING_RESULT, new Pair<>("id_card_no", idCard), new Pair<>("name", name), new Pair<>("sex", sex), new Pair<>("age", age));
            } else if (msg.what == HAS_DATA) {
                ServicePersonBean.ListBean bean = (ServicePersonBean.ListBean) msg.obj;
                launchActivity(AssessPersonBuildingDetailAct.class, BUILDING_RESULT, new Pair<>("bean", bean));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either screen are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (BUILDING_RESULT == requestCode) {
            page = 1;
            getAssessPersonList();
        } else if (REQUEST_CODE_GET_ID_CARD == requestCode) {
            //扫描身份证获得信息
            idCard = data.getStringExtra("id_card_no");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            age = data.getStringExtra("age");
            // The fields are set before the lookup because the handler reads them when the reply
            // arrives.
            getPersonInfoByIdCard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Resetting page sends the new search results through addData.
                page = 1;
                getAssessPersonList();
                break;
            case R.id.iv_pic:
                idCardScan();
                break;
        }
    }


    @Override
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        // Code 1 matches checkPermission's request, which asked for CAMERA alone, so
        // grantResults[0] is its result.
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
            }
        }
    }

    private void idCardScan() {
        // Checked again here because the permission may have been denied at startup; without it,
        // only a tip is shown.
        boolean hasCameraPermission = hasPermission(Manifest.permission.CAMERA);
        if (!hasCameraPermission) {
            showShortToast(getResources().getString(R.string.no_camera_permission_tip));
            return;
        }

        launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_ID_CARD, new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_ASSESS_PERSON_JIANDANG), new Pair<>(GlobalData.IS_NEED_CHECK, true));
    }

}
