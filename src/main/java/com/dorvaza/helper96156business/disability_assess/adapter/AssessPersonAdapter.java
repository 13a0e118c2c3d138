/*
 * Lists assessment staff by reusing the service-staff filing adapter from the ec_monitor package,
 * forwarding only the context.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.content.Context;

import com.dorvaza.helper96156business.ec_monitor.adapter.PersonBookBuildingAdapter;

/**
 * 评估人员建档的人员列表：与服务人员建档列表相同（头像、姓名、次数）
 */
public class AssessPersonAdapter extends PersonBookBuildingAdapter {

    public AssessPersonAdapter(Context context) {
        super(context);
    }
}
