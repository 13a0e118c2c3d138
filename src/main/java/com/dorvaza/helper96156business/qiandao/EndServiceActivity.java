/*
 * Lets an operator close an ongoing service visit. It shows the person record passed in the intent
 * and keeps a location client refreshing the coordinates and address. It then collects the
 * servicer's and the subject's card scans, a content text, an amount and optional photos, and
 * posts an end-of-service request. Each photo goes from the camera through a crop step into a
 * file, and that file is read back as Base64 into the adapter. On submit the images are uploaded
 * one at a time; each success appends a server path to picUrl and posts a message to the handler,
 * which uploads the next image or, after the last one, calls endService. Scan results return
 * through onActivityResult and are kept only when they match the numbers stored in the bean.
 */
package com.dorvaza.helper96156business.qiandao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.DlalogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EndServiceActivity extends Activity {

    private String TAG = "EndServiceActivity";
    private LinearLayout backLL;
    private TextView titleTV;
    private RecyclerView rv;
    private ImageView potraitIV;
    private TextView nameTV;
    private TextView idcardNOTV;
    private TextView servicerIdcardNOTV;
    private TextView tongcardNOTV;
    private TextView servicerTV;
    private TextView startTimeTV;
    private EditText contentET;
    private TextView serviceTypeTV;
    private TextView okTV;

    /**
     * Record received from the launching intent; its numbers are masked for display, compared
     * against every scan, and its id keys both server requests.
     */
    private PersonInfoBean bean;

    private String serviceType;
    private String serviceTypeName;
    private double lat;
    private double lon;
    private LocationClient mLocationClient;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 1 then 8 form the
     * camera-then-crop chain, while 4, 5 and 7 come back from the scanning screens.
     */
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int PHOTO_ADD_TAKE_PIC = 2;
    public static final int PHOTO_RESULT = 3;
    private String IMAGE_UNSPECIFIED = "image/*";
    public static final int REQUEST_CODE_GETTONGCARD = 4;
    public static final int REQUEST_CODE_GETIDCARD = 5;
    public static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 7;
    private int TAKEPIC_TYPE_IDCRAD = 1;
    private int TAKEPIC_TYPE_TONGCARD = 2;
    private int takePicType;
    private ImageView idcardIV;
    private FrameLayout addPicLL;
    private ImageView tongcardIV;
    private FrameLayout addTongPicLL;
    private String tongCardNO;
    /**
     * Base64 of the most recent cropped photo; the same string is also appended to the adapter,
     * which is what the uploads read.
     */
    private String base64Str;
    private String idcardBase64Str;
    private String tongcardBase64Str;
    private TextView operTipTV;
    private TakePhotoAdapter adapter;
    public static final int END_SERVICE_PHOTO_RESULT = 8;

    public MyLocationListenner myListener = new MyLocationListenner();
    private String tongcardNO;
    private String address = "";
    private LatLng ll;
    /**
     * True when the bean's flash card type equals FLASH_CARDTYPE_IDCARD; the subject is then
     * verified by ID card instead of tongcard, which changes the screen opened from tongcardIV and
     * the field endService sends.
     */
    private boolean isIdcardDuixiang = false;
    /**
     * Subject's scanned ID number, kept only when it equals bean.getIdcard() and reset to empty on
     * a mismatch.
     */
    private String duixiangIdcard;
    private LinearLayout bjtLL;
    private EditText moneyET;
    /**
     * Timestamp string set on each plus tap; the capture file, the crop output and the decode path
     * are all built from it, so a new tap before the chain finishes redirects all three.
     */
    private String picName = "";
    /**
     * Index into adapter.getDatas() of the image currently uploading; reset to 0 on each submit.
     */
    private int currentIndex = 0;
    /**
     * Accumulates upload results, each prefixed by "|": two uploads returning "a.jpg" and "b.jpg"
     * give "|a.jpg|b.jpg". Reset on each submit and sent as detailPicture.
     */
    private String picUrl = "";
    private String imageDir;
    /**
     * Servicer's scanned ID number, kept only when it equals bean.getVisitorCard(); endService
     * requires it.
     */
    private String idcard;

    /**
     * Created as a field initializer on the UI thread, so it handles messages there; what == 1
     * means one upload succeeded.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // With three images: index 0 succeeds, 0 < 2 so index 1 uploads; 1 < 2 so index 2
                // uploads; 2 < 2 is false, so endService runs. A failed upload posts no message,
                // so the chain stops until the user submits again, which restarts from index 0.
                if (currentIndex < adapter.getDatas().size() - 1) {
                    currentIndex++;
                    uploadImages();
                } else {
                    endService();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_end_service_act);
        // initView must run first because setValue, reached from getData, writes into the views it
        // looks up; getBjtCard reads bean.getId(), so it relies on getData having set bean.
        initView();
        getData();
        getBjtCard();
        mLocationClient = new LocationClient(EndServiceActivity.this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 5000 ms scan span makes the listener fire repeatedly, and each fix overwrites lat, lon
        // and address, so endService sends the latest one.
        option.setScanSpan(5000);
        // Needed for getAddrStr in the listener to carry an address, which endService sends as
        // endAddress.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * setValue runs only when the person extra is present; the flash card type decides
     * isIdcardDuixiang before setValue picks the tip text from it.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobleData.SERVICE_TYPE_NAME)) {
            serviceTypeName = intent.getStringExtra(GlobleData.SERVICE_TYPE_NAME);
        }
        if (intent.hasExtra(GlobleData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobleData.PERSON_OBJ);
            if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())) {
                isIdcardDuixiang = true;
            }
            setValue();
        }
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EndServiceActivity.this.finish();
            }
        });
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务详情");

        rv = (RecyclerView) findViewById(R.id.rv);
        // Photos are shown in a three-column grid.
        GridLayoutManager manager = new GridLayoutManager(EndServiceActivity.this, 3);
        rv.setLayoutManager(manager);
        adapter = new TakePhotoAdapter(EndServiceActivity.this, true, "服务图片");
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
            @Override
            public void plus(List<String> datas, int plusNumber) {
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            }

            @Override
            public void delete(int position) {

            }

            @Override
            public void preview(List<String> paths, int currentPostion) {

            }
        });

        potraitIV = (ImageView) findViewById(R.id.iv_potrait);
        nameTV = (TextView) findViewById(R.id.tv_name);
        idcardNOTV = (TextView) findViewById(R.id.tv_idcard_no);
        servicerIdcardNOTV = (TextView) findViewById(R.id.tv_servicer_idcard_no);
        tongcardNOTV = (TextView) findViewById(R.id.tv_tongcard_no);
        servicerTV = (TextView) findViewById(R.id.tv_servicer);
        startTimeTV = (TextView) findViewById(R.id.tv_starttime);
        contentET = (EditText) findViewById(R.id.et_content);
        serviceTypeTV = (TextView) findViewById(R.id.tv_service_type);
        okTV = (TextView) findViewById(R.id.tv_end);
        idcardIV = (ImageView) findViewById(R.id.iv_idcard);
        addPicLL = (FrameLayout) findViewById(R.id.ll_add_idcard_pic);
        tongcardIV = (ImageView) findViewById(R.id.iv_tongcard);
        addTongPicLL = (FrameLayout) findViewById(R.id.ll_add_tongcard_pic);
        operTipTV = (TextView) findViewById(R.id.tv_oper_tip);
        bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
        moneyET = (EditText) findViewById(R.id.et_money);
        EditUtils.setPricePoint(moneyET);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a bean. With photos, the upload chain runs first and
                // endService is reached from the handler after the last upload, so endService's
                // checks run only after every upload has succeeded; without photos, endService
                // runs directly.
                if (bean == null) {
                    return;
                }
                if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                    currentIndex = 0;
                    picUrl = "";
                    uploadImages();
                } else {
                    endService();
                }

            }
        });

        // The image and the add frame below both open the ID card scanner with
        // REQUEST_CODE_GETIDCARD, which checks against the servicer's card number.
        idcardIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasCameraPermission(EndServiceActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent intent = new Intent(EndServiceActivity.this, IdCardResultActivity.class);
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
                intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
            }
        });

        addPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasCameraPermission(EndServiceActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent intent = new Intent(EndServiceActivity.this, IdCardResultActivity.class);
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
                intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
            }
        });

        tongcardIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasCameraPermission(EndServiceActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                // The subject is scanned as an ID card (result code 7) or as a tongcard (result
                // code 4), depending on isIdcardDuixiang.
                if (isIdcardDuixiang) {
                    Intent intent = new Intent(EndServiceActivity.this, IdCardResultActivity.class);
                    intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
                    intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                    startActivityForResult(intent, REQUEST_CODE_GETIDCARD_DUIXIANG);
                } else {
                    Intent intent = new Intent(EndServiceActivity.this, TongcardResultActivity.class);
                    intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                    intent.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_START_SERVICE);
                    startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
                }

            }
        });

        addTongPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the launching intent carries START_SERVICE_TYPE, NFCActivity is opened with
                // no camera permission check; its result returns under REQUEST_CODE_GETTONGCARD
                // and is compared against the bean's tongcard like a camera scan.
                if (getIntent().hasExtra(GlobleData.START_SERVICE_TYPE)) {
                    Intent intent = new Intent(EndServiceActivity.this, NFCActivity.class);
                    intent.putExtra("isEndService", true);
                    startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
                } else {
                    if (!PermissionUtil.hasCameraPermission(EndServiceActivity.this)) {
                        Tips.instance.tipShort(R.string.no_camera_permission_tip);
                        return;
                    }
                    if (isIdcardDuixiang) {
                        Intent intent = new Intent(EndServiceActivity.this, IdCardResultActivity.class);
                        intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
                        intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                        startActivityForResult(intent, REQUEST_CODE_GETIDCARD_DUIXIANG);
                    } else {
                        Intent intent = new Intent(EndServiceActivity.this, TongcardResultActivity.class);
                        intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                        intent.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_START_SERVICE);
                        startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
                    }

                }
            }
        });


    }

    private void setValue() {
        ImageLoaderUtil.getImageLoader(EndServiceActivity.this).displayImage(bean.getPicUrl(), potraitIV);
        nameTV.setText(bean.getName());
        // Keeps characters 0–7 and from 14 onward, with six asterisks in place of characters 8–13;
        // an 18-character number shows 8 + ****** + 4. Strings shorter than 14 characters make
        // substring throw StringIndexOutOfBoundsException.
        String idcardBuild = bean.getIdcard().substring(0, 8) + "******" + bean.getIdcard().substring(14, bean.getIdcard().length());
        idcardNOTV.setText(idcardBuild);
        servicerTV.setText(bean.getVisitors());
        startTimeTV.setText(bean.getStartTime());
        String idcardBuildServicer = bean.getVisitorCard().substring(0, 8) + "******" + bean.getVisitorCard().substring(14, bean.getVisitorCard().length());

        servicerIdcardNOTV.setText(idcardBuildServicer);
        serviceTypeTV.setText(serviceTypeName);
        if (isIdcardDuixiang) {
            operTipTV.setText("服务对象身份证");
        } else {
            operTipTV.setText("服务对象北京通");
        }
        // The NFC tip replaces whichever of the two texts was set above.
        if (getIntent().hasExtra(GlobleData.START_SERVICE_TYPE)) {
            operTipTV.setText("服务对象nfc");
        }

    }

    private void endService() {

        // The fields start at 0 before any callback, so both 0, or both Double.MIN_VALUE, count as
        // having no location; this case closes the screen instead of only returning.
        if (lon == 0 && lat == 0 || lon == Double.MIN_VALUE && lat == Double.MIN_VALUE) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        String content = contentET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请输入服务内容");
            return;
        }
        // Length is counted in chars after trimming, so "abcd" is rejected and "abcde" passes.
        if (content.length() < 5) {
            Tips.instance.tipShort("服务内容长度不能少于5个字");
            return;
        }
        final String money = moneyET.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Tips.instance.tipShort("请输入服务金额");
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            Tips.instance.tipShort("请扫描服务人员身份证");
            return;
        }
        // The only required scan that depends on the subject type; the servicer's ID was checked
        // above in every case.
        if (isIdcardDuixiang) {
            if (TextUtils.isEmpty(duixiangIdcard) && isIdcardDuixiang) {
                Tips.instance.tipShort("请扫描服务对象身份证");
                return;
            }
        } else {
            if (TextUtils.isEmpty(tongCardNO)) {
                Tips.instance.tipShort("请扫描服务对象北京通卡");
                return;
            }
        }
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        final String finalContent = content;
        // postForResult returns the response as its value, so the request runs on a new thread,
        // and every dialog is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", bean.getId());
                // The subject field is the scanned ID, or the bean's tongcard as filled by
                // getBjtCard; a scanned tongcard was already required to equal that value.
                if (isIdcardDuixiang) {
                    map.put("visitorCard", duixiangIdcard);
                } else {
                    map.put("bjtCard", bean.getTongcard());
                }
                // Content and address are URL-encoded with Tools.urlEncode; the other values are
                // sent as they are.
                map.put("visitContent", Tools.urlEncode(finalContent, ""));
                map.put("endLat", "" + lat);
                map.put("endLon", "" + lon);
                map.put("card", idcard);
                map.put("endAddress", Tools.urlEncode(address, ""));
                map.put("createTel", ConstantUtil.tel);
                map.put("money", money);
                map.put("detailPicture", picUrl);
                String result = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, map);
                // An empty response shows nothing and leaves the screen as it is.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject obj = JsonUtil.transStringToJsonobject(result);
                    final String ret = JsonUtil.getStringFromJson(obj, "result");
                    final String msg = JsonUtil.getStringFromJson(obj, "msg");
                    // Result "1" means success: the dialog's OK sets RESULT_OK, opens the record
                    // list with QUERYTYPE_ALL and closes this screen. Any other result shows the
                    // server's msg.
                    if ("1".equals(ret)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showTipDialog(EndServiceActivity.this, "服务过程已结束,数据已记录,可去服务过程明细模块中查询",
                                        false, new DlalogCallback() {
                                            @Override
                                            public void onOk() {
                                                setResult(RESULT_OK);
                                                Intent i = new Intent(EndServiceActivity.this, RecordListActivity.class);
                                                i.putExtra(GlobleData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                                startActivity(i);
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showTipDialog(EndServiceActivity.this, msg, false,
                                        null);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the server for the subject's tongcard number and stores it into bean, where the
     * REQUEST_CODE_GETTONGCARD comparison and endService read it. The number is then displayed,
     * and the row is hidden when it is empty and the subject is verified by ID card.
     */
    private void getBjtCard() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("createTel", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.GET_BJTCARD_NO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String resultStr, String msg, int code) {
                if (!TextUtils.isEmpty(resultStr)) {
                    int length = resultStr.length();
                }
                JSONObject resultObj = JsonUtil.transStringToJsonobject(resultStr);
                // The bean's existing tongcard is overwritten only when the response carries the
                // bjtCard key.
                if (resultObj.has("bjtCard")) {
                    LogHelper.e(GlobleData.TEST_TAG, "xxx");
                    bean.setTongcard(JsonUtil.getStringFromJson(resultObj, "bjtCard"));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.e(GlobleData.TEST_TAG, "yyy");
                        tongcardNOTV.setText(bean.getTongcard());
                        if (TextUtils.isEmpty(bean.getTongcard())) {
                            if (isIdcardDuixiang) {
                                bjtLL.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailed(int code, String msg) {
                // GlobleData.isShowHttpResultCode decides whether the numeric code is included in
                // the tip.
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取北京通卡号失败," + code + "-" + msg);
                } else {
                    Tips.instance.tipShort("获取北京通卡号失败," + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡号失败,请检查您的网络");
            }
        });
    }

    @SuppressLint("ObsoleteSdkInt")
    private void checkPermission() {
        if (!PermissionUtil.hasCameraPermission(EndServiceActivity.this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE);

        if (!file.getParentFile().exists()) {
            boolean mkdirs = file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(EndServiceActivity.this, GlobleData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, such as a cancelled camera or scan, is ignored for every request
        // code.
        if (Activity.RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case PHOTO_RESULT:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (takePicType == TAKEPIC_TYPE_IDCRAD) {//针对身份证图片
                        // Base64 "+" characters are replaced with "%2B" so they survive form
                        // encoding, where a bare "+" is read as a space.
                        idcardBase64Str = BitmapUtil.getBitmapStrBase64(photo)
                                .replace("+", "%2B");
                        idcardIV.setImageBitmap(photo);
                        idcardIV.setVisibility(View.VISIBLE);
                        addPicLL.setVisibility(View.GONE);
                    } else {
                        tongcardBase64Str = BitmapUtil.getBitmapStrBase64(photo)
                                .replace("+", "%2B");
                        tongcardIV.setImageBitmap(photo);
                        tongcardIV.setVisibility(View.VISIBLE);
                        addTongPicLL.setVisibility(View.GONE);
                    }
                }
                break;
            case REQUEST_CODE_GETTONGCARD:
                /**
                 * 服务对象北京通
                 */
                tongCardNO = data.getStringExtra(GlobleData.TONG_CARD_NO);
                // Scanned tongcard must equal the bean's. A headUrl extra is shown by prefixing
                // the server address; otherwise the shared static GlobleData.tongcardBM is shown.
                // A mismatch clears tongCardNO, so endService rejects the submit.
                if (tongCardNO.equals(bean.getTongcard())) {
                    if (data.hasExtra("headUrl")) {
                        tongcardIV.setVisibility(View.VISIBLE);
                        addTongPicLL.setVisibility(View.GONE);
                        ImageLoaderUtil.getImageLoader(this).displayImage(HttpUrls._SERVER_ADDRESS + data.getStringExtra("headUrl"), tongcardIV);
                    } else {
                        Bitmap bitmap = GlobleData.tongcardBM;
                        if (bitmap != null) {
                            tongcardIV.setImageBitmap(bitmap);
                            tongcardIV.setVisibility(View.VISIBLE);
                            addTongPicLL
                                    .setVisibility(View.GONE);
                        }
                    }
                } else {
                    tongCardNO = "";
                    DialogUtil.showTipDialog(this, "扫描的北京通卡号与服务对象的北京通卡号不一致",
                            false, null);
                }
                break;
            case REQUEST_CODE_GETIDCARD:
                idcard = data.getStringExtra("idcard");
                // Servicer match is against bean.getVisitorCard(); the preview comes from the
                // shared static GlobleData.idcardBM, and a mismatch clears idcard.
                if (idcard.equals(bean.getVisitorCard())) {
                    Bitmap bitmap = GlobleData.idcardBM;
                    if (bitmap != null) {
                        idcardIV.setImageBitmap(bitmap);
                        idcardIV.setVisibility(View.VISIBLE);
                        addPicLL.setVisibility(View.GONE);
                    }
                } else {
                    idcard = "";
                    DialogUtil.showTipDialog(this, "扫描的身份证号与服务人员的身份证号不一致",
                            false, null);
                }
                break;

            case REQUEST_CODE_GETIDCARD_DUIXIANG:
                duixiangIdcard = data.getStringExtra("idcard");
                // Subject ID must equal bean.getIdcard(); its preview goes into the tongcardIV
                // slot because that slot stands for the subject in either mode.
                if (duixiangIdcard.equals(bean.getIdcard())) {
                    Bitmap bitmap = GlobleData.idcardBM;
                    if (bitmap != null) {
                        tongcardIV.setImageBitmap(bitmap);
                        tongcardIV.setVisibility(View.VISIBLE);
                        addTongPicLL
                                .setVisibility(View.GONE);
                    }
                } else {
                    duixiangIdcard = "";
                    DialogUtil.showTipDialog(this, "扫描的身份证号与服务对象的身份证号不一致",
                            false, null);
                }
                break;

            case REQUEST_CODE_CAPTURE_CAMERA:
                // Passes a file URI for picName under external storage to photoZoom, which
                // replaces it on API 24 and above.
                photoZoom(Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory() + "/" + picName)));
                break;

            case END_SERVICE_PHOTO_RESULT:
                // Built from the same parts as photoZoom's crop output, root name, picName and
                // picture type, so this reads the cropped file; its Base64 string, with "%2B" for
                // "+", feeds the uploads, and the path is stored alongside it.
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + picName + GlobleData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                base64Str = BitmapUtil.getBitmapStrBase64(bitmap)
                        .replace("+", "%2B");
                adapter.addData(base64Str);
                adapter.addPaths(path);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a crop to 300x400 at a 3:4 aspect. With return-data false the result is written to
     * the EXTRA_OUTPUT file rather than returned in the intent, and END_SERVICE_PHOTO_RESULT then
     * reads that file. On API 24 and above the uri parameter is replaced by a FileProvider URI for
     * the file under FILE_ROOT_NAME, with a read grant.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment
                .getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            boolean mkdirs = file.getParentFile().mkdirs();
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE));
            // 裁剪的输入改为 FileProvider 地址，输出仍写入本地文件
            uri = FileProvider.getUriForFile(EndServiceActivity.this, GlobleData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE));
        }

        intent.setDataAndType(uri, "image/*").putExtra("crop", "true").putExtra("outputX", 300)
                .putExtra("outputY", 400)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                .putExtra("aspectX", 3).putExtra("aspectY", 4);

        startActivityForResult(intent, END_SERVICE_PHOTO_RESULT);
    }

    /**
     * Posts one Base64 image under the key "imges". Only a result longer than 3 characters is
     * appended and advances the chain; a shorter or null result gives no tip and no message, so
     * the chain stops there.
     */
    private void uploadImages() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("imges", adapter.getDatas().get(currentIndex));
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, paramsMap, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String resultStr, String msg, int code) {
                if (resultStr != null && resultStr.length() > 3) {
                    //拼接图片地址，每个地址前加 |
                    picUrl = picUrl + "|" + resultStr;
                    Message msgs = Message.obtain();
                    msgs.what = 1;
                    handler.sendMessage(msgs);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.tipShort("上传照片失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic fixes so the listener no longer writes into this activity after it is
        // destroyed.
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Each fix overwrites address, lon and lat without any check, and endService reads whatever
     * values were stored last.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobleData.TEST_TAG, "localtion222,lon:" + lon + ", lat:" + lat
                    + ",address:" + address);
        }

        public void onReceivePoi(BDLocation location) {

        }
    }

}
