/*
 * Supplies the disability-assessment pager, with one page per category in the given list. Each
 * page is titled by its category's content and built by DisabilityFragmentFactory from its
 * position.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.factory.DisabilityFragmentFactory;

import java.util.List;

/**
 * 失能评估的两页（基本信息、评估信息），页标题为类别内容
 */
public class DisabilityInfoAdapter extends FragmentPagerAdapter {

    private List<DisabilityInfoBean> list;
    private AssessObjectBean.ListBean objectBean;
    private String serviceId;

    /**
     * @param serviceId 评估记录 id
     */
    public DisabilityInfoAdapter(FragmentManager fm, List<DisabilityInfoBean> list, AssessObjectBean.ListBean objectBean, String serviceId) {
        // Only the visible page is resumed; neighbouring pages stay merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
        this.objectBean = objectBean;
        this.serviceId = serviceId;
    }

    @Override
    public Fragment getItem(int position) {
        // Position alone selects the kind of fragment, so the list order must match the factory's
        // positions; for example, position 0 gets list.get(0).getId().
        return DisabilityFragmentFactory.createFragment(position, list.get(position).getId(), objectBean, serviceId);
    }

    @Override
    public int getCount() {
        // The page count follows the list size.
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getContent();
    }
}
