/*
 * Supplies a two-page pager, guardian first and contact second, with each fragment built by
 * GuardianFragmentFactory from its position.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.factory.GuardianFragmentFactory;

/**
 * 监护人信息与联系人信息两页
 */
public class GuardianInfoAdapter extends FragmentPagerAdapter {

    /**
     * Its length fixes the page count at two; index 0 titles the guardian page and index 1 the
     * contact page.
     */
    private static final String[] TITLES = {"监护人信息", "联系人信息"};

    private String id;
    private AssessObjectBean.ListBean objectBean;

    /**
     * @param id 监护人信息类别 id
     */
    public GuardianInfoAdapter(FragmentManager fm, String id, AssessObjectBean.ListBean objectBean) {
        // Only the shown page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.id = id;
        this.objectBean = objectBean;
    }

    @Override
    public Fragment getItem(int position) {
        // Both pages get the same category id and object; only the position differs.
        return GuardianFragmentFactory.createFragment(position, id, objectBean);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
