/*
 * Shows one person's service-object record, edits it and submits it, with the record taken from an
 * Intent bean or fetched by ID card or by card number. onCreate starts the lookups after
 * super.onCreate, using the idCard and tongCardNO values that getData reads from the Intent. Both
 * lookups hand the parsed bean to setData through the main-thread handler. setValue picks the
 * title, which rows show and what the bottom button does from Intent extras. Area pickers keep ids
 * matched to labels for two address groups. The YLZC type submits through updateBuildObject, and
 * every other type goes through the photo upload chain and then jiandang.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.RYFLBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.RYFLDialogCallback;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves creating, viewing, completing and updating a record. Intent extras decide
 * which of these it does, so the same view fields are read by two submit methods with different
 * parameter sets.
 */
public class ServiceObjectDetailActivity extends BaseActivity implements View.OnClickListener {
    public ServiceObjectDetailActivity() {
    }

    private ImageView portraitIV;
    private TextView nameTV;
    private TextView ageTV;
    private TextView sexTV;
    private TextView idcardNOTV;
    private TextView tongcardNOTV;
    private EditText hujiAddrET;
    private TextView juzhuCountyTv;
    private TextView juzhuStreetTv;
    private TextView juzhuShequTv;
    private TextView juzhuAddressTitleTv;
    private EditText juzhuAddrEt;
    private TextView eduTV;
    private TextView careTV;
    private TextView liveTV;
    private TextView incomeSRCTV;
    private TextView incomeLevelTV;
    private TextView yibaoTypeTV;
    private TextView okTV;
    private EditText selfPhoneTV;
    private EditText urgentTV;
    private EditText urgentPhoneTV;

    /**
     * Request codes for onActivityResult: one marks the camera shot and the other marks the crop
     * that follows it.
     */
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int PHOTO_RESULT = 2;

    /**
     * Option arrays for the selection dialogs in onClick. Only the chosen label text is written
     * into the view, and that text is submitted as typed, with no id.
     */
    private String[] edus = new String[]{"小学", "初中", "高中", "技校", "职高", "中专", "大专",
            "本科", "硕士", "博士", "博士后", "其它"};
    private String[] ziliStatus = new String[]{"完全自理", "半自理", "不能自理"};
    private String[] incomeSrcs = new String[]{"城镇职工养老保险金", "机关事业单位离退休费", "农村养老保险金", "城乡无保障居民养老金",
            "社会救济", "配偶供养", "子女供养", "其它"};
    private String[] incomeLevels = new String[]{"500元以下", "500-2000元", "2001-3000元", "3001-5000元", "5000元以上"};
    private String[] yibaoTypes = new String[]{"城镇职工医疗保险", "机关事业单位公费医疗", "城镇居民大病医疗保险", "农村新型合作医疗",
            "征地超转人员医疗报销", "其它"};
    private String[] juzhuStatus = new String[]{"仅与父母同住", "仅与配偶同住", "与成年子女同住",
            "仅与未成年(14岁以下)亲属同住", "仅与保姆同住", "独居", "居于社会养老机构", "其它"};

    private LinearLayout idCardLL;
    private LinearLayout bjtLL;
    private LinearLayout sexAgeLL;
    private RadioButton rbYes;
    private LinearLayout whcdLL, zlcdLL, jzztLL, jjlyLL, srspLl, yblbLL, jjlxrLL, jjlxrdhLL, flyjLl, rylxjLl;
    private LinearLayout selfPhoneLl;
    private LinearLayout tanfangCountyLl, tanfangStreetLl, tanfangCommunityLl, tanfangTelLl, tanfangPhoneLl, llYzChoice;
    private TextView tanfangCountyTv, tanfangStreetTv, tanfangCommunityTv, rylxTv;
    private EditText tanfangTelEt, tanfangPhoneEt, flyjEt;

    /**
     * The ids start empty. Pickers reset the ids below a level whenever a higher level changes,
     * and the tanfang click checks in onClick treat an empty id as not chosen yet.
     */
    private String juzhuCountyId = "", juzhuStreetId = "", juzhuCommunityId = "";
    private String tanfangCountyId = "", tanfangStreetId = "", tanfangCommunityId = "";
    /**
     * Set by the person-classification dialog or copied from a fetched bean, and sent as
     * subsidymethodType by jiandang.
     */
    private String ryflId = "";

    private Intent intent;
    private ServiceObjectBean.ListBean bean;
    private String idCard;
    private String tongCardNO;
    private String type;
    /**
     * The most recent cropped photo as a Base64 string, with "+" already replaced for form
     * posting.
     */
    private String base64Str;
    /**
     * Both stay 0 until the first location callback arrives, and judge reads a 0,0 pair as no fix.
     */
    private double lon = 0, lat = 0;
    /**
     * True only when the Intent carries isManualWrite. In that case at least one photo is
     * required, the photos are uploaded before jiandang runs, and jiandang adds dataSources and
     * fieldPhoto.
     */
    private boolean isManualWrite = false;
    /**
     * A timestamp set on each plus tap. It names both the camera file and the crop file, so it
     * must not change between checkPermission and onActivityResult.
     */
    private String picName = "";
    private RecyclerView rv;
    private TakePhotoAdapter adapter;
    private boolean isObjectPhotos = false;
    private LinearLayout objectPhotoLl;
    /**
     * Index into the adapter's photo list for the upload in flight. judge resets it to 0, and the
     * handler advances it.
     */
    private int currentIndex = 0;
    /**
     * Upload results are joined with a leading separator each time. For example, two uploads
     * returning a.jpg and b.jpg give "|a.jpg|b.jpg".
     */
    private String objectPicUrl = "";
    public static final int JIANDANG_RESULT = 5;

    /**
     * Reused list buffers for the area dialogs. Each fetch clears its own buffer before it refills
     * it.
     */
    private ArrayList<CountryBean> counties = new ArrayList<>();
    private ArrayList<CountryBean> streets = new ArrayList<>();
    private ArrayList<CountryBean> communities = new ArrayList<>();
    /**
     * Filled once by getRyfl. If the classification dialog is opened before that response arrives,
     * it shows an empty list.
     */
    private List<RYFLBean> sorters = new ArrayList<>();
    public MyLocationListener myListener = new MyLocationListener();
    private LocationClient mLocationClient;

    /**
     * The empty default lets setValue call equals on serviceTypeId when the Intent lacks
     * SERVICE_TYPE.
     */
    private String serviceTypeId = "";
    private String countyId = "";
    private String serviceTypeName = "";

    private LinearLayout ll_ylzc_choice;              // 养老助餐 choice 的线性布局
    private RadioGroup rg_ylzc, rg_ylzc_need_verify_phone;// 包含两个RadioGroup
    private RadioButton rb_ylzc_yes, rb_ylzc_need_verify_phone_yes, rb_ylzc_need_verify_phone_no;

    private LinearLayout ll_ylzc_need_verify_phone;
    private LinearLayout ll_ylzc_verify_phone;       // 需要验证电话线性布局
    private EditText edt_ylzc_verify_phone_num;      // 验证手机号
    private LinearLayout ll_call_encode;              // 验证码线性布局
    private EditText edt_call_encode;                 // 验证码
    private Button getCodeBtn;                                  // 获取验证码按钮
    /**
     * Guards the code-request thread. That thread clears the flag, and only the end of the
     * 60-second countdown sets it back.
     */
    private boolean isCanGetCode = true;

