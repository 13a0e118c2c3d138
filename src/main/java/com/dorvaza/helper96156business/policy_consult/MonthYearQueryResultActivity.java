/*
 * Shows one paged transaction report (daily, monthly or yearly, chosen by the integer "type"
 * extra) as a list with a total amount. onCreate reads the intent filters, sets up a scroll
 * listener and a main-thread Handler, then shows a loading dialog and requests page 0.
 * search_GetDataInter builds the request on a worker thread and posts it to either the new server
 * (HttpTools with a field map) or the old one (LoadData with arg0/arg1 pairs). It parses the rows
 * and hands them to the Handler as message 0, or hands over an error text as message 1. The
 * Handler appends rows to the shared list, creates the adapter on the first reply and decides
 * whether the load-more footer stays visible; currentPage and lastPage are shared between the UI
 * and worker threads.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.bean.DetailQueryEntity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易查询-日报、月报、年报
 */
public class MonthYearQueryResultActivity extends Activity {

	private TextView tvTitle;
	private ListView listView;
	private ImageView ivBack;
	
	private int type;//2=日报；3=月报；其他=年报
	private List<DetailQueryEntity> list;
	private Adapter adapter;
	private Handler handler;
	/** 加载框  */
	private Dialog loadingDialog;
	// 加载更多
	private int pageSize = 15;
	/**
	 * Zero-based page index sent with each request; it is incremented on the worker thread only
	 * after a page with iResult 0 has been parsed.
	 */
	private int currentPage = 0;
	private View loadingView; // 加载更多View
	private TextView loadMoreTv;
	private ProgressBar loadMorePb;
	private String loadMoreTag = "";
	private String loadMoreLoadingTag = "";
	
	private TextView tvSumMoney;
	/**
	 * Total amount taken from the first page's "sum" field and shown once, when the adapter is
	 * created.
	 */
	private String sumMoney;
	/**
	 * Total rows reported by the server, read only from the first page of a daily report (type 2);
	 * for other report types it stays 0, which the scroll listener treats as unknown and the
	 * footer check treats as no further pages.
	 */
	private int recordCount;
	/**
	 * Page last requested; -1 means the page in currentPage may be requested again, so the
	 * starting value lets the first call for page 0 through.
	 */
	private int lastPage=-1;
	
