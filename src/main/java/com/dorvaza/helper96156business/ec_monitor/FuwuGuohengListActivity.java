/*
 * Lists the people currently under service for one service type in a paged grid, and starts new
 * services from an ID card scan, a card scan or NFC. getData maps the incoming service type to a
 * type code, initView binds the shared persons list to the adapter, and onResume clears that list
 * and loads page 1 from one of two list endpoints. Network callbacks fill persons, questionList or
 * countries and then post a numbered message to handler, which refreshes the grid, opens the next
 * screen or shows the county dialog. Taps and scans launch child activities. onActivityResult
 * sends their results to detail, start-service or training screens using the shared serviceType,
 * type and countyId fields.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.DangAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangMemberSelectActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.TanFangQuestionCommitActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.XunFangServiceOneActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuwuGuohengListActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = FuwuGuohengListActivity.class.getSimpleName();
    /**
     * Type code derived from serviceType in getData. It is sent as the type parameter of the
     * general list request and passed to the ID card and NFC scans. It stays null when no
     * SERVICE_TYPE extra was given.
     */
    private String type;
    private LinearLayout searchLL;
    private EditText searchKeyET;
    private RelativeLayout tongCardRl, idCardRl, nfcRl;
    private FrameLayout startFl;
    private ImageView tongCardIV, idCardIV, nfcIV;
    private GridView dangsGV;
    private DangAdapter adapter;
    /**
     * Id of the record last tapped. The item click handler sets it before getUnSolveProblem runs,
     * so that handler messages 2 and 3 can pass it on.
     */
    private String serviceId;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on these values, so each
     * must stay distinct.
     */
    private final int PHOTO_ADD_TAKE_PIC = 2;
    public static final int PHOTO_RESULT = 3;
    public static final int REQUEST_CODE_END = 4;
    public static final int JIANDANG_RESULT = 5;
    public static final int REQUEST_CODE_GET_TONGCARD = 6;
    public static final int REQUEST_CODE_GET_IDCARD = 7;
    public static final int REQUEST_CODE_GET_NFC = 8;
    /**
     * Backing list shared with DangAdapter. List requests only append to it, so every reset path
     * (onResume, search, emptying the search box) clears it before reloading page 1.
     */
    private ArrayList<PersonInfoBean> persons = new ArrayList<>();
    /**
     * 1-based page number sent as the pages parameter. The scroll listener raises it, and every
     * reload resets it to 1.
     */
    private int currentPageIndex = 1;
    /**
     * Page count, taken from the isLast field of the last list response. The scroll listener never
     * requests a page beyond it.
     */
    private int pages = 1;
    /**
     * File name under the external storage root where selectSystemTakePic asks the camera to
     * write. onActivityResult reads it back to find the photo for cropping.
     */
    private String imageDir;
    private String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Text last recorded by the search box watcher. The scroll listener reuses it, so later pages
     * keep the same name filter.
     */
    private String searchKey;
    private String pageTitle;
    /**
     * Selected area id. It comes from the COUNTYID or AREA_ID extra or from the county dialog, and
     * is forwarded to the start-service and phone-visit screens.
     */
    private String countyId;
    /**
     * When true, the ID card and card scans refuse to start until countyId is set, and setValue
     * offers the county dialog.
     */
    private boolean isShowAreaDialog = false;
    /**
     * Replaced as a whole by each successful getCounties reply, then shown by handler case 5.
     */
    private ArrayList<CountryBean> countries = new ArrayList<>();
    private String serviceType, serviceTypeName;
    /**
     * Unresolved questions for the person last tapped in the SMTF flow. Handler case 2 hands them
     * to the question screen.
     */
    private ArrayList<VisitUnSolveBean> questionList = new ArrayList<>();
    /**
     * Visitor card of the person last tapped in the SMTF flow. It is read by handler cases 2 and 3
     * after the asynchronous lookup.
     */
    private String currentIdCard = "";
    //处理网络请求后的界面刷新与跳转
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                // questionList was filled by getUnSolveProblem just before this message.
                // currentIdCard and serviceId were set by the item click.
                case 2:
                    //跳转至提问
                    TanFangQuestionCommitActivity.startActivity(FuwuGuohengListActivity.this, questionList, currentIdCard, serviceId,
                            "", "1");
                    break;

                case 3:
                    //跳至上门服务
                    XunFangServiceOneActivity.startActivity(FuwuGuohengListActivity.this, currentIdCard, serviceId);
                    break;
                // scanWay is checked by substring, so one value can enable several buttons. For
                // example "1,3" shows the ID card and NFC options and leaves the card option as
                // the layout set it. This case only ever makes options visible and never hides
                // them.
                case 4:
                    //动态设置扫描方式
                    if (scanWay == null) {
                        break;
                    }
                    if (scanWay.contains("1")) {
                        idCardRl.setVisibility(View.VISIBLE);
                    }
                    if (scanWay.contains("2")) {
                        tongCardRl.setVisibility(View.VISIBLE);
                    }
                    if (scanWay.contains("3")) {
                        nfcRl.setVisibility(View.VISIBLE);
                    }
                    break;
                // The chosen county id is kept in countyId for later scans and also saved under
                // the shinengid preference. The county name becomes the right-hand title.
                case 5:
                    DialogUtil.showSelectCountryDialog(FuwuGuohengListActivity.this, "请正确选择项目申报区", countries,
                            (name, id) -> {
                                countyId = id;
                                setRightTitle(name);
                                PreferenceHelper.putString("shinengid", countyId);
                                DialogUtil.dismissDialog();
                            });
                    break;
            }
        }
    };
    /**
     * Set from the serviceMode field by getScanWay and read only by handler case 4.
     */
    private String scanWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested on every creation. If this request fails, the activity finishes, so the list
        // cannot stay open without the scan-option reply.
        getScanWay();
    }

    @Override
    protected int getContentView() {
        return R.layout.na_fwgc_list_act;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list always restarts from an empty state on resume, so records changed on a page
        // opened from here show fresh data. currentPageIndex is reset here too, so the list is
        // reloaded from page 1.
        persons.clear();
        currentPageIndex = 1;
        // Training lists (SNJSPX) come from a separate endpoint, and every other service type uses
        // getPersons. true is passed for isShowDia only on this resume load; paging and search
        // reloads pass false.
        if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
            getPeiXunPersons(true, "");
        } else {
            getPersons(true, "");
        }
    }

    @Override
    protected void getData() {
        // Type codes are tested in order. The two exact matches come first, then the substring
        // matches, BED before SN, so a service type containing both constants maps to "04".
        // Example: SLHGZ maps to "01", and an unmatched type maps to "1".
        Intent it = getIntent();
        // Without this extra, serviceType and type both stay null.
        if (it.hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = it.getStringExtra(GlobalData.SERVICE_TYPE);
            if (GlobalData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)) {
                type = "3";
            } else if (GlobalData.SERVICE_TYPE_SLHGZ.equals(serviceType)) {
                type = "01";
            } else if (serviceType.contains(GlobalData.SERVICE_TYPE_BED)) {
                type = "04";
            } else if (serviceType.contains(GlobalData.SERVICE_TYPE_SN)) {
                type = "05";
            } else {
                type = "1";
            }
        }
        if (it.hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = it.getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (it.hasExtra(GlobalData.PAGE_TITLE)) {
            pageTitle = it.getStringExtra(GlobalData.PAGE_TITLE);
        }
        if (it.hasExtra(GlobalData.COUNTYID)) {
            countyId = it.getStringExtra(GlobalData.COUNTYID);
        }
        // AREA_ID is read after COUNTYID, so it wins when both are present. It is also stored
        // under the countryId preference, which onDestroy removes.
        if (it.hasExtra(GlobalData.AREA_ID)) {
            countyId = it.getStringExtra(GlobalData.AREA_ID);
            PreferenceHelper.putString("countryId", countyId);
        }

        // Only a true extra turns the area requirement on; otherwise the field keeps false.
        if (it.getBooleanExtra("isShowAreaDialog", false)) {
            isShowAreaDialog = it.getBooleanExtra("isShowAreaDialog", false);
        }
    }

    @Override
    protected void initView() {
        searchKeyET = findViewById(R.id.et_search_key);
        searchLL = findViewById(R.id.ll_search);

        tongCardRl = findViewById(R.id.rl_tongCard);
        idCardRl = findViewById(R.id.rl_idCard);
        nfcRl = findViewById(R.id.rl_nfc);

        startFl = findViewById(R.id.fl_start);

        tongCardIV = findViewById(R.id.iv_tongCard);
        idCardIV = findViewById(R.id.iv_idCard);
        nfcIV = findViewById(R.id.iv_nfc);

        dangsGV = findViewById(R.id.gv_dangs);
        // The adapter holds the same persons list object, so later appends show up after
        // notifyDataSetChanged without handing the adapter a new list.
        adapter = new DangAdapter(this, persons);
        dangsGV.setAdapter(adapter);

        // The phone-visit button appears only for SMTF or for service types starting with YZ_MAIN.
        // The null check protects startsWith when no service type was passed.
        if (serviceType != null && (GlobalData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)
                || serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN))) {
            startFl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        searchLL.setOnClickListener(this);
        tongCardIV.setOnClickListener(this);
        idCardIV.setOnClickListener(this);
        nfcIV.setOnClickListener(this);
        startFl.setOnClickListener(this);

        // Routes a tapped person by serviceType. SNJSPX goes to EndPeixunActivity, SMTF to an
        // unresolved-question lookup, SN or SNHL_MAIN to AbilityLoseUpActivity, and every other
        // type to EndServiceActivity. position indexes persons directly, which matches the grid
        // because the adapter shares the list.
        dangsGV.setOnItemClickListener((parent, view, position, id) -> {
            if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
                PersonInfoBean pib = persons.get(position);
                Intent it = new Intent(this, EndPeixunActivity.class);
                it.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                it.putExtra(GlobalData.PERSON_OBJ, pib);
                // getFlashCardType() returns null when the server omitted "cardOrBjt", so the
                // comparison is made on the constant.
                if ("4".equals(pib.getFlashCardType())) {
                    it.putExtra("start_service_type", "4");
                }
                // onActivityResult has no branch for REQUEST_CODE_END. The fresh list comes from
                // onResume when this screen shows again.
                startActivityForResult(it, REQUEST_CODE_END);
            } else if (GlobalData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)) {
                //进行巡户访问
                PersonInfoBean pib = persons.get(position);
                // Handler cases 2 and 3 read these two fields after the asynchronous lookup
                // returns, so they must be set before getUnSolveProblem is called.
                currentIdCard = pib.getVisitorCard();
                serviceId = pib.getId();
                //先查询未结案的内容
                getUnSolveProblem(position);
            } else if ((GlobalData.SERVICE_TYPE_SN.equals(serviceType) || serviceType.equals(GlobalData.SERVICE_TYPE_SNHL_MAIN))) {
                PersonInfoBean pib = persons.get(position);
                serviceId = pib.getId();

                // The bean is changed in place before it is sent, so the entry in persons also
                // keeps the service type name and holds bjtCard as its tongcard.
                pib.setServiceTypeName(serviceTypeName);
                pib.setTongcard(pib.getBjtCard());

                Intent it = new Intent(this, AbilityLoseUpActivity.class);
                it.putExtra(GlobalData.SERVICE_ID, serviceId);
                it.putExtra(GlobalData.PERSON_OBJ, pib);
                startActivity(it);
            } else {
                PersonInfoBean pib = persons.get(position);
                Intent it = new Intent(this, EndServiceActivity.class);
                it.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                it.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                it.putExtra(GlobalData.PERSON_OBJ, pib);
                if ("4".equals(pib.getFlashCardType())) {
                    it.putExtra("start_service_type", "4");
                }
                startActivityForResult(it, REQUEST_CODE_END);
            }
        });

        dangsGV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last item on screen.
                // Example: with pages 3 and currentPageIndex 3, the index becomes 4, exceeds
                // pages, is set back to 3, and no request is sent.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        currentPageIndex++;
                        if (currentPageIndex > pages) {
                            currentPageIndex--;
                            return;
                        }
                        // searchKey is the box text as last recorded by the watcher. Later pages
                        // are therefore fetched with the same filter as the visible results.
                        if (TextUtils.isEmpty(searchKey)) {
                            if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
                                getPeiXunPersons(false, "");
                            } else {
                                getPersons(false, "");
                            }
                        } else {
                            if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
                                getPeiXunPersons(false, searchKey);
                            } else {
                                getPersons(false, searchKey);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        //搜索框监听
        searchKeyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied search box triggers a reload here. Typed text is just stored,
                // and a filtered search runs when the search bar is clicked. Emptying the box
                // resets both paging counters and reloads the unfiltered page 1 with isShowDia
                // false.
                searchKey = searchKeyET.getText().toString();
                if (TextUtils.isEmpty(searchKey)) {
                    currentPageIndex = 1;
                    pages = 1;
                    persons.clear();
                    if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
                        getPeiXunPersons(false, "");
                    } else {
                        getPersons(false, "");
                    }
                }
            }
        });
    }

    @Override
    protected void setValue() {
        // When an area must be chosen, the county list is fetched at once, and a successful reply
        // opens the selection dialog. The right title lets the user fetch it again.
        setTiTle(pageTitle);
        if (isShowAreaDialog) {
            getCounties("");
            setRightTitle("项目申报区", v -> getCounties(""));
        }
    }

    /**
     * Clears the list and paging before a filtered load, so results start at page 1 and are not
     * appended to the old list. pages is held at 1 until the reply supplies the real count.
     */
    private void search(String searchKey) {
        persons.clear();
        currentPageIndex = 1;
        pages = 1;
        if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
            getPeiXunPersons(false, searchKey);
        } else {
            getPersons(false, searchKey);
        }
    }

    /**
     * Posts the provider code. From the reply it keeps serviceMode for the scan buttons and stores
     * agingpronePictureNumber under SP_AGINGRONE_PICTURE_NUMBER.
     */
    private void getScanWay() {
        HashMap<String, String> params =new HashMap<>();
        params.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String tip, int code) {
                // A body of three characters or fewer is ignored. No message 4 is sent, and the
                // scan options stay as laid out.
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if (jsonObject.has("serviceMode")) {
                        scanWay = JsonUtil.getStringFromJson(jsonObject, "serviceMode");
                    }
                    if (jsonObject.has("agingpronePictureNumber")) {
                        PreferenceHelper.putString(GlobalData.SP_AGINGRONE_PICTURE_NUMBER, JsonUtil.getStringFromJson(jsonObject, "agingpronePictureNumber"));
                    }
                    Message msg = Message.obtain();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                // Both failure paths, like a connection failure, close this page after the tip.
                // The only difference is that the code is added to the text when
                // isShowHttpResultCode is set.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + code + "-" + errorMessage);
                    finish();
                } else {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + errorMessage);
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

    /**
     * Fetches one page of ten training records for serviceType, filtered by visitor name after
     * Tools.urlEncode, and appends them to persons. Callers clear persons first when they start
     * over.
     */
    private void getPeiXunPersons(boolean isShowDia, String visitor) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageItemCnt", "10");
        params.put("pages", currentPageIndex + "");
        params.put("serviceType", serviceType);
        params.put("visitor", Tools.urlEncode(visitor, ""));
        params.put("createTel", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.SHINENG_PEIXUN_LIST_URL, params, isShowDia, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String tip, int code) {
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if (jsonObject.has("isLast")) {
                        // The isLast value is used as the total page count that limits the scroll
                        // listener.
                        pages = JsonUtil.getIntFromJson(jsonObject, "isLast");
                    }
                    // A reply without a list field adds nothing and skips the grid refresh, though
                    // pages may already have changed.
                    if (jsonObject.has("list")) {
                        JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                            PersonInfoBean pib = new PersonInfoBean();
                            pib.setType(PersonInfoBean.TYPE_SNPX);
                            if (obj.has("id")) {
                                pib.setId(JsonUtil.getStringFromJson(obj, "id"));
                            }
                            if (obj.has("visitor")) {
                                pib.setName(JsonUtil.getStringFromJson(obj, "visitor"));
                            }
                            if (obj.has("address")) {
                                pib.setAddress(JsonUtil.getStringFromJson(obj, "address"));
                            }
                            if (obj.has("sex")) {
                                String sex = JsonUtil.getStringFromJson(obj, "sex");
                                pib.setSexCode(sex);
                                // Only "1" maps to male. Any other sex value, including an empty
                                // one, maps to female, and the raw code is kept in sexCode.
                                if ("1".equals(sex)) {
                                    pib.setSex(PersonInfoBean.SEX_MAN);
                                } else {
                                    pib.setSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            if (obj.has("card")) {
                                pib.setVisitorCard(JsonUtil.getStringFromJson(obj, "card"));
                            }
                            if (obj.has("picture")) {
                                pib.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "picture"));
                            }
                            if (obj.has("visitors")) {
                                pib.setVisitors(JsonUtil.getStringFromJson(obj, "visitors"));
                            }
                            if (obj.has("startLon")) {
                                pib.setStartLon(JsonUtil.getStringFromJson(obj, "startLon"));
                            }
                            if (obj.has("startLat")) {
                                pib.setStartLat(JsonUtil.getStringFromJson(obj, "startLat"));
                            }
                            if (obj.has("serviceType")) {
                                pib.setServiceType(JsonUtil.getStringFromJson(obj, "serviceType"));
                            }

                            if (obj.has("visitor1Card")) {
                                pib.setJsIdcard(JsonUtil.getStringFromJson(obj, "visitor1Card"));
                            }
                            if (obj.has("trainingFamilyName")) {
                                pib.setJsName(JsonUtil.getStringFromJson(obj, "trainingFamilyName"));
                            }
                            if (obj.has("trainingCard")) {
                                pib.setIdcard(JsonUtil.getStringFromJson(obj, "trainingCard"));
                            }
                            if (obj.has("trainingBjtcard")) {
                                pib.setTongcard(JsonUtil.getStringFromJson(obj, "trainingBjtcard"));
                            }

                            if (obj.has("startDate")) {
                                pib.setStartTime(JsonUtil.getStringFromJson(obj, "startDate"));
                            }

                            if (obj.has("cardOrBjt")) {
                                pib.setFlashCardType(JsonUtil.getStringFromJson(obj, "cardOrBjt"));
                            }

                            // bjtCard is read after trainingBjtcard, so when both are present
                            // tongcard ends up holding bjtCard.
                            if (obj.has("bjtCard")) {
                                pib.setBjtCard(JsonUtil.getStringFromJson(obj, "bjtCard"));
                                pib.setTongcard(JsonUtil.getStringFromJson(obj, "bjtCard"));
                            }
                            persons.add(pib);

                        }

                        // Unlike getPersons, this refresh is posted with runOnUiThread rather than
                        // through handler message 1.
                        FuwuGuohengListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务对象失败," + code + "-" + errorMessage);
                } else {
                    Tips.instance.tipShort("获取服务对象失败," + errorMessage);
                }
            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    /**
     * 根据身份证获取未结案的问题
     *
     * @param position
     */
    private void getUnSolveProblem(int position) {
        // Cleared first so that questions from a person tapped earlier are not passed on with the
        // next one.
        questionList.clear();
        HashMap<String, String> params = new HashMap<String, String>();
        // This is the same visitor card the click handler stored in currentIdCard.
        String idCard = persons.get(position).getVisitorCard();
        params.put("visitrecordCard", idCard);
        HttpTools.post(this, HttpUrls.XUNSHI_UNSOLVE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String tip, int code) {
                // The reply is a JSON array, and a length above 2 is taken to mean it has entries.
                // Example: "[]" has length 2, so message 3 opens the home-service screen directly.
                // A non-empty array fills questionList and sends message 2.
                if (!TextUtils.isEmpty(result) && result.length() > 2) {
                    JSONArray jsonArray = JsonUtil.transStringToJsonArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                        VisitUnSolveBean bean = new VisitUnSolveBean();
                        if (jsonObject.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(jsonObject, "id"));
                        }
                        if (jsonObject.has("createDate")) {
                            bean.setCreateDate(JsonUtil.getStringFromJson(jsonObject, "createDate"));
                        }
                        if (jsonObject.has("updateDate")) {
                            bean.setUpdateDate(JsonUtil.getStringFromJson(jsonObject, "updateDate"));
                        }
                        if (jsonObject.has("visitrecordId")) {
                            bean.setVisitrecordId(JsonUtil.getStringFromJson(jsonObject, "visitrecordId"));
                        }
                        if (jsonObject.has("questionContent")) {
                            bean.setQuestionContent(JsonUtil.getStringFromJson(jsonObject, "questionContent"));
                        }
                        if (jsonObject.has("isSolve")) {
                            bean.setIsSolve(JsonUtil.getStringFromJson(jsonObject, "isSolve"));
                        }
                        questionList.add(bean);
                    }
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    //没有未结案的问题
                    Message msg = Message.obtain();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                // On failure neither message is sent, so the user stays on the list.
                Tips.instance.tipShort("获取巡视探访未解决问题失败," + errorMessage);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取巡视探访未解决问题失败," + "请检查您的网络");
            }
        });
    }

    /**
     * Uses the same paging and filter parameters as getPeiXunPersons plus the type code from
     * getData, sent to the general service list endpoint. Records are appended to persons, and
     * handler message 1 refreshes the grid. A reply without a list field leaves the grid as it
     * was.
     */
    private void getPersons(boolean isShowDia, String visitor) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageItemCnt", "10");
        params.put("pages", currentPageIndex + "");
        params.put("serviceType", serviceType);
        params.put("visitor", Tools.urlEncode(visitor, ""));
        params.put("createTel", ConstantUtil.tel);
        params.put("type", type);
        HttpTools.post(this, HttpUrls.FW_LIST_URL, params, isShowDia, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String tip, int code) {
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if (jsonObject.has("isLast")) {
                        pages = JsonUtil.getIntFromJson(jsonObject, "isLast");
                    }
                    if (jsonObject.has("list")) {
                        JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                            PersonInfoBean dbi = new PersonInfoBean();
                            dbi.setType(PersonInfoBean.TYPE_FWGCJL);
                            if (obj.has("id")) {
                                dbi.setId(JsonUtil.getStringFromJson(obj, "id"));
                            }
                            if (obj.has("visitor")) {
                                dbi.setName(JsonUtil.getStringFromJson(obj, "visitor"));
                            }
                            if (obj.has("address")) {
                                dbi.setAddress(JsonUtil.getStringFromJson(obj, "address"));
                            }
                            if (obj.has("sex")) {
                                String sex = JsonUtil.getStringFromJson(obj, "sex");
                                dbi.setSexCode(sex);
                                if ("1".equals(sex)) {
                                    dbi.setSex(PersonInfoBean.SEX_MAN);
                                } else {
                                    dbi.setSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            if (obj.has("card")) {
                                // "card" fills both card and idcard.
                                dbi.setCard(JsonUtil.getStringFromJson(obj, "card"));
                                dbi.setIdcard(JsonUtil.getStringFromJson(obj, "card"));
                            }
                            if (obj.has("picture")) {
                                dbi.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "picture"));
                            }
                            if (obj.has("visitors")) {
                                dbi.setVisitors(JsonUtil.getStringFromJson(obj, "visitors"));
                            }
                             if (obj.has("visitorCard")) {
                                dbi.setVisitorCard(JsonUtil.getStringFromJson(obj, "visitorCard"));
                            }
                            if (obj.has("startLon")) {
                                dbi.setStartLon(JsonUtil.getStringFromJson(obj, "startLon"));
                            }
                            if (obj.has("startLat")) {
                                dbi.setStartLat(JsonUtil.getStringFromJson(obj, "startLat"));
                            }
                            if (obj.has("serviceType")) {
                                dbi.setServiceType(JsonUtil.getStringFromJson(obj, "serviceType"));
                            }
                            if (obj.has("visitingState")) {
                                dbi.setVisitingState(JsonUtil.getStringFromJson(obj, "visitingState"));
                            }
                            // visitingStatus is stored in the num property, while visitingState
                            // keeps its own property.
                            if (obj.has("visitingStatus")) {
                                dbi.setNum(JsonUtil.getStringFromJson(obj, "visitingStatus"));
                            }

                            if (obj.has("startDate")) {
                                dbi.setStartTime(JsonUtil.getStringFromJson(obj, "startDate"));
                            }

                            if (obj.has("cardOrBjt")) {
                                dbi.setFlashCardType(JsonUtil.getStringFromJson(obj, "cardOrBjt"));
                            }

                            // bjtCard fills both bjtCard and tongcard, so the tongcard the end
                            // screens receive comes from this field.
                            if (obj.has("bjtCard")) {
                                dbi.setBjtCard(JsonUtil.getStringFromJson(obj, "bjtCard"));
                                dbi.setTongcard(JsonUtil.getStringFromJson(obj, "bjtCard"));
                            }

                            persons.add(dbi);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务人员失败," + code + "-" + errorMessage);
                } else {
                    Tips.instance.tipShort("获取服务人员失败," + errorMessage);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员失败," + "请检查您的网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child result is dropped before any branch reads data. Every
        // branch below assumes data is not null.
        if (RESULT_OK != resultCode) {
            return;
        } else {
            // A camera capture returns no image data here. The photo is found again through
            // imageDir and sent to the crop screen, whose result comes back under PHOTO_RESULT.
            if (PHOTO_ADD_TAKE_PIC == requestCode) {
                Uri uri = Uri
                        .fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir));
                photoZoom(uri);
            } else if (PHOTO_RESULT == requestCode) {
                // photoZoom asks for return-data, so the cropped bitmap arrives in the "data"
                // extra. Without extras, no screen is started.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bt = extras.getParcelable("data");// 返回的Bitmap类型图片
                    Bitmap newBitmap = bt;
                    BitmapUtil.getBitmapStrBase64(newBitmap);
                    Intent it = new Intent(this, TongCardResultActivity.class);
                    it.putExtra(GlobalData.IS_TO_START, true);
                    it.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                    startActivityForResult(it, JIANDANG_RESULT);
                }
            } else if (REQUEST_CODE_GET_TONGCARD == requestCode) {
                // A non-empty TONGCARD_RESULT opens the detail page without waiting for a result.
                // An absent or empty one starts training (SNJSPX) or a service, and both are
                // awaited under JIANDANG_RESULT.
                String tong_card_no = data.getStringExtra("tong_card_no");
                String errInfo = "";
                if (data.hasExtra(GlobalData.TONGCARD_RESULT)) {
                    errInfo = data.getStringExtra(GlobalData.TONGCARD_RESULT);
                }
                if (!TextUtils.isEmpty(errInfo)) {
                    //台账既建档又有服务
                    String dtc = data
                            .getStringExtra("tong_card_no");
                    String jiandang_type = data.getStringExtra("jiandang_type");
                    Intent it = new Intent(this, FuwuduixiangDetailActivity.class);
                    it.putExtra("jiandang_type", jiandang_type);
                    it.putExtra("tong_card_no", dtc);
                    this.startActivity(it);
                } else {
                    if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
                        Intent shinengIT = new Intent(this, StartShinengPeixunActivity.class);
                        shinengIT.putExtra("tong_card_no", tong_card_no);
                        shinengIT.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                        shinengIT.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                        startActivityForResult(shinengIT, JIANDANG_RESULT);
                    } else {
                        Intent itStart = new Intent(this, StartServiceActivity.class);
                        itStart.putExtra("tong_card_no", tong_card_no);
                        // For this fixed card number, the bank card number from the scan result is
                        // forwarded as well.
                        if (tong_card_no.equals("999999999999")) {
                            String bank = data.getStringExtra("bank_card_no");
                            itStart.putExtra("bank_card_no", bank);
                        }
                        itStart.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                        itStart.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                        itStart.putExtra(GlobalData.AREA_ID, countyId);
                        startActivityForResult(itStart, JIANDANG_RESULT);
                    }
                }
            } else if (REQUEST_CODE_GET_IDCARD == requestCode) {
                // The personal fields read from the ID card are forwarded only when the ID card
                // detail page opens. The start screens receive only the ID number.
                String id_card_no = data.getStringExtra("id_card_no");
                String tong_card_no = data.getStringExtra("tong_card_no");
                String name = data.getStringExtra("name");
                String sex = data.getStringExtra("sex");
                String sex_code = data.getStringExtra("sex_code");
                String age = data.getStringExtra("age");
                String nation = data.getStringExtra("nation");
                String address = data.getStringExtra("address");
                String jiandang_type = data.getStringExtra("jiandang_type");
                String errInfo = "";
                if (data.hasExtra(GlobalData.IDCARD_RESULT)) {
                    errInfo = data.getStringExtra(GlobalData.IDCARD_RESULT);
                }
                if (!TextUtils.isEmpty(errInfo)) {
                    //台账既建档又有服务
                    if (TextUtils.isEmpty(tong_card_no)) {
                        Intent it = new Intent(this,
                                FuwuDuixiangIdcardDetailActivity.class);
                        it.putExtra("id_card_no", id_card_no);
                        it.putExtra("name", name);
                        it.putExtra("sex", sex);
                        it.putExtra("sex_code", sex_code);
                        it.putExtra("age", age);
                        it.putExtra("nation", nation);
                        it.putExtra("address", address);
                        it.putExtra("jiandang_type", jiandang_type);
                        startActivityForResult(it, JIANDANG_RESULT);
                    } else {
                        Intent it = new Intent(this, FuwuduixiangDetailActivity.class);
                        it.putExtra("tong_card_no", tong_card_no);
                        it.putExtra("jiandang_type", jiandang_type);
                        startActivity(it);
                    }
                } else {
                    if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
                        Intent shinengIT = new Intent(this, StartShinengPeixunActivity.class);
                        shinengIT.putExtra("id_card_no", id_card_no);
                        shinengIT.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                        shinengIT.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                        startActivityForResult(shinengIT, JIANDANG_RESULT);
                    } else {
                        Intent itStart = new Intent(this, StartServiceActivity.class);
                        itStart.putExtra("id_card_no", id_card_no);

                        itStart.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                        itStart.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                        itStart.putExtra(GlobalData.AREA_ID, countyId);

                        startActivityForResult(itStart, JIANDANG_RESULT);
                    }
                }
            } else if (REQUEST_CODE_GET_NFC == requestCode) {
                String tong_card_no = data.getStringExtra("tong_card_no");
                String jiandang_type = data.getStringExtra("jiandang_type");
                boolean isStartService = data.getBooleanExtra("isStartService",
                        false);
                Log.e("monster", "nfc扫描--->开启服务：" + tong_card_no + "***" + jiandang_type);
                // The NFC screen reports through isStartService whether to start a service. false,
                // which is also the default when the extra is absent, opens the card detail page.
                if (!isStartService) {
                    Intent it = new Intent(this, FuwuduixiangDetailActivity.class);
                    it.putExtra("jiandang_type", jiandang_type);
                    it.putExtra("tong_card_no", tong_card_no);
                    startActivity(it);
                } else {
                    if (GlobalData.SERVICE_TYPE_SNJSPX.equals(serviceType)) {
                        Intent shinengIT = new Intent(this, StartShinengPeixunActivity.class);
                        shinengIT.putExtra("tong_card_no", tong_card_no);
                        shinengIT.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                        shinengIT.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                        startActivityForResult(shinengIT, JIANDANG_RESULT);
                    } else {
                        Intent itStart = new Intent(this, StartServiceActivity.class);
                        if (tong_card_no.equals("999999999999")) {
                            String bank = data.getStringExtra("bank_card_no");
                            itStart.putExtra("bank_card_no", bank);
                        }
                        itStart.putExtra("tong_card_no", tong_card_no);
                        itStart.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                        itStart.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                        itStart.putExtra(GlobalData.AREA_ID, countyId);
                        // NFC starts are marked with "4", the same value the item click compares
                        // with getFlashCardType before passing start_service_type on to the end
                        // screens.
                        itStart.putExtra("start_service_type", "4");

                        startActivityForResult(itStart, JIANDANG_RESULT);
                    }
                }
            }
        }
        // Reached only for RESULT_OK, because every other result code returns before this line.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取区信息
     */
    private void getCounties(String tip) {
        // Posts with no parameters. On success the list is cleared first, so a body of five
        // characters or fewer leaves it empty and shows no dialog. A longer body is parsed by Gson
        // into a new list that replaces countries, and then message 5 opens the selection dialog.
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                countries.clear();
                if (result != null && result.length() > 5) {
                    Gson gson = new Gson();
                    countries = gson.fromJson(result, new TypeToken<List<CountryBean>>() {
                    }.getType());
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                Tips.instance.tipShort("获取区失败," + errorMessage);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取区失败," + "请检查您的网络");
            }
        });
    }

    /**
     * Starts the system camera with EXTRA_OUTPUT set to temp.jpg in the external storage root, so
     * the image is written there and is not returned in the result. code must be
     * PHOTO_ADD_TAKE_PIC for onActivityResult to find the file and crop it.
     */
    public void selectSystemTakePic(int code) {
        imageDir = "temp.jpg";
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), imageDir);
        // 指定调用相机拍照后照片的存储路径
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intentFromCapture, code);
    }

    /**
     * Sends the image to the crop action with a 4:3 frame and a 400 x 300 output, which keeps the
     * same 4:3 ratio. return-data is set so the cropped bitmap comes back in the result extras
     * under PHOTO_RESULT.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the countryId preference that getData wrote from the AREA_ID extra, so it does
        // not outlive this page.
        PreferenceHelper.remove("countryId");
    }

    @Override
    public void onClick(View v) {
        // The search bar runs a name search and the three scan icons start their scans. The start
        // frame opens phone-visit member selection with the current county and service type.
        switch (v.getId()) {
            case R.id.ll_search:
                search();
                break;
            case R.id.iv_idCard:
                idCardScan();
                break;
            case R.id.iv_tongCard:
                tongCardScan();
                break;
            case R.id.iv_nfc:
                nfcScan();
                break;
            case R.id.fl_start:
                //电话探访
                Intent it = new Intent(this, PhoneTanFangMemberSelectActivity.class);
                it.putExtra(GlobalData.COUNTYID, countyId);
                it.putExtra(GlobalData.SERVICE_TYPE, serviceType);
                it.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                startActivity(it);
                break;
        }
    }

    //按姓名查找
    private void search() {
        // Reads the box text directly instead of the searchKey field. An empty box only shows a
        // tip and does not reload.
        String searchKey = searchKeyET.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        search(searchKey);
    }

    private void tongCardScan() {
        // If an area is required and none has been chosen, the county list is fetched and the scan
        // does not start. A successful reply opens the dialog, and the user taps again after
        // choosing.
        if (isShowAreaDialog && TextUtils.isEmpty(countyId)) {
            getCounties("");
            return;
        }
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent it = new Intent(this, TongCardResultActivity.class);
        it.putExtra(GlobalData.IS_NEED_CHECK, true);
        it.putExtra(GlobalData.TONGCARD_TYPE,
                GlobalData.TONGCARD_TYPE_START_SERVICE);
        // The start type follows the same order as the mapping in getData, except that BED service
        // types send the BED constant itself instead of "04". Example: SLHGZ sends "01", and any
        // unmatched type sends "1".
        if (GlobalData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)) {
            it.putExtra("start_service_type", "3");
        } else if (GlobalData.SERVICE_TYPE_SLHGZ.equals(serviceType)) {
            it.putExtra("start_service_type", "01");
        } else if (serviceType.contains(GlobalData.SERVICE_TYPE_BED)) {
            it.putExtra("start_service_type", GlobalData.SERVICE_TYPE_BED);
        } else if (serviceType.contains(GlobalData.SERVICE_TYPE_SN)) {
            it.putExtra("start_service_type", "05");
        } else {
            it.putExtra("start_service_type", "1");
        }
        startActivityForResult(it, REQUEST_CODE_GET_TONGCARD);
    }

    private void idCardScan() {
        if (isShowAreaDialog && TextUtils.isEmpty(countyId)) {
            getCounties("");
            return;
        }
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        // The type code from getData is sent as both start_service_type and jiandang_type. The
        // card scan, by contrast, maps its own start value.
        Intent it = new Intent(this, IdCardResultActivity.class);
        it.putExtra(GlobalData.IS_NEED_CHECK, true);
        it.putExtra(GlobalData.IDCARD_TYPE,
                GlobalData.IDCARD_TYPE_GUOCHENG_LIST_PAGE);
        it.putExtra("start_service_type", type);
        it.putExtra("jiandang_type", type);
        startActivityForResult(it, REQUEST_CODE_GET_IDCARD);
    }

    private void nfcScan() {
        // Unlike the two camera scans, this makes no county or camera-permission check. It puts
        // the mapped type code, not serviceType, under the SERVICE_TYPE key, and the reply returns
        // as REQUEST_CODE_GET_NFC.
        Intent nfc = new Intent(this, NFCActivity.class);
        nfc.putExtra("isStartService", true);
        nfc.putExtra(GlobalData.SERVICE_TYPE, type);
        startActivityForResult(nfc, REQUEST_CODE_GET_NFC);
    }
}
