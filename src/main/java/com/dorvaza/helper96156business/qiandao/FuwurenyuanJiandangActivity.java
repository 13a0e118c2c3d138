/*
 * Lists service personnel in a paged grid and starts creating records for new ones from an ID card
 * scan. getPersons posts the page number and an optional name filter, appends the parsed entries
 * to persons and refreshes the grid through handler. search, the text watcher, the scroll listener
 * and onActivityResult each set currentPageIndex, pages and searchKey before calling getPersons.
 * Tapping the add image opens the ID card screen, whose result is kept in the name, sex, idcard
 * and age fields and checked by getRenyuanInfoByIdcard, which then opens either a new-record
 * screen or a detail screen. Any screen started with JIANDANG_RESULT that returns RESULT_OK
 * reloads the list from page 1 with the current filter.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class FuwurenyuanJiandangActivity extends Activity {
    private String TAG = "FuwurenyuanJiandangActivity";
    private TextView titleTV;
    private LinearLayout backLL;

    private ImageView addDangIV;
    private GridView dangsGV;

    private DangAdapter adapter;
    /**
     * This list is shared with DangAdapter; the code only ever adds to it or clears it and then
     * calls notifyDataSetChanged, and grid positions index straight into it on item click.
     */
    private ArrayList<PersonInfoBean> persons = new ArrayList<>();//服务人员

    //分页
    private int currentPageIndex = 1;//当前页
    /**
     * Total page count from the last successful list response; it starts at 1, so the scroll
     * listener refuses a second page until a response has set the real total.
     */
    private int pages = 1;//总页数

    private EditText searchKeyET;
    private LinearLayout searchLL;
    /**
     * searchKey is null until the first search, and TextUtils.isEmpty treats null and "" alike, so
     * both mean the unfiltered list.
     */
    private String searchKey;//搜索的关键字
    /**
     * Request codes must differ from each other and from PHOTO_ADD_TAKE_PIC, because
     * onActivityResult dispatches on the code alone; JIANDANG_RESULT and REQUEST_CODE_GETIDCARD
     * are the ones this class starts screens with.
     */
    public static final int PHOTO_RESULT = 3;
    public static final int REQUEST_CODE_END = 4;
    public static final int JIANDANG_RESULT = 5;
    public static final int REQUEST_CODE_GETIDCARD = 6;

    //获取拍照片的id
    private final int PHOTO_ADD_TAKE_PIC = 2;
    private String imageDir;
    private String IMAGE_UNSPECIFIED = "image/*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_fwryjd_act);
        initView();
        // The first load fetches page 1 with no name filter and with the progress dialog shown.
        getPersons(true, "");
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务人员建档");
        addDangIV = (ImageView) findViewById(R.id.iv_pic);
        dangsGV = (GridView) findViewById(R.id.gv_dangs);
        adapter = new DangAdapter(FuwurenyuanJiandangActivity.this, persons);
        dangsGV.setAdapter(adapter);
        searchKeyET = (EditText) findViewById(R.id.et_search_key);
        searchLL = (LinearLayout) findViewById(R.id.ll_search);

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加建档
        addDangIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the ID card screen is not opened at all; only a tip is
                // shown.
                if (!PermissionUtil.hasCameraPermission(FuwurenyuanJiandangActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                //打开拍照 界面
                Intent i = new Intent(FuwurenyuanJiandangActivity.this, IdCardResultActivity.class);
                i.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_JIANDANG);
                i.putExtra(GlobleData.IS_NEED_CHECK, true);
                // The scanned card data comes back in onActivityResult under
                // REQUEST_CODE_GETIDCARD.
                startActivityForResult(i, REQUEST_CODE_GETIDCARD);
            }
        });
        dangsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps directly into persons because the adapter was built over this same
                // list.
                PersonInfoBean dxb = persons.get(position);
                //跳转到服务人员信息页面
                Intent i = new Intent(FuwurenyuanJiandangActivity.this, FuwuRenyuanDetailActivity.class);
                i.putExtra(GlobleData.PERSON_OBJ, dxb);
                startActivity(i);
            }
        });
        searchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchKeyET.getText().toString();
                // Empty input is rejected here, while clearing the field goes through the text
                // watcher below, which reloads the unfiltered list.
                if (TextUtils.isEmpty(keyword)) {
                    Tips.instance.tipShort("请输入姓名");
                    return;
                }
                search(keyword);
            }
        });
        // 0 is the value of AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so the check below
        // fires only once scrolling has stopped.
        final int TOTUROLD = 0;
