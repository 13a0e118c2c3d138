/*
 * Builds a screen that loads a served person's record from the card or ID number in the launching
 * intent, gathers two scanned ID cards through IdCardResultActivity, and submits a start record
 * that includes the current location. onCreate reads the extras, starts getPersonInfo, and starts
 * periodic location updates that MyLocationListenner writes into address, lon and lat. Each scan
 * returns in onActivityResult and lands in idcard or jsIdcard, or is passed to a lookup that opens
 * another screen. The OK button needs a loaded bean, a location fix and both numbers; it then
 * calls queryJiaShuState, which leads to startPeixun or to a linking prompt. Each success callback
 * hands its UI work to runOnUiThread.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.RelationBookBuildingActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.RelationBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开始培训界面
 */
public class StartShinengPeixunActivity extends Activity {
    public static final int REQUEST_CODE_GETTONGCARD = 4;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. JS is used
     * by the addTongPicLL scan and PXS by the addPicLL scan.
     */
    public static final int REQUEST_CODE_GETIDCARD_JS = 5;
    public static final int REQUEST_CODE_GETIDCARD_PXS = 6;

    private String TAG = "StartServiceActivity";
    private LinearLayout backLL, bjtLL;
    private TextView titleTV, nameTV, idcardNOTV, tongcardNOTV, addr1TV, serviceTypeTV,okTV;
    private FrameLayout addPicLL;
    private FrameLayout addTongPicLL;
    private ImageView tongcardIV;
    private ImageView idcardIV;
    private ImageView potraitIV;

    /**
     * Null until getPersonInfo gets a response longer than five characters. The OK button ignores
     * clicks while it is null, and startPeixun sends its id.
     */
    private PersonInfoBean bean;
    private String serviceType, serviceTypeName;
    /**
     * Filled from the PXS scan result. They are forwarded to PersonBookBuildingDetailActivity when
     * no record exists, and name and sexCode become the visitors and sex parameters in
     * startPeixun.
     */
    private String name, sex, sexCode, age;
    /**
     * Filled from the JS scan result and forwarded unchanged to RelationBookBuildingDetailActivity
     * when the lookup finds no record.
     */
    private String jsName, jsSex, jsSexCode, jsAge;
    /**
     * Set only when the screen is opened with id_card_no. It makes startPeixun send cardOrBjt "1"
     * instead of "2", and it lets setValue hide bjtLL.
     */
    private boolean isIdcard;

