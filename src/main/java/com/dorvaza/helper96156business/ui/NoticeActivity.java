/*
 * Shows a paged, searchable list of notices loaded from the server, marking those already stored
 * in NoticeDao as read and hiding those stored in NoticeDelDao. notice_GetPageDataInter runs each
 * request on a worker thread, which builds the page's entities and posts them to the handler; only
 * the handler changes the list, and it redraws it through ListNoticeAdapter. The scroll listener
 * asks for the next page once the footer row is visible. A search resets the page counters and
 * bumps iSearchCount before loading again from page 0. iCurrentPage, iLastPage and recordCount are
 * read and written by both the main thread and the workers. Tapping a notice stores it as read and
 * opens NoticeInfoActivity, and a confirmed long press stores it as deleted and removes it from
 * the list.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.bean.NoticeEntity;
import com.dorvaza.helper96156business.db.NoticeDao;
import com.dorvaza.helper96156business.db.NoticeDelDao;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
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

/*
 * 通知类
 */
public class NoticeActivity extends Activity {
	private NoticeDelDao noticeDelDao;
	private NoticeEntity entity;
	private List<NoticeEntity> list;
	private NoticeDao noticeDao;
	/**
	 * Zero-based number of the next page to ask for. The worker advances it only after a page
	 * parses with iResult 0.
	 */
	private int iCurrentPage = 0;
	private int iPageSize = 10;
	/**
	 * Page already requested. A call for the same page is ignored, so repeated scroll events load
	 * it only once. A value of -1, set after a failure or a new search, lets the page be asked for
	 * again.
	 */
	private int iLastPage = -1;
	/**
	 * Counts the searches. A request keeps the count it started under, and its reply is dropped
	 * once a later search has begun, so it neither adds rows nor moves the page counter.
	 */
	private volatile int iSearchCount = 0;
	private String lastSelectVal = "";
	private SharedPreferences sp;
	/**
	 * Total rows reported with page 0. Paging goes on while iCurrentPage * iPageSize <
	 * recordCount: with 23 records and a page size of 10, iCurrentPage reaches 3 after three
	 * pages, 30 < 23 fails, and loading stops.
	 */
	private int recordCount;
	private Handler handler;
	private ListView listView;
	private String loadMoreTag = "";
	private String loadMoreLoadingTag = "";
	private View loadingView;
	/**
	 * Adapter position of the last visible row, kept up to date by onScroll.
	 */
	private int listLastItem = 0;
	/**
	 * Search text taken when the search icon is tapped; "" means no search. It is also the value
	 * sent as arg2.
	 */
	private String selectVal = "";
	private TextView loadMoreTv;
	private ProgressBar loadMorePb;
	private ListNoticeAdapter adapter;