//分页
        dangsGV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //如果滑动到最后一个条目,且不是滚动状态，则加载下一页数据
                if (scrollState == TOTUROLD && view.getLastVisiblePosition() == view.getCount() - 1) {
                    LogHelper.e(TAG, "prodslv scroll to bottom");
                    // The page is advanced before the request and stepped back on overrun here or
                    // on failure in getPersons; for example, with pages 3 and currentPageIndex 3
                    // it becomes 4, 4 > 3, so it drops back to 3 and no request is sent.
                    currentPageIndex++;
                    if (currentPageIndex > pages) {
                        Tips.instance.tipShort("没有更多数据");
                        //已经是最后一页
                        LogHelper.e(TAG, "is the last page , not to load more,newspage,max:" + pages + ",currentineindex:" + currentPageIndex);
                        currentPageIndex--;//页数不变

                        return;
                    }

                    //加载更多
                    if (TextUtils.isEmpty(searchKey)) {
                        getPersons(false, "");
                    } else {
                        getPersons(false, searchKey);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        searchKeyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit but acts only once the field is empty, dropping the
                // filter, emptying the grid and quietly reloading page 1; typing a name does not
                // search by itself, which still needs the search button.
                if (TextUtils.isEmpty(searchKeyET.getText().toString())) {
                    searchKey = "";
                    currentPageIndex = 1;
                    pages = 1;
                    persons.clear();
                    adapter.notifyDataSetChanged();
                    getPersons(false, "");
                }
            }
        });
    }

    /**
     * Paging is reset and the grid emptied first because getPersons only appends; without the
     * clear the filtered results would follow the old list.
     */
    private void search(String keyword) {
        searchKey = keyword;
        currentPageIndex = 1;
        pages = 1;
        persons.clear();
        adapter.notifyDataSetChanged();

        getPersons(true, keyword);
    }


    /**
     * Requests page currentPageIndex of 10 entries for the given name and ConstantUtil.tel.
     * Callers set currentPageIndex, and clear persons for page 1, beforehand, since success
     * appends to persons and failure steps currentPageIndex back by one when it is above 1.
     */
    private void getPersons(boolean isshowDiolog, String servname) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pageItemCnt", "10");
        param.put("pages", "" + currentPageIndex);
        param.put("name", Tools.urlEncode(servname, ""));
        param.put("tel", ConstantUtil.tel);

        HttpTools.post(FuwurenyuanJiandangActivity.this, HttpUrls.FUWURENYUAN_LIST_URL, param, isshowDiolog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pages) {
                //解析获取到的服务人员列表
                if (!TextUtils.isEmpty(data) && data.length() > 3) {
                    JSONObject json = JsonUtil.transStringToJsonobject(data);
                    // The pages argument of onSuccess is the total page count that the scroll
                    // listener later checks against.
                    FuwurenyuanJiandangActivity.this.pages = pages;
                    if (json.has("list")) {
                        JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(json, "list");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                            PersonInfoBean fwrydxb = new PersonInfoBean();
                            fwrydxb.setType(PersonInfoBean.TYPE_FWRY);
                            if (obj.has("id")) {
                                fwrydxb.setId(JsonUtil.getStringFromJson(obj, "id"));
                            }
                            if (obj.has("name")) {
                                fwrydxb.setName(JsonUtil.getStringFromJson(obj, "name"));
                            }
                            if (obj.has("age")) {//生日
                                fwrydxb.setBirth(JsonUtil.getStringFromJson(obj, "age"));
                            }
                            if (obj.has("ages")) {//年龄
                                fwrydxb.setAge(JsonUtil.getStringFromJson(obj, "ages"));
                            }
                            if (obj.has("sex")) {
                                String sex = JsonUtil.getStringFromJson(obj, "sex");
                                fwrydxb.setSex(sex);
                                // The raw code set just above is replaced by a display value: "1"
                                // gives SEX_MAN, and any other code, such as "0" or "2", gives
                                // SEX_WOMAN.
                                if ("1".equals(sex)) {
                                    fwrydxb.setSex(PersonInfoBean.SEX_MAN);
                                } else {
                                    fwrydxb.setSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            if (obj.has("card")) {
                                fwrydxb.setIdcard(JsonUtil.getStringFromJson(obj, "card"));
                            }
                            if (obj.has("portrait")) {
                                // The portrait value is prefixed with IMAGE_PATH_PREFIX_2 to form
                                // the picture URL.
                                fwrydxb.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "portrait"));
                            }
                            if (obj.has("count")) {
                                fwrydxb.setNum(JsonUtil.getStringFromJson(obj, "count"));
                            }
                            if (obj.has("company")) {
                                fwrydxb.setCompany(JsonUtil.getStringFromJson(obj, "company"));
                            }
                            if (obj.has("content")) {
                                fwrydxb.setContent(JsonUtil.getStringFromJson(obj, "content"));
                            }
                            if (obj.has("phone")) {
                                fwrydxb.setPhone(JsonUtil.getStringFromJson(obj, "phone"));
                            }

                            // Entries are appended after any earlier pages, in the order the
                            // server sent them.
                            persons.add(fwrydxb);
                        }
                    }
                }
                // The refresh goes through handler, which is created with the activity on
                // the main thread, so notifyDataSetChanged runs there whichever thread
                // calls onSuccess. It is sent even when the response has no "list".
                Message msg1 = Message.obtain();
                msg1.what = 1;
                handler.sendMessage(msg1);
            }

            @Override
            public void onFailed(int errorcode, String msg) {
                // This undoes the page advance made by the scroll listener so the next bottom
                // scroll retries the same page; for example, a failed page 2 load leaves
                // currentPageIndex at 1 and the next scroll asks for page 2 again.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                // isShowHttpResultCode decides whether errorcode appears in the tip.
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务人员失败," + errorcode + "-" + msg);
                } else {
                    Tips.instance.tipShort("获取服务人员失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                // The same rollback as onFailed applies when the network call could not be made.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                Tips.instance.tipShort("获取服务人员失败,请检查您的网络");
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 refreshes the grid after getPersons; what 2 expects a PersonInfoBean in
            // msg.obj and opens the result screen for it under JIANDANG_RESULT, so its return
            // reloads the list.
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                PersonInfoBean person = (PersonInfoBean) msg.obj;
                Intent i = new Intent(FuwurenyuanJiandangActivity.this, FuwurenyuanResultActivity.class);
                i.putExtra(GlobleData.PERSON_OBJ, person);
                startActivityForResult(i, JIANDANG_RESULT);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped here, before reaching super.onActivityResult.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (PHOTO_ADD_TAKE_PIC == requestCode) {//拍照, 不处理
        } else if (PHOTO_RESULT == requestCode) {
            // This only checks that extras exist; none of them are passed to the result screen
            // opened next.
            if (data.getExtras() != null) {
                startActivityForResult(new Intent(FuwurenyuanJiandangActivity.this, FuwurenyuanResultActivity.class), JIANDANG_RESULT);
            }
        } else if (REQUEST_CODE_END == requestCode) {
            // A successful result from the screen started with REQUEST_CODE_END closes this list
            // too.
            finish();
        } else if (JIANDANG_RESULT == requestCode) {
            //刷新人员列表
            currentPageIndex = 1;
            // The grid is not notified here; the cleared list shows once the reload's success
            // posts message 1.
            pages = 1;
            persons.clear();
            getPersons(true, TextUtils.isEmpty(searchKey) ? "" : searchKey);
        } else if (REQUEST_CODE_GETIDCARD == requestCode) {
            // These four fields hold the scanned values until the getRenyuanInfoByIdcard callback
            // needs them for the new-record screen.
            idcard = data.getStringExtra("idcard");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            age = data.getStringExtra("age");
            getRenyuanInfoByIdcard(idcard);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Last scanned card data, written in onActivityResult and read from the lookup callback; a
     * later scan overwrites it.
     */
    private String name;
    private String sex;
    private String idcard;
    private String age;

    /**
     * Looks the card number up on the server and, by the answer, opens either the new-record
     * screen or the existing person's detail screen, both under JIANDANG_RESULT so a successful
     * return reloads the list.
     */
    private void getRenyuanInfoByIdcard(String idcard) {
        HashMap<String, String> param = new HashMap<>();
        param.put("card", idcard);
        HttpTools.post(FuwurenyuanJiandangActivity.this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pages) {
                //解析服务人员信息
                if (!TextUtils.isEmpty(data)) {
                    // "0" means no record exists for this card, so the scanned name, sex and age
                    // go on as plain extras instead of a PersonInfoBean.
                    if ("0".equals(data)) {
                        //还不是服务人员, 跳转到建档页面
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(FuwurenyuanJiandangActivity.this, FuwurenyuanResultActivity.class);
                                i.putExtra("idcard", idcard);
                                i.putExtra("name", name);
                                i.putExtra("sex", sex);
                                i.putExtra("age", age);
                                startActivityForResult(i, JIANDANG_RESULT);
                            }
                        });
                    } else {
                        //已经是服务人员, 跳转到服务人员详情页面
                        JSONObject obj = JsonUtil.transStringToJsonobject(data);

                        PersonInfoBean fwrydxb = new PersonInfoBean();
                        if (obj.has("id")) {
                            fwrydxb.setId(JsonUtil.getStringFromJson(obj, "id"));
                        }
                        if (obj.has("name")) {
                            fwrydxb.setName(JsonUtil.getStringFromJson(obj, "name"));
                        }
                        if (obj.has("sex")) {
                            String sex = JsonUtil.getStringFromJson(obj, "sex");
                            // Unlike the list parsing, the raw code is kept through setSexCode,
                            // while setSex gets the display value.
                            fwrydxb.setSexCode(sex);
                            if ("1".equals(sex)) {
                                fwrydxb.setSex(PersonInfoBean.SEX_MAN);
                            } else {
                                fwrydxb.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        if (obj.has("ages")) {//年龄
                            fwrydxb.setAge(JsonUtil.getStringFromJson(obj, "ages"));
                        }
                        if (obj.has("card")) {
                            fwrydxb.setIdcard(JsonUtil.getStringFromJson(obj, "card"));
                        }
                        if (obj.has("age")) {//生日
                            fwrydxb.setBirth(JsonUtil.getStringFromJson(obj, "age"));
                        }
                        if (obj.has("phone")) {
                            fwrydxb.setPhone(JsonUtil.getStringFromJson(obj, "phone"));
                        }
                        if (obj.has("portrait")) {
                            fwrydxb.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "portrait"));
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An existing record opens FuwuRenyuanResult2Activity with the
                                // parsed bean instead of the create screen.
                                Intent i = new Intent(FuwurenyuanJiandangActivity.this, FuwuRenyuanResult2Activity.class);
                                i.putExtra(GlobleData.PERSON_OBJ, fwrydxb);
                                startActivityForResult(i, JIANDANG_RESULT);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int errorcode, String msg) {
                // As in the list request, isShowHttpResultCode decides whether errorcode is shown.
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务人员信息失败," + errorcode + "-" + msg);
                } else {
                    Tips.instance.tipShort("获取服务人员信息失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员信息失败,请检查您的网络");
            }
        });
    }

    private void uploadIdcard(String idcard) {

    }

}
