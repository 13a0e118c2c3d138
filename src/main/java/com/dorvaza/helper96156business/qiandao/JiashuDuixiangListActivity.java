/*
 * Shows a paged list of person records fetched from the server for an ID card number passed in by
 * the launching Intent. onCreate reads the Intent extras, builds the views, then requests page 1
 * with a progress dialog. Each later page is requested when the list is scrolled to its last row
 * and comes to rest. Every successful response is parsed into PersonInfoBean objects and appended
 * to duixiangBeans, the list shared with DuiXiangAdapter. currentPageIndex and pages together
 * decide whether another page is fetched, and tapping a row opens JiashuDetailActivity only when
 * the caller asked for that.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.DuiXiangAdapter;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家属对象列表
 */
public class JiashuDuixiangListActivity extends Activity {

    /**
     * 返回按钮
     */
    private LinearLayout backLL;

    /**
     * 标题
     */
    private TextView titleTV;

    /**
     * 页面内容部分
     */
    private ListView duixiangLV ;

    /**
     * 家属对象 数据源
     */
    private ArrayList<PersonInfoBean> duixiangBeans = new ArrayList<PersonInfoBean>();

    /**
     * 家属对象 列表适配器
     */
    private DuiXiangAdapter adapter;

    /**
     * 家属对象
     */
    private PersonInfoBean jiashuBean;

    /**
     * 是否跳转到详情页面
     */
    private boolean isTodetail ;

    /**
     * 当前请求的页码
     */
    private int currentPageIndex = 1;

    /**
     * 请求返回的 实际页码
     */
    private int pages = 1;

    /**
     * Tag passed to LogHelper for the paging log lines.
     */
    private String TAG = "JiashuDuixiangListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_jiashu_duixaing_list_act);

