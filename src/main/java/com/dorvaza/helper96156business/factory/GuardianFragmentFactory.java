package com.dorvaza.helper96156business.factory;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.fragment.GuardianInfoFragment;
import com.dorvaza.helper96156business.disability_assess.fragment.RelationInfoFragment;

/**
 * Same per-position static cache as the disability factory: a fragment is reused only while it is
 * added to its screen, so each guardian screen gets its own elder's arguments.
 */
public class GuardianFragmentFactory {

    private static SparseArray<Fragment> fragmentMap = new SparseArray<>();

    public static Fragment createFragment(int position, String uid, AssessObjectBean.ListBean bean){
        Fragment result = fragmentMap.get(position);
        if(null == result || !result.isAdded()){
            // Positions other than 0 and 1 leave result null, which fails at setArguments.
            switch (position){
                case 0:
                    result = new GuardianInfoFragment();
                    break;
                case 1:
                    result = new RelationInfoFragment();
                    break;
            }
            //创建Fragment Arguments数据
            Bundle args = new Bundle();
            args.putString("id", uid);
            // bean is dereferenced here, so a null bean fails on first creation of a position.
            args.putSerializable("id_card_no",bean.getCard());
            result.setArguments(args);
            fragmentMap.put(position, result);
        }
        return result;
    }

}
