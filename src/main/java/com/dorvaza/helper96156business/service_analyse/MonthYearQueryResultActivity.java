/*
 * Shows the day, month or year transaction report for one outlet, chosen by the integer "type"
 * extra, as a list of date and amount rows with a total. onCreate reads the extras, builds the
 * handler, shows the loading dialog and asks for page 0. search_GetDataInter builds the request
 * for the old or new server on a worker thread, parses the reply and posts either a page list or
 * error text to the handler. The handler appends the rows on the UI thread and decides whether the
 * "load more" footer shows. Only day reports fetch more pages, through the scroll listener, and
 * the fields currentPage, lastPage, recordCount and sumMoney are shared between the worker thread
 * and the UI thread.
 */
package com.dorvaza.helper96156business.service_analyse;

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
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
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
 * 按日、月和年查询的结果的Activity
 * @类名称 MonthYearQueryResultActivity
 */
public class MonthYearQueryResultActivity extends Activity{
	private ImageView ivBack;// 返回按钮
	private TextView tvTitle,loadMoreTv,tvSumMoney;// 头布局标题、底部加载更多TextView、总计
	private ProgressBar loadMorePb;// 底部加载更多ProgressBar
	private ListView listView;// 数据列表
	private List<DetailQueryEntity> list;// 保存数据的list
	private Adapter adapter;// 数据适配器
	private Dialog loadingDialog;// 加载等待框
	/**
	 * Created in initHandler; every worker-thread result reaches the UI through it, as what 0 with
	 * a page list or what 1 with error text.
	 */
	private Handler handler;
	
	private int type;// 2：日报，3：月报，其他：年报
	private int pageSize = 15;// 页条数
	/**
	 * Advanced on the worker thread only after a page is parsed, so when the handler runs it
	 * equals the number of pages loaded; after the second 15-row page it is 2.
	 */
	private int currentPage = 0;// 当前页
	/**
	 * search_GetDataInter copies currentPage here before starting a thread and returns early while
	 * they are equal, so a second scroll to the bottom during a load starts no request; -1 lets
	 * the same page be asked for again.
	 */
	private int lastPage = -1;// 上次请求的页
	/**
	 * Set only for day reports, from the first page; for month and year it stays 0, which keeps
	 * the footer hidden.
	 */
	private int recordCount;// 记录总数，用于判断是否已经请求完所有数据
	
	// 网络请求参数
	private String month,year,startTime,endTime;// 月份、年份、开始时间、结束时间
	private String sumMoney;// 第一页会返回总计字段，保存到这个字段，并显示到界面
	private String loadMoreTag = "",loadMoreLoadingTag = "";// 底部加载更多的tag
	private View loadingView;// 底部加载更多的视图
	
