/*
 * Lists the services the worker has in progress, fetched page by page from the server, and routes
 * a tapped item to the screen that ends that kind of service. onCreate starts two lookups: the
 * scan way and the first-level service types. onResume loads the list itself. The type list feeds
 * a popup, and the type chosen there filters the list through serviceFirst. The list, type and
 * question callbacks fill shared fields (list, typeList, questionList) and then post a numbered
 * message to the handler, which builds the popup, feeds the adapter or opens a visit screen.
 * listRequestSeq lets only the newest list response touch the shared list.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.AbilityLoseUpActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServiceActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServicePostStationBasicPensionActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServiceVeteranCadresActivity;
import com.dorvaza.helper96156business.ec_monitor.EndServiceYZFCActivity;
import com.dorvaza.helper96156business.ec_monitor.EndSnBuTieServiceNewActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.InTheServiceAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangQuestionReadActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.TanFangQuestionCommitActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.XunFangServiceOneActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.activity.DWebViewActivity;
import com.dorvaza.helper96156business.other.bean.RefPostBean;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.ServiceTypePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务结束列表
 * 服务中
 *
 * */
public class InTheServiceActivity extends BaseActivity{

    /**
     * Request code used only for EndServiceActivity. onActivityResult reloads the list when that
     * screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_END = 1;
    /**
     * Type id sent as "serviceFirst" with every list request. It starts empty while the right
     * title reads "全部", and the popup's item listener replaces it with the chosen type id.
     */
    private String serviceFirst="";
    /**
     * Set while parsing list items that carry "serviceArea". The phone-visit branch passes it on
     * as the county id.
     */
    private String currentCountyId;
    private ServiceTypePopupWindow popup;
    /**
     * Replaced by the first-level type response before message 1 builds the popup from it.
     */
    private List<NewServiceTypeBean.ListBean> typeList=new ArrayList<>();
    /**
     * Shared buffer for one page of parsed items. getList clears it and fills it, and message 2
     * hands it to the adapter.
     */
    private List<PersonInfoBean> list=new ArrayList<>();
    private RecyclerView rv;
    private InTheServiceAdapter adapter;
    /**
     * page is the 1-based page number to request. pages is the page count read from the "isLast"
     * field, and the scroll listener compares page against it.
     */
    private int page=1,pages=1;
    /**
     * Incremented for each list request. A callback compares its own captured value with this
     * field to learn whether a newer request has been sent since.
     */
    private int listRequestSeq=0;
    /**
     * serviceId, serviceType and objectIdCard are set by the item click. Handler cases 3 and 4
     * read them after the unsolved-question request finishes.
     */
    private String serviceId;
    private String serviceType;
    private String objectIdCard;//巡访探访未解决问题用的

    /**未解决问题列表*/
    private List<VisitUnSolveBean> questionList=new ArrayList<>();
    /**
     * A single bean reused across phone-visit clicks. Each click overwrites its id, phones, name
     * and id card before it goes into the intent.
     */
    private PersonInfoBean objectBean =new PersonInfoBean();

    /**
     * Holds the "serviceMode" returned by getScanWay. isScanWayInit turns true only when that
     * field was present, and the meal-service branch checks the flag before opening the web view.
     */
    private String scanWay = "";
    private boolean isScanWayInit = false; //刚进入时，获取服务结束的方式

