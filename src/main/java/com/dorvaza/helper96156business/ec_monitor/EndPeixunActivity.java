/*
 * Ends a training visit for a person record passed in by the caller. It shows the record, checks
 * scans against it and posts the end of the visit with the current location. initView must run
 * before getData, because setValue and the tip text write into views that initView looks up. The
 * shared state lives in fields. The Baidu location listener keeps overwriting lon, lat and
 * address, and onActivityResult stores each scanned number only when it matches the record.
 * endService reads both and refuses to submit until every required scan, the visit text and the
 * amount are present. It then posts on a worker thread and shows the server's answer on the UI
 * thread.
 */
package com.dorvaza.helper96156business.ec_monitor;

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
import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.HashMap;

import org.json.JSONObject;

public class EndPeixunActivity extends Activity {
    private LinearLayout backLL;
    private EditText contentET;
    private TextView okTV;
    private PersonInfoBean bean;
    private TextView nameTV;
    private TextView idcardNOTV;
    private TextView tongcardNOTV;
    private ImageView potraitIV;
    private TextView startTimeTV;
    private TextView jsNameTV;
    private TextView jsIdcardTV;
    private TextView pxsNameTV;
    private TextView pxsIdcardTV;
    private TextView serviceTypeTV;
    private LocationClient mLocationClient;
    private String serviceTypeName;
    private ImageView idcardIV;
    private FrameLayout addPicLL;
    private ImageView jsIdcardIV;
    private FrameLayout jsAddPicLL;
    private ImageView tongcardIV;
    private FrameLayout addTongPicLL;
    private TextView operTipTV;//刷卡提示的tip,北京通or对象身份证
    private LinearLayout bjtLL;//北京通卡布局,在使用身份证拍照时,如果没有北京通就隐藏
    private String idcard;//培训师身份证号码
    private String jsIdcard;//家属身份证号码
    private TextView titleTV;
    private String TAG = "EndServiceActivity";
    private String tongCardNO;//扫描的北京通卡号
    private EditText moneyEt;
    /**
     * The four request codes tell scan results apart in onActivityResult; the NFC reader and the
     * card-photo screen both report under REQUEST_CODE_GETTONGCARD, so one branch serves both.
     */
    public static final int REQUEST_CODE_GETTONGCARD = 4;
    public static final int REQUEST_CODE_GETIDCARD = 5;
    public static final int REQUEST_CODE_GETIDCARD_JS = 6;
    public static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 7;
    /**
     * lon and lat stay 0 until the first location fix, and endService treats 0/0 as having no
     * location.
     */
    private double lon;
    private double lat;
    /**
     * Created with the activity and registered with the location client in onCreate; each fix it
     * receives overwrites lon, lat and address.
     */
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Stays empty until a fix arrives; it is sent URL-encoded as endAddress.
     */
    private String address = "";
    /**
     * 是否是用身份证拍照
     */
    private boolean isIdcardDuixiang = false;
    private String duixiangIdcard;//服务对象的身份证号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_end_peixun_act);
        initView();
        getData();
        // Kept in the field so onDestroy can stop the same client that was started here.
        LocationClient mLocationClient = new LocationClient(this);
        this.mLocationClient = mLocationClient;
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //可选，设置是否使用gps，默认false
        option.setOpenGps(true);
        //可选，设置返回经纬度坐标类型，默认gcj02//gcj02：国测局坐标；//bd09ll：百度经纬度坐标；//bd09：百度墨卡托坐标
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(5000);
        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true);
        //将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
    }

    /**
     * Without a PERSON_OBJ extra, bean stays null, setValue never runs and the finish button does
     * nothing.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = intent.getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            LogHelper.e("HttpTools", "CardType : " + bean.getFlashCardType());
            // equals is called on the constant, so a null card type simply leaves the object on
            // the card path.
            if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())) {
                isIdcardDuixiang = true;
            }
            setValue();
        }
        /**
         * 如果是通过NFC刷卡进的该页面，则提示刷服务对象nfc
         */
        if (getIntent().hasExtra("start_service_type")){
            operTipTV.setText("服务对象nfc");
        }
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTV = findViewById(R.id.tv_title);
        titleTV.setText("服务详情");
        potraitIV = findViewById(R.id.iv_potrait);
        nameTV = findViewById(R.id.tv_name);
        idcardNOTV = findViewById(R.id.tv_idcard_no);
        tongcardNOTV = findViewById(R.id.tv_tongcard_no);
        startTimeTV = findViewById(R.id.tv_starttime);
        jsNameTV = findViewById(R.id.tv_js_name);
        jsIdcardTV = findViewById(R.id.tv_js_idcard);
        pxsNameTV = findViewById(R.id.tv_pxs_name);
        serviceTypeTV = findViewById(R.id.tv_service_type);
        pxsIdcardTV = findViewById(R.id.tv_pxs_idcard);
        contentET = findViewById(R.id.et_content);
        okTV = findViewById(R.id.tv_end_peixun);

        idcardIV = findViewById(R.id.iv_idcard);
        addPicLL = findViewById(R.id.ll_add_idcard_pic);

        jsIdcardIV = findViewById(R.id.iv_js_idcard);
        jsAddPicLL = findViewById(R.id.ll_add_js_idcard_pic);

        tongcardIV = findViewById(R.id.iv_tongcard);
        addTongPicLL = findViewById(R.id.ll_add_tongcard_pic);

        operTipTV = findViewById(R.id.tv_oper_tip);
        bjtLL = findViewById(R.id.ll_bjt);

        moneyEt = findViewById(R.id.et_money);
        EditUtils.setPricePoint(moneyEt);
        // The null guard keeps endService from reading a record that was never loaded.
        okTV.setOnClickListener(view -> {
            if (bean==null){
                return;
            }
            endService();
        });

        addPicLL.setOnClickListener(view -> {
            if (!PermissionUtil.hasCameraPermission(this)) {
                Tips.instance.tipShort(R.string.no_camera_permission_tip);
                return;
            }
            // The trainer is proved by an ID scan whatever card proves the object.
            Intent intent = new Intent(this, IdCardResultActivity.class);
            intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
        });
        // The family member is always proved by an ID scan; its result comes back under its own
        // code so it is compared with the record's family ID.
        jsAddPicLL.setOnClickListener(view -> {
            if (!PermissionUtil.hasCameraPermission(this)) {
                Tips.instance.tipShort(R.string.no_camera_permission_tip);
                return;
            }
            Intent intent = new Intent(this, IdCardResultActivity.class);
            intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(intent, REQUEST_CODE_GETIDCARD_JS);
        });
        addTongPicLL.setOnClickListener(view -> {
            if (!PermissionUtil.hasCameraPermission(this)) {
                Tips.instance.tipShort(R.string.no_camera_permission_tip);
                return;
            }
            // The NFC route is checked before the ID-card flag, so a screen opened by NFC always
            // asks for the card by NFC even when the record's card type is ID card.
            if (getIntent().hasExtra("start_service_type")){//刷卡刷的是北京通
                Intent intent = new Intent(this, NFCActivity.class);
                intent.putExtra("isEndService",true);
                startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
                return ;
            }
            // The object's ID scan returns under a separate code so it is compared with the
            // object's ID number instead of the card number.
            if (isIdcardDuixiang){//服务对象扫描身份证
                Intent intent = new Intent(this, IdCardResultActivity.class);
                intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
                intent.putExtra(GlobalData.IS_NEED_CHECK,false);
                startActivityForResult(intent,REQUEST_CODE_GETIDCARD_DUIXIANG);
                return;
            }
            Intent intent = new Intent(this, TongCardResultActivity.class);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            intent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_START_SERVICE);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        });
    }

    /**
     * Fills the views from bean; it relies on serviceTypeName and isIdcardDuixiang already being
     * set by getData.
     */
    private void setValue() {
        Glide.with(this).load(bean.getPicUrl()).into(potraitIV);
        nameTV.setText(bean.getName());
        String fileterID = DataUtil.fileterID(bean.getIdcard());
        idcardNOTV.setText(fileterID);
        tongcardNOTV.setText(bean.getTongcard());
        startTimeTV.setText(bean.getStartTime());
        jsNameTV.setText(bean.getJsName());
        // The family ID is filtered and shown only when present; the other ID numbers go through
        // fileterID without that check.
        if (!TextUtils.isEmpty(bean.getJsIdcard())) {
            String jsfileterID = DataUtil.fileterID(bean.getJsIdcard());
            jsIdcardTV.setText(jsfileterID);
        }

        pxsNameTV.setText(bean.getVisitors());
        String pxsidcard = DataUtil.fileterID(bean.getVisitorCard());
        pxsIdcardTV.setText(pxsidcard);
        serviceTypeTV.setText(serviceTypeName);

        if (isIdcardDuixiang) {
            operTipTV.setText("服务对象身份证");
        } else {
            operTipTV.setText("服务对象北京通");
        }
        // The card area is hidden only when the record has no card number and the object proves
        // itself by ID card; on the card path it stays visible even without a number.
        if (TextUtils.isEmpty(bean.getTongcard())) {
            if (isIdcardDuixiang){//隐藏北京通
                bjtLL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan returns here, so any number already accepted from an earlier scan is
        // kept.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_GETTONGCARD == requestCode) {//北京通
            tongCardNO = data.getStringExtra("tong_card_no");
            // A mismatch clears the number to "", which makes endService's empty check block
            // submission. For example, if the record holds card A and card B is scanned,
            // tongCardNO becomes "" and the dialog appears.
            if (!tongCardNO.equals(bean.getTongcard())) {
                tongCardNO = "";
                DialogUtil.showTipDialog(this, "扫描的北京通卡号与服务对象的北京通卡号不一致", false, null);
            } else {
                // A headUrl from the scanner is loaded from the server address; otherwise the
                // bitmap left in GlobalData is shown. If neither exists, the accepted number stays
                // set but the placeholder remains visible.
                if (data.hasExtra("headUrl")) {
                    tongcardIV.setVisibility(View.VISIBLE);
                    addTongPicLL.setVisibility(View.GONE);
                    Glide.with(this).load(HttpUrls._SERVER_ADDRESS + data.getStringExtra("headUrl")).into(tongcardIV);
                }else{
                    Bitmap tongcardBM = GlobalData.tongcardBM;
                    if (tongcardBM != null) {
                        tongcardIV.setImageBitmap(tongcardBM);
                        tongcardIV.setVisibility(View.VISIBLE);
                        addTongPicLL.setVisibility(View.GONE);
                    }
                }
            }
        } else if (REQUEST_CODE_GETIDCARD == requestCode) {
            idcard = data.getStringExtra("id_card_no");
            // The trainer's scan is checked against the record's visitor card, the same value
            // shown in the trainer ID view.
            if (!idcard.equals(bean.getVisitorCard())) {
                idcard = "";
                DialogUtil.showTipDialog(this, "扫描的身份证号与培训师的身份证号不一致", false, null);
            } else {
                // All three ID branches read the same shared idcardBM, so each one shows whatever
                // image the most recent ID scan stored there.
                Bitmap idcardBM = GlobalData.idcardBM;
                if (idcardBM != null) {
                    idcardIV.setImageBitmap(idcardBM);
                    idcardIV.setVisibility(View.VISIBLE);
                    addPicLL.setVisibility(View.GONE);
                }
            }
        } else if (REQUEST_CODE_GETIDCARD_JS == requestCode) {
            jsIdcard = data.getStringExtra("id_card_no");
            if (!jsIdcard.equals(bean.getJsIdcard())) {
                jsIdcard = "";
                DialogUtil.showTipDialog(this, "扫描的身份证号与家属的身份证号不一致", false, null);
            } else {
                Bitmap idcardBM = GlobalData.idcardBM;
                if (idcardBM != null) {
                    jsIdcardIV.setImageBitmap(idcardBM);
                    jsIdcardIV.setVisibility(View.VISIBLE);
                    jsAddPicLL.setVisibility(View.GONE);
                }
            }
        }else if (REQUEST_CODE_GETIDCARD_DUIXIANG == requestCode) {//服务对象扫描身份证
            duixiangIdcard = data.getStringExtra("id_card_no");
            if (!duixiangIdcard.equals(bean.getIdcard())) {
                duixiangIdcard = "";
                DialogUtil.showTipDialog(this, "扫描的身份证号与服务对象的身份证号不一致", false, null);
            } else {
                Bitmap idcardBM = GlobalData.idcardBM;
                if (idcardBM != null) {
                    // The object's ID image goes into the card image slot, because on the ID-card
                    // path that area stands for the object's proof.
                    tongcardIV.setImageBitmap(idcardBM);
                    tongcardIV.setVisibility(View.VISIBLE);
                    addTongPicLL.setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The checks run in a fixed order and the first failure shows a tip and stops. Only the
     * location check also closes the screen, which discards any scans already made.
     */
    private void endService() {
        // && binds tighter than ||, so this rejects both coordinates being 0, or both being
        // Double.MIN_VALUE; a single zero coordinate passes.
        if (lon == 0 && lat == 0 || lon == Double.MIN_VALUE && lat == Double.MIN_VALUE) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        String content = contentET.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请输入服务内容");
            return;
        }
        // The length counts characters of the untrimmed text, so "abcd" (4) is rejected while four
        // letters plus a space pass.
        if (content.length() < 5) {
            Tips.instance.tipShort("服务内容长度不能少于5个字");
            return;
        }
        // The amount is trimmed, unlike the visit text, so spaces alone count as empty.
        String money = moneyEt.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Tips.instance.tipShort("请输入服务金额");
            return;
        }

        // Which proof of the object is required follows the record's card type: an ID scan on the
        // ID-card path, otherwise the card number.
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

        if (TextUtils.isEmpty(idcard)) {
            Tips.instance.tipShort("请扫描培训师身份证");
            return;
        }
        // A matching family ID scan is required in every case, because jsIdcard is only set when
        // the scan equals the record's family ID.
        if (TextUtils.isEmpty(jsIdcard)) {
            Tips.instance.tipShort("请扫描家属身份证");
            return;
        }
        // This is reached only when longitude is Double.MIN_VALUE but latitude is not; both are
        // then replaced with fixed coordinates.
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        // content and money are captured before the thread starts, while lon, lat and address are
        // read from the fields when the map is built, so a fix arriving in between is what gets
        // sent.
        new Thread(() -> {
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            // The request carries the record id, visit text, end location, address, the operator's
            // phone from ConstantUtil and the amount; the scanned numbers only gate submission and
            // are not sent.
            mHashMap.put("id", bean.getId());
            mHashMap.put("visitContent", Tools.urlEncode(content, ""));
            mHashMap.put("endLon", lon + "");
            mHashMap.put("endLat", lat + "");
            mHashMap.put("endAddress", Tools.urlEncode(address, ""));
            mHashMap.put("createTel", ConstantUtil.tel);
            mHashMap.put("money", money);
            String result = HttpTools.postForResult(HttpUrls.END_PEIXUN_URL, mHashMap);
            // An empty response ends the thread without any message to the user.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
            String flag = JsonUtil.getStringFromJson(jsonObject, "result");
            String msg = JsonUtil.getStringFromJson(jsonObject, "msg");
            // A result value of "1" means success; any other value shows the server's msg text
            // instead.
            if ("1".equals(flag)) {
                runOnUiThread(() -> {
                    DialogUtil.showTipDialog(this, "培训过程已结束,数据已记录,可去服务过程明细模块中查询", false, new DialogCallback() {
                        @Override
                        public void onOk() {
                            // The result is set before finish so the caller sees RESULT_OK; the
                            // record list is opened to show all records.
                            setResult(RESULT_OK);
                            Intent intent = new Intent(EndPeixunActivity.this, RecordListActivity.class);
                            intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                });
            } else {
                runOnUiThread(() -> {
                    DialogUtil.showTipDialog(this, msg, false, null);
                });
            }
        }).start();
    }

    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the client ends the 5-second location requests started in onCreate.
        mLocationClient.stop();
        super.onDestroy();
    }
}
