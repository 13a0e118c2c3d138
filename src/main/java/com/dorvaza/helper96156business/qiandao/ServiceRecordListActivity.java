/*
 * Lists people page by page in a grid and opens RecordListActivity for a tapped entry. onCreate
 * reads queryType from the intent, wires the views, then loads page 1 through getPersonsByDuixiang
 * when queryType equals QUERY_TYPE_DUIXIANG, or through getPersonsByRenyuan for any other value.
 * Both loaders post currentPageIndex and an optional name and append parsed PersonInfoBean rows to
 * the persons list the adapter shows. They then message the handler to refresh the grid.
 * currentPageIndex, pages and searchKey are shared by the scroll, search and text listeners:
 * scrolling to the bottom asks for the next page, while a new search or a cleared search box
 * resets them and starts again from page 1.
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
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务记录查询列表页面
 */
public class ServiceRecordListActivity extends Activity {

	private String TAG = "FuwuGuohengListActivity";

	private GridView dangsGV;

	private DangAdapter adapter;

	/**
	 * Backing list handed to DangAdapter; rows are only ever appended here, so each reload to page
	 * 1 must clear it first, and item clicks index into it by grid position.
	 */
	private ArrayList<PersonInfoBean> persons = new ArrayList<PersonInfoBean>();

	private LinearLayout backLL, searchLL;

	private TextView titleTV;

	private EditText searchKeyET;

	/**
	 * Stays null when the intent carries no QUERY_TYPE extra, which makes every branch below take
	 * the Renyuan path.
	 */
	private String queryType;

	private String searchKey;

	/**
	 * One-based page number sent as the "pages" parameter; bumped before a next-page request and
	 * stepped back when that page cannot be loaded.
	 */
	private int currentPageIndex = 1;

	/**
	 * Highest page number the last response allowed; the scroll listener refuses to go past it.
	 */
	private int pages = 1;// 初始化一个最小的值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_service_record_list_act);

