/*
 * Lists the service recipients created under the current phone number in a paged grid, searches
 * them by name, and starts new records by reading a card on one of three scan screens. onCreate
 * builds the views, loads page 1 and asks the server which scan rows to show; both replies reach
 * the views through the shared handler. The persons list, currentPageIndex, pages and searchKey
 * are shared paging state: search, clearing the search box, scroll-to-bottom and a returning
 * detail screen each reset or advance it before calling getPersons, which only appends. Scan
 * replies arrive in onActivityResult, which opens a detail screen whose return reloads the list.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuwuduixiangjiandangActivity extends Activity {
    private String TAG = "TanfangStartActivity";
    private LinearLayout backLL;
    private TextView titleTV;
    private ImageView addDangIV;
    private RelativeLayout tongCardRl;
    private RelativeLayout idCardRl;
    private RelativeLayout nfcRl;
    private ImageView idcardIV;
    private ImageView nfcIV;
    private GridView dangsGV;
    /**
     * This same list instance is given to DangAdapter in initView, so code changes it in place and
     * then calls notifyDataSetChanged instead of replacing it; because getPersons only appends,
     * any fresh load must clear it first.
     */
    private ArrayList<PersonInfoBean> persons=new ArrayList<PersonInfoBean>();
    private DangAdapter adapter;
    /**
     * One-based number of the page most recently requested; it is sent as the "pages" parameter
     * and advanced by the scroll listener.
     */
    private int currentPageIndex=1;
    /**
     * Upper page bound taken from the server's isLast value; starting at 1 means no second page is
     * requested until a reply raises it.
     */
    private int pages=1;
    private LinearLayout searchLL;
    private EditText searchKeyET;
    /**
     * Name filter used for later pages and reloads; null or empty means no filter. It is set by
     * search and by clearing the search box.
     */
    private String searchKey;

    /**
     * Digits from the server that choose which scan rows are shown; stays null until getScanWay
     * succeeds with theelderlyMode present.
     */
    private String scanWay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_tanfgng_start_act);
        initView();
        // The first page shows a progress dialog, while the scan-way request runs alongside it
        // without one.
        getPersons(true,"");
        getScanWay();
    }

    private void initView(){
        backLL = (LinearLayout)findViewById(R.id.ll_back);
        titleTV = (TextView)findViewById(R.id.tv_title);
        titleTV.setText("服务对象建档");
        tongCardRl = (RelativeLayout)findViewById(R.id.rl_tongCard);
        idCardRl = (RelativeLayout)findViewById(R.id.rl_idCard);
        nfcRl = (RelativeLayout)findViewById(R.id.rl_nfc);
        addDangIV = (ImageView)findViewById(R.id.iv_pic);
        idcardIV = (ImageView)findViewById(R.id.iv_idcard);
        nfcIV = (ImageView)findViewById(R.id.iv_nfc);

        dangsGV = (GridView)findViewById(R.id.gv_dangs);
        adapter = new DangAdapter(FuwuduixiangjiandangActivity.this,persons);
        dangsGV.setAdapter(adapter);
        searchKeyET = (EditText)findViewById(R.id.et_search_key);
        searchLL = (LinearLayout)findViewById(R.id.ll_search);


        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addDangIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Card reading needs the camera, so without the permission only a tip is shown and
                // no screen opens.
                if (!PermissionUtil.hasCameraPermission(FuwuduixiangjiandangActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }

                // The reply returns under REQUEST_CODE_GETTONGCARD, where onActivityResult reads
                // the card number and opens the detail screen.
                Intent intent = new Intent(FuwuduixiangjiandangActivity.this, TongcardResultActivity.class);
                intent.putExtra(GlobleData.IS_NEED_CHECK,true);
                intent.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_DUIXIANG_JIANDANG);
                startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
            }
        });
        idcardIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!PermissionUtil.hasCameraPermission(FuwuduixiangjiandangActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }

                // The ID-card screen replies with the read fields, and onActivityResult picks the
                // next screen by whether a bjtcard value came back.
                Intent intent = new Intent(FuwuduixiangjiandangActivity.this, IdCardResultActivity.class);
                intent.putExtra(GlobleData.IS_NEED_CHECK,true);
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_DUIXIANG_JIANDANG);
                startActivityForResult(intent, REQUEST_CODE_IDCARD_JIANDANG);
            }
        });
        nfcIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NFC screen's reply, like the tong card one, supplies TONG_CARD_NO for the
                // detail screen.
                Intent intent = new Intent(FuwuduixiangjiandangActivity.this, NFCActivity.class);
                intent.putExtra(GlobleData.SERVICE_TYPE, "1");
                startActivityForResult(intent, REQUEST_CODE_NFC_JIANDANG);
            }
        });
        dangsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes persons directly, which holds because the adapter is built
                // over this same list.
                PersonInfoBean bean = persons.get(position);
                Intent intent = new Intent(FuwuduixiangjiandangActivity.this,FuwuduixiangDetailActivity.class);
                intent.putExtra(GlobleData.PERSON_OBJ,bean);
                startActivity(intent);
            }
        });
        searchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field; search stores it into the field. An empty box only
                // gives a tip and leaves the current list as is.
                String searchKey = searchKeyET.getText().toString();
                if (TextUtils.isEmpty(searchKey)){
                    Tips.instance.tipShort("请输入姓名");
                }else{
                    search(searchKey);
                }

            }
        });

        dangsGV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only once scrolling stops with the last item visible, so a
                // single fling sends at most one request.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        LogHelper.e(TAG, "prodslv scroll to bottom");
                        // Advanced before the request so getPersons sends the new page number.
                        // Example: with pages 3 and currentPageIndex 3 it becomes 4, which exceeds
                        // 3, so it drops back to 3.
                        currentPageIndex++;
                        // 如果已经是最后一页,则不执行操作
                        if (currentPageIndex > pages) {
                            LogHelper.e(TAG, "is the last page , not to load more,newspage,max:" + pages + ",currentineindex:" + currentPageIndex);
                            currentPageIndex--;
                            return;
                        }
                        // Both branches pass the active filter; an empty key is sent as "".
                        if (TextUtils.isEmpty(searchKey)){
                            getPersons(false,"");
                        }else{
                            getPersons(false,searchKey);
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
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
                String searchKey = searchKeyET.getText().toString();

                // Acts only when the box becomes empty: the filter is dropped, the grid is emptied
                // and page 1 is reloaded unfiltered without a dialog. Typing a name changes
                // nothing until the search row is tapped.
                if (TextUtils.isEmpty(searchKey)){
                    FuwuduixiangjiandangActivity.this.searchKey = searchKey;
                    currentPageIndex=1;
                    pages=1;
                    persons.clear();
                    adapter.notifyDataSetChanged();
                    getPersons(false,searchKey);
                }
            }
        });
    }

    private void search(String searchKey){
        // The field is set first so later pages use this key, and paging is reset to page 1 before
        // getPersons reads currentPageIndex.
        this.searchKey = searchKey;
        persons.clear();
        adapter.notifyDataSetChanged();
        currentPageIndex=1;
        pages=1;
        getPersons(true,searchKey);
    }

    /**
     * The handler is created along with the activity, so both network replies update views through
     * it. Message 1 refreshes the grid and message 2 shows the scan rows.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                adapter.notifyDataSetChanged();
            }else if (msg.what==2 && scanWay != null){
                // Each digit is checked on its own, so "13" shows the ID card and NFC rows while
                // the tong card row keeps its layout visibility.
                if (scanWay.contains("1")){
                    idCardRl.setVisibility(View.VISIBLE);
                }
                if (scanWay.contains("2")){
                    tongCardRl.setVisibility(View.VISIBLE);
                }
                if (scanWay.contains("3")){
                    nfcRl.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Requests page currentPageIndex of ten items, filtered by name, for records created under
     * ConstantUtil.tel, and appends each parsed PersonInfoBean to persons. Callers reset the
     * paging state first when they want a fresh list.
     */
    private void getPersons(boolean showProgressDialog, String name){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("pageItemCnt","10");
        hashMap.put("pages",currentPageIndex+"");
        hashMap.put("name", Tools.urlEncode(name,""));
        hashMap.put("createTel", ConstantUtil.tel);
        hashMap.put("type", ConstantUtil.TYPE_ONE);
        HttpTools.post(this, HttpUrls.FUWUDUIXIANG_LIST_URL, hashMap,showProgressDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                // A reply of three characters or fewer is treated as empty and changes nothing.
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if (jsonObject.has("isLast")){
                        // isLast is stored as the page bound that the scroll listener compares
                        // with currentPageIndex.
                        pages = JsonUtil.getIntFromJson(jsonObject, "isLast");
                    }
                    if (jsonObject.has("list")) {
                        JSONArray persoinArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject,"list");
                        for (int i=0;i<persoinArray.length();i++){
                            JSONObject personObj = JsonUtil.getJsonObjFromJsonArray(persoinArray,i);
                            PersonInfoBean person = new PersonInfoBean();
                            // Every parsed entry is marked as the service-recipient type; a
                            // missing key leaves that bean field at its default.
                            person.setType(PersonInfoBean.TYPE_FWDX);

                            if (personObj.has("id")){
                                person.setId(JsonUtil.getStringFromJson(personObj, "id"));
                            }
                            if (personObj.has("name")){
                                person.setName(JsonUtil.getStringFromJson(personObj, "name"));
                            }
                            if (personObj.has("birth")){
                                // The birth value is stored through setAge.
                                person.setAge(JsonUtil.getStringFromJson(personObj, "birth"));
                            }
                            if (personObj.has("address")){
                                person.setAddress(JsonUtil.getStringFromJson(personObj, "address"));
                            }
                            if (personObj.has("domicile")){
                                person.setDomicile(JsonUtil.getStringFromJson(personObj, "domicile"));
                            }
                            if (personObj.has("sex")){
                                String sexCode = JsonUtil.getStringFromJson(personObj, "sex");
                                person.setSexCode(sexCode);
                                // Only "1" maps to SEX_MAN; any other value, empty included, maps
                                // to SEX_WOMAN, while the raw value is kept in sexCode.
                                if ("1".equals(sexCode)){
                                    person.setSex(PersonInfoBean.SEX_MAN);
                                }else{
                                    person.setSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            if (personObj.has("card")){
                                person.setIdcard(JsonUtil.getStringFromJson(personObj, "card"));
                            }
                            if (personObj.has("bjtcard")){
                                person.setTongcard(JsonUtil.getStringFromJson(personObj, "bjtcard"));
                            }
                            if (personObj.has("culture")){
                                person.setEdu(JsonUtil.getStringFromJson(personObj, "culture"));
                            }
                            if (personObj.has("live")){
                                person.setLive(JsonUtil.getStringFromJson(personObj, "live"));
                            }
                            if (personObj.has("urgent")){
                                person.setUrgent(JsonUtil.getStringFromJson(personObj, "urgent"));
                            }
                            if (personObj.has("care")){
                                person.setCare(JsonUtil.getStringFromJson(personObj, "care"));
                            }
                            if (personObj.has("picture")){
                                // The server sends a relative path, and the prefix turns it into a
                                // full image address.
                                person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+ JsonUtil.getStringFromJson(personObj, "picture"));
                            }
                            if (personObj.has("times")){
                                person.setNum(JsonUtil.getStringFromJson(personObj, "times"));
                            }
                            if (personObj.has("economicsources")){
                                person.setEconomicsources(JsonUtil.getStringFromJson(personObj, "economicsources"));
                            }
                            if (personObj.has("incomelevel")){
                                person.setIncomelevel(JsonUtil.getStringFromJson(personObj, "incomelevel"));
                            }
                            if (personObj.has("medicaretype")){
                                person.setMedicaretype(JsonUtil.getStringFromJson(personObj, "medicaretype"));
                            }
                            if (personObj.has("phone")){
                                person.setPhone(JsonUtil.getStringFromJson(personObj, "phone"));
                            }
                            if (personObj.has("classificationBasis")){
                                person.setClassificationBasis(JsonUtil.getStringFromJson(personObj, "classificationBasis"));
                            }
                            if (personObj.has("subsidymethodType")){
                                person.setSubsidymethodType(JsonUtil.getStringFromJson(personObj, "subsidymethodType"));
                            }
                            persons.add(person);
                        }

                        // The refresh is sent only when a list field was present; a reply with
                        // only isLast updates the bound but leaves the grid as it was.
                        Message msg = Message.obtain();
                        msg.what=1;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Undoes the scroll advance so the same page is requested again on the next
                // scroll; page 1 is never lowered. Example: a failure while loading page 4 sets
                // the index back to 3, and the next scroll asks for 4 again.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                // The flag decides whether the result code appears in the tip.
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务对象失败," + code+"-" + message);
                }else{
                    Tips.instance.tipShort("获取服务对象失败," + message);
                }
            }

            @Override
            public void onConnectFailed() {
                // Same rollback as onFailed, so a dropped connection does not skip a page.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                Tips.instance.tipShort("获取服务对象失败,请检查您的网络");
            }
        });
    }

    /**
     * Asks, with the provider code, which scan rows to show; the answer reaches the views through
     * message 2, and any failure closes the screen.
     */
    private void getScanWay(){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, hashMap,false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if (jsonObject.has("theelderlyMode")){
                        scanWay = JsonUtil.getStringFromJson(jsonObject, "theelderlyMode");
                    }
                    // Sent even when theelderlyMode is missing; the handler then skips the rows
                    // because scanWay is still null.
                    Message msg = Message.obtain();
                    msg.what=2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (GlobleData.isShowHttpResultCode){
                    Tips.instance.tipShort("获取显示的扫描方式失败,"+code+"-"+message);
                    // On both branches the screen closes after the tip.
                    finish();
                }else{
                    Tips.instance.tipShort("获取显示的扫描方式失败,"+message);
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
     * Request codes for onActivityResult; each is distinct, so one branch handles each reply.
     * Every detail screen started here uses JIANDANG_RESULT, so returning from any of them reloads
     * the list.
     */
    public static final int JIANDANG_RESULT =5;
    public static final int REQUEST_CODE_END = 4;
    public static final int REQUEST_CODE_GETTONGCARD = 6;
    public static final int REQUEST_CODE_IDCARD_JIANDANG = 7;
    public static final int REQUEST_CODE_NFC_JIANDANG = 8;
    /**
     * 结果码，此处定义为 拍照结果
     */
    public static final int PHOTO_RESULT = 3;
    /**
     * Request code for the system camera; PHOTO_RESULT is the code for the crop step that follows
     * it.
     */
    private final int PHOTO_ADD_TAKE_PIC = 2;
    private String IMAGE_UNSPECIFIED = "image/*";
    /**
     * File name relative to external storage; set by selectSystemTakePic and read back when the
     * camera returns.
     */
    private String imageDir;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed replies are dropped before any branch and before the super call.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        /**
         * 拍摄照片，系统相机返回
         */
        if (PHOTO_ADD_TAKE_PIC == requestCode) {
            // 切图
            File picture = new File(Environment.getExternalStorageDirectory() + "/" + imageDir);
            // The path is rebuilt from imageDir, so selectSystemTakePic must have run first in
            // this activity instance; the crop reply comes back as PHOTO_RESULT.
            Uri uri = Uri.fromFile(picture);
            photoZoom(uri);
        }
        /**
         * 取得拍下的照片
         */
        else if (PHOTO_RESULT == requestCode) {
            // The crop asked for return-data, so the bitmap arrives in the "data" extra; when
            // extras are absent nothing opens.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                Intent intent = new Intent(FuwuduixiangjiandangActivity.this, TongcardResultActivity.class);
                intent.putExtra(GlobleData.TONGCARD_TYPE,GlobleData.TONGCARD_TYPE_DUIXIANG_JIANDANG);
                intent.putExtra(GlobleData.IS_TO_START,false);
                // Opens the tong card screen for record creation with IS_TO_START false; its reply
                // comes back as JIANDANG_RESULT and reloads the list.
                startActivityForResult(intent,JIANDANG_RESULT);
            }
        } else if (requestCode == REQUEST_CODE_END) {//完成调去，退出界面
            finish();
        }else if (REQUEST_CODE_GETTONGCARD ==requestCode){
            // The card number read on the tong card screen opens the detail screen for that card;
            // its return reloads the list through JIANDANG_RESULT.
            String tongCardNo = data.getStringExtra(GlobleData.TONG_CARD_NO);
            Intent intent = new Intent(FuwuduixiangjiandangActivity.this,FuwuduixiangDetailActivity.class);
            intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
            startActivityForResult(intent,JIANDANG_RESULT);
        }else if (REQUEST_CODE_IDCARD_JIANDANG == requestCode) {
            String idCard = data.getStringExtra("idcard");
            String tongCard = data.getStringExtra("bjtcard");
            String name = data.getStringExtra("name");
            String sex = data.getStringExtra("sex");
            String age = data.getStringExtra("age");
            String sexCode = data.getStringExtra("sexCode");
            String minzu = data.getStringExtra("minzu");
            String addr = data.getStringExtra("addr");

            // An empty bjtcard sends the read ID fields to the ID-card detail screen; a present
            // one opens the same detail screen that the tong card and NFC paths use.
            if (TextUtils.isEmpty(tongCard)) {
                Intent intent = new Intent(FuwuduixiangjiandangActivity.this, FuwuDuixiangIdcardDetailActivity.class);
                intent.putExtra("idcard", idCard);
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("age", age);
                intent.putExtra("sexCode", sexCode);
                intent.putExtra("minzu", minzu);
                intent.putExtra("addr", addr);
                startActivityForResult(intent, JIANDANG_RESULT);
            } else {
                Intent intent = new Intent(FuwuduixiangjiandangActivity.this, FuwuduixiangDetailActivity.class);
                intent.putExtra(GlobleData.TONG_CARD_NO, tongCard);
                startActivityForResult(intent, JIANDANG_RESULT);
            }

        }else if (REQUEST_CODE_NFC_JIANDANG ==requestCode){
            String tongCardNo = data.getStringExtra(GlobleData.TONG_CARD_NO);
            Intent intent = new Intent(FuwuduixiangjiandangActivity.this,FuwuduixiangDetailActivity.class);
            intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
            startActivityForResult(intent,JIANDANG_RESULT);
        }else if (JIANDANG_RESULT == requestCode) {
            // A finished record may have changed the list, so it is rebuilt from page 1 with the
            // active search. Clearing comes first because getPersons appends.
            currentPageIndex=1;
            pages=1;
            persons.clear();
            getPersons(true,TextUtils.isEmpty(searchKey)?"":searchKey);
        }
        // Reached only for RESULT_OK replies because of the early return.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a titled-less dialog pinned to the bottom, kept open on outside touches, screen-wide
     * and 30 percent of screen height. The cast truncates: a 1281-pixel-high display gives 384.3,
     * so 384.
     */
    private Dialog showDialogFrame(int layoutResID) {
        Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(layoutResID);
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) (d.getHeight() * 0.30); // 高度设置为屏幕的0.3
        lp.width = (int) (d.getWidth()); // 宽度设置为屏幕
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        dlg.show();
        return dlg;
    }



    /**
     * 调用系统拍照
     */
    public void selectSystemTakePic(int requestCode) {
        // A fixed name, so each capture overwrites the previous temp file.
        imageDir = "temp.jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file instead of returning it, which is why the
        // PHOTO_ADD_TAKE_PIC branch reads the file back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageDir)));
        startActivityForResult(intent, requestCode);
    }



    /**
     * 拍照后的裁剪
     *
     * @param uri
     */
    public void photoZoom(Uri uri) {
        // The image goes to the system crop action, whose reply returns as PHOTO_RESULT; 400 by
        // 300 is itself 4:3, so the requested ratio and output size agree.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // return-data为true时,直接返回bitmap数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESULT);
    }
}
