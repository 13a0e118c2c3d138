/*
 * Lists the people filed by the current phone user for one object type, loading ten rows per page
 * as the grid is scrolled. It also offers four ways to file a new person: a card scan, an ID-card
 * scan, NFC, or a typed ID number. The typed number passes through a chain of calls that ends in
 * toJianDang: objectJianDangForAgeJudge, then queryJiandangStateByIdCard, then getIdCardState,
 * then getTongCardState. Results from the scan screens arrive in onActivityResult and are
 * forwarded to a detail screen under JIANDANG_RESULT. The network callbacks write persons, pages
 * and scanWay, then pass grid and layout updates to the handler as messages 1, 2 and 3, or run
 * them through runOnUiThread.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.DangAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.IdCardUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.RegexUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TanFangDuiXiangJianDangNewActivity extends Activity implements View.OnClickListener{
    /**
     * Request code used for every detail screen this activity opens. A RESULT_OK under this code
     * resets paging and reloads the list.
     */
    public static final int JIANDANG_RESULT = 5;
    /**
     * Request codes for the card, ID-card and NFC scan screens. onActivityResult forwards each of
     * their results to a detail screen under JIANDANG_RESULT.
     */
    public static final int REQUEST_CODE_GETTONGCARD = 6;
    public static final int REQUEST_CODE_IDCARD_JIANDANG = 7;
    public static final int REQUEST_CODE_NFC_JIANDANG = 8;
    private LinearLayout backLL,searchLl;
    private TextView titleTV,tipTv;
    private GridView objectGv;
    private EditText searchKeyEt,idCardEt;
    private Button searchBtn;
    private RelativeLayout tongCardRl,idCardRl,nfcRl,inputRl,searchRl;
    private ImageView tongCardIv,idCardIv,nfcIv,inputIv;
    private LinearLayout scanWayLl,inputLl,idCardInputLl;

    private DangAdapter adapter;
    /**
     * The same list object is handed to DangAdapter. Its contents are cleared and appended in
     * place, and grid click positions index it directly.
     */
    private ArrayList<PersonInfoBean> persons = new ArrayList<PersonInfoBean>();
    /**
     * One-based page index, sent as the "pages" request parameter. Scrolling raises it, and it is
     * lowered again when the index passes the last page or a request fails.
     */
    private int currentPageIndex = 1;//当前页码
    /**
     * Overwritten from the "isLast" field of each list response. The scroll listener treats it as
     * the last valid page index.
     */
    private int pages = 1;//总页数
    /**
     * Used for later pages and for the reload after a filing, so results stay filtered by the last
     * submitted name even if the box now holds other text.
     */
    private String searchKey = "";//最后一次查询的关键字

    /**
     * Read from the launching intent's "type" extra. It selects the title, is sent as the list
     * request's type, and is passed to the scan and detail screens.
     */
    private String objectType;
    /**
     * Server-supplied string; the handler checks it for the digits 1 to 4, and each digit reveals
     * one filing entry.
     */
    private String scanWay;
    /**
     * Set before the one allowed retry of getScanWay, so at most two scan-way requests are sent.
     */
    private boolean scanWayRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_tanfang_create);

        // initView calls equals on this value, so the "type" extra must be present.
        objectType = getIntent().getStringExtra("type");

        // initView must run first because both requests below finish in callbacks that use the
        // adapter and the views. The scan-way and first-page requests are sent one after the other
        // without waiting for each other.
        initView();
        getScanWay();
        // The first page is requested with the loading dialog and an empty name, so it lists every
        // filed person of this type.
        getPersonList(true, "");
    }

    private void initView() {
        backLL = (LinearLayout)findViewById(R.id.ll_back);
        titleTV = (TextView)findViewById(R.id.tv_title);
        // "05" and "08" get their own titles; any other type falls through to the default title.
        if(objectType.equals("05")){
            titleTV.setText("失能评估对象建档");
        }else if(objectType.equals("08")){
            titleTV.setText("老干部补贴对象建档");
        }else {
            titleTV.setText("失能服务对象建档");
        }

        searchRl = (RelativeLayout)findViewById(R.id.rl_search);
        searchLl = (LinearLayout)findViewById(R.id.ll_search);
        searchKeyEt = (EditText)findViewById(R.id.et_search_key);
        tipTv = (TextView)findViewById(R.id.tv_tip);

        tongCardRl = (RelativeLayout) findViewById(R.id.rl_tongCard);
        idCardRl = (RelativeLayout)findViewById(R.id.rl_idCard);
        nfcRl = (RelativeLayout)findViewById(R.id.rl_nfc);
        inputRl = (RelativeLayout)findViewById(R.id.rl_input);
        tongCardIv = (ImageView)findViewById(R.id.iv_tongCard);
        idCardIv = (ImageView)findViewById(R.id.iv_idCard);
        nfcIv = (ImageView)findViewById(R.id.iv_nfc);
        inputIv = (ImageView)findViewById(R.id.iv_input);
        scanWayLl = (LinearLayout)findViewById(R.id.ll_scan_way);
        inputLl = (LinearLayout)findViewById(R.id.ll_input);
        idCardInputLl = (LinearLayout)findViewById(R.id.ll_idCard_input);
        idCardEt = (EditText)findViewById(R.id.et_idCard);
        searchBtn = (Button)findViewById(R.id.btn_search);


        // Clicks are registered on the ImageViews, while the surrounding RelativeLayouts are only
        // shown or hidden by the handler.
        backLL.setOnClickListener(this);
        searchLl.setOnClickListener(this);
        tongCardIv.setOnClickListener(this);
        idCardIv.setOnClickListener(this);
        nfcIv.setOnClickListener(this);
        inputIv.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        objectGv = (GridView)findViewById(R.id.gv_object);
        adapter = new DangAdapter(TanFangDuiXiangJianDangNewActivity.this, persons);
        objectGv.setAdapter(adapter);
        objectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The position is used as a direct index into persons, which is valid because the
                // adapter is built on that same list.
                PersonInfoBean person = persons.get(position);
                Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, FuwuduixiangDetailActivity.class);
                intent.putExtra(GlobalData.PERSON_OBJ,person);
                intent.putExtra(GlobalData.DUIXIANG_INFO_TYPE,objectType);
                startActivity(intent);
            }
        });
        // Loads the next page only when scrolling has stopped and the last row of the grid is
        // visible. The request is sent without a loading dialog.
        objectGv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当不滚动时
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    //判断是否滚动到底部
                    if(view.getLastVisiblePosition() == view.getCount()-1){
                        //加载更多功能的代码
                        currentPageIndex++;
                        // Example: with pages = 3 and the index at 3, reaching the bottom raises
                        // the index to 4. Since 4 > 3, the else branch puts it back to 3 and no
                        // request is sent.
                        if (currentPageIndex <=pages) {
                            // Later pages keep the last searched key, not the box's current text.
                            if(TextUtils.isEmpty(searchKey)){
                                getPersonList(false,"");
                            }else {
                                getPersonList(false,searchKey);
                            }
                        }else {
                            // Undoing the increment keeps the index on the last loaded page, so
                            // the next scroll to the bottom checks the same bound again.
                            currentPageIndex--;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // Only the two-method body of afterTextChanged does work. The other two callbacks are
        // required by TextWatcher and are left empty.
        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = searchKeyEt.getText().toString();
                // Acts only when the box becomes empty. The filter is then dropped and the
                // unfiltered first page is reloaded without a dialog. Typing a name does nothing
                // until the search button is pressed.
                if(TextUtils.isEmpty(key)){
                    searchKey = key;
                    persons.clear();
                    // Paging is reset before the request because the new results are appended to
                    // persons starting from page 1.
                    currentPageIndex = 1;
                    pages = 1;
                    getPersonList(false,searchKey);
                }
            }
        });
    }

    /**
     * The local searchKey shadows the field; the field is updated only after the empty check
     * passes. An empty box shows a tip and leaves the current list and key as they are.
     */
    private void search() {
        String searchKey = searchKeyEt.getText().toString();
        if(TextUtils.isEmpty(searchKey)){
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        this.searchKey = searchKey;
        // The list is cleared and paging reset before requesting, so page 1 of the new name
        // replaces the old rows instead of being appended to them.
        persons.clear();
        currentPageIndex = 1;
        pages = 1;
        getPersonList(true,searchKey);
    }

    /**
     * The no-argument Handler is created while the activity's fields are initialized, so its
     * messages are handled on that thread's looper. The network callbacks use it to change views
     * there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 refreshes the grid after persons changed. It is also sent for an empty
            // response, so the grid redraws even when nothing was added.
            if(msg.what ==1){
                adapter.notifyDataSetChanged();
            }else if(msg.what == 2 && scanWay != null){
                if(scanWay.contains("1")){
                    idCardRl.setVisibility(View.VISIBLE);
                }
                if(scanWay.contains("2")){
                    tongCardRl.setVisibility(View.VISIBLE);
                }
                if(scanWay.contains("3")){
                    nfcRl.setVisibility(View.VISIBLE);
                }
                if(scanWay.contains("4")){
                    inputLl.setVisibility(View.VISIBLE);
                }
            }else if(msg.what == 3 && !scanWayRetried){
                scanWayRetried = true;
                getScanWay();
            }
        }
    };

    /**
     * 获取显示的扫描方式
     */
    private void getScanWay() {
        // The provider code is the only parameter, so the visible filing methods depend on the
        // provider and not on the object type.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // A missing result, or one of three characters or fewer, is treated as empty and
                // the scan-way request is sent again through message 3, a single time only.
                if(TextUtils.isEmpty(result)||result.length()<=3){
                    Message message = Message.obtain();
                    message.what = 3;
                    handler.sendMessage(message);
                }else {
                    // Message 2 is sent even when the key is missing; the handler then shows
                    // nothing because scanWay stays null.
                    JSONObject json = JsonUtil.transStringToJsonobject(result);
                    if(json.has("theelderlyMode")){
                        scanWay = JsonUtil.getStringFromJson(json,"theelderlyMode");
                    }

                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int error, String msg) {
                // GlobalData.isShowHttpResultCode decides whether the numeric error code is shown
                // alongside the server message.
                if(GlobalData.isShowHttpResultCode){
                    Tips.instance.tipShort("获取显示的扫描方式失败," +error+"-"+ msg);
                }else {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                // Only a short success response leads to the retry; a failed or unreachable
                // request just shows a tip.
                Tips.instance.tipShort("获取显示的扫描方式失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取建档信息
     */
    private void getPersonList(boolean isShowLoadingDialog, String searchKey) {
        // Each request asks for one page of ten rows for the current phone, this object type and
        // the URL-encoded name. An empty name is passed through Tools.urlEncode like any other
        // value.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("createTel",ConstantUtil.tel);
        params.put("name", Tools.urlEncode(searchKey,""));
        params.put("type",objectType);
        params.put("pages",""+currentPageIndex);
        params.put("pageItemCnt",""+10);

        HttpTools.post(this, HttpUrls.SERVICE_OBJECT_LIST_URL, params, isShowLoadingDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // A missing or very short response adds nothing and leaves pages as it was. Only
                // message 1 is sent, and the already raised page index is kept.
                if(TextUtils.isEmpty(result)||result.length()<=3){
                    Message emptyMessage = Message.obtain();
                    emptyMessage.what = 1;
                    handler.sendMessage(emptyMessage);
                    return;
                }
                JSONObject json = JsonUtil.transStringToJsonobject(result);
                if(json.has("isLast")){
                    // Example: isLast = 2 lets the scroll listener load page 2. A further scroll
                    // then raises the index to 3, which exceeds 2 and is rolled back.
                    pages = JsonUtil.getIntFromJson(json,"isLast");
                }
                if(json.has("list")){
                    JSONArray personArray = JsonUtil.getJsonArrayObjFromJsonObj(json,"list");
                    // Rows are appended in response order with no check against existing ids, so a
                    // page that is requested twice adds its rows twice.
                    for(int i = 0;i < personArray.length(); i++) {
                        JSONObject item = JsonUtil.getJsonObjFromJsonArray(personArray,i);
                        PersonInfoBean person = new PersonInfoBean();
                        // Every row is tagged TYPE_FWDX whatever objectType is. Fields missing
                        // from an item keep whatever default PersonInfoBean gives them.
                        person.setType(PersonInfoBean.TYPE_FWDX);
                        if(item.has("id")){
                            person.setId(JsonUtil.getStringFromJson(item,"id"));
                        }
                        if(item.has("name")){
                            person.setName(JsonUtil.getStringFromJson(item,"name"));
                        }
                        if(item.has("birth")){
                            // The "birth" value is stored through setAge as it stands.
                            person.setAge(JsonUtil.getStringFromJson(item,"birth"));
                        }
                        if(item.has("address")){
                            person.setAddress(JsonUtil.getStringFromJson(item,"address"));
                        }
                        if(item.has("domicile")){
                            person.setDomicile(JsonUtil.getStringFromJson(item,"domicile"));
                        }
                        if(item.has("sex")){
                            String sexcode = JsonUtil.getStringFromJson(item,"sex");
                            person.setSexCode(sexcode);
                            // Only "1" maps to SEX_MAN. Any other code, including an empty one,
                            // maps to SEX_WOMAN, while the raw code is kept through setSexCode.
                            if("1".equals(sexcode)){
                                person.setSex(PersonInfoBean.SEX_MAN);
                            }else {
                                person.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        if(item.has("card")){
                            person.setIdcard(JsonUtil.getStringFromJson(item,"card"));
                        }
                        if(item.has("bjtcard")){
                            person.setTongcard(JsonUtil.getStringFromJson(item,"bjtcard"));
                        }
                        if(item.has("culture")){
                            person.setEdu(JsonUtil.getStringFromJson(item,"culture"));
                        }
                        if(item.has("live")){
                            person.setLive(JsonUtil.getStringFromJson(item,"live"));
                        }
                        if(item.has("urgent")){
                            person.setUrgent(JsonUtil.getStringFromJson(item,"urgent"));
                        }
                        if(item.has("care")){
                            person.setCare(JsonUtil.getStringFromJson(item,"care"));
                        }
                        if(item.has("picture")){
                            // The server sends a relative picture path, and IMAGE_PATH_PREFIX_2 is
                            // prepended to build the stored URL.
                            person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+JsonUtil.getStringFromJson(item,"picture"));
                        }
                        if(item.has("times")){
                            person.setNum(JsonUtil.getStringFromJson(item,"times"));
                        }

                        //扩充字段
                        if(item.has("county")){
                            person.setCounty(JsonUtil.getStringFromJson(item,"county"));
                        }
                        if(item.has("street")){
                            person.setStreet(JsonUtil.getStringFromJson(item,"street"));
                        }
                        if(item.has("community")){
                            person.setCommunity(JsonUtil.getStringFromJson(item,"community"));
                        }
                        if(item.has("economicsources")){
                            person.setEconomicsources(JsonUtil.getStringFromJson(item,"economicsources"));
                        }
                        if(item.has("incomelevel")){
                            person.setIncomelevel(JsonUtil.getStringFromJson(item,"incomelevel"));
                        }
                        if(item.has("medicaretype")){
                            person.setMedicaretype(JsonUtil.getStringFromJson(item,"medicaretype"));
                        }

                        if(item.has("phone")){
                            person.setPhone(JsonUtil.getStringFromJson(item,"phone"));
                        }

                        if(item.has("county")){
                            person.setCounty(JsonUtil.getStringFromJson(item,"county"));
                        }

                        if(item.has("street")){
                            person.setStreet(JsonUtil.getStringFromJson(item,"street"));
                        }

                        if(item.has("community")){
                            person.setCommunity(JsonUtil.getStringFromJson(item,"community"));
                        }

                        if(item.has("btDistrictcountyName")){
                            person.setBtDistrictcountyName(JsonUtil.getStringFromJson(item,"btDistrictcountyName"));
                        }

                        if(item.has("btStreetName")){
                            person.setBtStreetName(JsonUtil.getStringFromJson(item,"btStreetName"));
                        }

                        if(item.has("btCommunityName")){
                            person.setBtCommunityName(JsonUtil.getStringFromJson(item,"btCommunityName"));
                        }

                        if(item.has("visitsLandline")){
                            person.setVisitsLandline(JsonUtil.getStringFromJson(item,"visitsLandline"));
                        }

                        if(item.has("visitsPhone")){
                            person.setVisitsPhone(JsonUtil.getStringFromJson(item,"visitsPhone"));
                        }

                        if(item.has("subsidymethodType")){
                            person.setSubsidymethodType(JsonUtil.getStringFromJson(item,"subsidymethodType"));
                        }

                        if(item.has("classificationBasis")){
                            person.setClassificationBasis(JsonUtil.getStringFromJson(item,"classificationBasis"));
                        }
                        persons.add(person);
                    }

                    // The refresh is sent only when the response has a "list" field. A response
                    // without one may still change pages, but the grid is not told.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int error, String msg) {
                // Rolling back the index on failure makes the next scroll to the bottom ask for
                // the same page again. Page 1 is never lowered below 1.
                if(currentPageIndex > 1) currentPageIndex--;
                if(GlobalData.isShowHttpResultCode){
                    Tips.instance.tipShort("获取探访对象失败," +error+"-"+ msg);
                }else {
                    Tips.instance.tipShort("获取探访对象失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                // Same rollback as onFailed, so an offline scroll does not skip a page.
                if(currentPageIndex > 1) currentPageIndex--;
                Tips.instance.tipShort("获取探访对象失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the views registered in initView. The input icon and the ID search
        // button switch to and drive the manual ID-number path.
        switch (view.getId()){
            case R.id.ll_search:
                search();
                break;
            case R.id.iv_tongCard:
                tongCardScan();
                break;
            case R.id.iv_idCard:
                idCardScan();
                break;
            case R.id.iv_nfc:
                nfcScan();
                break;
            case R.id.iv_input:
                // Swaps the list and scan layout for the ID-number input and its tip. Only a
                // RESULT_OK under JIANDANG_RESULT in onActivityResult switches the layout back.
                objectGv.setVisibility(View.GONE);
                searchRl.setVisibility(View.GONE);
                tipTv.setVisibility(View.VISIBLE);
                scanWayLl.setVisibility(View.GONE);
                inputLl.setVisibility(View.GONE);
                idCardInputLl.setVisibility(View.VISIBLE);
                DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this,getResources().getString(R.string.tanfang_write_tip),false,null);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_search:
                // The number is trimmed and must pass RegexUtil.isRealIDCard before the chain of
                // lookups starts with the age check.
                String idCard = idCardEt.getText().toString().trim();
                boolean hasIdCard = RegexUtil.isRealIDCard(idCard);
                if(hasIdCard){
                    objectJianDangForAgeJudge(idCardEt.getText().toString().trim());
                }else {
                    // An invalid number only shows a dialog, and the input stays on screen for
                    // correction.
                    DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this,"该号码为无效身份证号，请输入正确的18位数身份证号建档",false,null);
                }
                break;
        }
    }

    /**
     * 探访对象通过一卡通建档
     */
    private void tongCardScan() {
        // The camera permission is only checked here, not requested; without it a tip is shown and
        // no scan screen opens.
        boolean hasCameraPermission = PermissionUtil.hasCameraPermission(this);
        if(hasCameraPermission){
            Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, TongCardResultActivity.class);
            // The scanner is asked to validate and is given the object type and the card-filing
            // kind; onActivityResult reads the card number and type it returns.
            intent.putExtra(GlobalData.IS_NEED_CHECK,true);//是否需要校验
            intent.putExtra("jiandang_type",objectType);//服务类型
            intent.putExtra(GlobalData.TONGCARD_TYPE,GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG);//一卡通类型
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        }else {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
        }
    }

    /**
     * 对象建档使用身份证建档
     */
    private void idCardScan() {
        // Same permission handling as tongCardScan. The ID-card scanner is told to validate and to
        // use the ID-card filing kind.
        boolean hasCameraPermission = PermissionUtil.hasCameraPermission(this);
        if(hasCameraPermission){
            Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, IdCardResultActivity.class);
            intent.putExtra(GlobalData.IS_NEED_CHECK,true);//是否需要校验
            intent.putExtra("jiandang_type",objectType);//服务类型
            intent.putExtra(GlobalData.IDCARD_TYPE,GlobalData.IDCARD_TYPE_DUIXIANG_JIANDANG);//身份证类型
            startActivityForResult(intent, REQUEST_CODE_IDCARD_JIANDANG);
        }else {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
        }
    }

    /**
     * 对象建档使用NFC
     */
    private void nfcScan() {
        // No permission check is made for NFC. The object type goes under GlobalData.SERVICE_TYPE
        // rather than "jiandang_type", and the result's "jiandang_type" is read back in
        // onActivityResult.
        Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, NFCActivity.class);
        intent.putExtra(GlobalData.SERVICE_TYPE,objectType);
        startActivityForResult(intent, REQUEST_CODE_NFC_JIANDANG);
    }

    /**
     * 探访对象建档年龄判断
     * @param idCard
     */
    private void objectJianDangForAgeJudge(String idCard) {
        // The age is derived from the ID number itself. Example: 59 shows the age tip and ends the
        // chain, while 60 or above goes on to the filing-state query.
        int age = IdCardUtil.getAge(idCard);
        if(age < 60){
            // Both dialog callbacks are empty, so closing the dialog only dismisses it.
            DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, getResources().getString(R.string.age_tip), "确定", "",false, new DialogCallback() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }else {
            queryJiandangStateByIdCard(idCard);
        }

    }

    /**
     * 查询建档状态
     * @param idCard
     */
    private void queryJiandangStateByIdCard(final String idCard) {
        HashMap<String,String> params = new HashMap<String,String>();
        // The query uses the fixed type "3", not objectType, together with the ID number and the
        // current phone.
        params.put("card",idCard);
        params.put("createTel",ConstantUtil.tel);
        params.put("type","3");

        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // Only a result equal to GlobalData.JINAGDANG_STATE_YES blocks filing. Any other
                // result, including an empty one, moves on to getIdCardState.
                if(!TextUtils.isEmpty(result) && GlobalData.JINAGDANG_STATE_YES.equals(result)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "该服务对象已建档,无需重复建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getIdCardState(idCard);
                        }
                    });
                }

            }

            // Both failure callbacks are empty, so a failed or unreachable state query ends the
            // chain with no message.
            @Override
            public void onFailed(int error, String msg) {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * 获取服务对象信息
     * @param idCard
     */
    private void getIdCardState(final String idCard) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("sfzh",idCard);

        HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, params, true, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String result, String msg, int code) {
                String bjtCard = "";
                // Only a result longer than five characters is parsed. A shorter one leaves
                // bjtCard empty and follows the no-card path.
                if(result!=null&&result.length()>5){
                    JSONObject json = JsonUtil.transStringToJsonobject(result);
                    if(json.has("bjtcard")){
                        bjtCard = JsonUtil.getStringFromJson(json,"bjtcard");
                    }
                }
                // With no card number, an ID starting with "110" goes straight to toJianDang. Any
                // other ID first asks for confirmation, and only "去建档" continues.
                if(TextUtils.isEmpty(bjtCard)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(idCard.startsWith("110")){
                                //本地
                                Log.e("monster","该身份证人员没没没有北京通卡,本地人员");
                                toJianDang(idCard,"");
                            }else {
                                //外埠
                                DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        Log.e("monster","该身份证人员没没没有北京通卡,外部人员");
                                        toJianDang(idCard,"");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }

                        }
                    });

                }else {

                    // The local variable is reassigned above, so it is copied into a final one for
                    // the Runnable to capture.
                    final String bjtStr = bjtCard;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A card number was found, so its state is checked before deciding how
                            // to file.
                            getTongCardState(idCard,bjtStr);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int error, String msg) {
                // Failures are told apart by comparing msg with the GlobalData state constants.
                // NOT_EXIST offers filing without a card, NOT_VALID and DIED show dialogs that end
                // the chain, and any other msg shows a tip with the code.
                if(GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)){
                    DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
                        @Override
                        public void onOk() {

                            // An empty card number makes toJianDang open the ID-card detail screen
                            // for full manual entry.
                            toJianDang(idCard,"");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else if(GlobalData.TONGCARD_STATE_NOT_VALID.equals(msg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                }else if(GlobalData.TONGCARD_STATE_DIED.equals(msg)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                }else {
                    Tips.instance.tipShort("获取北京通卡状态失败," +error+"-"+ msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务对象信息失败,请检查您的网络");
            }
        });
    }

    /**
     * 查询北京通卡的状态
     * @param idCard
     * @param bjtCard
     */
    private void getTongCardState(final String idCard, final String bjtCard) {
        HashMap<String,String> params = new HashMap<String,String>();
        // Only the card number is sent; idCard is kept for the filing step that follows.
        params.put("bjtCard",bjtCard);

        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // When msg is GlobalData.TONGCARD_STATE_NOT_BEIJING, the user must confirm before
                // filing. Every other successful response files at once. Both paths pass the card
                // number, so toJianDang opens the card detail screen.
                if(GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(msg)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    Log.e("monster","该身份证人员有北京通卡,外埠人员");
                                    //外部
                                    toJianDang(idCard,bjtCard);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });

                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("monster","该身份证人员有北京通卡,本地人员");
                            //本地
                            toJianDang(idCard,bjtCard);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int error, String msg) {
                // Same failure handling as getIdCardState. NOT_EXIST drops the card number here,
                // so filing falls back to the ID-card detail screen.
                if(GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)){
                    DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "  数据库查询不到相关数据，请按提示全面录入信息", "去建档", "", true, new DialogCallback() {
                        @Override
                        public void onOk() {
                            toJianDang(idCard,"");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else if(GlobalData.TONGCARD_STATE_NOT_VALID.equals(msg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "该服务对象的北京通卡无效或已经被注销", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                }else if(GlobalData.TONGCARD_STATE_DIED.equals(msg)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TanFangDuiXiangJianDangNewActivity.this, "该服务对象的身份证号，处于无效状态，无法建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                }else {
                    Tips.instance.tipShort("获取北京通卡状态失败," +error+"-"+ msg);
                }
            }

            @Override
            public void onConnectFailed() {
                // A network failure shows a tip and ends the chain; the ID number stays in the
                // input box.
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }

    /**
     * 去建档界面
     * @param idCard
     * @param bjtCard
     */
    private void toJianDang(String idCard, String bjtCard) {
        // The sex code is derived from IdCardUtil.getSex: "男" gives "1" and any other value gives
        // "2". Both branches use JIANDANG_RESULT and set isManualWrite to true.
        String sex = IdCardUtil.getSex(idCard);//性别
        String tmpSexCode = sex.equals("男")?"1":"2";//性别代码
        // Without a card number, the ID-card detail screen receives the number, the derived sex
        // and code, and the birthday under the "age" key. With a card number, the card detail
        // screen receives only the card number.
        if(TextUtils.isEmpty(bjtCard)){
            Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, FuwuDuixiangIdcardDetailActivity.class);
            intent.putExtra("id_card_no",idCard);
            intent.putExtra("sex",sex);
            intent.putExtra("sex_code",tmpSexCode);
            intent.putExtra("age",IdCardUtil.getBirthday(idCard));
            intent.putExtra("jiandang_type",objectType);
            intent.putExtra("isManualWrite",true);
            startActivityForResult(intent, JIANDANG_RESULT);
        }else {
            Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, FuwuduixiangDetailActivity.class);
            intent.putExtra("tong_card_no",bjtCard);
            intent.putExtra("jiandang_type",objectType);
            intent.putExtra("isManualWrite",true);
            startActivityForResult(intent, JIANDANG_RESULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the branches below read extras from data
        // only for RESULT_OK results.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if(JIANDANG_RESULT == requestCode){
            // After a filing succeeds, paging and the list are reset and the manual-input layout
            // is swapped back to the scan and search layout before the first page is reloaded with
            // a dialog and the active search.
            currentPageIndex = 1;
            pages = 1;
            persons.clear();
            objectGv.setVisibility(View.VISIBLE);
            searchRl.setVisibility(View.VISIBLE);
            tipTv.setVisibility(View.GONE);
            scanWayLl.setVisibility(View.VISIBLE);
            inputLl.setVisibility(View.VISIBLE);
            idCardInputLl.setVisibility(View.GONE);
            // The stored searchKey is reused, so a name filter that was active before filing still
            // applies to the reloaded list.
            getPersonList(true,searchKey);
        }else if(REQUEST_CODE_GETTONGCARD == requestCode){//北京通卡
            // The scanner's own "jiandang_type" is forwarded instead of objectType, together with
            // the scanned card number.
            String bjtCard = data.getStringExtra("tong_card_no");
            String type = data.getStringExtra("jiandang_type");
            Log.e("monster","探访对象建档一卡通扫描返回的type: "+type);
            Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, FuwuduixiangDetailActivity.class);
            intent.putExtra("tong_card_no",bjtCard);
            intent.putExtra("jiandang_type",type);
            startActivityForResult(intent,JIANDANG_RESULT);
        }else if(REQUEST_CODE_IDCARD_JIANDANG == requestCode){//身份证建档
            // When the ID-card scan also returned a card number, the card detail screen is opened.
            // Otherwise every scanned field goes to the ID-card detail screen, with the birth date
            // under the "age" key as in toJianDang.
            String idcard = data.getStringExtra("id_card_no");
            String bjtCard = data.getStringExtra("tong_card_no");
            String name = data.getStringExtra("name");
            String sex = data.getStringExtra("sex");
            String sexCode = data.getStringExtra("sex_code");
            String birth = data.getStringExtra("age");
            String nation = data.getStringExtra("nation");
            String address = data.getStringExtra("address");
            String type = data.getStringExtra("jiandang_type");
            Log.e("monster","身份证扫描返回的type: "+type);
            if(TextUtils.isEmpty(bjtCard)){
                Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, FuwuDuixiangIdcardDetailActivity.class);
                intent.putExtra("id_card_no",idcard);
                intent.putExtra("name",name);
                intent.putExtra("sex",sex);
                intent.putExtra("sex_code",sexCode);
                intent.putExtra("age",birth);
                intent.putExtra("nation",nation);
                intent.putExtra("address",address);
                intent.putExtra("jiandang_type",type);
                startActivityForResult(intent, JIANDANG_RESULT);
            }else {
                Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, FuwuduixiangDetailActivity.class);
                intent.putExtra("tong_card_no",bjtCard);
                intent.putExtra("jiandang_type",type);
                startActivityForResult(intent,JIANDANG_RESULT);
            }
        }else if(REQUEST_CODE_NFC_JIANDANG == requestCode){//NFC建档
            // The NFC screen returns a card number and type, which go to the card detail screen
            // under JIANDANG_RESULT.
            String bjtCard = data.getStringExtra("tong_card_no");
            String type = data.getStringExtra("jiandang_type");
            Log.e("monster","nfc扫描返回的type: "+type);
            Intent intent = new Intent(TanFangDuiXiangJianDangNewActivity.this, FuwuduixiangDetailActivity.class);
            intent.putExtra("tong_card_no",bjtCard);
            intent.putExtra("jiandang_type",type);
            startActivityForResult(intent,JIANDANG_RESULT);
        }
    }
}
