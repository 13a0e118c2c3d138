/*
 * Registers a family member against an elderly service recipient. The member's name, sex, age and
 * masked ID number come from intent extras or a RelationBean. The worker then adds a cropped
 * camera portrait, a phone number with an SMS check code, a relation type, and a tong card or an
 * ID card of the elderly person. Camera, crop and the two card scanners all report back through
 * onActivityResult, which fills the shared fields that the submit path reads. Submitting runs
 * queryRelationState, whose reply reaches the Handler as message 2 (already linked, close) or
 * message 3 (call bookBuilding). At start, getRelationObjectList posts message 1 with the count of
 * recipients already linked.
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
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.IdCardUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationBookBuildingNoDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes 1 to 5 keep each started activity apart in onActivityResult, so every code
     * must stay distinct.
     */
    private final int PHOTO_ADD_TAKE_PIC = 1;
    private final int PHOTO_RESULT = 2;
    private final int REQUEST_CODE_GET_TONG_CARD = 3;
    private final int REQUEST_CODE_GET_ID_CARD = 4;
    private final int JIANDANG_RESULT = 5;
    private String IMAGE_UNSPECIFIED = "image/*";

    private FrameLayout addPicLL;
    private ImageView portraitIV;
    private TextView nameTV;
    private TextView objectNumTV;
    private TextView sexTV;
    private TextView ageTV;
    private TextView idCardTV;
    private EditText phoneET;
    private EditText checkCodeET;
    private TextView getCheckCodeTV;
    private TextView relationTV;
    private String relationCode="";//关系代码
    private Dialog relationDialog;
    private FrameLayout addTongPicLL;
    private FrameLayout addIdCardPicLL;
    private ImageView tongCardIV;
    private ImageView idCardIV;
    private TextView okTV;



    /**
     * File name shared by the take-photo, crop and decode steps; selectSystemTakePic sets it to
     * "temp.jpg" and the later steps reuse it.
     */
    private String imageDir;
    /**
     * Base64 of the cropped portrait with "+" already escaped; set only by the PHOTO_RESULT branch
     * and sent as cardimg.
     */
    private String potraitBase64Str;
    /**
     * Server image URL built from a RelationBean; when set, it counts as a portrait without a new
     * photo.
     */
    private String portraitUrl;

    private String name;
    private String sex;
    private String birth;
    private String age;
    private String relationIdCardNo;
    /**
     * Masked ID number for display: the first 8 characters, six asterisks, then everything from
     * index 14 on.
     */
    private String idCardStr;//用*号代替部分身份证号进行显示

    /**
     * Tong card number of the elderly person; when non-empty it blocks the ID-card scan and is
     * sent as theelderlyId.
     */
    private String tongCardNO;
    /**
     * ID card number of the elderly person; when non-empty it blocks the tong-card scan.
     */
    private String idCardNO;
    private String tongcardBase64Str;

    private RelationBean relationBean;//从家属大伞跳转而来的参数

    /**
     * Debounce flag for the check-code request: cleared before the request starts and set again on
     * every reply path.
     */
    private boolean isCanGetCheckCode=true;



    @Override
    protected int getContentView() {
        return R.layout.act_relation_no_data_book_building;
    }

    /**
     * getRelationObjectList runs after super.onCreate. Its card parameter reads relationIdCardNo,
     * which only getData assigns, so the call must stay after that data is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRelationObjectList();
    }



    @Override
    protected void getData() {
        // Fills display fields first from a RelationBean, then from plain extras. Any extra that
        // is present overwrites the value taken from the bean.
        Intent intent=getIntent();
        if(intent.hasExtra("bean")){
            relationBean=(RelationBean)intent.getSerializableExtra("bean");
            name=relationBean.getName();


            // The bean's sex code maps "1" to male and "2" to female. Any other code leaves sex
            // unchanged, and a null code throws.
            if(relationBean.getSex().equals("1")){
                sex="男";
            }else if(relationBean.getSex().equals("2")){
                sex="女";
            }
            age=IdCardUtil.getAge(relationBean.getCardid())+"";
            birth=IdCardUtil.getBirthday(relationBean.getCardid());
            relationIdCardNo=relationBean.getCardid();
            // The card number must be at least 14 characters or substring throws. An 18-character
            // number keeps characters 0 to 7 and 14 to 17, so 8 + 6 + 4 = 18 characters are shown.
            idCardStr=relationIdCardNo.substring(0,8)+"******"+relationIdCardNo.substring(14);
            portraitUrl=HttpUrls.IMAGE_PATH_PREFIX_2+relationBean.getCardimg();

        }

        if(intent.hasExtra("name")){
            name=intent.getStringExtra("name");
        }
        if(intent.hasExtra("sex")){
            sex=intent.getStringExtra("sex");
        }
        if(intent.hasExtra("age")){
            // The "age" extra holds a birth date, not an age. Its first four characters are taken
            // as the year, so a birth of "1950..." in year Y gives an age of Y-1950. bookBuilding
            // sends birth as birthdate.
            birth=intent.getStringExtra("age");
            age=(Calendar.getInstance().get(Calendar.YEAR)-Integer.valueOf(birth.substring(0,4)))+"";
        }
        if(intent.hasExtra("id_card_no")){
            relationIdCardNo=intent.getStringExtra("id_card_no");
            // Uses the same masking as the bean path; this extra overrides the bean's card number
            // when both are present.
            idCardStr=relationIdCardNo.substring(0,8)+"******"+relationIdCardNo.substring(14);
        }


    }

    @Override
    protected void initView() {
        portraitIV=(ImageView)findViewById(R.id.iv_potrait);
        addPicLL=(FrameLayout)findViewById(R.id.ll_add_pic);
        nameTV=(TextView)findViewById(R.id.tv_name);
        objectNumTV=(TextView)findViewById(R.id.tv_duixiang_num);
        // Underlines the count text, which is clickable and opens the list of linked recipients.
        objectNumTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //objectNumTV加下划线
        sexTV=(TextView)findViewById(R.id.tv_sex);
        ageTV=(TextView)findViewById(R.id.tv_age);
        idCardTV=(TextView)findViewById(R.id.tv_idcard_no);
        phoneET=(EditText)findViewById(R.id.et_phone);
        checkCodeET=(EditText)findViewById(R.id.et_checkcode);
        getCheckCodeTV=(TextView)findViewById(R.id.tv_get_checkcode); //获取验证码
        relationTV=(TextView)findViewById(R.id.tv_guanxi); //关系
        addTongPicLL=(FrameLayout)findViewById(R.id.ll_add_tongcard_pic);
        addIdCardPicLL=(FrameLayout)findViewById(R.id.ll_add_idcard_pic);
        tongCardIV=(ImageView)findViewById(R.id.iv_tongcard);
        idCardIV=(ImageView)findViewById(R.id.iv_idcard);
        okTV=(TextView)findViewById(R.id.tv_jiandang);
    }

    @Override
    protected void setValue() {
        setTiTle("服务对象家属建档");
        // A server portrait hides the add-photo frame. Without one, the frame stays until a
        // cropped photo arrives in onActivityResult.
        if(!TextUtils.isEmpty(portraitUrl)){
            portraitIV.setVisibility(View.VISIBLE);
            addPicLL.setVisibility(View.GONE);
            ImageLoaderUtil.getImageLoader(RelationBookBuildingNoDataActivity.this).displayImage(portraitUrl, portraitIV);
        }
        nameTV.setText(name);
        sexTV.setText(sex);
        ageTV.setText(age);
        idCardTV.setText(idCardStr);


    }

    /**
     * The five relation options are not wired here; showRelationDialog attaches them each time it
     * builds the dialog.
     */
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






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return before the switch, so super.onActivityResult is
        // skipped for them.
        if(Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            // After the camera writes the photo, it is sent to the crop step; the crop result
            // arrives as PHOTO_RESULT.
            case PHOTO_ADD_TAKE_PIC:
                //拍照
                photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() +"/"+imageDir)));
                break;
            case PHOTO_RESULT:
                // The flow relies on this decode path naming the same file that the crop step
                // wrote to, under the same imageDir.
                Bitmap bitmap = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/" + imageDir);
                // Example: a Base64 string "ab+c" is stored as "ab%2Bc".
                potraitBase64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+","%2B");//+字符拼接字符串会把+变成空格
                portraitIV.setImageBitmap(bitmap);
                portraitIV.setVisibility(View.VISIBLE);
                addPicLL.setVisibility(View.GONE);
                break;
            case REQUEST_CODE_GET_TONG_CARD://老人通卡扫描返回
                tongCardNO=data.getStringExtra("tong_card_no");
                String tongcardResult=data.hasExtra(GlobalData.TONGCARD_RESULT)?data.getStringExtra(GlobalData.TONGCARD_RESULT):"";
                // A non-empty result extra means the recipient lookup failed. The worker is sent
                // to a detail screen with the card number to register the elderly person first.
                if(!TextUtils.isEmpty(tongcardResult)) {//获取服务对象信息的接口调用失败
                    Intent intent = new Intent(RelationBookBuildingNoDataActivity.this, FuwuduixiangDetailActivity.class);
                    intent.putExtra("tong_card_no", tongCardNO);
                    intent.putExtra("jiandang_type", "1");
                    startActivityForResult(intent, JIANDANG_RESULT);
                    // Clearing the number keeps a failed card from satisfying the submit checks,
                    // and it unblocks the ID-card scan.
                    tongCardNO = "";
                    break;
                }

                // The scanner leaves the card image in a global; if it is null, the add frame
                // stays visible, but tongCardNO is still set.
                Bitmap pic = GlobalData.tongcardBM;//存入全局变量中的bitmap，返回到本activity中，再获取保存
                if(pic!=null){
                    tongCardIV.setImageBitmap(pic);
                    tongCardIV.setVisibility(View.VISIBLE);
                    addTongPicLL.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_GET_ID_CARD:
                String idCardNo = data.getStringExtra("id_card_no");
                String idCardTongCardNo = data.getStringExtra("tong_card_no");
                String idCardName = data.getStringExtra("name");
                String idCardSex = data.getStringExtra("sex");
                String idCardSexCode = data.getStringExtra("sex_code");
                String idCardAge = data.getStringExtra("age");
                String idCardNation = data.getStringExtra("nation");
                String idCardAddress = data.getStringExtra("address");
                // Stored before the failure check, so the later clear at the end of that branch
                // can undo it.
                idCardNO=idCardNo;

                String idCardResult = data.hasExtra(GlobalData.IDCARD_RESULT)?data.getStringExtra(GlobalData.IDCARD_RESULT):"";




                if(!TextUtils.isEmpty(idCardResult)){//获取服务对象信息的接口调用失败
                    if(TextUtils.isEmpty(idCardTongCardNo)) {//未查询到老人通卡号,传老人身份证信息到建档界面，让用户自己选择匹配服务对象
                        Intent intent = new Intent(RelationBookBuildingNoDataActivity.this, FuwuDuixiangIdcardDetailActivity.class);
                        intent.putExtra("id_card_no", idCardNo);
                        intent.putExtra("name", idCardName);
                        intent.putExtra("sex", idCardSex);
                        intent.putExtra("sex_code", idCardSexCode);
                        intent.putExtra("age", idCardAge);
                        intent.putExtra("nation", idCardNation);
                        intent.putExtra("address", idCardAddress);
                        intent.putExtra("jiandang_type", "1");
                        // Starts with JIANDANG_RESULT, while the found-card branch below uses
                        // startActivity and returns nothing here.
                        startActivityForResult(intent,JIANDANG_RESULT);
                    }else {//查询到老人通卡信息
                        Intent intent = new Intent(RelationBookBuildingNoDataActivity.this, FuwuduixiangDetailActivity.class);
                        intent.putExtra("tong_card_no", idCardTongCardNo);
                        intent.putExtra("jiandang_type", "1");
                        startActivity(intent);
                    }
                    // Cleared for the same reason as the tong card: a failed lookup must not
                    // satisfy the submit checks.
                    idCardNO="";
                    break;
                }

                Bitmap idCardPic = GlobalData.idcardBM;//存入全局变量中的bitmap，返回到本activity中，再获取保存
                if(idCardPic!=null){
                    idCardIV.setImageBitmap(idCardPic);
                    idCardIV.setVisibility(View.VISIBLE);
                    addIdCardPicLL.setVisibility(View.GONE);
                }

                break;

        }
        // Reached only for RESULT_OK, after the switch has handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system camera, which writes a full-size photo to the given output Uri. The photo
     * is not returned as data.
     */
    public void selectSystemTakePic(int requestCode){
        // Fixes the file name that photoZoom and the PHOTO_RESULT decode also use.
        imageDir="temp.jpg";
        File tempPhotoFile=new File(FileUtil.sdPath + "/"+imageDir);

        // The camera app cannot create missing folders, so the parent directory is made first.
        if(!tempPhotoFile.getParentFile().exists()){
            tempPhotoFile.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(RelationBookBuildingNoDataActivity.this, GlobalData.FILE_PROVIDER, tempPhotoFile);//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(tempPhotoFile);
        }
        //添加Uri到intent，通过intent将照片保存至该uri对应的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Asks a crop activity to cut the photo at uri to 3:4, scaled to 300x400 JPEG, and write it
     * back over the same file under imageDir.
     */
    public void photoZoom(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        File cropFile = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);
        if(!cropFile.getParentFile().exists()){
            cropFile.getParentFile().mkdirs();
        }

        Uri outputUri;
        // On N and later, the input is swapped for a content Uri with a read grant, while the
        // output Uri stays a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(cropFile);
            uri = FileProvider.getUriForFile(RelationBookBuildingNoDataActivity.this, GlobalData.FILE_PROVIDER, cropFile);//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            outputUri = Uri.fromFile(cropFile);
        }

        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);//output输出的大小
        intent.putExtra("outputY", 400);
        // With return-data false, the crop hands nothing back in the Intent, so PHOTO_RESULT reads
        // the image from the file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);//输出图片格式
        intent.putExtra(MediaStore.EXTRA_OUTPUT,outputUri);//指定保存路径
        intent.putExtra("aspectX", 3);//图片宽高比(x/y)
        intent.putExtra("aspectY", 4);
        // The crop result comes back as PHOTO_RESULT, which decodes the file and shows it.
        startActivityForResult(intent, PHOTO_RESULT);
    }




    /**
     * Handles both the screen's own views and the five option views inside the relation dialog;
     * those all share this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Starts the SMS check-code request; its debounce flag lives in getCheckCode.
            case R.id.tv_get_checkcode:
                getCheckCode();
                break;
            case R.id.ll_add_pic:
                // Without camera permission, a tip is shown and no camera intent is sent.
                if(!PermissionUtil.hasCameraPermission(RelationBookBuildingNoDataActivity.this)){
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                    return;
                }
                selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
                break;
            case R.id.tv_guanxi: //关系
                showRelationDialog();
                break;
            // These option ids exist only in the dialog layout, so relationDialog has already been
            // built when they fire. Each option sets the text and relationCode and then closes the
            // dialog.
            case R.id.tv_po:
                relationTV.setText(getString(R.string.po));
                relationCode= GlobalData.RELATION_TYPE_PO;
                relationDialog.dismiss();
                break;
            case R.id.tv_zn:
                relationTV.setText(getString(R.string.zxqs));
                relationCode= GlobalData.RELATION_TYPE_ZXQS;
                relationDialog.dismiss();
                break;
            case R.id.tv_qs:
                relationTV.setText(getString(R.string.pxqs));
                relationCode= GlobalData.RELATION_TYPE_PXQS;
                relationDialog.dismiss();
                break;

            case R.id.tv_bm: //保姆
                relationTV.setText(getString(R.string.baomu));
                relationCode= GlobalData.RELATION_TYPE_BAOMU;
                relationDialog.dismiss();
                break;
            case R.id.tv_qt: //其他
                relationTV.setText(getString(R.string.qt));
                relationCode= GlobalData.RELATION_TYPE_QT;
                relationDialog.dismiss();
                break;

            // Opens the list of recipients linked to this member's ID number; IS_TO_DETAIL is
            // passed as false.
            case R.id.tv_duixiang_num: //跳转到家属服务对象列表展示界面
                launchActivity(RelationObjectListActivity.class,
                        new Pair<String, String>(GlobalData.CARD_NO,relationIdCardNo),
                        new Pair<String, Boolean>(GlobalData.IS_TO_DETAIL,false)
                        );
                break;
            case R.id.ll_add_tongcard_pic:
                if(!PermissionUtil.hasCameraPermission(RelationBookBuildingNoDataActivity.this)){
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                // Only one card kind is accepted: once an ID card number is held, the tong-card
                // scan is refused.
                if(!TextUtils.isEmpty(idCardNO)){
                    showShortToast("您无需再扫描老人北京通卡");
                    return;
                }
                launchActivity(TongCardResultActivity.class,REQUEST_CODE_GET_TONG_CARD,
                        new Pair<String,Boolean>(GlobalData.IS_NEED_CHECK,true),
                        new Pair<String,String>("start_service_type","1"),
                        new Pair<>(GlobalData.TONGCARD_TYPE,GlobalData.TONGCARD_TYPE_JIASHU_JIANDANG));
                break;

            case R.id.ll_add_idcard_pic:
                if(!PermissionUtil.hasCameraPermission(RelationBookBuildingNoDataActivity.this)){
                    showShortToast(getResources().getString(R.string.no_camera_permission_tip));
                    return;
                }
                // The mirror guard: a held tong card number blocks the ID-card scan.
                if(!TextUtils.isEmpty(tongCardNO)){
                    showShortToast("您无需再扫描老人身份证");
                    return;
                }
                launchActivity(IdCardResultActivity.class,REQUEST_CODE_GET_ID_CARD,
                        new Pair<String,Boolean>(GlobalData.IS_NEED_CHECK,true),
                        new Pair<String,String>("start_service_type","1"),
                        new Pair<>(GlobalData.IDCARD_TYPE,GlobalData.IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG));
                break;

            // Submit first asks whether the member is already linked; bookBuilding runs only
            // through Handler message 3.
            case R.id.tv_jiandang:
                queryRelationState();//调用查询接口
                break;


        }
    }

    /**
     * 获取验证码
     */
    private void getCheckCode(){
        // Checks only that the phone number has 11 characters; bookBuilding later uses
        // Tools.isMobileRight instead.
        final String phone=phoneET.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showShortToast("请输入手机号码");
            return;
        }
        if(phone.length()!=11){
            showShortToast("请输入正确的手机号码");
            return;
        }
        // While a request is in flight, extra taps return silently, with no toast.
        if(!isCanGetCheckCode){ //点击过快
            return;
        }
        isCanGetCheckCode=false;
        showLoadingDialog();
        // The blocking HTTP call runs on a worker thread; its result is handled on the UI thread
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> params=new HashMap<String, String>();
                params.put("phone",phone);//string 手机号码
                params.put("card",relationIdCardNo);//string 身份证号
                final String result= HttpTools.postForResult(HttpUrls.CHECKCODE_JIASHU_JIANDANG_URL, params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(result)) {
                            JSONObject jo = JsonUtil.transStringToJsonobject(result);
                            // A reply that is not JSON or has no iResult falls through to the
                            // shared cleanup below, with no message shown.
                            if (jo != null && jo.has("iResult")) {
                                String iResult = JsonUtil.getStringFromJson(jo, "iResult");
                                // "0" means the SMS was sent. Any other iResult shows strResult
                                // from the reply in a tip dialog.
                                if("0".equals(iResult)){//成功
                                    dismissLoadingDialog();
                                    isCanGetCheckCode=true;
                                    showShortToast("获取验证码成功");
                                }else{//失败
                                    String strResult = JsonUtil.getStringFromJson(jo, "strResult");
                                    dismissLoadingDialog();
                                    isCanGetCheckCode=true;
                                    DialogUtil.showTipDialog(RelationBookBuildingNoDataActivity.this,strResult,false,null);
                                }
                                return;
                            }
                        }
                        //无有效返回时也要关闭加载框，允许再次获取
                        dismissLoadingDialog();
                        isCanGetCheckCode=true;
                    }
                });
            }
        }).start();
    }

    /**
     * 获取已关联服务对象列表
     */
    private void getRelationObjectList(){
        // Requests only page 1 with 20 items, so the shown count is the length of that page's
        // list.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("createTel", ConstantUtil.tel);//	String	是	家属电话
        params.put("card", relationIdCardNo);//String	否	家属身份证号
        params.put("pages", "1");//   pages   是	页数
        params.put("pageItemCnt", "20");//  pageItemCnt	是	每页长度
        HttpTools.post(RelationBookBuildingNoDataActivity.this, HttpUrls.JIASHU_DUIXIANG_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String resultLog, int tag) {
                // Replies of five characters or fewer are ignored, and the count text is left as
                // it was.
                if (!TextUtils.isEmpty(result)&&result.length()>5){
                    JSONObject jo = JsonUtil.transStringToJsonobject(result);
                    //获取家属信息列表中的对象信息
                    if(jo.has("list")) {
                        JSONArray ja = JsonUtil.getJsonArrayObjFromJsonObj(jo, "list");
                        // Hands the count to the Handler as message 1, where it becomes the
                        // linked-recipients text.
                        Message message=Message.obtain();
                        message.what=1;
                        message.obj=ja.length()+"";
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int failTag, String resultLog) {
                showShortToast("获家属取服对象失败," + resultLog);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获家属取服对象失败,请检查您的网络");
            }
        });
    }

    /**
     * 根据各家属关系状态界面跳转
     */
    private void queryRelationState(){
        // Repeats the form checks before the state query, so the server is asked only when the
        // form is complete.
        if (TextUtils.isEmpty(portraitUrl)&&TextUtils.isEmpty(potraitBase64Str)) {
            showShortToast("请添加照片");
            return;
        }

        String phoneNumber= phoneET.getText().toString();
        if(TextUtils.isEmpty(phoneNumber)) {
            showShortToast("请输入手机号码");
            return;
        }
        if(phoneNumber.length()!=11){
            showShortToast("请输入正确的手机号码");
            return;
        }

        String checkCode=checkCodeET.getText().toString();
        if(TextUtils.isEmpty(checkCode)) {
            showShortToast("请输入验证码");
            return;
        }
        if(TextUtils.isEmpty(relationCode)){
            showShortToast("请选择与服务对象关系");
            return;
        }

        // A tong card number or an ID card number is required; the scan guards keep at most one of
        // them set.
        if (TextUtils.isEmpty(tongCardNO)&&TextUtils.isEmpty(idCardNO)) {
            showShortToast("请添加北京通卡或服务对象身份证");
            return;
        }


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicer", ConstantUtil.tel);//	String	是	服务人员ID
        params.put("familymembersId", relationIdCardNo);//String	家属身份证号
        // Both numbers use the key theelderlyId; if both were set, the ID card number put later
        // would replace the tong card number.
        if(!TextUtils.isEmpty(tongCardNO)) {
            params.put("theelderlyId", tongCardNO);//	String	否	老人通卡号与身份证号必选一个
        }
        if(!TextUtils.isEmpty(idCardNO)) {
            params.put("theelderlyId", idCardNO);//	String	否	老人通卡号与身份证号必选一个
        }
        // The reply body itself is the state: exactly "0" means already linked, and any other
        // text, including empty, counts as not linked.
        HttpTools.post(RelationBookBuildingNoDataActivity.this, HttpUrls.JIASHU_JIANDANG_STATE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String resultLog, int tag) {
                // result=0表示已和该老人关联过
                    if("0".equals(result)) {
                        handler.sendEmptyMessage(2);
                    }else{//未关联
                        handler.sendEmptyMessage(3);
                    }
            }

            @Override
            public void onFailed(int failTag, String resultLog) {
                showShortToast("查询家属是否与该老人关联信息失败,"+resultLog);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("查询家属是否与该老人关联信息失败,请检查网络");
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views and dialogs.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 1 comes from getRelationObjectList, with the count as a String in obj.
                case 1:
                    String num=(String)msg.obj;
                    objectNumTV.setText("已关联"+num+"位服务对象");
                    break;
                // Message 2 means already linked: the tip dialog's OK button closes this screen,
                // and cancel does nothing.
                case 2:
                    DialogUtil.showTipDialog(RelationBookBuildingNoDataActivity.this, "该服务对象已关联,无需重复关联", false, new DialogCallback() {
                        @Override
                        public void onOk() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                // Message 3 means not linked yet and goes on to registration.
                case 3:
                    bookBuilding();//调用建档接口
                    break;

            }
        }
    };

    /**
     * 建档
     */
    private void bookBuilding(){
        //先判断各参数是否为空
        if(TextUtils.isEmpty(portraitUrl)&&TextUtils.isEmpty(potraitBase64Str)) {
            Tips.instance.tipShort("请添加照片");
            return;
        }

        // Any sex other than the male text, including null, is sent as "2".
        String sexCode;
        if("男".equals(sex)){
            sexCode="1";
        }else{
            sexCode="2";
        }

        String phone = phoneET.getText().toString();
        if(TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        // Stricter than the 11-character check in queryRelationState; a number can pass that check
        // and still stop here.
        if(!Tools.isMobileRight(phone)){
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }

        String checkCode = checkCodeET.getText().toString();
        if(TextUtils.isEmpty(checkCode)) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        if(TextUtils.isEmpty(relationCode)){
            Tips.instance.tipShort("请选择与服务对象关系");
            return;
        }

        // Checks are repeated because this runs after an asynchronous reply, and the fields may
        // have changed in the meantime.
        if (TextUtils.isEmpty(tongCardNO)&&TextUtils.isEmpty(idCardNO)) {
            Tips.instance.tipShort("请添加北京通卡或服务对象身份证");
            return;
        }




        // Unlike the state query, the ID card number goes under oldcardId and the tong card number
        // under theelderlyId.
        HashMap<String,String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(tongCardNO)) {
            params.put("theelderlyId",tongCardNO);//String	是 老人通卡
        }
        if(!TextUtils.isEmpty(idCardNO)) {
            params.put("oldcardId",idCardNO);//String	是 老人身份证
        }
        params.put("createTel", ConstantUtil.tel);//String	是 家属电话
        // Text fields go through Tools.urlEncode. The birth date and relation code are sent as
        // they are, and cardimg relies on its earlier "+" escape.
        params.put("name", Tools.urlEncode(name,""));//String	是 家属姓名
        params.put("sex", sexCode);//String	是 家属性别
        params.put("birthdate", birth);//String	是 家属出生年月日
        params.put("cardid", Tools.urlEncode(relationIdCardNo,""));//String	是 家属身份证
        params.put("contactNumber", Tools.urlEncode(phone,""));//String	是 家属联系电话
        params.put("relationshipType", relationCode);//String	是 与老人关系代码
        params.put("encode", Tools.urlEncode(checkCode,""));//String	是 验证码
        params.put("cardimg", potraitBase64Str);//String	是 家属图片Base64
        HttpTools.post(this, HttpUrls.JIASHU_JIANDAANG_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String resultLog, final int tag) {
                // Success sets RESULT_OK so the caller can refresh, then closes this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tips.instance.tipShort("建档成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int failTag, String resultLog) {
                showShortToast("建档失败,"+resultLog);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("建档失败,请检查您的网络");
            }
        });
    }


    /**
     * 显示并处理家属关系Dialog
     */
    private void showRelationDialog(){
        // Builds a new dialog on each call and keeps it in relationDialog, which the option clicks
        // in onClick then dismiss.
        relationDialog = DialogUtil.showDialogFrame(this, R.layout.na_dialog_guanxi, 0.6f, 0.9f);
        TextView poTV=(TextView)relationDialog.findViewById(R.id.tv_po);
        TextView znTV=(TextView)relationDialog.findViewById(R.id.tv_zn);
        TextView qsTV=(TextView)relationDialog.findViewById(R.id.tv_qs);
        TextView bmTV=(TextView)relationDialog.findViewById(R.id.tv_bm);
        TextView qtTV=(TextView)relationDialog.findViewById(R.id.tv_qt);
        poTV.setOnClickListener(this);
        znTV.setOnClickListener(this);
        qsTV.setOnClickListener(this);
        bmTV.setOnClickListener(this);
        qtTV.setOnClickListener(this);
        relationDialog.show();
    }

}
