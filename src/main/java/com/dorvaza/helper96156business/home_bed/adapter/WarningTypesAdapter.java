/*
 * Backs the warning-type picker list. Each row uses the na_item_select_dialog layout and shows the
 * item's label in tv_name.
 */
package com.dorvaza.helper96156business.home_bed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.home_bed.bean.WarningTypesBean;

import java.util.List;

/**
 * 预警类型选择弹窗的列表
 */
public class WarningTypesAdapter extends ArrayAdapter<WarningTypesBean> {

    public WarningTypesAdapter(Activity activity, List<WarningTypesBean> list) {
        super(activity, R.layout.na_item_select_dialog, R.id.tv_name, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and writes the item's toString() into tv_name;
        // the next line replaces that text with the label.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).getLabel());
        return view;
    }
}
