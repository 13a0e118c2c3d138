/*
 * Shows a read-only profile of a service person, passed as a serialized PersonInfoBean under
 * GlobleData.PERSON_OBJ. onCreate binds the views and both close actions first; getData then reads
 * the extra, and setValue fills the views, so the lookup has to come before the values. Without
 * the extra, the layout is shown unfilled.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;

/**
 * 描述 服务人员详情
 */

public class FuwuRenyuanDetailActivity extends Activity {
    private String TAG = "FuwuduixiangDetailActivity";

    private LinearLayout backLL;//返回按钮
    private TextView titleTV;//标题对象
    private ImageView potraitIV;//头像
    private TextView nameTV;//名称
    private TextView idcardNOTV;//身份证号码
    private TextView sexTV;//性别
    private TextView ageTV;//年龄
    private TextView companyTV;//所在公司
    private TextView phoneTV;//电话
    private TextView contentTV;//推荐内容
    private TextView okTV;//确定按钮
    private PersonInfoBean bean;//人员信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_fuwurenyuan_detail_act);
        initView();
        getData();
    }
    private void initView(){
        backLL = (LinearLayout)findViewById(R.id.ll_back);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTV = (TextView)findViewById(R.id.tv_title);
        titleTV.setText("服务人员信息");
        potraitIV = (ImageView)findViewById(R.id.iv_potrait);
        nameTV = (TextView)findViewById(R.id.tv_name);
        idcardNOTV = (TextView)findViewById(R.id.tv_idcard_no);
        sexTV = (TextView)findViewById(R.id.tv_sex);
        ageTV = (TextView)findViewById(R.id.tv_age);
        companyTV = (TextView)findViewById(R.id.tv_company);
        phoneTV = (TextView)findViewById(R.id.tv_phone);
        contentTV = (TextView)findViewById(R.id.tv_content);
        // The close button just ends the screen, the same as the back area.
        okTV = (TextView)findViewById(R.id.tv_close);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void getData(){
        Intent intent = getIntent();
        // Only a present extra fills the views; otherwise bean stays null and setValue is never
        // called.
        if (intent.hasExtra(GlobleData.PERSON_OBJ)){
            bean = (PersonInfoBean)intent.getSerializableExtra(GlobleData.PERSON_OBJ);
            setValue();
        }
    }

    private void setValue(){
        ImageLoaderUtil.getImageLoader(this).displayImage(bean.getPicUrl(),potraitIV);
        nameTV.setText(bean.getName());
        // Masks the ID by keeping the first 8 characters and everything from index 14, with six
        // asterisks put in place of characters 8–13.
        String idcard = bean.getIdcard().substring(0,8)+"******"+bean.getIdcard().substring(14,bean.getIdcard().length());
        idcardNOTV.setText(idcard);
        sexTV.setText(bean.getSex());
        ageTV.setText(bean.getAge());
        companyTV.setText(bean.getCompany());
        phoneTV.setText(bean.getPhone());
        contentTV.setText(bean.getContent());
    }
}