	private EditText etSearch;
	private ImageView ivBack, ivSearch;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		list = new ArrayList<NoticeEntity>();
		entity = new NoticeEntity();
		noticeDao = new NoticeDao(this);
		noticeDelDao = new NoticeDelDao(this);
		sp = getSharedPreferences("sharePreference", MODE_PRIVATE);
		initView();
		initHandler();
		addListener();
		// The first load uses an empty search and shows the loading dialog.
		notice_GetPageDataInter(selectVal, false);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					Toast.makeText(NoticeActivity.this, "加载数据失败", 500).show();
					break;
				// Sent after each page load (arg1 1, the page's rows in obj) and before page 0's
				// request (arg1 0). Only arg1 1 may show the "no match" toast.
				case 0:
					// The list is changed here, on the main thread, never in the worker: arg1 0
					// empties it, arg1 1 brings the page's rows.
					if (msg.arg1 == 0) {
						list.clear();
					} else {
						list.addAll((List<NoticeEntity>) msg.obj);
					}
					// The adapter is created only once, so the footer is added only once, and
					// addFooterView comes before setAdapter. The page's arg1 1 message always
					// arrives after the adapter exists, so the dialog is dismissed in the else
					// branch.
					if (adapter == null) {
						adapter = new ListNoticeAdapter(NoticeActivity.this);
						listView.addFooterView(loadingView);
						listView.setAdapter(adapter);
					} else {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						adapter.notifyDataSetChanged();
					}
					loadMorePb.setVisibility(View.GONE);
					loadMoreTv.setText(loadMoreTag);
					// The footer is shown only while the server reports more rows and the list
					// holds at least one notice.
					if (iCurrentPage * iPageSize < recordCount
							&& list.size() != 0) {
						loadingView.setVisibility(View.VISIBLE);
					} else {
						loadingView.setVisibility(View.GONE);
						listView.setFooterDividersEnabled(false);
					}
					int isHintNone = msg.arg1;
					if (list.size() == 0 && isHintNone != 0) {
						Toast.makeText(NoticeActivity.this, "没有搜索到相关通知", 2000)
								.show();
					}
					break;
				// Sent when the page could not be loaded.
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(NoticeActivity.this, "加载数据失败", 500).show();
					break;
				}
			}
		};
	}

	private void addListener() {
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});
		ivSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectVal = etSearch.getText().toString();
				// Setting iLastPage to -1 lets page 0 be requested even when the last request was
				// also for page 0.
				iCurrentPage = 0;
				iLastPage = -1;
				iSearchCount++;
				notice_GetPageDataInter(selectVal, false);
			}
		});

		// 实现listView滑到最后一条时，自动去访问分页数据
		listView.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// listLastItem counts the footer, which sits at row list.size(), just below the
				// last notice, so the next page loads once scrolling stops with it visible.
				if (listLastItem > 0 && listLastItem >= list.size()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					loadMorePb.setVisibility(View.VISIBLE);
					loadMoreTv.setText(loadMoreLoadingTag);
					if (iCurrentPage * iPageSize < recordCount) {
						notice_GetPageDataInter(selectVal, false);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With firstVisibleItem 5 and 8 rows visible, this gives 12.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at position list.size() and is not a notice, so taps on it are
				// ignored.
				if (position < list.size()) {
					NoticeEntity nEntity = list.get(position);
					nEntity.setRead(true);
					adapter.notifyDataSetChanged();
					nEntity.getDetailurl();
					Intent intent = new Intent(NoticeActivity.this,
							NoticeInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", nEntity);

					intent.putExtras(bundle);
					// Page loads look up this record to mark the notice as read.
					noticeDao.insert(nEntity);
					noticeDao.query(nEntity.getNoticeId());
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 底部的加载更多视图不是通知，不可删除
				if (position < list.size()) {
					showdialog(position);
				}
				return true;
			}
		});
	}

	/**
	 * pos is the row index taken at the long press. Removing that row shifts the rows below it up
	 * by one, while recordCount is left unchanged.
	 */
	protected void showdialog(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要删除这条消息吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				entity = list.get(pos);
				entity.getNoticeId();
				// Storing the notice here makes later page loads leave it out.
				noticeDelDao.insert(entity);
				list.remove(pos);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_notice);
		etSearch = (EditText) findViewById(R.id.et_search_notice);
		ivSearch = (ImageView) findViewById(R.id.iv_search_notice);

		listView = (ListView) findViewById(R.id.lv_notice);

		loadingView = LayoutInflater.from(this).inflate(R.layout.load_more,
				null);
		loadMoreTv = (TextView) loadingView
				.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar) loadingView
				.findViewById(R.id.pb_event_main_load_more);
		loadMoreTag = getString(R.string.load_more_tag);
		loadMoreLoadingTag = getString(R.string.load_more_loading_tag);
	}

	/**
	 * 加载分页数据
	 * 
	 * @param strSearchVal
	 *            搜索关键字，不搜索为空字符串 ""
	 * @param isLogined
	 *            为true时不显示加载对话框（重新登录后再次调用）
	 */
	public void notice_GetPageDataInter(final String strSearchVal,
			final boolean isLogined) {
		// A call is ignored unless its page differs from the last one requested.
		if (iCurrentPage != iLastPage) {
			iLastPage = iCurrentPage;
			if (iCurrentPage == 0) {
				// The loading dialog is shown only for page 0, and not when the call repeats a
				// load after a re-login.
				if (!isLogined) {
					loadingDialog = LoadingDailogUtil.showLoadingDialog(this,
							handler);
				}
			}
			// The search count at the time of the request, compared with iSearchCount once the
			// reply arrives.
			final int searchCount = iSearchCount;
			new Thread() {
				@Override
				public void run() {
					String result = "";
					if (iCurrentPage == 0) {
						// Page 0 starts a fresh list. The arg1 0 message has the handler empty and
						// redraw the list without the "no match" toast.
						Message msg = new Message();
						msg.arg1 = 0;
						handler.sendMessage(msg);
						// The "newstime" timestamp is saved only when loading without a search
						// term.
						if ("".equals(strSearchVal)) {
							// 如果是不进行搜索，就记录当前时间
							Editor editor = sp.edit();
							editor.putString("newstime",
									DateUtil.getFormatDateTime(System
											.currentTimeMillis()));
							editor.commit();
						}
					}

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", iPageSize + ""));
					params.add(new BasicNameValuePair("arg1", iCurrentPage + ""));
					params.add(new BasicNameValuePair("arg2", selectVal));
					params.add(new BasicNameValuePair("arg3", ConstantUtil.providerCode));
					params.add(new BasicNameValuePair("arg4", "2013-01-01"));
					// The new server takes four arguments posted to NOTICE_GET_LIST_URL. Otherwise
					// the named call Notice_GetPageData gets the five params above.
					if (HttpUrls.isNewServer) {
						Map<String, String> args1 = new HashMap<String, String>();
						args1.put("arg0", iPageSize + "");
						args1.put("arg1", iCurrentPage + "");
						args1.put("arg2", selectVal);
						args1.put("arg3", ConstantUtil.providerCode);
						result = HttpTools.postForResult(
								HttpUrls.NOTICE_GET_LIST_URL, args1);
					} else {
						result = LoadData.loadData("Notice_GetPageData", params);
					}
					LogHelper.e(GlobleData.TEST_TAG,
							"Notice_GetPageData,result:" + result);
					// The reply to a request made before the latest search is dropped.
					if (searchCount != iSearchCount) {
						return;
					}
					if (!"".equals(result)) {
						try {
							// The reply is expected to hold iResult and a strResult object
							// carrying recordCount (read for page 0 only) and a data array of
							// objects with id, title, content and createTime. A missing key throws
							// and ends in the catch block.
							JSONObject resultObj = new JSONObject(result);
							int iResult = resultObj.getInt("iResult");
							JSONObject strResultObj = resultObj
									.getJSONObject("strResult");
							if (iResult == 0) {
								if (iCurrentPage == 0) {
									recordCount = strResultObj
											.getInt("recordCount");
								}

								JSONArray array = strResultObj
										.getJSONArray("data");
								List<NoticeEntity> page = new ArrayList<NoticeEntity>();

								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									NoticeEntity entity = new NoticeEntity();
									entity.setNoticeId(object.getString("id"));
									entity.setTitle(object.getString("title"));

									entity.setContent(object
											.getString("content"));
									entity.setCreateTime(object
											.getString("createTime"));
									// This local list shadows the field and only holds the read
									// records for one id.
									List<NoticeEntity> list = noticeDao
											.query(entity.getNoticeId());
									if (list != null && list.size() > 0) {
										entity.setRead(true);
									} else {
										entity.setRead(false);
									}
									List<NoticeEntity> delList = noticeDelDao
											.query(entity.getNoticeId());
									// Deleted notices are skipped, so a page can hold fewer than
									// iPageSize rows, and it may even be empty.
									if (delList.size() < 1) {
										page.add(entity);
									}
								}
								// The counter advances only after the search check and before the
								// page is posted, so the next scroll asks for the following page.
								iCurrentPage++;
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = page;
								handler.sendMessage(msg);
							} else {
								// Codes other than -1 and 101 send no message. A failed, empty or
								// unparseable reply, or a failed re-login, frees the page
								// (iLastPage -1) to be asked again and sends message 1.
								if (iResult == -1) {
									iLastPage = -1;
									handler.sendEmptyMessage(1);
								} else if (iResult == 101) {
									// If the re-login returns 0, the same page is asked for again
									// from this worker with isLogined true. Resetting iLastPage
									// first lets that call pass the guard.
									if (ReLoginUtil
											.loginInter(NoticeActivity.this) == 0) {
										iLastPage = -1;
										notice_GetPageDataInter(strSearchVal, true);
									} else {
										iLastPage = -1;
										handler.sendEmptyMessage(1);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							iLastPage = -1;
							handler.sendEmptyMessage(1);
						}
					} else {
						iLastPage = -1;
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	/**
	 * Draws one row per notice in list, reusing recycled row views through the ViewHolder kept in
	 * each view's tag. getItem returns the position, not the entity.
	 */
	private class ListNoticeAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public ListNoticeAdapter(Context context) {
			super();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_notice_list, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title_notice_item);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time_notice_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NoticeEntity entity = list.get(position);
			holder.tvTitle.setText(entity.getTitle());
			holder.tvTime.setText(entity.getCreateTime());
			// Unread titles are drawn in black_color and read titles in text_color.
			if (!entity.isRead()) {
				holder.tvTitle.setTextColor(getResources().getColor(
						R.color.black_color));
			} else {
				holder.tvTitle.setTextColor(getResources().getColor(
						R.color.text_color));
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView tvTitle;
			private TextView tvTime;
		}
	}
}
