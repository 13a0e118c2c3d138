/*
 * Lists agency projects for the provider, with search, paging and each project's join state.
 * agents_GetPageDataInter fetches a page on a worker thread and posts its rows as message 1. The
 * handler appends them to list and calls Agents_JoinList, whose worker fills jlist and posts
 * message 2. compareList then copies join states onto the rows and posts message 0, which
 * refreshes the list view. The main thread and the workers share list, jlist and iSearchCount.
 * Tapping a row opens AgencyInfoActivity for a result, and the state it returns updates that row.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.AgencyEntity;
import com.dorvaza.helper96156business.bean.JoinInfoEntity;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyActivity extends Activity {

	private ImageView ivBack;
	private EditText etSearch;
	private ImageView ivSearch;
	private ListView listView;
	private Handler handler;

	private SharedPreferences sp;
	/**
	 * Page size used by the scroll check, which treats every tenth row as a page boundary.
	 */
	private int iPageSize = 10;
	private int iCurrentPage = 0; // 当前页为0
	private int iLastPage = -1;

	private View loadingView;// 加载更多的界面
	private String loadMoreTag = "";
	private String loadMoreLoadingTag = "";
	private TextView loadMoreTv;
	private ProgressBar loadMorePb;
	private int recordCount;
	/**
	 * Index of the last visible row, updated by onScroll and read when scrolling stops.
	 */
	private int listLastItem = 0;
	private ListAgencyAdapter adapter;
	private Dialog loadingDialog;
	private List<AgencyEntity> list;
	/**
	 * The last search text, reused when scrolling loads another page of the same search.
	 */
	private String selectVal = "";// 查询字段
	/**
	 * Counts the searches. A request keeps the count it started under, and its reply is dropped
	 * once a later search has begun, so its rows do not join the new search's.
	 */
	private volatile int iSearchCount = 0;
	/**
	 * Filled by the Agents_JoinList worker and read by compareList and when opening a row.
	 */
	List<JoinInfoEntity> jlist; // 用于查询经纪机构是否通过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		list = new ArrayList<AgencyEntity>();
		jlist = new ArrayList<JoinInfoEntity>();
		sp = getSharedPreferences("sharePreference", MODE_PRIVATE);
		initView();
		addListener();
		initHandler();
		// The handler from initHandler must exist here, and the dialog is closed by message 0.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
		// The first load uses an empty search text.
		agents_GetPageDataInter("", false);
	}

	/**
	 * Message chain: the page fetch sends 1 with its rows, which joins them to the list and fetches
	 * the join list. That sends 2, which merges both lists. The merge sends 0, which refreshes the
	 * view.
	 */
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (null != loadingDialog && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					// The adapter is created on the first refresh and is only notified after that.
					if (null == adapter) {
						adapter = new ListAgencyAdapter(AgencyActivity.this,
								list);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					// arg1 is 1 only in the message sent for an empty page, so a refresh from a
					// search click or a failure shows no toast. For example, a search that matches
					// nothing clears the list, the empty page sends arg1 1, and the toast appears.
					int flag = msg.arg1;
					if (list.size() == 0 && flag != 0) {
						Toast.makeText(AgencyActivity.this, "没有搜索到相关信息",
								2000).show();

					}
					break;
				case 1:
					// The page's rows join the list here, on the main thread, never in the
					// worker, and the list view is told at once.
					list.addAll((List<AgencyEntity>) msg.obj);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					Agents_JoinList();

					break;
				case 2:
					compareList();
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Each row takes the state of the first join entry whose merchantsProjectId equals its id.
	 * Later matches are skipped by the break, and rows with no match keep the state set while
	 * parsing the page.
	 */
	protected void compareList() {
		for (int i = 0; i < list.size(); i++) {
			AgencyEntity entity =list.get(i);
			String id = entity.getId();
			for(int j=0;j<jlist.size();j++){
				JoinInfoEntity entity2 = jlist.get(j);
				if(id.equals(entity2.getMerchantsProjectId())){
					entity.setIsjoin(entity2.getState());
					break;
				}
			}
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * All query arguments are empty. Only iResult 0 goes on to message 2. Any other result, an
	 * empty result or an error goes straight to message 0.
	 */
	protected void Agents_JoinList() {

		new Thread() {
			public void run() {
				try {
					String result = "";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", ""));
					params.add(new BasicNameValuePair("arg1", ""));
					params.add(new BasicNameValuePair("arg2", ""));
					params.add(new BasicNameValuePair("arg3", ""));
					params.add(new BasicNameValuePair("arg4", ""));
					// Both server paths send the same five empty arguments, the new one as a map
					// to AGENT_JOIN_LIST_URL.
					if (HttpUrls.isNewServer) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("arg0", "");
						map.put("arg1", "");
						map.put("arg2", "");
						map.put("arg3", "");
						map.put("arg4", "");
						result = HttpTools.postForResult(HttpUrls.AGENT_JOIN_LIST_URL,
								map);
					} else {
						result = LoadData.loadData("Agents_JoinList", params);
					}
					LogHelper.e(GlobleData.TEST_TAG, "Agents_JoinList,result:" + result);

					if (!"".equals(result)) {
						JSONObject json = new JSONObject(result);
						int iR = json.getInt("iResult");

						if (iR == 0) {
							JSONObject strResult = json
									.getJSONObject("strResult");
							JSONArray jary = strResult
									.getJSONArray("JoinProvider");
							// Cleared before refilling, so entries from an earlier call do not
							// stay in jlist.
							jlist.clear();
							for (int i = 0; i < jary.length(); i++) {
								JSONObject json2 = jary.getJSONObject(i);
								JoinInfoEntity entity = new JoinInfoEntity();
								// Only merchantsProjectId and state are used by compareList. The
								// other fields go to AgencyInfoActivity with the list.
								entity.setMerchantsProjectId(json2.getString("merchantsProjectId"));
								entity.setState(json2.getString("state"));
								entity.setServiceTypeName(json2.getString("serviceTypeName"));
								entity.setAddress(json2.getString("address"));
								entity.setShopName(json2.getString("shopName"));
								entity.setLinkPhone(json2.getString("linkPhone"));
								entity.setLinkman(json2.getString("linkman"));
								
								jlist.add(entity);
								
							}
							handler.sendEmptyMessage(2);

						} else {
							handler.sendEmptyMessage(0);
						}

					} else {
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}

			};
		}.start();
	}

	private void addListener() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AgencyActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions past the end of list are ignored, so list.get is only called for a
				// real row.
				if (arg2 < list.size()) {
					AgencyEntity entity = list.get(arg2);

					Intent intent = new Intent(AgencyActivity.this,
							AgencyInfoActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("entity", entity);
					// The position is sent as a string and comes back in onActivityResult, which
					// parses it to find the row to update.
					b.putString("pos", arg2 + "");
					// The cast holds because jlist is created as an ArrayList in onCreate.
					intent.putExtra("list", (ArrayList<JoinInfoEntity>) jlist);
					intent.putExtras(b);
					startActivityForResult(intent, 1);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs when scrolling stops with the last visible index at a positive multiple of
				// iPageSize. For example, first row 1 and 10 visible rows give an index of 10. It
				// fetches another page only while iCurrentPage times iPageSize is below
				// recordCount.
				if (listLastItem > 0
						&& (listLastItem % iPageSize == 0)
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
					loadMorePb.setVisibility(View.VISIBLE);
					loadMoreTv.setText(loadMoreLoadingTag);
					if (iCurrentPage * iPageSize < recordCount) {
						agents_GetPageDataInter(selectVal, false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with first row 5 and 6 visible rows the last visible index is 10.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Order matters here. The text is saved for later pages, the list is emptied, the
				// count is raised so replies still in flight are dropped, and a message with what
				// 0 and arg1 0 redraws the empty list without the toast. Only then does the new
				// fetch start.
				selectVal = etSearch.getText().toString();
				list.clear();
				iSearchCount++;
				Message msg = new Message();
				msg.arg1 = 0;
				handler.sendMessage(msg);
				agents_GetPageDataInter(selectVal, false);
			}
		});

	}

	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		super.onActivityResult(arg0, arg1, arg2);

		// Request code 1 matches the one used when a row is tapped. The returned state replaces
		// that row's join state.
		if (arg1 == RESULT_OK && arg0 == 1) {
			int pos = Integer.valueOf(arg2.getStringExtra("pos"));
			AgencyEntity entity = list.get(pos);
			entity.setIsjoin(arg2.getStringExtra("state"));
			adapter.notifyDataSetChanged();

		}

	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_agency);
		etSearch = (EditText) findViewById(R.id.et_search_agency);
		ivSearch = (ImageView) findViewById(R.id.iv_search_agency);
		listView = (ListView) findViewById(R.id.lv_agency);
		this.loadingView = LayoutInflater.from(this).inflate(
				R.layout.load_more, null);
		loadMoreTv = (TextView) loadingView
				.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar) loadingView
				.findViewById(R.id.pb_event_main_load_more);
		loadMoreTag = getString(R.string.load_more_tag);
		loadMoreLoadingTag = getString(R.string.load_more_loading_tag);

	}

	// 获取总页数据的相关接口
	private void agents_GetPageDataInter(final String strSearchVal,
			final boolean isGetLast) {
		// Taken on the calling thread before the worker starts, so the worker can later tell
		// whether a newer search has begun.
		final int searchCount = iSearchCount;
		new Thread() {
			public void run() {
				String result = "";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", ""));
				params.add(new BasicNameValuePair("arg1", strSearchVal));
				// Only the new server also receives the provider code, as arg2. The old call sends
				// just arg0 and the search text.
				if (HttpUrls.isNewServer) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("arg0", "");
					map.put("arg1", strSearchVal);
					map.put("arg2", ConstantUtil.providerCode);
					result = HttpTools.postForResult(HttpUrls.AGENT_DATA_URL, map);
				} else {
					result = LoadData.loadData("Agents_GetPageData", params);
				}
				
				LogHelper.e(GlobleData.TEST_TAG, "Agents_GetPageData,result:" + result);
				// The reply to a request made before the latest search is dropped.
				if (searchCount != iSearchCount) {
					return;
				}

				if (!"".equals(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int iR = json.getInt("iResult");
						if (iR == 0) {

							JSONObject json2 = json.getJSONObject("strResult");
							JSONArray jarray = json2
									.getJSONArray("merchantsProject");
							List<AgencyEntity> page = new ArrayList<AgencyEntity>();

							// An empty page first posts what 0 with arg1 1, which can show the
							// no-results toast. The empty page is still posted as message 1 below,
							// so the join fetch runs as well.
							if (jarray.length() == 0) {
								Message msg = new Message();
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}
							for (int i = 0; i < jarray.length(); i++) {
								JSONObject json3 = jarray.getJSONObject(i);
								AgencyEntity aentity = new AgencyEntity();
								aentity.setId(json3.getString("id"));
								aentity.setName(json3
										.getString("merchantsProjectName"));
								aentity.setDesc(json3.getString("presentation"));
								aentity.setPrice(json3.getString("price"));
								aentity.setType(json3.getString("merchantsType"));
								aentity.setMerchantName(json3
										.getString("merchantName"));
								aentity.setProduct(json3.getString("product"));
								aentity.setRequire(json3
										.getString("requirement"));
								// On the new server the image paths get IMAGE_PATH_PREFIX_2 in
								// front of them. On the old server they are used as given.
								if (HttpUrls.isNewServer) {
									aentity.setPicurl(HttpUrls.IMAGE_PATH_PREFIX_2 + json3.getString("thumbnail"));
									aentity.setPicurl2(HttpUrls.IMAGE_PATH_PREFIX_2 + json3.getString("fullPictureUrl"));
								} else {
									aentity.setPicurl(json3.getString("thumbnail"));
									aentity.setPicurl2(json3
											.getString("fullPictureUrl"));
								}
								
								// 是否有加入

								String id = json3.getString("state");
								// An empty state gives "". The values "0", "1" and "2" map to
								// pending, passed and not passed. Any other value leaves the join
								// state unset.
								if(TextUtils.isEmpty(id)){
									aentity.setIsjoin("");
								}else {
									if("0".equals(id)){
										aentity.setIsjoin("待审批");
									}else if("1".equals(id)){
										aentity.setIsjoin("通过");
									}else if("2".equals(id)){
										aentity.setIsjoin("未通过");
									}
								}
								
								// The handler appends the page to the list, so pages accumulate.
								// Only the search click clears the list.
								page.add(aentity);
							}

							// The page travels to the main thread as the message object, and
							// handler case 1 casts it back to a list.
							handler.sendMessage(handler.obtainMessage(1, page));
						} else {
							// A non-zero iResult, a parse error or an empty reply adds no rows and
							// only refreshes the view.
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {

						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}

			};

		}.start();

	}

}
