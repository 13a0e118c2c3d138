/*
 * Collects the details for registering a service worker and submits them to the server. onCreate
 * binds the views, fills the identity fields from a serialized PersonInfoBean and/or separate
 * string extras, and only then builds the loading dialog. The idcard and birth fields written
 * during that fill are read again by both network calls. The check-code request runs on a plain
 * thread, guarded by a flag so that only one request is in flight at a time. The registration form
 * goes through HttpTools.post, and a successful reply finishes the activity with RESULT_OK.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class FuwuRenyuanResult2Activity extends Activity {
    public static final int PHOTO_RESULT = 3;

    private LinearLayout backLL;
    private TextView titleTV;
    private TextView okTV;

    private ImageView potraitIV;
    private TextView nameET;
    private TextView idcardET;
    private TextView sexET;
    private TextView ageET;
    private EditText companyET;
    private EditText phoneET;
    private EditText contentET;
    private EditText checkCodeET;
    private TextView getCheckCodeTV;


    private String imageDir;
    private String potraitBase64Str;
    private final int PHOTO_ADD_TAKE_PIC = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_fwry_result_act_2);

        // initView must run before getData, because getData writes into the views it looks up.
        initView();
        getData();
        // The dialog is built here rather than in initView; the check-code request shows it and
        // every reply branch dismisses it.
        dialog = LoadingDailogUtil.loadingDialog(this);
    }

    private String idcard;
    private String birth;

    private void getData() {
        Intent intent = getIntent();
        // When both a bean and separate extras are present, the extras are applied afterwards and
        // overwrite the name, sex, age and idcard that the bean set.
        if (intent.hasExtra(GlobleData.PERSON_OBJ)) {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobleData.PERSON_OBJ);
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
            birth = intent.getStringExtra("age");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // The first four characters of birth are read as the birth year, so a birth string
            // starting "1990" shows the current year minus 1990. A non-numeric prefix makes
            // Integer.valueOf throw.
            int age = year - Integer.valueOf(birth.substring(0, 4));
            ageET.setText("" + age);
        }
        if (intent.hasExtra("idcard")) {
            idcard = intent.getStringExtra("idcard");
            // Keeps characters 0–7 and 14 onward and puts six asterisks in place of characters
            // 8–13. An 18-character number stays 18 characters long (8 + 6 + 4). The string needs
            // at least 14 characters; the unmasked value stays in the idcard field for the
            // requests.
            String cardStr = idcard.substring(0, 8) + "******" + idcard.substring(14, idcard.length());
            idcardET.setText(cardStr);
        }
    }

    private void setValue() {
        nameET.setText(bean.getName());
        // Stores the full number; only the masked form reaches the view.
        idcard = bean.getIdcard();
        String cardStr = bean.getIdcard().substring(0, 8) + "******" + bean.getIdcard().substring(14, bean.getIdcard().length());
        idcardET.setText(cardStr);
        sexET.setText(bean.getSex());
        // In this path the age comes straight from the bean, while the extras path computes it
        // from the birth year.
        ageET.setText(bean.getAge());
        phoneET.setText(bean.getPhone());
        ImageLoaderUtil.getImageLoader(this).displayImage(bean.getPicUrl(),potraitIV);
    }

    private PersonInfoBean bean;

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务人员建档");

        potraitIV = (ImageView) findViewById(R.id.iv_potrait);

        nameET = (TextView) findViewById(R.id.et_name);
        idcardET = (TextView) findViewById(R.id.et_idcard);
        sexET = (TextView) findViewById(R.id.et_sex);
        ageET = (TextView) findViewById(R.id.et_age);
        companyET = (EditText) findViewById(R.id.et_company);
        phoneET = (EditText) findViewById(R.id.et_phone);
        checkCodeET = (EditText) findViewById(R.id.et_checkcode);
        contentET = (EditText) findViewById(R.id.et_content);

        okTV = (TextView) findViewById(R.id.tv_jiandang);
        getCheckCodeTV = (TextView) findViewById(R.id.tv_get_checkcode);

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiandang();
            }
        });

        getCheckCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
    }

    /**
     * Set to false while a check-code request is running, so further taps return silently. Every
     * reply branch resets it on the UI thread.
     */
    private boolean isCanGetCheckCode = true;

    private void getCheckCode() {
        final String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        if (!Tools.isMobileRight(phone)) {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }

        // This guard comes after the phone checks, so an invalid number still gets its tip even
        // while a request is pending.
        if (!isCanGetCheckCode) {
            return;
        }
        isCanGetCheckCode = false;
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("card", idcard);

                Log.e("monster", "card set: " + !TextUtils.isEmpty(idcard));
                // postForResult is called synchronously, which is why this whole block runs on a
                // background thread. The result is then handed back through runOnUiThread.
                String result = HttpTools.postForResult(HttpUrls.CHECKCODE_RENYUAN_JIANDANG_URL, map);
                LogHelper.e(GlobleData.TEST_TAG, "result:" + result);

                JSONObject json = JsonUtil.transStringToJsonobject(result);
                // A reply without iResult, one that is not JSON or an empty one shows no message
                // and only re-enables the request.
                if (json != null && json.has("iResult")) {
                    String code = JsonUtil.getStringFromJson(json, "iResult");
                    // The code "0" is the only success value. Any other code shows the server's
                    // strResult text in a tip dialog.
                    if ("0".equals(code)) {
                        //成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                isCanGetCheckCode = true;
                                Tips.instance.tipShort("获取验证码成功");
                            }
                        });

                    } else {
                        final String errorMsg = JsonUtil.getStringFromJson(json, "strResult");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                isCanGetCheckCode = true;
                                DialogUtil.showTipDialog(FuwuRenyuanResult2Activity.this, errorMsg, false, null);
                            }
                        });
                    }
                } else {
                    // no result code: release the loading dialog so the user can retry
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            isCanGetCheckCode = true;
                        }
                    });
                }
            }
        }).start();
    }

    private Dialog dialog;

    /**
     * The checks run in order: company, then check code, then content. The first empty one shows a
     * tip and stops the submission. Name, sex, age and phone are not checked here.
     */
    private void jiandang() {
        String name = nameET.getText().toString();
        final String idcard = idcardET.getText().toString();
        String sex = sexET.getText().toString();
        String age = ageET.getText().toString();
        String company = companyET.getText().toString();
        if (TextUtils.isEmpty(company)) {
            Tips.instance.tipShort("请输入工作单位");
            return;
        }
        String phone = phoneET.getText().toString();

        String checkCode = checkCodeET.getText().toString();
        if(TextUtils.isEmpty(checkCode)){
            Tips.instance.tipShort("请输入验证码");
            return;
        }

        String content = contentET.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Tips.instance.tipShort("请输入工作内容");
            return;
        }

        // Only the male label maps to "1"; any other text, including an empty one, is sent as "2".
        String mf = "男".equals(sex) ? "1" : "2";

        final HashMap<String, String> map = new HashMap<>();
        map.put("name", Tools.urlEncode(name, ""));
        map.put("sex", Tools.urlEncode(mf, ""));
        // Uses the bean's birth value when a bean was passed in, otherwise the "age" extra stored
        // in birth.
        map.put("age", bean != null ? bean.getBirth() : birth);
        map.put("phone", Tools.urlEncode(phone, ""));
        map.put("company", Tools.urlEncode(company, ""));
        map.put("content", Tools.urlEncode(content, ""));
        // Reads the field this.idcard, which holds the full number, not the local idcard, which
        // holds the masked text from the view.
        map.put("card", Tools.urlEncode(this.idcard, ""));
        // The same phone value is sent under both "phone" and "tels".
        map.put("tels", Tools.urlEncode(phone, ""));
        map.put("tel", Tools.urlEncode(ConstantUtil.tel, ""));

        map.put("encode", Tools.urlEncode(checkCode, ""));

        map.put("portrait", "....");

        HttpTools.post(this, HttpUrls.FWRY_JIANDANG_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int iResult) {
                // This goes through runOnUiThread because the finish and the tip must happen on
                // the UI thread. setResult lets the caller see that registration succeeded.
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
            public void onFailed(int iResult, String strMsg) {
                // The flag decides whether the numeric result code is put in front of the server
                // message.
                if (GlobleData.isShowHttpResultCode) {
                    Tips.instance.tipShort("建档失败," + iResult + "-" + strMsg);
                } else {
                    Tips.instance.tipShort("建档失败," + strMsg);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("建档失败,请检查您的网络");
            }
        });
    }

    private String IMAGE_UNSPECIFIED = "image/*";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped here without reaching super. OK results are
        // passed on unchanged.
        if (Activity.RESULT_OK != resultCode) return;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
