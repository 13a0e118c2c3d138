/*
 * Shows a paged grid of people whose service records can be looked up, either service recipients
 * or service staff, chosen by the query type extra in the launching Intent. onCreate reads that
 * extra, builds the views and asks for page 1. Scrolling to the bottom of the grid asks for the
 * next page, while the search button or clearing the search box resets paging and reloads from
 * page 1. Both request methods parse the JSON reply into PersonInfoBean objects, append them to
 * the shared persons list, then post a message to the handler, which refreshes the adapter.
 * Tapping a person opens RecordListActivity with that person's ID card number and the matching
 * query type.
 */
package com.dorvaza.helper96156business.ec_monitor;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.DangAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRecordListActivity extends Activity{
	private String TAG = "FuwuGuohengListActivity";

	private LinearLayout backLL,searchLL;
	private TextView titleTV;
	private GridView dangsGV;
	private DangAdapter adapter;
	/**
	 * Backing list shared with DangAdapter and changed in place: it is cleared on a new search and
	 * appended to by each response, so the grid only shows the changes after notifyDataSetChanged.
	 */
	private ArrayList<PersonInfoBean> persons = new ArrayList<>();
	private EditText searchKeyET;
	/**
	 * currentPageIndex is the 1-based page last requested. pages is the page limit reported by the
	 * server, and scrolling past it is refused.
	 */
	private int currentPageIndex = 1,pages = 1;
	private Handler handler;
	/**
	 * queryType comes from the Intent and stays null if the extra is missing. searchKey is the
	 * last submitted search term, which paging reuses.
	 */
	private String queryType,searchKey;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_service_record_list);
		// Created in onCreate, so the handler is bound to the main thread's looper and the adapter
		// is always refreshed there. The values 1 and 2 come from the recipient and staff
		// requests; any other value is ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1||msg.what==2){
					adapter.notifyDataSetChanged();
				}
			}	
		};
		// getData must run before the query type check below, and initView must run before any
		// reply arrives, because the handler notifies the adapter that initView creates.
		getData();
		initView();
		
		// Any value other than QUERY_TYPE_DUIXIANG, including a null queryType, takes the staff
		// query.
		if(GlobalData.QUERY_TYPE_DUIXIANG.equals(queryType)){
			getPersonsByDuixiang(true,"");
		}else{
			getPersonsByRenyuan(true,"");
		}
	}
	
	private void initView(){
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("服务过程查询");
		dangsGV = (GridView) findViewById(R.id.gv_dangs);
		adapter = new DangAdapter(ServiceRecordListActivity.this, persons);
		dangsGV.setAdapter(adapter);
		searchKeyET = (EditText) findViewById(R.id.et_search_key);
		searchLL = (LinearLayout) findViewById(R.id.ll_search);
		backLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = searchKeyET.getText().toString();
				// An empty box shows a prompt instead of searching. The text is not trimmed, so a
				// run of spaces still searches.
				if(!TextUtils.isEmpty(name)){
					search(name);
				}else {
					Tips.instance.tipShort("请输入姓名");
				}
			}
		});
		
		//跳转服务记录列表
		dangsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes persons directly, which holds because the adapter was built on
				// this same list.
				PersonInfoBean obj = persons.get(position);
				
				Intent intent = new Intent(ServiceRecordListActivity.this,RecordListActivity.class);
				// Both branches pass the ID card number; only the query type constant differs.
				if(GlobalData.QUERY_TYPE_DUIXIANG.equals(queryType)){
					intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_DUIXIANG);
					intent.putExtra(GlobalData.CARD_NO, obj.getIdcard());
				}else{
					intent.putExtra(GlobalData.CARD_NO, obj.getIdcard());
					intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_RENYUAN);
				}
				startActivity(intent);
			}
		});
		
		//设置翻页
		dangsGV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading more fires only when scrolling stops with the last item visible. For
				// example, with 10 items loaded, the last visible position must be 9.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					LogHelper.e(TAG, "prodslv scroll to bottom");
					// The index is raised before the check. With pages=3 and currentPageIndex=3,
					// it becomes 4, exceeds the limit, and is put back to 3. Otherwise the request
					// uses the raised index, and a failed request undoes the step through
					// rollBackFailedPage.
					currentPageIndex++;
					if(currentPageIndex>pages){
						Tips.instance.tipShort("没有更多数据");
						LogHelper.e(TAG, "is the last page , not to load more,newspage,max:"+pages+",currentineindex:"+currentPageIndex);
						currentPageIndex--;
						return;
					}else{
						if(GlobalData.QUERY_TYPE_DUIXIANG.equals(queryType)){
							// searchKey is still null before any search, so this check sends an
							// empty name in that case.
							if(TextUtils.isEmpty(searchKey)){
								getPersonsByDuixiang(false,"");
							}else {
								getPersonsByDuixiang(false, searchKey);
							}
						}else{
							if(TextUtils.isEmpty(searchKey)){
								getPersonsByRenyuan(false,"");
							}else {
								getPersonsByRenyuan(false, searchKey);
							}
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
		});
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
			public void afterTextChanged(Editable s) {
				// Clearing the field reloads the unfiltered first page. Typed text is neither
				// searched nor used by paging until the search button is pressed.
				String key = searchKeyET.getText().toString();
				if(TextUtils.isEmpty(key)){
					//执行查询
					searchKey = key;
					currentPageIndex = 1;
					pages = 1;
					// The list is cleared before the request so the new page 1 replaces the old
					// rows instead of being appended to them.
					persons.clear();
					adapter.notifyDataSetChanged();
					if(GlobalData.QUERY_TYPE_DUIXIANG.equals(queryType)){
						getPersonsByDuixiang(true,"");
					}else{
						getPersonsByRenyuan(true,"");
					}
				}
			}
		});
	}
	
	/**
	 * Stores the term so that later pages keep the same filter, resets paging and the list, then
	 * asks for page 1 with the dialog shown.
	 */
	private void search(String searchKey){
		this.searchKey = searchKey;
		currentPageIndex = 1;
		pages = 1;
		persons.clear();
		adapter.notifyDataSetChanged();
		if(GlobalData.QUERY_TYPE_DUIXIANG.equals(queryType)){
			getPersonsByDuixiang(true, searchKey);
		}else{
			getPersonsByRenyuan(true, searchKey);
		}
	}
	
	/**
	 * Reads only the query type; if the extra is absent, queryType stays null.
	 */
	private void getData(){
		Intent intent = getIntent();
		if(intent.hasExtra(GlobalData.QUERY_TYPE)){
			queryType = intent.getStringExtra(GlobalData.QUERY_TYPE);
		}
	}
	
	//按姓名分页查询服务对象
	private void getPersonsByDuixiang(boolean showDialog,String searchKey){
		// Requests one page of ten recipients, keyed by the current user's phone as createTel and
		// filtered by the URL-encoded name. The page number is currentPageIndex.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageItemCnt", "10");
		params.put("pages", currentPageIndex+"");
		params.put("createTel", ConstantUtil.tel);
		params.put("name", Tools.urlEncode(searchKey, ""));
		HttpTools.post(ServiceRecordListActivity.this, HttpUrls.SERVICE_OBJECT_LIST_URL, params, showDialog,new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String t, String extra, int code) {
				// Replies of three characters or fewer are ignored: the list is left alone,
				// nothing is refreshed, and the page index is not rolled back.
				if(!TextUtils.isEmpty(t)&&t.length()>3){
					JSONObject json  = JsonUtil.transStringToJsonobject(t);
					if(json.has("isLast")){
						// The isLast field is read as an int and becomes the limit that the scroll
						// handler compares currentPageIndex against.
						pages = JsonUtil.getIntFromJson(json, "isLast");
					}
					if(json.has("list")){
						JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(json, "list");
						for(int i=0;i<array.length();i++){
							JSONObject j = JsonUtil.getJsonObjFromJsonArray(array, i);
							PersonInfoBean per2 = new PersonInfoBean();
							per2.setType(PersonInfoBean.TYPE_RECORD);
							//服务对象id
							if(j.has("id")){
								per2.setId(JsonUtil.getStringFromJson(j, "id"));
							}
							//服务对象姓名
							if(j.has("name")){
								per2.setName(JsonUtil.getStringFromJson(j, "name"));
							}
							//服务对象出生年月
							if(j.has("birth")){
								// The birth field is stored through setAge.
								per2.setAge(JsonUtil.getStringFromJson(j, "birth"));
							}
							//服务对象所属地域
							if(j.has("address")){
								per2.setAddress(JsonUtil.getStringFromJson(j, "address"));
							}
							//服务对象户籍地
							if(j.has("domicile")){
								per2.setDomicile(JsonUtil.getStringFromJson(j, "domicile"));
							}
							//服务对象性别
							if(j.has("sex")){
								String sexCode = JsonUtil.getStringFromJson(j, "sex");
								per2.setSexCode(sexCode);
								// A sex code of "1" maps to SEX_MAN; any other value, including
								// empty, maps to SEX_WOMAN.
								if("1".equals(sexCode)){
									per2.setSex(PersonInfoBean.SEX_MAN);
								}else{
									per2.setSex(PersonInfoBean.SEX_WOMAN);
								}
							}
							//服务对象身份证号
							if(j.has("card")){
								per2.setIdcard(JsonUtil.getStringFromJson(j, "card"));
							}
							//服务对象通卡号
							if(j.has("bjtcard")){
								per2.setTongcard(JsonUtil.getStringFromJson(j, "bjtcard"));
							}
							//服务对象学历
							if(j.has("culture")){
								per2.setEdu(JsonUtil.getStringFromJson(j, "culture"));
							}
							//服务对象生活状况
							if(j.has("live")){
								per2.setLive(JsonUtil.getStringFromJson(j, "live"));
							}
							//服务对象是否紧急服务对象
							if(j.has("urgent")){
								per2.setUrgent(JsonUtil.getStringFromJson(j, "urgent"));
							}
							//服务对象是否重点关注
							if(j.has("care")){
								per2.setCare(JsonUtil.getStringFromJson(j, "care"));
							}
							//服务对象照片
							if(j.has("picture")){
								// The picture path from the reply is prefixed with
								// IMAGE_PATH_PREFIX_2 to form the image URL.
								per2.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+JsonUtil.getStringFromJson(j, "picture"));
							}
							//服务次数
							if(j.has("times")){
								per2.setNum(JsonUtil.getStringFromJson(j, "times"));
							}
							persons.add(per2);
						}
						//刷新ui
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
			
			@Override
			public void onFailed(int codeConnect, String t) {
				rollBackFailedPage();
				if(GlobalData.isShowHttpResultCode){
					Tips.instance.tipShort("获取服务对象失败,"+codeConnect+"-"+t);
				}else{
					Tips.instance.tipShort("获取服务对象失败,"+t);
				}
			}
			
			@Override
			public void onConnectFailed() {
				rollBackFailedPage();
				Tips.instance.tipShort("获取服务对象失败,请检查您的网络");
			}
		});
	}
	// A failed request for a page after the first steps the index back so the next scroll
	// asks for the same page again.
	private void rollBackFailedPage(){
		if(currentPageIndex>1){
			currentPageIndex--;
		}
	}
	//根据工作人员服务情况
	private void getPersonsByRenyuan(boolean showDialog,String searchKey){
		// Same paging as the recipient query, but it sends tel instead of createTel, adds
		// providerId, and calls the staff URL.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageItemCnt", "10");
		params.put("pages", currentPageIndex+"");
		params.put("tel", ConstantUtil.tel);
		params.put("name", Tools.urlEncode(searchKey, ""));
		params.put("providerId", ConstantUtil.providerCode);
		HttpTools.post(ServiceRecordListActivity.this, HttpUrls.SERVICE_RECORD_RENYUAN_URL, params, showDialog,new HttpRequestCallBack() {
			@Override
			public void onSuccess(String t, String extra, int pages2) {
				if(!TextUtils.isEmpty(t)&&t.length()>3){
					JSONObject json  = JsonUtil.transStringToJsonobject(t);
					// Here the page limit comes from the callback's third argument, not from the
					// JSON, and it is set even when the reply has no list.
					pages = pages2;
					if(json.has("list")){
						JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(json, "list");
						for(int i=0;i<array.length();i++){
							JSONObject j = JsonUtil.getJsonObjFromJsonArray(array, i);
							PersonInfoBean per2 = new PersonInfoBean();
							per2.setType(PersonInfoBean.TYPE_RECORD);
							//服务人员id
							if(j.has("id")){
								per2.setId(JsonUtil.getStringFromJson(j, "id"));
							}
							//服务人员姓名
							if(j.has("name")){
								per2.setName(JsonUtil.getStringFromJson(j, "name"));
							}
							//服务人员年龄
							if(j.has("age")){
								// The age field is stored through setBirth.
								per2.setBirth(JsonUtil.getStringFromJson(j, "age"));
							}
							//服务人员性别
							if(j.has("sex")){
								String sexCode = JsonUtil.getStringFromJson(j, "sex");
								per2.setSexCode(sexCode);
								if("1".equals(sexCode)){
									per2.setSex(PersonInfoBean.SEX_MAN);
								}else{
									per2.setSex(PersonInfoBean.SEX_WOMAN);
								}
							}
							//服务人员身份证号
							if(j.has("card")){
								per2.setIdcard(JsonUtil.getStringFromJson(j, "card"));
							}
							//服务人员头像图片
							if(j.has("portrait")){
								// Staff images come from the portrait field, with the same prefix
								// as recipient pictures.
								per2.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+JsonUtil.getStringFromJson(j, "portrait"));
							}
							//次数
							if(j.has("count")){
								// The service count comes from count here, where the recipient
								// query uses times.
								per2.setNum(JsonUtil.getStringFromJson(j, "count"));
							}
							//公司
							if(j.has("company")){
								per2.setCompany(JsonUtil.getStringFromJson(j, "company"));
							}
							//服务内容
							if(j.has("content")){
								per2.setContent(JsonUtil.getStringFromJson(j, "content"));
							}
							//服务人员联系电话
							if(j.has("phone")){
								per2.setPhone(JsonUtil.getStringFromJson(j, "phone"));
							}
							persons.add(per2);
						}
						//刷新ui
						Message msg = Message.obtain();
						// Uses what=2, which the handler treats the same as 1.
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}
			
			@Override
			public void onFailed(int codeConnect, String t) {
				rollBackFailedPage();
				if(GlobalData.isShowHttpResultCode){
					Tips.instance.tipShort("获取服务对象失败,"+codeConnect+"-"+t);
				}else{
					Tips.instance.tipShort("获取服务对象失败,"+t);
				}
			}
			
			@Override
			public void onConnectFailed() {
				rollBackFailedPage();
				Tips.instance.tipShort("获取服务对象失败,请检查您的网络");
			}
		});
	}
}
