/*
 * Runs the screen that starts a training record for one served person. It loads that person's
 * profile with an HTTP lookup, using either the card number or the ID number passed in the
 * launching intent. A Baidu location client refreshes the position every five seconds, and the
 * user scans two ID cards through IdCardResultActivity: one for the trainer and one for the family
 * member. Pressing okTV checks the location and both cards, then queryJiaShuState asks the server
 * whether the served person and the family member are linked; a "0" reply runs startPeixun, which
 * posts the start request off the UI thread and finishes with RESULT_OK on success. The fields
 * bean, idcard, jsIdcard, lon, lat and address are shared by the click handlers, the HTTP
 * callbacks and the location listener.
 */
package com.dorvaza.helper96156business.qiandao;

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
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.DlalogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 适能培训
 */
public class StartShinengPeixunActivity extends Activity {
    private String TAG = "StartServiceActivity";
    private LinearLayout backLL;
    private TextView titleTV;
    /**
     * potraitIV shows the served person's photo; idcardIV and tongcardIV show the bitmap from the
     * trainer scan and the family-member scan, and replace the matching add frame once filled.
     */
    private ImageView potraitIV, idcardIV, tongcardIV;
    /**
     * Tapping these frames launches the two scans; onActivityResult hides each one once its image
     * is shown.
     */
    private FrameLayout addPicLL, addTongPicLL;
    /**
     * Hidden by setValue when the loaded person has no tongcard and the screen was opened with an
     * ID number.
     */
    private LinearLayout bjtLL;

    private TextView nameTV, idcardNOTV, tongcardNOTV, addr1TV, serviceTypeTV;
    private TextView okTV;

    /**
     * All four come from the launching intent and stay null when the extra is absent; serviceType
     * is sent in the start request, and serviceTypeName is only displayed.
     */
    private String serviceType, serviceTypeName, idCardNO, tongcardNO;

    /**
     * Served person's profile, null until getPersonInfo succeeds; okTV ignores taps while it is
     * null, and startPeixun sends its id.
     */
    private PersonInfoBean bean;
    private LocationClient mLocationClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Written by MyLocationListenner on every fix; lon and lat start at 0, and okTV reads a 0/0
     * pair as no fix yet.
     */
    private String address = "";
    private double lon = 0d, lat = 0d;

    /**
     * idcard, name, sex, sexCode and age hold the trainer scan; the js-prefixed fields hold the
     * family-member scan; each card number is reset to "" when its scan is redirected to a lookup
     * or rejected as a duplicate.
     */
    private String idcard;
    private String jsIdcard;
    private String jsSex;
    private String jsSexCode;
    private String jsAge;
    private String jsName;
    private String sex;
    private String sexCode;// 1 男，其他是女
    private String age;

    private String name;
    public static final int REQUEST_CODE_GETTONGCARD = 4;
    /**
     * Request codes 5 and 6 tell the family-member scan and the trainer scan apart in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_GETIDCARD_JS = 5;
    public static final int REQUEST_CODE_GETIDCARD_PXS = 6;

    /**
     * True only when the intent carried an ID number; it drives the bjtLL hiding in setValue and
     * sends cardOrBjt "1" instead of "2".
     */
    private boolean isIdcard = false;


