/*
 * Collects one service record for the recipient passed in as "bean": start and end times, chosen
 * content and amount, payment method, photos, an optional video and audio file, optional bed
 * details and a scanned worker ID card. Pickers and the scanner report back through
 * onActivityResult, which either stores base64 photos in one of two adapters or uploads a file at
 * once and keeps the returned path in videoUrl, audioUrl or picUrl. The end button runs end(),
 * which validates the form by service type and then uploads queued photos one at a time; each
 * successful upload posts message 1 to the handler, which sends the next one. After the last
 * photo, endService() posts everything to the end-service endpoint, and message 2 shows the
 * completion dialog. A location service runs from onCreate to onDestroy, and both end() and
 * endService() refuse to submit while the shared coordinates equal the error value.
 */
package com.dorvaza.helper96156business.ec_monitor.back_tracking;

import android.Manifest;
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
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.App;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.base.LocationService;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.RecordListActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.OldBackTrackingAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.other.GlideEngine;
import com.dorvaza.helper96156business.other.bean.AudioTypeBean;
import com.dorvaza.helper96156business.other.bean.PopEditBean;
import com.dorvaza.helper96156business.util.ActivityUtils;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.EditUtils;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.HttpPostUtil;
import com.dorvaza.helper96156business.util.IntentUtils;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogUtils;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.video.VideoUpServerActivity;
import com.dorvaza.helper96156business.views.MultiBottomPop;
import com.dorvaza.helper96156business.views.datepicker.CustomDatePicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Two photo modes share this screen. When serviceTypeId equals "01", oldAdapter holds before and
 * after photos for each named point. Otherwise adapter holds a flat photo grid. Many methods
 * branch on this same test, and adapter is null in the first mode while oldAdapter is null in the
 * second.
 */
