/*
 * Shows a news screen with a picture carousel on top and a paged news list below. Each part is
 * filled by its own background request, and the results come back through one Handler. onCreate
 * builds the views, the handler and the listeners, shows a loading dialog, then starts both
 * requests. The handler's message 0 builds the carousel pages and dots, message 1 appends a page
 * of list items, and message 100 reports a failure. Scrolling to a page boundary asks for the next
 * page while fewer than recordCount items have been requested. Tapping a list row or a carousel
 * picture opens NewsInfoActivity with that entry's detail URL, and list taps also record the entry
 * as read through NewsDao.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.NewsEntity;
import com.dorvaza.helper96156business.db.NewsDao;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息资讯界面
 *
 */
public class NewsActivity extends Activity {

    private ImageView ivBack;
    private ListView listView;
    private ViewPager viewPager;
    private LinearLayout llPage;
    /**
     * One dot per carousel page. It stays null when there are fewer than two pictures, because the
     * dots are only built for two or more.
     */
    private ImageView[] imageViews;  //ViewPager的小圆点图片组
    private TextView tvTitle;        //ViewPager中显示的标题
    private PicAdapter picAdapter;
    private ListNewsAdapter listNewsAdapter;

    private Dialog loadingDialog;    //加载进度提示框
    /**
     * Number of news items asked for in each request. The scroll listener also divides by it to
     * find a page boundary.
     */
    private int iPageSize = 10;
    /**
     * Zero-based index of the next page to request. The loader thread advances it only after a
     * page parses, so it also counts the pages received.
     */
    private int iCurrentPage = 0;
    /**
     * Starts at -1, which matches no page, so the first request for page 0 always goes ahead.
     */
    private int iLastPage = -1;      //防止多次加载同一页数据
    /**
     * Total item count reported by the server with each list page. It stays 0 until the first page
     * arrives, so no load-more request can start before then.
     */
    private int recordCount = 0;

    private List<View> picList;
    private List<NewsEntity> advertList; //ViewPager广告页列表信息
    private List<NewsEntity> listNewsList;  //消息列表信息

    private SharedPreferences sp;  //用于存放新闻的更新时间

    private Handler handler;//根据2个异步加载的返回结果更新界面

    private String loadMoreTag = "";        //加载更多按钮的名称
    private String loadMoreLoadingTag = ""; //加载更多按钮加载时显示的标签
    private View loadingView;               //加载更多按钮
    private TextView loadMoreTv;            //加载更多按钮的TextView控件
    private ProgressBar loadMorePb;         //显示加载更多按钮的ProgressBar进度条控件


    private boolean isload = false;//数据是否能够加载完成
    /**
     * Increased once when the carousel data parses and once when page 0 parses. Messages 0 and 1
     * close the dialog only when it reaches 2. For example, if the pictures arrive first, message
     * 0 sees 1 and leaves the dialog open, and the later list message sees 2 and closes it.
     */
    private int loadCounts = 0;//判断是否两块数据能否同时加载完毕了

    /**
     * Updated on every scroll event. For example, a first visible index of 5 with 6 visible rows
     * gives 10.
     */
    private int listLastItem = 0;//listview的最后一个item索引，作为判断是否加载更多的标准

    private NewsDao newsDao;//已读新闻的插入与查询类

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        advertList = new ArrayList<NewsEntity>();
        listNewsList = new ArrayList<NewsEntity>();
        newsDao = new NewsDao(this);

        sp = getSharedPreferences("sharePreference", Context.MODE_PRIVATE);

        initView();
        initHandler();
        addListener();
        // The dialog is shown before either request starts, so whichever of the two loads finishes
        // second can dismiss it.
        loadingDialog = LoadingDailogUtil.showLoadingDialog(NewsActivity.this, handler);

