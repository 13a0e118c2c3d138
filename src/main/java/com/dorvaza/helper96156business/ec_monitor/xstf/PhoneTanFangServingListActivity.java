/*
 * Lists the services a worker currently has in progress for one service type, and lets them open a
 * row to continue or finish it, or start a new service by scanning a card or opening the member
 * picker. getData reads the launch extras before initView, because the hint text and the row-click
 * branches depend on serviceTypeId and isThird. When showscan is set, getScanWay then fetches
 * which scan entries to reveal. Each onResume reloads the list through getServicingList, which
 * parses the response into the shared persons list and signals the handler to refresh the grid.
 * Scan screens report back through onActivityResult, which opens a detail page or a start-service
 * page depending on the returned extras and serviceTypeId.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.AbilityLoseUpActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServiceNewActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServicePostStationBasicPensionActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServiceVeteranCadresActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServiceYZFCActivity;
import com.dorvaza.helper96156business.ec_monitor.EndSnBuTieServiceNewActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.StartServiceActivity;
import com.dorvaza.helper96156business.ec_monitor.StartShinengPeixunActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.DangAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 探访-正在服务列表页
 */
public class PhoneTanFangServingListActivity extends Activity implements View.OnClickListener {

    //正在进行列表弹框页，返回码
    public static final int JIANDANG_RESULT = 5;
    /**
     * Request codes that the three scan entries pass to startActivityForResult; onActivityResult
     * compares requestCode against them to decide how to read the returned extras.
     */
    public static final int REQUEST_CODE_GET_TONGCARD = 6;
    public static final int REQUEST_CODE_GET_IDCARD = 7;
    public static final int REQUEST_CODE_GET_NFC = 8;


    private LinearLayout backLl;//返回按钮
    private TextView titleTv;//服务类型文字
    private String serviceTypeId;//服务类型ID
    private String serviceTypeName;//服务类型文字
    private ImageView phoneTanFangIv;//手机探访图片
    private LinearLayout ll_scan_parent;
    private TextView tv_hint;
    private RelativeLayout tongCardRl;
    private RelativeLayout idCardRl;
    private RelativeLayout nfcRl;
    private EditText searchKeyET;
    private String searchKey;
    private LinearLayout searchLL;

    /**
     * A single reused instance: each row tap overwrites only its id, phones, name and idcard
     * before the question page receives it, so any other field keeps whatever it held before.
     */
    private PersonInfoBean objectBean = new PersonInfoBean();//传给问答页面的服务对象bean
    private String memberName;//老人姓名
    private String memberSex;//老人性别编码
    private String type = "1";//扫描时传的type，默认"1"，服务类型以003开头时传"07"
    /**
     * Set only inside getScanWay; it stays null when showScan is false or the response has no
     * serviceMode, and the handler then reveals no scan entry.
     */
    private String scanWay;//显示的扫描方式，格式：1,2,3
    private boolean showScan;//是否显示扫描
    private String countyId;//区县编码(从手机探访点击区县传过来的)
    /**
     * Written twice: once for every parsed item that has a serviceArea, and again from the tapped
     * row in the click handler, which is the value that reaches the question page.
     */
    private String currentCountyId;//区县编码(授时记录表取得数据)

    /**
     * Read from the launch intent and forwarded to every page opened from here. It also switches
     * the hint to the new-service text and sends unmatched service types to EndServiceNewActivity.
     */
    private boolean isThird;
    private String serviceId, memberIdCard;

    /***************************************  列表相关  ****************************************/
    private GridView gv;
    private DangAdapter mAdapter;
    /**
     * Filled by getServicingList and indexed by position in the row-click handler, so grid
     * positions map one to one onto this list; it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<PersonInfoBean> persons = new ArrayList<PersonInfoBean>();
    /**
     * 正在请求的页
     */
    private int currentPageIndex = 1;
    /**
     * 总页数
     */
    private int pages = 1;

