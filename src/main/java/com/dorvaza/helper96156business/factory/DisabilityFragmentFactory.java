package com.dorvaza.helper96156business.factory;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.fragment.AssessInfoFragment;
import com.dorvaza.helper96156business.disability_assess.fragment.BaseInfoFragment;

/**
 * Caches one Fragment per tab position while it is added to its screen; a screen opened later
 * (another assessment, or the same one again) gets new fragments with its own arguments.
 */
public class DisabilityFragmentFactory {

    private static SparseArray<Fragment> fragmentMap = new SparseArray<>();

    public static Fragment createFragment(int position, String uid, AssessObjectBean.ListBean bean, String serviceId){
        Fragment result = fragmentMap.get(position);
        if(null == result || !result.isAdded()){
            // Only positions 0 and 1 are mapped; any other position leaves result null and
            // setArguments below throws.
            switch (position){
                case 0:
                    result = new BaseInfoFragment();
                    break;
                case 1:
                    result = new AssessInfoFragment();
                    break;
            }
            //创建Fragment Arguments数据
            Bundle args = new Bundle();
            args.putString("id", uid);
            args.putSerializable("bean",bean);
            // serviceId is a String, so putSerializable stores it the same way putString would.
            args.putSerializable("service_id",serviceId);
            result.setArguments(args);
            fragmentMap.put(position, result);
        }
        return result;
    }

}
