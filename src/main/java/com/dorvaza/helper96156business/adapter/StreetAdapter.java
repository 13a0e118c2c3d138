/*
 * Lists street info entities as numbered rows, each showing a one-based sequence number, the
 * entity's name and its Fnumeber value. Recycled rows reuse a holder stored in their tag.
 */
package com.dorvaza.helper96156business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.StreetInfoEntity;

import java.util.List;

public class StreetAdapter extends BaseAdapter {
    List<StreetInfoEntity> list;
    Context context;
    LayoutInflater inflater;

    public StreetAdapter(List<StreetInfoEntity> list, Context context) {
        this.list = list;
        this.context = context;
        // from is a static method of LayoutInflater, so calling it through the still-null field
        // resolves on the type and dereferences no instance. The inflater is built from the given
        // context.
        inflater = inflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.affiliation_item, null);
            holder = new Viewholder();
            holder.tvid = (TextView) convertView.findViewById(R.id.num);
            holder.ServiceNum = (TextView) convertView.findViewById(R.id.num2);
            holder.name = (TextView) convertView.findViewById(R.id.community);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        StreetInfoEntity streetInfoEntity = list.get(position);
        // The number shown is position plus one, so the first row reads 1. Concatenating with an
        // empty string turns the int into text, which matters because setText given an int treats
        // it as a string resource id.
        holder.tvid.setText((position + 1) + "");
        holder.name.setText(streetInfoEntity.getName());
        holder.ServiceNum.setText(streetInfoEntity.getFnumeber());
        return convertView;
    }

    class Viewholder {
        TextView tvid;
        TextView name;
        TextView ServiceNum;
    }
}
