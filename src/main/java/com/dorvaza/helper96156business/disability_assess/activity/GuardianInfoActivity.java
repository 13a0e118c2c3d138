/*
 * Shows the guardian and contact details of one assessed person as two swipeable tabs. The
 * intent's id and person bean are read in getData and handed to GuardianInfoAdapter, which
 * supplies the pages. The TabLayout is bound to the same ViewPager, so tabs and swipes stay in
 * step, and the screen title follows the page being scrolled.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.disability_assess.adapter.GuardianInfoAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;

public class GuardianInfoActivity extends BaseActivity{

    private String id;

    private AssessObjectBean.ListBean objectBean;

    private GuardianInfoAdapter adapter;

    private ViewPager viewPager;

    //调用此方法启动该Activity
    public static void startActivity(Context context, String id, AssessObjectBean.ListBean objectBean){
        // Puts the id and bean extras that getData reads back.
        Intent intent = new Intent(context, GuardianInfoActivity.class);
        intent .putExtra("id", id);
        intent .putExtra("bean", objectBean);
        context.startActivity(intent);
    }

    @Override
    protected void getData() {
        id = getIntent().getStringExtra("id");
        objectBean = (AssessObjectBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The adapter receives whatever getData stored, so getData must have run before initView;
        // missing extras reach the pages as null.
        adapter = new GuardianInfoAdapter(getSupportFragmentManager(), id, objectBean);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_guardian_info;
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page in view, so the title turns to guardian info as
                // soon as page 0 shows, and to contact info only once page 1 fills the pager. Any
                // other position leaves the title unchanged.
                if(position == 0){
                    setTiTle("监护人信息");
                }else if(position == 1){
                    setTiTle("联系人信息");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setValue() {
        // Starts with the guardian title to match the first page.
        setTiTle("监护人信息");
    }
}
