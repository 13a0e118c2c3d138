/*
 * Shows a paged news list under an image banner and opens a tapped item in NewsInfoActivity.
 * onCreate shows a loading dialog and starts two worker threads: one fetches the banner items and
 * one fetches the first list page. Each thread reports to the UI-thread Handler with message 0
 * (banner ready), 1 (a list page) or 100 (failure). A scroll listener fetches later pages, one
 * page at a time. Read state is checked against NewsDao when rows are parsed, and it is written
 * there when a row is tapped, so rows read earlier appear greyed on later visits.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.db.NewsDao;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.bean.NewsEntity;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity {
	private List<NewsEntity> advertList; //广告图片
	private List<NewsEntity> listNewsList; //新闻列表
	private ListNewsAdapter listNewsAdapter;
	/**
	 * Sent to the server as the page size, and also used by the scroll trigger and the "all
	 * loaded" test, so all three stay in step.
	 */
	private int iPageSize = 10;
	/**
	 * Zero-based index of the next page to request; it advances only after a page parses
	 * successfully.
	 */
	private int iCurrentPage = 0;
	/**
	 * -1 means no request is pending for any page.
	 */
	private int iLastPage = -1;
	/**
	 * Total row count reported by the server, refreshed with every page response.
	 */
	private int recordCount = 0; //记录条数
	private Dialog loadingDialog;
	private ListView listView;
	
	private TextView tvTitle;
	private LinearLayout llPage;
	private ImageView ivBack;
	//为了获取最后一项
	private int listLastItem = 0;
	/**
	 * Built in initHandler; both worker threads post to it, so it must exist before they start.
	 */
	private Handler handler;
	private ViewPager viewPager;//广告栏美化工具
	private View loadingView;
	private ProgressBar loadMorePb;
	private TextView loadMoreTv;
	/**
	 * Footer text while idle; filled from string resources in initView.
	 */
	private String loadMoreTag = "";
	private String loadMoreLoadingTag = "";
	private NewsDao newsDao;
	
	private boolean isload = false;
	//已完成的加载次数
	private int loadCounts = 0;
	/**
	 * Holds the "newstime" stamp written when the first list page loads.
	 */
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news);
		advertList = new ArrayList<NewsEntity>();
		listNewsList = new ArrayList<NewsEntity>();
		newsDao = new NewsDao(this);
		sp = this.getSharedPreferences("sharePreference", MODE_PRIVATE);
	
		// initView must run before addListener, which attaches listeners to the views it finds;
		// initHandler must run before the dialog and threads, which are given the handler.
		initView();
		initHandler();
		addListener();
		
		//显示提示框
		loadingDialog = LoadingDialogUtil.showLoadingDialog(this,handler);
		//获取图片
		news_GetPicPageData();
		//获取数据
		news_GetPageDataInter();
	}
	
	/**
	 * 初始化
	 */
	private void initHandler() {
		// Created on the UI thread in onCreate, so every case here can touch views safely even
		// though worker threads send the messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// The dialog closes only when loadCounts reaches 2, that is once both the
						// banner request and the first list page have succeeded. If either request
						// fails or returns "", message 100 closes it instead.
						if(loadingDialog != null && loadingDialog.isShowing() && loadCounts == 2){
							loadingDialog.dismiss();
						}
						// Message 0 is sent once per activity, by the banner thread, so the dots
						// in llPage are added only once.
						try {
							//初始化广告栏
							initViewPager();
							
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
					
					case 1:
						// obj is the list of entities parsed by news_GetPageDataInter; new rows
						// are appended, so pages accumulate in request order.
						if(msg.obj != null){
							listNewsList.addAll((List<NewsEntity>) msg.obj);
						}
						if(loadingDialog != null && loadingDialog.isShowing() && loadCounts == 2){
							loadingDialog.dismiss();
						}
						// The adapter and footer are created on the first page only; later pages
						// just refresh the list.
						if (listNewsAdapter == null) {
							listNewsAdapter = new ListNewsAdapter(NewsActivity.this);
							listView.addFooterView(loadingView);
							listView.setAdapter(listNewsAdapter);
						} else {
							listNewsAdapter.notifyDataSetChanged();
						}
						//如果有自动加载更多的情况，就不显示了
						loadMorePb.setVisibility(View.GONE);
						loadMoreTv.setText(loadMoreTag);
						// iCurrentPage has already been advanced by the worker. Example with
						// recordCount 25: after the first page 1*10 < 25 keeps the footer; after
						// the third page 3*10 >= 25 hides it.
						if(iCurrentPage*iPageSize >= recordCount || listNewsList.size() == 0){
							loadingView.setVisibility(View.GONE);
							listView.setFooterDividersEnabled(false);
						}else{
							loadingView.setVisibility(View.VISIBLE);
						}
						break;
					// Sent by either thread on an empty response or a JSON error; it closes the
					// dialog whatever loadCounts is.
					case 100: //加载数据失败
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						loadMorePb.setVisibility(View.GONE);
						loadMoreTv.setText(loadMoreTag);
						Toast.makeText(NewsActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}
	
	/**
	 * 加载数据
	 */
	public void news_GetPageDataInter() {
		// Guards against asking for the same page twice. iLastPage records the page already
		// requested, so repeated scroll events before iCurrentPage advances are dropped. A failed
		// request resets iLastPage, so that page can be requested again.
		if(iCurrentPage == iLastPage){
			return;
		}else{
			iLastPage = iCurrentPage;
		}
		new Thread(){
			@Override
			public void run() {
				// Runs on a worker thread. recordCount and iCurrentPage are written here and read
				// on the UI thread; new rows reach listNewsList and the adapter through message 1.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// arg0 carries the page size and arg1 the zero-based page index.
				params.add(new BasicNameValuePair("arg0", iPageSize + ""));
				params.add(new BasicNameValuePair("arg1", iCurrentPage + ""));
				// An empty string from LoadData is treated as a failed request.
				String urlString = LoadData.loadData("News_GetPageData", params);
				if(!"".equals(urlString)){
					try	{
						JSONObject  json = new JSONObject(urlString);
						recordCount = json.getInt("recordCount");
						JSONArray jsonArray = json.getJSONArray("data");
						List<NewsEntity> newsList = new ArrayList<NewsEntity>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							NewsEntity newsInfo = new NewsEntity();
							newsInfo.setNewsId(jsonObject.getString("id"));
							newsInfo.setTitle(jsonObject.getString("title"));
							newsInfo.setCreateTime(jsonObject.getString("createtime"));
							newsInfo.setDetailurl(jsonObject.getString("detailurl"));
							newsInfo.setPicurl(jsonObject.getString("picurl"));
							//本地查询是否已有阅读记录
							List<NewsEntity> oldEntities = newsDao.query(newsInfo.getNewsId());
							if(oldEntities != null && oldEntities.size() > 0){
								newsInfo.setRead(true);
							}else{
								newsInfo.setRead(false);
							}
							//加入到list中
							newsList.add(newsInfo);
						}
						// Only the first page counts towards loadCounts and stamps the load time,
						// so scrolling for more pages changes neither.
						if(iCurrentPage == 0){
							loadCounts++;
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("newstime", DateUtil.getFormatDateTime(System.currentTimeMillis()));
							editor.commit();
						}
						// Advanced before posting so the handler's footer check sees the index of
						// the next page.
						iCurrentPage++;
						handler.obtainMessage(1, newsList).sendToTarget();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on an empty response or a parse error; clearing iLastPage lets the same
				// page be requested again.
				iLastPage = -1;
				handler.sendEmptyMessage(100);
			}
		}.start();
	}
	
	/**
	 * 获取图片
	 */
	public void news_GetPicPageData() {
		new Thread(){
			@Override
			public void run() {
				// The banner is fetched in a single request with fixed arguments; it has no
				// paging.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", "0"));
				params.add(new BasicNameValuePair("arg1", "5"));
				String urlString = LoadData.loadData("News_GetPicPageData", params);
				if(!"".equals(urlString)){
					try	{
						JSONObject  json = new JSONObject(urlString);
						JSONArray jsonArray = json.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							NewsEntity newsInfo = new NewsEntity();
							newsInfo.setTitle(jsonObject.getString("title"));
							newsInfo.setCreateTime(jsonObject.getString("createtime"));
							newsInfo.setDetailurl(jsonObject.getString("detailurl"));
							newsInfo.setPicurl(jsonObject.getString("picurl"));
							advertList.add(newsInfo);
						}
						// Counts the banner's success toward the two loads the dialog waits for.
						loadCounts++;
						handler.sendEmptyMessage(0);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(100);
			}
		}.start();
	}
	
	/**
	 * 功能:添加监听事件
	 */
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//为ListView添加滑动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// An adapter position that includes the footer. With 10 rows the footer is
				// position 10; if first=3 and visible=8, then 3+8-1=10.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}

			// Loads more only once scrolling stops with the last visible position a non-zero
			// multiple of the page size, for example the footer after 10 or 20 rows; the page test
			// and iLastPage guard then prevent extra requests.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//如果过滑动到最下面,要加载更多
				if(listLastItem > 0 && listLastItem%iPageSize == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					loadMorePb.setVisibility(View.VISIBLE);
					loadMoreTv.setText(loadMoreLoadingTag);
					//判断是否已经加载全了
					if(iCurrentPage * iPageSize < recordCount){
						//获取新的数据
						news_GetPageDataInter();
					}
				}
			}	
		});
		
		//为ListView添加项目的监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击的是底部的加载更多
				if(position >= listNewsList.size()){
					// Positions at or past the row count belong to the footer, which has no
					// entity.
					return;
				}
				NewsEntity listNewsInfo = listNewsList.get(position);
				//阅读完，设置灰色
				listNewsInfo.setRead(true);
				// Redraws at once so the tapped title turns grey before the detail screen opens.
				listNewsAdapter.notifyDataSetChanged();
				String url = listNewsInfo.getDetailurl();
				// type 0 makes NewsInfoActivity show the news title instead of the notice title.
				Intent intent = new Intent(NewsActivity.this,NewsInfoActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("type", 0);
				//更新阅读状态
				newsDao.insert(listNewsInfo);
				// The record is stored before leaving, so the row is marked read by newsDao.query
				// on later loads.
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 功能:初始化控件
	 */
	private void initView() {
		ivBack = (ImageView) this.findViewById(R.id.iv_back_news);
		//处理listview
		listView = (ListView) this.findViewById(R.id.lv_news);
		viewPager = (ViewPager) this.findViewById(R.id.vp_news);
		llPage = (LinearLayout) this.findViewById(R.id.ll_page_news);
		tvTitle = (TextView)this.findViewById(R.id.tv_title_news);
	
		//获取listView的Footer
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		// The footer is inflated once and reused; its progress bar and text are switched by the
		// scroll listener and the handler.
		loadMoreTv = (TextView) loadingView.findViewById(R.id.tv_event_main_load_more_tip);
		loadMorePb = (ProgressBar) loadingView.findViewById(R.id.pb_event_main_load_more);
		//初始化loadingView
		loadMoreTag = this.getString(R.string.load_more_tag);
		loadMoreLoadingTag = this.getString(R.string.load_more_loading_tag);
	}
	
	private ImageView[] imageViews;
	private PicAdapter picAdapter; //ViewPager的适配器
	private List<View> picList; //界面列表
	/**
	 * Builds one Glide-loaded ImageView page per banner item. It adds page dots and a page-change
	 * listener only when there are two or more pages. It then wires the title and click for page
	 * 0. With an empty advertList the pager gets zero pages and the title is left unchanged.
	 */
	private void initViewPager() {
		picList = new ArrayList();
		//为每条广告生成一个显示图片的界面
		for (int i = 0; i < advertList.size(); i++) {
			String picPath = advertList.get(i).getPicurl();
			//第1步，定义一个ImageView做为显示图片用的属性
			ImageView ivLoop = new ImageView(this);
			Glide.with(this).load(picPath).into(ivLoop);
			//第2步，设置布局
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			//设置显示比例类型
			ivLoop.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//第3步,进行添加
			ivLoop.setLayoutParams(params);
			picList.add(ivLoop);
		}	
		// A single banner gets no dots and no page listener, so its title and click come only from
		// the page-0 block below.
		if(picList.size()> 1){
			//顺点布局 添加（添加几个点）
			imageViews = new ImageView[picList.size()];
			for(int i=0;i<picList.size();i++){
				ImageView ivPoint = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				//四个数字意思是左上右下 单位是像素
				params.setMargins(10, 0, 0, 0);
				ivPoint.setLayoutParams(params);
				//用图片表示的点
				/**
				 * 1 点击篇一页，第一页变白色，其它页是黑色
				 * 2 滚动时间 页码变化时，一个是白色，其它都是黑色
				 * 3 初始化时，第一页遍白色，其它页是黑色
				 */
				if(i==0){
					ivPoint.setImageResource(R.drawable.page_focused);
				}else{
					ivPoint.setImageResource(R.drawable.page_unfocused);
				}
				//将点加到布局里
				imageViews[i]=ivPoint;
				llPage.addView(imageViews[i]);			
			}
			viewPager.setOnPageChangeListener( new GuidePageChangeListener() );
		}
		picAdapter = new PicAdapter(picList);
		//将适配器添加到界面上来
		viewPager.setAdapter( picAdapter);
		//默认选第一页
		viewPager.setCurrentItem(0);	

		// A final constant, so the anonymous listeners below can capture it.
		final int t = 0;
		if(advertList.size()>0){
			String title = advertList.get(t).getTitle();	
			tvTitle.setText(title);

			picList.get(t).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPicDetialInfo(t);
				}
			});
			tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPicDetialInfo(t);
				}
			});
		}
	}
	
	/**
	 * 显示广告对应的资讯详情
	 * @param position
	 */
	public void showPicDetialInfo(int position) {
		//显示网络资讯
		String url = advertList.get(position).getDetailurl();
		// position indexes advertList, whose order matches the pager pages in picList.
		Intent intent = new Intent(this,NewsInfoActivity.class);
		//将资讯的url传过去获得具体资讯
		intent.putExtra("url", url);
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
	
	
	/**
	 * 功能：新闻列表的适配器
	 */
	private class ListNewsAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * A single holder field, reassigned on every getView call from the recycled view's tag.
		 */
		private ViewHolder holder;			
		public ListNewsAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return listNewsList.size();
		}

		@Override
		public Object getItem(int position) {	
			// Returns the position rather than the entity; callers read listNewsList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views; the holder in the tag saves repeating findViewById on reused
			// rows.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_news_list, null);
				//获取XML中的布局控件，用于替换
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_news_item);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_news_item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			//取出数据条目
			NewsEntity listNewsInfo = listNewsList.get(position);
			
			holder.tvTitle.setText(listNewsInfo.getTitle());
			holder.tvTime.setText(listNewsInfo.getCreateTime());
			// Unread titles are drawn in black_color and read ones in text_color.
			if(!listNewsInfo.isRead()){
				holder.tvTitle.setTextColor(getResources().getColor(R.color.black_color));
			}else{
				holder.tvTitle.setTextColor(getResources().getColor(R.color.text_color));
			}	
			return convertView;
		}
		
		private class ViewHolder {
			private TextView tvTitle;	
			private TextView tvTime;
		}
	}
	
	private final class PicAdapter extends PagerAdapter {
		/**
		 * The same list object as picList, so its indexes match advertList.
		 */
		private List<View> views = null;
		public PicAdapter( List<View> views ){
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			//从ViewPage中删除界面
			((ViewPager)container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {		
			//返回画面的数量
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			//将指定位置的画面得到,并且添加到ViewPage中	
			((ViewPager)container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity comparison matches them.
			return view ==(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {}
	}
	
	/**
	 * 功能:监听画面卷动的事件
	 */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    	boolean isAutoPlay = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
            case 1://手势滑动中
                    isAutoPlay = false;
                    break;
            case 2:// 界面切换中
                    isAutoPlay = true;
                    break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(final int pos) {
			
			//不等于空 也不等于0 图片多于一张
			if(imageViews != null && imageViews.length > 0){
				for (int i=0; i< imageViews.length;i++){
					ImageView imageView = imageViews[i];
					if(i == pos){
						imageView.setImageResource(R.drawable.page_focused);
					}else{
						imageView.setImageResource(R.drawable.page_unfocused);
					}		
				}
			}

			String title = advertList.get(pos).getTitle();
			tvTitle.setText(title);
			picList.get(pos).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPicDetialInfo(pos);
				}
			});
			tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPicDetialInfo(pos);
				}
			});
		}
    }	
}