        // getData must run first: initView reads isTodetail to decide whether rows are clickable,
        // and getDuixiang reads the card number from jiashuBean.
        getData();
        initView();
        // true shows the request dialog for the first page; later pages loaded on scroll pass
        // false.
        getDuixiang(true);
    }

    /**
     * Copies the Intent extras into jiashuBean and isTodetail; absent extras leave them at null
     * and false.
     */
    private void getData(){
        Intent intent = getIntent();
        if(intent.hasExtra(GlobleData.PERSON_OBJ)){
            jiashuBean = (PersonInfoBean)intent.getSerializableExtra(GlobleData.PERSON_OBJ);
        }
        // Checked after PERSON_OBJ, so when both extras are present the bean built here from the
        // bare card number replaces the serialized one, and only its idcard is set.
        if(intent.hasExtra(GlobleData.CARD_NO)){
            jiashuBean = new PersonInfoBean();
            jiashuBean.setIdcard(intent.getStringExtra(GlobleData.CARD_NO));
        }
        if(intent.hasExtra(GlobleData.IS_TO_DETAIL)){
            // Defaults to false when the extra holds no boolean, which leaves rows not clickable.
            isTodetail = intent.getBooleanExtra(GlobleData.IS_TO_DETAIL,false);
        }

    }

    private void initView(){
        backLL = (LinearLayout)findViewById(R.id.ll_back);
        titleTV = (TextView)findViewById(R.id.tv_title);
        titleTV.setText("服务对象");
        duixiangLV = (ListView)findViewById(R.id.lv_records);
        // The adapter holds the same list instance that the response handler appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new DuiXiangAdapter(this,duixiangBeans);
        duixiangLV.setAdapter(adapter);

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The click listener is attached only when the caller passed IS_TO_DETAIL as true;
        // otherwise tapping a row does nothing.
        if(isTodetail){
            duixiangLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PersonInfoBean bean = duixiangBeans.get(position);
                    // The detail screen receives both the tapped record and the person whose card
                    // drove the query.
                    Intent intent = new Intent(JiashuDuixiangListActivity.this,JiashuDetailActivity.class);
                    intent.putExtra(GlobleData.PERSON_OBJ,bean);
                    intent.putExtra(GlobleData.JIASHU_OBJ,jiashuBean);
                    startActivity(intent);
                }
            });
        }
        // 监听 listview 滚动
        duixiangLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the final row visible; for example, with 10 rows
                // loaded, a last visible position of 9 equals getCount() - 1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    LogHelper.e(TAG,"prodslv scroll to bottom");
                    // The index is advanced first and rolled back if it passes pages. Example:
                    // with pages 3 and currentPageIndex 3, it becomes 4, exceeds 3 and returns to
                    // 3 with no request; with currentPageIndex 2 it becomes 3 and page 3 is
                    // fetched.
                    currentPageIndex++;
                    if(currentPageIndex>pages){
                        LogHelper.e(TAG,"is the last page , not to load more,newspage,max:"+pages+",currentineindex:"+currentPageIndex);
                        currentPageIndex--;
                    } else {
                        getDuixiang(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 获取家属的服务对象列表
     */
    private void getDuixiang(boolean isNeedDialog){
        HashMap<String, String> map = new HashMap<String, String>();
        // The card comes from jiashuBean, set in getData; pages carries the 1-based index of the
        // page to fetch.
        map.put("card", jiashuBean.getIdcard());
        map.put("createTel",ConstantUtil.tel);
        map.put("pageItemCnt","10");// 每页条数
        map.put("pages",""+currentPageIndex);
        HttpTools.post(this, HttpUrls.JIASHU_DUIXIANG_LIST_URL, map, isNeedDialog,new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int resultCode) {
                // Results that are empty or at most five characters long are ignored, leaving the
                // list and pages unchanged.
                if(!TextUtils.isEmpty(result)&&result.length()>5) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if(jsonObject.has("isLast")){
                        // The integer under isLast becomes the page bound checked by the scroll
                        // listener; when the key is missing, the previous bound stays, initially
                        // 1.
                        pages = JsonUtil.getIntFromJson(jsonObject, "isLast");
                    }
                    if(jsonObject.has("list")) {
                        JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                        // Each item is appended and earlier pages are never cleared, so after
                        // pages 1 and 2 the list holds up to 20 records in server order.
                        for(int i = 0 ;i<jsonArray.length();i++) {
                            JSONObject obj = JsonUtil.getJsonObjFromJsonArray(jsonArray,i);
                            PersonInfoBean bean = new PersonInfoBean();
                            if(obj.has("id")){
                                bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                            }
                            if(obj.has("name")){
                                bean.setName(JsonUtil.getStringFromJson(obj, "name"));
                            }
                            if(obj.has("birth")){
                                // The birth value is stored unchanged through setAge.
                                bean.setAge(JsonUtil.getStringFromJson(obj,"birth"));
                            }
                            if(obj.has("address")){
                                bean.setAddress(JsonUtil.getStringFromJson(obj,"address"));
                            }
                            if(obj.has("sex")){
                                // The raw code is kept in sexCode; only "1" maps to SEX_MAN, and
                                // every other value, including an empty one, maps to SEX_WOMAN.
                                String s = JsonUtil.getStringFromJson(obj,"sex");
                                bean.setSexCode(s);
                                if("1".equals(s)){
                                    bean.setSex(PersonInfoBean.SEX_MAN);
                                } else {
                                    bean.setSex(PersonInfoBean.SEX_WOMAN);
                                }
                            }
                            if(obj.has("card")){
                                bean.setIdcard(JsonUtil.getStringFromJson(obj,"card"));
                            }
                            if(obj.has("bjtcard")){
                                bean.setTongcard(JsonUtil.getStringFromJson(obj,"bjtcard"));//	string	北京通卡
                            }
                            if(obj.has("domicile")){
                                bean.setDomicile(JsonUtil.getStringFromJson(obj,"domicile"));//	string	户籍
                            }
                            if(obj.has("culture")){
                                bean.setEdu(JsonUtil.getStringFromJson(obj,"culture"));//	string	文化程度
                            }
                            if(obj.has("live")){
                                bean.setLive(JsonUtil.getStringFromJson(obj,"live")); // string 居住状况
                            }
                            if(obj.has("urgent")){
                                bean.setUrgent(JsonUtil.getStringFromJson(obj,"urgent"));//	string紧急情况
                            }
                            if(obj.has("care")){
                                bean.setCare(JsonUtil.getStringFromJson(obj,"care")); //	string	照料情况
                            }
                            if(obj.has("picture")) {
                                // The picture value is stored with IMAGE_PATH_PREFIX_2 placed in
                                // front of it.
                                bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+JsonUtil.getStringFromJson(obj,"picture"));//	string	图片
                            }
                            if(obj.has("times")) {
                                bean.setNum(JsonUtil.getStringFromJson(obj,"times")); // 签到次数
                            }
                            if(obj.has("domicile")){
                                bean.setDomicile(JsonUtil.getStringFromJson(obj,"domicile"));
                            }
                            if(obj.has("relationshipType")){
                                // The raw type is always stored; a readable label is set only when
                                // it equals one of the five GlobleData constants, so any other
                                // value leaves relationship unset.
                                String relationshipType = JsonUtil.getStringFromJson(obj,"relationshipType");
                                bean.setRelationshipType(relationshipType);
                                if(GlobleData.RELATION_TYPE_PO.equals(bean.getRelationshipType())){
                                    bean.setRelationship(getString(R.string.po));
                                } else if(GlobleData.RELATION_TYPE_ZXQS.equals(bean.getRelationshipType())){
                                    bean.setRelationship(getString(R.string.zxqs));
                                } else if(GlobleData.RELATION_TYPE_PXQS.equals(bean.getRelationshipType())){
                                    bean.setRelationship(getString(R.string.pxqs));
                                } else if(GlobleData.RELATION_TYPE_BAOMU.equals(bean.getRelationshipType())){
                                    bean.setRelationship(getString(R.string.baomu));
                                } else if(GlobleData.RELATION_TYPE_QT.equals(bean.getRelationshipType())){
                                    bean.setRelationship(getString(R.string.qt));
                                }
                            }
                            if(obj.has("economicsources")){
                                bean.setEconomicsources(JsonUtil.getStringFromJson(obj,"economicsources"));
                            }
                            if(obj.has("incomelevel")){
                                bean.setIncomelevel(JsonUtil.getStringFromJson(obj,"incomelevel"));
                            }
                            if(obj.has("medicaretype")){
                                bean.setMedicaretype(JsonUtil.getStringFromJson(obj,"medicaretype"));
                            }
                            if(obj.has("phone")){
                                bean.setPhone(JsonUtil.getStringFromJson(obj,"phone"));
                            }
                            duixiangBeans.add(bean);
                        }
                        // Adapter notification is posted to the UI thread, where ListView expects
                        // data changes to be announced; it runs only when the response had a list
                        // key.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
            }

            @Override
            public void onFailed(int errorEvent, String returnMsg) {
                // Undoes the advance made by the scroll listener so the same page is requested
                // again on the next bottom scroll; the index never drops below 1.
                if(currentPageIndex>1){
                    currentPageIndex--;
                }
                // isShowHttpResultCode decides whether the numeric error code appears in the toast
                // alongside the server message.
                if(GlobleData.isShowHttpResultCode){
                    Tips.instance.tipShort("获家属取服对象失败,"+errorEvent+"-"+returnMsg);
                } else {
                    Tips.instance.tipShort("获家属取服对象失败," + returnMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                // Same rollback as onFailed, here for a request that got no response because the
                // connection failed.
                if(currentPageIndex>1){
                    currentPageIndex--;
                }
                Tips.instance.tipShort("获家属取服对象失败,请检查您的网络");
            }
        });
    }
}
