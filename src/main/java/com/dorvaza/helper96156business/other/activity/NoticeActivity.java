/*
 * Shows a searchable, paged list of notices fetched from the server, ten per page, and lets the
 * user open or hide one. Each fetch runs on a worker thread that builds the request, parses the
 * JSON reply and posts the new rows to a main-thread Handler. That Handler owns the list and
 * redraws the adapter and the load-more footer. The worker, the scroll listener and the search
 * button share the paging state (iCurrentPage, iLastPage, recordCount, iSearchCount). Two local
 * stores feed back into parsing: opened notices come back marked read, and deleted ones are left
 * out of later pages.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.db.NoticeDao;
import com.dorvaza.helper96156business.db.NoticeDelDao;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.bean.NoticeEntity;
import com.dorvaza.helper96156business.util.DateUtil;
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

public class NoticeActivity extends Activity {
	private ImageView ivBack;
	private EditText etSearch;
	private ImageView ivSearch;
	private ListView listView;
	/**
	 * Holds the notice last confirmed for deletion in showdialog; the worker and the adapter use
	 * their own local entities instead.
	 */
	private NoticeEntity entity;
	private NoticeDao noticeDao;
	private NoticeDelDao noticeDelDao;
	private SharedPreferences sp;

	private ProgressBar loadMorePb;// 加载更多控件
	private TextView loadMoreTv;// 加载更多数据
	private View loadingView;// 底部布局
	/**
	 * Total number of matching notices, read only from the page-0 reply, so later pages compare
	 * against the first page's total.
	 */
	private int recordCount;// 需求中记录数量
	private int iPageSize = 10;// 单页数据
	private int iCurrentPage = 0;// 当前页码
	/**
	 * Page last requested: notice_GetPageDataInter runs only when iCurrentPage differs from it, so
	 * repeated scroll events cannot fetch one page twice. Setting it back to -1 lets the current
	 * page be requested again.
	 */
	private int iLastPage = -1;// 上一页码
	/**
	 * Counts the searches. A request keeps the count it started under, and its reply is dropped
	 * once a later search has begun, so it neither adds rows nor moves the page counter.
	 */
	private volatile int iSearchCount = 0;
	/**
	 * Text of the current search; the worker reads this field, not its parameter, when it builds
	 * the request.
	 */
	private String selectVal = "";
	private String lastSelectVal = "";
	private Dialog loadingDialog;
	private Handler handler;

	private String loadMoreTag = "";// 加载更多标识
	private String loadMoreLoadingTag = "";// 加载更多中标识
	private int listLastItem = 0;// 滑动到最底部时的位置
	private ListNoticeAdapter adapter;
	private List<NoticeEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		list = new ArrayList<NoticeEntity>();
		entity = new NoticeEntity();
		noticeDao = new NoticeDao(this);
		noticeDelDao = new NoticeDelDao(this);
		sp = getSharedPreferences("sharePreference", Context.MODE_PRIVATE);

		// initView must come before addListener, which attaches listeners to the views it finds.
		// The handler must exist before the first fetch posts to it, and that first fetch runs
		// with an empty search.
		initView();
		initHandler();
		addListener();
		notice_GetPageDataInter(selectVal, false);
	}

	/**
	 * Messages: what 0 rebuilds or refreshes the list and footer, 1 means the page could not be
	 * loaded, and 100 is a load failure. For what 0, arg1 is 0 for the page-0 clear and 1 after data
	 * arrives.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The list is changed here, on the main thread, never in the worker: page 0's
					// clear message (arg1 0) empties it, a loaded page (arg1 1) brings its rows.
					if (msg.arg1 == 0) {
						list.clear();
					} else {
						list.addAll((List<NoticeEntity>) msg.obj);
					}
					// Only the first message creates the adapter and attaches the footer ahead of
					// setAdapter; later messages refresh it and close the loading dialog.
					if (adapter == null) {
						adapter = new ListNoticeAdapter(NoticeActivity.this);
						listView.addFooterView(loadingView);
						listView.setAdapter(adapter);
					} else {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();// 加载框消失
						}
						adapter.notifyDataSetChanged();
					}

					loadMorePb.setVisibility(View.GONE);// 加载更多
					loadMoreTv.setText(loadMoreTag);
					// 当前数据小于记录数时显示加载更多数据
					if (iCurrentPage * iPageSize < recordCount
							&& list.size() != 0) {
						loadingView.setVisibility(View.VISIBLE);
					} else {
						loadingView.setVisibility(View.GONE);
						listView.setFooterDividersEnabled(false);
					}
					int i = msg.arg1;
					// The toast fires only when a reply (arg1 1) leaves the list empty, never on
					// the page-0 clear.
					if (list.size() == 0 && i != 0) {
						Toast.makeText(NoticeActivity.this, "没有搜索到相关通知",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(NoticeActivity.this, "加载数据失败",
							Toast.LENGTH_SHORT).show();
					break;
				// Unlike 1, this closes no dialog.
				case 100:
					Toast.makeText(NoticeActivity.this, "加载数据失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectVal = etSearch.getText().toString();
				 // A new search restarts paging. Page 0 with iLastPage -1 passes the
				 // duplicate-page guard, and page 0 also has the handler clear the list.
				 iCurrentPage = 0;
				 iLastPage = -1;
				 iSearchCount++;
				 notice_GetPageDataInter(selectVal, false);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private AbsListView view;
			private int totalItemCount;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.view = view;

				this.totalItemCount = totalItemCount;

				// Adapter position of the last visible row, which can be the footer.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loading triggers when scrolling stops with the footer visible. The footer sits
				// at index list.size(), just below the last notice.
				if (listLastItem > 0 && listLastItem >= list.size()
						&& scrollState == SCROLL_STATE_IDLE) {
					loadMorePb.setVisibility(View.VISIBLE);
					loadMoreTv.setText(loadMoreLoadingTag);
					// A page is requested only while the loaded pages fall short of recordCount;
					// iLastPage blocks a repeat while one is pending.
					if (iCurrentPage * iPageSize < recordCount) {
						notice_GetPageDataInter(selectVal , false);
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past list.size() belong to the footer and are ignored.
				if (position < list.size()) {
					NoticeEntity entity = list.get(position);
					// Setting the flag in memory changes the title colour now. noticeDao.insert
					// makes later loads mark the notice read too, since the worker checks
					// noticeDao for each row.
					entity.setRead(true);
					adapter.notifyDataSetChanged();
					entity.getDetailurl();
					Intent intent = new Intent(NoticeActivity.this,
							NoticeInfoActivity.class);
					Bundle bundle = new Bundle();
					// NoticeInfoActivity reads the notice back from the "entity" extra.
					bundle.putSerializable("entity", (NoticeEntity) entity);
					intent.putExtras(bundle);
					noticeDao.insert(entity);
					noticeDao.query(entity.getNoticeId());
					startActivity(intent);
				}

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 底部加载更多布局不对应任何通知
				if (position < list.size()) {
					showdialog(position);
				}

				// Returning true consumes the long press, so the item click does not also open the
				// notice.
				return true;
			}
		});
	}

	// 长按删除通知对话框
	protected void showdialog(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要删除这条消息吗？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						entity = list.get(pos);
						entity.getNoticeId();
						// Recording the notice in noticeDelDao makes the worker skip its id on
						// every later load. Here it is removed only from memory; no server call is
						// made.
						noticeDelDao.insert(entity);
						// 删除list中的数据
						list.remove(pos);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

					}
				});
		builder.create().show();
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
	 * 获取通知信息接口
	 *
	 * @param strSearchVal
	 *            查询条件
	 * @param dialogType
	 *            为true时不显示加载框
	 */
	public void notice_GetPageDataInter(final String strSearchVal,
			final boolean dialogType) {
		if (iCurrentPage != iLastPage) {
			iLastPage = iCurrentPage;
			// dialogType true is used by the re-login retry, which runs on the worker thread,
			// where showing a dialog is not possible.
			if (iCurrentPage == 0 && dialogType == false) {// 如果页数为0，表示显示加载框，如果此时，页数不为0，就不显示加载框
				loadingDialog = LoadingDialogUtil.showLoadingDialog(
						NoticeActivity.this, handler);
			}
			// Snapshot of the search counter, compared with the live value once the reply arrives.
			final int searchCount = iSearchCount;
			new Thread() {
				@Override
				public void run() {
					// Page 0 has the handler clear the list before the request. An empty search also
					// stores the current time under "newstime".
					if (iCurrentPage == 0) {
						Message message = new Message();
						message.arg1 = 0;
						handler.sendMessage(message);//告诉handler刷新列表
						if ("".equals(strSearchVal)) {
							SharedPreferences.Editor editor = sp.edit();
							String time = DateUtil
									.getFormatDateTime(System
											.currentTimeMillis() );
							editor.putString("newstime", time);// 通知
							editor.commit();
						}
					}
					// 查询通知
					String result = "";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// arg0 is the page size and arg1 the zero-based page. The old service also
					// gets arg4, a fixed start date, which the new-server map leaves out.
					params.add(new BasicNameValuePair("arg0", "" + iPageSize));
					params.add(new BasicNameValuePair("arg1", ""
							+ iCurrentPage));
					params.add(new BasicNameValuePair("arg2", selectVal));
					params.add(new BasicNameValuePair("arg3", ConstantUtil
							.providerCode));
					params.add(new BasicNameValuePair("arg4", "2013-01-01"));
					if (HttpUrls.isNewServer) {
						Map<String, String> pmap = new HashMap<String, String>();
						pmap.put("arg0", "" + iPageSize);
						pmap.put("arg1", "" + iCurrentPage);
						pmap.put("arg2", selectVal);
						pmap.put("arg3", ConstantUtil.providerCode);
						result = HttpTools.postForResult(HttpUrls.NOTICE_GET_LIST_URL, pmap);
					} else {
						result = LoadData.loadData("Notice_GetPageData",params);
					}

					LogHelper.e(GlobalData.TEST_TAG, "Notice_GetPageData,result:" + result);
					// The reply to a request made before the latest search is dropped.
					if (searchCount != iSearchCount) {
						return;
					}
					// A failed, empty or unparseable reply, or a failed re-login, frees the page
					// (iLastPage -1), so it can be asked for again, and sends message 1.
					if (!"".equals(result)) {
						try {
							// The reply carries iResult as the status code and strResult holding
							// the data array, plus recordCount, which is read only on page 0.
							JSONObject object = new JSONObject(result);
							int count = object.getInt("iResult");// 标识返回码
							JSONObject result2 = object
									.getJSONObject("strResult");
							if (count == 0) {
								if (iCurrentPage == 0) {
									recordCount = result2.getInt("recordCount");// 总记录数
								}
								JSONArray jsonArray = result2.getJSONArray("data");
								List<NoticeEntity> page = new ArrayList<NoticeEntity>();
								// 将json数据放入list中
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									NoticeEntity entity = new NoticeEntity();
									entity.setNoticeId(jsonObject.getString("id"));
									entity.setTitle(jsonObject.getString("title"));
									entity.setContent(jsonObject.getString("content"));
									entity.setCreateTime(jsonObject.getString("createTime"));
									List<NoticeEntity> list1 = noticeDao
											.query(entity.getNoticeId());
									if (list1 != null && list1.size() > 0) {
										entity.setRead(true);
									} else {
										entity.setRead(false);
									}
									List<NoticeEntity> list = noticeDelDao
											.query(entity.getNoticeId());
									// Rows recorded as deleted are skipped, so a page can hold
									// fewer than iPageSize notices.
									if (list.size() < 1) {
										page.add(entity);
									}

								}

								// The page counter advances here, before the message is sent, so
								// the handler's footer check sees the pages loaded so far.
								iCurrentPage++;
								Message message = new Message();
								message.arg1 = 1;
								message.obj = page;
								handler.sendMessage(message); // 发送外部handler
							} else if (count == -1) {
								iLastPage = -1;
								handler.sendEmptyMessage(1);
							} else if (count == 101) {// 重新登录
								// Code 101 triggers a login. On success (0), the guard is reset
								// and the same page is fetched again without a dialog. On failure,
								// the page is freed and message 1 is sent.
								if (ReLoginUtil.loginInter(NoticeActivity.this) == 0) {
									iLastPage = -1;
									notice_GetPageDataInter(strSearchVal,
											true);
									return;
								}
								iLastPage = -1;
								handler.sendEmptyMessage(1);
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
	 * Reads the activity's list directly, so a notifyDataSetChanged after each list change is
	 * enough; getItem and getItemId both return the position.
	 */
	private class ListNoticeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;
		private Context context;
		private class ViewHolder {
			private TextView tvTitle;
			private TextView tvTime;
		}
		public ListNoticeAdapter(Context context) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row is inflated only when no recycled view exists, and its text views are kept in
			// a ViewHolder tag, so scrolling reuses rows without new lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_notice_list, null);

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
			// Both branches set a colour because recycled rows keep the previous row's colour:
			// unread titles are black, read ones use text_color.
			if (!entity.isRead()) {
				holder.tvTitle.setTextColor(getResources().getColor(
						R.color.black_color));
			} else {
				holder.tvTitle.setTextColor(getResources().getColor(
						R.color.text_color));
			}
			return convertView;
		}


	}
}
