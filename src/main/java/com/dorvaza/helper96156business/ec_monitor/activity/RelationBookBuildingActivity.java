/*
 * Lets a worker link a person, passed in as a PersonInfoBean, to a service recipient identified by
 * scanning either a tong card or an ID card, and then file that link on the server. The intent
 * extras fill the profile views, and setValue records birth and idcard for later requests. Each
 * scan screen returns through onActivityResult, which either keeps the scanned number for filing
 * or, when the server already knows the person, opens a detail screen and clears the number.
 * Pressing OK runs queryJiaShuState, and it calls jiandang only when the server says the link does
 * not exist yet. getDuixiang runs on create and fills the linked-recipient count label.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.FuwuduixiangDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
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
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关联建档
 */
public class RelationBookBuildingActivity extends BaseActivity {
    /*******************startActivityForResult请求参数*********************/
    public static final int PHOTO_RESULT = 3;
    /**
     * Tells the kind of photo being taken; the value 2 is shared with PHOTO_ADD_TAKE_PIC, but the
     * two are compared in different places.
     */
    private int TAKEPIC_TYPE_POTRAIT = 1;
    private int TAKEPIC_TYPE_TONGCARD = 2;
    /**
     * Each request code used with startActivityForResult differs from the others (5, 6, 7, 2, 3),
     * so onActivityResult can tell which screen replied.
     */
    private int REQUEST_CODE_GETTONGCARD = 5;
    /**
     * Used for both detail screens opened after a scan finds a known person; onActivityResult has
     * no branch for it, so its reply only reaches super.
     */
    private int JIANDANG_RESULT = 6;
    private int REQUEST_CODE_GETIDCARD = 7;
    private final int PHOTO_ADD_TAKE_PIC = 2;
    private String IMAGE_UNSPECIFIED = "image/*";
    /*******************************************************************/
    private Dialog dialog;
    /**
     * Supplies the portrait, name, sex, birth, ID number and phone, and its ID number is sent as
     * card and familymembersId in the requests below, so the OK and count-label handlers need it
     * to be non-null.
     */
    private PersonInfoBean bean;
    private EditText phoneET, checkCodeET;
    private ImageView portraitIV, tongCardIV, idCardIV;
    private FrameLayout addTongPicLL, addIdCardPicLL;
    private TextView nameTV, sexTV, ageTV, getCheckCodeTV, relationTV, idCardTV, okTV, objectNumTV;
    /**
     * tongCardNO and idCardNO hold whichever scan was kept; each add-card click handler refuses to
     * start the other scan while one of them is non-empty, so normally at most one is set.
     * guanxiCode starts empty so jiandang and queryJiaShuState can reject a submit with no
     * relation chosen.
     */
    private String potraitBase64Str, tongcardBase64Str, imageDir, guanxiCode = "", idCardNO, tongCardNO, idcard, birth;
    /**
     * True when no verification-code request is running; getCheckCode sets it false before its
     * worker thread starts and resets it on the UI thread.
     */
    private boolean isCanGetCheckCode = true;
    private int takePicType;
    /**
     * Held in a field so each option's click listener can dismiss the same dialog it was opened
     * from.
     */
    private Dialog guanxiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs without a progress dialog and reads bean.getIdcard(), so bean must already be set
        // by the time this line runs.
        getDuixiang(false);
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        // setValue shows the bean once the views are bound.
        if (intent.hasExtra("bean")) {
            // Any name, sex or age extras read below are applied after this, so they replace what
            // the bean would show only if setValue runs before getData.
            bean = (PersonInfoBean) intent.getSerializableExtra("bean");
        }

        //跳转身份证页面传过来的身份证信息
        if (intent.hasExtra("name")){
            String name = intent.getStringExtra("name");
            nameTV.setText(name);
        }

        if (intent.hasExtra("sex")){
            String sex = intent.getStringExtra("sex");
            sexTV.setText(sex);
        }

