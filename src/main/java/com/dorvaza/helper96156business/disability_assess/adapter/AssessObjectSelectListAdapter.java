/*
 * Picker for the assessment object when an assessment starts; it behaves exactly as the roster
 * adapter it extends.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.content.Context;

/**
 * 开始评估时选择评估对象的列表：与评估对象名单相同
 */
public class AssessObjectSelectListAdapter extends AssessObjectAdapter {

    public AssessObjectSelectListAdapter(Context context) {
    }
}
