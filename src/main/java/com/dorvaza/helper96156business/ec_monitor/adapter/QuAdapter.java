/*
 * Shows the name of each QuBean from the constructor's list as a ListView row, reusing recycled
 * rows through a ViewHolder kept in the view tag.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.bean.QuBean;

import java.util.ArrayList;

public class QuAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<QuBean> qus;

    public QuAdapter(Activity activity, ArrayList<QuBean> qus) {
        this.activity = activity;
        this.qus = qus;
    }

    @Override
    public int getCount() {
        // Reads the constructor's list on each call, so a null list throws NullPointerException
        // here.
        return qus.size();
    }

    @Override
    public QuBean getItem(int position) {
        return qus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        QuBean bean = getItem(position);
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row's root are
            // ignored.
            convertView = activity.getLayoutInflater().inflate(R.layout.dialog_qus, null);
            holder = new ViewHolder();
            holder.nameTV = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a recycled row still shows the previous item's name.
        holder.nameTV.setText(bean.getName());
        return convertView;
    }

    class ViewHolder {
        TextView nameTV;
    }
}