    /**
     * Holds 1 when phone verification is chosen and 0 when it is not. The radio listener and
     * setValue keep it in step with the radio buttons, and judge and updateBuildObject branch on
     * it.
     */
    private int needVerifyPhoneNum = 1;
    /**
     * Main-thread dispatcher. what 1 fills the form from bean; what 2 means one photo finished
     * uploading; what 3 shows the verification-code error text in msg.obj.
     */
    private Handler handler = new Handler() {
        // The handler is built as the activity is constructed, so messages posted from network
        // callbacks and worker threads are handled where touching views is allowed.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setData();
            } else if (msg.what == 2) {
                // Uploads run one at a time, so the order in objectPicUrl matches the adapter
                // order. With three photos, indexes 0, 1 and 2 are each uploaded after the
                // previous success, and after index 2 succeeds jiandang runs.
                if (currentIndex < adapter.getDatas().size() - 1) {
                    currentIndex++;
                    uploadImages();
                } else {
                    jiandang();
                }

            } else if (msg.what == 3) {
                Tips.instance.tipShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The countdown handler must exist before the get-code button can be tapped, because
        // timeListener posts to it.
        initCodeHanlder();
        // Location starts at once so that a fix is likely to be in by the time the user submits,
        // since judge refuses to submit without one.
        startLocation();
        // If both extras are present, both lookups run and each replaces bean when it returns, so
        // whichever response arrives last is shown.
        if (!TextUtils.isEmpty(idCard)) {
            getPersonInfoByIdCard();
        }
        if (!TextUtils.isEmpty(tongCardNO)) {
            getPersonInfoByTongCard();
        }
        // Loads the person classifications for the rylx dialog.
        getRyfl();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_service_object_detail;
    }

