/*
 * Adapter that lists plain strings, one per na_item_select_dialog row, using ArrayAdapter's own
 * text binding into tv_name.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.dorvaza.helper96156business.R;

/**
 * 选择弹窗的列表：每行一个名称
 */
public class IdcardJiandangAdapter extends ArrayAdapter<String> {

    public IdcardJiandangAdapter(Activity activity, String[] names) {
        // ArrayAdapter wraps the array as a fixed-size list, so calling add or remove on this
        // adapter throws.
        super(activity, R.layout.na_item_select_dialog, R.id.tv_name, names);
    }
}
