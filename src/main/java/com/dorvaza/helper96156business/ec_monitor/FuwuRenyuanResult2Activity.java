/*
 * Creates a record for a service person. The screen shows identity data handed over by the
 * previous screen, collects company, phone, an SMS verification code and work content, and posts
 * them to the server. onCreate binds the views, fills them from the intent, then creates the
 * loading dialog used by the code request. getCheckCode sends its request on a background thread
 * and posts UI changes back with runOnUiThread. jiandang validates the input and submits through
 * HttpTools.post. The shared idcard field, set while filling the views, feeds both requests.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
* <br> 注释描述：服务人员建档
*/
public class FuwuRenyuanResult2Activity extends Activity {

    private LinearLayout backLL;

    private TextView titleTV;

    // 档案信息
    private ImageView potraitIV;
    private TextView nameET;
    private TextView idcardET;
    private TextView sexET;
    private TextView ageET;
    private EditText companyET;
    private EditText phoneET;
    private EditText checkCodeET;
    private TextView getCheckCodeTV;
    private EditText contentET;

    // 建档按钮
    private TextView okTV;

    private String potraitBase64Str;
    private String birth;
    private String imageDir;
    // 上一个界面获取的信息对象
    private PersonInfoBean bean;

    private Dialog dialog;

    public static final int PHOTO_RESULT = 3;
    private final int PHOTO_ADD_TAKE_PIC = 2;
    private String IMAGE_UNSPECIFIED = "image/*";


