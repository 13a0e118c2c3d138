/*
 * Home screen that shows seven hexagonal tiles above an auto-playing advertisement banner; each
 * tile opens a feature screen, some only after a permission check. The Baidu location client
 * delivers fixes to MyLocationListener, which stores the coordinates and address in ConstantUtil
 * and calls getBanner on the first valid fix; onResume also calls getBanner once a province id is
 * stored. getBanner fetches and parses banner entries on a worker thread and posts them to the
 * Handler, which replaces advertList and rebuilds the banner on the UI thread. onCreate builds the
 * tiles and the Handler before starting location, because onResume reads the tiles and the first
 * fix's worker thread posts to the Handler.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.tools.SPUtils;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityManagerAct;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.home_bed.activity.HomeBedActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.bean.NewsEntity;
import com.dorvaza.helper96156business.policy_consult.PolicyConsultActivity;
import com.dorvaza.helper96156business.service.GatherLocService;
import com.dorvaza.helper96156business.service_info_gather.InfoCollectActivity;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GatherLocUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.HexagonalViewGroup;
import com.dorvaza.helper96156business.views.HexagonalViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private HexagonalViewGroup hexagonalViewGroup;
    /**
     * One tile per index 0 to 6, the same number used as the tile's view id; onResume and handler
     * messages 0 and 1 read slots 0 and 1, so addView must fill them first.
     */
    private HexagonalViews[] imageViewArray = new HexagonalViews[2 * 3 + 1];
    /**
     * Pages handed to the banner; in this class only handler message 3 rewrites it, and that runs
     * on the UI thread.
     */
    private List<NewsEntity> advertList = new ArrayList<>();
    /**
     * Created in initHandler during onCreate, so it is bound to the main thread and its
     * handleMessage may touch views.
     */
    private Handler handler;
    private Banner banner;
    /**
     * Back presses counted inside a two-second window by dispatchKeyEvent: 1 shows a tip, 2
     * finishes the screen.
     */
    private int back = 0;

    private Dialog loadingDialog;

    private TextView settingTv;


    //定位
    private LocationClient mLocationClient;
    private MyLocationListener listener = new MyLocationListener();

    /**
     * Area ids copied from preferences by getBanner just before it starts its worker thread, which
     * puts them in the new-server request.
     */
    private String province = "";
    private String city = "";
    private String county = "";
    private String street = "";
    /**
     * 0 until the first valid location fix has triggered getBanner, then 1, so the later fixes
     * every 60 seconds update coordinates without reloading the banner.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before addView, which adds each tile to the group that initView looks
        // up.
        initView();
        addView();
        initHandler();
        initLocation();
        judgeStartgatherLoc();


    }

    //判断服务状态
    private void judgeStartgatherLoc() {
        //获取当前是否开启
        if (SPUtils.getInstance().getBoolean("startGatherLoc", false)) {
            // A stored startGatherLoc flag restarts the gathering service at
            // GlobalData.GATHER_INTERVAL each time this screen is created; writing true back keeps
            // the flag set.
            GatherLocUtil.startGatherLocService(MainActivity.this, GlobalData.GATHER_INTERVAL, GatherLocService.class, "com.dorvaza.helper96156business.service.GatherLocService");
            SPUtils.getInstance().put("startGatherLoc", true);
        }
        // Checked independently of the start flag, so when both flags are true the service is
        // started and then stopped, and serviceIds is cleared.
        if (SPUtils.getInstance().getBoolean("stopGatherLoc", false)) {
            SPUtils.getInstance().put("serviceIds", "");
            GatherLocUtil.stopGatherLocService(MainActivity.this, GatherLocService.class, "com.dorvaza.helper96156business.service.GatherLocService");
            SPUtils.getInstance().put("stopGatherLoc", true);
        }

    }

    private void initLocation() {
        //采集采集经纬度以及地址等位置信息
        //首先声明定位客户端
        mLocationClient = new LocationClient(this);
        //注册位置监听器
        mLocationClient.registerLocationListener(listener);

        //配置定位选项
        LocationClientOption option = new LocationClientOption();
        // Asks for GPS, BD-09 latitude and longitude, one fix every 60 * 1000 ms, and a street
        // address, which onReceiveLocation stores in ConstantUtil.address.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//返回百度加密经纬度坐标
        option.setScanSpan(60 * 1000);//每60秒获取一次位置
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        hexagonalViewGroup = (HexagonalViewGroup) findViewById(R.id.layout_svg);
        settingTv = (TextView) findViewById(R.id.tv_setting_main);

        settingTv.setOnClickListener(v -> SettingActivity.startActivity(MainActivity.this));
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes: 0 and 1 refresh the badges on tiles 1 and 0 from ConstantUtil, 2 shows a
                // server error text, and 3 installs a new banner page list.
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
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // msg.obj is the strError text posted by getBanner when the server returns
                        // iResult -1.
                        String message = (String) msg.obj;
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The list posted by the worker is copied into advertList, so the
                            // banner keeps the same list object; the catch also covers a failure
                            // inside initViewPager.
                            advertList.clear();
                            advertList.addAll((List<NewsEntity>) msg.obj);
                            initViewPager();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                }
            }
        };
    }

    @Override
    protected void onResume() {

        // Badge counts are read again on every resume, so counts that changed while another screen
        // was open are shown.
        imageViewArray[1].setRecordCounts(ConstantUtil.agencyRecords);
        imageViewArray[1].invalidate();

        imageViewArray[0].setRecordCounts(ConstantUtil.noticeRecords);
        imageViewArray[0].invalidate();

        super.onResume();

        // The banner is reloaded here only after a province id has been saved; the first location
        // fix calls getBanner without this check.
        if (!TextUtils.isEmpty(PreferenceHelper.getString("TYPE_AREA_PROVINCE_ID", ""))) {
            getBanner();
        }
    }

    private void addView() {
        // The loop index sets the icon, the view id and the imageViewArray slot, and the click
        // switch reads the id back to choose the action; for example, index 5 gets ic_jtylcw and
        // its click runs isHasBedPermission.
        for (int i = 0; i < 6 + 1; i++) {

            // The default case is never reached because i runs from 0 to 6, so every tile gets one
            // of the seven icons.
            int drawable = -1;

            switch (i) {
                case 0:
                    drawable = R.drawable.ic_tzjs;
                    break;
                case 1:
                    drawable = R.drawable.ic_snpg;
                    break;
                case 2:
                    drawable = R.drawable.ic_zc_zx;
                    break;
                case 3:
                    drawable = R.drawable.ic_shjcxx;
                    break;
                case 4:
                    drawable = R.drawable.ic_fwxxcj;
                    break;

                case 5:
                    drawable = R.drawable.ic_jtylcw;
                    break;
                case 6:
                    drawable = R.drawable.ic_ylgw;
                    break;
                default:
                    break;
            }

            HexagonalViews hexagonalViews = new HexagonalViews(getApplicationContext(),
                    drawable, 0);
            hexagonalViews.setId(i);
            imageViewArray[i] = hexagonalViews;
            hexagonalViews.setOnClickListener(vw -> {
                Intent intent = null;
                switch (vw.getId()) {
                    case 0://通知公告
                        // The notice badge is cleared on tap, before the notice list opens.
                        imageViewArray[0].setRecordCounts(0);
                        imageViewArray[0].invalidate();
                        intent = new Intent(MainActivity.this,
                                NoticeActivity.class);
                        startActivity(intent);
                        break;
                    case 1://失能评估
                        // Tiles 1, 5 and 6 go through a permission check first; the other tiles
                        // open their screen directly.
                        isAbilityPermission();
                        break;
                    case 2://政策咨询
                        intent = new Intent(MainActivity.this,
                                PolicyConsultActivity.class);
                        startActivity(intent);
                        break;
                    case 3://基本信息变更
                        intent = new Intent(MainActivity.this,
                                BasicInfoChangeActiviy.class);
                        startActivity(intent);
                        break;
                    case 4://信息采集
                        intent = new Intent(MainActivity.this,
                                InfoCollectActivity.class);
                        startActivity(intent);
                        break;
                    case 5://家庭养老床位
                        isHasBedPermission();
                        break;
                    case 6://服务过程管理
                        isHasECPermission();
                        break;
                    default:
                        break;
                }
            });
            hexagonalViewGroup.addView(hexagonalViews);
        }

    }

    private void isAbilityPermission() {
        // Access depends only on the provider code being exactly "25308"; any other code shows a
        // tip dialog instead.
        if (ConstantUtil.providerCode.equals("25308")) {
            startActivity(new Intent(this, DisabilityManagerAct.class));
        } else {
            DialogUtil.showTipDialog(MainActivity.this, "尊敬的用户您好，您的单位尚未开通失能评估功能，如需了解，请拨打55555，谢谢",
                    false, null);
        }
    }

    /**
     * 判断是否有家庭床位权限
     */
    private void isHasBedPermission() {
        Map<String, String> params = new HashMap<>();
        params.put("companyId", ConstantUtil.providerCode);
        // Sends the provider code as companyId. A data value of "1" opens the home bed screen; any
        // other value, including null, shows the server's msg in a dialog. The success branch
        // switches to the UI thread before it starts an activity or dialog.
        HttpTools.post(MainActivity.this, HttpUrls.BED_QUANXIAN_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                runOnUiThread(() -> {
                    if ("1".equals(data)) {
                        Intent intent = new Intent(MainActivity.this, HomeBedActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtil.showTipDialog(MainActivity.this, msg, false, null);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure only shows a short tip, and no screen opens.
                Tips.instance.tipShort("查询权限失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("查询权限失败,请检查您的网络");
            }
        });
    }

    /**
     * 判断是否有电子签单权限
     */
    private void isHasECPermission() {
        Map<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        // Sends the user's phone number. This check is the reverse of the bed check: data "0"
        // grants access, and any other or empty value shows a fixed dialog.
        HttpTools.post(MainActivity.this, HttpUrls.DZQD_QUANXIAN_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(data) && "0".equals(data)) {
                        Intent intent = new Intent(MainActivity.this, ECMonitorMainActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtil.showTipDialog(MainActivity.this, "您尚未开通此功能,请登录http://www.service-portal.example社区生活网去开通此权限",
                                false, null);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // The HTTP result code is added to the tip only when
                // GlobalData.isShowHttpResultCode is set.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("查询权限失败," + code + "-" + msg);
                } else {
                    Tips.instance.tipShort("查询权限失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("查询权限失败,请检查您的网络");
            }
        });
    }

    /**
     * 初始化轮播图
     */
    private void initViewPager() {
        // Rebuilds the banner from advertList with auto-play, the ZoomOutSlide transition and
        // style 6; called by handler message 3 after each successful load.
        banner.setAutoPlay(true)
                .setPages(advertList, new CustomViewHolder())
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setBannerStyle(6)
                .start();
    }

    public void getBanner() {
        // Each call parses into its own list on the worker thread, and the handler replaces
        // advertList with it on the UI thread, so overlapping calls, one from onResume and one
        // from the first location fix, do not mix their result sets.
        province = PreferenceHelper.getString("TYPE_AREA_PROVINCE_ID", "");
        city = PreferenceHelper.getString("TYPE_AREA_CITY_ID", "");
        county = PreferenceHelper.getString("TYPE_AREA_DISTRICT_ID", "");
        street = PreferenceHelper.getString("TYPE_AREA_STREET_ID", "");

        final Thread td = new Thread() {
            @Override
            public void run() {
                String result = "";

                List<NameValuePair> params = new ArrayList<>();
                // The old-server branch sends only this arg0 pair; the new-server branch builds
                // its own map that also carries the coordinates and the area ids.
                params.add(new BasicNameValuePair("arg0", "0"));
                if (HttpUrls.isNewServer) {
                    //新
                    Map<String, String> param = new HashMap<>();
                    param.put("arg0", "0");
                    // The coordinates are the latest values MyLocationListener wrote into
                    // ConstantUtil.
                    param.put("lon", "" + ConstantUtil.longitude);
                    param.put("lat", "" + ConstantUtil.latitude);
                    param.put("province", province);
                    param.put("city", city);
                    param.put("county", county);
                    param.put("street", street);
                    result = HttpTools.postForResult(HttpUrls.GET_BANNER_URL, param);
                } else {
                    //老
                    result = LoadData.loadData("GetAppPicArr", params);
                }
                LogHelper.e(GlobalData.TEST_TAG, "GetAppPicArr, result:" + result);

                // An empty result ends the thread without posting a message, so the current banner
                // stays as it is.
                if (!"".equals(result)) {
                    JSONObject jObject;
                    try {
                        jObject = new JSONObject(result);
                        // 0 carries the entries in strResult, -1 carries an error text in
                        // strError, and 101 asks for a re-login; any other code is ignored.
                        int iResult = jObject.getInt("iResult");
                        if (iResult == 0) {
                            JSONArray data = jObject.getJSONArray("strResult");
                            List<NewsEntity> pages = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                NewsEntity newsEntity = new NewsEntity();
                                if (HttpUrls.isNewServer) {
                                    // New-server paths get IMAGE_PATH_PREFIX_2 in front of the
                                    // picture and IMAGE_PATH_PREFIX in front of the link;
                                    // old-server values are used as sent.
                                    newsEntity.setPicurl(HttpUrls.IMAGE_PATH_PREFIX_2 + item.getString("url"));
                                    newsEntity.setDetailurl(HttpUrls.IMAGE_PATH_PREFIX + item.getString("linkurl"));
                                } else {
                                    newsEntity.setPicurl(item.getString("url"));
                                    newsEntity.setDetailurl(item.getString("linkurl"));
                                }
                                pages.add(newsEntity);
                            }
                            // Message 3 makes the handler replace advertList with the parsed
                            // pages and rebuild the banner on the UI thread.
                            handler.obtainMessage(3, pages).sendToTarget();
                        } else if (iResult == -1) {
                            String strError = jObject.getString("strError");
                            // Message 2 closes the loading dialog if it is showing and toasts
                            // strError.
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = strError;
                            handler.sendMessage(msg);
                        } else if (iResult == 101) {
                            // Code 101 triggers a re-login. Only a return of 0 retries getBanner,
                            // and the retry recurses on this worker thread, loading the pages
                            // again.
                            int i = ReLoginUtil.loginInter(MainActivity.this);
                            if (i == 0)
                                getBanner();
                        }
                    } catch (JSONException e) {
                        // A bad or missing field stops the parse before any message is sent, so a
                        // partial page list is never posted.
                        e.printStackTrace();
                    }
                }
            }
        };
        td.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key down events are consumed here; up events and other keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The first press shows a tip and resets back to 0 after 2000 ms; a second press
                // within that window brings it to 2 and finishes the screen. A third press before
                // the reset makes it 3, which matches neither branch.
                back++;
                if (back == 1) {
                    Tips.instance.tipShort("再按一次退出北京通");
                    new Handler().postDelayed(() -> back = 0, 2000);
                }
                if (back == 2) {
                    finish();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            // Auto-play resumes only when initViewPager has already set up the banner and it is
            // not playing; onStop does the reverse.
            if (banner.isPrepare() && !banner.isStart()) {
                banner.startAutoPlay();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            if (banner.isPrepare() && banner.isStart()) {
                banner.stopAutoPlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic location requests started in initLocation.
        mLocationClient.stop();
        super.onDestroy();
    }

    class CustomViewHolder implements BannerViewHolder<NewsEntity> {

        @Override
        public View createView(Context context, int position, NewsEntity data) {
            // Inflates one page per entry and loads its picture URL into the page's image view
            // with Glide.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            Glide.with(context).load(data.getPicurl()).into(imageView);

            imageView.setOnClickListener(v -> {
                // A page with a null or empty detail URL does nothing when tapped; otherwise
                // AdvertDetailActivity opens with the URL in the "url" extra.
                if (data.getDetailurl() != null && !"".equals(data.getDetailurl())) {
                    Intent i = new Intent(MainActivity.this,
                            AdvertDetailActivity.class);
                    i.putExtra("url", data.getDetailurl());
                    startActivity(i);
                }
            });
            return view;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float orientation = location.getRadius();
            String coorType = location.getCoorType();
            String address = location.getAddrStr();

            // A fix counts as failed when either coordinate equals ConstantUtil.error_longitude,
            // and latitude is compared against that same constant; a failed fix shows the tip
            // again on every delivered fix.
            if (latitude == ConstantUtil.error_longitude || longitude == ConstantUtil.error_longitude) {
                Tips.instance.tipShort("定位失败，请开启位置权限");
            } else {
                ConstantUtil.latitude = latitude;
                ConstantUtil.longitude = longitude;
                ConstantUtil.address = address;
                // Only the first valid fix calls getBanner; flag then stays 1 for the life of this
                // screen.
                if (flag == 0) {
                    getBanner();
                    flag = 1;
                }
            }
        }
    }
}
