/*
 * Screen for picking a service person before a service-type web page opens. On creation it reads
 * the type name, type id and county id from the intent, wires the views, and asks the server for
 * the provider's scan mode and its people-count limits. Tapping the member image opens a member
 * list for a result, and the returned bean is kept and its portrait loaded. Tapping next needs the
 * scan mode loaded and a member chosen. Type ids that start with SERVICE_TYPE_YLZC_SC also need
 * both count limits to be non-zero and fetch the member's service status before DWebViewActivity
 * opens; other types open it directly.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangMemberSelectListActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.activity.DWebViewActivity;
import com.dorvaza.helper96156business.util.IntentUtils;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：送餐服务人员选择界面
 */
public class MealAssistanceSelectServicePersonActivity extends AppCompatActivity implements View.OnClickListener {

    private String serviceTypeName;//服务类型名称
    private String serviceTypeId;//服务类型id
    private String countyId;//县级行政区划ID

    private LinearLayout backLl;
    private TextView tv_hint;
    private TextView titleTv;
    private EditText searchKeyEt;
    private ImageView memberIv;
    private TextView nameTv;
    private TextView nextTv;
    /**
     * Matched in onActivityResult to recognise the reply from the member list.
     */
    private final int REQUEST_CODE_SELECT_MEMBER = 1;

    /**
     * Stays null until the member list returns a bean; the status request reads its card, so that
     * request runs only after isHaveMember has been checked.
     */
    private ServicePersonBean.ListBean memberBean = null;
    private boolean isHaveMember = false; //是否已选择服务人员
    private List<PersonInfoBean> list = new ArrayList<>();
    /**
     * Stays empty unless the scan-way response contains serviceMode; the value is passed on to the
     * web page as is.
     */
    private String scanWay = "";
    /**
     * Zero means the limit has not been loaded. A server-sent 0 looks the same, and it blocks the
     * meal path in onClick in the same way.
     */
    private int peopleCountMax = 0;
    private int peopleCountMin = 0;
    /**
     * Set only when the response has serviceMode; the next button refuses to go on while it is
     * false.
     */
    private boolean isScanWayInit = false;
    /**
     * The last status the server reported for the chosen member, false by default; it is passed on
     * only for meal-delivery types.
     */
    private boolean isInService = false;


    /**
     * getData must run before initView, because initView sets the title from serviceTypeName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meal_assistance_select_service_person);
        getData();
        initView();
        getScanWay();
    }

    private void getData() {
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
    }

    private void initView() {
        backLl = findViewById(R.id.ll_back);
        tv_hint = findViewById(R.id.tv_hint);
        titleTv = findViewById(R.id.tv_title);
        titleTv.setText(serviceTypeName);
        searchKeyEt = findViewById(R.id.et_search_key);
        memberIv = findViewById(R.id.iv_member);
        nameTv = findViewById(R.id.tv_name);
        nextTv = findViewById(R.id.tv_next);

        backLl.setOnClickListener(this);
        memberIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);

        tv_hint.setText("第一步：选择服务人员，点击“+”进入");
    }

    /***
     * 获取服务提供方扫码方式
     */
    private void getScanWay() {
        // The provider is identified by ConstantUtil.providerCode; the reply fills scanWay and the
        // two count limits asynchronously.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String rtData, String m, int code) {
                // A reply of three characters or fewer is ignored, so every flag keeps its default
                // and the next button reports an initialisation failure.
                if (!TextUtils.isEmpty(rtData) && rtData.length() > 3) {
                    JSONObject jo = JsonUtil.transStringToJsonobject(rtData);
                    // Each key is read independently: a reply with limits but no serviceMode still
                    // leaves isScanWayInit false.
                    if (jo.has("serviceMode")) {
                        scanWay = JsonUtil.getStringFromJson(jo, "serviceMode");
                        isScanWayInit = true;
                    }
                    if (jo.has("peopleCountMax")) {
                        peopleCountMax = JsonUtil.getIntFromJson(jo, "peopleCountMax");
                    }
                    if (jo.has("peopleCountMin")) {
                        peopleCountMin = JsonUtil.getIntFromJson(jo, "peopleCountMin");
                    }
                }
            }