    // 身份证号
    private String idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_fwry_result_act_2);
        initView();
        getData();
        // Created last, yet still before any click can reach getCheckCode, which is the only
        // method here that shows it.
        dialog = LoadingDialogUtil.loadingDialog(this);
    }

    /**
     * <br>描述：获取界面数据并向UI填充数据
     */
    private void getData() {
        Intent intent = getIntent();
        // The person object is applied first, so any separate name, sex, age or idcard extras
        // below replace the values it set.
        if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
            setValue();
        }
        if (intent.hasExtra("name")) {
            String name = intent.getStringExtra("name");
            nameET.setText(name);
        }
        if (intent.hasExtra("sex")) {
            String sex = intent.getStringExtra("sex");

            sexET.setText(sex);
        }
        if (intent.hasExtra("age")) {
            // The "age" extra holds a birth value, not an age; it is kept in birth so jiandang can
            // send it when no person object was passed.
            birth = intent.getStringExtra("age");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Age is the current calendar year minus the first four characters read as a year, so
            // a birth string starting with a year 30 below the current one shows 30, whatever the
            // month and day. birth must start with four digits or Integer.valueOf throws.
            int age = year - Integer.valueOf(birth.substring(0, 4));
            ageET.setText("" + age);
        }
        if (intent.hasExtra("idcard")) {
            idcard = intent.getStringExtra("idcard");
           
            // Same masking as for the person object: keep indices 0–7, six asterisks, then index
            // 14 onward; the unmasked value stays in idcard for the requests.
            String res =  idcard.substring(0,8) + "******" + idcard.substring(14);
            idcardET.setText(res);
        }
    }

    /**
     * <br>描述：向UI填充数据
     */
    private void setValue() {
        nameET.setText(bean.getName());

        // Full unmasked number kept for the requests; an "idcard" extra overwrites it afterwards,
        // and it stays null when neither extra is present.
        idcard = bean.getIdcard();
        String res =  bean.getIdcard().substring(0,8) + "******" + bean.getIdcard().substring(14);
        idcardET.setText(res);

        sexET.setText(bean.getSex());
        ageET.setText(bean.getAge());
        phoneET.setText(bean.getPhone());
        ImageLoaderUtil.getImageLoader(this).displayImage(bean.getPicUrl(), potraitIV);
    }

    /**
     * <br>描述：初始化控件
     */
    private void initView() {
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        titleTV.setText("服务人员建档");

        
        potraitIV = findViewById(R.id.iv_potrait);
        nameET = findViewById(R.id.et_name);
        idcardET = findViewById(R.id.et_idcard);
        
        sexET = findViewById(R.id.et_sex);
        ageET = findViewById(R.id.et_age);
        companyET = findViewById(R.id.et_company);
        phoneET = findViewById(R.id.et_phone);
        checkCodeET = findViewById(R.id.et_checkcode);
        contentET = findViewById(R.id.et_content);
        okTV = findViewById(R.id.tv_jiandang);
        getCheckCodeTV = findViewById(R.id.tv_get_checkcode);

        backLL.setOnClickListener(view -> {
            finish();
        });

        okTV.setOnClickListener(v -> {
            jiandang();
        });

        getCheckCodeTV.setOnClickListener(v -> {
            getCheckCode();
        });
    }

    // 是否能点击“获取验证码按钮”
    private boolean isCanGetCheckCode = true;

    /**
     * <br>描述：向服务器发送获取验证码请求
     */
    private void getCheckCode() {
        String tel = phoneET.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        boolean checkFlag = Tools.isMobileRight(tel);
        if (!checkFlag) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }
        // The flag check comes after phone validation, so invalid input only shows a tip, while a
        // tap during a running request is ignored. The flag is cleared before the thread starts
        // and restored on the UI thread in every result branch.
        if (!isCanGetCheckCode) {
            return;
        }
        isCanGetCheckCode = false;

        dialog.show();

        // The POST runs off the main thread and sends the phone with the full ID number; every UI
        // change from here goes through runOnUiThread.
        new Thread(() -> {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("phone", tel);
            hashMap.put("card", idcard);
            String result = HttpTools.postForResult(HttpUrls.CHECKCODE_RENYUAN_JIANDANG_URL, hashMap);

            LogHelper.e(GlobalData.TEST_TAG, "result:" + result);

            if (!TextUtils.isEmpty(result)) {
                JSONObject resJson = JsonUtil.transStringToJsonobject(result);
                if (resJson != null && resJson.has("iResult")) {
                    // An iResult of "0" means the code was sent; any other value shows the
                    // server's strResult text in a tip dialog.
                    if ("0".equals(JsonUtil.getStringFromJson(resJson, "iResult"))) {

                        runOnUiThread(() -> {
                            dialog.dismiss();
                            isCanGetCheckCode = true;
                            Tips.instance.tipShort("获取验证码成功");
                        });
                    } else {
                        final String msg = JsonUtil.getStringFromJson(resJson, "strResult");

                        runOnUiThread(() -> {
                            dialog.dismiss();
                            isCanGetCheckCode = true;
                            DialogUtil.showTipDialog(FuwuRenyuanResult2Activity.this, msg, false, null);
                        });
                    }
                    // Returning here keeps the fallback below from dismissing the dialog a second
                    // time; that fallback runs only for an empty result, unparsable JSON or a
                    // response without iResult.
                    return;
                }
            }
            // 无有效返回时关闭加载框并允许重新获取
            runOnUiThread(() -> {
                dialog.dismiss();
                isCanGetCheckCode = true;
            });
        }).start();
    }


    /**
     * <br>描述：点击建档按钮的事件控制
     */
    private void jiandang() {
        String name = nameET.getText().toString();
        idcardET.getText().toString();
        String sex = sexET.getText().toString();
        ageET.getText().toString();
        String company = companyET.getText().toString();
        // Checks run in the order company, verification code, content, each stopping at its first
        // miss with a tip; name, sex and phone are sent as they are, without checks.
        if (TextUtils.isEmpty(company)) {
            Tips.instance.tipShort("请输入工作单位");
            return;
        }
        String phone = phoneET.getText().toString();
        String checkCode = checkCodeET.getText().toString();

        if (TextUtils.isEmpty(checkCode)) {
            Tips.instance.tipShort("请输入验证码");
            return;
        }
        String content = contentET.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请输入工作内容");
            return;
        }
        // Sex is sent as a code: exactly "男" gives "1", and any other text, including an empty
        // field, gives "2".
        String sexStr = "男".equals(sex)?"1":"2";
        HashMap<String, String> params = new HashMap<>();
        // 省平台需要URL编码的字段
        params.put("name", Tools.urlEncode(name,""));
        // sex： 1 男   2 女
        params.put("sex", Tools.urlEncode(sexStr,""));

        // The age field carries the bean's birth value, not the shown age, and falls back to the
        // "age" extra's birth value when no PERSON_OBJ extra was passed.
        params.put("age", bean != null ? bean.getBirth() : birth);
        params.put("phone", Tools.urlEncode(phone,""));
        params.put("company", Tools.urlEncode(company,""));
        params.put("content", Tools.urlEncode(content,""));
        params.put("card", Tools.urlEncode(idcard,""));
        // 联系电话列表
        params.put("tels", Tools.urlEncode(phone,""));

        // tel is ConstantUtil.tel, a shared value, not the phone typed on this screen; the typed
        // phone goes into both phone and tels.
        params.put("tel", Tools.urlEncode(ConstantUtil.tel,""));
        // 短信授权码
        params.put("encode", Tools.urlEncode(checkCode,""));
        // 头像不上传，传占位值
        params.put("portrait", "....");
        // onSuccess posts its UI work through runOnUiThread, and setResult(RESULT_OK) before
        // finish tells the launching screen that the record was created.
        HttpTools.post(this, HttpUrls.FWRY_JIANDANG_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String rspCode, int rspCodeInt) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tips.instance.tipShort("建档成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int rspCode, String rspMsg) {
                // GlobalData.isShowHttpResultCode decides whether the numeric response code
                // appears in the failure tip next to the message.
                if (GlobalData.isShowHttpResultCode){
                    Tips.instance.tipShort("建档失败,"+rspCode+"-"+rspMsg);
                }else {
                    Tips.instance.tipShort("建档失败,"+rspMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("建档失败,请检查您的网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns before the superclass handler runs; request
        // codes are not looked at here.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