    /**
     * tongcardNO and idCardNO come from the intent and identify the served person. idcard and
     * jsIdcard hold the accepted scan numbers and are reset to "" when a scan is rejected or sent
     * to a lookup, so an empty value means no usable scan yet.
     */
    private String tongcardNO, idcard,idCardNO,jsIdcard;
    private LocationClient mLocationClient;
    /**
     * Created together with the activity so that its callbacks write into this activity's location
     * fields.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private String address = "";
    /**
     * Both values start at 0, and the OK button treats 0/0 as having no fix. Every location
     * callback overwrites both.
     */
    private double lon = 0, lat = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_start_peixun);

        initView();
        getData();

        if (!TextUtils.isEmpty(tongcardNO)) {//通过老人通卡号查询人员信息
            getPersonInfo(tongcardNO, "");
        }
        // If both extras are present, two requests run and the response that arrives last replaces
        // bean. isIdcard is set before the request so that setValue sees it when the response
        // comes back.
        if (!TextUtils.isEmpty(idCardNO)) {//通过老人身份证号查询人员信息
            isIdcard = true;
            getPersonInfo("", idCardNO);
        }
        //////////////////////////////////////////////////获取当前经纬度位置/////////////////////////////////////////////////
        mLocationClient = new LocationClient(this);     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);        //打开gps
        option.setCoorType("bd09ll");   //设置坐标类型
        option.setScanSpan(5000);       //设置定位间隔
        option.setIsNeedAddress(true);  //设置返回结果包含地址
        mLocationClient.setLocOption(option);
        // From here on, updates repeat at the 5000 ms interval set above until onDestroy stops the
        // client. Until the first callback, lon and lat stay 0 and the OK button closes the
        // screen.
        mLocationClient.start();
    }

    /**
     * 获取传入的数据
     */
    private void getData() {
        // A missing extra leaves its field null, and the later TextUtils.isEmpty checks treat null
        // the same as "".
        Intent it = getIntent();
        if (it.hasExtra("tong_card_no")) {
            tongcardNO = it.getStringExtra("tong_card_no");
        }
        if (it.hasExtra("id_card_no")) {
            idCardNO = it.getStringExtra("id_card_no");
        }
        if (it.hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = it.getStringExtra(GlobalData.SERVICE_TYPE);
        }
        if (it.hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = it.getStringExtra(GlobalData.SERVICE_TYPE_NAME);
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
        titleTV.setText("新建服务记录");

        potraitIV = findViewById(R.id.iv_potrait);
        nameTV = findViewById(R.id.tv_name);
        idcardNOTV = findViewById(R.id.tv_idcard_no);
        tongcardNOTV = findViewById(R.id.tv_tongcard_no);
        addr1TV = findViewById(R.id.tv_addr1);
        serviceTypeTV = findViewById(R.id.tv_service_type);
        okTV = findViewById(R.id.tv_peixun);

        idcardIV = findViewById(R.id.iv_idcard);
        addPicLL = findViewById(R.id.ll_add_idcard_pic);
        tongcardIV = findViewById(R.id.iv_tongcard);
        addTongPicLL = findViewById(R.id.ll_add_tongcard_pic);

        bjtLL = findViewById(R.id.ll_bjt);

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is null until the person info has loaded, so early clicks are dropped
                // without a tip.
                if (bean == null) return;
                // When there is no usable fix (both 0, or both Double.MIN_VALUE), the activity
                // shows a tip and closes instead of waiting for a fix.
                if ((lon == 0 && lat == 0)
                        || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
                    Tips.instance.tipShort(R.string.no_location_tip);
                    finish();
                    return;
                }
                // The two scans are checked in order, so the PXS scan is asked for first.
                // startPeixun repeats these checks for its other caller.
                if (TextUtils.isEmpty(idcard)) {
                    Tips.instance.tipShort("请扫描培训师身份证");
                    return;
                }
                if (TextUtils.isEmpty(jsIdcard)) {
                    Tips.instance.tipShort("请扫描家属身份证");
                    return;
                }
                // Only a "0" reply from queryJiaShuState leads to startPeixun. Any other reply
                // offers to link the second card first.
                queryJiaShuState(jsIdcard);
            }
        });

        addPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is only checked here and never requested. Without it, the user
                // just sees a tip.
                if (!PermissionUtil.hasCameraPermission(StartShinengPeixunActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent it = new Intent(StartShinengPeixunActivity.this,IdCardResultActivity.class);
                // The IDCARD_TYPE value and request code PXS send the result into the idcard
                // branch of onActivityResult.
                it.putExtra(GlobalData.IDCARD_TYPE,GlobalData.IDCARD_TYPE_START_PEIXUN_PXS);
                it.putExtra(GlobalData.IS_NEED_CHECK,true);
                startActivityForResult(it,REQUEST_CODE_GETIDCARD_PXS);
            }
        });
        addTongPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasCameraPermission(StartShinengPeixunActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent it = new Intent(StartShinengPeixunActivity.this,IdCardResultActivity.class);
                // Although the view is named for the tong card, this starts an ID card scan of the
                // JS type. Its number goes to jsIdcard and its image to tongcardIV.
                it.putExtra(GlobalData.IDCARD_TYPE,GlobalData.IDCARD_TYPE_START_PEIXUN_JS);
                it.putExtra(GlobalData.IS_NEED_CHECK,true);
                startActivityForResult(it,REQUEST_CODE_GETIDCARD_JS);
            }
        });
    }

    /**
     * Runs on the UI thread after getPersonInfo has set bean, so bean is non-null here.
     */
    private void setValue() {
        Glide.with(this).load(bean.getPicUrl()).into(potraitIV);
        nameTV.setText(bean.getName());
        // This local variable shadows the idcard field, so showing the record's number does not
        // touch the scanned PXS number.
        String idcard = DataUtil.fileterID(bean.getIdcard());
        idcardNOTV.setText(idcard);
        // The tong card number from the intent takes priority over the one in the record.
        if(TextUtils.isEmpty(tongcardNO)){
            tongcardNOTV.setText(bean.getTongcard());
        }else{
            tongcardNOTV.setText(tongcardNO);
        }
        addr1TV.setText(bean.getAddress());
        serviceTypeTV.setText(serviceTypeName);

        // Hides bjtLL only when the screen was opened by ID number and the record has no tong
        // card. Opening by tong card always leaves it visible.
        if(TextUtils.isEmpty(bean.getTongcard())&&isIdcard){
            bjtLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan is ignored and earlier values are kept. It also returns before the
        // super call at the end.
        if(Activity.RESULT_OK!=resultCode){
            return;
        }
        if(REQUEST_CODE_GETIDCARD_PXS==requestCode){
            LogHelper.e(GlobalData.TEST_TAG,"requstcode : PXS");
            // The number is stored right away and may be cleared below, depending on the result
            // and on the duplicate check.
            idcard = data.getStringExtra("id_card_no");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            sexCode = data.getStringExtra("sex_code");
            age = data.getStringExtra("age");
            String idcardno = data.getStringExtra("id_card_no");
            String result = "";
            if(data.hasExtra(GlobalData.IDCARD_RESULT)){
                result = data.getStringExtra(GlobalData.IDCARD_RESULT);
            }
            // When the result equals IDCARD_RESULT_SUCCESS, the number is not kept. idcard is
            // reset and getRenyuanInfoByIdcard opens a record screen, so idcard stays empty until
            // a later scan returns a different result.
            if(!TextUtils.isEmpty(result)&& GlobalData.IDCARD_RESULT_SUCCESS.equals(result)){
                idcard = "";
                getRenyuanInfoByIdcard(idcardno);
            }else{
                // Stops the same card from filling both slots. For example, if jsIdcard is "A" and
                // this scan returns "A", idcard is reset and a dialog is shown. Only the current
                // jsIdcard is compared.
                if(!TextUtils.isEmpty(jsIdcard)&&jsIdcard.equals(idcard)){
                    idcard = "";
                    DialogUtil.showTipDialog(this,"扫描的培训师身份证号不能与家属身份证号一致",false,null);
                }else{
                    // The preview comes from the shared static GlobalData.idcardBM, not from the
                    // intent. When it is null, the number is still kept but no image is shown.
                    Bitmap bm = GlobalData.idcardBM;
                    if(bm!=null){
                        idcardIV.setImageBitmap(bm);
                        idcardIV.setVisibility(View.VISIBLE);
                        addPicLL.setVisibility(View.GONE);
                    }
                }
            }
        }else if(REQUEST_CODE_GETIDCARD_JS==requestCode){
            LogHelper.e(GlobalData.TEST_TAG,"requstcode : JS");
            jsIdcard = data.getStringExtra("id_card_no");
            jsName = data.getStringExtra("name");
            jsSex = data.getStringExtra("sex");
            jsSexCode = data.getStringExtra("sex_code");
            jsAge = data.getStringExtra("age");
            String idcardno = data.getStringExtra("id_card_no");
            String result = "";
            if(data.hasExtra(GlobalData.IDCARD_RESULT)){
                result = data.getStringExtra(GlobalData.IDCARD_RESULT);
            }
            // This mirrors the PXS branch: a success result sends the number to
            // getJiashuInfoByIdcard and leaves jsIdcard empty.
            if(!TextUtils.isEmpty(result)&& GlobalData.IDCARD_RESULT_SUCCESS.equals(result)){
                jsIdcard = "";
                getJiashuInfoByIdcard(idcardno);
            }else{
                // Rejects a JS scan that matches the PXS number that is already accepted.
                if(!TextUtils.isEmpty(idcard)&&idcard.equals(jsIdcard)){
                    jsIdcard = "";
                    DialogUtil.showTipDialog(this,"扫描的家属身份证号不能与培训师的身份证号一致",false,null);
                }else {
                    Bitmap bm = GlobalData.idcardBM;
                    if (bm != null) {
                        tongcardIV.setImageBitmap(bm);
                        tongcardIV.setVisibility(View.VISIBLE);
                        addTongPicLL.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Reached only for RESULT_OK, after both branches have updated the fields.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据身份证获取家属信息
     */
    private void getJiashuInfoByIdcard(final String idcardstr) {
        HashMap<String, String> param = new HashMap<>();
        param.put("card", idcardstr);
        // Empty data does nothing. "0" means no record, which opens the detail screen with the raw
        // scan fields. Any other data is parsed into a bean for the relation screen.
        HttpTools.post(this, HttpUrls.JIASHU_INFO_BY_IDCARD_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int totalNum) {
                if (!TextUtils.isEmpty(data)) {
                    if ("0".equals(data)) {//无信息
                        StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent it = new Intent(StartShinengPeixunActivity.this, RelationBookBuildingDetailActivity.class);
                                it.putExtra("id_card_no",idcardstr);
                                it.putExtra("name",jsName);
                                it.putExtra("sex",jsSex);
                                it.putExtra("sexCode",jsSexCode);
                                it.putExtra("age",jsAge);
                                startActivity(it);
                            }
                        });
                    } else {
                        JSONObject json = JsonUtil.transStringToJsonobject(data);
                        // This local bean shadows the field, so the served person's record that
                        // the OK button depends on is not replaced.
                        final PersonInfoBean bean = new PersonInfoBean();
                        if (json.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(json,"id"));
                        }
                        if (json.has("cardid")) {
                            bean.setIdcard(JsonUtil.getStringFromJson(json,"cardid"));
                        }
                        if (json.has("name")) {
                            bean.setName(JsonUtil.getStringFromJson(json,"name"));
                        }
                        if (json.has("sex")) {
                            // Only the code "1" maps to SEX_MAN. Every other value, including "",
                            // maps to SEX_WOMAN.
                            String sexcode = JsonUtil.getStringFromJson(json,"sex");
                            bean.setSexCode(sexcode);
                            if("1".equals(sexcode)){
                                bean.setSex(PersonInfoBean.SEX_MAN);
                            }else{
                                bean.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        if (json.has("birthdate")) {
                            bean.setBirth(JsonUtil.getStringFromJson(json,"birthdate"));
                        }
                        if (json.has("contactNumber")) {
                            bean.setPhone(JsonUtil.getStringFromJson(json,"contactNumber"));
                        }
                        if (json.has("cardimg")) {
                            // The image address is IMAGE_PATH_PREFIX_2 followed by the relative
                            // path returned by the server.
                            bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(json,"cardimg"));
                        }
                        StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent it = new Intent(StartShinengPeixunActivity.this, RelationBookBuildingActivity.class);
                                it.putExtra("bean", bean);
                                startActivity(it);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // GlobalData.isShowHttpResultCode decides whether the numeric code appears in the
                // tip, for example "…,500-msg" instead of "…,msg".
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取家属信息失败," + code + "-" + msg);
                }else{
                    Tips.instance.tipShort("获取家属信息失败,"+msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取家属信息失败,请检查您的网络");
            }
        });
    }

    /**
     * 扫描服务记录中配备的身份证号码，调用接口给予身份判定。
     *①如果没有档案信息，进入建档页面。
     ②如果有，进入确认页面。
     */
    private void getRenyuanInfoByIdcard(final String idcardstr) {
        HashMap<String,String> param = new HashMap<>();
        param.put("card",idcardstr);
        // Along with the scanned number, the request sends the ConstantUtil.serviceFirst personal
        // type.
        param.put("personalType", ConstantUtil.serviceFirst);
        HttpTools.post(this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int totalNum) {
                if(!TextUtils.isEmpty(data)){
                    // Both outcomes open PersonBookBuildingDetailActivity with type "1". No record
                    // passes the raw scan fields, and an existing record passes a parsed bean.
                    if("0".equals(data)){//无信息
                        StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent it = new Intent(StartShinengPeixunActivity.this, PersonBookBuildingDetailActivity.class);
                                it.putExtra("type","1");
                                it.putExtra("id_card_no",idcardstr);
                                it.putExtra("name",name);
                                it.putExtra("age",age);
                                it.putExtra("sex",sex);
                                it.putExtra("sex_code",sexCode);
                                startActivity(it);
                            }
                        });
                    }else{
                        JSONObject json = JsonUtil.transStringToJsonobject(data);
                        final PersonInfoBean bean = new PersonInfoBean();
                        if(json.has("id")){
                            bean.setId(JsonUtil.getStringFromJson(json,"id"));
                        }
                        if(json.has("name")){
                            bean.setName(JsonUtil.getStringFromJson(json,"name"));
                        }
                        if(json.has("sex")){
                            String sexcode = JsonUtil.getStringFromJson(json,"sex");
                            bean.setSexCode(sexcode);
                            if("1".equals(sexcode)){
                                bean.setSex(PersonInfoBean.SEX_MAN);
                            }else{
                                bean.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        // The server key "ages" fills age, while the key "age" below fills birth.
                        // These are mapped exactly as written.
                        if(json.has("ages")){
                            bean.setAge(JsonUtil.getStringFromJson(json,"ages"));
                        }
                        if(json.has("card")){
                            bean.setIdcard(JsonUtil.getStringFromJson(json,"card"));
                        }
                        if(json.has("age")){
                            bean.setBirth(JsonUtil.getStringFromJson(json,"age"));
                        }
                        if(json.has("phone")){
                            bean.setPhone(JsonUtil.getStringFromJson(json,"phone"));
                        }
                        if(json.has("portrait")){
                            bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2+JsonUtil.getStringFromJson(json,"portrait"));
                        }
                        StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent it = new Intent(StartShinengPeixunActivity.this, PersonBookBuildingDetailActivity.class);
                                it.putExtra("type","1");
                                it.putExtra("bean",bean);
                                startActivity(it);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(GlobalData.isShowHttpResultCode){
                    Tips.instance.tipShort("获取服务人员信息失败,"+code+"-"+msg);
                }else {
                    Tips.instance.tipShort("获取服务人员信息失败,"+msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员信息失败,请检查您的网络");
            }
        });

    }

    /**
     * 获取服务对象信息
     */
    private void getPersonInfo(String tongCard, String idCard) {
        HashMap<String, String> param = new HashMap<>();
        String url = "";
        // If both arguments were non-empty, the card URL would win because it is assigned second,
        // and both parameters would be sent. onCreate passes only one per call.
        if(!TextUtils.isEmpty(tongCard)){
            param.put("bjtcard", tongCard);
            url = HttpUrls.SERVICE_OBJECT_DETAIL_URL;
        }
        if(!TextUtils.isEmpty(idCard)){
            param.put("card",idCard);
            url = HttpUrls.IDCARD_JIANDANG_INFO_URL;
        }
        param.put("createTel", ConstantUtil.tel);
        HttpTools.post(this, url, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int totalNum) {
                // Short replies such as "0" or "[]" count as no record. bean then keeps its
                // previous value and nothing is displayed.
                if (!TextUtils.isEmpty(data) && data.length() > 5) {
                    JSONObject json = JsonUtil.transStringToJsonobject(data);
                    // Replaces the field bean, which is what enables the OK button. setValue then
                    // reads it on the UI thread.
                    bean = new PersonInfoBean();
                    bean.setType(PersonInfoBean.TYPE_FWDX);
                    if (json.has("id")) {
                        bean.setId(JsonUtil.getStringFromJson(json, "id"));
                    }
                    if (json.has("name")) {
                        bean.setName(JsonUtil.getStringFromJson(json, "name"));
                    }
                    if (json.has("birth")) {
                        // The server key "birth" is stored with setAge.
                        bean.setAge(JsonUtil.getStringFromJson(json, "birth"));
                    }
                    if (json.has("address")) {
                        bean.setAddress(JsonUtil.getStringFromJson(json, "address"));
                    }
                    if (json.has("domicile")) {
                        bean.setDomicile(JsonUtil.getStringFromJson(json, "domicile"));
                    }
                    if (json.has("sex")) {
                        String sexcode = JsonUtil.getStringFromJson(json, "sex");
                        bean.setSexCode(sexcode);
                        if ("1".equals(sexcode)) {
                            bean.setSex(PersonInfoBean.SEX_MAN);
                        } else {
                            bean.setSex(PersonInfoBean.SEX_WOMAN);
                        }
                    }
                    if (json.has("card")) {
                        bean.setIdcard(JsonUtil.getStringFromJson(json, "card"));
                    }
                    if (json.has("bjtcard")) {
                        bean.setTongcard(JsonUtil.getStringFromJson(json, "bjtcard"));
                    }
                    if (json.has("culture")) {
                        bean.setEdu(JsonUtil.getStringFromJson(json, "culture"));
                    }
                    if (json.has("live")) {
                        bean.setLive(JsonUtil.getStringFromJson(json, "live"));
                    }
                    if (json.has("urgent")) {
                        bean.setUrgent(JsonUtil.getStringFromJson(json, "urgent"));
                    }
                    if (json.has("care")) {
                        bean.setCare(JsonUtil.getStringFromJson(json, "care"));
                    }
                    if (json.has("picture")) {
                        bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(json, "picture"));
                    }
                    if (json.has("times")) {
                        bean.setNum(JsonUtil.getStringFromJson(json, "times"));
                    }
                    if (json.has("economicsources")) {
                        bean.setEconomicsources(JsonUtil.getStringFromJson(json, "economicsources"));
                    }
                    if (json.has("incomelevel")) {
                        bean.setIncomelevel(JsonUtil.getStringFromJson(json, "incomelevel"));
                    }
                    if (json.has("medicaretype")) {
                        bean.setMedicaretype(JsonUtil.getStringFromJson(json, "medicaretype"));
                    }
                    if (json.has("phone")) {
                        bean.setPhone(JsonUtil.getStringFromJson(json, "phone"));
                    }
                    StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setValue();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取信息失败," + code + "-" + msg);
                }else{
                    Tips.instance.tipShort("获取信息失败,"+msg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取信息失败,请检查您的网络");
            }
        });
    }

    /**
     * 提交服务记录(开始培训)
     */
    private void startPeixun() {
        // Repeated here so that every path into startPeixun, including the one through
        // queryJiaShuState, needs both scan numbers.
        if (TextUtils.isEmpty(idcard)) {
            Tips.instance.tipShort("请扫描培训师身份证");
            return;
        }
        if (TextUtils.isEmpty(jsIdcard)) {
            Tips.instance.tipShort("请扫描家属身份证");
            return;
        }
        // When longitude is Double.MIN_VALUE, both coordinates are replaced with fixed values
        // before they are sent.
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        // HttpTools.postForResult returns the response body directly, so it runs on a new thread,
        // and each UI action is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String value = "";
                HashMap<String, String> param = new HashMap<>();
                param.put("id", bean.getId());
                param.put("serviceType", serviceType);
                param.put("createTel", ConstantUtil.tel);
                // The coordinates go out as plain Java double strings; for example, 40.0 becomes
                // "40.0".
                param.put("startLat", "" + lat);
                param.put("startLon", "" + lon);
                param.put("card",idcard);
                // name is the PXS scan's name, and it is encoded with Tools.urlEncode just as
                // startAddress is below.
                param.put("visitors", Tools.urlEncode(name, ""));
                param.put("sex",sexCode);
                param.put("familyCard",jsIdcard);
                param.put("startAddress", Tools.urlEncode(address, ""));
                // The area comes from the preference key shinengid, or "" if it was never stored.
                param.put("serviceArea", PreferenceHelper.getString("shinengid", ""));//EC区域id
                if(isIdcard){
                    param.put("cardOrBjt", "1");
                }else{
                    param.put("cardOrBjt", "2");
                }
                value = HttpTools.postForResult(HttpUrls.START_SHINENG_PEIXUN_URL, param);
                // An empty or null response gives no feedback, and the screen stays open.
                if (!TextUtils.isEmpty(value)) {
                    JSONObject json = JsonUtil.transStringToJsonobject(value);
                    final String result = JsonUtil.getStringFromJson(json, "result");
                    final String msg = JsonUtil.getStringFromJson(json,"msg");
                    // Only result "1" counts as success. The caller gets RESULT_OK and the screen
                    // closes. Any other value shows the server's msg in a dialog.
                    if ("1".equals(result)) {
                        StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tips.instance.tipShort("开始培训成功");
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }else{//失败的
                        StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showTipDialog(StartShinengPeixunActivity.this,msg,false,null);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 家属-查询家属对应服务对象是否建档
     * @param idcard 家属身份证号
     */
    private void queryJiaShuState(final String idcard){
        final HashMap<String,String> param = new HashMap<>();
        // If both identifiers are present, the ID number written second overwrites the tong card
        // number under the same key.
        if (!TextUtils.isEmpty(tongcardNO)) {
            param.put("theelderlyId",tongcardNO);//被服务对象的通卡号
        }
        if(!TextUtils.isEmpty(idCardNO)){
            param.put("theelderlyId",idCardNO);//被服务对象的身份证号
        }
        param.put("servicer",ConstantUtil.tel);//服务人电话
        param.put("familymembersId",idcard);//家属身份证
        HttpTools.post(this, HttpUrls.JIASHU_JIANDANG_STATE_URL, param, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int totalNum) {
                // Any reply other than "0", including null, goes to the else branch below.
                if("0".equals(data)){//0代表家属和服务对象有关联关系，关联成功
                    StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPeixun();
                        }
                    });
                }else{
                    StartShinengPeixunActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Confirming reruns getJiashuInfoByIdcard with the same number, which
                            // opens a relation screen. Cancelling leaves this screen as it is.
                            DialogUtil.showTipDialog(StartShinengPeixunActivity.this, "该服务对象与家属尚未关联,是否关联", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    getJiashuInfoByIdcard(idcard);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(GlobalData.isShowHttpResultCode){
                    Tips.instance.tipShort("查询服务对象信息失败,"+code+"-"+msg);
                }else{
                    Tips.instance.tipShort("查询服务对象信息失败,"+msg);
                }
            }

            @Override
            public void onConnectFailed() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops the updates so that the listener no longer writes into this activity after it is
        // destroyed.
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Each fix overwrites address, lon and lat with no filtering, and the OK button and
     * startPeixun read whatever values arrived last.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "localtion222,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation bdLocation) {

        }
    }
}