    @Override
    protected void getData() {
        // Copies Intent extras into fields. Later steps read both these fields and the Intent
        // itself.
        intent = getIntent();
        if (intent.hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
            countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
            serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
            serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);

        }
        if (intent.hasExtra("tong_card_no")) {
            tongCardNO = intent.getStringExtra("tong_card_no");
        }
        if (intent.hasExtra("id_card_no")) {
            idCard = intent.getStringExtra("id_card_no");
        }
        if (intent.hasExtra("jiandang_type")) {
            type = intent.getStringExtra("jiandang_type");
        }
        Log.e("monster", "建档页--->身份证：" + idCard + "  一卡通号：" + tongCardNO);
        Log.e("monster", "建档页--->建档类型:" + intent.getStringExtra("jiandang_type"));
        Log.e("monster", "详情页--->详情类型:" + intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE));
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            // A bean passed in this way already holds its juzhu ids, so the street and community
            // pickers can query by parent id without the county being chosen again.
            bean = (ServiceObjectBean.ListBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            juzhuCountyId = bean.getCountyId();
            juzhuStreetId = bean.getStreetId();
            juzhuCommunityId = bean.getCommunityId();
        }
    }


    @Override
    protected void initView() {
        portraitIV = (ImageView) findViewById(R.id.iv_portrait);
        nameTV = (TextView) findViewById(R.id.tv_name);
        sexTV = (TextView) findViewById(R.id.tv_sex);
        ageTV = (TextView) findViewById(R.id.tv_age);
        idcardNOTV = (TextView) findViewById(R.id.tv_idcard_no);
        tongcardNOTV = (TextView) findViewById(R.id.tv_tongcard_no);
        hujiAddrET = (EditText) findViewById(R.id.et_huji_addr);
        juzhuCountyTv = (TextView) findViewById(R.id.tv_juzhu_county);
        juzhuStreetTv = (TextView) findViewById(R.id.tv_juzhu_street);
        juzhuShequTv = (TextView) findViewById(R.id.tv_juzhu_shequ);
        juzhuAddressTitleTv = (TextView) findViewById(R.id.tv_juzhu_address_title);
        juzhuAddrEt = (EditText) findViewById(R.id.tv_juzhu_addr);
        eduTV = (TextView) findViewById(R.id.tv_edu);
        careTV = (TextView) findViewById(R.id.tv_care);
        liveTV = (TextView) findViewById(R.id.tv_live);
        incomeSRCTV = (TextView) findViewById(R.id.tv_economicsources);
        incomeLevelTV = (TextView) findViewById(R.id.tv_incomelevel);
        yibaoTypeTV = (TextView) findViewById(R.id.tv_medicaretype);
        selfPhoneTV = (EditText) findViewById(R.id.tv_self_phone);
        urgentTV = (EditText) findViewById(R.id.tv_urgent);
        urgentPhoneTV = (EditText) findViewById(R.id.tv_urgent_phone);
        okTV = (TextView) findViewById(R.id.tv_jiandang);

        sexAgeLL = (LinearLayout) findViewById(R.id.ll_sex_age);
        bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
        idCardLL = (LinearLayout) findViewById(R.id.ll_idcard);
        rbYes = (RadioButton) findViewById(R.id.rb_yes);
        whcdLL = (LinearLayout) findViewById(R.id.ll_whcd);
        zlcdLL = (LinearLayout) findViewById(R.id.ll_zlcd);
        jzztLL = (LinearLayout) findViewById(R.id.ll_jzzt);
        jjlyLL = (LinearLayout) findViewById(R.id.ll_jjly);
        srspLl = (LinearLayout) findViewById(R.id.ll_srsp);
        yblbLL = (LinearLayout) findViewById(R.id.ll_yblb);
        jjlxrLL = (LinearLayout) findViewById(R.id.ll_jjlxr);
        jjlxrdhLL = (LinearLayout) findViewById(R.id.ll_jjlxrdh);
        flyjLl = (LinearLayout) findViewById(R.id.ll_flyj);
        rylxjLl = (LinearLayout) findViewById(R.id.ll_rylx);
        selfPhoneLl = (LinearLayout) findViewById(R.id.ll_self_phone);
        tanfangCountyLl = (LinearLayout) findViewById(R.id.ll_county);
        tanfangStreetLl = (LinearLayout) findViewById(R.id.ll_street);
        tanfangCommunityLl = (LinearLayout) findViewById(R.id.ll_community);
        tanfangTelLl = (LinearLayout) findViewById(R.id.ll_tel);
        tanfangPhoneLl = (LinearLayout) findViewById(R.id.ll_phone);
        llYzChoice = (LinearLayout) findViewById(R.id.ll_yz_choice);
        tanfangCountyTv = (TextView) findViewById(R.id.tv_county);
        tanfangStreetTv = (TextView) findViewById(R.id.tv_street);
        tanfangCommunityTv = (TextView) findViewById(R.id.tv_community);
        rylxTv = (TextView) findViewById(R.id.tv_rylx);
        tanfangTelEt = (EditText) findViewById(R.id.et_tel);
        tanfangPhoneEt = (EditText) findViewById(R.id.et_phone);
        flyjEt = (EditText) findViewById(R.id.et_flyj);
        objectPhotoLl = (LinearLayout) findViewById(R.id.ll_object_photo);

        ll_ylzc_choice = (LinearLayout) findViewById(R.id.ll_ylzc_choice);
        rg_ylzc = (RadioGroup) findViewById(R.id.rg);
        rb_ylzc_yes = (RadioButton) findViewById(R.id.rb_ylzc_yes);
        // The first radio group only reflects the bean's flag set in setValue, so changing it has
        // no side effect here.
        rg_ylzc.setOnCheckedChangeListener((group, checkedId) -> {

        });
        ll_ylzc_need_verify_phone = (LinearLayout) findViewById(R.id.ll_ylzc_need_verify_phone);

        ll_ylzc_verify_phone = (LinearLayout) findViewById(R.id.ll_ylzc_verify_phone);
        edt_ylzc_verify_phone_num = (EditText) findViewById(R.id.edt_ylzc_verify_phone_num);

        ll_call_encode = (LinearLayout) findViewById(R.id.ll_call_encode);
        edt_call_encode = (EditText) findViewById(R.id.tv_call_encode);

        getCodeBtn = (Button) findViewById(R.id.btn_get_code);
        getCodeBtn.setOnClickListener(this);

        rg_ylzc_need_verify_phone = (RadioGroup) findViewById(R.id.rg_ylzc_need_verify_phone);
        rb_ylzc_need_verify_phone_yes = (RadioButton) findViewById(R.id.rb_ylzc_need_verify_phone_yes);
        rb_ylzc_need_verify_phone_no = (RadioButton) findViewById(R.id.rb_ylzc_need_verify_phone_no);

        // Either choice clears both the phone field and the code field, so a code cannot stay
        // paired with a different number. The choice also sets the flag that judge and
        // updateBuildObject read.
        rg_ylzc_need_verify_phone.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_ylzc_need_verify_phone_no:
                    ll_ylzc_verify_phone.setVisibility(View.GONE);
                    needVerifyPhoneNum = 0;
                    edt_call_encode.setText("");
                    edt_ylzc_verify_phone_num.setText("");
                    break;
                case R.id.rb_ylzc_need_verify_phone_yes:
                    ll_ylzc_verify_phone.setVisibility(View.VISIBLE);
                    needVerifyPhoneNum = 1;
                    edt_call_encode.setText("");
                    edt_ylzc_verify_phone_num.setText("");
                    break;
            }
        });


        rv = (RecyclerView) findViewById(R.id.rv);
        // Photo thumbnails are laid out three per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TakePhotoAdapter(this, true, "服务对象照片");
        rv.setAdapter(adapter);

        // The hasExtra test comes first so that equals is never called on a missing extra. The
        // choice row shows only for the YLZC info type.
        if (!intent.hasExtra(GlobalData.DUIXIANG_INFO_TYPE) || !intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE).equals(GlobalData.SERVICE_TYPE_YLZC)) {
            ll_ylzc_choice.setVisibility(View.GONE);
        } else {
            ll_ylzc_choice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // Each tappable view gets a ClickProxy that is given this activity as its listener. For
        // the bottom button, setValue may later replace this with a lambda.
        tanfangCountyTv.setOnClickListener(new ClickProxy(this));
        tanfangStreetTv.setOnClickListener(new ClickProxy(this));
        tanfangCommunityTv.setOnClickListener(new ClickProxy(this));
        juzhuCountyTv.setOnClickListener(new ClickProxy(this));
        juzhuStreetTv.setOnClickListener(new ClickProxy(this));
        juzhuShequTv.setOnClickListener(new ClickProxy(this));
        eduTV.setOnClickListener(new ClickProxy(this));
        careTV.setOnClickListener(new ClickProxy(this));
        liveTV.setOnClickListener(new ClickProxy(this));
        incomeSRCTV.setOnClickListener(new ClickProxy(this));
        incomeLevelTV.setOnClickListener(new ClickProxy(this));
        yibaoTypeTV.setOnClickListener(new ClickProxy(this));
        rylxTv.setOnClickListener(new ClickProxy(this));
        okTV.setOnClickListener(new ClickProxy(this));

        adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
            @Override
            public void plus(List<String> datas, int position) {
                isObjectPhotos = true;
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            }

            @Override
            public void delete(List<String> datas, int position) {
                // Deleting removes the item from the adapter, which is what uploadImages and the
                // empty check in judge read.
                adapter.removeData(position);
            }
        });
    }

    @Override
    protected void setValue() {
        // Only an Intent bean can be shown here. Fetched beans reach setData later through handler
        // message 1.
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            setData();
        }
        if (intent.hasExtra("isManualWrite")) {
            isManualWrite = true;
            objectPhotoLl.setVisibility(View.VISIBLE);
        }
        // Detail screens of any type other than YLZC turn the button into a close action,
        // replacing the listener that submitted.
        if (intent.hasExtra(GlobalData.DUIXIANG_INFO_TYPE) && !intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE).equals(GlobalData.SERVICE_TYPE_YLZC)) {
            okTV.setText("关   闭");
            okTV.setOnClickListener((v) -> {
                finish();
            });
        }
        if (serviceTypeId.equals(GlobalData.SERVICE_TYPE_SN)) {
            okTV.setText("进入开始服务");
        }
        // When the tanfang rows appear, the rows below them get new alternating backgrounds so the
        // striping stays consistent.
        if ("3".equals(intent.getStringExtra("jiandang_type"))
                || "3".equals(getIntent().getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))
                || "3".equals(getIntent().getStringExtra(GlobalData.BUQUAN_INFO_TYPE))
        ) {
            tanfangCountyLl.setVisibility(View.VISIBLE);
            tanfangStreetLl.setVisibility(View.VISIBLE);
            tanfangCommunityLl.setVisibility(View.VISIBLE);
            tanfangTelLl.setVisibility(View.VISIBLE);
            tanfangPhoneLl.setVisibility(View.VISIBLE);
            whcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
            zlcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            jzztLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
            jjlyLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            srspLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
            yblbLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            jjlxrLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
            jjlxrdhLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            rylxjLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
            flyjLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
        }
        // Only the first matching branch runs. Values of jiandang_type are tested before the
        // info-type values, and BUQUAN_INFO_TYPE is only reached when no earlier type matches.
        if ("1".equals(intent.getStringExtra("jiandang_type"))) {
            setTiTle("服务对象建档");
            rylxTv.setEnabled(true);
            flyjEt.setEnabled(true);
        } else if ("3".equals(intent.getStringExtra("jiandang_type"))) {
            setTiTle("探访对象建档");
            juzhuAddressTitleTv.setBackground(getResources().getDrawable(R.drawable.tanfang_jiandang_info_bg));
            juzhuAddrEt.setEnabled(true);
            selfPhoneLl.setVisibility(View.GONE);
            rylxTv.setEnabled(true);
            flyjEt.setEnabled(true);
        } else if (GlobalData.SERVICE_TYPE_SLHGZ.equals(intent.getStringExtra("jiandang_type"))) {
            setTiTle("适老化对象建档");
            juzhuAddressTitleTv.setBackground(getResources().getDrawable(R.drawable.tanfang_jiandang_info_bg));
            juzhuAddrEt.setEnabled(true);
            rylxTv.setEnabled(true);
            flyjEt.setEnabled(true);
        } else if (GlobalData.SERVICE_TYPE_BED.equals(intent.getStringExtra("jiandang_type"))) {
            setTiTle("家庭养老床位对象建档");
            juzhuAddressTitleTv.setBackground(getResources().getDrawable(R.drawable.tanfang_jiandang_info_bg));
            juzhuAddrEt.setEnabled(true);
            rylxTv.setEnabled(true);
            flyjEt.setEnabled(true);
        } else if ("05".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
            setTiTle("评估对象信息");
        } else if ("3".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
            // Copying the info type into type means any later submit from this screen sends "3".
            type = intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE);
            setTiTle("探访对象信息");
            tanfangTelEt.setHint("");
            tanfangPhoneEt.setHint("");
            tanfangCountyTv.setEnabled(false);
            tanfangStreetTv.setEnabled(false);
            tanfangCommunityTv.setEnabled(false);
            tanfangTelEt.setEnabled(false);
            tanfangPhoneEt.setEnabled(false);
            selfPhoneLl.setVisibility(View.GONE);

        } else if ("01".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
            setTiTle("适老化对象信息");
        } else if ("04".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
            setTiTle("家庭养老床位对象信息");
        } else if (intent.hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
            setTiTle("对象信息补全");
            okTV.setText("提   交");
        } else if ("07".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
            setTiTle("驿站扶持服务对象信息");
            llYzChoice.setVisibility(View.VISIBLE);
            // bean is read directly in this branch, so it relies on the Intent having carried
            // PERSON_OBJ.
            if ("1".equals(bean.getIsBasic())) {
                rbYes.setChecked(true);
            }
        } else {
            setTiTle("服务对象信息");
        }

        // Runs after the chain above, so for the YLZC type its title replaces whatever title the
        // chain set.
        if (intent.hasExtra(GlobalData.DUIXIANG_INFO_TYPE) && intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE).equals(GlobalData.SERVICE_TYPE_YLZC)) {

            type = intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE);
            setTiTle("养老助餐服务对象信息");

            // The bean flag only pre-checks the yes button. No other code here reads the first
            // radio group.
            if ("1".equals(bean.getIsMealaidBasic())) {
                rb_ylzc_yes.setChecked(true);
            }
            // 养老助餐的居住地区可选
            juzhuCountyTv.setEnabled(true);
            // The juzhu pickers and the address field are enabled here because judge requires all
            // four values for this type.
            juzhuStreetTv.setEnabled(true);
            juzhuShequTv.setEnabled(true);
            juzhuAddrEt.setEnabled(true);

            // 根据verifyPhone(验证手机号)是否为空，来判断是否需要验证
            String verifyPhone = bean.getVerifyPhone();
            // An empty stored verify phone pre-selects "no verification" and sets the flag to 0. A
            // stored number fills the field and sets the flag to 1.
            if (TextUtils.isEmpty(verifyPhone)) {
                edt_ylzc_verify_phone_num.setText("");
                rb_ylzc_need_verify_phone_yes.setChecked(false);
                rb_ylzc_need_verify_phone_no.setChecked(true);
                needVerifyPhoneNum = 0;

            } else {
                edt_ylzc_verify_phone_num.setText(verifyPhone);
                rb_ylzc_need_verify_phone_yes.setChecked(true);
                rb_ylzc_need_verify_phone_no.setChecked(false);
                needVerifyPhoneNum = 1;
            }


            okTV.setText("提   交");
            // For this type the button submits through judge, which sends the update request
            // rather than the create request.
            okTV.setOnClickListener((v) -> {

                judge();
            });
        } else {
            // For every other type both verification rows stay hidden, but needVerifyPhoneNum
            // keeps its value.
            ll_ylzc_need_verify_phone.setVisibility(View.GONE);     // 隐藏是否需要验证手机号
            ll_ylzc_verify_phone.setVisibility(View.GONE);          // 隐藏验证手机号
        }
    }

    private void startLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(5000);
        // The options ask for GPS, bd09ll coordinates, a repeat every 5000 ms and address data.
        // The listener therefore keeps overwriting lon and lat until onDestroy stops the client.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    private void setData() {
        // The portrait URL is the fixed prefix joined to the bean's picture value.
        Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPicture()).into(portraitIV);
        // An empty domicile, or one that does not start with the Beijing prefix, gets the other
        // suffix.
        if (!TextUtils.isEmpty(bean.getDomicile()) && bean.getDomicile().startsWith("北京")) {
            nameTV.setText(bean.getName() + "(京藉)");
        } else {
            nameTV.setText(bean.getName() + "(外埠)");
        }
        String cardNo = DataUtil.fileterID(bean.getCard());
        idcardNOTV.setText(cardNo);
        // With no card number, that row is hidden and the two rows above swap background colours
        // to keep the stripes alternating.
        if (!TextUtils.isEmpty(bean.getBjtcard())) {
            tongcardNOTV.setText(bean.getBjtcard());
        } else {
            bjtLL.setVisibility(View.GONE);
            idCardLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            sexAgeLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
        }

        // Only "1" and "2" set the text. Any other value leaves the view as it was.
        if (bean.getSex().equals("1")) {
            sexTV.setText("男");
        } else if (bean.getSex().equals("2")) {
            sexTV.setText("女");
        }
        ageTV.setText(bean.getBirth());
        hujiAddrET.setText(bean.getDomicile());
        juzhuCountyTv.setText(bean.getCounty());
        juzhuStreetTv.setText(bean.getStreet());
        juzhuShequTv.setText(bean.getCommunity());
        juzhuAddrEt.setText(bean.getAddress());
        // Puts the cursor after any preloaded address so that edits append to it.
        juzhuAddrEt.setSelection(juzhuAddrEt.getText().length());
        eduTV.setText(bean.getCulture());
        careTV.setText(bean.getCare());
        liveTV.setText(bean.getLive());
        incomeSRCTV.setText(bean.getEconomicsources());
        incomeLevelTV.setText(bean.getIncomelevel());
        yibaoTypeTV.setText(bean.getMedicaretype());
        selfPhoneTV.setText(bean.getElderlyCall());
        urgentTV.setText(bean.getUrgent());
        urgentPhoneTV.setText(bean.getPhone());

        if (!TextUtils.isEmpty(bean.getSubsidymethodType())) {
            rylxTv.setText(bean.getSubsidymethodType());
        }

        if (!TextUtils.isEmpty(bean.getClassificationBasis())) {
            flyjEt.setText(bean.getClassificationBasis());
        }
        // The tanfang names from the bean are shown only for info type "3" or completion type "3".
        // The matching ids were copied when the bean was fetched.
        if ("3".equals(getIntent().getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))
                || "3".equals(getIntent().getStringExtra(GlobalData.BUQUAN_INFO_TYPE))) {
            tanfangCountyTv.setText(bean.getBtDistrictcountyName());
            tanfangStreetTv.setText(bean.getBtStreetName());
            tanfangCommunityTv.setText(bean.getBtCommunityName());
            if (!TextUtils.isEmpty(bean.getVisitsLandline())) {
                tanfangTelEt.setText(bean.getVisitsLandline());
            }
            if (!TextUtils.isEmpty(bean.getVisitsPhone())) {
                tanfangPhoneEt.setText(bean.getVisitsPhone());
            }
        }

        // Runs last so its hints and enabling look at the bean that was just shown.
        infoWriteTip();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edu:
                // These dialogs only set label text. No id is kept, and the label itself is what
                // the submit methods send.
                DialogUtil.showSelectDialogFrame(this, "文化程度", edus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String selected, String id) {
                        eduTV.setText(selected);
                    }
                });
                break;

            case R.id.tv_care:
                DialogUtil.showSelectDialogFrame(this, "自理程度", ziliStatus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String selected, String id) {
                        careTV.setText(selected);
                    }
                });
                break;

            case R.id.tv_live:
                DialogUtil.showSelectDialogFrame(this, "居住状态", juzhuStatus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String selected, String id) {
                        liveTV.setText(selected);
                    }
                });
                break;

            case R.id.tv_economicsources:
                DialogUtil.showSelectDialogFrame(this, "经济来源", incomeSrcs, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String selected, String id) {
                        incomeSRCTV.setText(selected);
                    }
                });
                break;

            case R.id.tv_incomelevel:
                DialogUtil.showSelectDialogFrame(this, "收入水平", incomeLevels, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String selected, String id) {
                        incomeLevelTV.setText(selected);
                    }
                });
                break;

            case R.id.tv_medicaretype:
                DialogUtil.showSelectDialogFrame(this, "医保类别", yibaoTypes, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String selected, String id) {
                        yibaoTypeTV.setText(selected);
                    }
                });
                break;
            case R.id.tv_jiandang:
                judge();
                break;
            case R.id.tv_juzhu_county:
                getCounties(true);
                break;
            case R.id.tv_juzhu_street:
                // The juzhu gates check the label text, while the tanfang gates below check the
                // stored id. Street and community lookups send the stored parent id either way.
                if (TextUtils.isEmpty(juzhuCountyTv.getText().toString().trim())) {
                    Tips.instance.tipShort("请先选择居住地所在区");
                    return;
                }
                getStreets(true);
                break;
            case R.id.tv_juzhu_shequ:
                if (TextUtils.isEmpty(juzhuCountyTv.getText().toString().trim())) {
                    Tips.instance.tipShort("请先选择居住地所在区");
                    return;
                }
                if (TextUtils.isEmpty(juzhuStreetTv.getText().toString().trim())) {
                    Tips.instance.tipShort("请先选择居住地所在街道");
                    return;
                }
                getCommunity(true);
                break;
            case R.id.tv_county:
                getCounties(false);
                break;
            case R.id.tv_street:
                if (TextUtils.isEmpty(tanfangCountyId)) {
                    Tips.instance.tipShort("请先选择探访区");
                    return;
                }
                getStreets(false);
                break;
            case R.id.tv_community:
                if (TextUtils.isEmpty(tanfangCountyId)) {
                    Tips.instance.tipShort("请先选择探访区");
                    return;
                }
                if (TextUtils.isEmpty(tanfangStreetId)) {
                    Tips.instance.tipShort("请先选择探访街道");
                    return;
                }
                getCommunity(false);
                break;
            case R.id.tv_rylx:
                // Sets both the shown label and ryflId from the same list position, so the two
                // cannot drift apart.
                DialogUtil.showSelectPeopleTypeDialog(this, "选择人员分类", sorters, new RYFLDialogCallback() {
                    @Override
                    public void onSelected(List<RYFLBean> datas, int position) {
                        rylxTv.setText(datas.get(position).getLabel());
                        ryflId = datas.get(position).getValue();
                    }
                });
                break;

            case R.id.btn_get_code:
                // Requests an SMS code for the verification phone and starts the button countdown.
                getValidateCodeInter();

        }
    }

    private void judge() {
        // Does nothing when no bean is loaded yet, for example if the lookup has not returned.
        if (bean == null) return;
        // The YLZC type checks only the juzhu area, the address and phone verification, then sends
        // the update. Location and photos are not checked on this path.
        if (GlobalData.SERVICE_TYPE_YLZC.equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {

            if (TextUtils.isEmpty(juzhuCountyTv.getText().toString().trim())) {
                Tips.instance.tipShort("请选择居住地所在区");
                return;
            }
            if (TextUtils.isEmpty(juzhuStreetTv.getText().toString().trim())) {
                Tips.instance.tipShort("请选择居住地所在街道");
                return;
            }
            if (TextUtils.isEmpty(juzhuShequTv.getText().toString().trim())) {
                Tips.instance.tipShort("请选择居住地所在社区");
                return;
            }
            if (TextUtils.isEmpty(juzhuAddrEt.getText().toString().trim())) {
                Tips.instance.tipShort("请输入居住地址");
                return;
            }

            //选了需要验证
            if (needVerifyPhoneNum == 1) {
                //  跟详情比上不一样，就验证验证码
                String verifyPhone = edt_ylzc_verify_phone_num.getText().toString().trim();
                // A code is needed only when the stored verify phone is empty or differs from the
                // field. Submitting the stored number unchanged skips both the phone check and the
                // code check.
                if (TextUtils.isEmpty(bean.getVerifyPhone()) || !bean.getVerifyPhone().equals(verifyPhone)) {
                    if (TextUtils.isEmpty(verifyPhone)) {
                        Tips.instance.tipShort("请输入身份信息验证手机号,获取验证码");
                        return;
                    }
                    // Only the length is checked here: an 11-character entry passes whatever its
                    // characters are.
                    if (verifyPhone.length() != 11) {
                        Tips.instance.tipShort("请输入身份信息验证手机号，获取验证码");
                        return;
                    }

                    if (TextUtils.isEmpty(edt_call_encode.getText().toString().trim())) {
                        Tips.instance.tipShort("请输入验证码");
                        return;
                    }
                }

            }

            // 信息都完成，提交建档
            updateBuildObject();

        } else {
            // Both 0,0 and Double.MIN_VALUE pairs count as no fix. The activity then shows a tip
            // and closes, and any edits are lost.
            if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
                Tips.instance.tipShort(R.string.no_location_tip);
                finish();
                return;
            }
            String urgentPhone = urgentPhoneTV.getText().toString().trim();
            String selfPhone = selfPhoneTV.getText().toString().trim();
            // At least one of the two phones is required. Each one that is filled must be 8 or 11
            // characters long, so "12345678" passes and a 10-character entry fails.
            if (TextUtils.isEmpty(selfPhone) && TextUtils.isEmpty(urgentPhone)) {
                Tips.instance.tipShort("请至少输入联系电话或紧急联系人电话");
                return;
            }
            if (!TextUtils.isEmpty(selfPhone) && selfPhone.length() != 11 && selfPhone.length() != 8) {
                Tips.instance.tipShort("请输入正确的联系电话");
                return;
            }
            if (!TextUtils.isEmpty(urgentPhone) && urgentPhone.length() != 11 && urgentPhone.length() != 8) {
                Tips.instance.tipShort("请输入正确的紧急联系人电话");
                return;
            }
            String tel = tanfangTelEt.getText().toString().trim();
            String phone = tanfangPhoneEt.getText().toString().trim();
            // The tanfang area and phone checks apply to jiandang_type "3" and to completion type
            // "3". Tools.isPhone and Tools.isMobileRight decide the formats.
            if ("3".equals(getIntent().getStringExtra("jiandang_type"))
                    || "3".equals(getIntent().getStringExtra(GlobalData.BUQUAN_INFO_TYPE))
            ) {
                if (TextUtils.isEmpty(tanfangCountyId)) {
                    Tips.instance.tipShort("请选择探访区");
                    return;
                }
                if (TextUtils.isEmpty(tanfangStreetId)) {
                    Tips.instance.tipShort("请选择探访街道");
                    return;
                }
                if (TextUtils.isEmpty(tanfangCommunityId)) {
                    Tips.instance.tipShort("请选择探访社区");
                    return;
                }
                if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(phone)) {
                    Tips.instance.tipShort("请至少输入探访对象座机号或探访对象手机号");
                    return;
                }
                if (!TextUtils.isEmpty(tel) && !Tools.isPhone(tel)) {
                    Tips.instance.tipShort("请输入正确的探访对象座机号");
                    return;
                }
                if (!TextUtils.isEmpty(phone) && !Tools.isMobileRight(phone)) {
                    Tips.instance.tipShort("请输入正确的探访对象手机号");
                    return;
                }
            }
            // Upload state is reset before each attempt, so a retry after a failed upload starts
            // at the first photo with an empty URL string.
            currentIndex = 0;
            objectPicUrl = "";
            if (isManualWrite) {
                // Manual entry needs at least one photo. The upload chain then ends in jiandang
                // through the handler.
                if (adapter.getDatas().size() == 0) {
                    Tips.instance.tipShort("请拍摄服务对象照片");
                    return;
                }
                uploadImages();
            } else {
                jiandang();
            }
        }

    }

    private void getRyfl() {
        // Posts with no parameters. Parsing and appending to sorters run on the UI thread, so the
        // dialog never reads the list while it is changing.
        HttpTools.post(this, HttpUrls.RYFL_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray json = JsonUtil.transStringToJsonArray(t);
                        for (int i = 0; i < json.length(); i++) {
                            RYFLBean ryflBean = new RYFLBean();
                            JSONObject obj = JsonUtil.getJsonObjFromJsonArray(json, i);
                            ryflBean.setId(JsonUtil.getStringFromJson(obj, "id"));
                            ryflBean.setLabel(JsonUtil.getStringFromJson(obj, "label"));
                            ryflBean.setValue(JsonUtil.getStringFromJson(obj, "value"));
                            sorters.add(ryflBean);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String t1) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获取人员分类失败," + code + "-" + t1);
                } else {
                    Tips.instance.tipShort("获取人员分类失败," + t1);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取人员分类失败,请检查您的网络");
            }
        });
    }

    private void uploadImages() {
        HashMap<String, String> params = new HashMap<>();
        // Sends only the Base64 string of the current photo under the imges key. The adapter's
        // path list is not sent.
        params.put("imges", adapter.getDatas().get(currentIndex));

        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                // A null string, or one of three characters or fewer, sends no message and shows
                // no tip, so the chain stops silently at that photo.
                if (t != null && t.length() > 3) {
                    objectPicUrl = objectPicUrl + "|" + t;
                    Message msg0 = Message.obtain();
                    msg0.what = 2;
                    handler.sendMessage(msg0);
                }
            }

            @Override
            public void onFailed(int code, String t1) {
                Tips.instance.tipShort("上传照片失败," + t1);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * Update path for the YLZC type. It sends the bean id with the edited form, and the
     * verification fields depend on needVerifyPhoneNum.
     */
    private void updateBuildObject() {

        String domicile = hujiAddrET.getText().toString().trim();
        String county = juzhuCountyTv.getText().toString().trim();
        String street = juzhuStreetTv.getText().toString().trim();
        String community = juzhuShequTv.getText().toString().trim();
        String address = juzhuAddrEt.getText().toString().trim();
        String culture = eduTV.getText().toString().trim();
        String care = careTV.getText().toString().trim();
        String live = liveTV.getText().toString().trim();
        String economicsources = incomeSRCTV.getText().toString().trim();
        String incomelevel = incomeLevelTV.getText().toString().trim();
        String medicaretype = yibaoTypeTV.getText().toString().trim();
        String elderlyCall = selfPhoneTV.getText().toString().trim();
        String urgent = urgentTV.getText().toString().trim();
        String phone = urgentPhoneTV.getText().toString().trim();
        // Form text is sent as typed, while the bean identity fields below go through
        // Tools.urlEncode with an empty second argument.
        String classificationBasis = flyjEt.getText().toString().trim();


        HashMap<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        params.put("createTel", ConstantUtil.tel);
        params.put("providerCode", ConstantUtil.providerCode);
        params.put("picture", Tools.urlEncode(bean.getPicture(), ""));
        params.put("name", Tools.urlEncode(bean.getName(), ""));
        params.put("sex", Tools.urlEncode(bean.getSex(), ""));
        params.put("birth", Tools.urlEncode(bean.getBirth(), ""));
        params.put("card", Tools.urlEncode(bean.getCard(), ""));
        params.put("bjtcard", Tools.urlEncode(bean.getBjtcard(), ""));
        params.put("county", county);
        params.put("street", street);
        params.put("community", community);
        params.put("address", address);
        params.put("domicile", domicile);
        params.put("culture", culture);
        params.put("care", care);
        params.put("live", live);
        params.put("economicsources", economicsources);
        params.put("incomelevel", incomelevel);
        params.put("medicaretype", medicaretype);
        params.put("elderlyCall", elderlyCall);
        params.put("urgent", urgent);
        params.put("phone", phone);


        // The classification sent here is the bean's stored id, not ryflId, so a choice made in
        // the rylx dialog is not sent by this path.
        if (TextUtils.isEmpty(bean.getSubsidymethodTypeId())) {
            params.put("subsidymethodType", "");
        } else {
            params.put("subsidymethodType", bean.getSubsidymethodTypeId());
        }

        params.put("classificationBasis", classificationBasis);
        params.put("type", type);
        params.put("providerCode", ConstantUtil.providerCode);
        // Doubles become strings, so an unfixed location is sent as "0.0".
        params.put("longitude", lon + "");
        params.put("latitude", lat + "");

        // 养老助餐的验证手机号和验证码
        if (needVerifyPhoneNum == 1) {
            // These values come from the fields as they are now. If the number was not changed,
            // the code field may be empty, and that empty value is sent.
            String verifyPhone = edt_ylzc_verify_phone_num.getText().toString().trim();
            String encode = edt_call_encode.getText().toString().trim();


            params.put("verifyPhone", verifyPhone);
            params.put("encode", encode + "");
        } else {
            params.put("verifyPhone", "");
            params.put("encode", "");
        }


        // On success this path finishes without calling setResult, unlike jiandang.
        HttpTools.post(this, HttpUrls.SERVICE_OBJECT_BOOKBUILDING_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tips.instance.tipShort("提交信息成功!");
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String t1) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("提交信息失败," + code + "-" + t1);
                } else {
                    Tips.instance.tipShort("提交信息失败," + code + "-" + t1);
                }
            }

            @Override
            public void onConnectFailed() {
                if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
                    Tips.instance.tipShort("提交信息,请检查您的网络");
                } else {
                    Tips.instance.tipShort("提交信息失败,请检查您的网络");
                }
            }
        });

    }

    private void jiandang() {
        // Create-or-complete path for every type other than YLZC, reached from judge or from the
        // last photo upload. It reads all current field text.
        String domicile = hujiAddrET.getText().toString().trim();
        String county = juzhuCountyTv.getText().toString().trim();
        String street = juzhuStreetTv.getText().toString().trim();
        String community = juzhuShequTv.getText().toString().trim();
        String address = juzhuAddrEt.getText().toString().trim();
        String culture = eduTV.getText().toString().trim();
        String care = careTV.getText().toString().trim();
        String live = liveTV.getText().toString().trim();
        String economicsources = incomeSRCTV.getText().toString().trim();
        String incomelevel = incomeLevelTV.getText().toString().trim();
        String medicaretype = yibaoTypeTV.getText().toString().trim();
        String elderlyCall = selfPhoneTV.getText().toString().trim();
        String urgent = urgentTV.getText().toString().trim();
        String phone = urgentPhoneTV.getText().toString().trim();
        String classificationBasis = flyjEt.getText().toString().trim();

        String tel = tanfangTelEt.getText().toString().trim();
        String mobile = tanfangPhoneEt.getText().toString().trim();

        HashMap<String, String> params = new HashMap<>();

        // Only the completion flow sends the bean id. Other flows send the record without one.
        if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
            params.put("id", bean.getId());
        }

        params.put("createTel", ConstantUtil.tel);
        params.put("picture", Tools.urlEncode(bean.getPicture(), ""));
        params.put("name", Tools.urlEncode(bean.getName(), ""));
        params.put("sex", Tools.urlEncode(bean.getSex(), ""));
        params.put("birth", Tools.urlEncode(bean.getBirth(), ""));
        params.put("card", Tools.urlEncode(bean.getCard(), ""));
        params.put("bjtcard", Tools.urlEncode(bean.getBjtcard(), ""));
        params.put("county", county);
        params.put("street", street);
        params.put("community", community);
        params.put("address", address);
        params.put("domicile", domicile);
        params.put("culture", culture);
        params.put("care", care);
        params.put("live", live);
        params.put("economicsources", economicsources);
        params.put("incomelevel", incomelevel);
        params.put("medicaretype", medicaretype);
        params.put("elderlyCall", elderlyCall);
        params.put("urgent", urgent);
        params.put("phone", phone);
        // Classification here comes from ryflId, which is set by the dialog or by a fetched bean.
        params.put("subsidymethodType", ryflId);
        params.put("classificationBasis", classificationBasis);
        params.put("type", type);

        // The tanfang ids and phones are always included, and they are empty when those rows were
        // never filled.
        params.put("btDistrictcounty", tanfangCountyId);
        params.put("btStreet", tanfangStreetId);
        params.put("btCommunity", tanfangCommunityId);
        params.put("visitsLandline", tel);
        params.put("visitsPhone", mobile);
        params.put("longitude", lon + "");
        params.put("latitude", lat + "");
        params.put("providerCode", ConstantUtil.providerCode);

        // Manual entry marks the data source and attaches the pipe-joined photo URLs built by
        // uploadImages.
        if (isManualWrite) {
            params.put("dataSources", "3");
            params.put("fieldPhoto", objectPicUrl);
        }

        HttpTools.post(this, HttpUrls.SERVICE_OBJECT_BOOKBUILDING_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports RESULT_OK to the caller before finishing. The tip is fixed text
                        // for completion and the server message for other flows.
                        setResult(RESULT_OK);
                        if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
                            Tips.instance.tipShort("提交信息成功!");
                        } else {
                            Tips.instance.tipShort(msg);
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String t1) {
                if (GlobalData.isShowHttpResultCode) {
                    if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
                        Tips.instance.tipShort("提交信息失败," + code + "-" + t1);
                    } else {
                        Tips.instance.tipShort("建档失败," + code + "-" + t1);
                    }
                } else {
                    if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
                        Tips.instance.tipShort("提交信息失败," + code + "-" + t1);
                    } else {
                        Tips.instance.tipShort("建档失败," + t1);
                    }
                }
            }

            @Override
            public void onConnectFailed() {
                if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
                    Tips.instance.tipShort("提交信息,请检查您的网络");
                } else {
                    Tips.instance.tipShort("建档失败,请检查您的网络");
                }
            }
        });

    }

    private void getPersonInfoByTongCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bjtCard", tongCardNO);
        // Looks the person up by card number, then copies the ids so that pickers and submits work
        // without any selection being made again.
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                Gson gson = new Gson();
                // The bean is replaced in full. Gson fills only the fields present in the string.
                bean = gson.fromJson(t, ServiceObjectBean.ListBean.class);
                // Any sex value other than "1", including null or empty, is stored as the woman
                // constant.
                if ("1".equals(bean.getSex())) {
                    bean.setSex(PersonInfoBean.SEX_MAN);
                } else {
                    bean.setSex(PersonInfoBean.SEX_WOMAN);
                }
                juzhuCountyId = bean.getCountyId();
                juzhuStreetId = bean.getStreetId();
                juzhuCommunityId = bean.getCommunityId();

                tanfangCountyId = bean.getBtDistrictcounty();
                tanfangStreetId = bean.getBtStreet();
                tanfangCommunityId = bean.getBtCommunity();

                ryflId = bean.getSubsidymethodTypeId();

                // setData touches views, so it is run through handler message 1 instead of inside
                // this callback.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String t1) {
                Tips.instance.tipShort("获取信息失败," + t1);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取信息失败,请检查您的网络");
            }
        });
    }

    private void getPersonInfoByIdCard() {
        HashMap<String, String> params = new HashMap<>();

        // The ID-card lookup also sends the creator's phone and the current type, which getData
        // may have left null.
        params.put("card", idCard);
        // 需加上建档人的电话号码
        params.put("createTel", ConstantUtil.tel);
        params.put("type", type);

        HttpTools.post(this, HttpUrls.IDCARD_JIANDANG_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                Gson gson = new Gson();
                bean = gson.fromJson(t, ServiceObjectBean.ListBean.class);
                // The same sex normalising and id copying as the card lookup, so both lookups
                // leave the fields in the same state.
                if ("1".equals(bean.getSex())) {
                    bean.setSex(PersonInfoBean.SEX_MAN);
                } else {
                    bean.setSex(PersonInfoBean.SEX_WOMAN);
                }
                juzhuCountyId = bean.getCountyId();
                juzhuStreetId = bean.getStreetId();
                juzhuCommunityId = bean.getCommunityId();

                tanfangCountyId = bean.getBtDistrictcounty();
                tanfangStreetId = bean.getBtStreet();
                tanfangCommunityId = bean.getBtCommunity();

                ryflId = bean.getSubsidymethodTypeId();

                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String t1) {
                Tips.instance.tipShort("获取信息失败," + t1);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取信息失败,请检查您的网络");
            }
        });
    }

    private void infoWriteTip() {
        // Applies only to the completion flow. Each bean field that is empty gets a hint and an
        // enabled view so the user can fill the gap. Views for filled fields keep whatever enabled
        // state they already had.
        if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
            if (TextUtils.isEmpty(bean.getDomicile())) {
                hujiAddrET.setHint("填写户籍地址");
                hujiAddrET.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getCounty())) {
                juzhuCountyTv.setHint("选择所在区");
                juzhuCountyTv.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getStreet())) {
                juzhuStreetTv.setHint("选择所在街道");
                juzhuStreetTv.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getCommunity())) {
                juzhuShequTv.setHint("选择所在社区");
                juzhuShequTv.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getAddress())) {
                juzhuAddrEt.setHint("填写居住地址");
                juzhuAddrEt.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getCulture())) {
                eduTV.setHint("点击选择文化程度");
                eduTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getCare())) {
                careTV.setHint("点击选择自理程度");
                careTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getLive())) {
                liveTV.setHint("点击选择居住状态");
                liveTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getEconomicsources())) {
                incomeSRCTV.setHint("点击选择经济来源");
                incomeSRCTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getIncomelevel())) {
                incomeLevelTV.setHint("点击选择收入水平");
                incomeLevelTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getMedicaretype())) {
                yibaoTypeTV.setHint("点击选择医保类别");
                yibaoTypeTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getUrgent())) {
                urgentTV.setHint("填写紧急联系人");
                urgentTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getPhone())) {
                urgentPhoneTV.setHint("填写联系人电话");
                urgentPhoneTV.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getSubsidymethodType())) {
                rylxTv.setHint("选择人员分类");
                rylxTv.setEnabled(true);
            }
            if (TextUtils.isEmpty(bean.getClassificationBasis())) {
                flyjEt.setHint("填写分类依据");
                flyjEt.setEnabled(true);
            }
        }
    }

    private void getCounties(final boolean isLive) {
        // Clearing before the request means a second tap cannot show duplicate counties. The empty
        // parameter map asks for the top level.
        counties.clear();
        HashMap<String, String> params = new HashMap<>();
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                // A string of five characters or fewer shows no dialog and no tip.
                if (t != null && t.length() > 5) {
                    JSONArray json = JsonUtil.transStringToJsonArray(t);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(json, i);
                        CountryBean countryBean = new CountryBean();
                        // Keys that are absent leave the bean's defaults in place, so an entry can
                        // have a name but no id.
                        if (obj.has("id"))
                            countryBean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        if (obj.has("parentId"))
                            countryBean.setParentId(JsonUtil.getStringFromJson(obj, "parentId"));
                        if (obj.has("name"))
                            countryBean.setName(JsonUtil.getStringFromJson(obj, "name"));
                        counties.add(countryBean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showSelectCountryDialog(ServiceObjectDetailActivity.this, "选择区", counties, new SelectDialogCallback() {
                                @Override
                                public void onSelect(String selected, String id) {
                                    // isLive chooses the juzhu group or the tanfang group.
                                    // Choosing a county clears that group's street and community
                                    // ids and labels, so an old street can never pair with the new
                                    // county.
                                    if (isLive) {
                                        juzhuCountyId = id;
                                        juzhuStreetId = "";
                                        juzhuCommunityId = "";
                                        juzhuCountyTv.setText(selected);
                                        juzhuStreetTv.setText("");
                                        juzhuShequTv.setText("");
                                    } else {
                                        tanfangCountyId = id;
                                        tanfangStreetId = "";
                                        tanfangCommunityId = "";
                                        tanfangCountyTv.setText(selected);
                                        tanfangStreetTv.setText("");
                                        tanfangCommunityTv.setText("");
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String t1) {
                Tips.instance.tipShort("获取区失败," + t1);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取区失败,请检查您的网络");
            }
        });
    }

    private void getStreets(final boolean isLive) {
        streets.clear();
        HashMap<String, String> params = new HashMap<>();
        // Streets are requested by the chosen county id of the same group.
        if (isLive) {
            params.put("parentId", juzhuCountyId);
        } else {
            params.put("parentId", tanfangCountyId);
        }

        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                if (t != null && t.length() > 5) {
                    JSONArray json = JsonUtil.transStringToJsonArray(t);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(json, i);
                        CountryBean countryBean = new CountryBean();
                        if (obj.has("id"))
                            countryBean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        if (obj.has("parentId"))
                            countryBean.setParentId(JsonUtil.getStringFromJson(obj, "parentId"));
                        if (obj.has("name"))
                            countryBean.setName(JsonUtil.getStringFromJson(obj, "name"));
                        streets.add(countryBean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showSelectCountryDialog(ServiceObjectDetailActivity.this, "选择街道", streets, new SelectDialogCallback() {
                                @Override
                                public void onSelect(String selected, String id) {
                                    // A new street clears only the community in its group, and the
                                    // county choice is kept.
                                    if (isLive) {
                                        juzhuStreetId = id;
                                        juzhuCommunityId = "";
                                        juzhuStreetTv.setText(selected);
                                        juzhuShequTv.setText("");
                                    } else {
                                        tanfangStreetId = id;
                                        tanfangCommunityId = "";
                                        tanfangStreetTv.setText(selected);
                                        tanfangCommunityTv.setText("");
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String t1) {
                Tips.instance.tipShort("获取街道失败," + t1);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取街道失败,请检查您的网络");
            }
        });
    }

    private void getCommunity(final boolean isLive) {
        communities.clear();
        HashMap<String, String> params = new HashMap<>();
        // Communities are requested by the chosen street id of the same group.
        if (isLive) {
            params.put("parentId", juzhuStreetId);
        } else {
            params.put("parentId", tanfangStreetId);
        }

        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String t, String msg, int code) {
                if (t != null && t.length() > 5) {
                    JSONArray json = JsonUtil.transStringToJsonArray(t);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(json, i);
                        CountryBean countryBean = new CountryBean();
                        if (obj.has("id"))
                            countryBean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        if (obj.has("parentId"))
                            countryBean.setParentId(JsonUtil.getStringFromJson(obj, "parentId"));
                        if (obj.has("name"))
                            countryBean.setName(JsonUtil.getStringFromJson(obj, "name"));
                        communities.add(countryBean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showSelectCountryDialog(ServiceObjectDetailActivity.this, "选择社区", communities, new SelectDialogCallback() {
                                @Override
                                public void onSelect(String selected, String id) {
                                    if (isLive) {
                                        juzhuCommunityId = id;
                                        juzhuShequTv.setText(selected);
                                    } else {
                                        tanfangCommunityId = id;
                                        tanfangCommunityTv.setText(selected);
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String t1) {
                Tips.instance.tipShort("获取社区失败," + t1);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取社区失败,请检查您的网络");
            }
        });
    }

    private void checkPermission() {
        // Only checks the camera permission. When it is missing, a tip is shown and no request is
        // made.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        // Creates the crop target's parent folder before the camera or crop apps need it.
        File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // On Android N and later, a FileProvider content Uri with read permission is handed to the
        // camera. Older versions get a plain file Uri in the external storage root, named by
        // picName alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed camera or crop returns early, so nothing is added to the adapter.
        if (RESULT_OK != resultCode)
            return;
        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            // After the shot, the file at the storage root named picName is passed on to the crop
            // step.
            photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + picName)));
        } else if (PHOTO_RESULT == requestCode) {
            // The crop output path is built from the same folder, picName and extension that
            // FileUtil.createFile was given.
            String picPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME
                    + File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap bit = BitmapFactory.decodeFile(picPath);
            // "+" becomes %2B because form encoding would otherwise read it as a space. For
            // example, "ab+c" is sent as "ab%2Bc".
            base64Str = BitmapUtil.getBitmapStrBase64(bit).replace("+", "%2B");
            adapter.addData(base64Str);
            adapter.addPath(picPath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop on the given image and writes the result to the picName file, whose
     * result is handled as PHOTO_RESULT.
     */
    public void photoZoom(Uri uri) {
        // 调用系统裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // On N and later the input Uri is replaced with a FileProvider Uri of the output file,
            // with read permission granted.
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);

        }

        // 设置裁剪参数
        intent.setDataAndType(uri, "image/*");
        // The output is 300 by 400 pixels at a 3:4 ratio. Because return-data is false,
        // onActivityResult decodes the file rather than the intent data.
        intent.putExtra("crop", "true");

        // 设置裁剪的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);
        // 设置是否裁剪时候返回数据
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // 设置裁剪的宽高比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        // 启动裁剪
        startActivityForResult(intent, PHOTO_RESULT);
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating location requests that startLocation began.
        mLocationClient.stop();
        super.onDestroy();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Overwrites both coordinates on every callback, so submits use the latest fix.
            lon = location.getLongitude();
            lat = location.getLatitude();
        }
    }

    /**
     * Drives the get-code button countdown on the main thread. The two constants are its message
     * codes.
     */
    private Handler codeHandler;       // 获取短信验证码倒计时
    private final static int MOBILE_CODE_WORDWHAT = 0x02;
    private final static int MOBILE_CODE_OVERWHAT = 0x03;

    private void initCodeHanlder() {
        codeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The tick message disables the button, greys it and shows the seconds left from
                // arg1. The end message restores the clickable state, the style and the label.
                switch (msg.what) {
                    case MOBILE_CODE_WORDWHAT:
                        ServiceObjectDetailActivity.this.getCodeBtn.setClickable(false);
                        ServiceObjectDetailActivity.this.getCodeBtn.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.no_click_shape));
                        int time = msg.arg1;
                        ServiceObjectDetailActivity.this.getCodeBtn.setText(time + "");
                        break;
                    case MOBILE_CODE_OVERWHAT:
                        ServiceObjectDetailActivity.this.getCodeBtn.setClickable(true);
                        ServiceObjectDetailActivity.this.getCodeBtn.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.select_shape));
                        ServiceObjectDetailActivity.this.getCodeBtn.setText(getResources().getString(
                                R.string.register_click_get));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // 获取验证码(倒计时)
    public void getValidateCodeInter() {

        // Checks only that the phone is present and 11 characters long before the countdown and
        // request threads start.
        String mobile = edt_ylzc_verify_phone_num.getText().toString();

        if (TextUtils.isEmpty(mobile)){
            Tips.instance.tipShort("请输入身份信息验证手机号,获取验证码");
            return;
        }
        if (mobile.length() != 11) {
            Tips.instance.tipShort("请输入身份信息验证手机号，获取验证码");
            return;
        }

        // The countdown starts before, and apart from, the request thread, so the button locks
        // even if the request fails.
        timeListener();
        new Thread() {
            @Override
            public void run() {
                // The flag lets only one request through per countdown. It is set back by
                // timeListener after 60 seconds.
                if (isCanGetCode) {
                    isCanGetCode = false;
                    String mobile = edt_ylzc_verify_phone_num.getText().toString();
                    try {
                        // The request sends the phone as form data through HttpTools.postForResult
                        // on this worker thread. The name-value list is built but not sent.
                        List<BasicNameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("arg0", "" + mobile));

                        HashMap<String, String> formParams = new HashMap<>();
                        formParams.put("phone",mobile);

                        String result = HttpTools.postForResult(HttpUrls.GET_BUILD_CHECK_CODE_URL,formParams);

                        // An empty result shows a network tip through handler message 3. A parsed
                        // iResult of -1 shows strError, and any other value shows nothing.
                        if (!"".equals(result)) {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("iResult") == -1) {
                                String msg = json.getString("strError");
                                Message msg1 = new Message();
                                msg1.obj = msg;
                                msg1.what = 3;
                                handler.sendMessage(msg1);

                            }
                        } else {
                            Message msg1 = new Message();
                            msg1.obj = "网络异常";
                            msg1.what = 3;
                            handler.sendMessage(msg1);
                        }
                    } catch (JSONException e) {
                        // A response that is not JSON is only logged, and no tip is shown.
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    // 验证码倒计时
    public void timeListener() {
        new Thread() {
            public void run() {
                // Sends 60 ticks one second apart, showing 60 down to 1. When value reaches 0, the
                // flag is set back and the button restored.
                int value = 60;
                do {
                    Message msg = new Message();
                    msg.what = MOBILE_CODE_WORDWHAT;
                    msg.arg1 = value;
                    codeHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (--value != 0);
                isCanGetCode = true;
                codeHandler.sendEmptyMessage(MOBILE_CODE_OVERWHAT);
            }
        }.start();
    }
}