    /**
     * Created while the activity is constructed, so it uses that thread's looper. The network
     * callbacks post here so that UI work (the popup, adapter updates, starting activities) runs
     * on that looper, whatever thread the callback itself ran on.
     */
    private Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    // Case 1 follows a successful type fetch. The popup is built only now, so
                    // until then the right-title click in setValue finds popup null and does
                    // nothing.
                    popup=new ServiceTypePopupWindow(InTheServiceActivity.this);
                    popup.setData(typeList);
                    // Choosing a type shows its name in the right title, stores its id as the
                    // filter and reloads from page 1.
                    popup.setOnItemClickListener((items,position)->{
                        InTheServiceActivity.this.setRightTitle(items.get(position).getTypeName());
                        serviceFirst=items.get(position).getTypeId();
                        page=1;
                        getList(true);
                    });
                    break;
                case 2:
                    // Case 2 follows a parsed list page. Page 1 goes to addData and later pages go
                    // to loadData, so the adapter can tell a fresh list from a further page.
                    if (page == 1) {
                        adapter.addData(list);
                    }else {
                        adapter.loadData(list);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Case 3 means the visit subject has unsolved questions. The parsed
                    // questionList is passed to the question-commit screen along with the id card
                    // and service id saved by the click.
                    TanFangQuestionCommitActivity.startActivity(InTheServiceActivity.this, questionList
                            ,objectIdCard,serviceId, "","1");
                    break;
                case 4:
                    // Case 4 means the unsolved-question response was empty or too short. The
                    // visit starts on the first service screen instead.
                    XunFangServiceOneActivity.startActivity(InTheServiceActivity.this,objectIdCard,serviceId);
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_in_the_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call comes first because base-class setup may call getContentView, initView
        // and setValue. The lookups below then run once per activity instance.
        super.onCreate(savedInstanceState);
        // EventBus requires the registered class to declare at least one @Subscribe method, which
        // onEvent provides. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        getScanWay();
        getFirstTypes();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so the list is re-read from page 1
        // after any end-service screen closes.
        page=1;
        getList(true);
    }

