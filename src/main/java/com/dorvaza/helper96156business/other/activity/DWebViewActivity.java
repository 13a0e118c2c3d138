/*
 * Hosts a web page in a native screen and serves its requests for native features through a
 * JavaScript bridge. onCreate reads the launching intent's extras to build the page URL with a
 * JSON formValue query parameter. It then sets up the web view, registers a CaiJsApi bridge
 * object, loads the page and starts periodic location updates once location permission is held.
 * Bridge calls arrive at the JSXCallBack methods, which store the page's callback and often start
 * a reader or scanner activity. onActivityResult matches the request code, packs the outcome as a
 * JSON map, usually with "result" and "code" fields, and hands it to the stored callback. File
 * inputs go through the WebChromeClient, which holds the pending ValueCallback until the camera,
 * video or picker activity returns.
 */
package com.dorvaza.helper96156business.other.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.jsxtools.CaiJsApi;
import com.dorvaza.helper96156business.jsxtools.JsxInterface;
import com.dorvaza.helper96156business.jsxtools.Mlog;
import com.dorvaza.helper96156business.jsxtools.dsbridge.DWebView;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DWebViewActivity extends AppCompatActivity implements JsxInterface.JSXCallBack, View.OnClickListener {
    /**
     * onActivityResult dispatches on these request codes, so they must stay distinct from each
     * other and from the literals 1000, 1 and 2 used elsewhere. REQUEST_CODE_OCR_ID and
     * REQUEST_CODE_OCR_BJ also serve as permission request codes, which doRequestPermissionsResult
     * uses to resume the interrupted OCR launch.
     */
    public static final int REQUEST_CODE_OCR_BJ = 102;
    private static final int REQUEST_CODE_SACN_QRCODE = 999;
    public static final int REQUEST_CODE_OCR_ID = 101;
    private static final int REQ_CAMERA = 11;
    private static final int REQ_VIDEO = 12;
    private static final int REQ_PHOTO = 13;
    public static final int REQUEST_CODE_NFC_ID = 100;
    private static final int FILECHOOSER_RESULTCODE = 10;

    private DWebView dwebView;
    /**
     * Field initializers run at construction, so url already holds the meal assistance page before
     * onCreate. It stays that way when the intent has no "type" extra or an unmatched type.
     */
    private String _SERVER_ADDRESS = HttpUrls._SERVER_ADDRESS;
    private String url = _SERVER_ADDRESS + HttpUrls.H5_MEAL_ASSISTANCE;
    private String dbtitle;
    private LinearLayout rl_container;
    private LinearLayout ll_title;
    private boolean isInit = true;
    /**
     * Each of these holds the page callback from the most recent bridge call of its kind. It is
     * replaced on every new call and invoked when the matching activity or location result
     * arrives.
     */
    private JsxInterface.ImagePathIF imagePathIF;
    private JsxInterface.ScanCodeIF scanCodeIF;
    private JsxInterface.NFCIDCardCodeIF nfcidCardCodeIF;
    private JsxInterface.OCRIDCardCodeIF ocridCardCodeIF;
    private LocationClient mLocationClient;
    /**
     * Registered with the location client in initLocation and called on every fix.
     */
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * The latest fix, overwritten on each location callback.
     */
    private String address = "";
    private double lon = 0;
    private double lat = 0;
    private JsxInterface.BaiDuLocationCodeIF baiDuLocationCodeIF;
    private JsxInterface.OCRBJCardCodeIF ocrbjCardCodeIF;
    private ServicePersonBean.ListBean memberBean = null;
    private String countyId, serviceTypeId, serviceTypeName;
    private String scanWay;

    /**
     * One-shot flag: getBDLoc sets it and the listener clears it after delivering a fix. The page
     * therefore gets a single location per request even though fixes keep arriving every 5
     * seconds.
     */
    private boolean needTrasferLoc = false;

    private Dialog dialog = null;
    private ProgressBar progressBar;

    private String formValue;
    private TextView tv_title, tv_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dweb_view);
        // Order matters: getData must set url before initData loads it, and initWebview must bind
        // tv_title, ll_title and dwebView before initData uses them.
        getData();
        initWebview();
        initData();
        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            initLocation();
        } else {
            // Request code 2 routes the grant to initLocation in doRequestPermissionsResult. Until
            // then no location client exists.
            requestPermission(2, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Rebuilds url from intent extras for three type values. Each branch serializes a parameter
     * map with Gson and appends it after "?formValue=". Example: a type "005" launch whose service
     * type starts with SERVICE_TYPE_YLZC_SC and is not in service yields the server address, then
     * the delivery page, then "?formValue=" and the JSON.
     */
    private void getData() {
        if (getIntent().hasExtra("type")) {
            String type = getIntent().getStringExtra("type");
            if (type.equals("005")) {
                countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
                serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
                serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
                memberBean = (ServicePersonBean.ListBean) getIntent().getSerializableExtra(GlobalData.MEAL_ASSISTANCE_SERVICE_MEMBER);
                scanWay = getIntent().getStringExtra(GlobalData.SCAN_WAY);
                Map<String, String> map = new HashMap<>();
                String tel = ConstantUtil.tel;
                String providerCode = ConstantUtil.providerCode;
                String token = GlobalData.SAFE_KEY;
                // A null memberBean serializes to the text "null", which is what the page receives
                // as memberService.
                String member = new Gson().toJson(memberBean);

                map.put("tel", tel);
                map.put("providerCode", providerCode);
                map.put("token", token);
                map.put("type", type);
                map.put("countyId", countyId);
                map.put("serviceTypeId", serviceTypeId);
                map.put("serviceTypeName", serviceTypeName);
                map.put("scanWay", scanWay);
                map.put("memberService", member);
                // Only the first four characters of serviceTypeId pick the page, so the extra must
                // be non-null and at least four characters long or substring throws. A prefix
                // matching neither constant keeps the default meal assistance URL.
                if (serviceTypeId.substring(0, 4).equals(GlobalData.SERVICE_TYPE_YLZC_ZC)) {
                    url = _SERVER_ADDRESS + HttpUrls.H5_MEAL_ASSISTANCE;
                } else if (serviceTypeId.substring(0, 4).equals(GlobalData.SERVICE_TYPE_YLZC_SC)) {
                    // Missing count extras default to 0 and are sent as strings, e.g. "0".
                    int maxCount = getIntent().getIntExtra(GlobalData.MAX_DELIVERY_OBJECT_COUNT, 0);
                    int minCount = getIntent().getIntExtra(GlobalData.MIN_DELIVERY_OBJECT_COUNT, 0);
                    map.put("peopleCountMax", maxCount + "");
                    map.put("peopleCountMin", minCount + "");
                    // The in-service flag picks between the delivery page and the delivery record
                    // page. Without the extra it is false, which opens the delivery page.
                    boolean isInservice = getIntent().getBooleanExtra(GlobalData.IS_INSERVICE, false);
                    if (!isInservice) {
                        url = _SERVER_ADDRESS + HttpUrls.H5_MEAL_DELIVERY;
                    } else {
                        url = _SERVER_ADDRESS + HttpUrls.H5_MEAL_DELIVER_RECORD;
                    }
                }

                // formValue is kept in a field so the later parameter string matches what went
                // into the URL. HashMap gives no fixed key order in the JSON.
                formValue = new Gson().toJson(map);
                url = url + "?formValue=" + formValue;
            } else if (type.equals(GlobalData.SERVICE_TYPE_YLZC_DELIVERY_END_SERVICE)) {
                String tel = ConstantUtil.tel;
                String providerCode = ConstantUtil.providerCode;
                String token = GlobalData.SAFE_KEY;
                // The "serviceInfo" extra must hold PersonInfoBean JSON. Gson returns null for a
                // missing string, and the bean getters below would then throw.
                PersonInfoBean bean = new Gson().fromJson(getIntent().getStringExtra("serviceInfo"), PersonInfoBean.class);
                String scanWay = getIntent().getStringExtra("scanWay");
                // Values are typed Object here, so Gson writes each one according to whatever the
                // bean getter returns.
                Map<String, Object> map = new HashMap<>();
                map.put("tel", tel);
                map.put("providerCode", providerCode);
                map.put("token", token);
                map.put("id", bean.getId());
                map.put("serviceType", bean.getServiceType());
                map.put("serviceName", bean.getServiceTypeName());
                map.put("createTel", tel);
                map.put("oldName", bean.getName());
                map.put("oldBjt", bean.getTongcard());
                // Empty or null fields are replaced with "" so the key is still written. Under
                // Gson's default settings a null map value would drop the key.
                if (TextUtils.isEmpty(bean.getVisitorCard())) {
                    map.put("oldcard", "");
                } else {
                    map.put("oldcard", bean.getVisitorCard());
                }
                map.put("oldpicture", bean.getPicUrl_h5());
                // isMealaidBasic is kept in a local as well, because it is appended again as its
                // own query parameter on the final URL.
                String isMealaidBasic = "";
                if (TextUtils.isEmpty(bean.getIsMealaidBasic())) {
                    map.put("isMealaidBasic", "");
                } else {
                    isMealaidBasic = bean.getIsMealaidBasic();
                    map.put("isMealaidBasic", bean.getIsMealaidBasic());
                }
                if (TextUtils.isEmpty(bean.getVisitsPhone())) {
                    map.put("phone", "");
                } else {
                    map.put("phone", bean.getVisitsPhone());
                }
                map.put("scanWay", scanWay);
                map.put("card", bean.getCard());
                map.put("visitors", bean.getVisitors());
                map.put("sex", bean.getSex());
                map.put("endAddress", bean.getAddress());
                // These keys are sent empty so the page receives every form field.
                map.put("cardOrBjt", "");
                map.put("receivableMoney", "");
                map.put("money", "");
                map.put("paytype", "");
                map.put("personalType", "0052");
                map.put("serviceArea", bean.getServiceArea());
                map.put("isComeApp", "1");
                url = _SERVER_ADDRESS + HttpUrls.H5_MEAL_DELIVER_END_SERVICE;
                formValue = new Gson().toJson(map);
                url = url + "?formValue=" + formValue + "&isMealaidBasic=" + isMealaidBasic;
            } else if (type.equals(GlobalData.SERVICE_TYPE_YLZC_MEAL_IDENTIFY)) {
                // The identify page receives only the phone, provider code and token.
                String tel = ConstantUtil.tel;
                String providerCode = ConstantUtil.providerCode;
                String token = GlobalData.SAFE_KEY;
                Map<String, String> map = new HashMap<>();
                map.put("tel", tel);
                map.put("providerCode", providerCode);
                map.put("token", token);
                url = _SERVER_ADDRESS + HttpUrls.H5_MEAL_IDENTIFY;
                formValue = new Gson().toJson(map);
                url = url + "?formValue=" + formValue;
            }
        }
    }

    private void initWebview() {
        rl_container = findViewById(R.id.rl_container);
        ll_title = findViewById(R.id.ll_title);
        findViewById(R.id.iv_fanhui).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progressBar);
        tv_url = findViewById(R.id.tv_url);
        tv_url.setOnClickListener(this);
        dialog = LoadingDialogUtil.loadingDialog(this);
        dwebView = findViewById(R.id.webview);
        // A static switch that enables remote debugging for every web view in the process, not
        // just this one.
        DWebView.setWebContentsDebuggingEnabled(true);

        WebSettings webSettings = dwebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        // JavaScript must be on for the bridge object and the page scripts to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // 设置文字缩放的百分比
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(true);
        // 设置混合内容的模式 https页面可加载http图片等资源，但不加载http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置缩放控制
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        // 设置页面的适配
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 开启本地化存储
        webSettings.setDomStorageEnabled(true);

        // The bridge object is registered before initData loads the URL, so it exists when the
        // page's scripts start.
        CaiJsApi api = new CaiJsApi(DWebViewActivity.this);
        dwebView.addJavascriptObject(api, null);
        // Both clients are field initializers, so they already exist when onCreate reaches this
        // line.
        dwebView.setWebViewClient(webViewClient);
        dwebView.setWebChromeClient(webChromeClient);
        dwebView.setScrollContainer(false);//设置滚动轴
        dwebView.setVerticalScrollBarEnabled(false); //垂直滚动条不显示
        dwebView.setHorizontalScrollBarEnabled(false); // 水平滚动条不显示
    }

    private void initData() {
        // A missing "title" extra leaves the title text empty.
        dbtitle = getIntent().getStringExtra("title");
        tv_title.setText(dbtitle);
        if (getIntent().getBooleanExtra("mustcancelTitle", false)) {
            ll_title.setVisibility(View.GONE);
        }

        if (url.contains("isHeader=false")) {
            ll_title.setVisibility(View.GONE);
        }
        ll_title.setVisibility(View.GONE);
        // The label shows the full URL including formValue. Tapping it opens the same URL in an
        // external browser through onClick.
        tv_url.setText("第三方应用地址：" + url);
        dwebView.loadUrl(url);
    }

    /**
     * 定位相关
     */
    private void initLocation() {
        // 定位初始化 声明LocationClient类
        mLocationClient = new LocationClient(this);

        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);

        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        // GPS is enabled, coordinates come back as bd09ll, a fix is requested every 5000 ms, and
        // address lookup is on so getAddrStr is filled. The 5 s span bounds how long getBDLoc
        // waits for its answer.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);

        mLocationClient.setLocOption(option);

        // 开启定位
        mLocationClient.start();
    }

    @Override
    public void onClick(View view) {
        // Back and close differ: back gives the page first claim when it captured back, then walks
        // web history, and finishes only on the first page, while close always finishes.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_fanhui:
                if (captureOnBack) {
                    Mlog.d("启用了拦截系统back,调用了 JS 方法 ");
                    // The page enabled capture through onBack, so the native side calls the page's
                    // "onBack" handler and leaves navigation to it.
                    dwebView.callHandler("onBack", new Object[]{});
                } else {
                    if (dwebView.canGoBack()) {
                        dwebView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_url:
                // Opens the start URL built in getData, not the page currently shown.
                Uri uri1 = Uri.parse(url); //要打开的网址地址
                Intent intent = new Intent();//创建意图对象
                intent.setAction("android.intent.action.VIEW");//设置打开浏览器的动作
                intent.setData(uri1);//设置要打开的网址对象
                startActivity(intent);//启动浏览器
                break;
        }
    }

    /**
     * Delegating to the default implementation returns false, so the web view loads every link
     * itself instead of handing it to another app.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

    };

    /**
     * 文件选择回调
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Two callback slots exist because the file chooser entry points differ. onShowFileChooser
     * fills the array form and the openFileChooser overloads fill the single-Uri form.
     * onActivityResult checks the array form first.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Target file of the latest photo or video capture. onActivityResultAboveL returns it when the
     * camera gives back no data.
     */
    private Uri mImageUri;

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100 && isInit) {
                isInit = false;
            }

            // At 100 the bar hides and the loading dialog closes. Any lower value shows the dialog
            // again, so it reappears for each new load.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                dialog.dismiss();
            } else {
                // The bar is shown again only while the title bar is visible.
                if (progressBar.getVisibility() == View.GONE && ll_title.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                progressBar.setProgress(newProgress);//设置进度值
                dialog.show();
            }

        }


        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            Mlog.d("调用到了这里1111");
            // The web view expects this callback to be answered once. onActivityResultAboveL does
            // so for success and cancel alike, and returning true below tells the web view the
            // chooser is handled.
            mUploadCallbackAboveL = filePathCallback;
            if (fileChooserParams.isCaptureEnabled()) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                for (int i = 0; i < acceptTypes.length; i++) {
                    String type = acceptTypes[i];
                    if (type.contains("video")) {
                        mVideoFlag = true;
                        break;
                    }
                }
                if (mVideoFlag) {
                    // 录制视频
                    recordVideo();
                    // The flag is reset so the next chooser request starts from false.
                    mVideoFlag = false;
                    return true;
                }
                takePhoto();
            } else {
                pickPhoto();
            }
            return true;
        }

        // 旧版本 WebView 的文件选择回调
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Mlog.d("调用到了这里2222");
            mUploadMessage = valueCallback;
            pickPhoto();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            Mlog.d("调用到了这里3333");
            mUploadMessage = valueCallback;
            mVideoFlag = acceptType.contains("video");
            if (mVideoFlag) {
                // 录制视频
                recordVideo();
                mVideoFlag = false;
            } else {
                // 选择文件
                pickPhoto();
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Mlog.d("调用到了这里4444");
            mUploadMessage = valueCallback;

            if (!TextUtils.isEmpty(capture)) { // 从相机拍摄
                mVideoFlag = acceptType.contains("video");
                if (mVideoFlag) {
                    // 录制视频
                    recordVideo();
                    mVideoFlag = false;
                } else {
                    // 拍照
                    takePhoto();
                }
            } else {  // 选择我的设备图库或者拍摄
                pickPhoto();
            }

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The default implementation is kept, so no geolocation grant is given to the page
            // here. Location reaches the page through getBDLoc instead.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Mlog.d("定位？");
        }


    };

    private boolean mVideoFlag = false;// 视频标记

    /**
     * 拍照
     */
    private void takePhoto() {
        // 指定拍照储存位置的方式调起相机
        String directoryPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                + File.separator + "images" + File.separator;
        // The file sits in the app-specific pictures folder under "images", named from
        // SystemClock.currentThreadTimeMillis plus ".jpg". mkdirs creates the folder on first use.
        File file = new File(directoryPath, SystemClock.currentThreadTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
        } else {
            mImageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent();
        // The grant flags let the camera app write to the content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to mImageUri. This is why
        // onActivityResultAboveL answers REQ_CAMERA with mImageUri rather than the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * 录制视频
     */
    private void recordVideo() {
        // 指定录制视频储存位置的方式调起摄像头
        String directoryPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                + File.separator + "video" + File.separator;
        // Same scheme as takePhoto, with an ".mp4" file in a "video" folder under the app-specific
        // movies directory.
        File file = new File(directoryPath, SystemClock.currentThreadTimeMillis() + ".mp4");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
        } else {
            mImageUri = Uri.fromFile(file);
        }

        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 质量，0~1
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
        // "output" is the string value of MediaStore.EXTRA_OUTPUT, so the recorder saves to
        // mImageUri.
        captureIntent.putExtra("output", mImageUri);
        // 视频时长
        captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);

        startActivityForResult(captureIntent, REQ_VIDEO);
    }

    /**
     * 选择相册
     */
    private void pickPhoto() {
        // 选择照片的时候调起相册
        Intent PickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is offered despite the method name. CATEGORY_OPENABLE limits results to
        // content that can be opened as a stream.
        PickIntent.setType("*/*");
        PickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(PickIntent, REQ_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: 图片选择器返回
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK && data != null) {
                //获取选择器返回的数据
                ArrayList images = (ArrayList) data.getSerializableExtra("extra_result_items");
                imagePathIF.getImagePath(images);
            }
        } else if (requestCode == REQUEST_CODE_SACN_QRCODE) {
            // The scanner reports success with result code 999 rather than RESULT_OK. Any other
            // code leaves scanCodeIF uncalled.
            if (resultCode == 999) {
                String result = data.getStringExtra("scanResult");
                scanCodeIF.getScanCodeResult(result);

            }
        } else if (requestCode == REQ_CAMERA || requestCode == REQ_PHOTO || requestCode == REQ_VIDEO) {
            // With no pending callback, for example after one was already answered, the result is
            // ignored.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            // For the single-Uri callback a cancel or a missing intent yields null. Delivering
            // null still releases the web view's pending request.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == REQUEST_CODE_NFC_ID) {
            // The page receives {"result": card number, "code": "200"}, or an empty result with
            // "500" when the reader returned nothing, including on cancel where data is null.
            Map<String, String> map = new HashMap<>();
            if (data != null) {
                String tong_card_no = data.getStringExtra("tong_card_no");
                if (!TextUtils.isEmpty(tong_card_no)) {
                    map.put("result", tong_card_no);
                    map.put("code", "200");
                } else {
                    map.put("result", "");
                    map.put("code", "500");
                }
            } else {
                map.put("result", "");
                map.put("code", "500");
            }
            nfcidCardCodeIF.getNFCIDCardCodeResult(new Gson().toJson(map));
        } else if (requestCode == REQUEST_CODE_OCR_ID) {
            // Only id_card_no decides the code and is sent as the result, in the same shape as the
            // NFC case.
            Map<String, String> map = new HashMap<>();
            if (data != null) {
                String id_card_no = data.getStringExtra("id_card_no");
                String name = data.getStringExtra("name");
                String sex = data.getStringExtra("sex");
                String sex_code = data.getStringExtra("sex_code");
                String age = data.getStringExtra("age");
                String nation = data.getStringExtra("nation");
                String address = data.getStringExtra("address");
                if (!TextUtils.isEmpty(id_card_no)) {
                    map.put("result", id_card_no);
                    map.put("code", "200");
                } else {
                    map.put("result", "");
                    map.put("code", "500");
                }
            } else {
                map.put("result", "");
                map.put("code", "500");
            }
            ocridCardCodeIF.getOCRIDCardCodeResult(new Gson().toJson(map));
        } else if (requestCode == REQUEST_CODE_OCR_BJ) {
            // The same shape again, with the card number read from "tong_card_no".
            Map<String, String> map = new HashMap<>();
            if (data != null) {
                String tong_card_no = data.getStringExtra("tong_card_no");
                if (!TextUtils.isEmpty(tong_card_no)) {
                    map.put("result", tong_card_no);
                    map.put("code", "200");
                } else {
                    map.put("result", "");
                    map.put("code", "500");
                }
            } else {
                map.put("result", "");
                map.put("code", "500");
            }
            ocrbjCardCodeIF.getOCRBJCardCodeResult(new Gson().toJson(map));
        }
    }

    /**
     * Turns the picker or camera result into the Uri array the web view expects, then clears the
     * callback so the next chooser can be stored.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            // A camera result always maps to mImageUri. Any other RESULT_OK without data does too.
            if (data == null || requestCode == REQ_CAMERA) {
                // No data, or a camera shot: the photo was saved to mImageUri
                results = new Uri[]{mImageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selections arrive as ClipData, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data string replaces any ClipData list built above.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
        } else {
            // On cancel or failure an empty array is delivered instead of null, so the page sees
            // no file chosen.
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * check all permissions
     */
    public boolean checkPermission(String[] permissions) {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            for (String per : permissions) {
                if (checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                } else {
                    isGranted = true;
                }
                if (!isGranted) {
                    break;
                }
            }
            return isGranted;

        } else {
            return isGranted;
        }
    }

    @Override
    public void setImagePathIF(JsxInterface.ImagePathIF imagePathIF) {
        this.imagePathIF = imagePathIF;
    }

    @Override
    public void scanCode(JsxInterface.ScanCodeIF scanCodeIF) {
        this.scanCodeIF = scanCodeIF;
    }

    @Override
    public void nfcCode(JsxInterface.NFCIDCardCodeIF nfcidCardCodeIF) {
        this.nfcidCardCodeIF = nfcidCardCodeIF;
        Intent nfc = new Intent(this, NFCActivity.class);
        nfc.putExtra("isStartService", false);
        nfc.putExtra(GlobalData.SERVICE_TYPE, "666");
        startActivityForResult(nfc, REQUEST_CODE_NFC_ID);
    }

    @Override
    public void ocrIDCardCode(JsxInterface.OCRIDCardCodeIF ocridCardCodeIF) {
        this.ocridCardCodeIF = ocridCardCodeIF;
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(REQUEST_CODE_OCR_ID, Manifest.permission.CAMERA);
        } else {
            Intent nfc = new Intent(this, IdCardResultActivity.class);
            nfc.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(nfc, REQUEST_CODE_OCR_ID);
        }
    }

    @Override
    public void ocrBJCard(JsxInterface.OCRBJCardCodeIF ocrbjCardCodeIF) {
        this.ocrbjCardCodeIF = ocrbjCardCodeIF;
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(REQUEST_CODE_OCR_BJ, Manifest.permission.CAMERA);
        } else {
            Intent nfc = new Intent(this, TongCardResultActivity.class);
            nfc.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(nfc, REQUEST_CODE_OCR_BJ);
        }
    }

    @Override
    public void getBDLoc(JsxInterface.BaiDuLocationCodeIF baiDuLocationCodeIF) {
        this.baiDuLocationCodeIF = baiDuLocationCodeIF;
        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            needTrasferLoc = true;
        } else {
            needTrasferLoc = true;
            requestPermission(2, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Set by the page through onBack. When true, both the toolbar back button and the system back
     * key call the page's "onBack" handler instead of navigating.
     */
    private boolean captureOnBack = false;

    @Override
    public void onBack(boolean isCapture) {
        captureOnBack = isCapture;
    }

    @Override
    public void uploadFile(Object o, JsxInterface.UploadFileIF uploadFileIF) {

    }

    @Override
    public void refreshPage() {
        Mlog.d("-----------刷新webview----------");

        dwebView.loadUrl(url);
    }

    /**
     * Runs for every fix. It always updates the address and coordinate fields but reports to the
     * page only while a getBDLoc request is pending.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            address = bdLocation.getAddrStr();
            lon = bdLocation.getLongitude();
            lat = bdLocation.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "location,lon:" + lon + ", lat:" + lat + ",address:" + address);
            Map<String, String> map = new HashMap<>();
            // A fix with both coordinates 0, or both Double.MIN_VALUE, is reported as code "500"
            // with empty fields. Otherwise, for example lon 120.5 and lat 30.25, the page gets
            // {"lon":"120.5","lat":"30.25","address":…,"code":"200"}.
            if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {

                map.put("address", "");
                map.put("lon", "");
                map.put("lat", "");
                map.put("code", "500");
            } else {
                map.put("address", address);
                map.put("lon", lon + "");
                map.put("lat", lat + "");
                map.put("code", "200");
            }

            // Clearing the flag after delivery keeps later periodic fixes from reaching the page
            // unasked.
            if (baiDuLocationCodeIF != null && needTrasferLoc) {
                baiDuLocationCodeIF.getBDLocResult(new Gson().toJson(map));
                needTrasferLoc = false;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    @Override
    public void onBackPressed() {
        if (captureOnBack) {
            Mlog.d("启用了拦截系统back,调用了 JS 方法 ");
            dwebView.callHandler("onBack", new Object[]{});
        } else {
            if (dwebView.canGoBack()) {
                dwebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }


    /**
     * Routes permission results by request code. Only the first grant result is checked, so for
     * the two-permission location request the coarse location result decides.
     */
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
            case REQUEST_CODE_OCR_ID:
            case REQUEST_CODE_OCR_BJ:
                // A denial only shows a toast. A grant resumes the OCR launch that asked for the
                // permission, using the callback stored before the request.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
                } else if (requestCode == REQUEST_CODE_OCR_ID) {
                    ocrIDCardCode(ocridCardCodeIF);
                } else if (requestCode == REQUEST_CODE_OCR_BJ) {
                    ocrBJCard(ocrbjCardCodeIF);
                }
                break;
            case 2:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 权限没有开启
                    showShortToast(getResources().getString(R.string.location_permission_request_failed_tip));
                } else {
                    initLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否拥有某些权限
     */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 请求权限
     */
    public void requestPermission(int REQUEST_CODE, String... permissions) {
        // The answer arrives asynchronously in onRequestPermissionsResult under the same request
        // code.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * 显示短时间的toast
     */
    protected void showShortToast(String text) {
        Tips.instance.tipShort(text);
    }

    @Override
    protected void onDestroy() {
        // The location client exists only if initLocation ran, so it is stopped only then. The
        // container's views are removed before the activity is torn down.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        rl_container.removeAllViews();
        super.onDestroy();
    }
}
