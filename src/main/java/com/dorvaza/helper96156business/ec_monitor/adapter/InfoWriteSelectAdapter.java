/*
 * Adapter for option lists in assessment info entry. Each DisabilityInfoBean row shows its content
 * text in tv_name.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;

import java.util.List;

/**
 * 评估信息填写的选项列表
 */
public class InfoWriteSelectAdapter extends ArrayAdapter<DisabilityInfoBean> {

    public InfoWriteSelectAdapter(Activity activity, List<DisabilityInfoBean> list) {
        super(activity, R.layout.na_item_select_dialog, R.id.tv_name, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The default binding writes toString first, and this line replaces it with getContent, so
        // the visible text depends only on the content field.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).getContent());
        return view;
    }
}