    /**
     * initView must run before any lookup reply can reach setValue, and getData must run before
     * the card numbers are tested. If both numbers are present, both lookups are sent and
     * whichever reply arrives last overwrites bean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_start_peixun);
        initView();
        getData();
        if (!TextUtils.isEmpty(tongcardNO)) {
            getPersonInfo(tongcardNO, "");
        }
        if (!TextUtils.isEmpty(idCardNO)) {
            isIdcard = true;
            getPersonInfo("", idCardNO);
        }
        // Location starts last; it keeps running until onDestroy stops it.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for bd09ll coordinates, so the startLat and startLon values sent later are in that
        // system.
        option.setCoorType("bd09ll");
        // Requests a new fix every 5000 ms, and each fix overwrites the previous lon, lat and
        // address.
        option.setScanSpan(5000);
        // Without this, getAddrStr in the listener would not carry a street address for
        // startAddress.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Only copies extras that exist, so missing ones stay null; the TextUtils.isEmpty checks later
     * treat null and "" alike.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobleData.TONG_CARD_NO)) {
            tongcardNO = intent.getStringExtra(GlobleData.TONG_CARD_NO);
        }
        if (intent.hasExtra(GlobleData.ID_CARD_NO)) {
            idCardNO = intent.getStringExtra(GlobleData.ID_CARD_NO);
        }
        if (intent.hasExtra(GlobleData.SERVICE_TYPE)) {
            serviceType = intent.getStringExtra(GlobleData.SERVICE_TYPE);
        }
        if (intent.hasExtra(GlobleData.SERVICE_TYPE_NAME)) {
            serviceTypeName = intent.getStringExtra(GlobleData.SERVICE_TYPE_NAME);
        }
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("新建服务记录");

        potraitIV = (ImageView) findViewById(R.id.iv_potrait);
        nameTV = (TextView) findViewById(R.id.tv_name);
        idcardNOTV = (TextView) findViewById(R.id.tv_idcard_no);
        tongcardNOTV = (TextView) findViewById(R.id.tv_tongcard_no);
        addr1TV = (TextView) findViewById(R.id.tv_addr1);
        serviceTypeTV = (TextView) findViewById(R.id.tv_service_type);

        okTV = (TextView) findViewById(R.id.tv_peixun);

        idcardIV = (ImageView) findViewById(R.id.iv_idcard);
        addPicLL = (FrameLayout) findViewById(R.id.ll_add_idcard_pic);
        tongcardIV = (ImageView) findViewById(R.id.iv_tongcard);
        addTongPicLL = (FrameLayout) findViewById(R.id.ll_add_tongcard_pic);
        bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);

        // The checks run in a fixed order. A null bean returns silently. No location, meaning the
        // initial 0/0 or a Double.MIN_VALUE pair, shows a tip and also closes the screen. Then
        // both scans are required, and only after that is the link between served person and
        // family member checked.
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == bean) {
                    return;
                }
                if ((lon == 0d && lat == 0d) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
                    Tips.instance.tipShort(R.string.no_location_tip);
                    finish();
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    Tips.instance.tipShort("请扫描培训师身份证");
                    return;
                }
                if (TextUtils.isEmpty(jsIdcard)) {
                    Tips.instance.tipShort("请扫描家属身份证");
                    return;
                }
                // Passes the family-member card; queryJiaShuState decides whether startPeixun runs
                // or a link prompt appears.
                queryJiaShuState(jsIdcard);
            }
        });
        addPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks the camera permission and shows a tip; no permission request is made
                // here.
                if (!PermissionUtil.hasCameraPermission(StartShinengPeixunActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent intent = new Intent(StartShinengPeixunActivity.this, IdCardResultActivity.class);
                // IDCARD_TYPE tells the scan screen which role is being scanned, and request code
                // 6 routes its result to the trainer branch.
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_PEIXUN_PXS);
                intent.putExtra(GlobleData.IS_NEED_CHECK, true);
                startActivityForResult(intent, REQUEST_CODE_GETIDCARD_PXS);
            }
        });
        addTongPicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasCameraPermission(StartShinengPeixunActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                Intent intent = new Intent(StartShinengPeixunActivity.this, IdCardResultActivity.class);
                // Same launch as the trainer scan, but with the family-member type and request
                // code 5.
                intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_PEIXUN_JS);
                intent.putExtra(GlobleData.IS_NEED_CHECK, true);
                startActivityForResult(intent, REQUEST_CODE_GETIDCARD_JS);
            }
        });
    }

    /**
     * Runs on the UI thread after getPersonInfo has filled bean, so the views must already be
     * bound.
     */
    private void setValue() {
        ImageLoaderUtil.getImageLoader(this).displayImage(bean.getPicUrl(), potraitIV);
        nameTV.setText(bean.getName());
        // Masks six middle characters: "110101199001011234" becomes "11010119" + "******" +
        // "1234". The idcard needs at least 14 characters, or substring throws.
        String id = bean.getIdcard().substring(0, 8) + "******" + bean.getIdcard().substring(14, bean.getIdcard().length());
        idcardNOTV.setText(id);
        // A tongcard number from the intent takes precedence over the one the server returned.
        if (TextUtils.isEmpty(tongcardNO)) {
            tongcardNOTV.setText(bean.getTongcard());
        } else {
            tongcardNOTV.setText(tongcardNO);
        }

        addr1TV.setText(bean.getAddress());
        serviceTypeTV.setText(serviceTypeName);

        // Both conditions are needed: the row stays visible when opened by card number, even if
        // the profile has no tongcard.
        if (TextUtils.isEmpty(bean.getTongcard()) && isIdcard) {
            bjtLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed scan leaves all previously scanned fields unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // The trainer branch stores every extra first, then decides whether the card number is
        // kept.
        if (REQUEST_CODE_GETIDCARD_PXS == requestCode) {
            LogHelper.e(GlobleData.TEST_TAG, "requstcode : PXS");
            idcard = data.getStringExtra("idcard");
            String idcardstr = data.getStringExtra("idcard");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            sexCode = data.getStringExtra("sexCode");
            age = data.getStringExtra("age");

            String idcardResult = "";
            if (data.hasExtra(GlobleData.IDCARD_RESULT)) {
                idcardResult = data.getStringExtra(GlobleData.IDCARD_RESULT);
            }
            // A scan reporting IDCARD_RESULT_SUCCESS is not kept: idcard is cleared, so okTV will
            // still ask for a trainer scan, and the number is looked up on the server instead.
            // This check comes before the duplicate check.
            if (!TextUtils.isEmpty(idcardResult) && GlobleData.IDCARD_RESULT_SUCCESS.equals(idcardResult)) {
                idcard = "";
                getRenyuanInfoByIdcard(idcardstr);
            } else if (!TextUtils.isEmpty(jsIdcard) && jsIdcard.equals(idcard)) {
                idcard = "";
                DialogUtil.showTipDialog(StartShinengPeixunActivity.this, "扫描的培训师身份证号不能与家属身份证号一致", false, null);
            } else {
                // Only when the shared GlobleData.idcardBM is non-null does the image replace the
                // add frame; with a null bitmap idcard stays set but nothing changes on screen.
                Bitmap bm = GlobleData.idcardBM;
                if (bm != null) {
                    idcardIV.setImageBitmap(bm);
                    idcardIV.setVisibility(View.VISIBLE);
                    addPicLL.setVisibility(View.GONE);
                }
            }
        } else if (REQUEST_CODE_GETIDCARD_JS == requestCode) {
            LogHelper.e(GlobleData.TEST_TAG, "requstcode : JS");
            jsIdcard = data.getStringExtra("idcard");
            String idcardstr = data.getStringExtra("idcard");
            jsName = data.getStringExtra("name");
            jsSex = data.getStringExtra("sex");
            jsSexCode = data.getStringExtra("sexCode");
            jsAge = data.getStringExtra("age");

            String idcardResult = "";
            if (data.hasExtra(GlobleData.IDCARD_RESULT)) {
                idcardResult = data.getStringExtra(GlobleData.IDCARD_RESULT);
            }
            if (!TextUtils.isEmpty(idcardResult) && GlobleData.IDCARD_RESULT_SUCCESS.equals(idcardResult)) {
                jsIdcard = "";
                getJiashuInfoByIdcard(idcardstr);
            } else if (!TextUtils.isEmpty(idcard) && idcard.equals(jsIdcard)) {
                jsIdcard = "";
                DialogUtil.showTipDialog(StartShinengPeixunActivity.this, "扫描的家属身份证号不能与培训师的身份证号一致", false, null);
            } else {
                Bitmap bm = GlobleData.idcardBM;
                if (bm != null) {
                    tongcardIV.setImageBitmap(bm);
                    tongcardIV.setVisibility(View.VISIBLE);
                    addTongPicLL.setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up a family member by card. A "0" reply opens JiashuJiandangActivity, prefilled with
     * the scanned js fields. Any other non-empty reply is parsed into a local bean for
     * JiashuJiandang2Activity. An empty reply does nothing. It is also reached from the link
     * prompt in queryJiaShuState.
     */
    private void getJiashuInfoByIdcard(String idcardstr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", idcardstr);
        HttpTools.post(this, HttpUrls.JIASHU_INFO_BY_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int msgCode) {

                if (!TextUtils.isEmpty(result)) {
                    if ("0".equals(result)) {
                        // Activity starts are wrapped in runOnUiThread so they do not depend on
                        // which thread delivers the HTTP callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(StartShinengPeixunActivity.this, JiashuJiandangActivity.class);
                                intent.putExtra("idcard", idcardstr);
                                intent.putExtra("name", jsName);
                                intent.putExtra("sex", jsSex);
                                intent.putExtra("sexCode", jsSexCode);
                                intent.putExtra("age", jsAge);
                                startActivity(intent);
                            }
                        });
                    } else {
                        JSONObject jb = JsonUtil.transStringToJsonobject(result);
                        // A local variable that shadows the field; the served person's bean is not
                        // touched.
                        final PersonInfoBean bean = new PersonInfoBean();
                        if (jb.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(jb, "id"));
                        }
                        if (jb.has("cardid")) {
                            bean.setIdcard(JsonUtil.getStringFromJson(jb, "cardid"));
                        }
                        if (jb.has("name")) {
                            bean.setName(JsonUtil.getStringFromJson(jb, "name"));
                        }
                        if (jb.has("sex")) {
                            String sex = JsonUtil.getStringFromJson(jb, "sex");
                            bean.setSexCode(sex);
                            // "1" maps to man and any other value, including "", maps to woman;
                            // the raw value is kept as the sex code.
                            if ("1".equals(sex)) {
                                bean.setSex(PersonInfoBean.SEX_MAN);
                            } else {
                                bean.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        if (jb.has("birthdate")) {
                            bean.setBirth(JsonUtil.getStringFromJson(jb, "birthdate"));
                        }
                        if (jb.has("contactNumber")) {
                            bean.setPhone(JsonUtil.getStringFromJson(jb, "contactNumber"));
                        }
                        if (jb.has("cardimg")) {
                            // Image paths from the server are relative and get IMAGE_PATH_PREFIX_2
                            // prepended.
                            bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(jb, "cardimg"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(StartShinengPeixunActivity.this, JiashuJiandang2Activity.class);
                                intent.putExtra(GlobleData.PERSON_OBJ, bean);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int msgCode, String failMsg) {
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取家属信息失败," + msgCode + "-" + failMsg);
                } else {
                    Tips.instance.tipShort("获取家属信息失败," + failMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取家属信息失败,请检查您的网络");
            }
        });
    }

    /**
     * 根据身份证号获取服务人员信息
     */
    private void getRenyuanInfoByIdcard(String idcardstr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", idcardstr);
        // Same pattern as getJiashuInfoByIdcard, but for the trainer: a "0" reply opens
        // FuwurenyuanResultActivity with the scanned trainer fields, and otherwise the parsed
        // profile goes to FuwuRenyuanResult2Activity.
        HttpTools.post(this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int msgCode) {
                if (!TextUtils.isEmpty(result)) {
                    if ("0".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(StartShinengPeixunActivity.this, FuwurenyuanResultActivity.class);
                                intent.putExtra("idcard", idcardstr);
                                intent.putExtra("name", name);
                                intent.putExtra("sex", sex);
                                intent.putExtra("sexCode", sexCode);
                                intent.putExtra("age", age);
                                startActivity(intent);
                            }
                        });
                    } else {
                        JSONObject jb = JsonUtil.transStringToJsonobject(result);
                        final PersonInfoBean bean = new PersonInfoBean();
                        if (jb.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(jb, "id"));
                        }
                        if (jb.has("name")) {
                            bean.setName(JsonUtil.getStringFromJson(jb, "name"));
                        }
                        if (jb.has("sex")) {
                            String sex = JsonUtil.getStringFromJson(jb, "sex");
                            bean.setSexCode(sex);
                            if ("1".equals(sex)) {
                                bean.setSex(PersonInfoBean.SEX_MAN);
                            } else {
                                bean.setSex(PersonInfoBean.SEX_WOMAN);
                            }
                        }
                        // The server's "ages" key fills age, while its "age" key below fills
                        // birth.
                        if (jb.has("ages")) {
                            bean.setAge(JsonUtil.getStringFromJson(jb, "ages"));
                        }
                        if (jb.has("card")) {
                            bean.setIdcard(JsonUtil.getStringFromJson(jb, "card"));
                        }
                        if (jb.has("age")) {
                            bean.setBirth(JsonUtil.getStringFromJson(jb, "age"));
                        }
                        if (jb.has("phone")) {
                            bean.setPhone(JsonUtil.getStringFromJson(jb, "phone"));
                        }
                        if (jb.has("portrait")) {
                            bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(jb, "portrait"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(StartShinengPeixunActivity.this, FuwuRenyuanResult2Activity.class);
                                intent.putExtra(GlobleData.PERSON_OBJ, bean);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int msgCode, String failMsg) {
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务人员信息失败," + msgCode + "-" + failMsg);
                } else {
                    Tips.instance.tipShort("获取服务人员信息失败," + failMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员信息失败,请检查您的网络");
            }
        });
    }

    /**
     * One caller passes a card number and the other an ID number, so each call uses one endpoint;
     * if both were given, the ID-number URL would win because it is assigned last. createTel is
     * always sent.
     */
    private void getPersonInfo(String tongcardNo, String idcardNO) {
        HashMap<String, String> params = new HashMap<>();
        String url = "";
        if (!TextUtils.isEmpty(tongcardNo)) {
            params.put("bjtcard", tongcardNo);
            url = HttpUrls.FUWUDUIXIANG_DETAIL_URL;
        }
        if (!TextUtils.isEmpty(idcardNO)) {
            params.put("card", idcardNO);
            url = HttpUrls.IDCARD_JIANDANG_INFO_URL;
        }
        params.put("createTel", ConstantUtil.tel);

        HttpTools.post(this, url, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int msgCode) {
                // Replies of five characters or fewer are ignored without a message, and bean
                // keeps its old value.
                if (!TextUtils.isEmpty(result) && result.length() > 5) {
                    JSONObject jb = JsonUtil.transStringToJsonobject(result);
                    // The field is replaced on the callback thread before setValue is posted; from
                    // this point okTV no longer returns early.
                    bean = new PersonInfoBean();
                    bean.setType(PersonInfoBean.TYPE_FWDX);
                    if (jb.has("id")) {
                        bean.setId(JsonUtil.getStringFromJson(jb, "id"));
                    }
                    if (jb.has("name")) {
                        bean.setName(JsonUtil.getStringFromJson(jb, "name"));
                    }
                    if (jb.has("birth")) {
                        // The server's "birth" key is stored as age here.
                        bean.setAge(JsonUtil.getStringFromJson(jb, "birth"));
                    }
                    if (jb.has("address")) {
                        bean.setAddress(JsonUtil.getStringFromJson(jb, "address"));
                    }
                    if (jb.has("domicile")) {
                        bean.setDomicile(JsonUtil.getStringFromJson(jb, "domicile"));
                    }
                    if (jb.has("sex")) {
                        String sex = JsonUtil.getStringFromJson(jb, "sex");
                        bean.setSexCode(sex);
                        if ("1".equals(sex)) {
                            bean.setSex(PersonInfoBean.SEX_MAN);
                        } else {
                            bean.setSex(PersonInfoBean.SEX_WOMAN);
                        }
                    }
                    if (jb.has("card")) {
                        bean.setIdcard(JsonUtil.getStringFromJson(jb, "card"));
                    }
                    if (jb.has("bjtcard")) {
                        bean.setTongcard(JsonUtil.getStringFromJson(jb, "bjtcard"));
                    }
                    if (jb.has("culture")) {
                        bean.setEdu(JsonUtil.getStringFromJson(jb, "culture"));
                    }
                    if (jb.has("live")) {
                        bean.setLive(JsonUtil.getStringFromJson(jb, "live"));
                    }
                    if (jb.has("urgent")) {
                        bean.setUrgent(JsonUtil.getStringFromJson(jb, "urgent"));
                    }
                    if (jb.has("care")) {
                        bean.setCare(JsonUtil.getStringFromJson(jb, "care"));
                    }
                    if (jb.has("picture")) {
                        bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(jb, "picture"));
                    }
                    if (jb.has("times")) {
                        bean.setNum(JsonUtil.getStringFromJson(jb, "times"));
                    }
                    if (jb.has("economicsources")) {
                        bean.setEconomicsources(JsonUtil.getStringFromJson(jb, "economicsources"));
                    }
                    if (jb.has("incomelevel")) {
                        bean.setIncomelevel(JsonUtil.getStringFromJson(jb, "incomelevel"));
                    }
                    if (jb.has("medicaretype")) {
                        bean.setMedicaretype(JsonUtil.getStringFromJson(jb, "medicaretype"));
                    }
                    if (jb.has("phone")) {
                        bean.setPhone(JsonUtil.getStringFromJson(jb, "phone"));
                    }

                    // setValue touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setValue();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int msgCode, String failMsg) {
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取信息失败," + msgCode + "-" + failMsg);
                } else {
                    Tips.instance.tipShort("获取信息失败," + failMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Repeats the card checks because it runs asynchronously after queryJiaShuState, when the
     * scanned fields may have changed.
     */
    private void startPeixun() {
        if (TextUtils.isEmpty(idcard)) {
            Tips.instance.tipShort("请扫描培训师身份证");
            return;
        }
        if (TextUtils.isEmpty(jsIdcard)) {
            Tips.instance.tipShort("请扫描家属身份证");
            return;
        }
        // Only lon is tested; when it holds Double.MIN_VALUE, fixed coordinates are substituted
        // for both values.
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        // HttpTools.postForResult is called directly on a new thread, and every UI effect goes
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", bean.getId());
                params.put("serviceType", serviceType);
                params.put("createTel", ConstantUtil.tel);
                // Coordinates are sent as their default Double string form through concatenation.
                params.put("startLat", "" + lat);
                params.put("startLon", "" + lon);
                params.put("card", idcard);
                // Free-text values, the trainer name and the address, are passed through
                // Tools.urlEncode before posting.
                params.put("visitors", Tools.urlEncode(name, ""));
                params.put("sex", sexCode);
                params.put("familyCard", jsIdcard);
                params.put("startAddress", Tools.urlEncode(address, ""));
                // serviceArea is read from the "shinengid" preference, defaulting to "".
                params.put("serviceArea", PreferenceHelper.getString("shinengid", ""));
                if (isIdcard) {
                    params.put("cardOrBjt", "1");
                } else {
                    params.put("cardOrBjt", "2");
                }
                String result = HttpTools.postForResult(HttpUrls.START_SHINENG_PEIXUN_URL, params);
                // An empty reply shows nothing, and the screen stays open.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jb = JsonUtil.transStringToJsonobject(result);
                    final String resultCode = JsonUtil.getStringFromJson(jb, "result");
                    final String showMsg = JsonUtil.getStringFromJson(jb, "msg");
                    // Only result "1" counts as success: a tip, RESULT_OK and finish. Any other
                    // code shows the server's msg in a dialog.
                    if ("1".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tips.instance.tipShort("开始培训成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showTipDialog(StartShinengPeixunActivity.this, showMsg, false, null);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 查询服务对象与家属之间是否已建档
     */
    private void queryJiaShuState(final String jiashuCard) {
        // theelderlyId is the served person's number; when both numbers exist, the ID number
        // overwrites the card number because it is put second.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tongcardNO)) {
            params.put("theelderlyId", tongcardNO);
        }
        if (!TextUtils.isEmpty(idCardNO)) {
            params.put("theelderlyId", idCardNO);
        }
        params.put("servicer", ConstantUtil.tel);
        params.put("familymembersId", jiashuCard);
        HttpTools.post(this, HttpUrls.JIASHU_JIANDANG_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int msgCode) {
                // "0" means the link already exists and training starts; any other reply,
                // including null, asks whether to link. OK opens the family-member lookup, and
                // cancel does nothing.
                if ("0".equals(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPeixun();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(StartShinengPeixunActivity.this, "该服务对象与家属尚未关联,是否关联", true, new DlalogCallback() {
                                @Override
                                public void onOk() {
                                    getJiashuInfoByIdcard(jiashuCard);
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
            public void onFailed(int msgCode, String failMsg) {
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("查询服务对象信息失败," + msgCode + "-" + failMsg);
                } else {
                    Tips.instance.tipShort("查询服务对象信息失败," + failMsg);
                }
            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * 获取定位坐标信息
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Each fix overwrites address, lon and lat with no filtering, so a failed fix's values
         * reach the okTV check and startPeixun as they are.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobleData.TEST_TAG, "localtion222,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the client before super ends the periodic fixes, so the listener no longer
        // writes into this activity's fields.
        mLocationClient.stop();
        super.onDestroy();
    }
}
