/*
 * Shows one assessor or service worker from a serialized ServicePersonBean.ListBean, with the
 * intent title choosing which variant of fields appears. getData reads title, bean and type;
 * setValue then shows or hides the address, certificate and update rows and fills the text.
 * Tapping the certificate row opens CertificateDetailActivity with comma-joined names and image
 * paths. Tapping update posts the card number for verification. Success moves on to
 * ServicePersonaPhoneVerifyActivity and finishes this screen, while a server failure is shown in a
 * dialog through handler.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

/**
 * 评估人员/服务人员详情
 */
public class ServicePersonDetailActivity extends BaseActivity {
    private ImageView portraitIV;
    private TextView nameTV;
    private TextView sexTV;
    private TextView ageTV;
    private TextView companyTV;
    private TextView updateTV;
    private TextView phoneTV;
    private TextView addressTv;
    private TextView contentTV;
    private TextView idCardNOTV;
    private TextView certificateDetailTv;
    private LinearLayout contentLl;
    private LinearLayout phoneLl;
    private LinearLayout companyLl;
    private LinearLayout addressLl;
    private LinearLayout certificateLl;

    /**
     * Read from the "bean" extra. setValue and both click handlers dereference it, so it must be
     * supplied.
     */
    private ServicePersonBean.ListBean bean;
    /**
     * Besides setting the screen title, it is compared in setValue against the assessor title, so
     * a missing "title" extra would leave it null there.
     */
    private String title;
    private String type;

    @Override
    protected void getData() {
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            setTiTle(title);
        }
        if (getIntent().hasExtra("bean")) {
            bean = (ServicePersonBean.ListBean) getIntent().getSerializableExtra("bean");
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
    }

    @Override
    protected void initView() {
        portraitIV = findViewById(R.id.iv_portrait);
        nameTV = findViewById(R.id.tv_name);
        idCardNOTV = findViewById(R.id.tv_idcard_no);
        sexTV = findViewById(R.id.tv_sex);
        ageTV = findViewById(R.id.tv_age);
        addressLl = findViewById(R.id.ll_address);
        addressTv = findViewById(R.id.tv_address);
        companyLl = findViewById(R.id.ll_company);
        companyTV = findViewById(R.id.tv_company);
        phoneLl = findViewById(R.id.ll_phone);
        phoneTV = findViewById(R.id.tv_phone);
        contentLl = findViewById(R.id.ll_content);
        contentTV = findViewById(R.id.tv_content);
        certificateLl = findViewById(R.id.ll_certificate);
        certificateDetailTv = findViewById(R.id.tv_certificate_detail);
        updateTV = findViewById(R.id.tv_update);
    }

    @Override
    protected void initListener() {
        certificateLl.setOnClickListener(v -> {
            Intent intent = new Intent(this, CertificateDetailActivity.class);
            // Builds parallel comma-joined strings with the nursing certificate first when one
            // exists. Example: a nursing path "a.jpg", other names "X" and other images "b.jpg"
            // give name "养老护理证,X" and url "a.jpg,b.jpg". With no nursing path, only the
            // other-certificate values are passed.
            if (TextUtils.isEmpty(bean.getNursingCertificate())){
                intent.putExtra("name",bean.getOtherCertificates());
                intent.putExtra("url",bean.getOtherCertificatesImg());
            }else {
                intent.putExtra("name","养老护理证,"+bean.getOtherCertificates());
                intent.putExtra("url",bean.getNursingCertificate()+","+bean.getOtherCertificatesImg());
            }
            startActivity(intent);
        });
        updateTV.setOnClickListener(v -> verifyCertificate());
    }

    @Override
    protected void setValue() {
        //type 为 2 时显示地址并隐藏更新按钮
        if (!TextUtils.isEmpty(type) && type.equals("2")) {
            addressTv.setText(bean.getAddress());
            addressLl.setVisibility(View.VISIBLE);
            updateTV.setVisibility(View.GONE);
            companyLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
            phoneLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            contentLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
        }

        // The portrait is loaded only for a non-empty path; otherwise the view keeps its layout
        // image.
        if (!TextUtils.isEmpty(bean.getPortrait())) {
            Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPortrait()).into(portraitIV);
        }
        nameTV.setText(bean.getName());
        String idCardNo = DataUtil.fileterID(bean.getCard());
        idCardNOTV.setText(idCardNo);
        if (bean.getSex().equals("1")) {
            sexTV.setText("男");
        } else if (bean.getSex().equals("2")) {
            sexTV.setText("女");
        }
        // The assessor title hides the certificate row and reads age from getAge; every other
        // title shows the row and reads getAges.
        if (title.equals("评估人员信息")) {
            certificateLl.setVisibility(View.GONE);
            ageTV.setText(bean.getAge());
        } else {
            certificateLl.setVisibility(View.VISIBLE);
            ageTV.setText(bean.getAges());
        }

        companyTV.setText(bean.getCompany());
        phoneTV.setText(bean.getPhone());
        contentTV.setText(bean.getContent());
        // The certificate summary is set to 无 only when both certificate fields are empty;
        // otherwise it keeps the layout text.
        if (TextUtils.isEmpty(bean.getNursingCertificate()) && TextUtils.isEmpty(bean.getOtherCertificates())){
            certificateDetailTv.setText("无");
        }


    }

    @Override
    protected int getContentView() {
        return R.layout.act_service_person_detail;
    }

    private void verifyCertificate() {
        HashMap<String, String> map = new HashMap<>();
        // Only the card number is sent for verification.
        map.put("card", bean.getCard());
        HttpTools.post(this, HttpUrls.VERIFY_CERTIFICATE_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String describe, int status) {
                // Forwards the certificate, phone and id fields to the verification screen, then
                // finishes so that back does not return to this detail page.
                Intent intent = new Intent(ServicePersonDetailActivity.this, ServicePersonaPhoneVerifyActivity.class);
                intent.putExtra("nurseUrl", bean.getNursingCertificate());
                intent.putExtra("name", bean.getOtherCertificates());
                intent.putExtra("url", bean.getOtherCertificatesImg());
                intent.putExtra("phone", bean.getPhone());
                intent.putExtra("id", bean.getId());
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int status, String describe) {
                // The server's describe text travels as msg.obj with what 1, so the dialog is
                // raised by handler rather than inside the callback.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = describe;
                handler.sendMessage(message);
            }

            @Override
            public void onConnectFailed() {
                // A connection failure shows only a short toast; no dialog appears and the screen
                // stays open.
                Tips.instance.tipShort("上传证书信息失败，请检查您的网络");
            }
        });
    }

    /**
     * Handles only what 1, showing the message text in a tip dialog with a single 确定 button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtil.showTipDialog(ServicePersonDetailActivity.this, msg.obj.toString(), "确定", "", false, null);
            }
        }
    };
}
