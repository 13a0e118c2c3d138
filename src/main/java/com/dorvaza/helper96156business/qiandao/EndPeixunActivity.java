/*
 * Ends a training service session: it shows the person record passed in the launching intent,
 * keeps a fresh location fix, has the operator scan the service object's card or ID, the trainer's
 * ID and the family member's ID, and posts the end record to the server. onCreate binds views,
 * reads the extras into bean and isIdcardDuixiang, then starts a location client whose listener
 * keeps lon, lat and address current. Each scan button launches a result activity, and
 * onActivityResult keeps a scanned number only when it equals the one in the bean. endService
 * checks location, text, amount and the scanned numbers, posts from a background thread, and shows
 * the reply on the UI thread.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.DlalogCallback;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述 结束服务界面
 */

public class EndPeixunActivity extends Activity {
    private String TAG = "EndServiceActivity";
    private LinearLayout backLL;//返回按钮
    private TextView titleTV;//标题对象
    private EditText contentET;//服务内容
    private TextView okTV;//确定按钮
    private ImageView potraitIV;//头像
    private TextView nameTV;//名称
    private TextView idcardNOTV;//身份证号码
    private TextView tongcardNOTV;//通卡号码
    private TextView startTimeTV;//开始时间
    private TextView jsNameTV;//家属名字
    private TextView jsIdcardTV;//家属身份证
    private TextView pxsNameTV;//陪训员名字
    private TextView pxsIdcardTV;//陪训员身份证
    private ImageView idcardIV;//身份证图片
    /**
     * Trainer ID number from the last matching scan; it is emptied on a mismatch and endService
     * requires it.
     */
    private String idcard;//身份证号码
    private ImageView tongcardIV;//通卡图片

    private TextView serviceTypeTV;//服务类型
    private FrameLayout addPicLL;//添加图片
    private FrameLayout addTongPicLL;//添加图片
    private String tongcardNO;//通卡号码
    private ImageView jsIdcardIV;
    private FrameLayout jsAddPicLL;
    /**
     * Family member ID number from the last matching scan; it is emptied on a mismatch and
     * endService requires it.
     */
    private String jsIdcard;
    /**
     * Service object's ID number, filled only by the ID scan used when isIdcardDuixiang is true.
     */
    private String duixiangIdcard;
    /**
     * Service object's card number from the NFC or card scan; it is kept only if it equals
     * bean.getTongcard().
     */
    private String tongCardNO;//通卡的卡号
    /**
     * Longitude and latitude start at 0, which endService treats as having no fix until the
     * listener reports one.
     */
    private double lon;//经度
    private double lat;//纬度
    private LocationClient mLocationClient;
    public MyLocationListener myListener = new MyLocationListener();

    /**
     * The location client calls this on each fix, every 5000 ms as set in onCreate; it overwrites
     * address, lon and lat, so endService sends whichever fix arrived last.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobleData.TEST_TAG, "localtion222,lon:" + lon + ", lat:" + lat+",address:"+address);
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Starts empty and is replaced by the address string of each fix.
     */
    private String address = "";
    private PersonInfoBean bean;

    private LinearLayout bjtLL;//北京通所在的线性布局
    private TextView operTipTV;//操作的提示
    /**
     * Set in getData from the bean's flash card type; it decides whether the service object is
     * proved by an ID scan or by a card scan, both in the scan button and in endService.
     */
    private boolean isIdcardDuixiang = false;//服务对象是否身份证服务
    private String serviceTypeName;//服务名称
    private EditText moneyEt;//输入的金额

