/*
 * Shows promotion records fetched from the server as a paged list, and lets the user open a record
 * to edit it, add a new one, or long-press a row to delete it. onCreate starts
 * Promotion_GetPageDataInter, which requests one page on a worker thread, parses it and posts it
 * to the handler; the handler appends the rows on the main thread and updates the adapter and the
 * "load more" footer. When scrolling stops on the footer, the next page is requested. A RESULT_OK
 * from the detail screen and each successful delete call refleshList, which restarts paging from
 * page 0. The worker threads and the main thread share the paging counters and recordCount.
 */
package com.dorvaza.helper96156business.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PictureEntity;
import com.dorvaza.helper96156business.bean.SaleInfoEntity;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打折促销列表
 */
public class SaleInfoAcivity extends Activity  { 
	private ImageView ivBack;
	private ListView listView;
	private ListSaleAdapter adapter;
	/**
	 * Rows shown by the adapter, in server order. The footer sits at index list.size(), so
	 * positions from clicks are checked against the size.
	 */
	private List<SaleInfoEntity> list;

	//加载更多控件
	private View loadingView;
	/**
	 * The footer's hint text and spinner switch between the idle text and the loading text, set by
	 * the scroll listener and the load handler.
	 */
	private TextView loadMoreTv;
	private ProgressBar loadMorePb;

	//列表每页条数、当前页码、最后一页、页面数据返回总条数
	private int iPageSize = 10;
	/**
	 * Number of pages received since the last refresh, which is also the zero-based page index
	 * sent as arg1 in the next request. The worker thread increments it after a page is parsed.
	 */
	private int iCurrentPage = 0;
	/**
	 * Page index of the request in flight or last made; -1 means no page index is blocked.
	 */
	private int iLastPage = -1;
	/**
	 * Counts the refreshes. A request keeps the count it started under, and its reply is dropped
	 * once a later refresh has begun, so it neither adds rows nor moves the page counter.
	 */
	private volatile int iRefreshCount = 0;
	/**
	 * Total record count, taken from the page-0 reply only. Compared with iCurrentPage*iPageSize
	 * to decide whether more pages exist; 23 records need pages 0, 1 and 2.
	 */
	private int recordCount = 0;

	//记录listView最后一项的索引，用于判断是否继续加载数据
	private int listLastItem = 0;

	//用于加载数据时的显示
	private String loadMoreTag = "";
	private String loadMoreLoadingTag = "";

	//跳转详情页的请求码
	public static int ADD_CODE = 0;//新增
	public static int EDIT_CODE = 1;//编辑

	private int state;


	/**
	 * Main-thread handler. Worker threads report through it with what codes 0 (page loaded), 1
	 * (load failed), 4 and 5 (delete result), 6 (list cleared) and 7 (no records).
	 */
	private Handler handler;
	private Dialog loadingDialog;
	/**
	 * Kept as a field so the delete handler cases can close it once the server answers.
	 */
	private Dialog deleteDialog;

	private TextView tvAdd;

