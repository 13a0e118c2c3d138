/*
 * Lists family-member records as a paged grid and starts new records from an ID card read.
 * getPersons posts the page index, a page size of 10, the name filter and ConstantUtil.tel,
 * appends each returned item to persons and has the handler refresh the grid. Scrolling to the
 * bottom, searching, clearing the search box and returning from a record screen each adjust
 * currentPageIndex, pages and searchKey before calling it. The add button opens the ID card
 * screen, whose result feeds getJiashuInfoByIdcard. That opens either a blank form or the
 * existing-record screen, both started for JIANDANG_RESULT so a successful return reloads page 1.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.DangAdapter;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务对象家属建档列表页面
 */
public class DuixiangJiashuJiandangListActivity extends Activity {
    private String TAG = "DuixiangJiashuJiandangActivity";
    private LinearLayout backLL;// 返回按钮
    private TextView titleTV;// 标题
    private ImageView addDangIV;// 新增
    private GridView dangsGV;// 列表
    private DangAdapter adapter;// 列表适配器
    /**
     * The adapter is built on this list; each loaded page is appended to it, and search, clearing
     * the box and a returned record all clear it before page 1 is requested again.
     */
    private ArrayList<PersonInfoBean> persons = new ArrayList<>();
    /**
     * 1-based page the last request asked for; it is moved forward before a scroll load and moved
     * back when that load fails or would pass pages.
     */
    private int currentPageIndex = 1;// 默认1
    /**
     * Page count read from the response; reset to 1 before each fresh query so an old count cannot
     * block the first page of a new one.
     */
    private int pages = 1;// 列表总页数，默认1
    // 检索功能
    private LinearLayout searchLL;// 检索按钮
    private EditText searchKeyET; // 输入框
    /**
     * Filter reused by later page loads; only search sets it and clearing the box sets it to null,
     * so typing without tapping search does not change what is loaded.
     */
    private String searchKey; // 输入的关键字
    // 照相功能
    public static final int PHOTO_RESULT = 3;       //相册结果
    /**
     * Request codes handled in onActivityResult: REQUEST_CODE_END closes this screen and
     * JIANDANG_RESULT reloads the list.
     */
    public static final int REQUEST_CODE_END = 4;   //结束
    public static final int JIANDANG_RESULT = 5;   //建档结果
    /**
     * Request code for the ID card screen, whose result carries idcard, name, sex and age extras.
     */
    public static final int REQUEST_CODE_GETIDCARD = 6;   //二代身份证结果
    private final int PHOTO_ADD_TAKE_PIC = 2;       //照相
    private String IMAGE_UNSPECIFIED = "image/*"; //类型
    // 身份证信息
    private String imageDir;      //头像路径
    /**
     * Card fields from the ID card result, held here so the not-found branch of
     * getJiashuInfoByIdcard can pass them on to the blank form.
     */
    private String name;
    private String sex;
    private String age;
    private String idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_jiashu_jiandang_list_act);
        initView();
        // The first load asks for page 1 with no filter and needDialog true; scroll loads pass
        // false.
        getPersons(true, "");
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务对象家属建档");
        addDangIV = (ImageView) findViewById(R.id.iv_pic);
        dangsGV = (GridView) findViewById(R.id.gv_dangs);
        // The grid is updated by changing persons and calling notifyDataSetChanged, never by
        // swapping in a new adapter.
        adapter = new DangAdapter(DuixiangJiashuJiandangListActivity.this, persons);
        dangsGV.setAdapter(adapter);
        searchKeyET = (EditText) findViewById(R.id.et_search_key);
        searchLL = (LinearLayout) findViewById(R.id.ll_search);

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuixiangJiashuJiandangListActivity.this.finish();
            }
        });
        // 读取身份证后建档
        addDangIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission only a short tip is shown and the ID card screen is
                // not opened.
                if (!PermissionUtil.hasCameraPermission(DuixiangJiashuJiandangListActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent intent = new Intent(DuixiangJiashuJiandangListActivity.this, IdCardResultActivity.class);
                // These extras tell the ID card screen which flow started it; its answer returns
                // under REQUEST_CODE_GETIDCARD.
                intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_JIASHU_JIANDANG);
                DuixiangJiashuJiandangListActivity.this.startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
            }
        });

        // 跳家庭对象列表页面
        dangsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes persons directly, since the adapter is built on the same list.
                PersonInfoBean person = persons.get(position);
                Intent intent = new Intent(DuixiangJiashuJiandangListActivity.this, JiashuDuixiangListActivity.class);
                intent.putExtra(GlobleData.PERSON_OBJ, person);
                // The tapped record is handed to JiashuDuixiangListActivity with IS_TO_DETAIL set;
                // it is started without a result, so coming back does not reload this list.
                intent.putExtra(GlobleData.IS_TO_DETAIL, true);
                startActivity(intent);
            }
        });
        // 点击查询按钮
        searchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = searchKeyET.getText().toString();
                // Only an empty box is rejected with a tip; any other text, even spaces, starts a
                // search.
                if (TextUtils.isEmpty(name)) {
                    Tips.instance.tipShort("请输入姓名");
                    return;
                }
                search(name);
            }
        });
        // 监听列表，滑动到底部自动加载下一页内容
        dangsGV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // More is loaded only when scrolling comes to rest with the last item visible,
                    // so one scroll to the end sends one request.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        LogHelper.e(TAG, "prodslv scroll to bottom");
                        // The index moves forward before the check: with pages 3 and
                        // currentPageIndex 3 it becomes 4, exceeds 3, is put back to 3 and no
                        // request is sent.
                        currentPageIndex++;
                        if (currentPageIndex > pages) {// 已是最后一页，不再加载
                            LogHelper.e(TAG, "is the last page , not to load more,newspage,max:" + pages + ",currentineindex:" + currentPageIndex);
                            currentPageIndex--;
                            return;
                        }
                        // Later pages reuse the stored searchKey so a filtered list keeps its
                        // filter while paging.
                        if (TextUtils.isEmpty(searchKey)) {
                            getPersons(false, "");
                        } else {
                            getPersons(false, searchKey);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // 若检索查询条件被清空，则默认查询第一页
        searchKeyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box drops the filter and restarts from page 1. The grid is
                // emptied at once and refilled when the response arrives.
                if (TextUtils.isEmpty(searchKeyET.getText().toString())) {
                    // Setting null makes the scroll listener's isEmpty check send unfiltered
                    // requests from now on.
                    searchKey = null;
                    currentPageIndex = 1;
                    pages = 1;
                    persons.clear();
                    adapter.notifyDataSetChanged();
                    getPersons(false, "");
                }
            }
        });
    }
    // 点击搜索按钮用此方法
    private void search(String text) {
        // Paging state is reset before the request so results start at page 1 instead of being
        // appended after rows from the previous query.
        searchKey = text;
        currentPageIndex = 1;
        pages = 1;
        persons.clear();
        adapter.notifyDataSetChanged();

        getPersons(true, text);
    }

    /**
     * Created with the activity on its main thread, so what 1 refreshes the grid there after a
     * page is parsed in the HTTP callback; what 2 opens FuwurenyuanResultActivity for the given
     * record and expects JIANDANG_RESULT back.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                PersonInfoBean address = (PersonInfoBean) msg.obj;
                Intent intent = new Intent(DuixiangJiashuJiandangListActivity.this, FuwurenyuanResultActivity.class);
                intent.putExtra(GlobleData.PERSON_OBJ, address);
                startActivityForResult(intent,JIANDANG_RESULT);
            }
        }
    };
    // 家属建档列表
    private void getPersons(boolean needDialog, String name) {
        Map<String, String> params = new HashMap<>();
        // Ten items per page; the pages parameter carries the 1-based page index, not the page
        // count.
        params.put("pageItemCnt", "10");
        params.put("pages", currentPageIndex + "");
        params.put("name", Tools.urlEncode(name, ""));
        params.put("createTel", ConstantUtil.tel);
        HttpTools.post(DuixiangJiashuJiandangListActivity.this, HttpUrls.JIASHU_JIANDAANG_LIST_URL, params, needDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String msg, int code) {
                // An empty body, or one of three characters or fewer, is dropped without a tip,
                // and currentPageIndex stays at the page just requested.
                if (!TextUtils.isEmpty(content) && content.length() > 3) {
                    JSONObject object = JsonUtil.transStringToJsonobject(content);
                    if (object.has("isLast")) { // 总页数
                        // The isLast value is stored as the total page count that the scroll
                        // listener compares against.
                        pages = JsonUtil.getIntFromJson(object, "isLast");
                    }
                    if (object.has("list")) { // 列表
                        JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(object, "list");
                        // Each item becomes a new bean appended after the rows already in persons;
                        // rows are not matched by id.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = JsonUtil.getJsonObjFromJsonArray(array, i);
                            PersonInfoBean Person = new PersonInfoBean();
                            // Every row is tagged TYPE_JS; fields missing from an item are left
                            // unset on its bean.
                            Person.setType(PersonInfoBean.TYPE_JS);
                            // id
                            if (data.has("id")) {
                                Person.setId(JsonUtil.getStringFromJson(data, "id"));
                            }
                            // name 姓名
                            if (data.has("name")) {
                                Person.setName(JsonUtil.getStringFromJson(data, "name"));
                            }
                            // sex 性别
                            if (data.has("sex")) {
                                String sex = JsonUtil.getStringFromJson(data, "sex");
                                // The raw code set here is replaced just below: "1" maps to
                                // SEX_MAN and any other value, including an empty one, to
                                // SEX_WOMAN.
                                Person.setSex(sex);
                                if ("1".equals(sex)) {
                                    Person.setSex(PersonInfoBean.SEX_MAN);
                                } else {
                                    Person.setSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            // cardid身份证号
                            if (data.has("cardid")) {
                                Person.setIdcard(JsonUtil.getStringFromJson(data, "cardid"));
                            }
                            // contactNumber联系方式
                            if (data.has("contactNumber")) {
                                Person.setPhone(JsonUtil.getStringFromJson(data, "contactNumber"));
                            }
                            // cardimg 身份证图片路径
                            if (data.has("cardimg")) {
                                // The returned path is prefixed with IMAGE_PATH_PREFIX_2, as is
                                // oldHeadPortrait below.
                                Person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(data, "cardimg"));
                            }
                            // relationshipType  关系表类型
                            if (data.has("relationshipType")) {
                                Person.setRelationshipType(JsonUtil.getStringFromJson(data, "relationshipType"));
                                // The type code is mapped to a display string from resources; a
                                // code matching none of the five constants leaves the relationship
                                // text unset.
                                if (GlobleData.RELATION_TYPE_PO.equals(Person.getRelationshipType())) {
                                    Person.setRelationship(getString(R.string.po));
                                } else if (GlobleData.RELATION_TYPE_ZXQS.equals(Person.getRelationshipType())) {
                                    Person.setRelationship(getString(R.string.zxqs));
                                } else if (GlobleData.RELATION_TYPE_PXQS.equals(Person.getRelationshipType())) {
                                    Person.setRelationship(getString(R.string.pxqs));
                                } else if (GlobleData.RELATION_TYPE_BAOMU.equals(Person.getRelationshipType())) {
                                    Person.setRelationship(getString(R.string.baomu));
                                } else if (GlobleData.RELATION_TYPE_QT.equals(Person.getRelationshipType())) {
                                    Person.setRelationship(getString(R.string.qt));
                                }
                            }
                            //theelderlyId  服务对象id
                            if (data.has("theelderlyId")) {
                                Person.setTheelderlyId(JsonUtil.getStringFromJson(data, "theelderlyId"));
                            }
                            // age 年龄
                            if (data.has("age")) {
                                Person.setAge(JsonUtil.getStringFromJson(data, "age"));
                            }
                            // oldName服务对象的姓名
                            if (data.has("oldName")) {
                                Person.setOldName(JsonUtil.getStringFromJson(data, "oldName"));
                            }
                            // bjtCard服务对象卡号
                            if (data.has("bjtCard")) {
                                Person.setOldTongcard(JsonUtil.getStringFromJson(data, "bjtCard"));
                            }
                            // oldcardId服务对象的身份证号
                            if (data.has("oldcardId")) {
                                Person.setOldIdcard(JsonUtil.getStringFromJson(data, "oldcardId"));
                            }
                            // oldAddress服务对象的住址
                            if (data.has("oldAddress")) {
                                Person.setOldAddress(JsonUtil.getStringFromJson(data, "oldAddress"));
                            }
                            // oldHeadPortrait服务对象的头像
                            if (data.has("oldHeadPortrait")) {
                                Person.setOldPotrait(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(data, "oldHeadPortrait"));
                            }
                            // oldage 服务对象年龄
                            if (data.has("oldage")) {
                                Person.setOldAge(JsonUtil.getStringFromJson(data, "oldage"));
                            }
                            // oldsex服务对象的性别
                            if (data.has("oldsex")) {
                                String sex = JsonUtil.getStringFromJson(data, "oldsex");
                                // For the served person the raw code is kept through
                                // setOldSexCode, and the display value follows the same "1" rule.
                                Person.setOldSexCode(sex);
                                if ("1".equals(sex)) {
                                    Person.setOldSex(PersonInfoBean.SEX_MAN);
                                } else {
                                    Person.setOldSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            // count 数量
                            if (data.has("count")) {
                                Person.setNum(JsonUtil.getStringFromJson(data, "count"));
                            }
                            persons.add(Person);
                        }

                        // The refresh goes through the handler and is sent only when the response
                        // has a list field.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int code, String content) {
                // A failed load steps the index back, never below 1, so scrolling to the bottom
                // again retries the same page; a failed page 2 leaves currentPageIndex at 1.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务人员失败," + code + "-" + content);
                } else {
                    Tips.instance.tipShort("获取服务人员失败," + content);
                }
            }

            @Override
            public void onConnectFailed() {
                // Connection errors roll the page index back the same way as onFailed.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                Tips.instance.tipShort("获取服务人员失败,请检查您的网络");
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Results other than RESULT_OK are ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (PHOTO_ADD_TAKE_PIC == requestCode) {
        } else if (PHOTO_RESULT == requestCode) {
            imageReturnIntent.getExtras();
        } else if (REQUEST_CODE_END == requestCode) {
            finish();
        } else if(JIANDANG_RESULT == requestCode){
            // 刷新列表
            currentPageIndex = 1;
            // After a saved record the list restarts at page 1 with the current filter; old rows
            // are cleared here and the grid is redrawn when the handler gets the new page.
            pages = 1;
            persons.clear();
            getPersons(true, TextUtils.isEmpty(searchKey) ? "" : searchKey);
        }else if (REQUEST_CODE_GETIDCARD == requestCode){
            // 获取身份证信息，再查询该家属是否已建档
            idcard = imageReturnIntent.getStringExtra("idcard");
             name = imageReturnIntent.getStringExtra("name");
             sex = imageReturnIntent.getStringExtra("sex");
             age = imageReturnIntent.getStringExtra("age");
            getJiashuInfoByIdcard(idcard);
        }
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }

    /**
     * 根据身份证号，获取家属信息
     * @param idcard
     */
    private void getJiashuInfoByIdcard(final String idcard){
        Map<String, String> params = new HashMap<>();
        // Only the card number is sent; the reply is either the string "0" or a JSON record.
        params.put("card", idcard);
        HttpTools.post(DuixiangJiashuJiandangListActivity.this, HttpUrls.JIASHU_INFO_BY_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String content, String msg, int code) {
                // An empty body does nothing, and neither form is opened.
                if (!TextUtils.isEmpty(content)) {
                 if("0".equals(content)){
                     // 为 0 数据库中无该家属信息，跳建档页面
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             // The blank form gets the card fields read earlier, not data from the
                             // server.
                             Intent intent = new Intent(DuixiangJiashuJiandangListActivity.this, JiashuJiandangActivity.class);
                             intent.putExtra("idcard", idcard);
                             intent.putExtra("name", name);
                             intent.putExtra("sex", sex);
                             intent.putExtra("age",age);
                             startActivityForResult(intent, JIANDANG_RESULT);
                         }
                     });
                 }else{
                     // 数据库中有该家属信息
                     JSONObject data = JsonUtil.transStringToJsonobject(content);
                     // The existing record is built into a final bean so the Runnable below can
                     // pass it to JiashuJiandang2Activity.
                     final PersonInfoBean person = new PersonInfoBean();
                     // id
                     if (data.has("id")) {
                         person.setId(JsonUtil.getStringFromJson(data, "id"));
                     }
                     // cardid身份证
                     if (data.has("cardid")) {
                         person.setIdcard(JsonUtil.getStringFromJson(data, "cardid"));
                     }
                     // name姓名
                     if (data.has("name")) {
                         person.setName(JsonUtil.getStringFromJson(data, "name"));
                     }
                     // sex性别
                     if (data.has("sex")) {
                         String sex = JsonUtil.getStringFromJson(data, "sex");
                         // Here the raw code goes to setSexCode, and the display value follows the
                         // same "1" rule as the list.
                         person.setSexCode(sex);
                         if("1".equals(sex)){
                             person.setSex(PersonInfoBean.SEX_MAN);
                         }else{
                             person.setSex(PersonInfoBean.SEX_WOMAN);
                         }
                     }
                     // birthdate生日
                     if (data.has("birthdate")) {
                         person.setBirth(JsonUtil.getStringFromJson(data, "birthdate"));
                     }
                     // contactNumber联系方式
                     if (data.has("contactNumber")) {
                         person.setPhone(JsonUtil.getStringFromJson(data, "contactNumber"));
                     }
                     // cardimg身份证图片
                     if(data.has("cardimg")){
                         person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(data, "cardimg"));
                     }
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             Intent intent = new Intent(DuixiangJiashuJiandangListActivity.this, JiashuJiandang2Activity.class);
                             intent.putExtra(GlobleData.PERSON_OBJ, person);
                             // Both branches use JIANDANG_RESULT, so a saved record reloads the
                             // list through onActivityResult.
                             startActivityForResult(intent, JIANDANG_RESULT);
                         }
                     });
                 }
                }
            }

            @Override
            public void onFailed(int code, String content) {
                // Failures only show a tip; the card fields stay set until the next card read
                // overwrites them.
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取家属信息失败," + code + "-" + content);
                } else {
                    Tips.instance.tipShort("获取家属信息失败," + content);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取家属信息失败,请检查您的网络");
            }
        });
    }
}