        // The two requests run on separate threads at the same time. Their order of completion is
        // not fixed, which is why the handler counts arrivals instead of relying on order.
        news_GetPicPageData();
        news_GetPageDataInter();
    }

    private void initHandler() {
        // The Handler is created in onCreate on the main thread, so all three messages are handled
        // there. The view changes happen here and not in the loader threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://图片
                        // The loader thread increases loadCounts before it sends this message, so
                        // the count already includes the carousel.
                        if (loadingDialog != null && loadingDialog.isShowing() && loadCounts == 2) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // Any exception while building the carousel is printed and ignored, so
                            // the list can still load and display.
                            initViewPager();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1://新闻列表
                        // Each page is appended and never replaces earlier items. Row positions
                        // therefore equal listNewsList indexes, which the item click listener
                        // relies on.
                        listNewsList.addAll((List<NewsEntity>) msg.obj);
                        if (loadingDialog != null && loadingDialog.isShowing() && loadCounts == 2) {
                            loadingDialog.dismiss();
                        }

                        if (listNewsAdapter == null) {
                            listNewsAdapter = new ListNewsAdapter(NewsActivity.this);
                            // The footer is attached only once, on the first page, before the
                            // adapter is set. Later pages only notify the existing adapter.
                            listView.addFooterView(loadingView);
                            listView.setAdapter(listNewsAdapter);
                        } else {
                            listNewsAdapter.notifyDataSetChanged();
                        }

                        // Resets the footer from the loading state the scroll listener put it in.
                        loadMorePb.setVisibility(View.GONE);
                        loadMoreTv.setText(loadMoreTag);

                        // For example, after two pages iCurrentPage is 2, so 20 items have been
                        // requested. With a recordCount of 25 the footer stays visible; with 20 it
                        // is hidden along with the footer divider.
                        if (iCurrentPage * iPageSize < recordCount && listNewsList.size() != 0) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            listView.setFooterDividersEnabled(false);
                        }

                        break;
                    // Sent by either loader on an empty response or a JSON error. It closes the
                    // dialog without waiting for loadCounts, because a failed load never increases
                    // the count.
                    case 100:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadMorePb.setVisibility(View.GONE);
                        loadMoreTv.setText(loadMoreTag);
                        Toast.makeText(NewsActivity.this, "加载数据失败", 500).show();
                        break;
                }
            }
        };
    }

    /**
     * 新闻列表分页加载
     */
    public void news_GetPageDataInter() {
        // The page number is recorded before the request starts. A page whose load fails, from an
        // empty response or a JSON error, clears it again so the page can be requested once more.
        if (iCurrentPage != iLastPage) {
            iLastPage = iCurrentPage;
        } else {
            return;
        }

        // The network call and parsing run off the main thread. Results reach the views only
        // through the handler.
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The page size is sent as "arg0" and the current page index as "arg1".
                params.add(new BasicNameValuePair("arg0", iPageSize + ""));
                params.add(new BasicNameValuePair("arg1", iCurrentPage + ""));

                String s = LoadData.loadData("News_GetPageData", params);
                // An empty response adds nothing and sends a failure message.
                if (!"".equals(s)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(s);

                        // Refreshed with every page, so the footer check and the scroll check use
                        // the latest total.
                        recordCount = jsonObj.getInt("recordCount");
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        List<NewsEntity> pageList = new ArrayList<NewsEntity>();
                        // A missing field makes getString throw. That skips the whole page, the
                        // page advance and the UI message, and a failure message is sent instead.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            NewsEntity entity = new NewsEntity();
                            entity.setNewsId(obj.getString("id"));
                            entity.setTitle(obj.getString("title"));
                            entity.setCreateTime(obj.getString("createtime"));
                            entity.setDetailurl(obj.getString("detailurl"));
                            entity.setPicurl(obj.getString("picurl"));

                            //如果已阅读，则进行标题做区分
                            List<NewsEntity> newsEntitys = newsDao.query(entity.getNewsId());
                            if (newsEntitys != null && newsEntitys.size() > 0) {
                                entity.setRead(true);
                            } else {
                                entity.setRead(false);
                            }

                            pageList.add(entity);
                        }

                        // Only the first page counts towards closing the initial dialog and stores
                        // the current time under "newstime". Later pages skip both.
                        if (iCurrentPage == 0) {
                            loadCounts++;
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("newstime", DateUtil.getFormatDateTime(System.currentTimeMillis()));
                            editor.commit();
                        }

                        // Advanced before the message is sent, so the handler's footer check
                        // already counts this page.
                        iCurrentPage++;
                        handler.obtainMessage(1, pageList).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        iLastPage = -1;
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    iLastPage = -1;
                    handler.sendEmptyMessage(100);
                }
            }
        }.start();
    }

    /**
     * 图片加载
     */
    public void news_GetPicPageData() {
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The carousel request uses fixed arguments and runs once. It does not touch
                // iCurrentPage or iLastPage, so it never interferes with list paging.
                params.add(new BasicNameValuePair("arg0", "0"));
                params.add(new BasicNameValuePair("arg1", "5"));//取5条图片

                String s = LoadData.loadData("News_GetPicPageData", params);
                if (!"".equals(s)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(s);

                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            NewsEntity entity = new NewsEntity();
                            entity.setTitle(obj.getString("title"));
                            entity.setCreateTime(obj.getString("createtime"));
                            entity.setDetailurl(obj.getString("detailurl"));
                            entity.setPicurl(obj.getString("picurl"));
                            // Entries go straight into advertList from the loader thread. Their id
                            // and read state are not filled.
                            advertList.add(entity);
                        }

                        // Increased even when the data array is empty, so an empty carousel still
                        // counts as one of the two arrivals.
                        loadCounts++;
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On failure loadCounts is not increased. Message 100 closes the dialog by
                        // itself instead.
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    handler.sendEmptyMessage(100);
                }
            }
        }.start();
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsActivity.this.finish();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listLastItem = firstVisibleItem + visibleItemCount - 1;//获取最后一个可见的item的索引
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading starts only when the last visible index is a positive multiple of the
                // page size and scrolling has stopped. For example, with 10 rows the footer sits
                // at index 10, and showing it gives 10 % 10 == 0.
                if (listLastItem > 0 && listLastItem % iPageSize == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadMorePb.setVisibility(View.VISIBLE);
                    loadMoreTv.setText(loadMoreLoadingTag);
                    // A request is made only while fewer items have been requested than
                    // recordCount. news_GetPageDataInter also ignores a second call for a page
                    // that is already being loaded.
                    if (iCurrentPage * iPageSize < recordCount) {
                        news_GetPageDataInter();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击的是底部加载更多按钮
                if (position >= listNewsList.size()) {
                    return;
                }
                NewsEntity entity = listNewsList.get(position);
                // Marks the entry read in memory so the title colour changes at once. The insert
                // below stores it, so the next load of the list finds it in the read table.
                entity.setRead(true);
                listNewsAdapter.notifyDataSetChanged();

                String detailurl = entity.getDetailurl();
                Intent intent = new Intent(NewsActivity.this, NewsInfoActivity.class);
                intent.putExtra("url", detailurl);
                // Type 0 makes NewsInfoActivity show the news title instead of the notice title.
                intent.putExtra("type", 0);
                newsDao.insert(entity);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_news);
        listView = (ListView) findViewById(R.id.lv_news);
        viewPager = (ViewPager) findViewById(R.id.vp_news);
        llPage = (LinearLayout) findViewById(R.id.ll_page_news);
        tvTitle = (TextView) findViewById(R.id.tv_title_news);

        // The footer is inflated without a parent. It is attached to the list only when the first
        // page arrives.
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreTv = (TextView) loadingView.findViewById(R.id.tv_event_main_load_more_tip);
        loadMorePb = (ProgressBar) loadingView.findViewById(R.id.pb_event_main_load_more);
        loadMoreTag = getString(R.string.load_more_tag);
        loadMoreLoadingTag = getString(R.string.load_more_loading_tag);
    }

    /**
     * 初始化ViewPager中的视图
     */
    private void initViewPager() {
        // Runs when message 0 arrives and builds a fresh list of page views from advertList.
        picList = new ArrayList<View>();
        ImageLoader imageLoader = ImageLoaderUtil.getImageLoader(this);
        //取广告页面的数据
        for (int i = 0; i < advertList.size(); i++) {
            String picurl = advertList.get(i).getPicurl();
            ImageView itemImg = new ImageView(this);
            // ImageLoader loads pictures asynchronously, so a page can appear before its picture
            // does.
            imageLoader.displayImage(picurl, itemImg);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemImg.setLayoutParams(mParams);
            picList.add(itemImg);
        }

        //设置ViewPager底部的圆点
        if (picList.size() > 1) {
            imageViews = new ImageView[picList.size()];
            for (int i = 0; i < picList.size(); i++) {
                ImageView imageView = new ImageView(this);
                //添加到视图控件中
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Leaves a 10-pixel left gap between neighbouring dots.
                params.setMargins(10, 0, 0, 0);

                imageView.setLayoutParams(params);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.page_focused); //初始选中第0个
                } else {
                    imageView.setImageResource(R.drawable.page_unfocused);
                }
                imageViews[i] = imageView; //保存到集合中,便于查看
                llPage.addView(imageViews[i]); //加入进去
            }
            //绑定切换界面时的监听器
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        }

        //初始化数据适配器
        picAdapter = new PicAdapter(picList);
        // PicAdapter keeps this same picList, so each page shows the view built above.
        viewPager.setAdapter(picAdapter);
        viewPager.setCurrentItem(0);

        //设置图片标题
        if (advertList.size() > 0) {
            String title = advertList.get(0).getTitle();
            tvTitle.setText(title);
            // Only page 0 gets its click handlers here. Other pages get theirs in onPageSelected
            // when they are shown.
            final int pos = 0;
            picList.get(0).setOnClickListener(new View.OnClickListener() {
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

    /**
     * pos must be a valid index into advertList. Unlike list taps, opening a carousel entry does
     * not record it as read.
     */
    public void showPicDetialInfo(int pos) {
        String detailurl = advertList.get(pos).getDetailurl();
        Intent intent = new Intent(NewsActivity.this, NewsInfoActivity.class);
        intent.putExtra("url", detailurl);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * Reads listNewsList directly, so calling notifyDataSetChanged after an append is enough to
     * show the new rows.
     */
    private class ListNewsAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * Reassigned on every getView call. The per-row holder itself lives in each row view's
         * tag.
         */
        private ViewHolder holder;

        public ListNewsAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listNewsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity. The click listener reads listNewsList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated, and its text views cached in the tag, only when no recycled
            // view is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_news_list, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_news_item);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_news_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NewsEntity entity = listNewsList.get(position);

            holder.tvTitle.setText(entity.getTitle());
            holder.tvTime.setText(entity.getCreateTime());
            //如果已阅读则进行字体颜色设置
            if (!entity.isRead()) {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.black_color));
            } else {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.text_color));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tvTitle;         //标题
            private TextView tvTime;         //时间
        }
    }

    //ViewPager图片适配器
    private final class PicAdapter extends PagerAdapter {
        private List<View> views = null;

        public PicAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Each page is the prebuilt view at that index. It is added to the pager and returned as
         * its own key, which is why isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1), 0);
            return views.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, and restoreState ignores what it receives, so the pager keeps no
            // adapter state across recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    //指引页面更改事件监听器
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set to false while the user drags and to true while the pager settles. The idle state
         * leaves it unchanged.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // States 1, 2 and 0 are ViewPager's dragging, settling and idle states.
            switch (arg0) {

                case 1:// 手势滑动中

                    isAutoPlay = false;

                    break;

                case 2:// 界面切换中

                    isAutoPlay = true;

                    break;

                case 0:// 滑动结束，即切换完毕或者加载完毕

                    break;

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(final int pos) {
            //更新所有圆点的图片
            if (imageViews != null && imageViews.length > 0) {
                for (int i = 0; i < imageViews.length; i++) {
                    ImageView imageView = imageViews[i];
                    //当前的圆点图片需要更改为选中的图片
                    if (i == pos) {
                        imageView.setImageResource(R.drawable.page_focused);
                    } else {
                        imageView.setImageResource(R.drawable.page_unfocused);
                    }
                }
            }

            //设置标题
            String title = advertList.get(pos).getTitle();

            tvTitle.setText(title);

            //设置图片的点击事件
            picList.get(pos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPicDetialInfo(pos);
                }
            });

            //设置图片标题的点击事件
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPicDetialInfo(pos);
                }
            });
        }
    }
}