        if (intent.hasExtra("age")){
            // The age extra holds a birth string, not an age; its first four characters are parsed
            // as the year and it is also kept in birth for the birthdate field sent by jiandang.
            birth = intent.getStringExtra("age");
            int currYear = Calendar.getInstance().get(Calendar.YEAR);
            // A string shorter than four characters makes substring throw, and a non-digit prefix
            // makes valueOf throw NumberFormatException.
            int birthYear = Integer.valueOf(birth.substring(0, 4));
            // Only years are subtracted, so a person whose birthday has not yet come this year
            // shows one year more than their exact age.
            int age = currYear - birthYear;

            ageTV.setText("" + age);
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.act_relation_book_building;
    }

    @Override
    protected void initView() {
        portraitIV = (ImageView) findViewById(R.id.iv_potrait);
        nameTV = (TextView) findViewById(R.id.tv_name);
        sexTV = (TextView) findViewById(R.id.tv_sex);
        ageTV = (TextView) findViewById(R.id.tv_age);
        relationTV = (TextView) findViewById(R.id.tv_guanxi);
        idCardTV = (TextView) findViewById(R.id.tv_idcard_no);
        phoneET = (EditText) findViewById(R.id.et_phone);
        checkCodeET = (EditText) findViewById(R.id.et_checkcode);
        okTV = (TextView) findViewById(R.id.tv_jiandang);
        getCheckCodeTV = (TextView) findViewById(R.id.tv_get_checkcode);
        objectNumTV = (TextView) findViewById(R.id.tv_duixiang_num);
        // Draws the linked-count label underlined; clicking it opens the list of linked
        // recipients.
        objectNumTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tongCardIV = (ImageView) findViewById(R.id.iv_tongcard);
        addTongPicLL = (FrameLayout) findViewById(R.id.ll_add_tongcard_pic);
        idCardIV = (ImageView) findViewById(R.id.iv_idcard);
        addIdCardPicLL = (FrameLayout) findViewById(R.id.ll_add_idcard_pic);

        addTongPicLL.setOnClickListener(view -> {
            // Both scan buttons check the camera permission first and stop with a tip instead of
            // opening the scanner.
            if (!PermissionUtil.hasCameraPermission(this)) {
                Tips.instance.tipShort(R.string.no_camera_permission_tip);
                return;
            }

            // Once an ID card has been kept, a tong card scan is refused, so only one of the two
            // numbers is collected at a time.
            if (!TextUtils.isEmpty(idCardNO)) {
                Tips.instance.tipShort("您无需再扫描老人北京通卡");
                return;
            }

            Intent intent = new Intent(this, TongCardResultActivity.class);
            intent.putExtra(GlobalData.TONGCARD_TYPE, GlobalData.TONGCARD_TYPE_JIASHU_JIANDANG);
            intent.putExtra(GlobalData.IS_NEED_CHECK, true);
            // The reply arrives in onActivityResult under REQUEST_CODE_GETTONGCARD.
            startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
        });

        addIdCardPicLL.setOnClickListener(view -> {
            if (!PermissionUtil.hasCameraPermission(this)) {
                Tips.instance.tipShort(R.string.no_camera_permission_tip);
                return;
            }

            // Mirrors the tong card handler: a kept tong card number blocks the ID card scan.
            if (!TextUtils.isEmpty(tongCardNO)) {
                Tips.instance.tipShort("您无需再扫描老人身份证");
                return;
            }

            Intent intent = new Intent(this, IdCardResultActivity.class);
            intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG);
            intent.putExtra(GlobalData.IS_NEED_CHECK, true);
            // The reply arrives in onActivityResult under REQUEST_CODE_GETIDCARD.
            startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
        });

        // The bean's ID number is passed as familymembersId; submitting always goes through the
        // link-state check before jiandang can run.
        okTV.setOnClickListener(view -> queryJiaShuState(bean.getIdcard(), tongCardNO));
        getCheckCodeTV.setOnClickListener(view -> getCheckCode());
        // The chosen option sets both the label and guanxiCode, and guanxiCode is the value that
        // gets submitted.
        relationTV.setOnClickListener(view -> showGuanxiDialog());

