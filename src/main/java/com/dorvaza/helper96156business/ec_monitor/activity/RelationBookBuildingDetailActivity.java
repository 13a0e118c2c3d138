/*
 * Registers a family member of a service recipient. It shows the member's identity from the
 * intent, collects a photo, phone number, SMS check code, relationship and one elder card number,
 * then submits them. On create it fetches the member's linked recipients and shows their count
 * through the handler. The submit button runs queryRelationState, whose reply posts message 2
 * (already linked: show a dialog, then finish) or message 3 (run bookBuilding). bookBuilding posts
 * the form and finishes with RESULT_OK on success. The elder is identified by a tong card or an ID
 * card scanned in separate activities, and the portrait is taken with the camera, cropped and kept
 * as Base64.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.IdCardUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关联的老人还没有建档时需要建档
 */
public class RelationBookBuildingDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView portraitIV;
    private FrameLayout addPicLL;
    private TextView nameTV;
    private TextView objectNumTV;
    private TextView sexTV;
    private TextView ageTV;
    private TextView idCardTV;
    private EditText phoneET;
    private EditText checkCodeET;
    private TextView getCheckCodeTV;
    private TextView relationTV;

    private FrameLayout addTongPicLL;
    private FrameLayout addIdCardPicLL;
    private ImageView tongCardIV;
    private ImageView idCardIV;
    private TextView okTV;

    /**
     * Set from the "bean" extra; its name, sex code, ID number and photo name seed the display
     * fields below.
     */
    private RelationBean relationBean;

    /**
     * Display values for the family member; getData fills them from the bean and then lets each
     * individual extra override the matching field.
     */
    private String name;
    private String sex;
    private String age;
    private String idCardStr;
    private String portraitUrl;

    /**
     * Sent as birthdate in bookBuilding; it comes either from the bean's ID number or, unchanged,
     * from the "age" extra.
     */
    private String birth;

    /**
     * Base64 of the cropped portrait with '+' escaped as %2B; null until a photo is taken on this
     * screen.
     */
    private String potraitBase64Str;
    private String tongcardBase64Str;

    /**
     * Request codes that onActivityResult switches on; JIANDANG_RESULT replies are accepted but
     * need no action.
     */
    private final int PHOTO_ADD_TAKE_PIC = 1; //拍照添加服务对象照片
    private final int PHOTO_RESULT = 2;       //照片截取返回
    private final int REQUEST_CODE_GET_TONG_CARD = 3; //扫描北京通卡返回
    private final int REQUEST_CODE_GET_ID_CARD = 4;   //扫描居民身份证返回
    private final int JIANDANG_RESULT = 5;            //建档返回

    /**
     * Elder numbers for submission: each is kept only when its scan screen returns without a
     * result extra, and cleared after a hand-off to a booking screen otherwise.
     */
    private String tongCardNO; //北京通卡号
    private String idCardNO; //居民身份证号码

    /**
     * Full ID number of the family member, sent as the card in the count, check-code, state and
     * booking requests; idCardStr holds the DataUtil.fileterID form shown on screen.
     */
    private String relationIdCardNo;
    /**
     * Recreated on every showRelationDialog call; the relation option clicks dismiss whichever
     * dialog is current.
     */
    private Dialog relationDialog;

    private String IMAGE_UNSPECIFIED = "image/*";
    private String imageDir;

    /**
     * Empty until an option in the relation dialog is chosen; both submit paths refuse to go on
     * while it is empty.
     */
    private String relationCode = "";

    /**
     * Prevents overlapping check-code requests: cleared when a request starts and set again on
     * every reply path in getCheckCode.
     */
    private boolean isCanGetCheckCode = true;

    @Override
    protected int getContentView() {
        return R.layout.act_relation_no_data_book_building;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The count request reads relationIdCardNo, so getData must have filled it before this
        // point.
        getRelationObjectList();
    }

    @Override
    protected void getData() {
        // Bean values are read first and each extra that is present then overrides them, so a
        // caller can send a bean, individual extras, or both.
        Intent intent = getIntent();
        if (intent.hasExtra("bean")) {
            relationBean = (RelationBean) intent.getSerializableExtra("bean");
            name = relationBean.getName();
            // Sex codes "1" and "2" become the labels shown and later mapped back to a code in
            // bookBuilding; any other code leaves sex as it was.
            if (relationBean.getSex().equals("1")) {
                sex = "男";
            } else if (relationBean.getSex().equals("2")) {
                sex = "女";
            }
            // Age and birthday are both derived from the bean's ID number through IdCardUtil.
            age = IdCardUtil.getAge(relationBean.getCardid()) + "";
            birth = IdCardUtil.getBirthday(relationBean.getCardid());
            relationIdCardNo = relationBean.getCardid();
            idCardStr = DataUtil.fileterID(relationIdCardNo);
            // A non-empty portraitUrl lets the photo checks in queryRelationState and bookBuilding
            // pass without a new picture.
            portraitUrl = HttpUrls.IMAGE_PATH_PREFIX_2 + relationBean.getCardimg();
        }

        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }

        if (intent.hasExtra("sex")) {
            sex = intent.getStringExtra("sex");
        }

        if (intent.hasExtra("age")) {
            // birth is sent as the "birthdate" parameter in bookBuilding. Without this extra it is
            // read from the bean's ID number.
            birth = intent.getStringExtra("age");
            // Age is the current year minus the first four characters of the extra, with no month
            // or day adjustment; for example, an extra starting with 1950 gives the current year
            // minus 1950.
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(birth.substring(0, 4)) + "";
        }

        if (intent.hasExtra("id_card_no")) {
            relationIdCardNo = intent.getStringExtra("id_card_no");
            idCardStr = DataUtil.fileterID(relationIdCardNo);
        }
    }

    @Override
    protected void initView() {
        portraitIV = findViewById(R.id.iv_potrait);
        addPicLL = findViewById(R.id.ll_add_pic);
        nameTV = findViewById(R.id.tv_name);
        objectNumTV = findViewById(R.id.tv_duixiang_num);
        // Underlines the count text, which opens RelationObjectListActivity when tapped.
        objectNumTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sexTV = findViewById(R.id.tv_sex);
        ageTV = findViewById(R.id.tv_age);
        idCardTV = findViewById(R.id.tv_idcard_no);
        phoneET = findViewById(R.id.et_phone);
        checkCodeET = findViewById(R.id.et_checkcode);
        getCheckCodeTV = findViewById(R.id.tv_get_checkcode);
        relationTV = findViewById(R.id.tv_guanxi);

        addTongPicLL = findViewById(R.id.ll_add_tongcard_pic);
        addIdCardPicLL = findViewById(R.id.ll_add_idcard_pic);
        tongCardIV = findViewById(R.id.iv_tongcard);
        idCardIV = findViewById(R.id.iv_idcard);
        okTV = findViewById(R.id.tv_jiandang);
    }

    @Override
    protected void setValue() {
        setTiTle("服务对象家属建档");
        // A server portrait hides the add-photo frame; without one the frame stays visible so a
        // photo can be taken.
        if (!TextUtils.isEmpty(portraitUrl)) {
            portraitIV.setVisibility(View.VISIBLE);
            addPicLL.setVisibility(View.GONE);
            Glide.with(this).load(portraitUrl)
                    .into(portraitIV);
        }
        nameTV.setText(name);
        sexTV.setText(sex);
        ageTV.setText(age);
        idCardTV.setText(idCardStr);
    }

    @Override
    protected void initListener() {
        addPicLL.setOnClickListener(this);
        objectNumTV.setOnClickListener(this);
        getCheckCodeTV.setOnClickListener(this);
        relationTV.setOnClickListener(this);

        addTongPicLL.setOnClickListener(this);
        addIdCardPicLL.setOnClickListener(this);
        okTV.setOnClickListener(this);
    }

    /**
     * Moves network replies onto the main thread: message 1 shows the count carried in msg.obj,
     * message 2 reports the elder as already linked and finishes on OK, and message 3 starts
     * bookBuilding.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String num = (String) msg.obj;
                    objectNumTV.setText("已关联" + num + "位服务对象");
                    break;
                case 2:
                    DialogUtil.showTipDialog(RelationBookBuildingDetailActivity.this, "该服务对象已关联,无需重复关联", false, new DialogCallback() {
                        @Override
                        public void onOk() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case 3:
                    bookBuilding();
                    break;
            }
        }
    };

    /**
     * 获取关联对象的服务对象
     */
    private void getRelationObjectList() {
        // Requests the first page of at most 20 linked recipients; the text shows the length of
        // the returned list, not a server total.
        Map<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("card", relationIdCardNo);
        params.put("pages", "1");//取前20条
        params.put("pageItemCnt", "20");
        HttpTools.post(this, HttpUrls.JIASHU_DUIXIANG_LIST_URL, params
                , true, new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String successMsg, String msg, int code) {
                        // Replies of five characters or fewer, or replies without a "list" key,
                        // leave the count text unchanged and show no message.
                        if (!TextUtils.isEmpty(successMsg) && successMsg.length() > 5) {
                            JSONObject jsonObject = JsonUtil.transStringToJsonobject(successMsg);
                            if (jsonObject.has("list")) {
                                JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = "" + array.length();
                                handler.sendMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String failedMsg) {
                        showShortToast("获家属取服对象失败," + failedMsg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("获家属取服对象失败,请检查您的网络");
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // Only checks that the phone has 11 characters; bookBuilding applies the stricter
        // Tools.isMobileRight check later.
        final String phone = phoneET.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入手机号码");
            return;
        }

        if (phone.length() != 11) {
            showShortToast("请输入正确的手机号码");
            return;
        }

        if (!isCanGetCheckCode) {
            return;
        }

        // Cleared before sending, so repeated taps while a request is in flight return early at
        // the check above.
        isCanGetCheckCode = false;

        showLoadingDialog();
        // postForResult returns the reply string directly, so it runs on a plain background thread
        // and updates the UI through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("card", relationIdCardNo);
                final String result = HttpTools.postForResult(HttpUrls.CHECKCODE_JIASHU_JIANDANG_URL, params);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jo = JsonUtil.transStringToJsonobject(result);
                            if (jo != null && jo.has("iResult")) {
                                // "0" in iResult means success. Any other value shows strResult in
                                // a dialog. A missing iResult, a reply that is not JSON or an empty
                                // reply only clears the loading state, without any message.
                                if ("0".equals(JsonUtil.getStringFromJson(jo, "iResult"))) {
                                    dismissLoadingDialog();
                                    isCanGetCheckCode = true;
                                    showShortToast("获取验证码成功");
                                } else {
                                    String msg = JsonUtil.getStringFromJson(jo, "strResult");
                                    dismissLoadingDialog();
                                    isCanGetCheckCode = true;
                                    DialogUtil.showTipDialog(RelationBookBuildingDetailActivity.this, msg, false, null);
                                }
                            } else {
                                dismissLoadingDialog();
                                isCanGetCheckCode = true;
                            }
                        } else {
                            dismissLoadingDialog();
                            isCanGetCheckCode = true;
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped for every request code, leaving earlier photo
        // and card state as it was; super is not called in that case either.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case PHOTO_ADD_TAKE_PIC:
                // The camera wrote to imageDir; this builds a file Uri for that name under
                // external storage and passes it to the crop step.
                Uri uri2 = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory() + "/" + imageDir));
                photoZoom(uri2);
                break;

            case PHOTO_RESULT:
                String filePath = SdcardUtils.getSDCardPathWithFileSeparators() +
                        "/" + imageDir;
                // The crop wrote to the same file name; the decoded bitmap is shown and
                // Base64-encoded, with '+' escaped so a form-encoded body does not read it as a
                // space.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                potraitBase64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
                portraitIV.setImageBitmap(bitmap);
                portraitIV.setVisibility(View.VISIBLE);
                addPicLL.setVisibility(View.GONE);
                break;

            case REQUEST_CODE_GET_TONG_CARD:
                // The number is stored before the result extra is checked; a non-empty extra sends
                // the elder to a new booking in FuwuduixiangDetailActivity and then clears the
                // number, so this form cannot submit it.
                tongCardNO = data.getStringExtra("tong_card_no");
                String tongResult = data.hasExtra(GlobalData.TONGCARD_RESULT)
                        ? data.getStringExtra(GlobalData.TONGCARD_RESULT) : "";
                if (!TextUtils.isEmpty(tongResult)) {
                    //启动建档FuwuduixiangDetailActivity
                    Intent intent2 = new Intent(this, FuwuduixiangDetailActivity.class);
                    intent2.putExtra("tong_card_no", tongCardNO);
                    intent2.putExtra("jiandang_type", "1");
                    startActivityForResult(intent2, JIANDANG_RESULT);

                    tongCardNO = "";
                } else {
                    // Without the extra, the card image held in GlobalData.tongcardBM replaces the
                    // add frame and tongCardNO stays set for submission.
                    Bitmap tongcardBM = GlobalData.tongcardBM;
                    if (tongcardBM != null) {
                        tongCardIV.setImageBitmap(tongcardBM);
                        tongCardIV.setVisibility(View.VISIBLE);
                        addTongPicLL.setVisibility(View.GONE);
                    }
                }

                break;

            case REQUEST_CODE_GET_ID_CARD:
                String idCardNo = data.getStringExtra("id_card_no");

                String tongCardNo = data.getStringExtra("tong_card_no");

                String userName = data.getStringExtra("name");
                String userSex = data.getStringExtra("sex");
                String sex_code = data.getStringExtra("sex_code");
                String age = data.getStringExtra("age");
                String nation = data.getStringExtra("nation");
                String address = data.getStringExtra("address");
                // As with the tong card, the number is stored first and cleared again if the
                // result extra sends the elder to a booking screen.
                idCardNO = idCardNo;

                String result = data.hasExtra(GlobalData.IDCARD_RESULT)
                        ? data.getStringExtra(GlobalData.IDCARD_RESULT) : "";

                if (!TextUtils.isEmpty(result)) {
                    // Without a tong card number, the ID details go to
                    // FuwuDuixiangIdcardDetailActivity for a result; with one,
                    // FuwuduixiangDetailActivity is started without waiting for a result.
                    if (TextUtils.isEmpty(tongCardNo)) { //启动建档FuwuDuixiangIdcardDetailActivity
                        Intent intent8 = new Intent(this, FuwuDuixiangIdcardDetailActivity.class);
                        intent8.putExtra("id_card_no", idCardNo);
                        intent8.putExtra("name", userName);
                        intent8.putExtra("sex", userSex);
                        intent8.putExtra("sex_code", sex_code);
                        intent8.putExtra("age", age);
                        intent8.putExtra("nation", nation);
                        intent8.putExtra("address", address);

                        intent8.putExtra("jiandang_type", "1");

                        startActivityForResult(intent8, JIANDANG_RESULT);
                    } else { //启动建档FuwuduixiangDetailActivity
                        Intent intent9 = new Intent(this, FuwuduixiangDetailActivity.class);
                        intent9.putExtra("tong_card_no", tongCardNo);
                        intent9.putExtra("jiandang_type", "1");
                        startActivity(intent9);
                    }

                    idCardNO = "";
                } else {
                    // Without the extra, the image from GlobalData.idcardBM is shown and idCardNO
                    // stays set for submission.
                    Bitmap idcardBM = GlobalData.idcardBM;
                    if (idcardBM != null) {
                        idCardIV.setImageBitmap(idcardBM);
                        idCardIV.setVisibility(View.VISIBLE);
                        addIdCardPicLL.setVisibility(View.GONE);
                    }
                }

                break;

            case JIANDANG_RESULT: //建档返回
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 拍照获取图片
    public void selectSystemTakePic(int photoRequest) {
        // The file name is always the same, so each photo replaces the last; photoZoom and the
        // PHOTO_RESULT branch read this name back.
        imageDir = "temp.jpg";
        File file = new File(FileUtil.sdPath + "/" + imageDir);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            imageUri = Uri.fromFile(file);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(intent, photoRequest);
    }

    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        File file = new File(Environment.getExternalStorageDirectory(),
                "/" + imageDir);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri outputUri;

        // On N and later the crop input is replaced by a FileProvider Uri of the output file
        // itself, so the crop reads and writes the same temp.jpg while the output stays a file
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(file);
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            outputUri = Uri.fromFile(file);
        }

        // Requests a 3:4 crop scaled to 300x400 and written as JPEG to outputUri; with return-data
        // false the result is read from the file, not from the Intent.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true").
                putExtra("outputX", 300).putExtra("outputY", 400).
                putExtra("return-data", false).
                putExtra(MediaStore.EXTRA_OUTPUT, outputUri).
                putExtra("outputFormat", Bitmap.CompressFormat.JPEG).
                putExtra("aspectX", 3).putExtra("aspectY", 4);
        this.startActivityForResult(intent, PHOTO_RESULT);
    }

    @Override
    public void onClick(View v) {
        // A single listener handles both the form views and the relation dialog options.
        switch (v.getId()) {
            case R.id.tv_get_checkcode:
                getCheckCode();
                break;
            case R.id.tv_duixiang_num:
                // Opens the linked-recipient list for this member's card, with IS_TO_DETAIL set to
                // false.
                launchActivity(RelationObjectListActivity.class, new Pair[]{
                        new Pair<>(GlobalData.CARD_NO, relationIdCardNo),
                        new Pair<>(GlobalData.IS_TO_DETAIL, false)
                });
                break;
            case R.id.ll_add_pic:
                // Camera permission is only checked, not requested; without it a tip is shown and
                // nothing starts.
                if (!PermissionUtil.hasCameraPermission(RelationBookBuildingDetailActivity.this)) {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
                break;

            case R.id.tv_guanxi:
                showRelationDialog();
                break;

            case R.id.tv_jiandang:
                queryRelationState();
                break;

            case R.id.ll_add_tongcard_pic:

                if (!PermissionUtil.hasCameraPermission(RelationBookBuildingDetailActivity.this)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }

                // Once an ID card number is held, a tong card scan is refused, and the next case
                // does the reverse, so the elder is identified by one card at a time.
                if (!TextUtils.isEmpty(idCardNO)) {
                    showShortToast("您无需再扫描老人北京通卡");
                    return;
                }

                // The scan screen is told to check the card and which flow it serves; its reply
                // arrives under REQUEST_CODE_GET_TONG_CARD.
                launchActivity(TongCardResultActivity.class, REQUEST_CODE_GET_TONG_CARD, new Pair[]{
                        new Pair<>(GlobalData.IS_NEED_CHECK, true),
                        new Pair<>("start_service_type", "1"),
                        new Pair<>(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_JIASHU_JIANDANG)
                });
                break;

            case R.id.ll_add_idcard_pic:
                if (!PermissionUtil.hasCameraPermission(RelationBookBuildingDetailActivity.this)) {
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }

                if (!TextUtils.isEmpty(tongCardNO)) {
                    showShortToast("您无需再扫描老人身份证");
                    return;
                }

                launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_ID_CARD,
                        new Pair[]{new Pair<>(GlobalData.IS_NEED_CHECK, true),
                                new Pair<>("start_service_type", "1"),
                                new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG)
                        });
                break;

            // Each relation option sets its label and the matching relationCode, then closes the
            // dialog; these views get this listener only in showRelationDialog, so relationDialog
            // is already set.
            case R.id.tv_zn:
                relationTV.setText(getString(R.string.zxqs));
                relationCode = GlobalData.RELATION_TYPE_ZXQS;
                relationDialog.dismiss();
                break;

            case R.id.tv_qs:
                relationTV.setText(getString(R.string.pxqs));
                relationCode = GlobalData.RELATION_TYPE_PXQS;
                relationDialog.dismiss();
                break;

            case R.id.tv_po:
                relationTV.setText(getString(R.string.po));
                relationCode = GlobalData.RELATION_TYPE_PO;
                relationDialog.dismiss();
                break;

            case R.id.tv_bm:
                relationTV.setText(getString(R.string.baomu));
                relationCode = GlobalData.RELATION_TYPE_BAOMU;
                relationDialog.dismiss();
                break;

            case R.id.tv_qt:
                relationTV.setText(getString(R.string.qt));
                relationCode = GlobalData.RELATION_TYPE_QT;
                relationDialog.dismiss();
                break;
        }
    }


    /***
     * 查询老人与家属是否已经建档关联关系
     */
    private void queryRelationState() {
        // Checks the photo, phone, check code, relation and elder card in that order and shows the
        // first problem found; bookBuilding repeats these checks when the handler reaches it after
        // this query.
        if (TextUtils.isEmpty(portraitUrl) && TextUtils.isEmpty(potraitBase64Str)) {
            showShortToast("请添加照片");
            return;
        }

        final String phone = phoneET.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入手机号码");
            return;
        }

        if (phone.length() != 11) {
            showShortToast("请输入正确的手机号码");
            return;
        }

        final String checkCodeStr = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCodeStr)) {
            showShortToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(relationCode)) {
            showShortToast("请选择与服务对象关系");
            return;
        }

        if (TextUtils.isEmpty(tongCardNO) && TextUtils.isEmpty(idCardNO)) {
            showShortToast("请添加北京通卡或服务对象身份证");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("servicer", ConstantUtil.tel);
        params.put("familymembersId", relationIdCardNo);
        // If both numbers are present, the ID card number is put last and replaces the tong card
        // number as theelderlyId.
        if (!TextUtils.isEmpty(tongCardNO)) {
            params.put("theelderlyId", tongCardNO);
        }
        if (!TextUtils.isEmpty(idCardNO)) {
            params.put("theelderlyId", idCardNO);
        }

        HttpTools.post(RelationBookBuildingDetailActivity.this,
                HttpUrls.JIASHU_JIANDANG_STATE_URL, params,
                true, new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String successMsg, String msg, int code) {
                        // The decision goes through the handler rather than acting here, so the
                        // dialog or the booking request starts from the main thread.
                        if ("0".equals(successMsg)) { //0 表示已关联
                            handler.sendEmptyMessage(2);
                        } else { //其他表示未关联 直接建档
                            handler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void onFailed(int code, String failedMsg) {
                        showShortToast("查询家属是否与该老人关联信息失败," + failedMsg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("查询家属是否与该老人关联信息失败,请检查网络");
                    }
                });
    }

    /**
     * 建档
     */
    private void bookBuilding() {

        // Re-validates the form because bookBuilding runs from the handler; here the phone must
        // pass Tools.isMobileRight, not just the length check.
        if (TextUtils.isEmpty(portraitUrl) && TextUtils.isEmpty(potraitBase64Str)) {
            Tips.instance.tipShort("请添加照片");
            return;
        }
        String sexStr;
        // Only the label 男 maps to "1"; 女, any other label and a null sex all send "2".
        if ("男".equals(sex)) {
            sexStr = "1";
        } else {
            sexStr = "2";
        }

        final String phone = phoneET.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }

        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }

        final String checkCodeStr = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCodeStr)) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(relationCode)) {
            Tips.instance.tipShort("请选择与服务对象关系");
            return;
        }

        if (TextUtils.isEmpty(tongCardNO) && TextUtils.isEmpty(idCardNO)) {
            Tips.instance.tipShort("请添加北京通卡或服务对象身份证");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The tong card number goes as theelderlyId and the ID card number as oldcardId, unlike
        // queryRelationState, which sends either one as theelderlyId.
        if (!TextUtils.isEmpty(tongCardNO)) {
            params.put("theelderlyId", tongCardNO);
        }

        if (!TextUtils.isEmpty(idCardNO)) {
            params.put("oldcardId", idCardNO);
        }

        params.put("createTel", ConstantUtil.tel);
        // Text fields pass through Tools.urlEncode; sexStr, relationCode and the photo, whose '+'
        // signs are already escaped, are sent as they are.
        params.put("name", Tools.urlEncode(name, ""));
        params.put("sex", sexStr);
        // birth is sent without encoding.
        params.put("birthdate", birth);
        params.put("cardid", Tools.urlEncode(relationIdCardNo, ""));
        params.put("contactNumber", Tools.urlEncode(phone, ""));
        params.put("relationshipType", relationCode);
        params.put("encode", Tools.urlEncode(checkCodeStr, ""));
        params.put("cardimg", potraitBase64Str);

        HttpTools.post(RelationBookBuildingDetailActivity.this, HttpUrls.JIASHU_JIANDAANG_URL, params,
                true, new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String successMsg, String msg, int code) {
                        // On success the UI work is posted with runOnUiThread, and RESULT_OK tells
                        // the caller that a booking was made.
                        RelationBookBuildingDetailActivity.this.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Tips.instance.tipShort("建档成功");
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onFailed(int code, String failedMsg) {
                        showShortToast("建档失败," + failedMsg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("建档失败,请检查您的网络");
                    }
                });
    }

    private void showRelationDialog() {
        // Builds a new dialog from na_dialog_guanxi on each call and stores it in relationDialog
        // so the option clicks in onClick can dismiss it.
        relationDialog = DialogUtil.showDialogFrame(this, R.layout.na_dialog_guanxi, 0.6f, 0.9f);
        TextView po = relationDialog.findViewById(R.id.tv_po);
        TextView zn = relationDialog.findViewById(R.id.tv_zn);
        TextView qs = relationDialog.findViewById(R.id.tv_qs);
        TextView bm = relationDialog.findViewById(R.id.tv_bm);
        TextView qt = relationDialog.findViewById(R.id.tv_qt);

        po.setOnClickListener(this);
        zn.setOnClickListener(this);
        qs.setOnClickListener(this);
        bm.setOnClickListener(this);
        qt.setOnClickListener(this);

        relationDialog.show();
    }
}
