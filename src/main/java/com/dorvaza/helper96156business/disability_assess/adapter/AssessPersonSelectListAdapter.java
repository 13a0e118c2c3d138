/*
 * Lists staff to choose from when an assessment starts, reusing the service-staff filing adapter
 * from ec_monitor and forwarding only the context.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.content.Context;

import com.dorvaza.helper96156business.ec_monitor.adapter.PersonBookBuildingAdapter;

/**
 * 开始评估时选择评估人员的列表：与服务人员建档列表相同（头像、姓名、次数）
 */
public class AssessPersonSelectListAdapter extends PersonBookBuildingAdapter {

    public AssessPersonSelectListAdapter(Context context) {
        super(context);
    }
}