    /**
     * Created while the activity is constructed, so messages are handled on the main thread. what
     * 1 refreshes the grid after a list parse, and what 4 reveals the scan entries after
     * getScanWay.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                // Tells the grid that persons was refilled by the callback in getServicingList.
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == 4 && scanWay != null) {
                // scanWay is a comma-separated list such as "1,2,3"; a simple contains check is
                // used, so "1" shows ID card, "2" shows the pass card and "3" shows NFC. If the
                // response had no "serviceMode", scanWay stays null and no entry is shown.
                if (scanWay.contains("1")) {
                    idCardRl.setVisibility(View.VISIBLE);
                }
                if (scanWay.contains("2")) {
                    tongCardRl.setVisibility(View.VISIBLE);
                }
                if (scanWay.contains("3")) {
                    nfcRl.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData must run before initView, since initView reads showScan, serviceTypeId and
        // isThird. The scan-way request is made only when showScan is true; otherwise the scan
        // entries never become visible.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_tanfang_list);
        getData();
        initView();
        if (showScan) {
            getScanWay();
        }
    }

    @Override
    protected void onResume() {
        // Reloads with a progress indicator and no name filter each time the page returns to the
        // foreground, so rows started or ended on pages opened from here are reflected.
        super.onResume();
        //获取正在服务对象列表
        getServicingList(true, "");
    }

    private void getData() {
        // serviceTypeId is a precondition: the startsWith call below and the later equals calls on
        // it throw NullPointerException if the SERVICE_TYPE extra is missing.
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        showScan = getIntent().getBooleanExtra("showscan", false);//是否显示扫描部分
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        isThird = getIntent().getBooleanExtra("isThird", false);
        if (serviceTypeId.startsWith("003"))
            type = "07";
    }

    private void initView() {
        backLl = findViewById(R.id.ll_back);
        titleTv = findViewById(R.id.tv_title);
        phoneTanFangIv = findViewById(R.id.iv_phone_tanfang);
        ll_scan_parent = findViewById(R.id.ll_scan_parent);
        tv_hint = findViewById(R.id.tv_hint);
        tongCardRl = findViewById(R.id.rl_tongCard);
        idCardRl = findViewById(R.id.rl_idCard);
        nfcRl = findViewById(R.id.rl_nfc);
        // Only the container is shown and made clickable here; each individual entry stays hidden
        // until the handler receives what 4 with a matching scanWay.
        if (showScan) {
            ll_scan_parent.setVisibility(View.VISIBLE);
            tongCardRl.setOnClickListener(this);
            idCardRl.setOnClickListener(this);
            nfcRl.setOnClickListener(this);
        }
        searchKeyET = findViewById(R.id.et_search_key);
        searchLL = findViewById(R.id.ll_search);
        // The search button filters by the typed name; see search() for the empty-input case.
        searchLL.setOnClickListener(view -> {
            search();
        });
        // Hint priority: the SN service type wins first, then isThird, then the default visit
        // text. For example, an SN type with isThird true still shows the assessment text.
        if (serviceTypeId.equals(GlobalData.SERVICE_TYPE_SN)) {
            tv_hint.setText("开启新评估");
        } else if (isThird) {
            tv_hint.setText("开启新服务");
        } else {
            tv_hint.setText("开启新探访");
        }
        gv = findViewById(R.id.gv);

        mAdapter = new DangAdapter(PhoneTanFangServingListActivity.this, persons);
        gv.setAdapter(mAdapter);
        // Copies the tapped row into objectBean and the member fields first, because only the
        // final else branch uses them. The branches are then tested in order and the first match
        // wins: because the exact SNHL_MAIN check comes before the SNHL_MAIN prefix check, an id
        // equal to SERVICE_TYPE_SNHL_MAIN opens AbilityLoseUpActivity, while ids that merely start
        // with it open EndSnBuTieServiceNewActivity.
        gv.setOnItemClickListener((parent, view, position, id) -> {
            objectBean.setId(persons.get(position).getTrainingElderlyId());//服务对象id
            objectBean.setVisitsPhone(persons.get(position).getVisitsPhone());//联系电话
            objectBean.setVisitsLandline(persons.get(position).getVisitsLandline());//联系电话
            objectBean.setName(persons.get(position).getName());//服务对象姓名
            objectBean.setIdcard(persons.get(position).getVisitorCard());//服务对象身份证号
            memberIdCard = persons.get(position).getCard();//身份证号码
            memberName = persons.get(position).getVisitors();//老人姓名
            memberSex = persons.get(position).getSexCode();//性别编码
            serviceId = persons.get(position).getId();//服务ID
            currentCountyId = persons.get(position).getServiceArea();//区县编码

            // The veteran-cadre prefix opens its end-service page and passes the whole parsed bean
            // rather than objectBean.
            if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                PersonInfoBean bean = persons.get(position) ;
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, EndServiceVeteranCadresActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);//服务类别名称
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);//服务类别ID
                intent.putExtra(GlobalData.PERSON_OBJ, bean);//服务对象
                intent.putExtra("isThird", isThird);
                // A flash-card type of "4" (set from cardOrBjt during parsing) adds
                // start_service_type "4", the same code the NFC start path passes in
                // onActivityResult.
                if (bean.getFlashCardType().equals("4")) {/*nfc*/
                    intent.putExtra("start_service_type", "4");//服务方式
                }
                startActivity(intent);
            } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)) {
                PersonInfoBean bean = persons.get(position);
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, EndServicePostStationBasicPensionActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);//服务类别名称
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);//服务类别ID
                intent.putExtra(GlobalData.PERSON_OBJ, bean);//服务对象
                intent.putExtra("isThird", isThird);
                startActivity(intent);
            } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)) {
                PersonInfoBean bean = persons.get(position);
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, EndServicePostStationBasicPensionActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);//服务类别名称
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);//服务类别ID
                intent.putExtra(GlobalData.PERSON_OBJ, bean);//服务对象
                intent.putExtra("isThird", isThird);
                startActivity(intent);
            } else if (GlobalData.SERVICE_TYPE_SN.equals(serviceTypeId)
                    || GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceTypeId)
                    || GlobalData.SERVICE_TYPE_YZ_GRQJ.equals(serviceTypeId)
                    || serviceTypeId.equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)
            ) {
                // Exact matches on these four type ids go to AbilityLoseUpActivity. The bean is
                // given serviceTypeName, and serviceId is sent as a separate extra.
                PersonInfoBean bean = persons.get(position);
                String name = bean.getName();//姓名
                String visitors = bean.getVisitors();//老人姓名
                String bjtCard = bean.getBjtCard();
                if (!StringUtil.isNullOrEmpty(bjtCard)) {
                    bean.setTongcard(bjtCard);
                }
                serviceId = bean.getId();//服务id
                StringUtil.isNullOrEmpty(visitors);
                bean.setVisitors(visitors);//xing名
                bean.setServiceTypeName(serviceTypeName);//服务类型名称
                bean.setName(name);
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, AbilityLoseUpActivity.class);
                intent.putExtra(GlobalData.SERVICE_ID, serviceId);
                intent.putExtra(GlobalData.PERSON_OBJ, bean);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra("isThird", isThird);
                startActivity(intent);
            } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_SNHL_MAIN)) {
                PersonInfoBean bean = persons.get(position);
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, EndSnBuTieServiceNewActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);//服务类别名称
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);//服务类别ID
                intent.putExtra(GlobalData.PERSON_OBJ, bean);//服务对象
                intent.putExtra("isThird", isThird);
                if (bean.getFlashCardType().equals("4")) {/*nfc*/
                    intent.putExtra("start_service_type", "4");//服务方式
                }
                startActivity(intent);
            } else if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN)) {
                PersonInfoBean bean = persons.get(position);
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, EndServiceYZFCActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);//服务类别名称
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);//服务类别ID
                intent.putExtra(GlobalData.PERSON_OBJ, bean);//服务对象
                intent.putExtra("isThird", isThird);
                if (bean.getFlashCardType().equals("4")) {/*nfc*/
                    intent.putExtra("start_service_type", "4");//服务方式
                }
                startActivity(intent);
            } else if (isThird) {
                PersonInfoBean bean = persons.get(position);
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, EndServiceNewActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);//服务类别名称
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);//服务类别ID
                intent.putExtra(GlobalData.PERSON_OBJ, bean);//服务对象
                intent.putExtra("isThird", isThird);
                if (bean.getFlashCardType().equals("4")) {/*nfc*/
                    intent.putExtra("start_service_type", "4");//服务方式
                }
                startActivity(intent);
            } else {
                // The default visit path opens the question page. Its SERVICE_TYPE is fixed to
                // SERVICE_TYPE_XSTF_DHTF rather than serviceTypeId, and the county code comes from
                // the tapped row's serviceArea.
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, PhoneTanFangQuestionReadActivity.class);
                intent.putExtra("member_id_card", memberIdCard);//老人身份证号
                intent.putExtra("member_name", memberName);//老人姓名
                intent.putExtra("member_sex", memberSex);//老人性别编码
                intent.putExtra(GlobalData.TANFANG_OBJECT, objectBean);
                intent.putExtra(GlobalData.COUNTYID, currentCountyId);
                intent.putExtra(GlobalData.SERVICE_TYPE, GlobalData.SERVICE_TYPE_XSTF_DHTF);
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("isNext", true);
                intent.putExtra("isServicing", true);
                intent.putExtra("isFromServicing", true);//从正在服务页面进入
                startActivity(intent);
            }
        });

        // Only the idle state is handled; every request made from here clears persons first, so
        // the grid shows one page at a time rather than an appended list.
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否scroll到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Worked example: with pages 2 and currentPageIndex 2, the index becomes
                        // 3, exceeds pages, is set back to 2, and no request is made. With pages
                        // 3, page 3 is requested, but only when no search key is set.
                        currentPageIndex += 1;
                        if (currentPageIndex > pages) {
                            currentPageIndex -= 1;
                            return;
                        } else {
                            //获取正在服务对象列表
                            if (TextUtils.isEmpty(searchKey))
                                getServicingList(false, "");
                        }
                    } else {
                        // When scrolling stops anywhere other than the last row, the current page
                        // is requested again using the current searchKey as the filter.
                        getServicingList(false, searchKey);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The title is the service type name taken from the launch intent.
        titleTv.setText(serviceTypeName);
        backLl.setOnClickListener(this);
        phoneTanFangIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single listener dispatches every clickable view by its id; the three scan ids were
        // attached only when showScan is true.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_phone_tanfang:
                // Opens the member picker to start a new visit, passing countyId from the launch
                // intent rather than a row's serviceArea.
                Intent smtfIntent = new Intent(PhoneTanFangServingListActivity.this, PhoneTanFangMemberSelectActivity.class);
                smtfIntent.putExtra(GlobalData.COUNTYID, countyId);//区县ID
                smtfIntent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                smtfIntent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                smtfIntent.putExtra("isThird", isThird);
                startActivity(smtfIntent);
                break;
            case R.id.rl_tongCard:
                tongCardScan();
                break;
            case R.id.rl_idCard:
                idCardScan();
                break;
            case R.id.rl_nfc:
                nfcScan();
                break;
            default:
                break;
        }
    }

    /*NFC功能相关*/
    private void nfcScan() {
        // isStartService true asks the NFC page to start a service; onActivityResult reads that
        // flag back to choose between the detail page and the start page.
        Intent intent = new Intent(this, NFCActivity.class);
        intent.putExtra("isStartService", true);
        intent.putExtra(GlobalData.SERVICE_TYPE, type);
        startActivityForResult(intent, REQUEST_CODE_GET_NFC);
    }

    /*同行证扫描功能*/
    private void tongCardScan() {
        // Two checks must both fail before the camera permission is requested, with request code
        // 1. Granting it does not open the scanner; the user has to tap the entry again.
        if (!PermissionUtil.hasCameraPermission(PhoneTanFangServingListActivity.this)) {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                requestPermission(1, Manifest.permission.CAMERA);
            }
        } else {
            Intent bjtIntent = new Intent(PhoneTanFangServingListActivity.this, TongCardResultActivity.class);
            bjtIntent.putExtra(GlobalData.IS_NEED_CHECK, true);
            bjtIntent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_START_SERVICE);
            /*按服务类型传开启服务的编码*/
            if (GlobalData.SERVICE_TYPE_XSTF_SMTF.equals(serviceTypeId)) {
                bjtIntent.putExtra("start_service_type", "3");
            } else if (GlobalData.SERVICE_TYPE_SLHGZ.equals(serviceTypeId)) {
                bjtIntent.putExtra("start_service_type", "01");
            } else if (serviceTypeId.contains(GlobalData.SERVICE_TYPE_BED)) {
                bjtIntent.putExtra("start_service_type", GlobalData.SERVICE_TYPE_BED);
            } else if (serviceTypeId.contains(GlobalData.SERVICE_TYPE_SN)) {
                bjtIntent.putExtra("start_service_type", "05");
            } else {
                bjtIntent.putExtra("start_service_type", type);
            }
            startActivityForResult(bjtIntent, REQUEST_CODE_GET_TONGCARD);
        }
    }

    /*身份证扫描功能*/
    private void idCardScan() {
        // Unlike the pass-card scan, a missing camera permission only shows a tip and does not
        // request it.
        if (PermissionUtil.hasCameraPermission(PhoneTanFangServingListActivity.this)) {
            Intent idCardIntent = new Intent(PhoneTanFangServingListActivity.this, IdCardResultActivity.class);
            idCardIntent.putExtra(GlobalData.IS_NEED_CHECK, true);//需要身份证验证
            idCardIntent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_GUOCHENG_LIST_PAGE);//过程服务列表页
            idCardIntent.putExtra("start_service_type", type);//开启服务的编码
            idCardIntent.putExtra("jiandang_type", type);//传给下个页面判断
            startActivityForResult(idCardIntent, REQUEST_CODE_GET_IDCARD);
        } else {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
        }
    }

    /*搜索功能*/
    private void search() {
        // An empty name shows a tip and returns without touching the list. Otherwise paging
        // restarts at 1 and the filtered request runs without a progress indicator.
        searchKey = searchKeyET.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        persons.clear();
        currentPageIndex = 1;
        pages = 1;
        getServicingList(false, searchKey);
    }

    /**
     * 正在进行的服务-开启服务对象列表
     *
     * @param isShowProgress 是否显示进度条
     */
    private void getServicingList(boolean isShowProgress, String visitors) {
        // The list is cleared and the grid notified before the request, so old rows disappear even
        // if the call then fails; on failure the grid stays empty.
        persons.clear();
        mAdapter.notifyDataSetChanged();
        Map<String, String> paramsMap = new HashMap<>();
        // Fixed page size of 10. The page index travels as "pages", the name filter is
        // URL-encoded, and "type" is always SERVICE_TYPE_XSTF while "serviceType" carries the
        // actual serviceTypeId.
        paramsMap.put("pageItemCnt", "10");
        paramsMap.put("pages", currentPageIndex + "");
        paramsMap.put("serviceType", serviceTypeId);
        paramsMap.put("visitor", Tools.urlEncode(visitors, ""));
        paramsMap.put("createTel", ConstantUtil.tel);
        paramsMap.put("type", GlobalData.SERVICE_TYPE_XSTF);

        HttpTools.post(PhoneTanFangServingListActivity.this, HttpUrls.FW_LIST_URL, paramsMap, isShowProgress, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String url, int code) {
                // Bodies that are empty or at most three characters long are ignored, leaving the
                // list as cleared (and already notified) above, so the grid shows no rows.
                if (TextUtils.isEmpty(response) || response.length() <= 3) {
                    return;
                }
                JSONObject jsonObject = JsonUtil.transStringToJsonobject(response);
                // Sets the page upper bound that the scroll listener compares against; when the
                // key is absent, the previous value is kept.
                if (jsonObject.has("isLast"))
                    pages = JsonUtil.getIntFromJson(jsonObject, "isLast");

                if (jsonObject.has("list")) {
                    JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = JsonUtil.getJsonObjFromJsonArray(array, i);
                        PersonInfoBean bean = new PersonInfoBean();
                        // Every row is tagged as a service-process record before its optional
                        // fields are copied in; missing keys leave the bean's defaults in place.
                        bean.setType(PersonInfoBean.TYPE_FWGCJL);
                        if (item.has("startLat")) {
                            bean.setStartLat(JsonUtil.getStringFromJson(item, "startLat"));
                        }
                        if (item.has("startLon")) {
                            bean.setStartLon(JsonUtil.getStringFromJson(item, "startLon"));
                        }
                        if (item.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(item, "id"));
                        }
                        if (item.has("startAddress")) {
                            bean.setStartAddress(JsonUtil.getStringFromJson(item, "startAddress"));
                        }
                        if (item.has("bjtCard")) {
                            bean.setBjtCard(JsonUtil.getStringFromJson(item, "bjtCard"));
                            // bjtCard fills both the bjtCard and tongcard fields, so the row-click
                            // branches see the same value in either.
                            bean.setTongcard(JsonUtil.getStringFromJson(item, "bjtCard"));
                        }
                        if (item.has("visitor")) {
                            // "visitor" goes into name and "visitors" into visitors. The row click
                            // sends name to objectBean and visitors to the question page as the
                            // member name.
                            bean.setName(JsonUtil.getStringFromJson(item, "visitor"));
                        }
                        if (item.has("address")) {
                            bean.setAddress(JsonUtil.getStringFromJson(item, "address"));
                        }
                        if (item.has("sex")) {
                            String sexCode = JsonUtil.getStringFromJson(item, "sex");
                            bean.setSexCode(sexCode);
                            // Only the code "1" maps to SEX_MAN, and any other present value maps
                            // to SEX_WOMAN; the raw code is kept too because the question page
                            // receives it.
                            if ("1".equals(sexCode)) {
                                bean.setSex(PersonInfoBean.SEX_MAN);
                            } else {
                                bean.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        if (item.has("card")) {
                            //身份证号码
                            bean.setCard(JsonUtil.getStringFromJson(item, "card"));
                        }
                        if (item.has("picture")) {
                            // The picture value is treated as a relative path and joined to
                            // IMAGE_PATH_PREFIX_2 to form the image address.
                            bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(item, "picture"));
                        }
                        if (item.has("visitors")) {
                            //老人名字
                            bean.setVisitors(JsonUtil.getStringFromJson(item, "visitors"));
                        }
                        if (item.has("visitorCard")) {
                            //老人身份证号码
                            bean.setVisitorCard(JsonUtil.getStringFromJson(item, "visitorCard"));
                        }
                        if (item.has("startLon")) {
                            bean.setStartLon(JsonUtil.getStringFromJson(item, "startLon"));
                        }
                        if (item.has("startLat")) {
                            bean.setStartLat(JsonUtil.getStringFromJson(item, "startLat"));
                        }
                        if (item.has("serviceTypeId")) {
                            bean.setServiceType(JsonUtil.getStringFromJson(item, "serviceTypeId"));
                        }
                        if (item.has("visitingState")) {
                            //授时记录表状态（区分是否电话探访结束）
                            bean.setVisitingState(JsonUtil.getStringFromJson(item, "visitingState"));
                        }
                        if (item.has("visitingStatus")) {
                            //授时记录表次数
                            bean.setNum(JsonUtil.getStringFromJson(item, "visitingStatus"));
                        }
                        if (item.has("startDate")) {
                            //开启日期
                            bean.setStartTime(JsonUtil.getStringFromJson(item, "startDate"));
                        }
                        if (item.has("cardOrBjt")) {
                            //卡类型，4:NFC
                            bean.setFlashCardType(JsonUtil.getStringFromJson(item, "cardOrBjt"));
                        }
                        if (item.has("trainingElderlyId")) {
                            //服务对象ID(固定类型的服务用)
                            bean.setTrainingElderlyId(JsonUtil.getStringFromJson(item, "trainingElderlyId"));
                        }
                        // Both phone fields default to an empty string when absent, so the row
                        // click always copies a non-null phone into objectBean.
                        if (item.has("visitsPhone")) {
                            //联系电话
                            bean.setVisitsPhone(JsonUtil.getStringFromJson(item, "visitsPhone"));
                        } else {
                            bean.setVisitsPhone("");
                        }
                        if (item.has("visitsLandline")) {
                            //联系电话
                            bean.setVisitsLandline(JsonUtil.getStringFromJson(item, "visitsLandline"));
                        } else {
                            bean.setVisitsLandline("");
                        }
                        // serviceArea defaults to an empty string when missing, and in that case
                        // currentCountyId is left unchanged.
                        if (item.has("serviceArea")) {
                            bean.setServiceArea(JsonUtil.getStringFromJson(item, "serviceArea"));//服务对象区县编码
                            // currentCountyId ends up as the serviceArea of the last item that has
                            // one; the click handler replaces it with the tapped item's value
                            // before the question page receives it as the county code.
                            currentCountyId = JsonUtil.getStringFromJson(item, "serviceArea");//设置成全局变量(区县编码)
                        } else {
                            bean.setServiceArea("");
                        }
                        persons.add(bean);
                    }
                    // The adapter is notified through the handler with what = 1 only when the
                    // response has a "list" key; the clear itself was already notified before the
                    // request.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int retCode, String info) {
                // Both failure paths leave the list empty, since it was cleared before the
                // request; the return code is added to the tip only when
                // GlobalData.isShowHttpResultCode is set.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务对象列表失败," + retCode + "-" + info);
                } else {
                    Tips.instance.tipShort("获取服务对象列表失败," + info);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务对象列表失败,请检查您的网络");
            }
        });
    }

    /*获取可以使用的扫描方式*/
    private void getScanWay() {
        // Sends the provider code from ConstantUtil. A body of three characters or fewer returns
        // without messaging the handler, while any longer body sends what 4 even if serviceMode
        // was missing.
        Map<String, String> params = new HashMap<>();
        params.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String url, int code) {
                if (TextUtils.isEmpty(response) || response.length() <= 3) {
                    return;
                }
                JSONObject jsonObject = JsonUtil.transStringToJsonobject(response);
                if (jsonObject.has("serviceMode")) {
                    scanWay = JsonUtil.getStringFromJson(jsonObject, "serviceMode");
                }
                Message message = Message.obtain();
                message.what = 4;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int retCode, String info) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + retCode + "-" + info);
                    // A failed or unreachable scan-way request closes the whole screen, not just
                    // the scan area, on every failure path.
                    finish();
                } else {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + info);
                    finish();
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取显示的扫描方式失败,请检查您的网络");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return at once; super.onActivityResult is reached only for
        // RESULT_OK.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Pass-card results take three paths: a non-empty TONGCARD_RESULT opens the service-object
        // detail page for record creation, the SNJSPX type opens the training start page, and
        // every other type opens the generic start page with the launch countyId as the area.
        if (REQUEST_CODE_GET_TONGCARD == requestCode) {
            String bankCardNo = data.getStringExtra("tong_card_no");
            String qrCard = "";
            if (data.hasExtra(GlobalData.TONGCARD_RESULT)) {
                qrCard = data.getStringExtra(GlobalData.TONGCARD_RESULT);
            }
            if (!TextUtils.isEmpty(qrCard)) {/*弹框时*/
                String tongCardNo = data.getStringExtra("tong_card_no");
                String jiandangType = data.getStringExtra("jiandang_type");
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, FuwuduixiangDetailActivity.class);
                intent.putExtra("jiandang_type", jiandangType);//创建档案
                intent.putExtra("tong_card_no", tongCardNo);
                startActivity(intent);
            } else if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceTypeId)) {
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, StartShinengPeixunActivity.class);
                intent.putExtra("tong_card_no", bankCardNo);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                startActivityForResult(intent, JIANDANG_RESULT);
            } else {
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, StartServiceActivity.class);
                intent.putExtra("tong_card_no", bankCardNo);
                // When the returned card number equals this fixed value, the bank_card_no extra
                // from the scan page is forwarded as well.
                if (bankCardNo.equals("999999999999")) {
                    String chengShiJuZhuID = data.getStringExtra("bank_card_no");
                    intent.putExtra("bank_card_no", chengShiJuZhuID);
                }
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                intent.putExtra(GlobalData.AREA_ID, countyId);
                startActivityForResult(intent, JIANDANG_RESULT);
            }
        } else if (REQUEST_CODE_GET_IDCARD == requestCode) {
            // All identity extras are read up front, because the record-creation path without a
            // pass card forwards each of them to the ID-card detail page.
            String idCardNo = data.getStringExtra("id_card_no");
            String tongCardNo = data.getStringExtra("tong_card_no");
            String idCardName = data.getStringExtra("name");
            String idCardSex = data.getStringExtra("sex");
            String sexCode = data.getStringExtra("sex_code");
            String idCardAge = data.getStringExtra("age");
            String idCardNation = data.getStringExtra("nation");
            String idCardAddress = data.getStringExtra("address");
            String jiandangType = data.getStringExtra("jiandang_type");

            String qrCard = "";
            if (data.hasExtra(GlobalData.IDCARD_RESULT)) {
                qrCard = data.getStringExtra(GlobalData.IDCARD_RESULT);
            }
            if (!TextUtils.isEmpty(qrCard)) {/*弹框时*/
                // With a non-empty IDCARD_RESULT, a missing pass card sends the scanned identity
                // to the ID-card detail page for a result, while a present pass card uses the
                // pass-card detail page instead.
                if (TextUtils.isEmpty(tongCardNo)) {//无同行证，扫描身份证页跳转
                    Intent intent = new Intent(PhoneTanFangServingListActivity.this, FuwuDuixiangIdcardDetailActivity.class);
                    intent.putExtra("id_card_no", idCardNo);
                    intent.putExtra("name", idCardName);
                    intent.putExtra("sex", idCardSex);
                    intent.putExtra("sex_code", sexCode);
                    intent.putExtra("age", idCardAge);
                    intent.putExtra("nation", idCardNation);
                    intent.putExtra("address", idCardAddress);
                    intent.putExtra("jiandang_type", jiandangType);
                    startActivityForResult(intent, JIANDANG_RESULT);
                } else {//有同行证，拿同行证信息查询后页面跳转
                    Intent intent = new Intent(PhoneTanFangServingListActivity.this, FuwuduixiangDetailActivity.class);
                    intent.putExtra("tong_card_no", tongCardNo);
                    intent.putExtra("jiandang_type", jiandangType);
                    startActivity(intent);
                }

            } else if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceTypeId)) {
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, StartShinengPeixunActivity.class);
                intent.putExtra("id_card_no", idCardNo);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                startActivityForResult(intent, JIANDANG_RESULT);
            } else {
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, StartServiceActivity.class);
                intent.putExtra("id_card_no", idCardNo);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                intent.putExtra(GlobalData.AREA_ID, countyId);
                startActivityForResult(intent, JIANDANG_RESULT);
            }
        } else if (REQUEST_CODE_GET_NFC == requestCode) {
            // NFC results follow the same pattern, except that the flag returned as isStartService
            // chooses record creation when false, and the generic start page receives
            // start_service_type "4".
            String tongCardNo = data.getStringExtra("tong_card_no");
            String jiandangType = data.getStringExtra("jiandang_type");
            boolean isKaiqi = data.getBooleanExtra("isStartService", false);
            // Logs the scanned card and record type under the "monster" tag at error level.
            Log.e("monster", "nfc扫描--->开启服务：" + tongCardNo + "***" + jiandangType);
            if (!isKaiqi) {
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, FuwuduixiangDetailActivity.class);
                intent.putExtra("jiandang_type", jiandangType);//创建档案
                intent.putExtra("tong_card_no", tongCardNo);
                startActivity(intent);
            } else if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceTypeId)) {
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, StartShinengPeixunActivity.class);
                intent.putExtra("tong_card_no", tongCardNo);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                startActivityForResult(intent, JIANDANG_RESULT);
            } else {
                Intent intent = new Intent(PhoneTanFangServingListActivity.this, StartServiceActivity.class);
                if (tongCardNo.equals("999999999999")) {
                    String chengShiJuZhuID = data.getStringExtra("bank_card_no");
                    intent.putExtra("bank_card_no", chengShiJuZhuID);
                }
                intent.putExtra("tong_card_no", tongCardNo);
                intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                intent.putExtra(GlobalData.AREA_ID, countyId);
                intent.putExtra("start_service_type", "4");
                startActivityForResult(intent, JIANDANG_RESULT);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when every listed permission is granted; with no arguments, the loop does
     * nothing and it returns true.
     */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result comes back through onRequestPermissionsResult with the same request code.
     */
    public void requestPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Only the first grant result is inspected. A denial shows the matching tip and a grant does
     * nothing further, so the action that needed the permission must be started again.
     */
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1://相机权限
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
                }
                break;
            case 2://定位权限
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showShortToast(getResources().getString(R.string.location_permission_request_failed_tip));
                }
                break;
            default:
        }
    }

    /**
     * Wraps the shared Tips instance so the permission handlers can show a short message.
     */
    protected void showShortToast(String msg) {
        Tips.instance.tipShort(msg);
    }
}
