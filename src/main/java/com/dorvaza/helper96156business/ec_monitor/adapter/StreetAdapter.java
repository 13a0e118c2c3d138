/*
 * Feeds a list of StreetInfoEntity items to a list view, each row showing a 1-based number, the
 * entity's name and the value of getFnumeber. The caller's list is kept by reference and must be
 * non-null, since getCount reads its size directly.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.bean.StreetInfoEntity;

import java.util.List;

/**
 * 全部隶属列表
 */
public class StreetAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<StreetInfoEntity> list;

    public StreetAdapter(List<StreetInfoEntity> list, Context context) {
        this.list=list;
        this.context=context;
        inflater = LayoutInflater.from(context);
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
        // The id is the position itself, so it changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only when a row is inflated and is stored in the view tag, so recycled
        // rows skip the findViewById lookups.
        Viewholder viewholder = null;
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.affiliation_item, null);
            viewholder=new Viewholder();
            viewholder.tvid=(TextView)convertView.findViewById(R.id.num);
            viewholder.ServiceNum=(TextView)convertView.findViewById(R.id.num2);
            viewholder.name=(TextView)convertView.findViewById(R.id.community);
            convertView.setTag(viewholder);
        }else{
            viewholder = (Viewholder) convertView.getTag();
        }
        StreetInfoEntity entity= list.get(position);
        // Numbering starts at 1: position 0 shows 1.
        viewholder.tvid.setText(""+(position+1));
        viewholder.name.setText(entity.getName());
        viewholder.ServiceNum.setText(entity.getFnumeber());
        return convertView;
    }

    class Viewholder{
        TextView tvid;
        TextView name,ServiceNum;
    }
}