        objectNumTV.setOnClickListener(view -> {
            // Passes the bean's ID number and asks the list not to open details.
            launchActivity(RelationObjectListActivity.class,
                    new Pair<>(GlobalData.CARD_NO, bean.getIdcard()),
                    new Pair<>(GlobalData.IS_TO_DETAIL, false));
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void setValue() {
        // Glide loads the portrait URL asynchronously into the image view.
        Glide.with(this).load(bean.getPicUrl()).into(portraitIV);
        nameTV.setText(bean.getName());
        sexTV.setText(bean.getSex());

        // Kept in a field because jiandang sends it as birthdate; the year math below has the same
        // substring and parse failure cases as in getData.
        birth = bean.getBirth();

        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        int birthYear = Integer.valueOf(birth.substring(0, 4));
        int age = currYear - birthYear;
        ageTV.setText("" + age);

        // Stores the unmasked ID number for getCheckCode and jiandang, while the view below shows
        // the string that DataUtil.fileterID returns for it.
        idcard = bean.getIdcard();
        String idStr = DataUtil.fileterID(bean.getIdcard());
        idCardTV.setText(idStr);
        phoneET.setText(bean.getPhone());
    }

    private void showGuanxiDialog() {
        // Each call builds a new dialog and replaces the field, so the listeners below dismiss the
        // most recent one.
        guanxiDialog = showDialogFrame(R.layout.na_dialog_guanxi, 0.6f, 0.9f);

        TextView poTV = (TextView) guanxiDialog.findViewById(R.id.tv_po);
        TextView znTV = (TextView) guanxiDialog.findViewById(R.id.tv_zn);
        TextView qsTV = (TextView) guanxiDialog.findViewById(R.id.tv_qs);
        TextView bmTV = (TextView) guanxiDialog.findViewById(R.id.tv_bm);
        TextView qtTV = (TextView) guanxiDialog.findViewById(R.id.tv_qt);

        poTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationTV.setText(getString(R.string.po));
                // The five options differ only in the label string and the GlobalData relation
                // constant they store.
                guanxiCode = GlobalData.RELATION_TYPE_PO;
                guanxiDialog.dismiss();
            }
        });

        znTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationTV.setText(getString(R.string.zxqs));
                guanxiCode = GlobalData.RELATION_TYPE_ZXQS;
                guanxiDialog.dismiss();
            }
        });

        qsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationTV.setText(getString(R.string.pxqs));
                guanxiCode = GlobalData.RELATION_TYPE_PXQS;
                guanxiDialog.dismiss();
            }
        });

        bmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationTV.setText(getString(R.string.baomu));
                guanxiCode = GlobalData.RELATION_TYPE_BAOMU;
                guanxiDialog.dismiss();
            }
        });

        qtTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationTV.setText(getString(R.string.qt));
                guanxiCode = GlobalData.RELATION_TYPE_QT;
                guanxiDialog.dismiss();
            }
        });

        guanxiDialog.show();
    }

    /**
     * Builds a title-less, centred dialog that closes on an outside touch and is sized to a
     * fraction of the screen width; it is shown before being returned.
     */
    private Dialog showDialogFrame(int rid, float height, float width) {
        Dialog tmpDialog = new Dialog(RelationBookBuildingActivity.this);
        tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tmpDialog.setContentView(rid);
        tmpDialog.setCanceledOnTouchOutside(true);
        Window tmpWindow = tmpDialog.getWindow();
        tmpWindow.setGravity(Gravity.CENTER);

        Display tmpDisplay = RelationBookBuildingActivity.this.getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams tmpParams = tmpWindow.getAttributes();
        // Width is the display width times the width fraction, for example 1080 pixels times 0.9
        // gives 972.
        tmpParams.width = (int) (tmpDisplay.getWidth() * width);
        tmpWindow.setAttributes(tmpParams);
        tmpDialog.show();
        return tmpDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here before reaching super.onActivityResult.
        if (Activity.RESULT_OK != resultCode){
            return;
        }

        // Photo results take no action here and go on to the super call.
        if (PHOTO_ADD_TAKE_PIC == requestCode || PHOTO_RESULT == requestCode) {

        } else if (REQUEST_CODE_GETTONGCARD == requestCode) {//北京通卡的临时结果
            //重新获取到北京通卡号码
            tongCardNO = data.getStringExtra("tong_card_no");

            //北京通卡扫描的结果
            String result = data.hasExtra(GlobalData.TONGCARD_RESULT) ?
                    data.getStringExtra(GlobalData.TONGCARD_RESULT) : "";

            // An empty scan result means the server has no record, so the captured card bitmap
            // replaces the add button and tongCardNO is kept for filing.
            if (TextUtils.isEmpty(result)) {//说明本地没有这个老人
                // The bitmap is taken from a static GlobalData field set elsewhere; if it is null,
                // the add button stays visible even though the number was stored.
                Bitmap bm = GlobalData.tongcardBM;
                if (null != bm) {
                    tongCardIV.setImageBitmap(bm);
                    tongCardIV.setVisibility(View.VISIBLE);
                    addTongPicLL.setVisibility(View.GONE);
                }
            } else {//说明接口能查出数据
                // A known person is shown on the detail screen instead, and tongCardNO is then
                // cleared so the submit check rejects it and the ID card scan becomes available
                // again.
                Intent intent = new Intent(RelationBookBuildingActivity.this, FuwuduixiangDetailActivity.class);
                intent.putExtra("tong_card_no", tongCardNO);
                startActivityForResult(intent, JIANDANG_RESULT);

                //置空后
                tongCardNO = "";
            }

        } else if (REQUEST_CODE_GETIDCARD == requestCode) {
            // Every extra is read up front because a known person without a tong card is forwarded
            // to the ID card detail screen with all of them.
            String idcardStr = data.getStringExtra("id_card_no");
            String tongCardNo = data.getStringExtra("tong_card_no");
            String name = data.getStringExtra("name");
            String sex = data.getStringExtra("sex");
            String sex_code = data.getStringExtra("sex_code");
            String age = data.getStringExtra("age");
            String nation = data.getStringExtra("nation");
            String address = data.getStringExtra("address");

            //重新获取到身份证号码
            idCardNO = idcardStr;
            //身份证扫描的结果
            String result = data.hasExtra(GlobalData.IDCARD_RESULT) ?
                    data.getStringExtra(GlobalData.IDCARD_RESULT) : "";

            // Same rule as the tong card branch: with no server record, the card image is shown
            // and idCardNO stays set for filing.
            if (TextUtils.isEmpty(result)) {//说明本地没有这个老人
                Bitmap bm = GlobalData.idcardBM;
                if (null != bm) {
                    idCardIV.setImageBitmap(bm);
                    idCardIV.setVisibility(View.VISIBLE);
                    addIdCardPicLL.setVisibility(View.GONE);
                }
            } else {//说明接口能查出数据
                //判断身份证扫描出来的结果中是否能查询到北京通卡
                if (TextUtils.isEmpty(tongCardNo)){//如果查询不出北京通卡

                    // The ID card found a person but no tong card number, so the scanned identity
                    // fields are passed on directly.
                    Intent intent = new Intent(this, FuwuDuixiangIdcardDetailActivity.class);
                    intent.putExtra("id_card_no", idcardStr);
                    intent.putExtra("name", name);
                    intent.putExtra("sex", sex);
                    intent.putExtra("sex_code", sex_code);
                    intent.putExtra("age", age);
                    intent.putExtra("nation", nation);
                    intent.putExtra("address", address);
                    startActivityForResult(intent, JIANDANG_RESULT);
                }else {
                    Intent intent = new Intent(this, FuwuduixiangDetailActivity.class);
                    intent.putExtra("tong_card_no", tongCardNo);
                    // Started without a request code, so no reply from this detail screen reaches
                    // onActivityResult.
                    startActivity(intent);
                }

                //置空后
                idCardNO = "";

            }
        }

        // Reached for every RESULT_OK reply, after the branch for its request code has run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called only from queryJiaShuState after the server reports no existing link; it repeats the
     * same field checks because the form could be invalid at that moment too.
     */
    private void jiandang() {
        String name = nameTV.getText().toString();
        String sex = sexTV.getText().toString();
        String age = ageTV.getText().toString();
        // Any sex text other than the exact string 男, including an empty one, is sent as code 2.
        String sex_code = "男".equals(sex) ? "1" : "2";
        String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }

        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }

        String checkCode = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(guanxiCode)) {
            Tips.instance.tipShort("请选择与服务对象关系");
            return;
        }

        // At least one scanned number must have been kept in onActivityResult; a scan that found a
        // known person clears its number and does not count.
        if (TextUtils.isEmpty(tongCardNO) && TextUtils.isEmpty(idCardNO)) {
            Tips.instance.tipShort("请添加北京通卡或服务对象身份证");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // The kept card numbers are sent under separate keys here, while queryJiaShuState puts
        // both under theelderlyId.
        if (!TextUtils.isEmpty(tongCardNO)){
            map.put("theelderlyId", tongCardNO);//老北京通卡id
        }

        if (!TextUtils.isEmpty(idCardNO)){
            map.put("oldcardId", idCardNO);//老身份号
        }

        // Free-text and user-entered values are URL-encoded through Tools.urlEncode, while codes,
        // birth and ID number go as they are.
        map.put("name", Tools.urlEncode(name, ""));//服务对象姓名
        map.put("sex", sex_code);//服务对象性别
        map.put("birthdate", birth);//出生年月
        map.put("cardid", idcard);//服务对象证件号码
        map.put("contactNumber", Tools.urlEncode(phone, ""));//服务对象联系方式
        map.put("relationshipType", guanxiCode);//与服务对象关系
        map.put("encode", Tools.urlEncode(checkCode, ""));//验证码
        // The filer is identified by the phone number stored in ConstantUtil.tel.
        map.put("createTel", ConstantUtil.tel);//建档人电话
        map.put("cardimg", "....");//证件照片

        // The callback may arrive off the UI thread, which is why the success path switches
        // threads before touching views.
        HttpTools.post(this, HttpUrls.JIASHU_JIANDAANG_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int resultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tips.instance.tipShort("建档成功");
                        // RESULT_OK tells the screen that started this one that a link was
                        // created.
                        RelationBookBuildingActivity.this.setResult(RESULT_OK);
                        RelationBookBuildingActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String reason) {
                // Server error codes appear in the tip only when the global debug flag is on; the
                // failure callbacks elsewhere in this class follow the same pattern.
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("建档失败," + code + "-" + reason);
                } else {
                    Tips.instance.tipShort("建档失败," + reason);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("建档失败,请检查您的网络");
            }
        });
    }

    /**
     * This requests an SMS code for the phone number tied to the relative's ID number.
     * isCanGetCheckCode blocks a second request until the current one finishes.
     */
    private void getCheckCode() {
        String phone = phoneET.getText().toString();
        // The ID number comes from the bean, copied in setValue, not from any scanned card.
        String idcardNO = idcard;
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }

        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }

        // The flag is reset on the UI thread once the request finishes, whatever the reply.
        if (isCanGetCheckCode) {
            // Cleared before the thread starts, so rapid second taps do nothing until a reply or
            // failure resets it.
            isCanGetCheckCode = false;
            // dialog is checked for null before each show and dismiss because this class never
            // assigns it.
            if (dialog != null) {
                dialog.show();
            }

            // A plain thread is used because postForResult returns the reply synchronously, and
            // every UI change is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("card", idcardNO);
                    String resultStr = HttpTools.postForResult(HttpUrls.CHECKCODE_JIASHU_JIANDANG_URL, map);
                    LogHelper.e(GlobalData.TEST_TAG, "result:" + resultStr);

                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = JsonUtil.transStringToJsonobject(resultStr);
                        // Only a parsed object with an iResult key is treated as a reply; an empty
                        // string, unparsable text or a missing key all fall through to the silent
                        // reset below.
                        if (jsonObject != null && jsonObject.has("iResult")) {
                            // iResult 0 means the code was sent; any other value shows the
                            // server's strResult text in a tip dialog.
                            if ("0".equals(JsonUtil.getStringFromJson(jsonObject, "iResult"))) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        isCanGetCheckCode = true;
                                        Tips.instance.tipShort("获取验证码成功");
                                    }
                                });
                            } else {
                                String message = JsonUtil.getStringFromJson(jsonObject, "strResult");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        isCanGetCheckCode = true;
                                        DialogUtil.showTipDialog(RelationBookBuildingActivity.this, message, false, null);
                                    }
                                });
                            }
                            // Returns so that the generic reset below does not run a second time
                            // for a reply already handled.
                            return;
                        }
                    }
                    // Resets the flag without showing any message when the request failed or the
                    // reply was not in the expected format.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            isCanGetCheckCode = true;
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 获取得到老人的服务对象
     */
    private void getDuixiang(boolean needDialog) {
        HashMap<String, String> map = new HashMap<>();
        map.put("card", bean.getIdcard());
        map.put("createTel", ConstantUtil.tel);
        // Asks only for the first page of at most 20 items, so the count shown never goes above
        // 20.
        map.put("pageItemCnt", "20");
        map.put("pages", "1");
        HttpTools.post(this, HttpUrls.JIASHU_DUIXIANG_LIST_URL, map, needDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int resultCode) {
                if (!TextUtils.isEmpty(result)) {
                    // Replies of five characters or fewer, such as a bare 0, are skipped and the
                    // label keeps its layout text.
                    if (result.length() > 5) {//说明不是0
                        JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                        // The result is parsed as a JSON object and only its list array is
                        // counted.
                        if (jsonObject.has("list")) {
                            JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                            // Built as a final string so the UI-thread runnable can capture it.
                            final String length = "" + jsonArray.length();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    objectNumTV.setText("已关联" + length + "位服务对象");
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("获家属取服对象失败," + code + "-" + reason);
                } else {
                    Tips.instance.tipShort("获家属取服对象失败," + reason);
                }
            }

            @Override
            public void onConnectFailed() {
                // Connection failures only show a tip; the label is left as it was.
                Tips.instance.tipShort("获家属取服对象失败,请检查您的网络");
            }
        });
    }

    /**
     * 判断这个老人是否已和这个服务对象建档，只有没有建档，才可以建。
     *
     * @param tmpIDCardNO 老人身份证号，老北京通卡号
     */
    private void queryJiaShuState(String familymembersId, String tmpIDCardNO) {
        // name, age and sex_code are computed but not sent; this request carries only the card
        // numbers, the filer's phone and the bean's ID number.
        String name = nameTV.getText().toString();
        String sex = sexTV.getText().toString();
        String age = ageTV.getText().toString();
        String sex_code = "男".equals(sex) ? "1" : "2";
        String phone = phoneET.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }

        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }

        String checkCode = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(guanxiCode)) {
            Tips.instance.tipShort("请选择与服务对象关系");
            return;
        }

        // Uses the same checks as jiandang, so a missing field is reported before any network call
        // is made.
        if (TextUtils.isEmpty(tongCardNO) && TextUtils.isEmpty(idCardNO)) {
            Tips.instance.tipShort("请添加北京通卡或服务对象身份证");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(tongCardNO)){
            map.put("theelderlyId", tongCardNO);//老北京通卡id
        }

        // If both numbers are set, the ID card number replaces the tong card number under the same
        // key because it is put second.
        if (!TextUtils.isEmpty(idCardNO)){
            map.put("theelderlyId", idCardNO);//老北身份证
        }

        map.put("servicer", ConstantUtil.tel);//建档人电话
        map.put("familymembersId", familymembersId);//服务对象身份证号码

        // The request asks whether a link already exists between this filer, the scanned elder
        // number and the bean's ID number.
        HttpTools.post(this, HttpUrls.JIASHU_JIANDANG_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int resultCode) {
                // A result of exactly 0 means the link already exists; any other result, including
                // null or an empty string, moves on to filing.
                if ("0".equals(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(RelationBookBuildingActivity.this,
                                    "该服务对象已关联,无需重复关联", false, new DialogCallback() {
                                        @Override
                                        public void onOk() {
                                            // Confirming the tip closes this screen without
                                            // setting a result.
                                            RelationBookBuildingActivity.this.finish();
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
                            // Filing runs on the UI thread because jiandang reads text from the
                            // views.
                            jiandang();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (GlobalData.isShowHttpResultCode) {
                    Tips.instance.tipShort("查询服务对象信息失败," + code + "-" + reason);
                } else {
                    Tips.instance.tipShort("查询服务对象信息失败," + reason);
                }
            }

            // Nothing is shown on a connection failure here, so the OK press gives no feedback in
            // that case.
            @Override
            public void onConnectFailed() {

            }
        });
    }


}
