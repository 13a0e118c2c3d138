/*
 * Shows a paged, searchable list of phone-visit service objects fetched from the server, and lets
 * the user start a service from a row or create a record from a tong card, ID card or NFC scan.
 * getData reads the intent extras and initView binds the ListView to
 * PhoneVisitUnablityObjectAdapter. getPersonList posts the search with the current page, and its
 * callback hands the result to the handler, which fills the adapter or offers record creation. The
 * fields page, pages and list are shared by the request, the handler and both scroll listeners.
 * Scan screens return through onActivityResult and are forwarded to a detail screen; when that
 * screen returns OK, the list reloads from page 1.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.StartServiceActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.ObjectBookBuildingAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.PhoneVisitUnablityObjectAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.TanFangDuiXiangJianDangNewActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 电话拜访-服务对象列表
 */

public class UnAblityServerSecActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes let onActivityResult tell which screen returned: 1 to 3 come from the
     * scan screens launched in onClick, and 4 from the detail screens opened with a scan result.
     */
    private static final int REQUEST_CODE_TONG_CARD_BUILDING = 1; //通过通卡建档
    private static final int REQUEST_CODE_ID_CARD_BUILDING = 2; //通过身份证建档
    private static final int REQUEST_CODE_NFC_BUILDING = 3; //通过NFC建档
    private static final int BUILDING_RESULT = 4; //建档页面返回的请求码

    /**
     * Written only by getScanWay, from the "theelderlyMode" field of its response.
     */
    private String scanWay; //扫描方式

    private LinearLayout searchLl;
    private EditText searchKeyEt;
    private String searchKey;
    private String countyId;

    /**
     * Holds only the latest fetched page: getPersonList clears it and then replaces it with the
     * server list, and the handler passes it to the adapter.
     */
    private List<ServiceObjectBean.ListBean> list = new ArrayList<>();
    /**
     * page is 1-based and is sent as the "pages" request parameter; pages takes the response's
     * getIsLast value, and both scroll listeners compare it with page as the last page number.
     */
    private int page = 1;
    private int pages;

    private String serviceTypeId;
    private String serviceTypeName;
    private TextView tv_title;

    /**
     * The field initializer binds this Handler to the looper of the thread that builds the
     * activity, and the request callback posts here to update the adapter. Message 2 means rows
     * arrived and message 3 means none did.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // A new search resets page to 1, so its rows go through addDatas, while scrolling
                // on to page 2 or later goes through loadDatas.
                if (page == 1) {
                    mAdapter.addDatas(list);
                } else {
                    mAdapter.loadDatas(list);
                }

            } else if (msg.what == 3) {
                // Any empty response reaches this prompt, including one for a later page; for
                // example, page 3 coming back with no rows.
                DialogUtil.showTipDialog(UnAblityServerSecActivity.this, "未能找到查询对应的服务对象，是否去建档?",
                        "放弃", "建档", true,
                        new DialogCallback() {
                            @Override
                            public void onOk() {
                                DialogUtil.dismissDialog();
                            }

                            // onCancel is the callback that opens record creation, passing
                            // objectType as "type"; onOk only closes the dialog.
                            @Override
                            public void onCancel() {
                                DialogUtil.dismissDialog();
                                Intent intent = new Intent(UnAblityServerSecActivity.this, TanFangDuiXiangJianDangNewActivity.class);
                                intent.putExtra("type", objectType);
                                startActivity(intent);
                            }
                        });
            }

        }
    };

    private ObjectBookBuildingAdapter adapter;

    private String objectType;

    /**
     * Stays null unless the intent carries TANFANG_MEMBER, and is passed unchanged to
     * StartServiceActivity.
     */
    private ServicePersonBean.ListBean memberBean = null; //关联成员信息
    private ArrayList<PersonInfoBean> persons = new ArrayList<>(); //成员信息列表
    private ListView objectLv;
    private RecyclerView rv;
    private PhoneVisitUnablityObjectAdapter mAdapter;
    private boolean isThird;

    @Override
    protected int getContentView() {
        return R.layout.act_unalbity_server_sec;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getPersonList reads searchKeyEt, which initView assigns, and objectType and
        // serviceTypeId, which getData sets, so it must run after those have run.
        super.onCreate(savedInstanceState);
        checkPermission();
        getPersonList();
    }

    @Override
    protected void getData() {
        objectType = getIntent().getStringExtra("jiandang_type");
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);

        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        isThird = getIntent().getBooleanExtra("isThird", false);
        // Without this extra, memberBean keeps its null default.
        if (getIntent().hasExtra(GlobalData.TANFANG_MEMBER)) {
            memberBean = (ServicePersonBean.ListBean) getIntent().getSerializableExtra(GlobalData.TANFANG_MEMBER);
        }
    }

    @Override
    protected void initView() {
        searchLl = findViewById(R.id.ll_search);
        searchKeyEt = findViewById(R.id.et_search_key);
        setTiTle(serviceTypeName);
        rv = (RecyclerView) findViewById(R.id.rv);
        objectLv = findViewById(R.id.lv_member);
        // The adapter gets serviceTypeName and isThird, so it can vary rows by service type and
        // third-party mode.
        mAdapter = new PhoneVisitUnablityObjectAdapter(this, serviceTypeName);
        mAdapter.setIsThird(isThird);
        objectLv.setAdapter(mAdapter);
    }

    @Override
    protected void setValue() {

    }

    @Override
    protected void initListener() {
        searchLl.setOnClickListener(new ClickProxy(this));

        // A tap opens StartServiceActivity only when the service type equals SERVICE_TYPE_SN or
        // isThird is set; otherwise nothing happens. serviceTypeId must be non-null here because
        // equals is called on it.
        mAdapter.setonItemClickListener((items, position) -> {
            ServiceObjectBean.ListBean bean = items.get(position);
            if (serviceTypeId.equals(GlobalData.SERVICE_TYPE_SN) || isThird) {
                Intent intent = new Intent(this, StartServiceActivity.class);
                intent.putExtra("tong_card_no", bean.getBjtcard());
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                intent.putExtra("id_card_no", bean.getCard());
                intent.putExtra(GlobalData.AREA_ID, countyId);
                intent.putExtra(GlobalData.TANFANG_MEMBER, memberBean);
                intent.putExtra("isThird", isThird);
                /*
                 * 5代表电话拜访
                 * */
                intent.putExtra("start_service_type", "5");
                startActivity(intent);
            }


        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The position stays -1 unless scrolling has just gone idle, so a non-idle state
                // can match the last index only when the item count is 0.
                int lastCompletePosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastCompletePosition = layoutManager.findLastVisibleItemPosition();
                }
                if (lastCompletePosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // Example: with page 2 and pages 3, page becomes 3 and the next page is
                    // fetched; a later idle stop at the end finds page equal to pages and only
                    // shows the toast.
                    if (page == pages) {
                        showShortToast("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page++;
                        getPersonList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        objectLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // The next page is loaded only once scrolling stops with the last row visible.
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                    // page is raised before it is checked. Example: with pages 2 and page 2, page
                    // becomes 3, which exceeds 2, so the tip shows, pages drops to 1, page stays
                    // 3, and no request is sent.
                    page++;
                    if (page > pages) {
                        Tips.instance.tipShort("没有更多数据");
                        pages--;
                        return;
                    }
                    getPersonList();
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Request code 1 here matches the case handled in doRequestPermissionsResult.
     */
    private void checkPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }

    //获取建档扫描方式
    private void getScanWay() {
        // Posts the provider code as "id". On a non-empty success, scanWay is stored when the key
        // is present and message 1 is sent. A failure or connection error shows a toast and
        // finishes the activity.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", ConstantUtil.providerCode);

        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String msg, int time) {
                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(content);
                    if (jsonObject.has("theelderlyMode")) {
                        scanWay = JsonUtil.getStringFromJson(jsonObject, "theelderlyMode");
                    }

                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onFailed(int code, String message) {
                showShortToast("获取扫描方式失败," + message);
                finish();
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取扫描方式失败,请检查您的网络");
                finish();
            }
        });
    }

    //获取列表数据
    private void getPersonList() {
        // Cleared first, so the handler never sees rows from the previous request.
        list.clear();
        searchKey = searchKeyEt.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        // The trimmed search text is URL-encoded through Tools.urlEncode before being sent as the
        // name filter.
        map.put("name", Tools.urlEncode(searchKey, ""));
        map.put("type", objectType);
        map.put("pages", page + "");
        // The page size is fixed at 10 rows per request.
        map.put("pageItemCnt", "10");
        map.put("serviceType", serviceTypeId);


        HttpTools.post(this, HttpUrls.SERVICE_OBJECT_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String msg, int time) {
                Gson gson = new Gson();
                ServiceObjectBean bean = gson.fromJson(content, ServiceObjectBean.class);
                // pages is overwritten on every successful response, so the scroll listeners
                // always compare against the latest server value.
                pages = bean.getIsLast();
                list = bean.getList();

                // A null or empty list both lead to message 3, the record-creation prompt.
                if (list != null && list.size() != 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                showShortToast("获取服务对象失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取服务对象失败,请检查您的网络");
            }
        });
    }

    @Override
    public void doRequestPermissionsResult(int requestCode, int[] ret) {
        super.doRequestPermissionsResult(requestCode, ret);
        switch (requestCode) {
            case 1:
                // Only the first result is checked, because checkPermission requests the single
                // CAMERA permission under this code.
                if (ret[0] != PackageManager.PERMISSION_GRANTED) {
                    showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tongCard:  //通过通卡建档
                // The tong card and ID card scans need the camera, so both check it before
                // launching; the NFC branch launches without that check.
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }

                launchActivity(TongCardResultActivity.class, REQUEST_CODE_TONG_CARD_BUILDING,
                        new Pair<>(GlobalData.IS_NEED_CHECK, true),
                        new Pair<>("jiandang_type", objectType),
                        new Pair<>(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG));
                break;
            case R.id.iv_idCard:  //通过身份证建档
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                launchActivity(IdCardResultActivity.class, REQUEST_CODE_ID_CARD_BUILDING,
                        new Pair<>(GlobalData.IS_NEED_CHECK, true),
                        new Pair<>("jiandang_type", objectType),
                        new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_DUIXIANG_JIANDANG));
                break;
            case R.id.iv_nfc: //通过nfc建档
                launchActivity(NFCActivity.class, REQUEST_CODE_NFC_BUILDING,
                        new Pair<>(GlobalData.SERVICE_TYPE, objectType));
                break;
            case R.id.ll_search:
                // Searching starts again at page 1, so the handler replaces the rows through
                // addDatas instead of appending.
                page = 1;
                getPersonList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed returns exit here, which also skips the super.onActivityResult call
        // at the end.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_TONG_CARD_BUILDING:
                getTongCardResult(data);
                break;
            case REQUEST_CODE_ID_CARD_BUILDING:
                getIdCardResult(data);

                break;
            case REQUEST_CODE_NFC_BUILDING:
                // The NFC result is handled the same way as a tong card result, so it is expected
                // to carry "tong_card_no" and "jiandang_type".
                getTongCardResult(data);

                break;
            case BUILDING_RESULT: //建档完成后刷新列表
                // A detail screen returned OK, so the list reloads from the first page to show the
                // new record.
                page = 1;
                getPersonList();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取通卡扫描结果
    private void getTongCardResult(Intent data) {

        String tongCardNo = data.getStringExtra("tong_card_no");


        String jiandangType = data.getStringExtra("jiandang_type");

        // Launched with BUILDING_RESULT, so an OK return from the detail screen reloads the list.
        launchActivity(FuwuduixiangDetailActivity.class, BUILDING_RESULT,
                new Pair<>("tong_card_no", tongCardNo),
                new Pair<>("jiandang_type", jiandangType));
    }

    //获取身份证扫描结果
    private void getIdCardResult(Intent data) {
        String idCardNo = data.getStringExtra("id_card_no");
        String tongCardNo = data.getStringExtra("tong_card_no");
        String name = data.getStringExtra("name");
        String sex = data.getStringExtra("sex");
        String sexCode = data.getStringExtra("sex_code");
        String age = data.getStringExtra("age");
        String nation = data.getStringExtra("nation");
        String address = data.getStringExtra("address");


        String jiandangType = data.getStringExtra("jiandang_type");
        // TextUtils.isEmpty treats null and "" alike: with no tong card number, the ID card data
        // opens the record-creation screen; otherwise only the tong card number and type are
        // forwarded, and the other fields are dropped.
        if (TextUtils.isEmpty(tongCardNo)) { //跳转到服务对象建档页面进行建档
            launchActivity(FuwuDuixiangIdcardDetailActivity.class, BUILDING_RESULT,
                    new Pair<>("id_card_no", idCardNo),
                    new Pair<>("name", name),
                    new Pair<>("sex", sex),
                    new Pair<>("sex_code", sexCode),
                    new Pair<>("age", age),
                    new Pair<>("nation", nation),
                    new Pair<>("address", address),
                    new Pair<>("jiandang_type", jiandangType));
        } else { //建档详情页面
            launchActivity(FuwuduixiangDetailActivity.class, BUILDING_RESULT,
                    new Pair<>("tong_card_no", tongCardNo),
                    new Pair<>("jiandang_type", jiandangType));
        }

    }

}
