/*
 * Shows a paged list of transaction records for the filters passed in the launching Intent, with a
 * total amount above the list. onCreate reads the filters, shows a loading dialog and requests
 * page 0, and scrolling to the end of the list while idle requests the next page. Each request
 * runs on a new thread that queries one of two backends, chosen by HttpUrls.isNewServer, and
 * parses the JSON reply. The thread then hands the result to the main-thread Handler as message 0
 * (rows) or message 1 (error text). The Handler appends rows to the shared list, builds the
 * adapter on the first reply and shows or hides the load-more footer; currentPage, lastPage,
 * recordCount and sumMoney are read and written by both the worker threads and the main thread.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.bean.DetailQueryEntity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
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
 * 详细查询结果界面
 * 
 */
public class DetailQueryResultActivity extends Activity {
	private ListView listView;
	private ImageView ivBack;// 标题栏的后退
	private List<DetailQueryEntity> list;// listview列表的数据
	private int pageSize = 10;// 每页显示的记录数
	private int currentPage = 0;// 当前页
	/**
	 * The page number of the request most recently started; -1 means none, so the first call with
	 * currentPage 0 goes ahead.
	 */
	private int lastPage = -1;
	private String consType;
	private String posCode;
	private String startTime;
	private String endTime;
	private String sumMoney;// 总计金额
	private TextView tvSumMoney;// 总计View
	private Handler handler;// 消息处理器
	private Adapter adapter;// listview的适配器
	/**
	 * Stays 0 until the first page's reply sets it, and onScroll treats 0 as not yet known, so
	 * loading is not switched off before then.
	 */
	private int recordCount;// 总记录数
	private Dialog loadingDialog;// 加载对话框
	private String loadMoreTag = "";// 加载更多
	private String loadMoreLoadingTag = "";// 正在加载中
	private View loadingView;
	private ProgressBar loadMorePb;
	private TextView loadMoreTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_query_result);
		initView();// 初始化布局
		// getIntentData must run before Search_GetDetailInter, which sends these filter values,
		// and initHandler must run before the dialog line, which receives the handler.
		getIntentData();
		initHandler();// 初始化消息处理器
		addListener();
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
		Search_GetDetailInter();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_dqr);
		ivBack = (ImageView) findViewById(R.id.iv_back_tqc);
		tvSumMoney = (TextView) findViewById(R.id.tv_sum_money_tqr);

		// The footer is inflated here but only attached to the ListView when the first reply
		// creates the adapter.
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_more,
				null);
		loadMoreTv = (TextView) loadingView
				.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar) loadingView
				.findViewById(R.id.pb_event_main_load_more);
		loadMoreTag = getString(R.string.load_more_tag);
		loadMoreLoadingTag = getString(R.string.load_more_loading_tag);

		list = new ArrayList<DetailQueryEntity>();

		listView.setOnScrollListener(new OnScrollListener() {

			// Set by onScroll when the last item is visible and consumed by onScrollStateChanged
			// once scrolling stops, so a page loads only when the list comes to rest at its end.
			boolean isLastRow = false;

			// Once set to false in onScroll, nothing in this listener sets it back, so no later
			// scroll can trigger a load.
			boolean isLoad = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& isLoad) {
					Search_GetDetailInter();//加载数据
					isLastRow = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer view counts toward totalItemCount; for example, 10 rows plus the
				// footer all visible from position 0 give 0 + 11 == 11, which marks the last row.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					// 最后一个可见item等于item数
					isLastRow = true;
				}
				
				//记录数等于listview的数据数或者是总记录数小于listview的数据数
				if (recordCount != 0 && (recordCount <= list.size())) {
					// Example: with recordCount 23 and all 23 rows in the list, further loads stop
					// and the footer is hidden for good.
					isLoad = false;
					loadingView.setVisibility(View.GONE);
					listView.setFooterDividersEnabled(false);
				}

			}
		});
	}

	//获取从详细记录界面传过来的数据
	private void getIntentData() {
		Intent intent = getIntent();
		consType = intent.getStringExtra("consType");
		posCode = intent.getStringExtra("posCode");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
	}

	private void addListener() {
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (null != msg.obj) {
						list.addAll((List<DetailQueryEntity>) msg.obj);
					}
					// 销毁交易日志查询对话框
					if (null != loadingDialog && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// The first reply builds the adapter and sets the total; addFooterView comes
					// before setAdapter because older ListView versions reject a footer added
					// after the adapter. sumMoney is only filled on page 0, so its text is set
					// once.
					if (null == adapter) {
						adapter = new Adapter(DetailQueryResultActivity.this);
						listView.addFooterView(loadingView);
						listView.setAdapter(adapter);
						tvSumMoney.setText("总计：￥" + sumMoney);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (list.size() == 0) {
						Toast.makeText(DetailQueryResultActivity.this, "暂无记录",
								2000).show();
					}
					
					loadMorePb.setVisibility(View.GONE);
					loadMoreTv.setText(loadMoreTag);
					
					// By now the worker has already advanced currentPage. Example with recordCount
					// 23: after page 0, 1*10 < 23 keeps the footer; after page 2, 3*10 >= 23 hides
					// it.
					if (currentPage*pageSize < recordCount && list.size() !=0) {
						loadingView.setVisibility(View.VISIBLE);
					}else {
						loadingView.setVisibility(View.GONE);
						listView.setFooterDividersEnabled(false);
					}	
					break;
				case 1:
					// 销毁交易日志查询对话框
					if (null != loadingDialog && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					lastPage = -1;
					String error1 = (String) msg.obj;
					Toast.makeText(DetailQueryResultActivity.this, error1, 500)
					.show();
					break;
				case 100:// 数据加载失败
					Toast.makeText(DetailQueryResultActivity.this, "加载数据失败", 500)
							.show();
					break;
				default:
					break;

				}
			}
		};
	}

	private void loadData() {
		new Thread() {
			@Override
			public void run() {

				for (int i = 0; i < 10; i++) {
					DetailQueryEntity entity = new DetailQueryEntity();
					entity.setOrderNum(i);
					entity.setSerialNum(i + 1000 + "");
					entity.setTime("2014/05/08");
					entity.setAccount("￥50");
					list.add(entity);
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 加载数据
	 */
	private void Search_GetDetailInter() {

		// Guards against overlapping page requests. lastPage only advances when a page is first
		// requested, so a second scroll-idle while page N is loading returns here. It is reset to
		// -1 after a successful re-login, and by message 1 when a page fails, so a failed page
		// can be requested again.
		if (currentPage != lastPage) {
			lastPage = currentPage;
		}else {
			//该页已在加载，忽略重复请求
			return;
		}

		// The label "全部" becomes an empty string; posCode is still sent as empty, while an empty
		// consType is left out of the JSON below. These lines overwrite the fields themselves, so
		// later pages send the already mapped values, and a mapped code matches none of these
		// labels.
		if ("全部".equals(posCode)) {
			posCode = "";
		}

		if ("全部".equals(consType)) {
			consType = "";
		}

		// Each known card-type label is replaced by the code string that the old server expects in
		// consType.
		if ("养老卡电子券".equals(consType)) {
			consType = "1";
		}

		if ("养老卡银行账户".equals(consType)) {
			consType = "4";
		}

		if ("他行卡".equals(consType)) {
			consType = "2";
		}

		new Thread() {
			@Override
			public void run() {

				// params, with arg0 as ConstantUtil.tel and arg1 as the JSON filters, is built on
				// both paths but only sent on the old-server path.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				NameValuePair param0 = new BasicNameValuePair("arg0",
						ConstantUtil.tel);
				params.add(param0);
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("pageSize", pageSize);
					jsonObject.put("currentPage", currentPage);
					if (!"".equals(consType)) {
						jsonObject.put("consType", consType);
					}
					jsonObject.put("posCode", posCode);
					jsonObject.put("startTime", startTime);
					jsonObject.put("endTime", endTime);
					String data1 = jsonObject.toString();

					NameValuePair param1 = new BasicNameValuePair("arg1",
							data1);
					params.add(param1);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				String result ;
				if (HttpUrls.isNewServer) {//接的新服务器
					// The new server receives a form map instead; consType is not part of it, so
					// only the POS code and the time range filter that query.
					Map<String, String> map = new HashMap<String, String>();
//					pageItemCnt：每页显示的条数
//					pages：需要返回的页码
//					xbsNumber：小板编号
//					startTime：开始时间
//					endTime：结束时间
//					residenceStreetId：镇街id
					map.put("pageItemCnt", pageSize + "");
					map.put("pages", currentPage + "");
					map.put("xbsNumber", posCode);
					map.put("startTime", startTime);
					map.put("endTime", endTime);
					map.put("residenceStreetId", ConstantUtil.providerCode);
					
					result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_JIAOYI_QUERY_URL, map);
					
				}else {//接旧服务器
					result = LoadData.loadData("Search_GetDetail", params);
				}
				
				// An empty result or a JSON error sends message 1, which dismisses the loading
				// dialog and allows the page to be requested again.
				if (!"".equals(result)) {
					JSONObject jsonObject1;
					try {
						jsonObject1 = new JSONObject(result);
						// getJSONObject("strResult") runs before iResult is checked, so a reply
						// without strResult lands in the catch below and sends message 1.
						int iResult = jsonObject1.getInt("iResult");

						JSONObject jsonObject2 = jsonObject1
								.getJSONObject("strResult");
						if (iResult == 0) {

							if (currentPage == 0) {// sum和recordCount 只有第一次加载会有
								// This assignment runs on the worker thread. The page's rows are
								// passed to the main thread through message 0, which adds them
								// to list.
								sumMoney = jsonObject2.getString("sum");// 总计
								recordCount = jsonObject2.getInt("recordCount");// 总记录数
							}

							JSONArray jsonArray = jsonObject2
									.getJSONArray("data");
							List<DetailQueryEntity> pageList = new ArrayList<DetailQueryEntity>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								DetailQueryEntity entity = new DetailQueryEntity();
								if (HttpUrls.isNewServer) {//新的服务器
									entity.setSerialNum(object
											.getString("dealSerialNo"));// 该笔交易对应该的订单流水号
									entity.setTime(object
											.getString("tradingTime"));//交易时间
									entity.setAccount(object
											.getString("dealAmount"));//金额
								}else {//旧服务器
									entity.setSerialNum(object
											.getString("serialNo"));// 该笔交易对应该的订单流水号
									entity.setTime(object
											.getString("dateTime"));
									entity.setAccount(object
											.getString("money"));
								}
								
								pageList.add(entity);
							}
							// currentPage advances before the message is posted, so the Handler's
							// footer check already sees the next page number.
							currentPage++;
							handler.obtainMessage(0, pageList).sendToTarget();
						} else if (iResult == -1) {// 失败（用StrError属性返回错误信息）
							String error = jsonObject1.getString("strError");
							Message msg = new Message();
							msg.what = 1;
							msg.obj = error;
							handler.sendMessage(msg);
						} else if (iResult == 101) {// 需要重新登录
							// The re-login call runs on this worker thread. When it returns 0, the
							// same page is retried by clearing lastPage; otherwise message 1
							// closes the loading dialog.
							int returnCode = ReLoginUtil
									.loginInter(DetailQueryResultActivity.this);
							if (returnCode == 0) {
								// 允许重新请求当前页
								lastPage = -1;
								// The retry calls the method again, which starts a fresh thread
								// for the same currentPage.
								Search_GetDetailInter();
							} else {
								handler.obtainMessage(1, "加载数据失败").sendToTarget();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(1, "加载数据失败").sendToTarget();
					}
				} else {
					handler.obtainMessage(1, "加载数据失败").sendToTarget();
				}
			}
		}.start();

	}

	/**
	 * Reads the activity's list directly, so notifyDataSetChanged after addAll in message 0 is
	 * enough to show new rows; getItem returns the position, not the entity.
	 */
	private class Adapter extends BaseAdapter {
		private Context context;
		private ViewHolder holder;
		private LayoutInflater inflater;

		public Adapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled: a new row inflates the layout and stores its TextViews in a
			// ViewHolder tag, and a reused row takes them back from the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.detail_query_list, null);
				holder.tvSerialNum = (TextView) convertView
						.findViewById(R.id.tv_serial_num_detail);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_detail);
				holder.tvAccount = (TextView) convertView
						.findViewById(R.id.tv_account_detail);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DetailQueryEntity entity = list.get(position);
			
			holder.tvSerialNum.setText(entity.getSerialNum());
			holder.tvTime.setText(entity.getTime());
			holder.tvAccount.setText(entity.getAccount());
			
			return convertView;
		}

		private class ViewHolder {
			private TextView tvOrderNum;
			private TextView tvSerialNum;
			private TextView tvTime;
			private TextView tvAccount;
		}

	}
}
