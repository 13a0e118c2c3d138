/*
 * Shows the people in service for one service type, fetched ten per page from the server, and
 * leads from them to starting or ending a service. getData reads the launch extras, initView wires
 * the views and the main-thread handler, and getScanWay asks which scan rows to show; onResume
 * then loads page one. Training types load through getPeiXunPersons and the others through
 * getPersons, and both append to persons, which the DangAdapter shows. Pass card, ID card and NFC
 * scans come back in onActivityResult, which opens a detail or start page by request code, and
 * results from start or end pages reload the list.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.DangAdapter;
import com.dorvaza.helper96156business.bean.CountryBean;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.bean.XunShiTanFangUnSolveBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.qiandao.xstf.TanFangQuestionCommitActivity;
import com.dorvaza.helper96156business.qiandao.xstf.XunFangServiceOneActivity;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务过程列表页
 */
public class FuwuGuohengListActivity extends Activity implements View.OnClickListener{

	private String TAG = "FuwuGuohengListActivity";
	
	
	/**
	 * The three scan rows; handler message 4 makes them visible according to the serviceMode
	 * reply.
	 */
	private RelativeLayout tongCardRl, idCardRl, nfcRl;
	private ImageView tongCardIV, idCardIV, nfcIV; // 通行卡、身份证、NFC扫描图标
	private LinearLayout backLL;
	private TextView titleTV; // 标题
	private TextView titleRightTV; // 右侧标题，需要选区时在该标题上显示
	private String pageTitle; // 页面名称
	private String serviceType; // 服务类型
	private String serviceTypeName;//服务类型名
	
	
	private DangAdapter adapter; // 人员列表适配器
	private GridView dangsGV; // 人员列表
	private String scanWay; // 获取到的显示的扫描方式
	private Handler handler;
	/**
	 * Request codes for startActivityForResult. Each value differs, so onActivityResult can branch
	 * on the code alone. A camera result under PHOTO_ADD_TAKE_PIC goes to photoZoom, whose crop
	 * comes back under PHOTO_RESULT.
	 */
	private final int PHOTO_ADD_TAKE_PIC = 2; // 拍照后处理
	public static final int PHOTO_RESULT = 3; // 处理返回的图片
	public static final int REQUEST_CODE_END = 4; // 结束服务的回调
	/**
	 * File name under the external storage root, set by selectSystemTakePic and read again when
	 * the camera result arrives.
	 */
	private String imageDir;
	public static final int JIANDANG_RESULT = 5; // 身份验证及开始服务的回调
	public static final int REQUEST_CODE_GET_TONGCARD = 6; // 获取扫描到的通行卡ID
	public static final int REQUEST_CODE_GET_IDCARD = 7; // 获取身份证
	public static final int REQUEST_CODE_GET_NFC = 8; // 获取NFC卡
	
	
	private ArrayList<PersonInfoBean> persons = new ArrayList<PersonInfoBean>(); // 人员列表数据
	private EditText searchKeyET; // 人员搜索关键字
	private LinearLayout searchLL; // 人员搜索按钮
	/**
	 * currentPageIndex is the 1-based page last requested, and pages is the highest page the
	 * server reported under isLast. Both go back to 1 whenever persons is cleared.
	 */
	private int currentPageIndex = 1, pages = 1; 
	/**
	 * Last text in the search box, kept by the TextWatcher. Scroll loading and the reload after a
	 * start or end page pass it as the visitor filter.
	 */
	private String searchKey;
	
	private String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * serviceId and currentIdCard are set on an item click before getUnSolveProblem, and handler
	 * messages 2 and 3 read them.
	 */
	private String serviceId; // 服务ID
	/**
	 * 1 by default and 3 for the patrol-visit service type. It is sent as "type" with the list
	 * request and as the service type extra to the NFC page.
	 */
	private int type = 1; // 项目类型
	
	
	
