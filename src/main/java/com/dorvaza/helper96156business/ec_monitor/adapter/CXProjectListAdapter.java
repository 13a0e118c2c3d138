/*
 * Adapter for the CX project picker dialog. Each row uses na_item_select_dialog and shows the
 * item's type name in tv_name.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;

import java.util.List;

/**
 * CX 服务项目选择弹窗的列表
 */
public class CXProjectListAdapter extends ArrayAdapter<NewServiceTypeBean.ListBean> {

    public CXProjectListAdapter(Activity activity, List<NewServiceTypeBean.ListBean> list) {
        super(activity, R.layout.na_item_select_dialog, R.id.tv_name, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row and writes the item's toString into tv_name. The
        // next line overwrites that text with getTypeName, so a null name shows an empty row.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).getTypeName());
        return view;
    }
}