	// 业务类型
	private String consType;
	// 网点ID编号
	private String posCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_year_query_result);
		
		// initView must run first because it reads type and the extras the request uses;
		// initHandler must run before the dialog and the request are given the handler.
		initView();
		initHandler();
		addListener();
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this,handler);
		search_GetDataInter();
	}
	
	/**
	 * 添加监听
	 */
	private void addListener(){
		// 点击头布局的返回图标，结束这个Activity
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initView(){
		tvTitle = (TextView) findViewById(R.id.tv_title_myqr);
		listView = (ListView) findViewById(R.id.lv_myqr);
		ivBack = (ImageView) findViewById(R.id.iv_back_tqc);
		type = getIntent().getIntExtra("type", 0);
		
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		loadMoreTv = (TextView)loadingView.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar)loadingView.findViewById(R.id.pb_event_main_load_more);
		loadMoreTag = getString(R.string.load_more_tag);
		loadMoreLoadingTag = getString(R.string.load_more_loading_tag);
		tvSumMoney = (TextView) findViewById(R.id.tv_sum_money_myqr);
		
		// 根据type显示不同的数据
		list = new ArrayList<DetailQueryEntity>();
		if(type == 2){
			tvTitle.setText("交易查询-日报");
			Intent intent = getIntent();
			consType = intent.getStringExtra("consType");
			posCode = intent.getStringExtra("posCode");
			startTime = intent.getStringExtra("startTime");
			endTime = intent.getStringExtra("endTime");
			// Only day reports page on scroll; month and year reports send a single request.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				// 是否滑动到底部
				boolean isLastRow = false;
				// 是否需要请求更多数据
				boolean isLoad = true;
				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {
					// 滑动到底部，并停止滑动
					if(isLastRow&&scrollState==SCROLL_STATE_IDLE&&isLoad){
						MonthYearQueryResultActivity.this.search_GetDataInter();// 请求数据
						isLastRow = false;// 滑动到底部并请求数据之后置为false，只有再次滑动到底部才会再次判断是否滑动到底部
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					// 滑动到底部
					if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>0){
						isLastRow = true;
					}
					// 数据已经全部显示完了，无需再请求更多了
					if(recordCount != 0 && recordCount < totalItemCount){
						isLoad = false;
						loadingView.setVisibility(View.GONE);
						listView.setFooterDividersEnabled(false);
					}
				}
			});
		}else if(type == 3){
			tvTitle.setText("交易查询-月报");
			Intent intent = getIntent();
			consType = intent.getStringExtra("consType");
			posCode = intent.getStringExtra("posCode");
			month = intent.getStringExtra("month");
		}else{
			tvTitle.setText("交易查询-年报");
			Intent intent = getIntent();
			consType = intent.getStringExtra("consType");
			posCode = intent.getStringExtra("posCode");
			year = intent.getStringExtra("year");
		}
	}
	
	private void initHandler(){
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case 0:
					if(msg.obj != null){
						// The page list built on the worker thread is appended, so rows from
						// earlier pages stay.
						list.addAll((List<DetailQueryEntity>) msg.obj);
					}
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					// The first successful page creates the adapter; the footer is added before
					// setAdapter, which ListView required on older platform versions. sumMoney is
					// read only from page 0, so the total is set once.
					if(adapter == null){
						adapter = new Adapter(MonthYearQueryResultActivity.this);
						listView.addFooterView(loadingView);
						listView.setAdapter(adapter);
						// 1.显示总计
						tvSumMoney.setText("总计：￥"+sumMoney);
					}else{
						adapter.notifyDataSetChanged();
					}
					if(list.size() == 0){
						Toast.makeText(MonthYearQueryResultActivity.this, "暂无记录", 2000).show();
					}
					loadMorePb.setVisibility(View.GONE);
					loadMoreTv.setText(loadMoreTag);
					// 2.判断是否显示加载更多
					if(!((currentPage * pageSize >= recordCount) || list.size() < 15)){
						loadingView.setVisibility(View.VISIBLE);
					}else{
						loadingView.setVisibility(View.GONE);
						listView.setFooterDividersEnabled(false);
					}
					break;
				case 100:
					Toast.makeText(MonthYearQueryResultActivity.this, "加载数据失败", 500).show();
					break;
				case 1:
					// Reached from sendLoadFailed or from a server error, with the text to show in
					// msg.obj.
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					String result = (String) msg.obj;
					Toast.makeText(MonthYearQueryResultActivity.this, result, 500).show();
					break;
				}
			};
		};
	}
	
	/**
	 * Clears the page guard before reporting, so the next scroll to the bottom can retry the page
	 * that failed.
	 */
	private void sendLoadFailed(String text){
		lastPage = -1;// allow the same page to be requested again
		Message msg = new Message();
		msg.what = 1;
		msg.obj = text;
		handler.sendMessage(msg);
	}
	
	private void loadData(){
		new Thread(){
			@Override
			public void run() {
				for(int i = 0; i < 10; i++){
					DetailQueryEntity entity = new DetailQueryEntity();
					entity.setSerialNum(""+(1000+i));
					entity.setTime("2014/05/08");
					entity.setAccount("￥50");
					list.add(entity);
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private class Adapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private ViewHolder holder;
		
		public Adapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		 /**
		  * Counts only loaded rows; the footer is managed by the ListView itself.
		  */
		 public int getCount() {
				return list.size();
			}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new view stores its ViewHolder as its tag, and a recycled one
			// gets it back from the tag, so findViewById runs once per view.
			if(convertView == null){
				holder = new ViewHolder();;
				convertView = inflater.inflate(R.layout.date_query_list, null);
				holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date_date);
				holder.tvAccount = (TextView)convertView.findViewById(R.id.tv_account_date);
				convertView.setTag(holder);
			}else{	
				holder = (ViewHolder)convertView.getTag();
			}
			DetailQueryEntity entity = list.get(position);
			holder.tvDate.setText(entity.getTime());
			holder.tvAccount.setText(entity.getAccount());
			return convertView;
		}
	
		private class ViewHolder{
			private TextView tvDate,tvAccount;
		}
	}

	/**
	 * 查询数据
	 */
	private void search_GetDataInter(){
		// 同一页只请求一次
		if(currentPage == lastPage){
			return;
		}else{
			lastPage = currentPage;
		}
		// 加载对应数据
		// 1.对应网点
		if("全部".equals(posCode)){
			posCode = "";
		}
		// 2.对应业务类型
		if("全部".equals(consType)){
			consType="";
		}
		// The three labels become the codes 1, 4 and 2; any other value is sent as it is.
		if("养老卡电子券".equals(consType)){
			consType = "1";
		}
		if("养老卡银行账户".equals(consType)){
			consType = "4";
		}
		if("他行卡".equals(consType)){
			consType = "2";
		}
		new Thread(){
			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The old-server call takes two arguments: arg0 here and the JSON request string
				// as arg1.
				nameValuePairs.add(new BasicNameValuePair("arg0",ConstantUtil.tel));
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("pageSize", pageSize);
					jsonObject.put("currentPage", currentPage);
					// An empty consType is left out of the JSON; consType is sent only in this
					// JSON, which goes to the old server, and the new-server maps do not carry it.
					if(!"".equals(consType)){
						jsonObject.put("consType", consType);
					}
					jsonObject.put("posCode", posCode);
					if(type == 2){
						jsonObject.put("startTime", startTime);
						jsonObject.put("endTime", endTime);
					}else if(type == 3){
						// JSONObject.put replaces the earlier pageSize, so month and year requests
						// ask for 100 rows in their single request, on both servers.
						jsonObject.put("pageSize", 100);
						jsonObject.put("month", month);
					}else{
						jsonObject.put("pageSize", 100);
						jsonObject.put("year", year);
					}
					String jsonStr = jsonObject.toString();
					nameValuePairs.add(new BasicNameValuePair("arg1",jsonStr));
					String result = "";
					// 根据type请求不同的接口
					if(type == 2){
						// The new server takes a form map with its own key names; day requests
						// keep pageSize 15 here, while month and year send 100.
						if(HttpUrls.isNewServer){
							Map<String, String> params = new HashMap<String, String>();
							params.put("pageItemCnt", pageSize+"");
							params.put("pages", currentPage+"");
							params.put("xbsNumber", posCode);
							params.put("startTime", startTime);
							params.put("endTime", endTime);
							params.put("residenceStreetId", ConstantUtil.providerCode);
							result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_JIAOYI_QUERY_URL, params);
						}else{
							result = LoadData.loadData("Search_GetDetail", nameValuePairs);
						}
						LogHelper.e(GlobalData.TEST_TAG,"Search_GetDetail,result:"+result);
					}else if(type == 3){
						if(HttpUrls.isNewServer){
							Map<String, String> params = new HashMap<String, String>();
							params.put("pageItemCnt", "100");
							params.put("pages", currentPage+"");
							params.put("xbsNumber", posCode);
							params.put("month", month);
							params.put("residenceStreetId", ConstantUtil.providerCode);
							result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_BAOBIAO_MONTH_URL, params);
						}else{
							result = LoadData.loadData("Search_GetMonthlyReport", nameValuePairs);
						}
						LogHelper.e(GlobalData.TEST_TAG,"Search_GetMonthlyReport,result:"+result);
					}else{
						if(HttpUrls.isNewServer){
							Map<String, String> params = new HashMap<String, String>();
							params.put("pageItemCnt", "100");
							params.put("pages", currentPage+"");
							params.put("xbsNumber", posCode);
							params.put("year", year);
							params.put("residenceStreetId", ConstantUtil.providerCode);
							result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_BAOBIAO_YEAR_URL, params);
						}else{
							result = LoadData.loadData("Search_GetAnnualReport", nameValuePairs);
						}
						LogHelper.e(GlobalData.TEST_TAG,"Search_GetAnnualReport,result:"+result);
					}
					// An empty result reports a load failure and lets the page be requested again.
					if(!"".equals(result)){
						try {
							JSONObject jo = new JSONObject(result);
							// getInt and getJSONObject throw if a key is missing, which leads to
							// the catch below and a failure message.
							int iResult = jo.getInt("iResult");
							JSONObject resultObj = jo.getJSONObject("strResult");
							if(iResult == 0){
								// 只有进行第一次请求时才设置总数
								if(currentPage == 0){
									// 1.该页面总数
									sumMoney = resultObj.getString("sum");
									// 2.返回记录总数，用于判断列表是否显示完所有数据了
									if(type == 2){
										recordCount = resultObj.getInt("recordCount");
									}
								}
								// 解析data数组
								JSONArray jsonArray = resultObj.getJSONArray("data");
								List<DetailQueryEntity> pageList = new ArrayList<DetailQueryEntity>();
								for(int i = 0; i < jsonArray.length(); i++){
									JSONObject object = jsonArray.getJSONObject(i);
									DetailQueryEntity entity = new DetailQueryEntity();
									// The two servers name the time and amount fields differently.
									if(HttpUrls.isNewServer){
										entity.setTime(object.getString("tradingTime"));
										entity.setAccount(object.getString("dealAmount"));
									}else{
										entity.setTime(object.getString("dateTime"));
										entity.setAccount(object.getString("money"));
									}
									pageList.add(entity);
								}
								// The increment happens before posting, so the handler's footer
								// check already sees the number of pages loaded.
								currentPage++;// 1.成功请求完，才能请求下一页
								Message pageMsg = new Message();
								pageMsg.what = 0;
								pageMsg.obj = pageList;
								handler.sendMessage(pageMsg);
							}else if(iResult == -1){
								// The server's own error text is shown through what 1, which also
								// dismisses the loading dialog.
								String errorMsg = jo.getString("strError");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = errorMsg;
								handler.sendMessage(msg);
							}else if(iResult == 101){
								// After a successful re-login (return 0) the guard is cleared and
								// the same page is requested again from this worker thread; any
								// other result ends the request with no message to the handler.
								int loginIresult = ReLoginUtil.loginInter(MonthYearQueryResultActivity.this);
								if(loginIresult == 0){
									lastPage = -1;
									search_GetDataInter();
								}
							}else{
								sendLoadFailed("加载数据失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendLoadFailed("加载数据失败");
						}
					}else{
						sendLoadFailed("加载数据失败");
					}
				} catch (JSONException e1) {
					// Only the JSON puts that build the request land here; the exception is
					// printed and no message reaches the handler.
					e1.printStackTrace();
				}
			}
		}.start();
	}
	
}