public class NewCreateServiceRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes 1, 2 and 3 must stay distinct from each other and from the TAKE_* codes
     * further down, because onActivityResult picks its branch from the code alone.
     */
    private final int REQUEST_CODE_GET_IDCARD = 1;                  //获取身份证信息
    private final int REQUEST_CODE_CAPTURE_ALBUM = 2;                //照片回调
    private final int REQUEST_CODE_CAPTURE_CROP = 3;                  //照片裁切
    //服务对象信息
    private ImageView portraitIv;
    private TextView nameTv;
    private TextView idCardTv;
    private TextView tongCardTv;

    private LinearLayout startTimeLl;               //服务开始时间
    private TextView startTimeTv;
    private TextView endTv;
    private LinearLayout endTimeLl;                 //服务结束时间
    private TextView endTimeTv;
    private LinearLayout contentLl;
    private TextView contentEt;                    //服务内容
    private LinearLayout moneyLl;
    private TextView moneyTv;
    private LinearLayout photoLl;
    private TextView photoTv;
    private EditText moneyEt;                       //服务金额
    private TextView payTypeTV;
    private LinearLayout payTypeLL;
    private RecyclerView rv;
    private CustomDatePicker mDatePicker;
    /**
     * startTime and endTime hold picker text with ":00" appended for seconds. Both stay null until
     * picked, and end() rejects that.
     */
    private String startTime;
    private String endTime;
    /**
     * Pipe-joined server paths of uploaded grid photos, each entry prefixed by "|", for example
     * "|a.jpg|b.jpg". endService places it after videoUrl in detailPicture.
     */
    private String picUrl = "";
    private String serviceTypeId;
    private String countyId;
    private String bedInformation;
    private ImageView idCardIv;
    private FrameLayout addIdCardPicFl;
    /**
     * Set only from the ID card scan result, and end() refuses to submit while it is empty.
     * endService sends it as "card", while the recipient's own card goes as "visitorCard".
     */
    private String memberIdCard;
    private TextView serviceTypeTv;
    private String serviceTypeName;
    private String name;
    private String sex;
    private String age;
    private ServiceObjectBean.ListBean objectBean;
    private int uploadFlag;                                 //上传标志，1（前照片），2（后照片），-1（其它服务类型）
    /**
     * In mode "01" these collect server paths as "|p1|p2". end() clears both before each upload
     * run, so a second submission does not append to the paths of an earlier run.
     */
    private String oldBeforePicUrl = "";
    private String oldAfterPicUrl = "";
    private String pointName = "";
    private TextView tvPhoto;
    private TextView tvPhoto7;
    private TextView tvPhoto8;
    /**
     * Recomputed each time the content popup closes. When set, it drops the grid photo requirement
     * in end() and adds the audio rule, or the audio-or-video rule for countyId "466".
     */
    private boolean needAudioUp = false;

    /***
     * 新增录音字段-开始
     * */
    private ImageView ivAudioDel;
    private ImageView ivAudioShow;
    private LinearLayout llRecordUp;
    /**
     * Kept so that onDestroy stops the same service that startLocationService started.
     */
    private Intent locationIntent;

    /***
     * 新增录音字段-结束
     * */

    private void uploadImages(String base) {
        // Sends one base64 image as the "imges" field. A result of three characters or fewer
        // counts as no path: the dialog closes and the chain stops without a message. Otherwise
        // the path is appended with a leading "|" to the string that uploadFlag selects, and
        // message 1 tells the handler to send the next image or finish. Either failure callback
        // also stops the chain with a toast, so no record is submitted.
        Map<String, String> params = new HashMap<>();
        params.put("imges", base);

        HttpTools.post(NewCreateServiceRecordActivity.this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int request_code) {
                if (result == null || result.length() <= 3) {
                    dismissLoadingDialog();
                    return;
                }
                if (uploadFlag == -1) {
                    picUrl += "|" + result;
                } else if (uploadFlag == 1) {
                    oldBeforePicUrl += "|" + result;
                } else if (uploadFlag == 2) {
                    oldAfterPicUrl += "|" + result;
                }
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int request_code, String msg) {
                dismissLoadingDialog();
                NewCreateServiceRecordActivity.this.showShortToast("上传照片失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                dismissLoadingDialog();
                NewCreateServiceRecordActivity.this.showShortToast("上传照片失败,请检查您的网络");
            }
        });
    }


    /**
     * Loading popup shared by the video, audio and multi-image uploads. Each of those methods
     * creates a new one and dismisses it in its own callbacks.
     */
    private BasePopupView mpop;

    private TakePhotoAdapter adapter;
    private OldBackTrackingAdapter oldAdapter;

    //可选择最大图片数量
    private int maxSelNum = 3;
    /**
     * Set to 1 or 2 in onClick before the date picker opens, so the picker callback knows whether
     * to fill the start time or the end time.
     */
    private int flag;
    private LinearLayout ll_ty;
    private EditText et_lc;
    private EditText et_bed_des;
    private EditText et_bed_no;
    private EditText et_room;
    private boolean isBed = false;
    private RadioGroup rg;
    /**
     * Set to "0" or "1" by the radio group. It starts at "0", so a group that is never touched
     * submits "0".
     */
    private String isNursingBed = "0";
    /**
     * Never reassigned, so every bed record is sent with "1".
     */
    private String isEnable = "1";
    private String bedDescription = "";
    /**
     * Read in setValue only in mode "01". end() parses it with Integer.parseInt, so in that mode
     * it must hold a decimal integer, or end() throws.
     */
    private String minPictureNumber;
    /**
     * A fresh timestamp for each photo request. The crop output file and the file read back in
     * onActivityResult are both named from it, so it must not change between the pick and the crop
     * result.
     */
    private String picName = "";
    private PopEditBean myBean;
    /**
     * Null until getPopContent succeeds, and while it is null the content popup will not open.
     * After each popup it is replaced by the list the popup returns, so the next opening starts
     * from that list.
     */
    private List<PopEditBean.DataBean> popItemBean;
    /**
     * Options for the payment dialog. onCreate swaps in a nine-entry list for LGBBT-prefixed
     * types, and the chosen text itself is sent as "paytype".
     */
    private String[] payTypes = new String[]{"会员卡", "其他", "民政一卡通", "养老助残卡", "现金"};
    /**
     * Position of the image being uploaded in the current list. end() resets it to 0, and the
     * handler advances it and resets it again when it moves from before photos to after photos.
     */
    private int currentIndex = 0;
    @Override
    protected int getContentView() {
        return R.layout.act_new_create_service_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // serviceTypeId, isBed and the views are used right after this call, so they must already
        // be set by then, or startsWith throws. checkPermission may call finish(), which only
        // schedules closing, so the rest of this method still runs.
        super.onCreate(savedInstanceState);
        startLocationService();
        checkPermission();
        // isBed comes from the service type prefix in getData. The bed section stays hidden for
        // every other type.
        if (isBed) {
            ll_ty.setVisibility(View.VISIBLE);
        }
        // Types starting with "0031" hide the amount and payment rows and renumber the photo,
        // video and ID card step labels.
        if (serviceTypeId.startsWith("0031")) {
            moneyLl.setVisibility(View.GONE);
            payTypeLL.setVisibility(View.GONE);

            tvPhoto.setText("第四步：请拍摄服务照片");
            tvPhoto7.setText("第五步：请上传服务视频");
            tvPhoto8.setText("第六步：请扫描服务人员身份证");

            if ("466".equals(countyId)) {
                //上传录音或者录像
                if (GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceTypeId) && needAudioUp) {
                    if (StringUtil.isNullOrEmpty(audioUrl) && StringUtil.isNullOrEmpty(videoUrl)) {
                        Tips.instance.tipShort("请上传电话探访音频或者电话探访视频文件");
                        return;
                    }
                }
            } else {
                //必须上传录音
                if (GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceTypeId) && needAudioUp) {
                    if (StringUtil.isNullOrEmpty(audioUrl)) {
                        Tips.instance.tipShort("请上传电话探访音频");
                        return;
                    }
                }
            }

        }

        // This is a prefix test, so every type starting with SERVICE_TYPE_LGBBT gets nine payment
        // options instead of five.
        if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
            payTypes = new String[]{"会员卡", "其他", "民政一卡通", "养老助残卡", "现金", "微信", "支付宝", "银行卡", "信用卡"};
        }
        //选择内容
        contentEt.setOnClickListener(view -> {
            // The content field opens a multi-select popup rather than taking typed text. Taps do
            // nothing until getPopContent has filled popItemBean.
            if (popItemBean == null) {
                return;
            }
            MultiBottomPop pop = new MultiBottomPop(NewCreateServiceRecordActivity.this);
            pop.setNeedInput(true);
            // Multiple choice is switched on whatever the server sent, and then the popup reads
            // the flag back.
            myBean.setMultipleChoice(true);
            pop.setRecData(popItemBean);
            pop.setIsMoney(true);
            pop.setMultChoice(myBean.isMultipleChoice());
            pop.setDismissLsnMoney((content, money, popItemBean) -> {
                contentEt.setText(content);
                // An empty money value from the popup keeps the amount that is already typed.
                if (!StringUtil.isNullOrEmpty(money)) {
                    moneyEt.setText(money);
                }
                //选择项中如果出现了电话探访字段 需要上传录音

                this.popItemBean = popItemBean;
                // After the loop, needAudioUp is true only if some checked item's label contains
                // the phone-visit text. The first match sets it and breaks, and each non-matching
                // item before that sets it to false. An empty list leaves the previous value.
                for (PopEditBean.DataBean popitemdata : popItemBean) {
                    if (popitemdata.getLabel().contains("电话探访") && popitemdata.isCheck()) {
                        needAudioUp = true;
                        break;
                    } else {
                        needAudioUp = false;
                    }
                }
                // The audio upload row follows needAudioUp, and so does the ID card step number,
                // which moves from six to seven when the audio step is present.
                if (needAudioUp) {
                    tvPhoto7.setText("第五步：请上传服务视频");
                    tvPhoto8.setText("第七步：请扫描服务人员身份证");
                    llRecordUp.setVisibility(View.VISIBLE);
                } else {
                    tvPhoto7.setText("第五步：请上传服务视频");
                    tvPhoto8.setText("第六步：请扫描服务人员身份证");
                    llRecordUp.setVisibility(View.GONE);

                }
            });
            new XPopup.Builder(this)
                    .hasShadowBg(true)
                    .asCustom(pop)
                    .show();
        });

        //获取内容数据
        getPopContent();
        /***
         * 获取音频类型的请求
         * */
        getAudioTyep();
    }


    @Override
    protected void getData() {
        // Reads the launch extras. serviceTypeId must be present, because isBed is derived from it
        // with startsWith and most later branches test it. objectBean must be present for setValue
        // and endService.
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        objectBean = (ServiceObjectBean.ListBean) getIntent().getSerializableExtra("bean");
        isBed = serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_TY);
    }

    @Override
    protected void initView() {
        // The picker allows times between the two bound strings and reports minutes only. The
        // callback appends ":00", so the stored times carry seconds when end() parses them and
        // endService sends them.
        mDatePicker = new CustomDatePicker(NewCreateServiceRecordActivity.this, time -> {
            switch (flag) {
                case 1:
                    startTime = time + ":00";
                    startTimeTv.setText(startTime);
                    break;
                case 2:
                    endTime = time + ":00";
                    endTimeTv.setText(endTime);
                    break;
            }
        }, "2004-01-01 00:00", "2053-12-31 23:59");
        mDatePicker.showSpecificTime(true);
        ivAudioDel = findViewById(R.id.iv_audio_del);
        ivAudioShow = findViewById(R.id.iv_audio_show);
        llRecordUp = findViewById(R.id.ll_record_up);

        // Clearing audioUrl drops the audio from detailPicture and re-enables the upload row,
        // whose click does nothing while audioUrl is set.
        ivAudioDel.setOnClickListener(view -> {
            audioUrl = "";
            ivAudioDel.setVisibility(View.GONE);
            ivAudioShow.setImageResource(R.drawable.icon_add_3);
        });
        // With no audio yet, this opens the system document picker for any file type. For brands
        // that getIntentPath knows, it also hints a starting folder through EXTRA_INITIAL_URI. The
        // chosen file comes back under TAKE_AUDIO.
        llRecordUp.setOnClickListener(view -> {
            if (StringUtil.isNullOrEmpty(audioUrl)) {
                String anduoPath = "";
                anduoPath = getIntentPath();
                if (StringUtil.isNullOrEmpty(anduoPath)) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, TAKE_AUDIO);
                } else {
                    // getIntentPath returns the folder already percent-encoded, so "%2fSounds"
                    // becomes the document id "primary:%2fSounds" of the external storage
                    // documents provider.
                    Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + anduoPath);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    startActivityForResult(intent, TAKE_AUDIO);
                }
            }
        });
        /***
         * 绑定新增录音字段的控件 结束
         * */
        ll_ty = (LinearLayout) findViewById(R.id.ll_ty);
        et_lc = (EditText) findViewById(R.id.et_lc);

        et_bed_des = (EditText) findViewById(R.id.et_bed_des);

        et_room = (EditText) findViewById(R.id.et_room);

        et_bed_no = (EditText) findViewById(R.id.et_bed_no);

        rg = (RadioGroup) findViewById(R.id.rg);
        // Only the yes and no buttons change isNursingBed. Any other checked id leaves it as it
        // is.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_yes:
                    isNursingBed = "1";
                    break;
                case R.id.rb_no:
                    isNursingBed = "0";
                    break;
            }
        });

        portraitIv = (ImageView) findViewById(R.id.iv_potrait);
        nameTv = (TextView) findViewById(R.id.tv_name);
        idCardTv = (TextView) findViewById(R.id.tv_idCard);
        tongCardTv = (TextView) findViewById(R.id.tv_tongCard);
        serviceTypeTv = (TextView) findViewById(R.id.tv_service_type);
        startTimeLl = (LinearLayout) findViewById(R.id.ll_start_time);
        startTimeTv = (TextView) findViewById(R.id.tv_start_time);
        endTimeLl = (LinearLayout) findViewById(R.id.ll_end_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        contentLl = (LinearLayout) findViewById(R.id.ll_content);
        contentEt = findViewById(R.id.et_content);
        moneyLl = (LinearLayout) findViewById(R.id.ll_money);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        moneyEt = (EditText) findViewById(R.id.et_money);
        payTypeTV = (TextView) findViewById(R.id.tv_pay_type);
        payTypeLL = (LinearLayout) findViewById(R.id.ll_pay_type);
        photoLl = (LinearLayout) findViewById(R.id.ll_photo);
        tvPhoto = (TextView) findViewById(R.id.tv_photo);
        tvPhoto7 = (TextView) findViewById(R.id.tv_photo7);
        tvPhoto8 = (TextView) findViewById(R.id.tv_photo8);
        photoTv = (TextView) findViewById(R.id.tv_photo);
        this.idCardIv = findViewById(R.id.iv_idCard);
        this.addIdCardPicFl = findViewById(R.id.fl_add_idCard_pic);
        /***
         * 录像模块初始化 开始
         * */
        iv_video_show = (ImageView) findViewById(R.id.iv_video_show);
        // This frame is the video slot. Its click handler below records or picks a video.
        FrameLayout ll_add_id_card_pic = (FrameLayout) findViewById(R.id.ll_add_id_card_pic);
        iv_video_del = (ImageView) findViewById(R.id.iv_video_del);
        ImageView iv_video_show = (ImageView) findViewById(R.id.iv_video_show);
        /***
         * 录像模块初始化 结束
         * */
        endTv = (TextView) findViewById(R.id.tv_end);
        EditUtils.setPricePoint(moneyEt);
        // Clearing videoUrl removes the video from detailPicture and lets the slot accept a new
        // one.
        iv_video_del.setOnClickListener(view -> {
            videoUrl = "";
            iv_video_del.setVisibility(View.GONE);
            iv_video_show.setImageResource(R.drawable.icon_add_3);
        });
        // Taps do nothing while a video is uploaded, so the user must delete it first. Storage,
        // camera and microphone permissions are all needed, and if any is denied only a toast
        // appears.
        ll_add_id_card_pic.setOnClickListener(view -> {
            if (!StringUtil.isNullOrEmpty(videoUrl)) {
                return;
            }
            List<String> promiesList = new ArrayList<>();
            promiesList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            promiesList.add(Manifest.permission.CAMERA);
            promiesList.add(Manifest.permission.RECORD_AUDIO);
            promiesList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            new XPopup.Builder(this)
                    .asBottomList("请选择一项", new String[]{"录制", "相册"},
                            (position, s) -> {
                                PermissionX.init(this)
                                        .permissions(promiesList)
                                        .request((allGranted, grantedList, deniedList) -> {
                                            if (allGranted) {
                                                switch (position) {
                                                    case 0:
                                                        // Recording goes through VideoUpServerActivity,
                                                        // which returns the file path as the "name" extra
                                                        // under TAKE_VIDEO.
                                                        skipAct();
                                                        break;
                                                    case 1:
                                                        // A video picked from the gallery comes back under
                                                        // TAKE_PICTURE, not TAKE_VIDEO. onActivityResult
                                                        // takes the real path of the first item and uploads
                                                        // it through upServer.
                                                        PictureSelector.create(this).openGallery(PictureMimeType.ofVideo())
                                                                .videoQuality(1)
                                                                .imageEngine(GlideEngine.createGlideEngine())
                                                                .isWithVideoImage(true)//视频是否显示封面
                                                                .videoMaxSecond(601)
                                                                .filterMaxFileSize(153600L)
                                                                .recordVideoSecond(10 * 60)//最长时间
                                                                .isCamera(false)
                                                                .forResult(TAKE_PICTURE);
                                                        break;
                                                }
                                            } else {
                                                ToastUtils.s(this, "请设置权限");
                                            }
                                        });

                            })
                    .show();
        });

        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /***
     * 视频上传
     * */
    private ImageView iv_video_show;
    private ImageView iv_video_del;
    private static final int TAKE_VIDEO = 10010;
    private String videoUrl = "";
    private String audioUrl = "";

    private void skipAct() {
        Intent intent = new Intent(this, VideoUpServerActivity.class);
        startActivityForResult(intent, TAKE_VIDEO);
    }

    @Override

    protected void initListener() {
        // Sends the time rows, the payment row, both ID card views and the end button to onClick.
        // The content field and the media slots use their own lambdas, set in onCreate and
        // initView.
        startTimeLl.setOnClickListener(this);
        endTimeLl.setOnClickListener(this);
        payTypeLL.setOnClickListener(this);
        idCardIv.setOnClickListener(this);
        addIdCardPicFl.setOnClickListener(this);
        endTv.setOnClickListener(this);
    }

    @Override
    protected void setValue() {
        // Fills the recipient header from objectBean and then picks the photo mode for this
        // service type.
        this.setTiTle("新建服务记录");
        Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + objectBean.getPicture()).into(portraitIv);
        nameTv.setText(objectBean.getName());
        if (!TextUtils.isEmpty(objectBean.getCard())) {
            // The card number goes through DataUtil.fileterID before it is shown. endService sends
            // the raw value from objectBean.
            String idCard = DataUtil.fileterID(objectBean.getCard());
            idCardTv.setText(idCard);
        }
        if (!TextUtils.isEmpty(objectBean.getBjtcard())) {
            tongCardTv.setText(objectBean.getBjtcard());
        }

        serviceTypeTv.setText(serviceTypeName);

        // These five types have no content step. The content row is hidden, the row backgrounds
        // shift up and the later steps are renumbered. end() skips the content check for exactly
        // the same five.
        if (serviceTypeId.equals(GlobalData.SERVICE_TYPE_YLJGFX_BUFFET) || serviceTypeId.equals(GlobalData.SERVICE_TYPE_LNCZ) || serviceTypeId.equals(GlobalData.SERVICE_TYPE_YZYY_BUFFET)
                || serviceTypeId.equals(GlobalData.SERVICE_TYPE_JJZH_SCFBT) || serviceTypeId.equals(GlobalData.SERVICE_TYPE_SJ_ZC)) {
            contentLl.setVisibility(View.GONE);
            moneyLl.setBackgroundColor(this.getResources().getColor(R.color.na_item_bg_2));
            photoLl.setBackgroundColor(this.getResources().getColor(R.color.na_item_bg_1));
            moneyTv.setText("第三步：服务金额");
            photoTv.setText("第四步：服务照片");
        }
        // Mode "01" uses one row per point, each with a before and an after photo.
        // minPictureNumber comes from preferences, defaults to "", and is shown in the step label.
        if (serviceTypeId.equals("01")) {
            minPictureNumber = PreferenceHelper.getString("agingpronePictureNumber", "");
            photoTv.setText("第六步：请拍摄点位改造照片(最少各上传" + minPictureNumber + "张)");
            rv.setLayoutManager(new LinearLayoutManager(this));
            oldAdapter = new OldBackTrackingAdapter(this);
            rv.setAdapter(oldAdapter);
            // The list starts with a single point row.
            oldAdapter.addPointName(0);
            oldAdapter.setOnItemClickListener(new OldBackTrackingAdapter.OnItemClickListener() {
                // The before and after taps store the row in currentPhotoIndex and the side in
                // photoFlag. The crop result in onActivityResult reads both to place the image.
                @Override
                public void beforePlus(List<String> datas, List<String> paths, int position) {
                    currentPhotoIndex = position;
                    photoFlag = 1;
                    picName = "" + TimeUtil.getTimesTamp();
                    getImageFromAlbum();
                }

                @Override
                public void afterPlus(List<String> datas, List<String> paths, int position) {
                    currentPhotoIndex = position;
                    photoFlag = 2;
                    picName = "" + TimeUtil.getTimesTamp();
                    getImageFromAlbum();
                }
            });
        } else {
            // All other modes use a three-column photo grid with add and delete callbacks.
            rv.setLayoutManager(new GridLayoutManager(this, 3));
            adapter = new TakePhotoAdapter(this, true, "服务照片");
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
                @Override
                public void plus(List<String> paths, int flag) {
                    // picName is renewed on every add, so each cropped image gets its own file.
                    picName = "" + TimeUtil.getTimesTamp();
                    List<String> promiesList = new ArrayList<>();
                    promiesList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    promiesList.add(Manifest.permission.CAMERA);
                    promiesList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionX.init(NewCreateServiceRecordActivity.this)
                            .permissions(promiesList)
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    // If any permission is denied, the tap does nothing and shows
                                    // nothing.
                                    if (allGranted) {
                                        // Main and LGBBT-prefixed types pick compressed images
                                        // from the gallery. These upload at once through
                                        // uploadImagesList, and their server URLs collect in the
                                        // adapter.
                                        if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN) || serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                                            // The total stays at three: with one URL already
                                            // uploaded, maxSelNum becomes 2.
                                            maxSelNum = 3 - adapter.getmDatasUrl().size();
                                            PictureSelector.create(NewCreateServiceRecordActivity.this)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .minimumCompressSize(100)
                                                    .isCompress(true)
                                                    .compressQuality(30)
                                                    .isEnableCrop(false)
                                                    .maxSelectNum(maxSelNum)
                                                    .isAndroidQTransform(false)
                                                    .forResult(TAKE_PICTURE_REAL_EXPAND);
                                        } else if ("468".equals(countyId) || "466".equals(countyId)) {
                                            // For countyId "468" or "466" the photo must come from
                                            // the camera. Only the first result is used, added to
                                            // the grid as base64 data.
                                            PictureSelector.create(NewCreateServiceRecordActivity.this).openCamera(PictureMimeType.ofImage())
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .minimumCompressSize(100)
                                                    .isCompress(true)
                                                    .compressQuality(30)
                                                    .isEnableCrop(false)
                                                    .maxSelectNum(3)
                                                    .isAndroidQTransform(false)
                                                    .forResult(TAKE_PICTURE_REAL);
                                        } else {
                                            // Every other case picks from the system gallery and
                                            // then crops, through REQUEST_CODE_CAPTURE_ALBUM and
                                            // then REQUEST_CODE_CAPTURE_CROP.
                                            getImageFromAlbum();
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void delete(List<String> paths, int position) {
                    adapter.removeData(position);
                }
            });
        }
    }

    private void checkPermission() {
        // Only camera permission is checked. Without it, the activity shows a tip and finishes.
        if (!PermissionUtil.hasCameraPermission(this)) {
            this.showShortToast(this.getResources().getString(R.string.no_camera_permission_tip));
            this.finish();
        }
    }

    private void startLocationService() {
        // Starts LocationService with an explicit action and this app's package. end() and
        // endService() read ConstantUtil.latitude and longitude and compare them with the error
        // value.
        locationIntent = new Intent(this, LocationService.class);
        locationIntent.setAction("com.dorvaza.helper96156business.service.LOCATION");
        locationIntent.setPackage(getPackageName());
        this.startService(locationIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //跳转到身份证识别页面
            case R.id.iv_idCard:
            case R.id.fl_add_idCard_pic:
                // Both ID card views open the scanner for the start-service type with checking
                // enabled. The result comes back under REQUEST_CODE_GET_IDCARD.
                Pair pair = new Pair(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE);
                Pair pair1 = new Pair(GlobalData.IS_NEED_CHECK, true);
                launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_IDCARD, pair, pair1);
                break;
            case R.id.ll_start_time:
                flag = 1;
                // The picker opens at the current time for both rows, and flag tells its callback
                // which field to fill.
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;
            case R.id.ll_end_time:
                flag = 2;
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;
            //选择支付方式
            case R.id.ll_pay_type:
                DialogUtil.showSelectDialogFrame(this, "请选择付款方式", payTypes, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String type, String name) {
                        // The choice is kept only as the displayed text. end() and endService read
                        // payTypeTV back.
                        payTypeTV.setText(type);
                    }
                });
                break;
            //结束服务
            case R.id.tv_end:
                end();
                break;
        }
    }

    //从相册中获取图片
    private void getImageFromAlbum() {

        // ACTION_PICK returns the chosen image's Uri, which goes on to startPhotoZoom. On API 24
        // and above, a FileProvider Uri for picName is also attached as EXTRA_OUTPUT with read and
        // write grants, because plain file Uris cannot be passed to other apps there.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
            Uri uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
    }


    /***
     * 视频上传
     * */
    private void upServer(String realPath) {
        // The size is bytes divided by 1,024,000 with integer division. 153,600,000 bytes gives
        // 150 and passes; 154,624,000 bytes gives 151 and is rejected. File.length() is 0 for a
        // missing path, so that case passes this check.
        File file1 = new File(realPath);
        Long size = file1.length() / 1024000;
        if (size > 150) {
            ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
        } else {

            // The loading popup ignores back presses and outside taps, so the user waits for the
            // upload callback.
            mpop = new XPopup.Builder(NewCreateServiceRecordActivity.this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading("视频上传中");
            mpop.show();
            HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, realPath, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On error, videoUrl keeps its old value and the slot shows no thumbnail. Only
                    // the log records the reason.
                    LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
                    mpop.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    // The raw response becomes videoUrl with no "|" prefix, so it leads the
                    // detailPicture string in endService.
                    videoUrl = response;
                    Glide.with(NewCreateServiceRecordActivity.this).load(Uri.fromFile(new File(realPath))).into(iv_video_show);
                    iv_video_del.setVisibility(View.VISIBLE);
                    mpop.dismiss();
                }
            });

        }
    }

    private static final int TAKE_PICTURE = 10086;
    private static final int TAKE_PICTURE_REAL = 10000;
    private static final int TAKE_PICTURE_REAL_EXPAND = 20000;
    private static final int TAKE_AUDIO = 10012;//录音上传的回调
    /**
     * Holds the last encoded photo. Each "+" is replaced by "%2B" so the value keeps its plus
     * signs when sent as a form field, where "+" would decode as a space.
     */
    private String base64Str;
    /**
     * In mode "01", 1 marks a before photo and 2 an after photo. The row callbacks in setValue set
     * it together with currentPhotoIndex.
     */
    private int photoFlag;
    private int currentPhotoIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without data returns before any branch runs, so a cancelled
        // picker or crop leaves the earlier photo, video and audio state as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case TAKE_VIDEO:
                // The recorder's "name" extra is the path of the recorded file.
                upServer(data.getStringExtra("name"));
                break;
            //身份证识别结果
            case REQUEST_CODE_GET_IDCARD:
                // Every scan result stores the worker's card, name, sex and age. With the
                // IDCARD_RESULT extra, the worker is looked up on the server. Without it, the
                // captured card image from GlobalData.idcardBM replaces the add button.
                memberIdCard = data.getStringExtra("id_card_no");
                name = data.getStringExtra("name");
                sex = data.getStringExtra("sex");
                age = data.getStringExtra("age");
                if (data.hasExtra(GlobalData.IDCARD_RESULT)) {
                    getRenyuanInfoByIdcard(memberIdCard);
                } else {
                    idCardIv.setVisibility(View.VISIBLE);
                    addIdCardPicFl.setVisibility(View.GONE);
                    idCardIv.setImageBitmap(GlobalData.idcardBM);
                }
                break;

            //获取相册返回的图片
            case REQUEST_CODE_CAPTURE_ALBUM:
                if (data == null) return;
                // The picked Uri goes to the crop activity, whose result arrives as
                // REQUEST_CODE_CAPTURE_CROP.
                Uri uri = data.getData();
                startPhotoZoom(uri);
                break;

            case REQUEST_CODE_CAPTURE_CROP:
                // Reads back the crop output by rebuilding, from picName, the same path that
                // startPhotoZoom wrote to. So picName must still be the value set before the pick.
                String filePath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                base64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
                // In mode "01" the image replaces the before or after slot of the row chosen
                // earlier. Otherwise it is appended to the grid as base64 data, with its local
                // path for display.
                if (serviceTypeId.equals("01")) {
                    if (photoFlag == 1) {
                        oldAdapter.setBeforeData(currentPhotoIndex, base64Str);
                        oldAdapter.setBeforePaths(currentPhotoIndex, filePath);
                    } else if (photoFlag == 2) {
                        oldAdapter.setAfterData(currentPhotoIndex, base64Str);
                        oldAdapter.setAfterPaths(currentPhotoIndex, filePath);
                    }
                } else {
                    adapter.addData(base64Str);
                    adapter.addPath(filePath);
                }
                break;
            case TAKE_PICTURE:
                //相册中选择的视频
                List<LocalMedia> resultImages1 = PictureSelector.obtainMultipleResult(data);
                // Only the first selected video is uploaded.
                String realPath = resultImages1.get(0).getRealPath();
                upServer(realPath);

                break;
            //拍摄的照片
            case TAKE_PICTURE_REAL:
                List<LocalMedia> resultImages2 = PictureSelector.obtainMultipleResult(data);
                // The compressed file path is used, which works because the camera request
                // switches compression on.
                String compressPath = resultImages2.get(0).getCompressPath();
                base64Str = BitmapUtil.getBitmapStrBase64(BitmapFactory.decodeFile(compressPath)).replace("+", "%2B");
                if (serviceTypeId.equals("01")) {
                    if (photoFlag == 1) {
                        oldAdapter.setBeforeData(currentPhotoIndex, base64Str);
                        oldAdapter.setBeforePaths(currentPhotoIndex, compressPath);
                    } else if (photoFlag == 2) {
                        oldAdapter.setAfterData(currentPhotoIndex, base64Str);
                        oldAdapter.setAfterPaths(currentPhotoIndex, compressPath);
                    }
                } else {
                    adapter.addData(base64Str);
                    adapter.addPath(compressPath);
                }
                break;
            case TAKE_PICTURE_REAL_EXPAND:
                // Gallery batch for the main and LGBBT types. The compressed paths upload
                // together, and they are added to the grid only after a successful response.
                List<LocalMedia> resultImages3 = PictureSelector.obtainMultipleResult(data);

                List<String> picpaths = new ArrayList<>();
                List<String> base64s = new ArrayList<>();
                for (int i = 0; i < resultImages3.size(); i++) {
                    LocalMedia media = resultImages3.get(i);
                    picpaths.add(media.getCompressPath());
                    base64s.add("base64Str");
                }
                uploadImagesList(picpaths);


                break;
            case TAKE_AUDIO:
                String path = "";
                // The returned document is resolved to a file path. A null path means it could not
                // be resolved, and a toast asks for an audio file.
                path = ActivityUtils.getInstance().handleImageOnKitKat(NewCreateServiceRecordActivity.this, data);
                LogUtils.e("");
                if (path == null) {
                    ToastUtils.s(this, "请选择音频文件");
                } else {
                    // pathRequired holds the allowed file endings that getAudioTyep loaded.
                    upServerAnduio(path, pathRequired);
                }
                break;
        }
    }


    //上传图片
    private void uploadImagesList(List<String> filePath) {
        // An empty list returns before any popup or request. Otherwise the files go out in one
        // request, and the popup closes on any response.
        Map<String, Object> map = new HashMap<>();
        List<String> picpath = new ArrayList<>();
        if (filePath.size() <= 0) return;
        for (String s : filePath) {
            map.put("imges", s);
            picpath.add(s);
        }
        mpop = new XPopup.Builder(NewCreateServiceRecordActivity.this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("图片上传中");
        mpop.show();
        HttpPostUtil.uploadFiles(HttpUrls.END_SERVICE_UPLOAD_MULTI_FILE_URL, filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mpop.dismiss();
                Toast.makeText(NewCreateServiceRecordActivity.this, "上传失败, 请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                mpop.dismiss();
                // The local paths go into the adapter only once the result code reports success.
                if (!TextUtils.isEmpty(response)) {


                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(response);
                    String result = JsonUtil.getStringFromJson(jsonObject, "result");
                    String msg = JsonUtil.getStringFromJson(jsonObject, "msg");
                    String data = JsonUtil.getStringFromJson(jsonObject, "data");
                    // Any result other than "1", or a body that cannot be parsed, adds nothing and
                    // shows no message. The returned data is split on "|": for "|a.jpg|b.jpg" the
                    // split gives "", "a.jpg" and "b.jpg", and the empty first piece is skipped.
                    if ("1".equals(result)) {
                        runOnUiThread(() -> {
                            if (filePath.size() > 1) {
                                adapter.addPaths(filePath, false);
                                adapter.addDatas(filePath, false);

                            } else if (filePath.size() == 1) {
                                adapter.addPath(filePath.get(0));
                                adapter.addData(filePath.get(0));
                            }
                            // picUrl takes this response, but for these types endService rebuilds
                            // picUrl from the adapter's URL list, so URLs from earlier batches are
                            // not lost.
                            picUrl = data;
                            String[] urls = data.split("\\|");
                            List<String> splitUrls = new ArrayList<>();
                            for (String url : urls) {
                                if (!StringUtil.isNullOrEmpty(url)) {
                                    adapter.addDataUrl(url);
                                }
                            }
                        });

                    }
                }
            }
        });

    }

    //裁剪固定大小图片
    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 3:4 crop scaled to 300 by 400 pixels. Because "return-data"
        // is false, the result is written as JPEG to the file named by picName rather than
        // returned inline.
        Intent intent1 = new Intent("com.android.camera.action.CROP");
        File tempFiles = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        Uri imageUri = Uri.fromFile(tempFiles);
        intent1.setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("outputX", 300)
                .putExtra("outputY", 400)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                .putExtra("aspectX", 3)
                .putExtra("aspectY", 4);
        startActivityForResult(intent1, REQUEST_CODE_CAPTURE_CROP);
    }

    private void getRenyuanInfoByIdcard(String idcard) {
        // Looks up the scanned worker. A result of "0" posts message 3; any other non-empty result
        // is parsed as a ServicePersonBean.ListBean and posted as message 4. An empty result does
        // nothing, and failures only show a tip.
        Map<String, String> params = new HashMap<>();
        params.put("card", idcard);
        params.put("personalType", ConstantUtil.serviceFirst);
        HttpTools.post(NewCreateServiceRecordActivity.this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int request_code) {
                if (!TextUtils.isEmpty(result)) {
                    if ("0".equals(result)) {
                        handler.sendEmptyMessage(3);
                    } else {
                        Gson gson = new Gson();
                        ServicePersonBean.ListBean bean = gson.fromJson(result, ServicePersonBean.ListBean.class);
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = bean;
                        handler.sendMessage(message);
                    }

                }
            }

            @Override
            public void onFailed(int request_code, String msg) {
                Tips.instance.tipShort("获取服务人员信息失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * Callbacks post to it to continue the upload chain (1), finish the record (2) or open the
     * worker detail screen (3 and 4).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //继续上传图片，然后结束服务
                case 1:
                    // Trace for mode "01" with 2 before and 2 after images. end() sends before[0],
                    // and message 1 then sends before[1]. The next message sets uploadFlag to 2,
                    // resets currentIndex and sends after[0], then after[1]. The message after
                    // that calls endService. Each step runs only after the previous upload
                    // succeeded.
                    if (uploadFlag == 1) {
                        if (currentIndex < oldAdapter.getBeforeData().size() - 1) {
                            currentIndex++;
                            uploadImages(oldAdapter.getBeforeData().get(currentIndex));
                        } else {
                            uploadFlag = 2;
                            currentIndex = 0;
                            uploadImages(oldAdapter.getAfterData().get(currentIndex));
                        }
                    } else if (uploadFlag == 2) {
                        if (currentIndex < oldAdapter.getAfterData().size() - 1) {
                            currentIndex++;
                            uploadImages(oldAdapter.getAfterData().get(currentIndex));
                        } else {
                            endService();
                        }
                    } else if (uploadFlag == -1) {
                        // In the flat grid mode, the entries of datas are sent in order, and
                        // endService follows the last one.
                        if (currentIndex < adapter.getDatas().size() - 1) {
                            currentIndex++;
                            uploadImages(adapter.getDatas().get(currentIndex));
                        } else {
                            endService();
                        }
                    }
                    break;
                case 2:
                    //跳转到服务记录列表
                    dismissLoadingDialog();
                    // The completion dialog has only an OK button. OK closes the object selection
                    // screen if its static instance is set, opens the full record list and
                    // finishes this screen.
                    DialogUtil.showTipDialog(NewCreateServiceRecordActivity.this, "服务过程已经结束，数据已记录，可去服务过程明细模块中查询", "确定", "", false, new DialogCallback() {
                        @Override
                        public void onOk() {
                            if (ServiceBackTrackingSelectObjectActivity.instance != null) {
                                ServiceBackTrackingSelectObjectActivity.instance.finish();
                            }
                            launchActivity(RecordListActivity.class, new Pair(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL));
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case 3:
                    // No matching worker: opens the detail screen with type "1", filled in with
                    // the scanned card, name, age and sex.
                    launchActivity(PersonBookBuildingDetailActivity.class, new Pair("type", "1"), new Pair("id_card_no", memberIdCard), new Pair("name", name), new Pair("age", age), new Pair("sex", sex));
                    break;
                case 4:
                    ServicePersonBean.ListBean bean = (ServicePersonBean.ListBean) msg.obj;
                    launchActivity(PersonBookBuildingDetailActivity.class, new Pair("bean", bean), new Pair("type", "1"));
                    break;
            }
        }
    };

    //关闭服务
    private void end() {
        // Checks run in this order and stop at the first failure with a toast: location, times,
        // bed fields, amount and payment, content, photos and audio, and finally the worker card.
        // Only after all of them does the upload chain start.
        if (ConstantUtil.latitude == ConstantUtil.error_longitude || ConstantUtil.longitude == ConstantUtil.error_longitude) {
            showShortToast(NewCreateServiceRecordActivity.this.getResources().getString(R.string.no_location_tip));
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            showShortToast("请选择服务开启时间");
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            showShortToast("请选择服务结束时间");
            return;
        }
        // Both times must be no later than the current clock reading, and the end must be strictly
        // after the start, so equal times are rejected.
        if (TimeUtil.timeStrToSecond(startTime) > System.currentTimeMillis()) {
            showShortToast("服务开始时间不得大于当前时间");
            return;
        }
        if (TimeUtil.timeStrToSecond(endTime) > System.currentTimeMillis()) {
            showShortToast("服务结束时间不得大于当前时间");
            return;
        }
        if (TimeUtil.timeStrToSecond(endTime) <= TimeUtil.timeStrToSecond(startTime)) {
            showShortToast("结束时间必须大于开始时间");
            return;
        }
        // Bed types need a floor, a room and a bed number, while the description is optional. The
        // values are joined with "-", so floor 3, room 302 and bed 2 give "3-302-2".
        if (isBed) {
            String lc = et_lc.getText().toString();
            if (StringUtil.isNullOrEmpty(lc)) {
                ToastUtils.s(this, "请输入楼层");
                return;
            }
            String room = et_room.getText().toString();
            if (StringUtil.isNullOrEmpty(room)) {
                ToastUtils.s(this, "请输入房间号");
                return;
            }

            String bedno = et_bed_no.getText().toString();
            if (StringUtil.isNullOrEmpty(bedno)) {
                ToastUtils.s(this, "请输入床位编号");
                return;
            }
            bedInformation = lc + "-" + room + "-" + bedno;
            bedDescription = et_bed_des.getText().toString();
        }
        // Main-prefixed types, except those starting with SERVICE_TYPE_YZ_JBYL, need an amount and
        // a payment method.
        if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN) && !serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_JBYL)) {
            if (TextUtils.isEmpty(moneyEt.getText().toString().trim())) {
                showShortToast("请输入服务金额");
                return;
            }
            if (TextUtils.isEmpty(payTypeTV.getText().toString().trim())) {
                showShortToast("请选择消费方式");
                return;
            }
        }
        // The five types whose content row setValue hides are exempt from the content check.
        if (!(serviceTypeId.equals(GlobalData.SERVICE_TYPE_YLJGFX_BUFFET) || serviceTypeId.equals(GlobalData.SERVICE_TYPE_LNCZ) || serviceTypeId.equals(GlobalData.SERVICE_TYPE_YZYY_BUFFET)
                || serviceTypeId.equals(GlobalData.SERVICE_TYPE_JJZH_SCFBT) || serviceTypeId.equals(GlobalData.SERVICE_TYPE_SJ_ZC))) {
            if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                showShortToast("请填写服务内容");
                return;
            }
        }
        if (serviceTypeId.equals("01")) {
            // minPictureNumber is the provider's count that BackTrackingServiceTypeActivity stored
            // from SCAN_WAY_URL.
            if (oldAdapter.getPointName().size() == 0 || oldAdapter.getPointName().size() < Integer.parseInt(minPictureNumber)) {
                showShortToast("最少填写" + minPictureNumber + "个点位名称");
                return;
            }
            // The before list and the after list each need at least minPictureNumber images. With
            // "2", one complete row fails and two complete rows pass.
            if (oldAdapter.getBeforeData().size() < Integer.parseInt(minPictureNumber) || oldAdapter.getAfterData().size() < Integer.parseInt(minPictureNumber)) {
                showShortToast("最少各上传" + minPictureNumber + "张适老化点位改造照片");
                return;
            }
            // An empty last point name means a trailing blank row. For example, names "a", "b", ""
            // need exactly 2 after photos, while 3 filled names need 3.
            if (!TextUtils.isEmpty(oldAdapter.getLastPoint())) {
                if (oldAdapter.getPointName().size() != oldAdapter.getAfterData().size()) {
                    showShortToast("点位名称个数与改造后照片个数不一致");
                    return;
                }

            } else {
                if ((oldAdapter.getPointName().size() - 1) != oldAdapter.getAfterData().size()) {
                    showShortToast("点位名称个数与改造后照片个数不一致");
                    return;
                }
            }

            // Compares every pair, so names "a", "b", "a" fail on the first and third.
            if (oldAdapter.getPointName().size() > 1) {
                for (int i = 0; i < oldAdapter.getPointName().size(); i++) {
                    for (int j = i + 1; j < oldAdapter.getPointName().size(); j++) {
                        if (oldAdapter.getPointName().get(i).equals(oldAdapter.getPointName().get(j))) {
                            showShortToast("点位名称重复，请更变点位名称");
                            return;
                        }
                    }
                }
            }
            // Point names are collected up to the number of after photos, each followed by "|",
            // giving "a|b|". pointName is cleared first, so a second call to end() starts afresh.
            pointName = "";
            for (int i = 0; i < oldAdapter.getAfterData().size(); i++) {
                pointName += oldAdapter.getPointName().get(i) + "|";
            }

        } else if (!serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
            // Types without the LGBBT prefix need at least one grid photo unless a phone-visit
            // item was chosen. In that case the audio rules below apply instead.
            if (adapter.getDatas().size() == 0 && needAudioUp == false) {
                showShortToast("请选择服务图片");
                return;
            }

            // For SERVICE_TYPE_YZ_XSTF with a phone visit, countyId "466" accepts either an audio
            // or a video file, and any other countyId requires the audio file.
            if ("466".equals(countyId)) {
                if (GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceTypeId) && needAudioUp) {
                    if (StringUtil.isNullOrEmpty(audioUrl) && StringUtil.isNullOrEmpty(videoUrl)) {
                        Tips.instance.tipShort("请上传电话探访音频或者电话探访视频文件");
                        return;
                    }
                }
            } else {
                //勾选电话探访时必须上传录音
                if (GlobalData.SERVICE_TYPE_YZ_XSTF.equals(serviceTypeId) && needAudioUp) {
                    if (StringUtil.isNullOrEmpty(audioUrl)) {
                        Tips.instance.tipShort("请上传电话探访音频");
                        return;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(memberIdCard)) {
            showShortToast("请扫描服务人员身份证");
            return;
        }
        // The loading dialog stays up from here. Message 2 closes it after a successful
        // submission, and each failure path in uploadImages closes it too.
        showLoadingDialog();
        currentIndex = 0;
        // Mode "01" clears both URL strings and starts with the first before image, and the
        // handler walks through the rest.
        if (serviceTypeId.equals("01")) {
            uploadFlag = 1;
            oldBeforePicUrl = "";
            oldAfterPicUrl = "";
            uploadImages(oldAdapter.getBeforeData().get(currentIndex));
        } else {
            uploadFlag = -1;
            // Main and LGBBT photos were uploaded when they were picked, so the record is
            // submitted directly.
            if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN) || serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                endService();
            } else {
                // Other types reach this point with an empty adapter only when needAudioUp is
                // true, and the record is then submitted without photos.
                picUrl = "";
                if (adapter.getDatas().size() == 0) {
                    endService();
                } else {
                    uploadImages(adapter.getDatas().get(currentIndex));
                }

            }

        }
    }

    //关闭服务
    private void endService() {
        // The location is checked again just before the record is submitted.
        if (ConstantUtil.latitude == ConstantUtil.error_longitude || ConstantUtil.longitude == ConstantUtil.error_longitude) {
            showShortToast(getResources().getString(R.string.no_location_tip));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("providerCode", ConstantUtil.providerCode);
        params.put("createTel", ConstantUtil.tel);
        params.put("serviceType", serviceTypeId);
        params.put("serviceArea", countyId);
        params.put("card", memberIdCard);
        // card is the scanned worker, and visitorCard is the recipient passed in as "bean".
        params.put("visitorCard", objectBean.getCard());
        params.put("visitContent", contentEt.getText().toString().trim());
        params.put("money", moneyEt.getText().toString().trim());
        params.put("endAddress", ConstantUtil.address);
        params.put("endLat", "" + ConstantUtil.latitude);
        params.put("endLon", "" + ConstantUtil.longitude);
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        // causeRecording is read from preferences, with "" as the default.
        params.put("causeRecording", PreferenceHelper.getString(GlobalData.BACK_TRACKING_CAUSER, ""));
        params.put("paytype", payTypeTV.getText().toString().trim());
        if (isBed) {
            // The bed information is rebuilt from the fields that end() validated, in the same
            // "floor-room-bed" form.
            bedInformation = et_lc.getText().toString() + "-" + et_room.getText().toString() + "-" + et_bed_no.getText().toString();
            bedDescription = et_bed_des.getText().toString();
            params.put("bedInformation", bedInformation);
            params.put("isNursingBed", isNursingBed);
            params.put("isEnable", isEnable);
            params.put("bedDescription", bedDescription);
        }
        if (serviceTypeId.equals("01")) {
            // frontimg and afterimg start with "|" from uploadImages, and pointname ends with "|".
            // For example: "|b1|b2", "|a1|a2" and "kitchen|bath|".
            params.put("frontimg", oldBeforePicUrl);
            params.put("afterimg", oldAfterPicUrl);
            params.put("pointname", pointName);
        } else {
            // For main and LGBBT types, picUrl is rebuilt from every URL the grid has collected,
            // each prefixed by "|".
            if (serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN) || serviceTypeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                picUrl = "";
                for (int i = 0; i < adapter.getmDatasUrl().size(); i++) {
                    picUrl += "|" + adapter.getmDatasUrl().get(i);
                }
            }
            // Video, photos and audio share one field. Video "v.mp4", photos "|a.jpg|b.jpg" and
            // audio "|r.mp3" give "v.mp4|a.jpg|b.jpg|r.mp3". Without a video, the string starts
            // with "|".
            params.put("detailPicture", videoUrl + picUrl + audioUrl);
        }
        HttpTools.post(NewCreateServiceRecordActivity.this, HttpUrls.BACKTRACKING_END_SERVICE_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int request_code) {
                // Any success, whatever the result text, leads to the completion dialog.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int request_code, String msg) {
                NewCreateServiceRecordActivity.this.showShortToast("服务结束失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                NewCreateServiceRecordActivity.this.showShortToast("服务结束失败,请检查您的网络");
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops the location service started in onCreate. locationIntent is assigned at the start
        // of onCreate.
        this.stopService(locationIntent);
        super.onDestroy();
    }

    private void getPopContent() {
        String url = HttpUrls.GET_POP_CONTENT;
        // Fetches content options for this service type and provider, running alongside
        // getAudioTyep, which onCreate starts next. The whole response is parsed as PopEditBean
        // only when it has a non-empty "data" field. Otherwise, or on any error, popItemBean stays
        // null and the content field ignores taps.
        OkHttpUtils.get()
                .url(url)
                .addParams("serviceType", serviceTypeId)
                .addParams("providerCode", ConstantUtil.providerCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("httphaha", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    Log.e("httphaha", "" + data);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    myBean = gson.fromJson(response, new TypeToken<PopEditBean>() {
                                    }.getType());
                                    popItemBean = myBean.getData();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /***
     * 新增录音上传模块获取的 开始
     * */
    private void upServerAnduio(String realPath, List<String> audipath) {
        // The file name must end with one of the labels in audipath; with labels "mp3" and "m4a",
        // "call.m4a" passes. An empty list, as before getAudioTyep has answered, rejects every
        // file. The size rule is the same as in upServer.
        File file1 = new File(realPath);
        boolean contains = false;
        for (String uioPath : audipath) {
            if (file1.getName().toString().endsWith(uioPath)) {
                contains = true;
                break;
            }
        }
        if (contains) {
            Long size = file1.length() / 1024000;
            if (size > 150) {
                ToastUtils.s(App.getInstance(), "请上传不超过150m的文件");
            } else {

                mpop = new XPopup.Builder(NewCreateServiceRecordActivity.this)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asLoading("录音上传中");
                mpop.show();
                HttpPostUtil.upload1(HttpUrls.ADD_FILE_URL, realPath, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error, audioUrl stays as it was and the slot keeps its add icon. Only
                        // the log records the reason.
                        LogUtils.e("上传错误" + StringUtil.getString(e.getMessage()));
                        mpop.dismiss();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // audioUrl is stored with a leading "|", so it can follow picUrl directly
                        // in detailPicture.
                        audioUrl = "|" + response;
                        ivAudioShow.setImageResource(R.drawable.icon_music);
                        ivAudioDel.setVisibility(View.VISIBLE);
                        mpop.dismiss();
                    }
                });


            }
        } else {
            ToastUtils.s(App.getInstance(), "请选择音频文件");
        }
    }

    //根据手机型号获取音频的路径；
    private String getIntentPath() {
        // Maps the device brand string to a recording folder for the picker hint. Any brand
        // outside the three listed cases returns "", and the picker then opens without a starting
        // folder.
        String path = "";
        String mobileModel = IntentUtils.getBrandStr();

        LogUtils.e("手机型号字符串" + mobileModel);

        switch (mobileModel) {
            case "Huawei":
            case "HUAWEI":
                path = "%2fSounds%2fCallRecord";
                break;
            case "HONOR":
                path = "%2fSounds";
                break;
        }
        return path;
    }

    private void getAudioTyep() {
        String url = HttpUrls.GET_AUDIO_TYPE;
        // Fetches the "audio_frequency" type list. Each item's label is appended to pathRequired
        // and later used as an allowed file ending. A failed or empty response leaves pathRequired
        // empty, so every audio file is rejected.
        OkHttpUtils.get()
                .url(url)
                .addParams("type", "audio_frequency")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("httphaha", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    Log.e("httphaha", "" + data);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    AudioTypeBean audioTypeBean = gson.fromJson(response, new TypeToken<AudioTypeBean>() {
                                    }.getType());
                                    listAudioTypes = audioTypeBean.getData();
                                    if (listAudioTypes != null) {
                                        for (AudioTypeBean.DataBean type : listAudioTypes) {
                                            pathRequired.add(type.getLabel());
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Kept from the audio type response, though only its labels are used, through pathRequired.
     */
    private List<AudioTypeBean.DataBean> listAudioTypes;
    /**
     * Items are only ever appended to this list, once for each getAudioTyep response, and onCreate
     * calls that method once.
     */
    private List<String> pathRequired = new ArrayList<>();
}
