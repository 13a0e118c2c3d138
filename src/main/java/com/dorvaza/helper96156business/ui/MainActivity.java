package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.NewsEntity;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.interfaces.CheckPermissionCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.service.MainActivity2;
import com.dorvaza.helper96156business.service.MyService;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JieqiUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.NetworkUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.view.SexangleImageViews;
import com.dorvaza.helper96156business.view.SexangleViewGroup;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements MyService.NewsNotification {
	
	private ViewPager viewPager;
	private PicAdapter picAdapter;
	private LinearLayout llPage;
	private List<View> picList;
	// 装点点的ImageView数组
	private ImageView[] imageViews;
	private SexangleViewGroup sexangleViewGroup;
	private TextView tvSetting;
	// 当前页
	private int currentItem;
	private Handler handler;
	private int loadCounts = 0;
	/**
	 * Seven slots, one for each hexagon built in addView.
	 */
	private SexangleImageViews[] imageViewArray = new SexangleImageViews[7];
	private List<NewsEntity> advertList = new ArrayList<NewsEntity>();
	private Dialog loadingDialog;
	private volatile boolean isRun = true;
	private int newsRecords;
	private int noticeRecords;
	private int agencyRecords;
	private int orderRecodrs;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The service may call back before initHandler runs, which is why onNotification checks
		// handler for null.
		MyService.setNotification(this);
		// initView must run first, because addListener and addView use the views it looks up.
		initView();
		addListener();
		// addView must run here, because onResume reads imageViewArray[0] and [1].
		addView();
		initHandler();
		GetAppPicArrInter();
		
		//请求权限
		PermissionUtil.checksSDCardPermission(this, 1, new CheckPermissionCallback() {
			
			@Override
			public void toCheck() {
			}
			
			@Override
			public void onNotNeedToCheck() {
			}
			
			@Override
			public void onHasChecked() {
				
			}
		});
		
		//请求权限
		PermissionUtil.checksCameraPermission(this, 2, new CheckPermissionCallback() {
			
			@Override
			public void toCheck() {
			}
			
			@Override
			public void onNotNeedToCheck() {
			}
			
			@Override
			public void onHasChecked() {
				
			}
		});
	}
	
	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 0 and 1 refresh the agency and notice badges, 2 shows a server
				// error, 3 builds the banner once loaded, and 4 is the auto-play tick.
				switch (msg.what) {
				case 0:
					imageViewArray[1].setRecordCounts(ConstantUtil.agencyRecords);
					imageViewArray[1].invalidate();
					break;
				case 1:
					imageViewArray[0].setRecordCounts(ConstantUtil.noticeRecords);
					imageViewArray[0].invalidate();
					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					String curInfo = (String) msg.obj;
					Toast.makeText(MainActivity.this, curInfo, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					try {
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						initViewPager();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// Ticks can arrive before the banner list is filled, and the modulo below
					// needs a non-zero size.
					if (advertList.isEmpty()) {
						break;
					}
					// Each tick advances one page and wraps with modulo. With 3 adverts, page 2
					// becomes (2+1)%3 = 0, and that jump back is made without animation.
					currentItem = (currentItem + 1) % advertList.size();
					if (currentItem == 0) {
						viewPager.setCurrentItem(currentItem, false);
					} else {
						viewPager.setCurrentItem(currentItem, true);
					}
					break;
				case 100:
					// This case falls through to default, which only breaks.
					Toast.makeText(MainActivity.this, "加载记录数据失败", Toast.LENGTH_SHORT).show();
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		GregorianCalendar nowGregorianCalendar = new GregorianCalendar();
		JieqiUtil jieqiUtil = new JieqiUtil(nowGregorianCalendar);

		// Counts may change while the screen is hidden, so the badges are reloaded from
		// ConstantUtil each time it resumes.
		imageViewArray[1].setRecordCounts(ConstantUtil.agencyRecords);
		imageViewArray[1].invalidate();
		imageViewArray[0].setRecordCounts(ConstantUtil.noticeRecords);
		imageViewArray[0].invalidate();
		super.onResume();
	}

	/**
	 * 初始化轮播视图
	 */
	private void initViewPager() {
		picList = new ArrayList<View>();
		ImageLoader imgLoader = ImageLoaderUtil.getImageLoader(this);

		for (int i = 0; i < advertList.size(); i++) {
			final String url = advertList.get(i).getPicurl();
			final String detailurl = advertList.get(i).getDetailurl();
			ImageView imgItem = new ImageView(this);
			
			imgLoader.displayImage(url, imgItem, ImageLoaderUtil.options);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			imgItem.setScaleType(ScaleType.FIT_XY);
			imgItem.setLayoutParams(lp);
			picList.add(imgItem);
			imgItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
						if(detailurl!=null&&!"".equals(detailurl)){
							Intent intent = new Intent(MainActivity.this,AdvertDetailActivity.class);
							intent.putExtra("url", detailurl);
							startActivity(intent);
						}
					}else{
						Toast.makeText(MainActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// Dots and the page listener exist only with two or more pictures, so imageViews stays
		// null for one picture or none.
		if (picList.size() > 1) {
			imageViews = new ImageView[picList.size()];
			for (int i = 0; i < picList.size(); i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				imageView.setLayoutParams(lp);
				if (i == 0) {
					imageView.setImageResource(R.drawable.page_focused);
				} else {
					imageView.setImageResource(R.drawable.page_unfocused);
				}
				imageViews[i] = imageView;
				llPage.addView(imageViews[i]);
			}
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

		picAdapter = new PicAdapter(picList);
		viewPager.setAdapter(picAdapter);
		viewPager.setCurrentItem(0);
		playAdvert();
	}

	/**
	 * position must be a valid index into advertList.
	 */
	public void showPicDetialInfo(int position) {
		String url = advertList.get(position).getDetailurl();
		Intent intent = new Intent(MainActivity.this, NewsInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	private void addView() {
		int iconId = -1;
		for (int i = 0; i < 7; i++) {
			switch (i) {
			case 0:
				iconId = R.drawable.icon_new_tzjs;
				break;
			case 1:
				iconId = R.drawable.icon_new_dlzs;
				break;
			case 2:
				iconId = R.drawable.icon_new_jycx;
				break;
			case 3:
				iconId = R.drawable.icon_new_shjc;
				break;
			case 4:
				iconId = R.drawable.icon_new_fwxx;
				break;
			case 5:
				iconId = R.drawable.icon_new_yhqdh;
				break;
			case 6:
				// Slot 6 changes its icon and its click action by the same flag.
				iconId = GlobleData.isAddTangFang?R.drawable.icon_fwxxgl:R.drawable.icon_new_yydd;
				break;
			}
			SexangleImageViews sexangle = new SexangleImageViews(this.getApplicationContext(), iconId, 0);
			// The id equals the array index, and the click switch below depends on it. Index 0 is
			// the notice badge and index 1 the agency badge, matching handler messages 1 and 0.
			sexangle.setId(i);
			imageViewArray[i] = sexangle;
			sexangle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case 0:
						// Opening notices clears their badge straight away.
						imageViewArray[0].setRecordCounts(0);
						imageViewArray[0].invalidate();
						Intent intent = new Intent(MainActivity.this, NoticeActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(MainActivity.this, AgencyActivity.class);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(MainActivity.this, TransactionQueryNavActivity.class);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(MainActivity.this, BasicInfoChangeActiviy.class);
						startActivity(intent);
						break;
					case 4:
						intent = new Intent(MainActivity.this, InfoCollectActivity.class);
						startActivity(intent);
						break;
					case 5:
						Toast.makeText(MainActivity.this, "正在开发中", Toast.LENGTH_SHORT).show();
						break;
					case 6:
						if(GlobleData.isAddTangFang){
							isHasQuanxian();
						}else{
							Toast.makeText(MainActivity.this, "正在开发中", Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			});
			sexangleViewGroup.addView(sexangle);
		}
	}

	/**
	 * 查询权限
	 */
	private void isHasQuanxian() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("createTel", ConstantUtil.tel);
		HttpTools.post(this, HttpUrls.DZQD_QUANXIAN_URL, params, true, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(final String result, String extra, int identify) {
				// Only the exact string "0" grants access. Any other result shows the tip dialog.
				if (!TextUtils.isEmpty(result) && "0".equals(result)) {//有权限
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(MainActivity.this, MainActivity2.class);
							startActivity(intent);
						}
					});
				} else {//无权限
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.showTipDialog(MainActivity.this, "您尚未开通此功能,请登录http://www.community-portal.example社区生活网去开通此权限", false, null);
						}
					});
				}
			}
			
			@Override
			public void onFailed(int errorCode, String result) {
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("查询权限失败," + errorCode + "-" + result);
				}else{
					Tips.instance.tipShort("查询权限失败," + result);
				}
			}
			
			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("查询权限失败,请检查您的网络");
			}
		});
	}

	public void playAdvert() {
			// Posts tick 4 every 6000 ms for as long as isRun is true.
			new Thread() {
				public void run() {
					while (isRun) {
						try {
							Thread.sleep(6000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(4);
					}
				}
			}.start();
	}

	private void addListener() {
		tvSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(MainActivity.this, SettingAcitvity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		sexangleViewGroup = (SexangleViewGroup) findViewById(R.id.layout_svg);
		tvSetting = (TextView) findViewById(R.id.tv_setting_main);
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		llPage = (LinearLayout) findViewById(R.id.ll_page_main);
	}

	/**
	 * 获取轮播图
	 */
	public void GetAppPicArrInter() {
			// The network call runs on a worker thread. Results reach the UI only through handler
			// messages 2 and 3.
			new Thread() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", "0"));
					String result = null;
					if (HttpUrls.isNewServer) {//新服务器
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("arg0", "0");
						result = HttpTools.postForResult(HttpUrls.GET_BANNER_URL, paramsMap);
					}else{//老服务器
						result = LoadData.loadData("GetAppPicArr", params);
					}
					
					LogHelper.e(GlobleData.TEST_TAG, "GetAppPicArr, result:" + result);
					// An empty result skips parsing and shows nothing.
					if (!"".equals(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							if (iResult == 0) {
								JSONArray array = jsonObject.getJSONArray("strResult");
								for (int i = 0; i < array.length(); i++) {
									JSONObject in = array.getJSONObject(i);
									NewsEntity ne = new NewsEntity();
									if (HttpUrls.isNewServer) {//新服务器
										// The new server returns relative paths, so both URLs get
										// a prefix. The old server's values are used as they come.
										ne.setPicurl(HttpUrls.IMAGE_PATH_PREFIX_2 + in.getString("url"));
										ne.setDetailurl(HttpUrls.IMAGE_PATH_PREFIX + in.getString("linkurl"));
									}else{//老服务器
										ne.setPicurl(in.getString("url"));
										ne.setDetailurl(in.getString("linkurl"));
									}
									// Entries are appended, never cleared, so each successful load
									// adds to the list.
									advertList.add(ne);
								}
								handler.sendEmptyMessage(3);
							} else if (iResult == -1) {
								String strError = jsonObject.getString("strError");
								Message infoMsg = new Message();
								infoMsg.what = 2;
								infoMsg.obj = strError;
								handler.sendMessage(infoMsg);
							} else if (iResult == 101) {
								// Code 101 retries the whole request, but only when the re-login
								// returns 0.
								if (ReLoginUtil.loginInter(MainActivity.this) == 0) {
									GetAppPicArrInter();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
	}

	private final class GuidePageChangeListener implements OnPageChangeListener {
		// 是否是自动轮播
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 1:// 手势滑动中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕
				// State 0 after a drag with no settling phase means the user pushed past an edge.
				// From the last page it snaps to 0, and from page 0 it snaps to the last page. For
				// example, with 4 pages, dragging past index 3 lands on 0.
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0, false);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, false);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the auto-play counter in step with manual swipes, so the next tick continues
			// from the page now shown.
			currentItem = arg0;
			if (imageViews != null && imageViews.length > 0) {
				for (int i = 0; i < imageViews.length; i++) {
					ImageView imageView = imageViews[i];
					if (i == arg0) {
						imageView.setImageResource(R.drawable.page_focused);
					} else {
						imageView.setImageResource(R.drawable.page_unfocused);
					}
				}
			}
		}
	}

	private final class PicAdapter extends PagerAdapter {
		private List<View> views = null;
		int mCount;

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

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	public void onNotification(int what) {
		// Only codes 0 and 1 are forwarded, and any other value is ignored.
		if (what == 1) {
			if(handler!=null){
				handler.sendEmptyMessage(1);
			}
		} else if (what == 0) {
			if(handler!=null){
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		isRun = false;
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// A second back press within 2000 ms exits. The delayed reset sets the count back
				// to 0 after the first press.
				back++;
				if (back == 1) {
					Toast.makeText(MainActivity.this, "再按一次退出北京通", Toast.LENGTH_SHORT).show();
					// This local handler shadows the field and only schedules the reset.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							back = 0;
						}
					}, 2000);
				}
				if (back == 2) {
					logOut();
				}
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	// 关闭软件
	private void logOut() {
			new Thread() {
				@Override
				public void run() {
					// The home screen is brought up first, and then the whole process is ended.
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_HOME);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					Process.killProcess(Process.myPid());
				}
			}.start();
	}

	private int back = 0;
	
}