	private String consType;//消费方式
	private String posCode;//网点编号
	private String startTime;//起始时间
	private String endTime;//结束时间
	private String month;//月份
	private String year;//年份
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_year_query_result);
		
		// initView must run first because it reads type and the filters the first request uses and
		// creates the list the Handler appends to; the Handler must exist before the loading
		// dialog and the request, which both use it.
		initView();
		initHandler();
		
		addListener();
		
		// loadingDialog is assigned before the first request so that the Handler's reply can
		// dismiss it.
		loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);
		search_GetDataInter();
	}
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_myqr);
		listView = (ListView) findViewById(R.id.lv_myqr);
		ivBack = (ImageView) findViewById(R.id.iv_back_tqc);
		type = getIntent().getIntExtra("type", 0);
		// 加载更多
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_more,null);
		loadMoreTv = (TextView) loadingView.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar) loadingView.findViewById(R.id.pb_event_main_load_more);
		loadMoreTag = getString(R.string.load_more_tag);
		loadMoreLoadingTag = getString(R.string.load_more_loading_tag);
		tvSumMoney = (TextView) findViewById(R.id.tv_sum_money_myqr);
		list = new ArrayList<DetailQueryEntity>();
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			// isLastRow is set once the last adapter row (footer included) is visible and is
			// cleared after a load is triggered; isLoad, once false, stays false for this
			// listener.
			boolean isLastRow = false;
			boolean isLoad = true;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// A load starts only when scrolling stops at the bottom, so a fling past the end
				// fires one request rather than one per scroll event.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isLoad) {
						search_GetDataInter();
						isLastRow = false;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
				
				if (recordCount == 0) {
					
				} else {
					// Once the list holds recordCount items besides the footer row, loading is
					// switched off for good in this listener and the footer is hidden; a
					// recordCount of 0 means not yet known and leaves loading on.
					if (recordCount < totalItemCount) {
						isLoad = false;
						loadingView.setVisibility(View.GONE);
						// 列表脚部分隔线
						listView.setFooterDividersEnabled(false);
					}
				}
			}
		
		});

		// Each report type reads its own date filters: type 2 takes a start and end time, type 3 a
		// month, and any other value (including a missing extra, which gives 0) a year.
		if (type==2) {
			tvTitle.setText("交易查询-日报");
			Intent intent = getIntent();
			consType = intent.getStringExtra("consType");
			posCode = intent.getStringExtra("posCode");
			startTime = intent.getStringExtra("startTime");
			endTime = intent.getStringExtra("endTime");

		} else if(type==3){
			tvTitle.setText("交易查询-月报");
			Intent intent = getIntent();
			consType = intent.getStringExtra("consType");
			posCode = intent.getStringExtra("posCode");
			month = intent.getStringExtra("month");
		} else{
			tvTitle.setText("交易查询-年报");
			Intent intent = getIntent();
			consType = intent.getStringExtra("consType");
			posCode = intent.getStringExtra("posCode");
			year = intent.getStringExtra("year");
		}
	
	}
	private void initHandler() {
		handler = new Handler(){
			private String msg;
			public void handleMessage(android.os.Message msgs) {
				switch (msgs.what) {
				case 0:
					if (null != loadingDialog && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// obj is null when the message comes from loadData, whose rows are already in
					// the list.
					if (msgs.obj != null) {
						list.addAll((List<DetailQueryEntity>) msgs.obj);
					}
					if (adapter==null) {
						adapter = new Adapter(MonthYearQueryResultActivity.this);
						// The footer is added before setAdapter, as ListView requires on older
						// Android versions, and the total is set only here, so later pages never
						// change it.
						listView.addFooterView(loadingView);
						listView.setAdapter(adapter);
						tvSumMoney.setText("总计："+"￥"+sumMoney);
					}else {
						adapter.notifyDataSetChanged();
					}
					if(list.size()==0){
						Toast.makeText(MonthYearQueryResultActivity.this, "暂无记录", Toast.LENGTH_LONG).show();
					}
					// 隐藏加载进度，仍有更多数据时才显示加载更多
					loadMorePb.setVisibility(View.GONE);
					loadMoreTv.setText(loadMoreTag);
					// Example: a daily report with recordCount 40 and pageSize 15 keeps the footer
					// after pages 0 and 1 (15 < 40, 30 < 40) and hides it after page 2 (45 is not
					// below 40). Monthly and yearly reports leave recordCount at 0, so the footer
					// is hidden after their first reply.
					if ( (currentPage * pageSize < recordCount ) &&(list.size()>=15) ) {
					    loadingView.setVisibility(View.VISIBLE);
		            }else{
					    loadingView.setVisibility(View.GONE);
					    // 列表脚部分隔线
						listView.setFooterDividersEnabled(false);
					}
					break;
				case 1:
					if (null != loadingDialog && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// Message 1 carries the server's strError or a fixed failure text; it only
					// dismisses the dialog and shows the text, leaving the list and footer as they
					// were.
					msg = (String) msgs.obj;
					Toast.makeText(MonthYearQueryResultActivity.this, msg, Toast.LENGTH_SHORT).show();
					break;
				case 100:
					// Message 100 shows a generic failure toast without touching the loading
					// dialog.
					Toast.makeText(MonthYearQueryResultActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
					break;

				}
			};
		};
	}
	/**
	 * Fills the shared list with ten fixed sample entries on a new thread, then sends message 0
	 * with no object so the Handler refreshes the view from what was added.
	 */
	private void loadData() {
		new Thread(){
			public void run() {
				for (int i=0;i<10;i++) {
					DetailQueryEntity entity = new DetailQueryEntity();
					entity.setSerialNum((i+1000)+"");
					entity.setTime("2014/05/08");
					entity.setAccount("￥50");
					list.add(entity);
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * 查询日报、月报、年报
	 */
	private void search_GetDataInter() {
		// lastPage guards against asking for the same page twice: a second scroll-to-bottom before
		// currentPage advances is ignored, and only a successful response (which increments
		// currentPage), a relogin reset or a failed load (lastPage = -1) lets the next request through.
		if (currentPage != lastPage) {

			lastPage = currentPage;
				
				// The filters arrive as display labels: the all-option becomes an empty string and
				// the named consumption methods become their codes. The fields themselves are
				// overwritten, so later pages reuse the converted values and these checks no
				// longer match.
				if ("全部".equals(posCode)) {
					posCode = "";
				}
				if ("全部".equals(consType)) {
					consType = "";
				}
				if ("养老卡电子券".equals(consType)) {
					consType = "1";
				}
				if ("养老卡银行账户".equals(consType)) {
					consType = "4";
				}
				if ("他行卡".equals(consType)) {
					consType = "2";

				}

				new Thread(){
					public void run() {
						List<NameValuePair> dataList = new ArrayList<NameValuePair>();
						// The old server takes two pairs: arg0 is the phone number from
						// ConstantUtil and arg1 is the JSON filter object built below.
						dataList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
						JSONObject obj = new JSONObject();
						try {
							obj.put("pageSize", pageSize);
							obj.put("currentPage", currentPage);

							// An empty consType (the all-option) is left out of the JSON so no
							// consumption-method filter is sent; the new-server maps below never
							// carry consType.
							if (!"".equals(consType)) {
								obj.put("consType", consType);
							}

							obj.put("posCode", posCode);
							if(type==2){
								obj.put("startTime", startTime);
								obj.put("endTime", endTime);
							}else if(type==3){
								// For monthly and yearly reports the JSON pageSize is replaced
								// with 100, while the new-server maps below still send pageSize
								// (15) as pageItemCnt.
								obj.put("pageSize", 100);
								obj.put("month", month);
							} else{
								obj.put("pageSize", 100);
								obj.put("year", year);
							}
							
							String parStr = obj.toString();
							dataList.add(new BasicNameValuePair("arg1", parStr));
							
							String result = "";
							if (type==2) {
								
								// HttpUrls.isNewServer selects the endpoint and request format;
								// the same flag later decides which field names are read from each
								// row.
								if (HttpUrls.isNewServer) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("pageItemCnt", ""+pageSize);
									map.put("pages", ""+currentPage);
									map.put("xbsNumber", posCode);
									map.put("startTime", startTime);
									map.put("endTime", endTime);
									map.put("residenceStreetId", ConstantUtil.providerCode);
									result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_JIAOYI_QUERY_URL, map);
								} else {
									result = LoadData.loadData("Search_GetDetail",
											dataList);
								}
								
								
								LogHelper.e(GlobalData.TEST_TAG, "Search_GetDetail,result:"+result);
							} else if(type==3){
								if (HttpUrls.isNewServer) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("pageItemCnt", ""+pageSize);
									map.put("pages", ""+currentPage);
									map.put("xbsNumber", posCode);
									map.put("month", month);
									map.put("residenceStreetId", ConstantUtil.providerCode);
									result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_BAOBIAO_MONTH_URL, map);
								} else {
									result = LoadData.loadData("Search_GetMonthlyReport",
											dataList);
								}
								
								
								LogHelper.e(GlobalData.TEST_TAG, "Search_GetMonthlyReport,result:"+result);
							} else {
								if (HttpUrls.isNewServer) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("pageItemCnt", ""+pageSize);
									map.put("pages", ""+currentPage);
									map.put("xbsNumber", posCode);
									map.put("year", year);
									map.put("residenceStreetId", ConstantUtil.providerCode);
									result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_BAOBIAO_YEAR_URL, map);
								} else {
									result = LoadData.loadData("Search_GetAnnualReport",
											dataList);
								}
								
								
								LogHelper.e(GlobalData.TEST_TAG, "Search_GetAnnualReport,result:"+result);
							}
							
							// An empty result or a JSON error reports a load failure and lets the
							// page be requested again.
							if (!"".equals(result)) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									int iResult = jsonObject.getInt("iResult");
									JSONObject obj2 = jsonObject.getJSONObject("strResult");

									if (iResult == 0) {
										// The total and, for daily reports only, recordCount are
										// read from page 0 alone; later pages contribute only
										// rows.
										if (currentPage==0) {
											String sum = obj2.getString("sum");
											sumMoney = sum;
											if(type==2){
												recordCount = obj2.getInt("recordCount");
											}
										}
										
										JSONArray jsonArray = obj2.getJSONArray("data");
										List<DetailQueryEntity> rows = new ArrayList<DetailQueryEntity>();
										for (int i=0;i<jsonArray.length();i++) {
											JSONObject json = jsonArray.getJSONObject(i);

											DetailQueryEntity entity = new DetailQueryEntity();
											if (HttpUrls.isNewServer) {
												entity.setTime(json.getString("tradingTime"));
												entity.setAccount(json.getString("dealAmount"));
											} else {
												entity.setTime(json.getString("dateTime"));
												entity.setAccount(json.getString("money"));
											}
											
											rows.add(entity);
										}
										// currentPage advances before message 0 is sent, so the
										// lastPage guard already admits the next page by the time
										// the Handler runs.
										currentPage ++;
										handler.obtainMessage(0, rows).sendToTarget();
									} else if (iResult == -1) {
										// On -1, lastPage is left equal to currentPage, so further
										// scrolls do not request this page again.
										String strError = jsonObject.getString("strError");
										Message message = new Message();
										message.what = 1;
										message.obj = strError;
										handler.sendMessage(message);
									} else if (iResult == 101) {
										// Code 101 triggers a relogin on this worker thread; on
										// success lastPage is reset and the same page is requested
										// again on a new thread, otherwise this code sends nothing
										// to the Handler.
										int tryLoginResult = ReLoginUtil.loginInter(MonthYearQueryResultActivity.this);
										if (tryLoginResult == 0) {
											// 重新登录后允许再次请求当前页
											lastPage = -1;
											search_GetDataInter();
										}
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									lastPage = -1;
									Message message = new Message();
									message.what = 1;
									message.obj = "加载数据失败";
									handler.sendMessage(message);
								}
							} else {
								lastPage = -1;
								Message message = new Message();
								message.what = 1;
								message.obj = "加载数据失败";
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							// Only errors while building the request JSON reach here, since parse
							// errors are caught inside; they are printed and no message is sent.
							e.printStackTrace();
						}
					};
				}.start();
			}

	}
	
	private class Adapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		
		private ViewHolder holder;
		
		public Adapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position rather than the entity; getView reads the shared list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.date_query_list, null);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_date);
				holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DetailQueryEntity entity = list.get(position);
			holder.tvDate.setText(entity.getTime());
			holder.tvAccount.setText(entity.getAccount());
			return convertView;
		}
		private class ViewHolder {
			private TextView tvDate;
			private TextView tvAccount;
		}
		
	}

}