            @Override
            public void onFailed(int code, String m) {
                // GlobalData.isShowHttpResultCode decides whether the result code appears in the
                // toast.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + code + "-" + m);
                } else {
                    Tips.instance.tipShort("获取显示的扫描方式失败," + m);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取显示的扫描方式失败,请检查您的网络");
            }
        });
    }

    /**
     * 成员选择界面返回事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 5 returns at once, without reading the returned data.
        if (resultCode == 5)
            return;
        switch (requestCode) {
            // resultCode is not compared with RESULT_OK here: any other result whose data holds a
            // member bean replaces the current selection.
            case REQUEST_CODE_SELECT_MEMBER: // 选择服务人员界面返回的
                if (data != null) {
                    memberBean = (ServicePersonBean.ListBean) data.getSerializableExtra(GlobalData.TANFANG_MEMBER);
                    if (memberBean != null) {
                        isHaveMember = true;
                        // The portrait path is appended to IMAGE_PATH_PREFIX_2. An empty path
                        // leaves whatever image the view already shows, and onResourceReady sets
                        // the loaded bitmap directly.
                        if (!StringUtil.isNullOrEmpty(memberBean.getPortrait())) {
                            Glide.with(this).asBitmap().load(HttpUrls.IMAGE_PATH_PREFIX_2 + memberBean.getPortrait()).into(new BitmapImageViewTarget(memberIv) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    memberIv.setImageBitmap(resource);
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_next:
                // The checks run in order: scan mode, then member, then the meal limits, and the
                // first one that fails shows its tip and stops.
                if (!isScanWayInit) {
                    Tips.instance.tipShort("扫描方式初始化失败");
                    break;
                }
                if (!isHaveMember) {
                    Tips.instance.tipShort("请服务人员");
                    break;
                }
                // Only the first four characters of the id are compared; an id shorter than four
                // characters takes the non-meal path.
                if (serviceTypeId.length() >= 4 && serviceTypeId.substring(0, 4).equals(GlobalData.SERVICE_TYPE_YLZC_SC)) {
                    if (peopleCountMin == 0) {
                        Tips.instance.tipShort("最小送餐人数初始化失败");
                        break;
                    }
                    if (peopleCountMax == 0) {
                        Tips.instance.tipShort("最大送餐人数初始化失败");
                        break;
                    }
                    // The status request is asynchronous, so the web page opens only from its
                    // callback after a non-empty reply.
                    getMealAssistanceServiceStatue();
                } else {
                    startDWebViewActivity();
                }
                break;
            case R.id.iv_member:     // 选择服务人员
                // The list receives the type name, and its reply comes back in onActivityResult
                // under REQUEST_CODE_SELECT_MEMBER.
                Intent intent = new Intent(MealAssistanceSelectServicePersonActivity.this, PhoneTanFangMemberSelectListActivity.class);
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
                startActivityForResult(intent, REQUEST_CODE_SELECT_MEMBER);
                break;
            default:
                break;
        }
    }

    /**
     * 获取送餐人员的服务状态
     */
    private void getMealAssistanceServiceStatue() {
        // The request identifies the member by card, together with the service type id and
        // ConstantUtil.tel.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("card", memberBean.getCard());
        parms.put("serviceType", serviceTypeId);
        parms.put("tel", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.GET_MEAL_ASSISTANCE_SERVICE_STATUE, parms, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String rtData, String m, int code) {
                if (!TextUtils.isEmpty(rtData)) {
                    // Only the exact text "true" marks the member as in service; any other
                    // non-empty reply counts as not in service, and an empty reply shows a tip
                    // instead of opening the page.
                    if (rtData.equals("true")) {
                        isInService = true;
                    } else {
                        isInService = false;
                    }
                    startDWebViewActivity();
                } else {
                    Tips.instance.tipShort("获取服务人员服务状态失败,-" + m);
                }
            }

            @Override
            public void onFailed(int code, String m) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取服务人员服务状态失败," + code + "-" + m);
                } else {
                    Tips.instance.tipShort("获取服务人员服务状态失败," + m);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员服务状态失败,请检查您的网络");
            }
        });
    }

    /***
     * 打开dweb
     */
    private void startDWebViewActivity() {
        // Every path sends the same base extras, with "type" fixed to SERVICE_TYPE_YLZC whatever
        // the service type, and the chosen member bean as a serializable extra.
        Intent intent = new Intent(this, DWebViewActivity.class);
        intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
        intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
        intent.putExtra(GlobalData.COUNTYID, countyId);
        intent.putExtra(GlobalData.SCAN_WAY, scanWay);
        intent.putExtra("type", GlobalData.SERVICE_TYPE_YLZC);
        intent.putExtra(GlobalData.MEAL_ASSISTANCE_SERVICE_MEMBER, memberBean);
        // isInService is set only by the status fetch, which onClick runs on this same prefix
        // branch, so the value sent here always comes from that fetch.
        if (serviceTypeId.length() >= 4 && serviceTypeId.substring(0, 4).equals(GlobalData.SERVICE_TYPE_YLZC_SC)) {
            //送餐服务需额外传递服务状态及送餐人数上下限
            intent.putExtra(GlobalData.IS_INSERVICE, isInService);
            intent.putExtra(GlobalData.MAX_DELIVERY_OBJECT_COUNT, peopleCountMax);
            intent.putExtra(GlobalData.MIN_DELIVERY_OBJECT_COUNT, peopleCountMin);
        }
        startActivity(intent);
    }

    /**
     * 启动一个Activity
     */
    protected void launchActivity(Class activityClass, Pair<String, Object>... entries) {
        Intent intent = new Intent(this, activityClass);
        IntentUtils.fillIntent(intent, entries);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