	/**
	 * Set from the launch extra. When true, the scan buttons need a chosen countyId.
	 */
	private boolean isShowAreaDialog = false; // 是否要显示区选择框
	private ArrayList<CountryBean> countries = new ArrayList<CountryBean>();
	/**
	 * Comes from the COUNTYID or AREA_ID extra or from the area dialog, and is passed as AREA_ID
	 * to the non-training start pages.
	 */
	private String countyId;// 区域ID
	
	
	
	
	/**
	 * Refilled by getUnSolveProblem and handed to the question page by handler message 2.
	 */
	private ArrayList<XunShiTanFangUnSolveBean> questionList = new ArrayList<XunShiTanFangUnSolveBean>(); // 该对象未解决的问题
	private String currentIdCard = ""; // 当前点击对象的身份证ID
	private boolean isListReloaded = false; // onActivityResult 已刷新列表
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_fwgc_list_act);
		
		// getData must run before initView because initView reads pageTitle and isShowAreaDialog.
		// getScanWay runs last, so the handler created in initView already exists when the reply
		// posts to it.
		getData();
		initView();
		getScanWay();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared and refetched from the first page every time the page comes back to
		// the front, unless onActivityResult has just reloaded it.
		if(isListReloaded){
			isListReloaded = false;
			return;
		}
		// The loading dialog is shown only for this reload; search and paging loads pass false.
		currentPageIndex = 1;
		pages = 1;
		persons.clear();
		if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
			getPeiXunPersons(true,"");
		}else{
			getPersons(true,"");
		}
	}
	
	
	/**
	 * 获取数据
	 */
	private void getData(){
		Intent intent = getIntent();
		// serviceType decides which list request runs, which page an item opens and which scan
		// type goes to the scanner pages.
		if(intent.hasExtra(GlobleData.SERVICE_TYPE)){
			serviceType = intent.getStringExtra(GlobleData.SERVICE_TYPE);
			if(GlobleData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)){ // 如果是巡视探访项目
				type = 3;
			}
		}
		if(intent.hasExtra(GlobleData.SERVICE_TYPE_NAME)){
			serviceTypeName = intent.getStringExtra(GlobleData.SERVICE_TYPE_NAME);
		}
		if(intent.hasExtra(GlobleData.PAGE_TITLE)){
			pageTitle = intent.getStringExtra(GlobleData.PAGE_TITLE);
		}
		if(intent.hasExtra(GlobleData.COUNTYID)){
			countyId = intent.getStringExtra(GlobleData.COUNTYID);
		}
		// Read after COUNTYID, so AREA_ID wins when both are present. It is also saved under
		// "countryId", which onDestroy removes.
		if(intent.hasExtra(GlobleData.AREA_ID)){
            countyId = intent.getStringExtra(GlobleData.AREA_ID);
            PreferenceHelper.putString("countryId",countyId);
        }
		// The extra is read with false as default, so the field changes only when the extra is
		// true.
		if(intent.getBooleanExtra("isShowAreaDialog", false)){
			isShowAreaDialog = intent.getBooleanExtra("isShowAreaDialog", false);
		}
	}

	
	/**
	 * 初始化页面
	 */
	private void initView(){
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText(pageTitle);
		titleRightTV = (TextView) findViewById(R.id.tv_right);
		// Tapping the right title fetches the areas again and reopens the picker. The title is
		// visible only when isShowAreaDialog is set.
		titleRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCounties("");
			}
		});
		if(isShowAreaDialog){ // 如果要显示区选择框
			titleRightTV.setText("项目申报区");
			titleRightTV.setVisibility(View.VISIBLE);
			// The area list is requested at once so that an area can be picked before any scan.
			getCounties("");
		}else{
			titleRightTV.setVisibility(View.GONE);
		}
		searchKeyET = (EditText) findViewById(R.id.et_search_key);
		searchLL = (LinearLayout) findViewById(R.id.ll_search);
		
		
		tongCardRl = (RelativeLayout) findViewById(R.id.rl_tongCard);
		idCardRl = (RelativeLayout) findViewById(R.id.rl_idCard);
		nfcRl = (RelativeLayout) findViewById(R.id.rl_nfc);
		tongCardIV = (ImageView) findViewById(R.id.iv_tongCard);
		idCardIV = (ImageView) findViewById(R.id.iv_idCard);
		nfcIV = (ImageView) findViewById(R.id.iv_nfc);
		
		dangsGV = (GridView) findViewById(R.id.gv_dangs);
		// The adapter shares the persons list, so the loaders only add to persons and then notify
		// it.
		adapter = new DangAdapter(this,persons);
		dangsGV.setAdapter(adapter);
		
		backLL.setOnClickListener(this);
		searchLL.setOnClickListener(this);
		tongCardIV.setOnClickListener(this);
		idCardIV.setOnClickListener(this);
		nfcIV.setOnClickListener(this);

		dangsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
				// Training entries open the end-training page and patrol-visit entries check for
				// open problems first. All other entries open the end-service page; both end pages
				// report under REQUEST_CODE_END, which reloads the list.
				if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
					PersonInfoBean person = persons.get(position);
					Intent intent = new Intent(FuwuGuohengListActivity.this,EndPeixunActivity.class);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					intent.putExtra(GlobleData.PERSON_OBJ, person);
					// A flash card type of "4", read from cardOrBjt, is passed on as start service
					// type "4", the same value the NFC start flow sends.
					if("4".equals(person.getFlashCardType())){
						intent.putExtra(GlobleData.START_SERVICE_TYPE, "4");
					}
					startActivityForResult(intent, REQUEST_CODE_END);
				}else if (GlobleData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)){ //如果是巡视探访项目
					PersonInfoBean person = persons.get(position);
					// Both are stored before the request because the handler reads them when the
					// reply posts message 2 or 3.
					currentIdCard = person.getIdcard();
					serviceId = person.getId();
					getUnSolveProblem(position);
				}else{
					PersonInfoBean person = persons.get(position);
					Intent intent = new Intent(FuwuGuohengListActivity.this,EndServiceActivity.class);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					intent.putExtra(GlobleData.PERSON_OBJ, person);
					if("4".equals(person.getFlashCardType())){
						intent.putExtra(GlobleData.START_SERVICE_TYPE, "4");
					}
					startActivityForResult(intent, REQUEST_CODE_END);
				}
			}
			
		});
		
		dangsGV.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling stops with the last item visible.
				// Example: with pages 2 and currentPageIndex 2, the index goes to 3, which is over
				// 2, so it steps back to 2 and nothing is requested; with pages 3, page 3 is
				// requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
						view.getLastVisiblePosition() == view.getCount() - 1) {
					LogHelper.e(TAG, "prodslv scroll to bottom");
					currentPageIndex++;
					if (currentPageIndex > pages) {
						LogHelper.e(TAG, "is the last page , not to load more,"
								+ "newspage,max:"+pages+",currentineindex:"+currentPageIndex);
						currentPageIndex--;
						return;
					}
					// The next page uses the same filter as the pages already shown.
					if(TextUtils.isEmpty(searchKey)){
						if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
							getPeiXunPersons(false,"");
						}else{
							getPersons(false,"");
						}
					}else{
						if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
							getPeiXunPersons(false,searchKey);
						}else{
							getPersons(false,searchKey);
						}
					}
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		searchKeyET.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Only clearing the box reloads, giving the unfiltered list from page 1. Non-empty
			// text is only stored; the search button runs the search.
			public void afterTextChanged(Editable s) {
				searchKey = searchKeyET.getText().toString();
				if(TextUtils.isEmpty(searchKey)){
					currentPageIndex = 1;
					pages = 1;
					persons.clear();
					if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
						getPeiXunPersons(false,"");
					}else{
						getPersons(false,"");
					}
				}
			}
		});
		
		
		// Created on the main thread in initView without a looper argument, so handleMessage runs
		// on the main thread. The network callbacks post to it before touching views or starting
		// pages.
		handler = new Handler(){

			public void handleMessage(Message msg) {
				if(msg.what == 1){ // 获取服务对象列表
					adapter.notifyDataSetChanged();
				}else if (msg.what == 2){ // 探访未解决问题的对象
					TanFangQuestionCommitActivity.startActivity(FuwuGuohengListActivity.this, questionList, 
							currentIdCard, serviceId, "", "1");
				}else if (msg.what == 3){ // 没有未解决问题，进入巡访服务
					XunFangServiceOneActivity.startActivity(FuwuGuohengListActivity.this, currentIdCard, serviceId);
				}else if (msg.what == 4 && scanWay != null){ // 显示扫描方式
					// serviceMode is read as a set of digit characters. 1 shows the ID card row, 2
					// the pass card row and 3 the NFC row, so "13" shows the ID card and NFC rows.
					// Digits that are absent leave their rows as the layout set them, and so does a
					// reply without serviceMode.
					if(scanWay.contains("1")){
						idCardRl.setVisibility(View.VISIBLE);
					}
					if(scanWay.contains("2")){
						tongCardRl.setVisibility(View.VISIBLE);
					}
					if(scanWay.contains("3")){
						nfcRl.setVisibility(View.VISIBLE);
					}
				}
				
			}
			
		};
	}
	
	
	/**
	 * 搜索人员
	 */
	private void search(String key){
		// Clears the list and resets paging so the results replace the list instead of being
		// appended.
		persons.clear();
		currentPageIndex = 1;
		pages = 1;
		if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
			getPeiXunPersons(false,key);
		}else{
			getPersons(false,key);
		}
	}
	
	
	/**
	 * 获取显示的扫描方式
	 */
	private void getScanWay(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The request is keyed by providerCode, and the handler reads the serviceMode from the
		// reply.
		map.put("id", ConstantUtil.providerCode);
		HttpTools.post(FuwuGuohengListActivity.this, HttpUrls.SCAN_WAY_URL, map, false, new HttpRequestCallBack() {
			
			public void onSuccess(String msg, String response, int code) {
				// A reply of three characters or fewer sends no message, so the rows keep their
				// layout visibility.
				if(!TextUtils.isEmpty(msg) && msg.length()>3){
					JSONObject jsonObject = JsonUtil.transStringToJsonobject(msg);
					if(jsonObject.has("serviceMode")){
						scanWay = JsonUtil.getStringFromJson(jsonObject, "serviceMode");
					}
					Message message = Message.obtain();
					message.what = 4;
					handler.sendMessage(message);
				}
				
			}
			
			// Every failure path shows a tip and closes the page.
			public void onFailed(int code, String msg) {
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("获取显示的扫描方式失败," + code + "-" + msg);
					finish();
				}else{
					Tips.instance.tipShort("获取显示的扫描方式失败," + msg);
					finish();
				}
			}
			
			public void onConnectFailed() {
				Tips.instance.tipShort("获取显示的扫描方式失败,请检查您的网络");
				finish();
			}
		});
	}
	
	
	/**
	 * 获取培训中的人员列表
	 * @param isShowLoading 是否显示等待框
	 */
	private void getPeiXunPersons(boolean isShowLoading,String name){
		HashMap<String, String> map = new HashMap<String, String>();
		// The page size is fixed at 10, and pages sends currentPageIndex as text, e.g. "2" for the
		// second page.
		map.put("pageItemCnt", "10");
		map.put("pages", currentPageIndex + "");
		map.put("serviceType", serviceType);
		map.put("visitor", Tools.urlEncode(name, ""));
		// No type field is sent here; getPersons also sends type.
		map.put("createTel", ConstantUtil.tel);
		HttpTools.post(this, HttpUrls.SHINENG_PEIXUN_LIST_URL, map, isShowLoading, new HttpRequestCallBack() {
			public void onSuccess(String msg, String response, int code) {
				if(!TextUtils.isEmpty(msg) && msg.length() > 3){
					JSONObject jsonObject = JsonUtil.transStringToJsonobject(msg);
					if(jsonObject.has("isLast")){
						// The value under isLast is stored as pages, the upper bound the scroll
						// listener checks before it asks for more.
						pages = JsonUtil.getIntFromJson(jsonObject, "isLast");
					}
					if(jsonObject.has("list")){
						JSONArray pinglunArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
						for(int i=0;i<pinglunArray.length();i++){
							JSONObject obj = JsonUtil.getJsonObjFromJsonArray(pinglunArray, i);
							PersonInfoBean person = new PersonInfoBean();
							// Entries from this list are marked TYPE_SNPX, while getPersons marks
							// its entries TYPE_FWGCJL.
							person.setType(PersonInfoBean.TYPE_SNPX);
							if(obj.has("id")){
								person.setId(JsonUtil.getStringFromJson(obj, "id"));
							}
							if(obj.has("visitor")){
								person.setName(JsonUtil.getStringFromJson(obj, "visitor"));
							}
							if(obj.has("address")){
								person.setAddress(JsonUtil.getStringFromJson(obj, "address"));
							}
							if(obj.has("sex")){
								String sexCode = JsonUtil.getStringFromJson(obj, "sex");
								person.setSexCode(sexCode);
								// Sex code "1" maps to man and any other code, including an empty
								// one, maps to woman. A missing sex key leaves both fields unset.
								if("1".equals(sexCode)){
									person.setSex(PersonInfoBean.SEX_MAN);
								}else{
									person.setSex(PersonInfoBean.SEX_WOMAN);
								}
							}
							if(obj.has("card")){
								person.setVisitorCard(JsonUtil.getStringFromJson(obj, "card"));
							}
							if(obj.has("picture")){
								// The relative picture path is prefixed with IMAGE_PATH_PREFIX_2.
								person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "picture"));
							}
							if(obj.has("visitors")){
								person.setVisitors(JsonUtil.getStringFromJson(obj, "visitors"));
							}
							if(obj.has("startLon")){
								person.setStartLon(JsonUtil.getStringFromJson(obj, "startLon"));
							}
							if(obj.has("startLat")){
								person.setStartLat(JsonUtil.getStringFromJson(obj, "startLat"));
							}
							if(obj.has("serviceType")){
								person.setServiceType(JsonUtil.getStringFromJson(obj, "serviceType"));
							}
							// For training entries, the trainee's trainingCard and trainingBjtcard
							// fill idcard and tongcard. visitor1Card and trainingFamilyName go to
							// the Js fields.
							if(obj.has("visitor1Card")){
								person.setJsIdcard(JsonUtil.getStringFromJson(obj, "visitor1Card"));
							}
							if(obj.has("trainingFamilyName")){
								person.setJsName(JsonUtil.getStringFromJson(obj, "trainingFamilyName"));
							}
							if(obj.has("trainingCard")){
								person.setIdcard(JsonUtil.getStringFromJson(obj, "trainingCard"));
							}
							if(obj.has("trainingBjtcard")){
								person.setTongcard(JsonUtil.getStringFromJson(obj, "trainingBjtcard"));
							}
							if(obj.has("startDate")){
								person.setStartTime(JsonUtil.getStringFromJson(obj, "startDate"));
							}
							if(obj.has("cardOrBjt")){
								person.setFlashCardType(JsonUtil.getStringFromJson(obj, "cardOrBjt"));
							}
							// Entries are only appended, so callers clear persons before loading
							// page 1.
							persons.add(person);
						}
						// Posted with runOnUiThread, while getPersons sends handler message 1;
						// both end in notifyDataSetChanged on the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
			public void onFailed(int code, String msg) {
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("获取服务对象失败," + code + "-" + msg);
				}else{
					Tips.instance.tipShort("获取服务对象失败," + msg);
				}
			}
			public void onConnectFailed() {
			}
		});
	}
	
	
	
	
	
	/**
	 * 获取该对象未解决的问题
	 */
	private void getUnSolveProblem(int position){
		// Cleared before the request so the list holds only this person's problems.
		questionList.clear();
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the person's idcard, which getPersons fills from visitorCard.
		map.put("visitrecordCard", persons.get(position).getIdcard());
		HttpTools.post(FuwuGuohengListActivity.this, HttpUrls.XUNSHI_UNSOLVE_URL, map, true, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String msg, String response, int code) {
				// A reply of two characters or fewer, such as "[]", counts as no open problems and
				// sends message 3. A longer reply is parsed as an array and opens the question
				// page through message 2.
				if(!TextUtils.isEmpty(msg) && msg.length() > 2){
					JSONArray jsonArray = JsonUtil.transStringToJsonArray(msg);
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject obj = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
						XunShiTanFangUnSolveBean question = new XunShiTanFangUnSolveBean();
						if(obj.has("id")){
							question.setId(JsonUtil.getStringFromJson(obj, "id"));
						}
						if(obj.has("createDate")){
							question.setCreateDate(JsonUtil.getStringFromJson(obj, "createDate"));
						}
						if(obj.has("updateDate")){
							question.setUpdateDate(JsonUtil.getStringFromJson(obj, "updateDate"));
						}
						if(obj.has("visitrecordId")){
							question.setVisitrecordId(JsonUtil.getStringFromJson(obj, "visitrecordId"));
						}
						if(obj.has("questionContent")){
							question.setQuestionContent(JsonUtil.getStringFromJson(obj, "questionContent"));
						}
						if(obj.has("isSolve")){
							question.setIsSolve(JsonUtil.getStringFromJson(obj, "isSolve"));
						}
						questionList.add(question);
					}
					Message message = Message.obtain();
					message.what = 2;
					handler.sendMessage(message);
				}else{
					Message message = Message.obtain();
					message.what = 3; // 没有未解决问题，进入巡访服务
					handler.sendMessage(message);
				}
				
			}
			
			@Override
			public void onFailed(int code, String msg) {
				// On either failure a tip is shown and no page opens.
				Tips.instance.tipShort("获取巡视探访未解决问题失败," + msg);
			}
			
			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取巡视探访未解决问题失败,请检查您的网络");
			}
		});
	}
	
	
	
	
	/**
	 * 获取服务对象列表
	 * @param isShowLoading 是否显示等待框
	 */
	private void getPersons(boolean isShowLoading,String name){
		HashMap<String, String> map = new HashMap<String, String>();
		// Same paging fields as the training list, plus type.
		map.put("pageItemCnt", "10");
		map.put("pages", currentPageIndex + "");
		map.put("serviceType", serviceType);
		map.put("visitor", Tools.urlEncode(name, ""));
		map.put("createTel", ConstantUtil.tel);
		map.put("type", type + "");
		HttpTools.post(this, HttpUrls.FW_LIST_URL, map, isShowLoading, new HttpRequestCallBack() {
			public void onSuccess(String msg, String response, int code) {
				Log.e("monster", "获取服务中的服务对象列表:" + msg);
				if(!TextUtils.isEmpty(msg) && msg.length() > 3){
					JSONObject jsonObject = JsonUtil.transStringToJsonobject(msg);
					if(jsonObject.has("isLast")){
						pages = JsonUtil.getIntFromJson(jsonObject, "isLast");
					}
					if(jsonObject.has("list")){
						JSONArray pinglunArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
						for(int i=0;i<pinglunArray.length();i++){
							JSONObject obj = JsonUtil.getJsonObjFromJsonArray(pinglunArray, i);
							PersonInfoBean person = new PersonInfoBean();
							person.setType(PersonInfoBean.TYPE_FWGCJL);
							if(obj.has("id")){
								person.setId(JsonUtil.getStringFromJson(obj, "id"));
								// Overwritten for every entry in the page, so after a load
								// serviceId holds the id of the last person parsed. Tapping a
								// 巡视探访 entry sets it to that person's id before the handler
								// reads it.
								serviceId = person.getId();
							}
							if(obj.has("visitor")){
								person.setName(JsonUtil.getStringFromJson(obj, "visitor"));
							}
							if(obj.has("address")){
								person.setAddress(JsonUtil.getStringFromJson(obj, "address"));
							}
							if(obj.has("sex")){
								String sexCode = JsonUtil.getStringFromJson(obj, "sex");
								person.setSexCode(sexCode);
								if("1".equals(sexCode)){
									person.setSex(PersonInfoBean.SEX_MAN);
								}else{
									person.setSex(PersonInfoBean.SEX_WOMAN);
								}
							}
							if(obj.has("card")){
								person.setVisitorCard(JsonUtil.getStringFromJson(obj, "card"));
							}
							if(obj.has("picture")){
								person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "picture"));
							}
							if(obj.has("visitors")){
								person.setVisitors(JsonUtil.getStringFromJson(obj, "visitors"));
							}
							if(obj.has("visitorCard")){
								// visitorCard becomes idcard, which getUnSolveProblem sends for
								// patrol-visit entries.
								person.setIdcard(JsonUtil.getStringFromJson(obj, "visitorCard"));
							}
							if(obj.has("startLon")){
								person.setStartLon(JsonUtil.getStringFromJson(obj, "startLon"));
							}
							if(obj.has("startLat")){
								person.setStartLat(JsonUtil.getStringFromJson(obj, "startLat"));
							}
							if(obj.has("serviceType")){
								person.setServiceType(JsonUtil.getStringFromJson(obj, "serviceType"));
							}
							if(obj.has("visitingState")){
								person.setVisitingState(JsonUtil.getStringFromJson(obj, "visitingState"));
							}
							// visitingStatus is stored through setNum.
							if(obj.has("visitingStatus")){
								person.setNum(JsonUtil.getStringFromJson(obj, "visitingStatus"));
							}
							if(obj.has("startDate")){
								person.setStartTime(JsonUtil.getStringFromJson(obj, "startDate"));
							}
							if(obj.has("cardOrBjt")){
								person.setFlashCardType(JsonUtil.getStringFromJson(obj, "cardOrBjt"));
							}
							persons.add(person);
						}
						// Message 1 is sent only when the reply has a list key.
						Message message = Message.obtain();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
			public void onFailed(int code, String msg) {
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("获取服务人员失败," + code + "-" + msg);
				}else{
					Tips.instance.tipShort("获取服务人员失败," + msg);
				}
			}
			public void onConnectFailed() {
				Tips.instance.tipShort("获取服务人员失败,请检查您的网络");
			}
		});
	}
	
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before any branch reads data, and before
		// super.onActivityResult.
		if(Activity.RESULT_OK != resultCode){ 
            return;
        }
		// 从相机获取头像进行截取
		if(PHOTO_ADD_TAKE_PIC == requestCode){
			// Rebuilds the path of the file that selectSystemTakePic asked the camera to write,
			// then crops it.
			Uri APath=Uri.fromFile(new File(Environment
					.getExternalStorageDirectory()
					+ "/" + imageDir));
			photoZoom(APath);
		}else if (PHOTO_RESULT == requestCode) { 
			Bundle extras = data.getExtras(); 
			if (extras != null) { 
	            // The cropped bitmap arrives in the "data" extra because photoZoom sets
	            // return-data to true.
	            Bitmap photo = extras.getParcelable("data"); 
	            BitmapUtil.getBitmapStrBase64(photo);
	            // Opens the pass card page with IS_TO_START; its result comes back as
	            // JIANDANG_RESULT, which reloads the list.
	            Intent intent = new Intent(this,TongcardResultActivity.class);

	            intent.putExtra(GlobleData.IS_TO_START, true);
				intent.putExtra(GlobleData.SERVICE_TYPE, serviceType);
	            startActivityForResult(intent, JIANDANG_RESULT);
			} 
		}else if (requestCode == JIANDANG_RESULT || requestCode == REQUEST_CODE_END){ // 开启或结束服务后刷新列表
			// The list is rebuilt from page 1 with the active search.
			isListReloaded = true;
			// isListReloaded makes the onResume that follows this result skip its own reload, so
			// the list is fetched once.
			currentPageIndex = 1;
			pages = 1;
			persons.clear();
			if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
				getPeiXunPersons(true,TextUtils.isEmpty(searchKey)?"":searchKey);
			}else{
				getPersons(true,TextUtils.isEmpty(searchKey)?"":searchKey);
			}
		}else if (requestCode == REQUEST_CODE_GET_TONGCARD){ // 获取通行卡扫描返回的ID
			
			// 获取本次结果
			String tongCardNo = data.getStringExtra(GlobleData.TONG_CARD_NO);
			String tongCardResult = "";
			if(data.hasExtra(GlobleData.TONGCARD_RESULT)){
				tongCardResult = data.getStringExtra(GlobleData.TONGCARD_RESULT);
			}
			// A non-empty TONGCARD_RESULT opens the detail page for the scanned card. An empty one
			// opens a start page with the card number.
			if(!TextUtils.isEmpty(tongCardResult)){ // 扫描获取到了结果，查询详细信息
				tongCardNo = data.getStringExtra(GlobleData.TONG_CARD_NO);
				String jiandangType = data.getStringExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE);
				
				Intent intent = new Intent(FuwuGuohengListActivity.this,FuwuduixiangDetailActivity.class);
				// The jiandang type is forwarded only when it is non-empty.
				if(!TextUtils.isEmpty(jiandangType)){
					intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, jiandangType);
				}
				intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
				startActivity(intent);
			}else{ // 没有获取到结果，开启服务
				if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
					Intent intent = new Intent(FuwuGuohengListActivity.this,StartShinengPeixunActivity.class);
					intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
					intent.putExtra(GlobleData.SERVICE_TYPE, serviceType);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					startActivityForResult(intent, JIANDANG_RESULT);
				}else{
					// Only the non-training start page receives countyId as AREA_ID.
					Intent intent = new Intent(FuwuGuohengListActivity.this,StartServiceActivity.class);
					intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
					intent.putExtra(GlobleData.SERVICE_TYPE, serviceType);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					intent.putExtra(GlobleData.AREA_ID, countyId);
					startActivityForResult(intent, JIANDANG_RESULT);
				}
			}
		}else if (requestCode == REQUEST_CODE_GET_IDCARD){ // 获取身份证返回的ID
			
			// 获取本次结果
			String idcard = data.getStringExtra("idcard");
			String bjtcard = data.getStringExtra("bjtcard");
			String name = data.getStringExtra("name");
			String sex = data.getStringExtra("sex");
			String age = data.getStringExtra("age");
			String sexCode = data.getStringExtra("sexCode");
			String minzu = data.getStringExtra("minzu");
			String addr = data.getStringExtra("addr");
			String jiandangType = data.getStringExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE);
			String idcardResult = "";
			if(data.hasExtra(GlobleData.IDCARD_RESULT)){
				idcardResult = data.getStringExtra(GlobleData.IDCARD_RESULT);
			}
			// With a result and no bjtcard, the ID card detail page gets the fields read from the
			// card. With a bjtcard, the pass card detail page opens with that number.
			if(!TextUtils.isEmpty(idcardResult)){ // 身份证扫描获取到了结果，查询详细信息
				if(TextUtils.isEmpty(bjtcard)){ // 没有通行卡信息
					Intent intent = new Intent(FuwuGuohengListActivity.this,FuwuDuixiangIdcardDetailActivity.class);
					intent.putExtra("idcard", idcard);
					intent.putExtra("name", name);
					intent.putExtra("sex", sex);
					intent.putExtra("age", age);
					intent.putExtra("sexCode", sexCode);
					intent.putExtra("minzu", minzu);
					intent.putExtra("addr", addr);
					if(!TextUtils.isEmpty(jiandangType)){
						intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, jiandangType);
					}
					// This detail page is opened for a result, so an OK return reloads the list.
					// The pass card detail page below uses startActivity and does not report back.
					startActivityForResult(intent, JIANDANG_RESULT);
				}else{
					Intent intent = new Intent(FuwuGuohengListActivity.this,FuwuduixiangDetailActivity.class);
					intent.putExtra(GlobleData.TONG_CARD_NO, bjtcard);
					if(!TextUtils.isEmpty(jiandangType)){
						intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, jiandangType);
					}
					startActivity(intent);
				}
			}else{ // 没有获取到结果，开启服务
				if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
					Intent intent = new Intent(FuwuGuohengListActivity.this,StartShinengPeixunActivity.class);
					intent.putExtra(GlobleData.ID_CARD_NO, idcard);
					intent.putExtra(GlobleData.SERVICE_TYPE, serviceType);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					startActivityForResult(intent, JIANDANG_RESULT);
				}else{
					Intent intent = new Intent(FuwuGuohengListActivity.this,StartServiceActivity.class);
					intent.putExtra(GlobleData.ID_CARD_NO, idcard);
					intent.putExtra(GlobleData.AREA_ID, countyId);
					intent.putExtra(GlobleData.SERVICE_TYPE, serviceType);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					startActivityForResult(intent, JIANDANG_RESULT);
				}
			}
		}else if (requestCode == REQUEST_CODE_GET_NFC){ // 获取NFC卡返回的ID
			
			// 获取本次结果
			String tongCardNo = data.getStringExtra(GlobleData.TONG_CARD_NO);
			String jiandangType = data.getStringExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE);
			// When the NFC page sends no isStartService, the default false opens the detail page.
			boolean isStartService = data.getBooleanExtra("isStartService", false);
			Log.e("monster", "nfc扫描--->开启服务：" + tongCardNo + "***" + jiandangType);
			
			if(!isStartService){//是查看详情
				Intent intent = new Intent(FuwuGuohengListActivity.this,FuwuduixiangDetailActivity.class);
				// The jiandang type is forwarded only when it equals TYPE_TANFANGDUIXIANG.
				if(jiandangType.equals(ConstantUtil.TYPE_TANFANGDUIXIANG)){
					intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, jiandangType);
				}
				intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
				startActivity(intent);
			}else{// 开启服务
				if(GlobleData.SERVICE_TYPE_SNJSPX.equals(serviceType)){ // 培训项目需要特殊处理
					Intent intent = new Intent(FuwuGuohengListActivity.this,StartShinengPeixunActivity.class);
					intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
					intent.putExtra(GlobleData.SERVICE_TYPE, serviceType);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					startActivityForResult(intent, JIANDANG_RESULT);
				}else{
					Intent intent = new Intent(FuwuGuohengListActivity.this,StartServiceActivity.class);
					intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
					intent.putExtra(GlobleData.SERVICE_TYPE, serviceType);
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, serviceTypeName);
					intent.putExtra(GlobleData.AREA_ID, countyId);
					intent.putExtra(GlobleData.START_SERVICE_TYPE, "4");//4表示nfc扫描
					startActivityForResult(intent, JIANDANG_RESULT);
				}
				
			}
			
			
			
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 获取区列表
	 * @param name 未使用
	 */
	private void getCounties(String name){
		HashMap<String, String> map = new HashMap<String, String>();
		// The area request sends no parameters.
		HttpTools.post(FuwuGuohengListActivity.this, HttpUrls.COUNTRY_INFO_URL, map, true, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String msg, String response, int code) {
				// Cleared on every success, so a reply of five characters or fewer leaves the list
				// empty and shows no dialog.
				countries.clear();
				if(msg != null && msg.length() > 5){
					JSONArray countryArray = JsonUtil.transStringToJsonArray(msg);
					for(int i=0;i<countryArray.length();i++){
						JSONObject obj = JsonUtil.getJsonObjFromJsonArray(countryArray, i);
						CountryBean country = new CountryBean();
						
						if(obj.has("id")){
							country.setId(JsonUtil.getStringFromJson(obj, "id"));
						}
						if(obj.has("parentId")){
							country.setParentId(JsonUtil.getStringFromJson(obj, "parentId"));
						}
						if(obj.has("name")){
							country.setName(JsonUtil.getStringFromJson(obj, "name"));
						}
						countries.add(country);
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogUtil.showSelectCountryDialog(FuwuGuohengListActivity.this,
									"请正确选择项目申报区", countries, new SelectDialogCallback() {
										
										@Override
										public void onSelect(String value, String id) {
											// The chosen id goes to countyId for the start pages
											// and is saved under "shinengid"; the title shows the
											// area name.
											countyId = id;
											titleRightTV.setText(value);
											PreferenceHelper.putString("shinengid", id);
											DialogUtil.dismissDialog();
										}
									});
						}
					});
				}
				
			}
			
			@Override
			public void onFailed(int code, String msg) {
				Tips.instance.tipShort("获取区失败," + msg);
			}
			
			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取区失败,请检查您的网络");
			}
		});
	}
	
	
	/**
	 * 从相机获取图片
	 */
	public void selectSystemTakePic(int requestCode) {
		// A fixed name, so each capture overwrites the previous temp.jpg at the storage root.
		imageDir = "temp.jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageDir)));
		startActivityForResult(intent, requestCode);
	}
	
	
	public void photoZoom(Uri uri){
		// Asks for a 4:3 crop scaled to 400 by 300 and returned in the result data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// 裁剪框的宽高比
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true); // 通过data携带图片数据
		startActivityForResult(intent, PHOTO_RESULT);
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the "countryId" that getData saved from the AREA_ID extra.
		PreferenceHelper.remove("countryId");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_search: // 搜索人员
			// Calls the overload with no arguments, which rejects an empty box before searching.
			search();
			break;
		case R.id.iv_tongCard: // 扫描通行卡ID
			tongCardScan();
			break;
		case R.id.iv_idCard: // 扫描身份证
			idCardScan();
			break;
		case R.id.iv_nfc: // 读取nfc卡
			nfcScan();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 去nfc
	 */
	private void nfcScan() {
		Intent intent2 = new Intent(FuwuGuohengListActivity.this,NFCActivity.class);
		intent2.putExtra("isStartService", true);
		// type is sent as text, "1" or "3".
		intent2.putExtra(GlobleData.SERVICE_TYPE, ""+type);
		startActivityForResult(intent2, REQUEST_CODE_GET_NFC);
	}
	
	
	/**
	 * 点击“搜索”按钮关键字搜索服务对象
	 */
	private void search(){
		// This local reads the box again and hides the searchKey field of the same name.
		String searchKey = searchKeyET.getText().toString();
		if(TextUtils.isEmpty(searchKey)){
			Tips.instance.tipShort("请输入姓名");
			return;
		}
		search(searchKey);
	}
	
	
	/**
	 * 点击通行卡“扫描”
	 */
	private void tongCardScan(){
		// When an area is required and none is chosen, the tap opens the area picker and stops
		// there. The scan starts on the next tap after an area is chosen.
		if(isShowAreaDialog && TextUtils.isEmpty(countyId)){
			getCounties("");
			return;
		}
		// Without camera permission, the tap shows a tip only and the scanner does not open.
		if (!PermissionUtil.hasCameraPermission(this)) { // 没有权限
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
		Intent intent2 = new Intent(FuwuGuohengListActivity.this,TongcardResultActivity.class);
        intent2.putExtra(GlobleData.IS_NEED_CHECK, true);
        // The patrol-visit type gets its own pass card type, and every other type gets the normal
        // start service type.
        if(GlobleData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)){ // 巡视探访项目
			intent2.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_TANFANG_START_SERVICE);
		}else{
			intent2.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_START_SERVICE);
		}
		startActivityForResult(intent2, REQUEST_CODE_GET_TONGCARD);
	}
	
	
	/**
	 * 点击身份证“扫描”
	 */
	private void idCardScan(){
		if(isShowAreaDialog && TextUtils.isEmpty(countyId)){
			getCounties("");
			return;
		}
		if (!PermissionUtil.hasCameraPermission(this)) { // 没有权限
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
		Intent intent2 = new Intent(FuwuGuohengListActivity.this,IdCardResultActivity.class);
        intent2.putExtra(GlobleData.IS_NEED_CHECK, true);
        // Same choice as tongCardScan, but for the ID card type; other types use the process list
        // page type.
        if(GlobleData.SERVICE_TYPE_XSTF_SMTF.equals(serviceType)){ // 巡视探访项目
			intent2.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_TANGFANG_START_SERVICE);
		}else{
			intent2.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_GUOCHENG_LIST_PAGE);
		}
		startActivityForResult(intent2, REQUEST_CODE_GET_IDCARD);
	}
	
	
	
}