    @Override
    protected void initView() {
        rv=findViewById(R.id.rv);
        // Two-column grid. The scroll listener below casts the layout manager back to
        // GridLayoutManager, so the two must stay in step.
        rv.setLayoutManager(new GridLayoutManager(InTheServiceActivity.this,2));
        adapter=new InTheServiceAdapter(InTheServiceActivity.this);
        rv.setAdapter(adapter);
        // Dispatches on the item's serviceType. It calls equals and startsWith on serviceType
        // directly, so every list item is expected to carry a "serviceType". The order of checks
        // matters: the exact-match branches run before the prefix branches, so a code equal to
        // SERVICE_TYPE_SNHL_MAIN goes to AbilityLoseUpActivity, and only longer codes with that
        // prefix reach EndSnBuTieServiceNewActivity.
        adapter.setOnItemClickListener((items, position) -> {
            PersonInfoBean infoBean = items.get(position);
            serviceId = infoBean.getId();
            serviceType = infoBean.getServiceType();
            objectIdCard = infoBean.getVisitorCard();
            // The in-person visit type does not open a screen yet. It first asks for the subject's
            // unsolved questions, and the handler later opens case 3 or 4 depending on the reply.
            if(serviceType.equals(GlobalData.SERVICE_TYPE_XSTF_SMTF))
            {
                //获取未解决问题列表
                getUnSolveProblem(objectIdCard);
            }
            else {
                //服务对象名字
                String temp=infoBean.getVisitors();
                // Card and tongcard are copied from the idcard and bjtCard fields here, so the
                // receiving screen finds them under the names it reads.
                if (serviceType.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                    infoBean.setCard(infoBean.getIdcard());
                    infoBean.setTongcard(infoBean.getBjtCard());
                    Intent intent = new Intent(InTheServiceActivity.this, EndServiceVeteranCadresActivity.class);
                    intent.putExtra(GlobalData.SERVICE_TYPE_NAME,infoBean.getServiceTypeName());
                    intent.putExtra(GlobalData.SERVICE_TYPE,serviceType);
                    intent.putExtra(GlobalData.PERSON_OBJ,infoBean);
                    intent.putExtra("isThird",true);
                    startActivity(intent);
                }
                else if(GlobalData.SERVICE_TYPE_SN.equals(serviceType)|| serviceType.equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)){
                    serviceId=infoBean.getId();
                    infoBean.setCard(infoBean.getIdcard());
                    infoBean.setTongcard(infoBean.getBjtCard());
                    Intent intent = new Intent(InTheServiceActivity.this, AbilityLoseUpActivity.class);
                    intent.putExtra(GlobalData.SERVICE_ID,serviceId);
                    intent.putExtra(GlobalData.SERVICE_TYPE,serviceType);
                    intent.putExtra(GlobalData.SERVICE_TYPE_NAME,infoBean.getServiceTypeName());
                    intent.putExtra(GlobalData.PERSON_OBJ,infoBean);
                    startActivity(intent);
                }
                else if(GlobalData.SERVICE_TYPE_YZ_GRQJ.equals(serviceType)|| GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceType)) {
                    serviceId=infoBean.getId();
                    infoBean.setCard(infoBean.getIdcard());
                    infoBean.setTongcard(infoBean.getBjtCard());
                    Intent intent = new Intent(InTheServiceActivity.this, EndServicePostStationBasicPensionActivity.class);
                    intent.putExtra(GlobalData.SERVICE_ID,serviceId);
                    intent.putExtra(GlobalData.SERVICE_TYPE,serviceType);
                    intent.putExtra(GlobalData.SERVICE_TYPE_NAME,infoBean.getServiceTypeName());
                    intent.putExtra(GlobalData.PERSON_OBJ,infoBean);
                    intent.putExtra("isThird",true);
                    startActivity(intent);
                }
                //电话探访
                else if (serviceType.equals(GlobalData.SERVICE_TYPE_XSTF_DHTF)) {
                    // Builds the visit-subject bean from the tapped item. Its id comes from
                    // trainingElderlyId, and its id card comes from visitorCard rather than card.
                    objectBean.setId(infoBean.getTrainingElderlyId());
                    objectBean.setVisitsPhone(infoBean.getVisitsPhone());
                    objectBean.setVisitsLandline(infoBean.getVisitsLandline());
                    objectBean.setName(infoBean.getName());
                    objectBean.setIdcard(infoBean.getVisitorCard());
                    String card = infoBean.getCard();
                    String sexcode = infoBean.getSexCode();
                    Intent intent = new Intent(InTheServiceActivity.this, PhoneTanFangQuestionReadActivity.class);
                    // The card and sex code come from the list's "card" and "sex" fields.
                    // member_name is the "visitors" value saved in temp above.
                    intent.putExtra("member_id_card", card);
                    intent.putExtra("member_name", temp);
                    intent.putExtra("member_sex", sexcode);
                    intent.putExtra(GlobalData.TANFANG_OBJECT, objectBean);
                    intent.putExtra(GlobalData.COUNTYID, currentCountyId);
                    intent.putExtra(GlobalData.SERVICE_TYPE, GlobalData.SERVICE_TYPE_XSTF_DHTF);
                    intent.putExtra("serviceId", serviceId);
                    // The three booleans tell the question screen it was opened from the
                    // in-service list.
                    intent.putExtra("isNext", true);
                    intent.putExtra("isServicing", true);
                    intent.putExtra("isFromServicing", true);
                    startActivity(intent);
                } else if(serviceType.startsWith(GlobalData.SERVICE_TYPE_SNHL_MAIN)){
                    Intent intent = new Intent(InTheServiceActivity.this, EndSnBuTieServiceNewActivity.class);
                    intent.putExtra(GlobalData.SERVICE_TYPE_NAME,items.get(position).getServiceTypeName());
                    intent.putExtra(GlobalData.SERVICE_TYPE,serviceType);
                    intent.putExtra(GlobalData.PERSON_OBJ,items.get(position));
                    intent.putExtra("isThird",true);
                    // "start_service_type" is added only when the item's card type from
                    // "cardOrBjt" is "4". getFlashCardType is null when the item lacks that key,
                    // so the comparison is made on the constant.
                    if ("4".equals(infoBean.getFlashCardType())) {
                        intent.putExtra("start_service_type", "4");
                    }
                    startActivity(intent);
                }
                else if(serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)){
                    Intent intent = new Intent(InTheServiceActivity.this, EndServicePostStationBasicPensionActivity.class);
                    intent.putExtra(GlobalData.SERVICE_TYPE_NAME,items.get(position).getServiceTypeName());
                    intent.putExtra(GlobalData.SERVICE_TYPE,serviceType);
                    intent.putExtra(GlobalData.PERSON_OBJ,items.get(position));
                    intent.putExtra("isThird",true);
                    startActivity(intent);
                }
                else if(serviceType.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN)){
                    Intent intent = new Intent(InTheServiceActivity.this, EndServiceYZFCActivity.class);
                    intent.putExtra(GlobalData.SERVICE_TYPE_NAME,items.get(position).getServiceTypeName());
                    intent.putExtra(GlobalData.SERVICE_TYPE,serviceType);
                    intent.putExtra(GlobalData.PERSON_OBJ,items.get(position));
                    intent.putExtra("isThird",true);
                    if ("4".equals(infoBean.getFlashCardType())) {
                        intent.putExtra("start_service_type", "4");
                    }
                    startActivity(intent);
                }
                else if (!GlobalData.SERVICE_TYPE_SN.equals(serviceType) && !GlobalData.SERVICE_TYPE_YZ_GRQJ.equals(serviceType)
                        && !GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceType) && !serviceType.equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)) {
                    //助餐服务结束
                    if (serviceType.length() >= 4 && serviceType.substring(0, 4).equals(GlobalData.SERVICE_TYPE_YLZC_SC)) {
                        // The meal end screen needs the scan way from getScanWay. If that request
                        // failed or lacked "serviceMode", the user is told to re-enter the page
                        // instead.
                        if (isScanWayInit) {
                            Intent intent = new Intent(InTheServiceActivity.this, DWebViewActivity.class);
                            // The web view receives the whole item as Gson-serialised JSON, plus
                            // the scan way and the delivery-end type.
                            intent.putExtra("serviceInfo", new Gson().toJson(infoBean));
                            intent.putExtra("scanWay", scanWay);
                            intent.putExtra("type", GlobalData.SERVICE_TYPE_YLZC_DELIVERY_END_SERVICE);
                            startActivity(intent);
                        } else{
                            Tips.instance.tipShort("助餐服务结束验证类型获取失败,请退出页面重新进入");
                        }
                    }
                    else {
                        Intent intent = new Intent(InTheServiceActivity.this, EndServiceActivity.class);
                        intent.putExtra(GlobalData.SERVICE_TYPE,serviceType);
                        intent.putExtra(GlobalData.SERVICE_TYPE_NAME,infoBean.getServiceTypeName());
                        intent.putExtra(GlobalData.PERSON_OBJ,infoBean);
                        if ("4".equals(infoBean.getFlashCardType())) {
                            intent.putExtra("start_service_type", "4");
                        }
                        // This is the only branch started for a result. A RESULT_OK return
                        // triggers a reload in onActivityResult, and onResume reloads as well.
                        startActivityForResult(intent,REQUEST_CODE_END);
                    }
                }
                else {
                    serviceId=infoBean.getId();
                    infoBean.setServiceTypeName(infoBean.getServiceTypeName());
                    infoBean.setTongcard(infoBean.getBjtCard());
                    Intent intent = new Intent(InTheServiceActivity.this, AbilityLoseUpActivity.class);
                    intent.putExtra(GlobalData.SERVICE_ID,serviceId);
                    intent.putExtra(GlobalData.PERSON_OBJ,infoBean);
                    startActivity(intent);
                }
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager manager=(GridLayoutManager)recyclerView.getLayoutManager();
                // Loads more only after scrolling stops with the final item fully visible. page is
                // incremented even when no request follows.
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&
                        manager.findLastCompletelyVisibleItemPosition()==manager.getItemCount()-1){
                    page++;
                    // Example: with pages = 3 and page at 3, reaching the bottom makes page 4,
                    // which exceeds pages, so the "all loaded" tip shows and no request is sent.
                    if(page<=pages){
                        getList(true);
                    }else{
                        Tips.instance.tipShort("已全部加载");
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("服务中");
        // The right title starts as "全部". Tapping it shows the type popup anchored to the title
        // view, once message 1 has built the popup.
        setRightTitle("全部",view -> {
            if (popup != null) {
                popup.showPopup(InTheServiceActivity.this.getRightTitleTv());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the list as it is.
        if (Activity.RESULT_OK != resultCode ) {
            return;
        }
        switch(requestCode) {
            case REQUEST_CODE_END:
                // onActivityResult runs before onResume, so this reload is followed by onResume's
                // reload. Say this one gets sequence 5 and onResume's gets 6: a late response to 5
                // then finds listRequestSeq at 6 and is dropped.
                page=1;
                getList(true);
                break;
        }
    }

    /**
     * Empty handler that gives the class the subscriber method EventBus registration needs.
     * RefPostBean events are accepted on a background thread and ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND,sticky = false)
    public void onEvent(RefPostBean ref) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getFirstTypes(){
        HashMap<String,String> map=new HashMap<>();
        // The worker's phone number from ConstantUtil is sent under the key "servceId", spelled as
        // the server expects it.
        map.put("servceId", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.SERVICETYPE_FIRST_LEVEL_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String code, int failedTimes) {
                // Bodies of five characters or fewer are ignored, so typeList stays unchanged and
                // the popup is never built. Otherwise the body is parsed with Gson, and its list
                // replaces typeList before message 1 is posted.
                if(!TextUtils.isEmpty(result)&&result.length()>5){
                    NewServiceTypeBean bean=new Gson().fromJson(result,NewServiceTypeBean.class);
                    typeList=bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int errorCode, String result) {
                // The server's failure text is appended to the toast.
                showShortToast("获取类型失败,"+result);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }

    private void getList(boolean isLoad){
        // The shared page buffer is emptied before the request goes out, so message 2 only ever
        // carries the items of the latest parsed response.
        list.clear();
        // Captures this request's sequence number for the staleness check in onSuccess.
        final int seq=++listRequestSeq;
        HashMap<String,String> map=new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("serviceFirst",serviceFirst);
        // The page number is sent as a string under "pages", with a fixed page size of 10.
        map.put("pages",""+page);
        map.put("pageItemCnt","10");
        // isLoad is passed through as HttpTools.post's fourth argument. Every call in this class
        // passes true.
        HttpTools.post(this, HttpUrls.FW_LIST_URL, map, isLoad, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String code, int failedTimes) {
                // A response to an older request is ignored, since a newer one shares the list.
                if(seq!=listRequestSeq){
                    return;
                }
                // Bodies of three characters or fewer are dropped without a message, so the
                // adapter keeps what it had.
                if(!TextUtils.isEmpty(result)&&result.length()>3){
                    JSONObject obj=JsonUtil.transStringToJsonobject(result);
                    // pages is updated only when "isLast" is present. Otherwise the previous value
                    // keeps bounding the scroll paging.
                    if (obj.has("isLast")) {
                        pages = JsonUtil.getIntFromJson(obj, "isLast");
                    }
                    // Message 2 is posted only when the response has a "list" array. A response
                    // without one leaves the adapter untouched even though list was cleared.
                    if(obj.has("list")){
                        JSONArray ary=JsonUtil.getJsonArrayObjFromJsonObj(obj,"list");
                        for (int i = 0; i < ary.length(); i++) {
                            JSONObject temp = JsonUtil.getJsonObjFromJsonArray(ary, i);
                            PersonInfoBean bean = new PersonInfoBean();
                            // Every item is tagged TYPE_FWGCJL. Each field below is copied only
                            // when its key exists, leaving the bean's default otherwise.
                            bean.setType(PersonInfoBean.TYPE_FWGCJL);
                            if (temp.has("startLat")) {
                                bean.setStartLat(JsonUtil.getStringFromJson(temp,"startLat"));
                            }
                            if (temp.has("startLon")) {
                                bean.setStartLon(JsonUtil.getStringFromJson(temp,"startLon"));
                            }
                            if (temp.has("startAddress")) {
                                bean.setStartAddress(JsonUtil.getStringFromJson(temp,"startAddress"));
                            }
                            if (temp.has("id")) {
                                bean.setId(JsonUtil.getStringFromJson(temp,"id"));
                            }
                            if (temp.has("visitor")) {
                                bean.setName(JsonUtil.getStringFromJson(temp,"visitor"));
                            }
                            if (temp.has("address")) {
                                bean.setAddress(JsonUtil.getStringFromJson(temp,"address"));
                            }
                            // bjtCard is stored twice, as bjtCard and tongcard, because the click
                            // handler and the end screens read it under both names.
                            if (temp.has("bjtCard")) {
                                bean.setBjtCard(JsonUtil.getStringFromJson(temp,"bjtCard"));
                                bean.setTongcard(JsonUtil.getStringFromJson(temp,"bjtCard"));
                            }
                            // A "sex" of "1" maps to SEX_MAN and any other present value to
                            // SEX_WOMAN. When the key is absent, neither sex nor sexCode is set.
                            if (temp.has("sex")) {
                                String sex = JsonUtil.getStringFromJson(temp, "sex");
                                bean.setSexCode(sex);
                                if ("1".equals(sex)) {
                                    bean.setSex(PersonInfoBean.SEX_MAN);
                                }
                                else {
                                    bean.setSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            // "card" fills both card and idcard, which the click branches copy
                            // between again before starting the end screens.
                            if (temp.has("card")) {
                                bean.setCard(JsonUtil.getStringFromJson(temp,"card"));
                                bean.setIdcard(JsonUtil.getStringFromJson(temp,"card"));
                            }
                            // picUrl gets the image path prefix for native display, and picUrl_h5
                            // keeps the raw path.
                            if (temp.has("picture")) {
                                bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+JsonUtil.getStringFromJson(temp,"picture"));
                                bean.setPicUrl_h5(JsonUtil.getStringFromJson(temp,"picture"));
                            }
                            if (temp.has("visitors")) {
                                bean.setVisitors(JsonUtil.getStringFromJson(temp,"visitors"));
                            }
                            if (temp.has("visitorCard")) {
                                bean.setVisitorCard(JsonUtil.getStringFromJson(temp,"visitorCard"));
                            }
                            if (temp.has("serviceType")) {
                                bean.setServiceType(JsonUtil.getStringFromJson(temp,"serviceType"));
                            }
                            if (temp.has("serviceTypeName")) {
                                bean.setServiceTypeName(JsonUtil.getStringFromJson(temp,"serviceTypeName"));
                            }
                            if (temp.has("startDate")) {
                                bean.setStartTime(JsonUtil.getStringFromJson(temp,"startDate"));
                            }
                            if (temp.has("visitingState")) {
                                bean.setVisitingState(JsonUtil.getStringFromJson(temp,"visitingState"));//列表类型用
                            }
                            if (temp.has("visitingStatus")) {
                                // visitingStatus is stored through setNum.
                                bean.setNum(JsonUtil.getStringFromJson(temp, "visitingStatus"));
                            }
                            // Kept as flashCardType. The click handler adds "start_service_type"
                            // when it equals "4".
                            if (temp.has("cardOrBjt")) {
                                bean.setFlashCardType(JsonUtil.getStringFromJson(temp, "cardOrBjt"));
                            }
                            if (temp.has("trainingElderlyId")) {
                                bean.setTrainingElderlyId(JsonUtil.getStringFromJson(temp, "trainingElderlyId"));//老人id
                            }
                            // From here on, missing values become empty strings rather than
                            // staying unset.
                            if (temp.has("visitsPhone")) {
                                bean.setVisitsPhone(JsonUtil.getStringFromJson(temp, "visitsPhone"));//服务对象手机号码
                            }else {
                                bean.setVisitsPhone("");
                            }
                            if (temp.has("visitsLandline")) {
                                bean.setVisitsLandline(JsonUtil.getStringFromJson(temp, "visitsLandline"));//服务对象固定电话
                            }else {
                                bean.setVisitsLandline("");
                            }
                            if (temp.has("isMealaidBasic")) {
                                bean.setIsMealaidBasic(JsonUtil.getStringFromJson(temp, "isMealaidBasic"));//是否是助餐服务对象
                            }else {
                                bean.setIsMealaidBasic("");
                            }
                            if (temp.has("serviceArea")) {
                                bean.setServiceArea(JsonUtil.getStringFromJson(temp, "serviceArea"));//服务区域
                                // Overwritten by each item that has a service area. After a page
                                // is parsed it holds the last such item's value.
                                currentCountyId = JsonUtil.getStringFromJson(temp, "serviceArea");
                            }else {
                                bean.setServiceArea("");
                            }
                            list.add(bean);
                        }
                        // Posted once per page, after every item is added, so the handler sees the
                        // complete page.
                        Message msg=Message.obtain();
                        msg.what=2;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String result) {
                Tips.instance.tipShort("获取服务人员失败,"+result);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员失败,请检查您的网络");
            }
        });
    }

    //获取未解决的问题
    private void getUnSolveProblem(String objectIdCard){
        // Cleared before the request so that case 3 only sees questions from this subject's reply.
        questionList.clear();
        HashMap<String,String> map = new HashMap<>();
        // The subject's id card is sent under "visitrecordCard".
        map.put("visitrecordCard",objectIdCard);
        HttpTools.post(this, HttpUrls.XUNSHI_UNSOLVE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String code, int failedTimes) {
                // An empty JSON array "[]" is exactly two characters, so it fails the length test
                // and leads to case 4 (the first visit screen). A longer body is parsed as an
                // array and leads to case 3 with the questions.
                if(!TextUtils.isEmpty(result)&&result.length()>2){
                    JSONArray ary=JsonUtil.transStringToJsonArray(result);
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject temp= JsonUtil.getJsonObjFromJsonArray(ary,i);
                        VisitUnSolveBean bean=new VisitUnSolveBean();
                        // Each question field is copied only when present.
                        if(temp.has("id")){
                            bean.setId(JsonUtil.getStringFromJson(temp,"id"));
                        }
                        if(temp.has("createDate")){
                            bean.setCreateDate(JsonUtil.getStringFromJson(temp,"createDate"));
                        }
                        if(temp.has("updateDate")){
                            bean.setUpdateDate(JsonUtil.getStringFromJson(temp,"updateDate"));
                        }
                        if(temp.has("visitrecordId")){
                            bean.setVisitrecordId(JsonUtil.getStringFromJson(temp,"visitrecordId"));
                        }
                        if(temp.has("questionContent")){
                            bean.setQuestionContent(JsonUtil.getStringFromJson(temp,"questionContent"));
                        }
                        if(temp.has("isSolve")){
                            bean.setIsSolve(JsonUtil.getStringFromJson(temp,"isSolve"));
                        }
                        questionList.add(bean);
                    }
                    Message msg=Message.obtain();
                    msg.what=3;
                    handler.sendMessage(msg);
                }else {
                    Message msg=Message.obtain();
                    msg.what=4;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int errorCode, String result) {
                // On failure no screen opens, and the tap does nothing beyond the tip.
                Tips.instance.tipShort("获取巡视探访未解决问题失败,"+result);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取巡视探访未解决问题失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取服务结束的方式
     */
    private void getScanWay() {
        HashMap<String, String> params = new HashMap<>();
        // The provider code is sent under "id".
        params.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String code, int failedTimes) {
                if(!TextUtils.isEmpty(result)&&result.length()>3){
                    JSONObject obj=JsonUtil.transStringToJsonobject(result);
                    // Only a present "serviceMode" sets the flag. Short bodies, a missing field
                    // and both failure callbacks leave isScanWayInit false, so the meal branch
                    // later shows its re-enter tip.
                    if (obj.has("serviceMode")) {
                        scanWay = JsonUtil.getStringFromJson(obj, "serviceMode");
                        isScanWayInit = true;
                    }
                }
            }

            // Failures are silent here. The effect shows up only when a meal service is tapped.
            @Override
            public void onFailed(int errorCode, String result) {
            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

}