    /**
     * initView must run before getData, because getData calls setValue, which writes into the
     * views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_end_peixun_act);
        initView();
        getData();

        // The location client starts after the views are filled, and it keeps running until
        // onDestroy stops it.
        mLocationClient = new LocationClient(this);     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
//设置locationClientOption
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps

        // bd09ll gives Baidu longitude and latitude, so the endLon and endLat sent to the server
        // are in that coordinate system.
        option.setCoorType("bd09ll"); // 设置坐标类型

        // A nonzero scan span makes the client deliver repeated fixes instead of one, and
        // setIsNeedAddress(true) lets the listener read an address string.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);

        mLocationClient.setLocOption(option);
//开始定位
        mLocationClient.start();
    }

    /**
     * Reads the service name before setValue runs, because setValue shows it; without a bean the
     * fields stay blank and the OK button does nothing.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobleData.SERVICE_TYPE_NAME)) {
            serviceTypeName = intent.getStringExtra(GlobleData.SERVICE_TYPE_NAME);
        }
        if (intent.hasExtra(GlobleData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobleData.PERSON_OBJ);
            LogHelper.e("HttpTools","CardType : " + bean.getFlashCardType());
           // isIdcardDuixiang must be set before setValue, which uses it to pick the tip text and
           // to hide the card row.
           if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())){
                isIdcardDuixiang = true;
            }
            setValue();
        }
        // This runs after setValue, so with START_SERVICE_TYPE the NFC tip replaces the card or ID
        // tip set there.
        if (getIntent().hasExtra(GlobleData.START_SERVICE_TYPE)) {
            operTipTV.setText("服务对象nfc");
        }
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务详情");
        potraitIV = (ImageView) findViewById(R.id.iv_potrait);
        nameTV = (TextView) findViewById(R.id.tv_name);
        idcardNOTV = (TextView) findViewById(R.id.tv_idcard_no);
        tongcardNOTV = (TextView) findViewById(R.id.tv_tongcard_no);
        startTimeTV = (TextView) findViewById(R.id.tv_starttime);
        jsNameTV = (TextView) findViewById(R.id.tv_js_name);
        jsIdcardTV = (TextView) findViewById(R.id.tv_js_idcard);
        pxsNameTV = (TextView) findViewById(R.id.tv_pxs_name);
        serviceTypeTV = (TextView) findViewById(R.id.tv_service_type);
        pxsIdcardTV = (TextView) findViewById(R.id.tv_pxs_idcard);
        contentET = (EditText) findViewById(R.id.et_content);
        okTV = (TextView) findViewById(R.id.tv_end_peixun);
        idcardIV = (ImageView) findViewById(R.id.iv_idcard);
        addPicLL = (FrameLayout) findViewById(R.id.ll_add_idcard_pic);
        jsIdcardIV = (ImageView) findViewById(R.id.iv_js_idcard);
        jsAddPicLL = (FrameLayout) findViewById(R.id.ll_add_js_idcard_pic);
        tongcardIV = (ImageView) findViewById(R.id.iv_tongcard);
        addTongPicLL = (FrameLayout) findViewById(R.id.ll_add_tongcard_pic);
        operTipTV = (TextView) findViewById(R.id.tv_oper_tip);
        bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
        moneyEt = (EditText) findViewById(R.id.et_money);
        EditUtils.setPricePoint(moneyEt);

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a bean there is no record id to end, so the click is ignored.
                if (bean == null) {
                    return;
                }
                endService();
            }
        });

        //添加培训员身份证
        addPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionUtil.hasCameraPermission(EndPeixunActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                // The trainer is proved by an ID scan whatever card proves the object.
                Intent intent = new Intent(EndPeixunActivity.this, IdCardResultActivity.class);
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
                intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
            }
        });
        //添加家属身份证
        jsAddPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionUtil.hasCameraPermission(EndPeixunActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent intent = new Intent(EndPeixunActivity.this, IdCardResultActivity.class);
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
                intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                // This is the same ID scan screen as the trainer's; only request code 6 tells the
                // result apart in onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_GETIDCARD_JS);
            }
        });
        //添加服务人的通卡
        addTongPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionUtil.hasCameraPermission(EndPeixunActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                // With START_SERVICE_TYPE the object is read by NFC; otherwise it is an ID scan
                // when isIdcardDuixiang is true, else a card scan. NFC and card scans share
                // REQUEST_CODE_GETTONGCARD, so both results go through the same card-number check.
                if (getIntent().hasExtra(GlobleData.START_SERVICE_TYPE)) {
                    Intent readICIntent = new Intent(EndPeixunActivity.this, NFCActivity.class);
                    readICIntent.putExtra("isEndService", true);
                    startActivityForResult(readICIntent, REQUEST_CODE_GETTONGCARD);
                } else {
                    if (isIdcardDuixiang) {
                        Intent intent = new Intent(EndPeixunActivity.this, IdCardResultActivity.class);
                        intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
                        intent.putExtra(GlobleData.IS_NEED_CHECK, false);
                        startActivityForResult(intent, REQUEST_CODE_GETIDCARD_DUIXIANG);
                    } else {
                        Intent intent = new Intent(EndPeixunActivity.this, TongcardResultActivity.class);
                        intent.putExtra(GlobleData.IS_NEED_CHECK,false);
                        intent.putExtra(GlobleData.TONGCARD_TYPE,GlobleData.TONGCARD_TYPE_START_SERVICE);
                        startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
                    }

                }
            }
        });
    }

    /**
     * Each ID number is masked by keeping characters 0–7 and everything from index 14 on, with six
     * asterisks put in place of characters 8–13. For example, an 18-character number shows its
     * first 8 and last 4 characters.
     */
    private void setValue() {
        ImageLoaderUtil.getImageLoader(this).displayImage(bean.getPicUrl(), potraitIV);
        nameTV.setText(bean.getName());
        //隐藏身份证号码
        String idcard = bean.getIdcard().substring(0, 8) + "******" + bean.getIdcard().substring(14, bean.getIdcard().length());
        idcardNOTV.setText(idcard);
        tongcardNOTV.setText(bean.getTongcard());
        startTimeTV.setText(bean.getStartTime());
        jsNameTV.setText(bean.getJsName());
        // The family ID is optional here; when it is empty, masking is skipped and the view keeps
        // its layout text.
        if (!TextUtils.isEmpty(bean.getJsIdcard())) {
            String jsIdcard = bean.getJsIdcard().substring(0, 8) + "******" + bean.getJsIdcard().substring(14, bean.getJsIdcard().length());
            jsIdcardTV.setText(jsIdcard);
        }
        pxsNameTV.setText(bean.getVisitors());
        //隐藏身份证号码
        String pxsIdcaard = bean.getVisitorCard().substring(0, 8) + "******" + bean.getVisitorCard().substring(14, bean.getVisitorCard().length());
        pxsIdcardTV.setText(pxsIdcaard);
        serviceTypeTV.setText(serviceTypeName);

        if (isIdcardDuixiang) {
            operTipTV.setText("服务对象身份证");
        } else {
            operTipTV.setText("服务对象北京通");
        }

        //服务对象没有北京通,并且是身份证服务,隐藏北京通所在的线性布局
        if (TextUtils.isEmpty(bean.getTongcard()) && isIdcardDuixiang){
            bjtLL.setVisibility(View.GONE);
        }
    }

