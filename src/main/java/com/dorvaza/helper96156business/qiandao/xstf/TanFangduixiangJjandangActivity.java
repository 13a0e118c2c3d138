/*
 * Shows a paged, searchable grid of visit subjects and starts the scan screens that create their
 * records. The grid, its adapter and the network callbacks share the persons list, and the paging
 * state lives in currentPageIndex and pages. getPersons appends one page of ten from the server,
 * then posts message 1 so the handler redraws the grid. getScanWay posts message 2 so the handler
 * reveals the scan rows the provider allows. Each scan result is passed to a detail screen started
 * with JIANDANG_RESULT, and an OK return from it resets paging and reloads the list.
 */
package com.dorvaza.helper96156business.qiandao.xstf;

import android.annotation.SuppressLint;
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
import android.util.Log;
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
import com.dorvaza.helper96156business.qiandao.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.qiandao.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.qiandao.IdCardResultActivity;
import com.dorvaza.helper96156business.qiandao.NFCActivity;
import com.dorvaza.helper96156business.qiandao.TongcardResultActivity;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TanFangduixiangJjandangActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLL;
	private TextView titleTV;
	private LinearLayout searchLL;
	private RelativeLayout tongCardRl;
	private RelativeLayout idCardRl;
	private RelativeLayout nfcRl;
	private EditText searchKeyET;
	private ImageView oldCardIV;
	private ImageView idCardIV;
	private ImageView nfcIV;
	private GridView personGV;
	private DangAdapter adapter;
	/**
	 * Backing list shared by reference with DangAdapter, so it must be changed in place (clear or
	 * add), never replaced, or the grid would stop seeing updates.
	 */
	private ArrayList<PersonInfoBean> persons = new ArrayList<PersonInfoBean>();
	/**
	 * One-based index of the last page requested; it is sent as the "pages" request parameter.
	 */
	private int currentPageIndex = 1;
	/**
	 * Upper page limit, taken from the server's "isLast" value; scrolling never asks for a page
	 * above it.
	 */
	private int pages = 1;
	private String searchKey;
	private String scanWay;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_tanfgng_start_act);
		initView();
		// Loads the first unfiltered page while the scan-way request is also sent, so both
		// requests run at once.
		getPersons(true,"");
		getScanWay();
	}

	private void initView(){
		backLL = (LinearLayout)findViewById(R.id.ll_back);
		titleTV = (TextView)findViewById(R.id.tv_title);
		titleTV.setText("探访对象建档");
		searchLL = (LinearLayout)findViewById(R.id.ll_search);
		searchKeyET = (EditText)findViewById(R.id.et_search_key);
		tongCardRl = (RelativeLayout)findViewById(R.id.rl_tongCard);
		idCardRl = (RelativeLayout)findViewById(R.id.rl_idCard);
		nfcRl = (RelativeLayout)findViewById(R.id.rl_nfc);
		oldCardIV = (ImageView) findViewById(R.id.iv_pic);
		idCardIV = (ImageView) findViewById(R.id.iv_idcard);
		nfcIV = (ImageView) findViewById(R.id.iv_nfc);

		//初始化照顾对象GridView
		personGV = (GridView)findViewById(R.id.gv_dangs);
		adapter = new DangAdapter(TanFangduixiangJjandangActivity.this, persons);
		personGV.setAdapter(adapter);
		
		// Opens the detail screen for the tapped subject with startActivity, not for a result, so
		// coming back from it does not reload the list.
		personGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter draws, so it matches the tapped
				// cell.
				PersonInfoBean person = persons.get(position);
				Intent intent=new Intent(TanFangduixiangJjandangActivity.this,FuwuduixiangDetailActivity.class);
				intent.putExtra(GlobleData.PERSON_OBJ, person);
				intent.putExtra(GlobleData.ID_CARD_NO, person.getIdcard());
				intent.putExtra(GlobleData.TANFANG_DUIXIANG_INFO, GlobleData.SERVICE_TYPE_XSTF);
				startActivity(intent);
			}
		});
		
		personGV.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Loads more only when scrolling has stopped with the last item visible, so
					// one fling past the end asks for at most one page.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						currentPageIndex++;
						// Stops past the last page: with pages 3 and page 3 loaded, the index goes
						// to 4, is above 3, drops back to 3 and nothing is sent.
						if(currentPageIndex > pages){
							currentPageIndex--;
							return;
						}
						// Keeps the active search filter, so extra pages of a search result stay
						// filtered.
						if(TextUtils.isEmpty(searchKey)){
							getPersons(false,"");
						}else{
							getPersons(false,searchKey);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		backLL.setOnClickListener(this);
		searchLL.setOnClickListener(this);
		oldCardIV.setOnClickListener(this);
		idCardIV.setOnClickListener(this);
		nfcIV.setOnClickListener(this);
		searchKeyET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only emptying the box acts: it clears the filter, resets paging to page 1 and
				// reloads the unfiltered list without a progress display; typing a name waits for
				// the search button.
				String key = searchKeyET.getText().toString();
				if(TextUtils.isEmpty(key)){
					searchKey = key;
					persons.clear();
					adapter.notifyDataSetChanged();
					currentPageIndex = 1;
					pages = 1;
					getPersons(false,searchKey);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_search:
			search();
			break;
		case R.id.iv_pic:
			oldCardScan();
			break;
		case R.id.iv_idcard:
			idCardScan();
			break;
		case R.id.iv_nfc:
			nfcScan();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 一卡通扫描建档
	 */
	private void oldCardScan() {
		// Without camera permission the user gets a tip and no scan screen opens.
		if(!PermissionUtil.hasCameraPermission(this)){
			Tips.instance.tipShort(R.string.no_camera_permission_tip);
			return;
		}
		Intent intent=new Intent(this,TongcardResultActivity.class);
		// Asks the scan screen to check the card and marks the request as visit-subject record
		// creation; the result arrives as REQUEST_CODE_GETTONGCARD.
		intent.putExtra(GlobleData.IS_NEED_CHECK, true);
		intent.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_TANFANG_JIANDANG);
		startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
	}
	
	/**
	 * 身份证扫描建档
	 */
	private void idCardScan() {
		if(!PermissionUtil.hasCameraPermission(this)){
			Tips.instance.tipShort(R.string.no_camera_permission_tip);
			return;
		}
		Intent intent=new Intent(this,IdCardResultActivity.class);
		// Same pattern as the card scan but for identity cards; the result arrives as
		// REQUEST_CODE_IDCARD_JIANDANG.
		intent.putExtra(GlobleData.IS_NEED_CHECK, true);
		intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_TANFANG_DUIXIANG_JIANDANG);
		startActivityForResult(intent, REQUEST_CODE_IDCARD_JIANDANG);
	}
	
	/**
	 * NFC扫描建档
	 */
	private void nfcScan() {
		// NFC scanning is started without a camera permission check; the service type tells the
		// NFC screen which kind of subject is being read.
		Intent intent=new Intent(this,NFCActivity.class);
		intent.putExtra(GlobleData.SERVICE_TYPE, ConstantUtil.TYPE_TANFANGDUIXIANG);
		startActivityForResult(intent, REQUEST_CODE_NFC_JIANDANG);
	}
	
	/**
	 * 搜索走访对象
	 */
	private void search(){
		searchKey = searchKeyET.getText().toString();
		// An empty box blocks the search with a prompt; clearing the box is handled by the text
		// watcher instead.
		if(TextUtils.isEmpty(searchKey)){
			Tips.instance.tipShort("请输入姓名");
			return;
		}
		// A new search starts again from page 1, with the old rows cleared and redrawn before the
		// request goes out.
		persons.clear();
		adapter.notifyDataSetChanged();
		currentPageIndex = 1;
		pages = 1;
		getPersons(true,searchKey);
	}
	
	/**
	 * 获取服务对象列表
	 */
	private void getPersons(boolean isShowProgress,String name) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for ten subjects per page; the page number comes from currentPageIndex, and the
		// list is limited to this caller's phone and the visit-subject type.
		params.put("pageItemCnt", "10");
		params.put("pages", ""+currentPageIndex);
		params.put("name", Tools.urlEncode(name, ""));
		params.put("createTel", ConstantUtil.tel);
		params.put("type", ConstantUtil.TYPE_TANFANGDUIXIANG);
		// Captures the page of this request so the failure handlers can tell whether the index has
		// changed since it was sent.
		final int requestPage = currentPageIndex;
		HttpTools.post(this, HttpUrls.FUWUDUIXIANG_LIST_URL, params, isShowProgress, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String response, String url, int statusCode) {
				// A response of three characters or fewer leaves the list and pages unchanged, but
				// the grid is still redrawn, so a list cleared before the request shows as empty.
				if(!TextUtils.isEmpty(response)&&response.length()>3){
					JSONObject obj = JsonUtil.transStringToJsonobject(response);
					// The integer under "isLast" is stored as the page limit that the scroll
					// listener checks.
					if(obj.has("isLast")){
						pages = JsonUtil.getIntFromJson(obj, "isLast");
					}
					// Rows are appended, so callers that want a fresh list must clear persons
					// first, as search, the text watcher and the refresh branch do.
					if(obj.has("list")){
						JSONArray arr = JsonUtil.getJsonArrayObjFromJsonObj(obj, "list");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = JsonUtil.getJsonObjFromJsonArray(arr, i);
							PersonInfoBean person = new PersonInfoBean();
							person.setType(PersonInfoBean.TYPE_FWDX);
							if(obj2.has("id")){
								person.setId(JsonUtil.getStringFromJson(obj2, "id"));
							}
							if(obj2.has("name")){
								person.setName(JsonUtil.getStringFromJson(obj2, "name"));
							}
							if(obj2.has("birth")){
								person.setAge(JsonUtil.getStringFromJson(obj2, "birth"));
							}
							if(obj2.has("address")){
								person.setAddress(JsonUtil.getStringFromJson(obj2, "address"));
							}
							if(obj2.has("domicile")){
								person.setDomicile(JsonUtil.getStringFromJson(obj2, "domicile"));
							}
							if(obj2.has("sex")){
								String sexCode = JsonUtil.getStringFromJson(obj2, "sex");
								person.setSexCode(sexCode);
								// Only the code "1" maps to male; any other value, including an
								// empty one, maps to female.
								if("1".equals(sexCode)){
									person.setSex(PersonInfoBean.SEX_MAN);
								}else{
									person.setSex(PersonInfoBean.SEX_WOMAN);
								}
							}
							if(obj2.has("card")){
								person.setIdcard(JsonUtil.getStringFromJson(obj2, "card"));
							}
							if(obj2.has("bjtcard")){
								person.setTongcard(JsonUtil.getStringFromJson(obj2, "bjtcard"));
							}
							if(obj2.has("culture")){
								person.setEdu(JsonUtil.getStringFromJson(obj2, "culture"));
							}
							if(obj2.has("live")){
								person.setLive(JsonUtil.getStringFromJson(obj2, "live"));
							}
							if(obj2.has("urgent")){
								person.setUrgent(JsonUtil.getStringFromJson(obj2, "urgent"));
							}
							if(obj2.has("care")){
								person.setCare(JsonUtil.getStringFromJson(obj2, "care"));
							}
							if(obj2.has("picture")){
								// The stored picture path is made absolute by prepending the image
								// prefix.
								person.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+JsonUtil.getStringFromJson(obj2, "picture"));
							}
							if(obj2.has("times")){
								person.setNum(JsonUtil.getStringFromJson(obj2, "times"));
							}
							if(obj2.has("economicsources")){
								person.setEconomicsources(JsonUtil.getStringFromJson(obj2, "economicsources"));
							}
							if(obj2.has("incomelevel")){
								person.setIncomelevel(JsonUtil.getStringFromJson(obj2, "incomelevel"));
							}
							if(obj2.has("medicaretype")){
								person.setMedicaretype(JsonUtil.getStringFromJson(obj2, "medicaretype"));
							}
							if(obj2.has("phone")){
								person.setPhone(JsonUtil.getStringFromJson(obj2, "phone"));
							}
							if(obj2.has("visitsLandline")){
								person.setVisitsLandline(JsonUtil.getStringFromJson(obj2, "visitsLandline"));
							}
							if(obj2.has("visitsPhone")){
								person.setVisitsPhone(JsonUtil.getStringFromJson(obj2, "visitsPhone"));
							}
							if(obj2.has("county")){
								person.setCounty(JsonUtil.getStringFromJson(obj2, "county"));
							}
							if(obj2.has("street")){
								person.setStreet(JsonUtil.getStringFromJson(obj2, "street"));
							}
							if(obj2.has("community")){
								person.setCommunity(JsonUtil.getStringFromJson(obj2, "community"));
							}
							persons.add(person);
						}
						// The redraw is handed to the handler instead of calling the adapter here.
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}else{
					// Also sent for a short or empty reply, so a list cleared before the request
					// is drawn as empty.
					Message emptyMsg = Message.obtain();
					emptyMsg.what = 1;
					handler.sendMessage(emptyMsg);
				}
			}

			@Override
			public void onFailed(int statusCode, String error_msg) {
				// Rolls back a failed load-more so the next scroll retries it: if page 3 fails
				// while the index is still 3, it returns to 2. Page 1 is never rolled back.
				if(requestPage > 1 && currentPageIndex == requestPage){
					currentPageIndex--;
				}
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("获取服务对象失败,"+statusCode+"-"+error_msg);
				}else{
					Tips.instance.tipShort("获取服务对象失败,"+error_msg);
				}
			}

			@Override
			public void onConnectFailed() {
				if(requestPage > 1 && currentPageIndex == requestPage){
					currentPageIndex--;
				}
				Tips.instance.tipShort("获取服务对象失败,请检查您的网络");
			}
		});
	}
	
	/**
	 * 获取显示的扫描方式
	 */
	private void getScanWay() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", ConstantUtil.providerCode);
		HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, true, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String response, String url, int statusCode) {
				// A reply of three characters or fewer changes nothing and leaves the scan rows as
				// the layout set them.
				if(!TextUtils.isEmpty(response)&&response.length()>3){
					JSONObject obj = JsonUtil.transStringToJsonobject(response);
					if(obj.has("theelderlyMode")){
						// Holds a string of scan-way digits that the handler reads when message 2
						// arrives.
						scanWay = JsonUtil.getStringFromJson(obj, "theelderlyMode");
					}
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailed(int statusCode, String error_msg) {
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("获取显示的扫描方式失败,"+statusCode+"-"+error_msg);
				}else{
					Tips.instance.tipShort("获取显示的扫描方式失败,"+error_msg);
				}
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取显示的扫描方式失败,请检查您的网络");
			}
		});
	}
	
	/**
	 * Runs the list redraw (what 1) and the scan-row reveal (what 2) on the thread that built the
	 * activity. Message 2 is ignored when the reply had no scan mode.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}else if(msg.what == 2 && scanWay != null){
				// Each digit reveals its row on its own: "13" shows the identity-card and NFC rows
				// and leaves the card row as it was. Rows are only ever made visible here, never
				// hidden.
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
	
	/**
	 * Request codes 2 to 8 are all distinct, so onActivityResult can tell every result apart by
	 * its code.
	 */
	private final int PHOTO_ADD_TAKE_PIC = 2;
	public static final int PHOTO_RESULT = 3;// 结果
	public static final int REQUEST_CODE_END = 4;
	public static final int JIANDANG_RESULT = 5;
	public static final int REQUEST_CODE_GETTONGCARD = 6;
	public static final int REQUEST_CODE_IDCARD_JIANDANG = 7;
	public static final int REQUEST_CODE_NFC_JIANDANG = 8;
	private String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * File name under external storage for the camera photo; set by selectSystemTakePic and read
	 * back when PHOTO_ADD_TAKE_PIC returns.
	 */
	private String imageDir;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK is dropped for every code, so backing out of a detail screen
		// does not reload the list.
		if(RESULT_OK != resultCode){
			return;
		}
		if (PHOTO_ADD_TAKE_PIC == requestCode) {
			// Rebuilds the same path that selectSystemTakePic handed to the camera, then sends
			// that file to the crop screen.
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir));
			photoZoom(uri);
		}else if (PHOTO_RESULT == requestCode) {
			// The crop screen was asked to return its data, so the cropped image arrives in the
			// extras under "data".
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				Intent intent = new Intent(TanFangduixiangJjandangActivity.this, TongcardResultActivity.class);
				intent.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_DUIXIANG_JIANDANG);
				intent.putExtra(GlobleData.IS_TO_START, false);
				startActivityForResult(intent, JIANDANG_RESULT);
			}
		} else if (REQUEST_CODE_END == requestCode) {
			this.finish();
		}else if(JIANDANG_RESULT == requestCode){//建档成功 刷新数据
			// Reloads from page 1 with the current filter, if any, after a record was created.
			currentPageIndex = 1;
			pages = 1;
			persons.clear();
			getPersons(true,TextUtils.isEmpty(searchKey)?"":searchKey);
		}else if(REQUEST_CODE_GETTONGCARD == requestCode){
			// Forwards the scanned card number and the type the scan screen returned to the detail
			// screen; its OK return triggers the refresh branch.
			String tongCardNo = data.getStringExtra(GlobleData.TONG_CARD_NO);
			String tanfangType = data.getStringExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE);
			Log.e("monster", "一卡通扫描返回的type: "+tanfangType);
			Intent intent=new Intent(TanFangduixiangJjandangActivity.this,FuwuduixiangDetailActivity.class);
			intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
			intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
			startActivityForResult(intent, JIANDANG_RESULT);
		}else if(REQUEST_CODE_IDCARD_JIANDANG == requestCode){
			String idCardNo = data.getStringExtra("idcard");
			String tongCardNo = data.getStringExtra("bjtcard");
			String name = data.getStringExtra("name");
			String sex = data.getStringExtra("sex");
			String age = data.getStringExtra("age");
			String sexCode = data.getStringExtra("sexCode");
			String minzu = data.getStringExtra("minzu");
			String addr = data.getStringExtra("addr");
			String tanfangType = data.getStringExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE);
			Log.e("monster", "身份证扫描返回的type: "+tanfangType);
			// With no card number from the identity scan, the identity fields go to the
			// identity-card detail screen; otherwise the card number alone goes to the regular
			// detail screen.
			if(TextUtils.isEmpty(tongCardNo)){
				Intent intent=new Intent(TanFangduixiangJjandangActivity.this,FuwuDuixiangIdcardDetailActivity.class);
				intent.putExtra("idcard", idCardNo);
				intent.putExtra("name", name);
				intent.putExtra("sex", sex);
				intent.putExtra("age", age);
				intent.putExtra("sexCode", sexCode);
				intent.putExtra("minzu", minzu);
				intent.putExtra("addr", addr);
				intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
				startActivityForResult(intent, JIANDANG_RESULT);
			}else{
				Intent intent=new Intent(TanFangduixiangJjandangActivity.this,FuwuduixiangDetailActivity.class);
				intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
				intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
				startActivityForResult(intent, JIANDANG_RESULT);
			}
		}else if(REQUEST_CODE_NFC_JIANDANG == requestCode){
			// NFC results follow the same path as the card scan: card number and returned type go
			// to the detail screen.
			String tongCardNo = data.getStringExtra(GlobleData.TONG_CARD_NO);
			String tanfangType = data.getStringExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE);
			Log.e("monster", "nfc扫描返回的type: "+tanfangType);
			Intent intent=new Intent(TanFangduixiangJjandangActivity.this,FuwuduixiangDetailActivity.class);
			intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNo);
			intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
			startActivityForResult(intent, JIANDANG_RESULT);
		}
		// Reached only for OK results, since other results returned early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	private Dialog showDialogFrame(int layout) {
		final Dialog dlg = new Dialog(this);
		// 去掉title
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(layout);
		// 点击外部不关闭
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		// 设置具体属性
		window.setGravity(Gravity.BOTTOM);// 设置对话框位置
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		// 高度设置为屏幕的0.3
		p.height = (int) (mDisplay.getHeight() * 0.3);
		// 宽度设置为全屏
		p.width = mDisplay.getWidth();
		window.setAttributes(p);
		window.setWindowAnimations(R.style.mystyle);
		dlg.show();
		return dlg;
	}

	/**
	 * Starts the camera so it writes the full photo to temp.jpg in external storage; the request
	 * code is the caller's type, and only PHOTO_ADD_TAKE_PIC leads on to cropping.
	 */
	public void selectSystemTakePic(int type) {
		imageDir = "temp" + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定存放拍摄照片的位置
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageDir)));
		startActivityForResult(intent, type);
	}

	public void photoZoom(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}
	
}
