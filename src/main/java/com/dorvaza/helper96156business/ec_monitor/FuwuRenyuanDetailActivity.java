/*
 * Shows a read-only profile of one service person received from the launching screen. onCreate
 * inflates the layout and calls initView, which binds every view and makes both the back area and
 * the close button finish the screen. getData then reads the optional title and person extras.
 * setValue runs only when a person object is present, so without it the views keep their layout
 * defaults. initView must run before getData because getData and setValue write into the bound
 * views.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;

/**
* <br> 注释描述：服务人员档案详情
*/
public class FuwuRenyuanDetailActivity extends Activity {

    private LinearLayout backLL;

    private TextView titleTV;

    private ImageView portraitIV;
    private TextView nameTV;
    private TextView idCardNOTV;
   
    private TextView sexTV;
    private TextView ageTV;
    
    private TextView companyTV;
    private TextView phoneTV;
    private TextView contentTV;

   

    private TextView okTV;

    // 人员对象
    private PersonInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_fuwurenyuan_detail_act);
        initView();
        getData();
    }

    /**
     * <br>描述：初始化控件
     */
    private void initView(){
        backLL = findViewById(R.id.ll_back);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTV = findViewById(R.id.tv_title);

        portraitIV = findViewById(R.id.iv_potrait);
        nameTV = findViewById(R.id.tv_name);
        idCardNOTV = findViewById(R.id.tv_idcard_no);
        sexTV = findViewById(R.id.tv_sex);
        ageTV= findViewById(R.id.tv_age);
        companyTV= findViewById(R.id.tv_company);
        phoneTV= findViewById(R.id.tv_phone);
        contentTV= findViewById(R.id.tv_content);

        
        okTV = findViewById(R.id.tv_close);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FuwuRenyuanDetailActivity.this.finish();
            }
        });
    }

    /**
     * <br>描述：获取页面数据
     */
    private void getData(){
        // The title is optional; without this extra the layout's own title text remains.
        if(getIntent().hasExtra("title")){
            titleTV.setText(getIntent().getStringExtra("title"));
        }
        if(getIntent().hasExtra(GlobalData.PERSON_OBJ)){
            // The person arrives as a Serializable extra under GlobalData.PERSON_OBJ and is kept
            // in bean for setValue.
            bean = (PersonInfoBean) getIntent().getSerializableExtra(GlobalData.PERSON_OBJ);
            setValue();
        }
    }

    /**
     * <br>描述：向UI填充数据
     */
    private void setValue(){
        ImageLoaderUtil.getImageLoader(this).displayImage(bean.getPicUrl(),portraitIV);
        nameTV.setText(bean.getName());
        // Masks the ID number: characters 0–7 stay, six asterisks replace characters 8–13, and
        // everything from index 14 on stays, so an 18-character number keeps its length (8 + 6 +
        // 4). The number needs at least 14 characters, or substring throws.
        String idCard = bean.getIdcard().substring(0,8) + "******" + bean.getIdcard().substring(14);
        idCardNOTV.setText(idCard);
        sexTV.setText(bean.getSex());
        ageTV.setText(bean.getAge());
        companyTV.setText(bean.getCompany());
        phoneTV.setText(bean.getPhone());
        contentTV.setText(bean.getContent());
    }
}
