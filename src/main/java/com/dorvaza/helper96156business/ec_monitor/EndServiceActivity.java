/*
 * Screen that closes a service visit. It checks that the scanned ID or transit-card numbers match
 * the visit record, records a Baidu location fix, lets the worker take and crop photos, uploads
 * them one by one, and then posts the end-of-service request. onCreate must call getData before
 * getBjtCard, setAdapter and getPopContent, because those read bean and serviceType, which getData
 * sets. The Handler joins the asynchronous steps: message 1 applies the fetched card number and
 * point names, and message 2 advances the photo-upload chain until endService runs. lat, lon and
 * address are rewritten by every location callback. picName is shared by the capture, crop and
 * result-reading steps.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.databinding.ActEndServiceBinding;
import com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding;
import com.dorvaza.helper96156business.db.CXProjectDao;
import com.dorvaza.helper96156business.ec_monitor.activity.EndCXAddProjectActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.EndCXProjectAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.EndServicePhotoForOldAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CXProjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.postbean.BaseEventBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.bean.PopEditBean;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;
import com.dorvaza.helper96156business.views.MultiBottomPop;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 服务过程
 */
public class EndServiceActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for the crop activity. Its result is the final photo that is encoded and added
     * to an adapter.
     */
    private static final int END_SERVICE_PHOTO_RESULT = 5;
    /**
     * Read from the launching intent. Only together with the SNHL main type does it turn the
     * content field into a popup-driven multi-select.
     */
    private boolean isThird;
    ActEndServiceBinding binding;
    private LayoutEndServiceCxBinding cxBinding;
    PersonInfoBean bean;
    private String serviceTypeName;
    String serviceType;
    private LocationClient mLocationClient;
    /**
     * Registered with mLocationClient in initLocation. Each fix overwrites address, lon and lat.
     */
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Both stay 0.0 until the first location callback. ok() treats 0/0 or Double.MIN_VALUE on both
     * axes as "no fix".
     */
    double lat, lon; //结束服务对象的位置信息
    /**
     * Target slot in oldAdapter for the next photo. It is set by the item click before the camera
     * starts and read when the crop result returns.
     */
    private int currentPhotoPosition;
    private static final int REQUEST_CODE_ADD_PROJECT = 6;       //添加服务项目
    private static final int REQUEST_CODE_UPDATE_PROJECT = 7;    //修改服务项目
    /**
     * 上传图片以下几个变量
     */
    private TakePhotoAdapter adapter;
    /**
     * Used only for SLHGZ service types; all other types use adapter. Exactly one of the two is
     * created in setAdapter, and later code picks between them by the same serviceType check.
     */
    private EndServicePhotoForOldAdapter oldAdapter;

    /**
     * 服务对象是否以身份证识别
     */
    boolean isIdCardObject = false;
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;   //拍照
    private static final int REQUEST_CODE_GETTONGCARD = 2;
    private static final int REQUEST_CODE_GETIDCARD = 3;   //扫身份证--服务人员
    private static final int REQUEST_CODE_GETIDCARD_DUIXIANG = 4;   //扫身份证--服务对象
    String address = "";
    /**
     * Timestamp-based file stem. It is set before each capture, and checkPermission, photoZoom and
     * the crop-result branch all rebuild their paths from it, so it must not change between those
     * steps.
     */
    private String picName = "";
    String objectIdCardNo;
    String personIdCardNo;
    private String tongCardNO;
    /**
     * Base64 of the latest cropped photo, with '+' replaced by "%2B". It is handed straight to an
     * adapter.
     */
    private String base64Str;
    /**
     * Built by upload callbacks as "|url1|url2"; ok() resets it before each attempt. For CX types,
     * endService rebuilds it from project beans as comma-joined values.
     */
    String picUrl = "";
    /**
     * Index of the photo being uploaded. It is reset to 0 in ok() and advanced by handler message
     * 2.
     */
    private int currentIndex = 0;
    /**
     * Stays null until a satisfaction radio button is checked. It is sent as is, even for types
     * that do not show the satisfaction block.
     */
    String satisfactionString;
    String content = "";  //服务类容
    String money = "";   //服务金额
    String payType = "";  //消费方式
    /**
     * Choices offered by the pay-type dialog; the chosen text is written into tvPayType.
     */
    private final String[] payTypes = {"会员卡", "其他", "民政一卡通", "养老助残卡", "现金"};
    String pointName = "";
    private EndCXProjectAdapter cxProjectAdapter;
    /**
     * Fixed prefix. endService resets it and appends each project id with a trailing comma, e.g.
     * ids 5 and 8 give "03,5,8,".
     */
    String serviceProjectIds = "03,"; //服务项目列表
    String extraMoneys = "";
    String endDates = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first because the SNHL check below depends on it.
        isThird = getIntent().getBooleanExtra("isThird", false);
        // Registration comes before the beanMain check. EventBus delivers an already-posted sticky
        // event to onLogin during registration, so beanMain can be filled by then.
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.act_end_service);
        cxBinding = binding.llCx;
        // For this combination the content field cannot be typed into. A tap opens a multi-select
        // popup seeded with popItemBean, and on dismiss both the text and the selection are
        // written back.
        if(isThird && beanMain.getTypeId().equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)){
            binding.etContent.setInputType(InputType.TYPE_NULL);
            binding.etContent.setOnClickListener(v -> {
                // popItemBean is filled asynchronously by getPopContent. Until that response
                // arrives, taps do nothing.
                if(popItemBean==null) return;
                MultiBottomPop pop = new MultiBottomPop(EndServiceActivity.this);
                pop.setRecData(popItemBean);
                pop.setDismissLsn((str, dataBeans) -> {
                    binding.etContent.setText(str);
                    popItemBean = dataBeans;
                });
                new XPopup.Builder(this)
                        .hasShadowBg(true)
                        .asCustom(pop)
                        .show();
            });
        }
        // Order matters: getData sets bean and serviceType, and getBjtCard, setAdapter and
        // getPopContent all dereference them.
        initLocation();
        initView();
        getData();
        getBjtCard();
        setAdapter();
        getPopContent();
    }

    /*获取弹窗的服务内容列表*/
    List<PopEditBean.DataBean> popItemBean;
    /**
     * Loads the options for the content popup for the current serviceType. The success callback
     * parses the result string as a JSON array of PopEditBean.DataBean. Empty results and failures
     * leave popItemBean as it was.
     */
    private void getPopContent(){
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceType", serviceType);
        HttpTools.post(EndServiceActivity.this, HttpUrls.GET_POP_CONTENT, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int status) {
                if(!TextUtils.isEmpty(result)){
                    Log.e("httphaha", ""+result);
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The TypeToken keeps the generic List element type, which Gson needs to build
                    // DataBean instances rather than generic maps.
                    popItemBean = gson.fromJson(result, new TypeToken<List<PopEditBean.DataBean>>(){}.getType());
                }
            }
            @Override
            public void onConnectFailed() {}
            @Override
            public void onFailed(int code, String errorMsg) {}
        });
    }

    /**
     * 设置定位
     */
    private void initLocation() {
        // Starts periodic location updates for the whole life of the activity; onDestroy stops
        // them.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude/longitude coordinate system, so endLat and endLon are sent in
        // that system.
        option.setCoorType("bd09ll");
        // Requests a fix every 5000 ms, so the stored position keeps refreshing while the form is
        // filled in.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        // Created once here. ok() shows it before uploads, and the upload callbacks and the end of
        // the chain dismiss it.
        dialog = LoadingDialogUtil.loadingDialog(this);
        binding.rv.setLayoutManager(new GridLayoutManager(this, 3));
        // Applies the project's price input rule to the money field.
        EditUtils.setPricePoint(binding.etMoney);
        binding.ivBack.setOnClickListener(this);
        binding.llPayType.setOnClickListener(this);
        binding.llAddIdCardPic.setOnClickListener(this);
        binding.ivIdCard.setOnClickListener(this);
        binding.llAddTongCardPic.setOnClickListener(this);
        binding.ivTongCard.setOnClickListener(this);
        cxBinding.flAddProject.setOnClickListener(this);
        cxBinding.llAddProject.setOnClickListener(this);
        binding.tvEnd.setOnClickListener(this);
        binding.rgSatisfaction.setOnCheckedChangeListener(this);
    }

    /**
     * Reads type name, type code and the PersonInfoBean from the intent, then shapes the form by
     * service type. The listed numeric codes show the satisfaction block, and CX swaps the common
     * fields for a project list restored from CXProjectDao by the person's idcard.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobalData.SERVICE_TYPE_NAME)) {
            serviceTypeName = intent.getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        }
        if (intent.hasExtra(GlobalData.SERVICE_TYPE)) {
            serviceType = intent.getStringExtra(GlobalData.SERVICE_TYPE);
        }
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            // Decides, for the rest of the screen, whether the service object is verified by ID
            // card or by transit card. This affects scanForObject, validation in ok() and the
            // request fields in endService.
            if (PersonInfoBean.FLASH_CARDTYPE_IDCARD.equals(bean.getFlashCardType())) {
                isIdCardObject = true;
            }
            setValue();
        }
        // The same list of codes is checked again in ok() to require a satisfaction choice. Both
        // lists must be kept in sync.
        if(serviceType.equals("11") || serviceType.equals("13") || serviceType.equals("14") || serviceType.equals("15") || serviceType.equals("16") || serviceType.equals("17") || serviceType.equals("18") || serviceType.equals("19") || serviceType.equals("11.2") || serviceType.equals("11.1")){
            binding.llSatisfaction.setVisibility(View.VISIBLE);
        } else if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            cxBinding.rvProject.setLayoutManager(new LinearLayoutManager(this));
            cxProjectAdapter = new EndCXProjectAdapter(this);
            cxBinding.rvProject.setAdapter(cxProjectAdapter);
            // Tapping a project opens the editor in update mode with its index. The result comes
            // back under REQUEST_CODE_UPDATE_PROJECT and replaces that row.
            cxProjectAdapter.setOnItemClickListener((list, pos) -> {
                Intent intent1 = new Intent(this, EndCXAddProjectActivity.class);
                intent1.putExtra("bean", (Serializable) list.get(pos));
                intent1.putExtra("index", pos);
                intent1.putExtra("isUpdate", true);
                intent1.putExtra("card", bean.getIdcard());
                intent1.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                startActivityForResult(intent1, REQUEST_CODE_UPDATE_PROJECT);
            });
            binding.llCommonWrite.setVisibility(View.GONE);
            binding.llCommonWrite2.setVisibility(View.GONE);
            cxBinding.llCx.setVisibility(View.VISIBLE);
            // Projects are stored locally per idcard, so unfinished entries survive leaving the
            // screen. They are deleted only after a successful end.
            dao = new CXProjectDao(this);
            List<CXProjectBean> list = dao.queryList(bean.getIdcard());
            if(list.size()>0){//如果有数据才初始化
                cxProjectAdapter.loadDatas(list);
            }
        }
        // When the type name contains this marker, content, money and pay type are prefilled and
        // locked, and the step labels are renumbered. Later checks for haircut or hair-wash text
        // override the default content.
        if(serviceTypeName.contains("劲松物业+养老")){
            binding.tvContentTitle.setText("服务内容 : ");
            binding.tvMoneyTitle.setText("服务金额 : ");
            binding.tvPayTypeTitle.setText("消费方式 : ");
            binding.tvPayType.setText("养老助残卡");
            binding.llPayType.setEnabled(false);
            binding.ivPayTypeArrow.setVisibility(View.INVISIBLE);
            binding.etContent.setText("为老人提供清洁服务");
            binding.etContent.setEnabled(false);
            binding.etMoney.setText("0");
            binding.etMoney.setEnabled(false);
            binding.tvStepTwo.setText("第一步");
            binding.tvStepThree.setText("第二步");
            binding.tvPhotoTitle.setText("第三步：请拍摄服务照片");
            if(serviceTypeName.contains("理发")){
                binding.etContent.setText("为老人提供理发服务");
            }
            if(serviceTypeName.contains("洗发")){
                binding.etContent.setText("为老人提供洗发服务");
            }
        }
    }

    /**
     * Fills the header from the passed bean. ID numbers pass through DataUtil.fileterID before
     * display. The operate tip names the object's scan method, and the "start_service_type" extra
     * overrides it last.
     */
    private void setValue() {
        Glide.with(this).load(bean.getPicUrl()).into(binding.ivPortraits);
        binding.tvName.setText(bean.getName());
        binding.tvPersonName.setText(bean.getVisitors());
        binding.tvStartTime.setText(bean.getStartTime());
        binding.tvObjectIdCardNo.setText(DataUtil.fileterID(bean.getVisitorCard()));
        binding.tvPersonIdCardNo.setText(DataUtil.fileterID(bean.getCard()));
        binding.tvServiceType.setText(serviceTypeName);
        if (isIdCardObject) {
            binding.tvOperateTip.setText("服务对象身份证");
        } else {
            binding.tvOperateTip.setText("服务对象北京通");
        }
        if(getIntent().hasExtra("start_service_type")){
            binding.tvOperateTip.setText("服务对象nfc");
        }
    }

    /**
     * 获取北京通卡号
     */
    private void getBjtCard() {
        // Fetches the object's transit-card number and stored point names for this record. On
        // success both are saved, and the UI update runs through handler message 1.
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("id", bean.getId());
        HttpTools.post(this, HttpUrls.GET_BJTCARD_NO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int status) {
                JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                // Keys are applied only if present, so a response without them keeps the bean's
                // existing card and the current pointName.
                if(jsonObject.has("bjtCard")){
                    bean.setTongcard(JsonUtil.getStringFromJson(jsonObject, "bjtCard"));
                }
                if(jsonObject.has("pointname")){
                    pointName = JsonUtil.getStringFromJson(jsonObject, "pointname");
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                Tips.instance.tipShort("获取北京通卡号失败," + errorMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡号失败,请检查您的网络");
            }
        });
    }

    private void setAdapter() {
        // SLHGZ types take one photo per named point through oldAdapter. All other types use a
        // plain photo grid whose plus tile starts a capture and whose delete removes one photo.
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            binding.tvPhotoTitle.setText("第四步：请拍摄对应点位改造后的照片");
            oldAdapter = new EndServicePhotoForOldAdapter();
            binding.rv.setAdapter(oldAdapter);
            // isTake 1 retakes the photo at the tapped position. isTake 2 adds a new point at
            // index equal to the current name count, but only once every named point has a photo.
            oldAdapter.setOnItemClickListener((map, position, isTake) -> {
                if(isTake==1){
                    currentPhotoPosition=position;
                }else if(isTake==2){
                    // Example: 3 point names and only 2 photos blocks adding. With 3 of each, the
                    // new photo goes to position 3.
                    if(oldAdapter.getDatas().size()<oldAdapter.getPointName().size()){
                        Tips.instance.tipShort("请先拍摄已有点位名称的照片");
                        return;
                    }
                    currentPhotoPosition=oldAdapter.getPointName().size();
                }
                // A fresh timestamp per capture keeps each photo's file separate.
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            });
        } else {
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            binding.rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                @Override
                public void plus(List<String> list, int pos) {
                    picName = "" + TimeUtil.getTimesTamp();
                    checkPermission();
                }

                @Override
                public void delete(List<String> list, int pos) {
                    adapter.removeData(pos);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.rb_great:
                satisfactionString = "满意";
                break;
            case R.id.rb_no_great:
                satisfactionString = "不满意";
                break;
            case R.id.rb_very_great:
                satisfactionString = "非常满意";
                break;
            case R.id.rb_good:
                satisfactionString = "一般";
                break;
            case R.id.rb_bad:
                satisfactionString = "投诉";
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_id_card:
            case R.id.ll_add_id_card_pic:
                scanIdCardForPerson();
                break;
            case R.id.ll_pay_type:
                // The selected label text itself becomes the pay type read in ok().
                DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, (value, index) -> binding.tvPayType.setText(value));
                break;
            case R.id.iv_tong_card:
            case R.id.ll_add_tong_card_pic:
                scanForObject();
                break;
            case R.id.tv_end:
                ok();
                break;
            case R.id.fl_add_project:
            case R.id.ll_add_project:
                Intent intent = new Intent(this, EndCXAddProjectActivity.class);
                intent.putExtra("isUpdate", false);
                intent.putExtra("startTime", binding.tvStartTime.getText().toString().trim());
                intent.putExtra("card", bean.getIdcard());
                startActivityForResult(intent, REQUEST_CODE_ADD_PROJECT);
                break;
        }
    }

    /**
     * 扫描身份证  --服务人员
     */
    private void scanIdCardForPerson() {
        // Only checks the permission; without it the user gets a tip and no scanner opens.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        Intent intent = new Intent(this, IdCardResultActivity.class);
        intent.putExtra(GlobalData.IDCARD_TYPE,GlobalData.IDCARD_TYPE_START_SERVICE);
        intent.putExtra(GlobalData.IS_NEED_CHECK, false);
        startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
    }

    /**
     * 扫描身份证  --服务对象
     *
     */
    private void scanForObject() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        // Visits started through the "start_service_type" path verify the object with NFC. Its
        // result reuses the transit-card request code and branch.
        if(getIntent().hasExtra("start_service_type")){
            Intent intent = new Intent(this, NFCActivity.class);
            intent.putExtra("isEndService",true);
            startActivityForResult(intent,REQUEST_CODE_GETTONGCARD);
            return;
        }
        // ID-card objects use the ID scanner under a separate request code so the result is
        // checked against the visitor card. Other objects use the transit-card scanner.
        if (isIdCardObject) {
            Intent intent = new Intent(this, IdCardResultActivity.class);
            intent.putExtra(GlobalData.IDCARD_TYPE,GlobalData.IDCARD_TYPE_START_SERVICE);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            startActivityForResult(intent, REQUEST_CODE_GETIDCARD_DUIXIANG);
        } else {//北京通
            Intent intent = new Intent(this, TongCardResultActivity.class);
            intent.putExtra(GlobalData.IS_NEED_CHECK, false);
            intent.putExtra(GlobalData.TONGCARD_TYPE,GlobalData.TONGCARD_TYPE_START_SERVICE);
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        }
    }

    /**
     * Despite its name, this starts a camera capture after a permission check. The output file is
     * named from picName.
     */
    private void checkPermission() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        // Creates the parent folders first so the camera app can write the output file.
        File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0使用ProvideFile
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {//7.0以下直接获取Uri
            // Below 7.0 the camera writes to external storage root plus picName. The
            // capture-result branch reads that same path.
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    /**
     * Handles only RESULT_OK. Each request code either validates a scanned number against the
     * record, feeds a captured photo into cropping, stores a cropped photo, or adds or updates a
     * CX project.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回RESULT_OK
        if (Activity.RESULT_OK != resultCode) return;
        if (REQUEST_CODE_GETTONGCARD == requestCode) {
            tongCardNO = data.getStringExtra("tong_card_no");
            // A non-empty number that differs from the bean's card is cleared, so ok() will still
            // ask for a scan. An empty number skips this check and goes to the image branches.
            if (!StringUtil.isNullOrEmpty(tongCardNO) && !tongCardNO.equals(bean.getTongcard())) {
                tongCardNO = "";
                DialogUtil.showTipDialog(this, "扫描的北京通卡号与服务对象的北京通卡号不一致", false, null);
            } else if(data.hasExtra("headUrl")){
                binding.ivTongCard.setVisibility(View.VISIBLE);
                binding.llAddTongCardPic.setVisibility(View.GONE);
                Glide.with(this).load(HttpUrls._SERVER_ADDRESS+data.getStringExtra("headUrl")).into(binding.ivTongCard);
            }else{
                Bitmap tempBitmap = GlobalData.tongcardBM;
                if (null != tempBitmap) {
                    binding.ivTongCard.setImageBitmap(tempBitmap);
                    binding.ivTongCard.setVisibility(View.VISIBLE);
                    binding.llAddTongCardPic.setVisibility(View.GONE);
                }
            }
        } else if (REQUEST_CODE_GETIDCARD == requestCode) {
            personIdCardNo = data.getStringExtra("id_card_no");
            // The staff card must match bean.getCard(). A mismatch clears personIdCardNo, so ok()
            // keeps blocking.
            if (!personIdCardNo.equals(bean.getCard())) {
                personIdCardNo = "";
                DialogUtil.showTipDialog(this, "扫描的身份证号与服务人员的身份证号不一致", false, null);
            } else {
                Bitmap tempBitmap = GlobalData.idcardBM;
                if (null != tempBitmap) {
                    binding.ivIdCard.setImageBitmap(tempBitmap);
                    binding.ivIdCard.setVisibility(View.VISIBLE);
                    binding.llAddIdCardPic.setVisibility(View.GONE);
                }
            }
        } else if (REQUEST_CODE_GETIDCARD_DUIXIANG == requestCode) { //如果是扫身份证，不拍照
            // The object's ID scan is compared with getVisitorCard(). On a match its image is
            // shown in the transit-card slot, because that slot represents the object's
            // verification.
            objectIdCardNo = data.getStringExtra("id_card_no");
            if (!objectIdCardNo.equals(bean.getVisitorCard())) {
                objectIdCardNo = "";
                DialogUtil.showTipDialog(this, "扫描的身份证号与服务对象的身份证号不一致", false, null);
            } else {
                Bitmap tempBitmap = GlobalData.idcardBM;
                if (null != tempBitmap) {
                    binding.ivTongCard.setImageBitmap(tempBitmap);
                    binding.ivTongCard.setVisibility(View.VISIBLE);
                    binding.llAddTongCardPic.setVisibility(View.GONE);
                }
            }
        } else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {    //拍照上传图片
            // Rebuilds the external-storage path used for the camera output and passes it to
            // cropping.
            File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + picName);
            photoZoom(Uri.fromFile(tempFile));
        }else if(END_SERVICE_PHOTO_RESULT == requestCode){
            // Reads the crop output from the root folder, picName and picture type, the same parts
            // photoZoom used for its output file.
            String tempFile = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap tempBitmap = BitmapFactory.decodeFile(tempFile);
            base64Str = BitmapUtil.getBitmapStrBase64(tempBitmap);
            // Base64 can contain '+', which in form-encoded data would decode to a space.
            // Replacing it with %2B keeps the character if the body is decoded that way.
            base64Str = base64Str.replace("+", "%2B");
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                // A photo placed past the last named point first gets a blank name, which keeps
                // names and photos paired by index. ok() then requires that name to be filled in.
                if(currentPhotoPosition>=oldAdapter.getPointName().size()){
                    oldAdapter.setPointName(currentPhotoPosition,"");
                }
                oldAdapter.setData(currentPhotoPosition, base64Str);
                oldAdapter.addPath(currentPhotoPosition,tempFile);
            } else {
                adapter.addData(base64Str);
                adapter.addPath(tempFile);
            }
        }else if(REQUEST_CODE_ADD_PROJECT==requestCode){
            // This local bean shadows the PersonInfoBean field only inside this branch.
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            cxProjectAdapter.loadData(bean);
        }else if(REQUEST_CODE_UPDATE_PROJECT==requestCode){
            CXProjectBean bean = (CXProjectBean) data.getSerializableExtra("bean");
            // The index sent out with the edit request comes back here so the same row is
            // replaced.
            int pos = data.getIntExtra("index", -1);
            cxProjectAdapter.update(bean, pos);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop intent on the captured image at a 3:4 aspect with 300x400 output,
     * written to a file instead of returned as data. The result arrives under
     * END_SERVICE_PHOTO_RESULT.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri outUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0使用ProvideFile
            outUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
            // On 7.0 and above the input URI is replaced by a FileProvider URI for the file under
            // the app folder, with a read grant for the crop app.
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {//7.0以下直接获取Uri
            outUri = Uri.fromFile(FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE));
        }
        intent.setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("outputX", 300)
                .putExtra("outputY", 400)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, outUri)
                .putExtra("aspectX", 3)
                .putExtra("aspectY", 4);
        startActivityForResult(intent,END_SERVICE_PHOTO_RESULT);
    }

    /**
     * Validates the form and picks a submission path. With no location fix it shows a tip and
     * closes the screen. CX goes straight to endService after checking projects and both scans.
     * Other types check the fields and scans, then upload any photos before ending.
     */
    private void ok() {
        if(bean==null){
            return;
        }
        // Resets the upload chain so a repeated tap starts from photo 0 with an empty URL list.
        currentIndex = 0;
        picUrl = "";
        if ((lon == Double.MIN_VALUE && lat == Double.MIN_VALUE) || (lon == 0 && lat == 0)) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            if (cxProjectAdapter.getList().size() == 0) {
                Tips.instance.tipShort("请添加服务项目");
                return;
            }
            if (TextUtils.isEmpty(personIdCardNo)) {
                Tips.instance.tipShort("请扫描服务人员身份证");
                return;
            }
            if (isIdCardObject) {
                if (TextUtils.isEmpty(objectIdCardNo) && isIdCardObject) {
                    Tips.instance.tipShort("请扫描服务对象身份证");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(tongCardNO)) {
                    Tips.instance.tipShort("请扫描服务对象北京通卡");
                    return;
                }
            }
            endService();
        } else {
            // Content must be non-empty and at least 5 characters after trim. For example, "清洁" (2
            // chars) is rejected.
            content = binding.etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Tips.instance.tipShort("请输入服务内容");
                return;
            }
            if (content.length() < 5) {
                Tips.instance.tipShort("服务内容长度不能少于5个字");
                return;
            }
            money = binding.etMoney.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                Tips.instance.tipShort("请输入服务金额");
                return;
            }
            payType = binding.tvPayType.getText().toString().trim();
            if (TextUtils.isEmpty(payType)) {
                Tips.instance.tipShort("请选择消费方式");
                return;
            }
            if (TextUtils.isEmpty(personIdCardNo)) {
                Tips.instance.tipShort("请扫描服务人员身份证");
                return;
            }
            if (isIdCardObject) {
                if (TextUtils.isEmpty(objectIdCardNo) && isIdCardObject) {
                    Tips.instance.tipShort("请扫描服务对象身份证");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(tongCardNO)) {
                    Tips.instance.tipShort("请扫描服务对象北京通卡");
                    return;
                }
            }
            // Must match the list in getData that shows the satisfaction block. Otherwise the user
            // could be asked to rate something not on screen.
            if(serviceType.equals("11") || serviceType.equals("13") || serviceType.equals("14") || serviceType.equals("15") || serviceType.equals("16") || serviceType.equals("17") || serviceType.equals("18") || serviceType.equals("19") || serviceType.equals("11.2") || serviceType.equals("11.1")){
                if(TextUtils.isEmpty(satisfactionString)){
                    Tips.instance.tipShort("请对服务对象满意度进行评价");
                    return;
                }
            }
            if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                // Every point name needs a photo, e.g. 4 names with 3 photos is rejected.
                if(oldAdapter.getDatas().size()!=oldAdapter.getPointName().size()){
                    Tips.instance.tipShort("点位照片与点位名称个数不一致");
                    return;
                }
                // Compares the names under every pair of keys i < j. Any equal pair stops
                // submission.
                if(oldAdapter.getPointName().size()>1){
                    for(int i=0;i<oldAdapter.getPointName().size();i++){
                        for(int j=i+1;j<oldAdapter.getPointName().size();j++){
                            if (oldAdapter.getPointName().get(i).equals(oldAdapter.getPointName().get(j))){
                                Tips.instance.tipShort("点位名称重复，请更变点位名称");
                                return;
                            }
                        }
                    }
                }
                // Rebuilt from the adapter, joined with a trailing '|'. Names {0:"A",1:"B"} give
                // "A|B|". Any blank name aborts.
                pointName = "";
                for(Object key:oldAdapter.getPointName().keySet()){
                    Object o = oldAdapter.getPointName().get(key);
                    if(TextUtils.isEmpty(o.toString())){
                        Tips.instance.tipShort("请填写点位名称");
                        return;
                    }
                    pointName+=o.toString()+"|";
                }
                dialog.show();
                uploadImages();
            } else {
                // Without photos, non-SLHGZ types end immediately and leave picUrl empty.
                if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                    dialog.show();
                    uploadImages();
                } else {
                    endService();
                }
            }
        }
    }

    private Dialog dialog = null;
    /**
     * Runs on the main thread. Message 1 applies the getBjtCard result to the UI. Message 2 is
     * sent after each successful upload and either uploads the next photo or ends the service.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the transit-card row when the object is verified by ID card and no card number
            // came back.
            if (msg.what == 1) {
                binding.tvTongCardNo.setText(bean.getTongcard());
                if (TextUtils.isEmpty(bean.getTongcard()) && isIdCardObject) {//如果tongcard为空
                    binding.llTongCard.setVisibility(View.GONE);
                }
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // Splits the stored names back into index-keyed entries, e.g. "A|B" gives
                    // {0:"A",1:"B"}. String.split drops trailing empty parts, so "A|B|" gives the
                    // same result.
                    String[] strings = pointName.split("\\|");
                    Map<Integer,String> map = new HashMap<>();
                    for (int i=0;i<strings.length;i++){
                        map.put(i,strings[i]);
                    }
                    oldAdapter.setPointNames(map);
                }
            } else if (msg.what == 2) {
                if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
                    // Photos are uploaded one at a time in index order. After the last one the
                    // dialog closes and the service is ended. currentIndex is reset in ok().
                    if (currentIndex < oldAdapter.getDatas().size()-1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        dialog.dismiss();
                        endService();
                    }
                }else{
                    // Example with 3 photos: indexes 0 and 1 trigger the next upload. After index
                    // 2 the dialog closes and endService runs.
                    if (currentIndex < adapter.getDatas().size()-1) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        dialog.dismiss();
                        endService();
                    }
                }

            }
        }
    };

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Sends the Base64 photo at currentIndex from whichever adapter matches the service type,
        // under the "imges" key.
        HashMap<String, String> map = new HashMap<>();
        if (serviceType.equals(GlobalData.SERVICE_TYPE_SLHGZ)) {
            map.put("imges", (String) oldAdapter.getDatas().get(currentIndex));
        } else {
            map.put("imges", (String) adapter.getDatas().get(currentIndex));
        }
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int status) {
                // Only a result longer than three characters is appended to picUrl and advances
                // the chain. Otherwise no message is sent.
                if (result != null && result.length() > 3) {
                    picUrl = picUrl + "|" + result;
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // On failure the chain stops with the dialog closed. The next ok() restarts from
                // photo 0.
                dialog.dismiss();
                Tips.instance.tipShort("上传照片失败," + errorMsg);
            }

            @Override
            public void onConnectFailed() {
                dialog.dismiss();
                Tips.instance.tipShort("上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * Created only in the CX branch of getData. Used to restore and later delete projects by
     * idcard.
     */
    CXProjectDao dao;
    /**
     * 发送结束服务请求
     */
    private void endService() {
        // If lon still equals Double.MIN_VALUE, a fixed coordinate pair is substituted before
        // sending.
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        // For CX, the per-project fields are joined into comma-separated strings in list order,
        // each with a trailing comma. For example, money values 10 and 20 give "10,20,".
        if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
            serviceProjectIds = "03,";
            content = "";
            money = "";
            endDates = "";
            payType = "";
            extraMoneys = "";
            picUrl = "";
            for(int i=0; i<cxProjectAdapter.getList().size(); i++){
                // Projects without an id add nothing to serviceProjectIds but still add an entry
                // to every other list. The lists can therefore have different lengths.
                if(!TextUtils.isEmpty(((CXProjectBean) cxProjectAdapter.getList().get(i)).getId())){
                    serviceProjectIds = serviceProjectIds+((CXProjectBean) cxProjectAdapter.getList().get(i)).getId()+",";
                }
                content+=((CXProjectBean) cxProjectAdapter.getList().get(i)).getContent()+",";
                money+=((CXProjectBean) cxProjectAdapter.getList().get(i)).getMoney()+",";
                endDates+=((CXProjectBean) cxProjectAdapter.getList().get(i)).getEndTime()+",";
                payType+=((CXProjectBean) cxProjectAdapter.getList().get(i)).getPayType()+",";
                extraMoneys+=((CXProjectBean) cxProjectAdapter.getList().get(i)).getExtraMoney()+",";
                picUrl+=((CXProjectBean) cxProjectAdapter.getList().get(i)).getPicUrl()+",";
            }
        }
        // The request runs on a new thread, and each dialog is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("createTel", ConstantUtil.tel);
                map.put("id", bean.getId());
                // ID-card objects send the scanned visitor card. Others send the card number
                // fetched into the bean, not the scanned tongCardNO.
                if (isIdCardObject) {
                    map.put("visitorCard", objectIdCardNo);
                } else {
                    map.put("bjtCard", bean.getTongcard());
                }
                map.put("visitContent", Tools.urlEncode(content, ""));
                map.put("endLat", lat + "");
                map.put("endLon", lon + "");
                map.put("endAddress", Tools.urlEncode(address, ""));
                map.put("card", personIdCardNo);
                map.put("serviceSatisfaction", satisfactionString);
                map.put("paytype", payType);
                map.put("detailPicture", picUrl);
                map.put("pointname", pointName);
                // CX sends project ids as serviceType plus the joined moneys, settlement amounts
                // and end dates. Other types send a single money value.
                if (serviceType.equals(GlobalData.SERVICE_TYPE_CX)) {
                    map.put("serviceType", serviceProjectIds);
                    map.put("moneys", money);
                    map.put("settlementAmount", extraMoneys);
                    map.put("endDateString", endDates);
                } else {
                    map.put("money", money);
                }
                String resultJson = HttpTools.postForResult(HttpUrls.END_SERVICE_URL, map);
                if (!TextUtils.isEmpty(resultJson)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(resultJson);
                    String result = JsonUtil.getStringFromJson(jsonObject, "result");
                    final String msg = JsonUtil.getStringFromJson(jsonObject, "msg");
                    // Only result "1" counts as success. Other results show the server msg, and an
                    // empty response shows nothing.
                    if ("1".equals(result)) {
                        runOnUiThread(() ->
                                DialogUtil.showTipDialog(EndServiceActivity.this, "服务过程已结束,数据已记录,可去服务过程明细模块中查询", false, new DialogCallback() {
                                    @Override
                                    public void onOk() {
                                        if(serviceType.equals(GlobalData.SERVICE_TYPE_CX)){
                                            // After a successful CX end, the locally stored
                                            // projects stored under the row's card are removed.
                                            dao.deleteByIdCard(bean.getIdcard());
                                        }
                                        // Reports success to the caller, opens the record list
                                        // with the all-records query, and closes this screen.
                                        setResult(RESULT_OK);
                                        Intent intent = new Intent(EndServiceActivity.this, RecordListActivity.class);
                                        intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
                                        startActivity(intent);
                                        finish();
                                    }
                                    @Override
                                    public void onCancel() {}
                                }));
                    } else {
                        runOnUiThread(() -> DialogUtil.showTipDialog(EndServiceActivity.this, msg, false, null));
                    }
                }
            }
        }).start();
    }

    /**
     * Inner listener so it can write the activity's address, lon and lat fields directly.
     * onReceivePoi does nothing.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "Location,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation location) {

        }
    }

    /**
     * Stops location updates and unregisters from EventBus, balancing initLocation and the
     * register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filled from the sticky BaseEventBean. onCreate reads its type id to decide on the
     * popup-driven content field.
     */
    private NewServiceTypeBean.ListBean beanMain;
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onLogin(BaseEventBean bean){
        beanMain= (NewServiceTypeBean.ListBean) bean.getData();
    }
}