	/**
	 * The handler must exist before the first load, because the loading dialog and the worker
	 * thread both use it. initView must run before addListener, because the listeners attach to
	 * its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_info);
		list = new ArrayList<>();
		initView();
		initHandler();
		addListener();
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
		Promotion_GetPageDataInter();
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//绑定监听器动态加载数据
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible child, counting the footer. With the first visible
				// child at 5 and 6 children visible, this gives 10.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load starts only when scrolling stops with the footer, whose index equals
				// list.size(), as the last visible row. With 9 rows the footer is at index 9.
				if (listLastItem > 0
						&& listLastItem >= list.size()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					loadMorePb.setVisibility(View.VISIBLE);
					loadMoreTv.setText(loadMoreLoadingTag);
					//最后一页时数据不会再重复加载
					if (iCurrentPage * iPageSize < recordCount) {
						Promotion_GetPageDataInter();
					}
				}
			}
		});

		//列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rejects the footer's position, which equals list.size() and has no entity.
				if (position < list.size()) {
					SaleInfoEntity entity = list.get(position);
					Intent intent = new Intent(SaleInfoAcivity.this, SaleDetailInfoActivity.class);
					Bundle bundle = new Bundle();
					// The entity is passed whole as a Serializable extra; type 1 tells the detail
					// screen to edit it.
					bundle.putSerializable("entity", entity);
					intent.putExtras(bundle);
					intent.putExtra("type", 1);//0:新建 1:编辑
					startActivityForResult(intent, EDIT_CODE);
				}
			}
		});

		//列表长按事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				if (position < list.size()) {
					showDeleteDialog(position);
				}
				return true;
			}
		});

		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaleInfoAcivity.this, SaleDetailInfoActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, ADD_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the list the same way. Any other result code leaves the list
		// as it is.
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
	 * Restarts paging. Setting iLastPage to -1 lets page 0 be requested even if it was the last
	 * index asked for, and incrementing iRefreshCount makes any reply still on its way be
	 * discarded. The list itself is cleared by Promotion_GetPageDataInter, because iCurrentPage is
	 * now 0.
	 */
	private void refleshList() {
		//刷新列表
		iCurrentPage = 0;
		iLastPage = -1;
		iRefreshCount++;
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
		Promotion_GetPageDataInter();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0://加载完成
					// The page's rows join the list here, on the main thread, never in the worker.
					list.addAll((List<SaleInfoEntity>) msg.obj);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// The adapter is created once, on the first page that arrives. Later pages,
					// including those after a refresh, only notify it.
					if (adapter == null) {
						adapter = new ListSaleAdapter(SaleInfoAcivity.this);
						listView.addFooterView(loadingView);//新增footer到ListView后才显示
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					//正常加载完成隐藏加载状态
					loadMorePb.setVisibility(View.GONE);
					loadMoreTv.setText(loadMoreTag);

					//判断最后一页后隐藏footer，必须在实例化适配器后执行
					if (iCurrentPage * iPageSize < recordCount && list.size() != 0) {
						loadingView.setVisibility(View.VISIBLE);
					} else {
						loadingView.setVisibility(View.GONE);
						listView.setFooterDividersEnabled(false);
					}
					break;
				case 1://加载失败
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(SaleInfoAcivity.this, "加载数据失败", 500).show();
					break;
				case 4://删除成功
					// arg1 carries the row index that the delete was requested for. The bounds
					// check covers a list that has shrunk in the meantime.
					int position = msg.arg1;
					if (position < list.size()) {
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
					// The server's later rows moved up by one, so the list loads again from page 0.
					refleshList();

					if (deleteDialog != null && deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
					Toast.makeText(SaleInfoAcivity.this, "删除成功", 500).show();
					break;
				case 5://删除失败
					if (deleteDialog != null && deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
					Toast.makeText(SaleInfoAcivity.this, "删除失败", 500).show();
					break;
				case 6://列表已清空，重新加载
					// Message 6 comes from a page-0 request after the list is cleared. Before the
					// first page no adapter exists, so nothing is notified.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 7://无数据
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(SaleInfoAcivity.this, "当前无促销信息", 500).show();
					break;
				case 100:
					Toast.makeText(SaleInfoAcivity.this, "加载数据失败", 500).show();
					break;
				}
			}
		};
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_sale_list);
		listView = (ListView) findViewById(R.id.lv_sale_list);
		tvAdd = (TextView) findViewById(R.id.tv_add_sale_list);

		//初始化加载更多控件
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		loadMoreTv = (TextView) loadingView.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar) loadingView.findViewById(R.id.pb_event_main_load_more);
		loadMoreTag = getString(R.string.load_more_tag);
		loadMoreLoadingTag = getString(R.string.load_more_loading_tag);
	}

	/**
	 * 展示删除弹窗
	 *
	 * @param pos
	 */
	private void showDeleteDialog(final int pos) {
		// The dialog takes 35% of the screen height and 90% of its width. It stays open until a
		// delete reply dismisses it or the user cancels or touches outside it.
		deleteDialog = showDialogFrame(R.layout.dialog_delete_item, 0.35f, 0.9f);
		Button btOk = (Button) deleteDialog.findViewById(R.id.bt_ok_di);
		Button btCancel = (Button) deleteDialog.findViewById(R.id.bt_cancel_di);

		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is checked again at click time, because a refresh may have shortened
				// the list while the dialog was open.
				if (pos < list.size()) {
					String id = list.get(pos).getId();
					Promotion_DelRecordInter(id, pos);
				}
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
	}

	/**
	 * aspectH and aspectW are fractions of the default display size. On a 1080x1920 display, 0.35
	 * and 0.9 give a window 972 pixels wide and 672 pixels high.
	 */
	private Dialog showDialogFrame(int layoutId, float aspectH, float aspectW) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(true);

		// 设置窗口弹出位置
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// 获取屏幕尺寸
		Display display = getWindowManager().getDefaultDisplay();
		// 获取对话框当前的值
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = (int) (display.getHeight() * aspectH);
		wl.width = (int) (display.getWidth() * aspectW);

		// 设置窗口的属性
		window.setAttributes(wl);

		dialog.show();
		return dialog;
	}

	/**
	 * Deletes one promotion on a worker thread and reports through the handler. iResult 0 sends
	 * message 4 with the row index, and -1 sends message 5. Code 101 logs in again and, if that
	 * returns 0, repeats the delete on a new thread. An empty reply, any other code or unparsable
	 * JSON sends no message, so the delete dialog remains open.
	 */
	private void Promotion_DelRecordInter(final String saleId, final int pos) {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				params.add(new BasicNameValuePair("arg1", saleId));
				String result;
				// The new server gets a form map posted through HttpTools. The other path sends
				// the same two values as name-value pairs through LoadData under the method name.
				if(HttpUrls.isNewServer){
					HashMap<String,String> map = new HashMap<>();
					map.put("arg0",ConstantUtil.tel);
					map.put("arg1",saleId);
					result = HttpTools.postForResult(HttpUrls.PROMOTION_DEL_INFO_URL,map);
				}else {
					result = LoadData.loadData("Promotion_DelRecord", params);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Promotion_DelRecord,result:" + result);
				int temp;
				if (!"".equals(result)) {
					JSONObject objResult;
					try {
						objResult = new JSONObject(result);
						temp = objResult.getInt("iResult");
						if (temp == 0) {
							Message message = new Message();
							message.arg1 = pos;
							message.what = 4;
							handler.sendMessage(message);
						}
						if (temp == -1) {
							handler.sendEmptyMessage(5);
						}
						if (temp == 101) {
							// The login runs on this worker thread, and its result decides whether
							// the delete is retried.
							int code = ReLoginUtil.loginInter(SaleInfoAcivity.this);
							if (code == 0) {
								Promotion_DelRecordInter(saleId, pos);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}

	public void Promotion_GetPageDataInter() {
		// Each page index is requested once: iLastPage is set before the thread starts, so a
		// second scroll stop before the response arrives returns here. refleshList and every
		// reply that brings no page reset it to -1 so the same page can be requested again.
		if(iCurrentPage == iLastPage){
			return;
		}
		iLastPage = iCurrentPage;

		// Page 0 means a fresh load, so the old rows are dropped before the request and message 6
		// tells the adapter. This runs on whichever thread called the method.
		if (iCurrentPage == 0) {
			list.clear();
			handler.sendEmptyMessage(6);
		}

		// Captured on the calling thread, so the worker can compare it with the field after the
		// network call.
		final int refreshCount = iRefreshCount;
		new Thread() {
			@Override
			public void run() {
				// iCurrentPage is read inside the worker, so arg1 is its value when the thread
				// runs.
				List params = new ArrayList<>();
				params.add(new BasicNameValuePair("arg0", iPageSize + ""));
				params.add(new BasicNameValuePair("arg1", iCurrentPage + ""));
				params.add(new BasicNameValuePair("arg2", ConstantUtil.tel + ""));
				params.add(new BasicNameValuePair("arg3", ""));
				params.add(new BasicNameValuePair("arg4", ""));
				String result;
				if(HttpUrls.isNewServer){
					HashMap<String,String> map = new HashMap<>();
					map.put("arg0", iPageSize + "");
					map.put("arg1", iCurrentPage + "");
					// On the new server arg2 is the provider code, while the other call sends
					// ConstantUtil.tel.
					map.put("arg2", ConstantUtil.providerCode);
					map.put("arg3", "");
					map.put("arg4", "");
					result = HttpTools.postForResult(HttpUrls.PROMOTION_GET_INFO_URL, map);
				}else {
					result = LoadData.loadData("Promotion_GetPageData", params);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Promotion_GetPageData,result:" + result);
				// The reply to a request made before the latest refresh is dropped.
				if (refreshCount != iRefreshCount) {
					return;
				}
				int temp;
				if (!"".equals(result)) {
					JSONObject objResult;
					try {
						objResult = new JSONObject(result);
						temp = objResult.getInt("iResult");
						// strResult is read before iResult is checked, so a reply without it goes
						// to the JSONException branch and is treated as a failed load.
						JSONObject strResult = objResult.getJSONObject("strResult");
						if (temp == 0) {
							//获取总记录数
							if (iCurrentPage == 0) {
								// The total is taken only from the first page and kept for all
								// later pages.
								recordCount = strResult.getInt("recordCount");
							}

							//判断记录数为0则不进行数据处理
							if (recordCount == 0) {
								handler.sendEmptyMessage(7);
								return;
							}

							JSONArray array = strResult.getJSONArray("data");
							List<SaleInfoEntity> page = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								SaleInfoEntity entity = new SaleInfoEntity();
								entity.setState(object.getInt("status"));
								entity.setId(object.getString("id"));
								// title and desc are optional and default to an empty string.
								// Every other field must be present, or the whole page fails
								// through JSONException.
								if (object.has("title")) {
									entity.setTitle(object.getString("title"));
								} else {
									entity.setTitle("");
								}
								String st = object.getString("startTime");
								String et = object.getString("endTime");
								// Times longer than 10 characters keep only their first 10
								// characters, so a 19-character value is cut to 10.
								if (st.length() > 10) {
									st = st.substring(0, 10);
								}
								if (et.length() > 10) {
									et = et.substring(0, 10);
								}
								entity.setStartTime(st);
								entity.setEndTime(et);
								String before = object.getString("beforePrice");
								entity.setBeforePrice(before);
								String after = object.getString("afterPrice");
								entity.setAfterPrice(after);
								if (object.has("desc")) {
									entity.setIntro(object.getString("desc"));
								} else {
									entity.setIntro("");
								}

								List<PictureEntity> pictureEntities = new ArrayList<>();
								JSONArray picArray = object.getJSONArray("picUrl");
								for (int t = 0; t < picArray.length(); t++) {
									JSONObject picObject = picArray.getJSONObject(t);
									PictureEntity pictureEntity = new PictureEntity();
									pictureEntity.setPicid(picObject.getString("picId"));
									// New-server picture URLs get IMAGE_PATH_PREFIX_2 prepended;
									// other URLs are used as sent.
									if(HttpUrls.isNewServer){
										pictureEntity.setUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + picObject.getString("url"));
									}else {
										pictureEntity.setUrl(picObject.getString("url"));
									}
									pictureEntity.setPicContent("");
									pictureEntity.setSubmitSate(3);//已提交的图片
									// Each picture is marked as not being an add slot and has its
									// delete control hidden.
									pictureEntity.setAddPic(false);
									pictureEntity.setShowDelPic(false);
									pictureEntities.add(pictureEntity);
								}
								entity.setPicList(pictureEntities);
								page.add(entity);
							}
							// The counter advances before the page is posted, so the handler's
							// footer check already sees the new page count.
							iCurrentPage++;
							handler.sendMessage(handler.obtainMessage(0, page));
						} else if (temp == -1) {
							iLastPage = -1;
							handler.sendEmptyMessage(1);
						} else if (temp == 101) {
							// After a successful login the same page is requested again. iLastPage
							// is cleared first, or the guard at the start of this method would
							// return at once.
							int code = ReLoginUtil.loginInter(SaleInfoAcivity.this);
							if (code == 0) {
								iLastPage = -1;
								Promotion_GetPageDataInter();
							} else {
								iLastPage = -1;
								handler.sendEmptyMessage(1);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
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


	/**
	 * Reads the activity's list directly, so every change to that list has to be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private class ListSaleAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * One holder field is reused across calls; while getView runs, it refers to the row being
		 * bound.
		 */
		private ViewHolder holder;
		private ImageLoader imageLoader;

		public ListSaleAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageLoaderUtil.getImageLoader(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entity; code in this class reads list directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ListView recycles row views, and the holder stored as the tag saves repeating the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_sale_list, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_sale_list);
				holder.tvAfterPrice = (TextView) convertView.findViewById(R.id.tv_price_after_sale_list);
				holder.tvBeforePrice = (TextView) convertView.findViewById(R.id.tv_price_before_sale_list);
				holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_st_sale_list);
				holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_et_sale_list);
				holder.tvState = (TextView) convertView.findViewById(R.id.tv_state_sale_list);
				holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic_sale_list);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SaleInfoEntity entity = list.get(position);
			holder.tvTitle.setText(entity.getTitle());

			String after = context.getResources().getString(R.string.price_after);
			holder.tvAfterPrice.setText(after + entity.getAfterPrice() + "元");

			String before = context.getResources().getString(R.string.price_before);
			holder.tvBeforePrice.setText(before + entity.getBeforePrice() + "元");
			// The strike-through marks the original price. Paint.setFlags replaces the paint's
			// other flags as well.
			holder.tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			holder.tvStartTime.setText(entity.getStartTime());
			holder.tvEndTime.setText(entity.getEndTime());

			// Status 0 is shown as approved in the success color, 1 as under review, and any other
			// value as rejected; the last two use the fail color.
			int state = entity.getState();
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

			// This local list shadows the activity's list. Only the first picture is displayed; a
			// row with no pictures has its image cleared.
			List<PictureEntity> list = entity.getPicList();
			if (list != null && list.size() > 0) {
				PictureEntity pe = list.get(0);
				imageLoader.displayImage(pe.getUrl(), holder.ivPic);
			} else {
				imageLoader.displayImage(null, holder.ivPic);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView tvTitle;
			private TextView tvBeforePrice;
			private TextView tvAfterPrice;
			private TextView tvStartTime;
			private TextView tvEndTime;
			private TextView tvState;
			private ImageView ivPic;
		}
	}

}