    /**
     * These request codes route results in onActivityResult; code 4 is shared by the NFC and card
     * scans.
     */
    public static final int REQUEST_CODE_GETTONGCARD = 4;
    public static final int REQUEST_CODE_GETIDCARD = 5;
    public static final int REQUEST_CODE_GETIDCARD_JS = 6;
    public static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 7;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan changes nothing, so any number accepted earlier is kept.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_CODE_GETTONGCARD == requestCode) {//添加服务人的北京通
            tongCardNO = data.getStringExtra(GlobleData.TONG_CARD_NO);

            //北京通不匹配
            if (!tongCardNO.equals(bean.getTongcard())){
                // Clearing the number makes endService ask for the scan again.
                tongCardNO = "";
                DialogUtil.showTipDialog(this,"扫描的北京通卡号与服务对象的北京通卡号不一致",false,null);
            } else if (data.hasExtra("headUrl")) {
                //显示北京通头像
                tongcardIV.setVisibility(View.VISIBLE);
                addTongPicLL.setVisibility(View.GONE);
                // The returned head image path is joined to the server address; without headUrl,
                // the shared bitmap GlobleData.tongcardBM is shown instead, if it is set.
                ImageLoaderUtil.getImageLoader(EndPeixunActivity.this).displayImage(HttpUrls._SERVER_ADDRESS + data.getStringExtra("headUrl"),tongcardIV);
            } else {
                if (null != GlobleData.tongcardBM) {
                    tongcardIV.setImageBitmap(GlobleData.tongcardBM);
                    tongcardIV.setVisibility(View.VISIBLE);
                    addTongPicLL.setVisibility(View.GONE);
                }
            }
        } else if (REQUEST_CODE_GETIDCARD == requestCode) {//添加培训员的身份证
            idcard = data.getStringExtra("idcard");
            //身份证号码不匹配
            if (!idcard.equals(bean.getVisitorCard())){
                idcard = "";
                DialogUtil.showTipDialog(this,"扫描的身份证号与培训师的身份证号不一致",false,null);
            } else if (null != GlobleData.idcardBM) {
                idcardIV.setImageBitmap(GlobleData.idcardBM);
                idcardIV.setVisibility(View.VISIBLE);
                addPicLL.setVisibility(View.GONE);
            }
        } else if (REQUEST_CODE_GETIDCARD_JS == requestCode) {//添加家属的身份证
            jsIdcard = data.getStringExtra("idcard");
            //身份证号码不匹配
            if (!jsIdcard.equals(bean.getJsIdcard())) {
                jsIdcard = "";
                DialogUtil.showTipDialog(this, "扫描的身份证号与家属的身份证号不一致", false, null);
            } else if (null != GlobleData.idcardBM) {
                jsIdcardIV.setImageBitmap(GlobleData.idcardBM);
                jsIdcardIV.setVisibility(View.VISIBLE);
                jsAddPicLL.setVisibility(View.GONE);
            }
        }else if (REQUEST_CODE_GETIDCARD_DUIXIANG == requestCode) {//添加服务对象的身份证
            duixiangIdcard = data.getStringExtra("idcard");
            //身份证号码不匹配
            if (!duixiangIdcard.equals(bean.getIdcard())) {
                duixiangIdcard = "";
                DialogUtil.showTipDialog(this,"扫描的身份证号与服务对象的身份证号不一致",false,null);
            } else if (null != GlobleData.idcardBM) {
                // The object's ID image goes into the card slot, because with ID proof that slot
                // stands for the service object.
                tongcardIV.setImageBitmap(GlobleData.idcardBM);
                tongcardIV.setVisibility(View.VISIBLE);
                addTongPicLL.setVisibility(View.GONE);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 结束服务
     */
    private void endService() {
        // Both coordinates 0, or both Double.MIN_VALUE, counts as no fix; the screen shows a tip
        // and closes instead of waiting.
        if (lon == 0d && lat == 0d || lon == Double.MIN_VALUE && lat == Double.MIN_VALUE) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        final String content = contentET.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请输入服务内容");
            return;
        }
        // At least 5 characters are required, so "abcd" is refused and "abcde" passes.
        if (content.length() < 5) {
            Tips.instance.tipShort("服务内容长度不能少于5个字");
            return;
        }

        // The amount is trimmed and checked only for emptiness here; its format is left to the
        // input set up in initView.
        final String money = moneyEt.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Tips.instance.tipShort("请输入服务金额");
            return;
        }

        // Only one proof of the service object is required: the ID number when isIdcardDuixiang is
        // true, otherwise the card number.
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

        // The trainer and family IDs are checked last, so the tip names the first missing item in
        // this order.
        if (TextUtils.isEmpty(idcard)) {
            Tips.instance.tipShort("请扫描培训师身份证");
            return;
        }

        if (TextUtils.isEmpty(jsIdcard)) {
            Tips.instance.tipShort("请扫描家属身份证");
            return;
        }

        //经度无效时使用默认经纬度
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }

        // The request runs off the UI thread. lon, lat and address are read when the thread runs,
        // so a fix that arrives in between is the one sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", bean.getId());
                // Only the free text and the address are URL-encoded; the id, coordinates, phone
                // and amount are sent as they are.
                paramsMap.put("visitContent", Tools.urlEncode(content,""));
                paramsMap.put("endLon", "" + lon);
                paramsMap.put("endLat", "" + lat);
                paramsMap.put("endAddress", Tools.urlEncode(address,""));
                paramsMap.put("createTel", ConstantUtil.tel);
                //服务金额
                paramsMap.put("money",money);

                String result = HttpTools.postForResult(HttpUrls.END_PEIXUN_URL, paramsMap);
                // An empty result shows nothing to the user, and the screen stays open for another
                // try.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = JsonUtil.transStringToJsonobject(result);
                    final String resultStr = JsonUtil.getStringFromJson(json, "result");
                    final String msg = JsonUtil.getStringFromJson(json, "msg");
                    // A result of "1" means success; any other value shows the server's msg in a
                    // dialog.
                    if ("1".equals(resultStr)) {
                        EndPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showTipDialog(EndPeixunActivity.this, "培训过程已结束,数据已记录,可去服务过程明细模块中查询", false, new DlalogCallback() {
                                    @Override
                                    public void onOk() {
                                        // RESULT_OK tells the caller the session ended; the record
                                        // list then opens with all records and this screen closes.
                                        setResult(Activity.RESULT_OK);
                                        Intent intent = new Intent(EndPeixunActivity.this, RecordListActivity.class);
                                        intent.putExtra(GlobleData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                            }
                        });

                    } else {
                        EndPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showTipDialog(EndPeixunActivity.this, msg, false, null);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client ends the fixes, so the listener no longer writes fields of a
        // destroyed screen.
        mLocationClient.stop();
        super.onDestroy();
    }
}
