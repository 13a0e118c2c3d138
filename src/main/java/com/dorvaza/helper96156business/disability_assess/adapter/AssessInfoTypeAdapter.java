/*
 * Reuses the base-info category grid unchanged for assessment-info categories, forwarding only the
 * context.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.content.Context;

/**
 * 评估信息的类别宫格：与基本信息的宫格相同
 */
public class AssessInfoTypeAdapter extends BaseInfoTypeAdapter {

    public AssessInfoTypeAdapter(Context context) {
        super(context);
    }
}