		// getData must run first so queryType is set before initView's listeners and the first
		// request read it.
		getData();
		initView();
		if (GlobleData.QUERY_TYPE_DUIXIANG.equals(queryType)) {
			getPersonsByDuixiang(true, "");
		} else {
			getPersonsByRenyuan(true, "");
		}
	}

	private void initView() {

		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("服务过程查询");

		dangsGV = (GridView) findViewById(R.id.gv_dangs);
		adapter = new DangAdapter(this, persons);
		dangsGV.setAdapter(adapter);
		searchKeyET = (EditText) findViewById(R.id.et_search_key);
		searchLL = (LinearLayout) findViewById(R.id.ll_search);

		backLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		searchLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The key becomes searchKey only through search(), so later pages keep the same
				// filter.
				String key = searchKeyET.getText().toString();
				if (TextUtils.isEmpty(key)) {
					Tips.instance.tipShort("请输入姓名");
					return;
				}
				search(key);
			}
		});

		dangsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Assumes the adapter still shows persons in the same order, so the grid position
				// matches the list index.
				PersonInfoBean info = persons.get(position);
				Intent intent = new Intent(ServiceRecordListActivity.this,
						RecordListActivity.class);
				// Both branches pass the tapped person's card number; only the query type constant
				// differs.
				if (GlobleData.QUERY_TYPE_DUIXIANG.equals(queryType)) {
					intent.putExtra(GlobleData.QUERY_TYPE,
							RecordListActivity.QUERYTYPE_DUIXIANG);
					intent.putExtra(GlobleData.CARD_NO, info.getIdcard());
				} else {
					intent.putExtra(GlobleData.CARD_NO, info.getIdcard());
					intent.putExtra(GlobleData.QUERY_TYPE,
							RecordListActivity.QUERYTYPE_RENYUAN);
				}
				startActivity(intent);
			}
		});

		dangsGV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a settled scroll whose last visible item is the list's last row triggers
				// the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚到最后一行
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						LogHelper.e(TAG, "prodslv scroll to bottom");
						// Example: pages is 3 and currentPageIndex is 3, so this makes 4, which is
						// past the limit; the index goes back to 3 and no request is sent.
						currentPageIndex = currentPageIndex + 1;
						if (currentPageIndex > pages) {
							Tips.instance.tipShort("没有更多数据");
							LogHelper
									.e(TAG,
											"is the last page , not to load more,newspage,max:"
													+ pages
													+ ",currentineindex:"
													+ currentPageIndex);
							currentPageIndex = currentPageIndex - 1;
							return;
						}
						// A null or empty searchKey sends "" as the name, which asks for the
						// unfiltered list.
						if (GlobleData.QUERY_TYPE_DUIXIANG.equals(queryType)) {
							if (TextUtils.isEmpty(searchKey)) {
								getPersonsByDuixiang(false, "");
							} else {
								getPersonsByDuixiang(false, searchKey);
							}
						} else {
							if (TextUtils.isEmpty(searchKey)) {
								getPersonsByRenyuan(false, "");
							} else {
								getPersonsByRenyuan(false, searchKey);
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

		searchKeyET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Clearing the box resets paging and the list just as search() does, then reloads page
			// 1 with no name.
			@Override
			public void afterTextChanged(Editable s) {
				// Typing alone changes nothing; a non-empty key is searched and kept for later
				// pages only from the search button.
				String key = searchKeyET.getText().toString();
				if (TextUtils.isEmpty(key)) {
					searchKey = key;
					currentPageIndex = 1;
					pages = 1;
					persons.clear();
					adapter.notifyDataSetChanged();
					if (GlobleData.QUERY_TYPE_DUIXIANG.equals(queryType)) {
						getPersonsByDuixiang(true, "");
					} else {
						getPersonsByRenyuan(true, "");
					}
				}
			}
		});

	}

	/**
	 * Resets paging and empties the grid before asking for page 1, because the loaders append to
	 * persons rather than replacing it.
	 */
	private void search(String key) {
		searchKey = key;
		currentPageIndex = 1;
		pages = 1;
		persons.clear();
		adapter.notifyDataSetChanged();
		if (GlobleData.QUERY_TYPE_DUIXIANG.equals(queryType)) {
			getPersonsByDuixiang(true, key);
		} else {
			getPersonsByRenyuan(true, key);
		}
	}

	/**
	 * Only an intent with a QUERY_TYPE extra overwrites queryType.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent.hasExtra(GlobleData.QUERY_TYPE)) {
			queryType = intent.getStringExtra(GlobleData.QUERY_TYPE);
		}
	}

	/**
	 * The default constructor binds this handler to the main thread's looper, since the activity
	 * is constructed there; notifyDataSetChanged is therefore queued to the UI thread after rows
	 * are added.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Both loaders use their own message code, but each one only triggers a grid refresh.
			if (msg.what == 1 || msg.what == 2) {
				adapter.notifyDataSetChanged();
			}
		};
	};

	// 获得服务对象数据-通过对象来进行列表
	private void getPersonsByDuixiang(boolean isCreateDialog, String name) {
		// Request for one page of ten rows; the page number comes from currentPageIndex, so
		// callers set it before calling.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageItemCnt", "10");// 每页显示10条
		params.put("pages", "" + currentPageIndex);
		params.put("createTel", ConstantUtil.tel);
		// The name is URL-encoded before posting; an empty name leaves the list unfiltered.
		params.put("name", Tools.urlEncode(name, ""));
		HttpTools.post(ServiceRecordListActivity.this,
				HttpUrls.FUWUDUIXIANG_LIST_URL, params, isCreateDialog,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result, String tips,
							int currentPage) {
						// A result of three characters or fewer is ignored: pages stays as it was
						// and nothing is added.
						if (!TextUtils.isEmpty(result)
								&& result.length() > 3) {
							JSONObject bor = JsonUtil
									.transStringToJsonobject(result);
							// The "isLast" value is read as an int and used as the page limit for
							// scrolling.
							if (bor.has("isLast")) {
								pages = JsonUtil.getIntFromJson(bor, "isLast");
							}

							// The grid is refreshed only when the response has a "list" array;
							// each element becomes one appended row.
							if (bor.has("list")) {
								JSONArray listArray = JsonUtil
										.getJsonArrayObjFromJsonObj(bor, "list");
								for (int i = 0; i < listArray.length(); i++) {
									JSONObject tempObj = JsonUtil
											.getJsonObjFromJsonArray(listArray,
													i);
									// Each field is copied only if the JSON has it, so missing
									// keys keep the bean's defaults.
									PersonInfoBean info = new PersonInfoBean();
									info.setType(PersonInfoBean.TYPE_RECORD);
									if (tempObj.has("id"))
										info.setId(JsonUtil.getStringFromJson(
												tempObj, "id"));
									if (tempObj.has("name"))
										info.setName(JsonUtil.getStringFromJson(
												tempObj, "name"));
									if (tempObj.has("birth"))
										info.setAge(JsonUtil.getStringFromJson(
												tempObj, "birth"));
									if (tempObj.has("address"))
										info.setAddress(JsonUtil
												.getStringFromJson(tempObj,
														"address"));
									if (tempObj.has("domicile"))
										info.setDomicile(JsonUtil
												.getStringFromJson(tempObj,
														"domicile"));
									// The raw code is kept as sexCode; "1" maps to SEX_MAN and any
									// other value maps to SEX_WOMAN.
									if (tempObj.has("sex")) {
										String sexCode = JsonUtil
												.getStringFromJson(tempObj,
														"sex");
										info.setSexCode(sexCode);
										if ("1".equals(sexCode)) {
											info.setSex(PersonInfoBean.SEX_MAN);
										} else {
											info.setSex(PersonInfoBean.SEX_WOMAN);
										}

									}
									if (tempObj.has("card"))
										info.setIdcard(JsonUtil
												.getStringFromJson(tempObj,
														"card"));
									if (tempObj.has("bjtcard"))
										info.setTongcard(JsonUtil
												.getStringFromJson(tempObj,
														"bjtcard"));
									if (tempObj.has("culture"))
										info.setEdu(JsonUtil
												.getStringFromJson(tempObj,
														"culture"));
									if (tempObj.has("live"))
										info.setLive(JsonUtil
												.getStringFromJson(tempObj,
														"live"));
									if (tempObj.has("urgent"))
										info.setUrgent(JsonUtil
												.getStringFromJson(tempObj,
														"urgent"));
									if (tempObj.has("care"))
										info.setCare(JsonUtil
												.getStringFromJson(tempObj,
														"care"));
									// The picture value is stored as a URL by adding
									// IMAGE_PATH_PREFIX_2 in front.
									if (tempObj.has("picture"))
										info.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2
												+ JsonUtil
														.getStringFromJson(
																tempObj,
																"picture"));
									if (tempObj.has("times"))
										info.setNum(JsonUtil.getStringFromJson(
												tempObj, "times"));

									persons.add(info);

								}
								Message msg = Message.obtain();
								msg.what = 1;
								handler.sendMessage(msg);
							}

						}
					}

					@Override
					public void onFailed(int returnCode, String tips) {
						// Undo the page bump so the next scroll asks for the same page; the user
						// is then told why the load failed.
						rollbackPageIndex();
						// The HTTP return code appears in the tip only when isShowHttpResultCode
						// is on.
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("获取服务对象失败," + returnCode + "-"
									+ tips);
						} else {
							Tips.instance.tipShort("获取服务对象失败," + tips);
						}
					}

					@Override
					public void onConnectFailed() {
						rollbackPageIndex();
						Tips.instance.tipShort("获取服务对象失败,请检查您的网络");
					}
				});
	}

	// A failed request for a page after the first steps the index back so the next scroll
	// asks for the same page again.
	private void rollbackPageIndex() {
		// Never goes below page 1: a failed first-page load leaves the index at 1.
		if (currentPageIndex > 1) {
			currentPageIndex = currentPageIndex - 1;
		}
	}

	// 获得服务人员数据-通过人员来进行列表
	private void getPersonsByRenyuan(boolean isCreateDialog, String name) {
		// Same paging parameters as getPersonsByDuixiang, but the phone is sent under "tel" and
		// the request goes to SERVICE_RECORD_RENYUAN_URL.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageItemCnt", "10");// 每页显示10条
		params.put("pages", "" + currentPageIndex);
		params.put("tel", ConstantUtil.tel);
		params.put("name", Tools.urlEncode(name, ""));
		HttpTools.post(ServiceRecordListActivity.this,
				HttpUrls.SERVICE_RECORD_RENYUAN_URL, params, isCreateDialog,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result, String tips,
							int currentPage) {
						if (!TextUtils.isEmpty(result)
								&& result.length() > 3) {
							JSONObject bor = JsonUtil
									.transStringToJsonobject(result);
							// Here the page limit comes from the callback's currentPage argument
							// rather than from a JSON field.
							pages = currentPage;
							if (bor.has("list")) {
								JSONArray listArray = JsonUtil
										.getJsonArrayObjFromJsonObj(bor, "list");
								for (int i = 0; i < listArray.length(); i++) {
									JSONObject tempObj = JsonUtil
											.getJsonObjFromJsonArray(listArray,
													i);
									PersonInfoBean info = new PersonInfoBean();
									info.setType(PersonInfoBean.TYPE_RECORD);
									if (tempObj.has("id"))
										info.setId(JsonUtil.getStringFromJson(
												tempObj, "id"));
									if (tempObj.has("name"))
										info.setName(JsonUtil.getStringFromJson(
												tempObj, "name"));
									if (tempObj.has("age"))
										info.setBirth(JsonUtil
												.getStringFromJson(tempObj,
														"age"));
									if (tempObj.has("sex")) {
										String sexCode = JsonUtil
												.getStringFromJson(tempObj,
														"sex");
										info.setSexCode(sexCode);
										if ("1".equals(sexCode)) {
											info.setSex(PersonInfoBean.SEX_MAN);
										} else {
											info.setSex(PersonInfoBean.SEX_WOMAN);
										}

									}
									if (tempObj.has("card"))
										info.setIdcard(JsonUtil
												.getStringFromJson(tempObj,
														"card"));
									// The "portrait" value gets the same IMAGE_PATH_PREFIX_2
									// prefix to form the picture URL.
									if (tempObj.has("portrait"))
										info.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2
												+ JsonUtil
														.getStringFromJson(
																tempObj,
																"portrait"));
									if (tempObj.has("count"))
										info.setNum(JsonUtil.getStringFromJson(
												tempObj, "count"));
									if (tempObj.has("company")) {
										info.setCompany(JsonUtil
												.getStringFromJson(tempObj,
														"company"));
									}
									if (tempObj.has("content")) {
										info.setContent(JsonUtil
												.getStringFromJson(tempObj,
														"content"));
									}
									if (tempObj.has("phone"))
										info.setPhone(JsonUtil
												.getStringFromJson(tempObj,
														"phone"));
									persons.add(info);

								}
								// Message code 2 marks this loader; the handler refreshes the grid
								// for it just as it does for code 1.
								Message msg = Message.obtain();
								msg.what = 2;
								handler.sendMessage(msg);
							}

						}
					}

					@Override
					public void onFailed(int returnCode, String tips) {
						// On failure the page index is stepped back as in the other loader, and
						// the same tip text is shown.
						rollbackPageIndex();
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("获取服务对象失败," + returnCode + "-"
									+ tips);
						} else {
							Tips.instance.tipShort("获取服务对象失败," + tips);
						}
					}

					@Override
					public void onConnectFailed() {
						rollbackPageIndex();
						Tips.instance.tipShort("获取服务对象失败,请检查您的网络");
					}
				});
	}
}
