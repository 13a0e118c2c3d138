/*
 * Shows the current provider's promotions as a paged list, fetched ten rows at a time on
 * background threads, and lets the user open, add or delete an entry. getSaleList posts a page
 * request and parses the reply on a worker thread. It hands each parsed page to MyHandler, which
 * appends the rows on the main thread and shows or hides the load-more footer. The paging fields
 * iCurrentPage, iLastPage, recordCount and iRefreshCount are shared by the scroll listener, the
 * worker threads and the handler. A successful add, an edit or a delete calls refleshList, which
 * resets paging and loads again from page 0.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.other.bean.PictureEntity;
import com.dorvaza.helper96156business.other.bean.SaleInfoEntity;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销信息列表界面
 * 
 */
public class SaleInfoAcivity extends Activity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult refreshes the list for
	 * either one when the result is RESULT_OK.
	 */
	public static int ADD_CODE = 0;
	public static int EDIT_CODE = 1;
	/**
	 * Weak reference to this activity, used here only to supply the context for the loading
	 * dialog.
	 */
	WeakReference<SaleInfoAcivity> mActivity;
	private List<SaleInfoEntity> list = new ArrayList<SaleInfoEntity>();
	private ListView listView;
	private ListSaleAdapter adapter;
	private TextView tvAdd;
	/**
	 * Rows asked for per request, sent as arg0.
	 */
	private int iPageSize = 10;
	/**
	 * Zero-based index of the next page to request, sent as arg1; it advances only after a page
	 * parses.
	 */
	private int iCurrentPage = 0;
	/**
	 * Page whose request is in flight or done; getSaleList returns early when it equals
	 * iCurrentPage, so one page is not requested twice. -1 means no page is blocked.
	 */
	private int iLastPage = -1;
	/**
	 * Counts the refreshes. A request keeps the count it started under, and its reply is dropped
	 * once a later refresh has begun, so it neither adds rows nor moves the page counter.
	 */
	private volatile int iRefreshCount = 0;
	/**
	 * Total rows reported by the server, read only from the page 0 reply and used to decide
	 * whether more pages remain.
	 */
	private int recordCount = 0;
	private View loadingView;
	private TextView loadMoreTv;
	private ProgressBar loadMorePb;
	/**
	 * Index of the last visible row, counting the footer, kept up to date by onScroll.
	 */
	private int listLastItem = 0;
	private String loadMoreTag = "";
	private String loadMoreLoadingTag = "";
	private MyHandler handler;
	/**
	 * Dismissed by MyHandler on any message and shown again by refleshList.
	 */
	private Dialog loadingDialog;
	private ImageView ivBack;
	/**
	 * Holds the latest delete confirmation so MyHandler can dismiss it when the delete reply
	 * arrives.
	 */
	private Dialog deleteDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_info);
		mActivity = new WeakReference<SaleInfoAcivity>(this);
		handler = new MyHandler();
		initView();
		addListener();
		// First load: iCurrentPage is 0, so getSaleList empties the list before requesting page 0.
		getSaleList();
	}

	private void initView() {
		loadingDialog = LoadingDialogUtil.showLoadingDialog(mActivity.get());
		ivBack = (ImageView) findViewById(R.id.iv_back_sale_list);
		listView = (ListView) findViewById(R.id.lv_sale_list);
		tvAdd = (TextView) findViewById(R.id.tv_add_sale_list);
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_more,
				null);
		loadMoreTv = (TextView) loadingView
				.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar) loadingView
				.findViewById(R.id.pb_event_main_load_more);
		loadMoreTag = getString(R.string.load_more_tag);
		loadMoreLoadingTag = getString(R.string.load_more_loading_tag);
		adapter = new ListSaleAdapter(this);
		// The footer is added before setAdapter, which older ListView versions require. It sits at
		// position list.size(), which is why the click handlers check position < list.size().
		listView.addFooterView(loadingView);
		listView.setAdapter(adapter);
	}

	private void addListener() {
		ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 滚动
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading more is only tried when the footer, whose index equals list.size(), is
				// the last visible row. Example: with 9 rows, a last visible index of 9 passes,
				// while 8 does not. listLastItem counts the footer view.
				if (listLastItem > 0 && listLastItem >= list.size()) {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						loadMorePb.setVisibility(View.VISIBLE);
						loadMoreTv.setText(loadMoreLoadingTag);
						// Example with recordCount 23: after pages 0 and 1, iCurrentPage is 2 and
						// 20 < 23, so page 2 is requested; after that, 30 >= 23 and no further
						// request is made.
						if (iCurrentPage * iPageSize < recordCount) {
							getSaleList();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// 短按
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer row is ignored.
				if (position < list.size()) {
					SaleInfoEntity entity = list.get(position);
					Intent intent = new Intent(SaleInfoAcivity.this,
							SaleDetailInfoActivity.class);
					Bundle bl = new Bundle();
					// The entity goes in the bundle; type 1 opens it for editing, while the add
					// button sends type 0.
					bl.putSerializable("entity", entity);
					intent.putExtras(bl);
					intent.putExtra("type", 1);
					startActivityForResult(intent, EDIT_CODE);
				}
			}
		});
		// 长按
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < list.size()) {
					showDeleteDialog(position);
				}
				// Returning true consumes the long press, so a normal click does not follow it.
				return true;
			}
		});
		tvAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaleInfoAcivity.this,
						SaleDetailInfoActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, ADD_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_CODE) {
				refleshList();
			}
			if (requestCode == EDIT_CODE) {
				refleshList();
			}
		}
	}
	
	/**
	 * Resetting iLastPage is needed. Example: after page 0 loads, iCurrentPage is 1 and iLastPage
	 * is 0. Setting only iCurrentPage to 0 would make the guard in getSaleList see 0 == 0 and
	 * return without loading.
	 */
	private void refleshList(){
		iCurrentPage = 0;
		iLastPage = -1;
		// Bumping the count makes any reply still in flight drop itself.
		iRefreshCount++;
		loadingDialog.show();
		getSaleList();
	}

	/**
	 * 删除提示框
	 */
	private void showDeleteDialog(final int position) {
		// The dialog is sized to 35% of the screen height and 90% of its width.
		deleteDialog = showDialogFrame(R.layout.dialog_delete_item, 0.35f,
				0.9f);
		Button button_ok = (Button) deleteDialog.findViewById(R.id.bt_ok_di);
		Button button_cancle = (Button) deleteDialog
				.findViewById(R.id.bt_cancel_di);
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The position was captured when the dialog opened, so it is checked against the
				// list's current size before use.
				if (position < list.size()) {
					Promotion_DelRecordInter(list.get(position).getId(),
							position);
				}
			}
		});
		button_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteDialog.dismiss();
			}
		});
	}
	
	/**
	 * Builds a titleless dialog sized as fractions of the display; for example, a 1920-pixel-high
	 * screen at 0.35 gives a 672-pixel height.
	 */
	private Dialog showDialogFrame(int layout, float heightPercent,
			float widthPercent) {
		Dialog dialog;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		lp.height = (int) (display.getHeight() * heightPercent); // 高度按屏幕比例设置
		lp.width = (int) (display.getWidth() * widthPercent); // 宽度按屏幕比例设置
		dialogWindow.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	private void Promotion_DelRecordInter(final String recordId,
			final int position) {
		// The request runs off the main thread; the result reaches the UI only through handler
		// messages 4 and 5.
		new Thread() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("arg0", ConstantUtil.tel);
				params.put("arg1", recordId);
				String s = HttpTools.postForResult(
						HttpUrls.PROMOTION_DEL_INFO_URL, params);
				LogHelper.e(GlobalData.TEST_TAG, "Promotion_DelRecord,result:" + s);
				// An empty reply sends no message, so the delete dialog stays open.
				if (!"".equals(s)) {
					try {
						JSONObject jo = new JSONObject(s);
						int iResult = jo.getInt("iResult");
						if (iResult == 0) {
							Message msg = new Message();
							// The row position travels in arg1 so message 4 can remove that row.
							msg.arg1 = position;
							msg.what = 4;
							handler.sendMessage(msg);
						}
						if (iResult == -1) {// 删除失败
							handler.sendEmptyMessage(5);
						}
						// After a successful relogin, the same delete is sent again on a new
						// thread; a failed relogin sends no message.
						if (iResult == 101) {// sessionId失效
							int result = ReLoginUtil
									.loginInter(SaleInfoAcivity.this);
							if (result == 0) {
								Promotion_DelRecordInter(recordId, position);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	public void getSaleList() {
		if (iCurrentPage == iLastPage) {
			return;
		}
		iLastPage = iCurrentPage;
		// Page 0 starts a fresh list. The list is cleared at once, and message 6 redraws the
		// adapter empty.
		if (iCurrentPage == 0) {
			list.clear();
			handler.sendEmptyMessage(6);
		}
		// Captures the refresh count at request time so the reply can be matched against the
		// latest refresh.
		final int refreshCount = iRefreshCount;
		new Thread() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				// iCurrentPage is read when the thread runs, not when getSaleList was called.
				params.put("arg0", "" + iPageSize);
				params.put("arg1", "" + iCurrentPage);
				params.put("arg2", ConstantUtil.providerCode);
				params.put("arg3", "");
				params.put("arg4", "");
				String s = HttpTools.postForResult(
						HttpUrls.PROMOTION_GET_INFO_URL, params);
				LogHelper.e(GlobalData.TEST_TAG, "Promotion_GetPageData,result:" + s);
				// The reply to a request made before the latest refresh is dropped.
				if (refreshCount != iRefreshCount) {
					return;
				}
				if (!"".equals(s)) {
					try {
						JSONObject jo = new JSONObject(s);
						int iResult = jo.getInt("iResult");
						// strResult is read before iResult is checked, so a reply without it goes
						// to the JSONException branch and shows the failure toast.
						JSONObject jo_str = jo.getJSONObject("strResult");
						if (iResult == 0) {
							if (iCurrentPage == 0) {
								recordCount = jo_str.getInt("recordCount");
							}
							// With no records, message 7 shows a toast. iCurrentPage stays 0 and
							// iLastPage stays 0, so only refleshList can request again.
							if (recordCount == 0) {
								handler.sendEmptyMessage(7);
								return;
							}
							JSONArray ja_data = jo_str.getJSONArray("data");
							// The rows go to the list on the main thread (message 0), never here.
							List<SaleInfoEntity> page = new ArrayList<SaleInfoEntity>();
							for (int i = 0; i < ja_data.length(); i++) {
								JSONObject jo_data = ja_data.getJSONObject(i);
								SaleInfoEntity entity = new SaleInfoEntity();
								entity.setState(jo_data.getInt("status"));
								entity.setId(jo_data.getString("id"));
								if (jo_data.has("title")) {
									entity.setTitle(jo_data.getString("title"));
								} else {
									entity.setTitle("");
								}
								String startTime = jo_data.getString("startTime");
								String endTime = jo_data.getString("endTime");
								// Start and end times longer than ten characters keep only their
								// first ten; a 19-character timestamp keeps characters 0 to 9.
								if(startTime.length() > 10){
									startTime = startTime.substring(0, 10);
								}
								if(endTime.length() > 10){
									endTime = endTime.substring(0, 10);
								}
								entity.setStartTime(startTime);
								entity.setEndTime(endTime);
								// Prices are read with getInt, so a fractional number keeps only
								// its whole part, and a non-numeric value throws into the failure
								// branch.
								entity.setBeforePrice(""
										+ jo_data.getInt("beforePrice"));
								entity.setAfterPrice(""
										+ jo_data.getInt("afterPrice"));
								if (jo_data.has("desc")) {
									entity.setIntro(jo_data.getString("desc"));
								} else {
									entity.setIntro("");
								}
								List<PictureEntity> picList = new ArrayList<PictureEntity>();
								// picUrl must be present and non-empty as text before it is read
								// as an array. An entity without it never gets setPicList called,
								// which the adapter allows for by checking for null.
								if (jo_data.has("picUrl")
										&& !TextUtils.isEmpty(jo_data
												.getString("picUrl"))) {
									JSONArray ja_pic = jo_data
											.getJSONArray("picUrl");
									for (int j = 0; j < ja_pic.length(); j++) {
										JSONObject jo_pic = ja_pic
												.getJSONObject(j);
										PictureEntity pic = new PictureEntity();
										pic.setPicid(jo_pic.getString("picId"));
										// On the new server, picture URLs are relative and get
										// IMAGE_PATH_PREFIX_2 put in front.
										if(HttpUrls.isNewServer){
											pic.setUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + jo_pic.getString("url"));
										}else{
											pic.setUrl(jo_pic.getString("url"));
										}
										pic.setPicContent("");
										pic.setSubmitSate(3);
										pic.setAddPic(false);
										pic.setShowDelPic(false);
										picList.add(pic);
									}
									entity.setPicList(picList);
								}
								page.add(entity);
							}
							// iCurrentPage only advances after a page has been parsed. A failed,
							// empty or unparseable response, or a failed relogin, clears iLastPage,
							// so the scroll listener can request that page again.
							iCurrentPage++;
							// The parsed page travels as msg.obj, so rows are added only on the
							// main thread.
							handler.sendMessage(handler.obtainMessage(0, page));
						} else if (iResult == -1) {// 加载失败
							iLastPage = -1;
							handler.sendEmptyMessage(1);
						} else if (iResult == 101) {
							// After a relogin returns 0, iLastPage is cleared so the repeat call
							// to getSaleList passes its guard and requests the same page again.
							int result = ReLoginUtil
									.loginInter(SaleInfoAcivity.this);
							if (result == 0) {
								iLastPage = -1;
								getSaleList();
							} else {
								iLastPage = -1;
								handler.sendEmptyMessage(1);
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
			};
		}.start();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message dismisses the loading dialog, whether it reports success, failure or
			// an empty list.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 刷新列表成功
				// msg.obj is always the page list built in getSaleList for message 0.
				list.addAll((List<SaleInfoEntity>) msg.obj);
				adapter.notifyDataSetChanged();
				loadMorePb.setVisibility(View.GONE);
				loadMoreTv.setText(loadMoreTag);
				// The footer is hidden once every record is loaded. Example: recordCount 23 after
				// three pages gives 3 * 10 = 30 >= 23.
				if (iCurrentPage * iPageSize >= recordCount || list.size() == 0) {
					loadingView.setVisibility(View.GONE);
					listView.setFooterDividersEnabled(false);
				} else {
					loadingView.setVisibility(View.VISIBLE);
				}
				break;
			case 1:// 加载数据失败
				Toast.makeText(SaleInfoAcivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:// 删除成功
				int position = msg.arg1;
				// The row is removed only if the position is still inside the list.
				if (position < list.size()) {
					list.remove(position);
					adapter.notifyDataSetChanged();
				}
				// The server's later rows moved up by one, so the list loads again from page 0.
				refleshList();
				if (deleteDialog != null && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				Toast.makeText(SaleInfoAcivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:// 删除失败
				if (deleteDialog != null && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				Toast.makeText(SaleInfoAcivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				// Redraws the rows so the list matches the data after a failed delete.
				adapter.notifyDataSetChanged();
				break;
			case 6:// 列表已清空
				adapter.notifyDataSetChanged();
				break;
			case 7:
				Toast.makeText(SaleInfoAcivity.this, "当前无促销信息", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so replies handled after destruction do not touch views; the
		// worker threads themselves keep running.
		handler.removeCallbacksAndMessages(null);
	}

	private class ListSaleAdapter extends BaseAdapter {
		private Context context;

		public ListSaleAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count excludes the footer, which ListView adds on its own.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entity; callers in this class read the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the cached ViewHolder, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_sale_list, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title_sale_list);
				holder.tvAfterPrice = (TextView) convertView
						.findViewById(R.id.tv_price_after_sale_list);
				holder.tvBeforePrice = (TextView) convertView
						.findViewById(R.id.tv_price_before_sale_list);
				holder.tvStartTime = (TextView) convertView
						.findViewById(R.id.tv_st_sale_list);
				holder.tvEndTime = (TextView) convertView
						.findViewById(R.id.tv_et_sale_list);
				holder.tvState = (TextView) convertView
						.findViewById(R.id.tv_state_sale_list);
				holder.ivPic = (ImageView) convertView
						.findViewById(R.id.iv_pic_sale_list);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SaleInfoEntity entity = list.get(position);
			holder.tvTitle.setText(entity.getTitle());
			String label = context.getResources().getString(R.string.price_after);
			holder.tvAfterPrice.setText(label + entity.getAfterPrice() + "元");
			String label2 = context.getResources()
					.getString(R.string.price_before);
			holder.tvBeforePrice.setText(label2 + entity.getBeforePrice() + "元");
			// Draws the original price struck through, next to the sale price.
			holder.tvBeforePrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvStartTime.setText(entity.getStartTime());
			holder.tvEndTime.setText(entity.getEndTime());
			int state = entity.getState();
			// Status 0 shows as approved in the success color, 1 as under review and any other
			// value as failed, both in the fail color.
			if (state == 0) {
				holder.tvState.setText("审核通过");
				holder.tvState.setTextColor(getResources().getColor(R.color.vertify_success_color));
			} else if (state == 1) {
				holder.tvState.setText("审核中");
				holder.tvState.setTextColor(getResources().getColor(R.color.vertify_fail_color));
			} else {
				holder.tvState.setText("审核失败");
				holder.tvState.setTextColor(getResources().getColor(R.color.vertify_fail_color));
			}
			List<PictureEntity> picList = entity.getPicList();
			// Only the first picture is shown. A row with no pictures has its image cleared.
			if (picList != null && picList.size() > 0) {
				PictureEntity pic = picList.get(0);
				Glide.with(context).load(pic.getUrl()).into(holder.ivPic);
			} else {
				Glide.with(context).load((String) null).into(holder.ivPic);
			}
			return convertView;
		}

		/**
		 * Caches one row's child views; it is stored as the row's tag.
		 */
		private class ViewHolder {
			private TextView tvTitle;
			private TextView tvAfterPrice;
			private TextView tvBeforePrice;
			private TextView tvStartTime;
			private TextView tvEndTime;
			private TextView tvState;
			private ImageView ivPic;
		}
	}
}
