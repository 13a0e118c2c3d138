/*
 * Feeds a list of ServiceInfoEntity rows to a list view as a BaseAdapter. Each row shows a 1-based
 * sequence number, the entity's name and four figures read from the getFWDX_BY, getFGL_BY,
 * getFWDX_SY and getFGL_SY getters. The adapter keeps the caller's list itself rather than a copy,
 * so counts and rows reflect that list whenever the view asks.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.bean.ServiceInfoEntity;

import java.util.List;

/**
 * 服务分析
 */
public class ServiceAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    List<ServiceInfoEntity> list;



    /**
     * The list is not null-checked here or in getCount, so it must be non-null. The inflater is
     * built once from the given context and reused for every row.
     */
    public ServiceAdapter(List<ServiceInfoEntity> list, Context context) {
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
        // The id is simply the position, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // Views are looked up only when a row is first inflated; recycled rows get the cached
        // holder back from the view tag.
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.item_service_analyze, null);
            viewHodler=new ViewHodler();
            viewHodler.tvid=(TextView)convertView.findViewById(R.id.num);
            viewHodler.name=(TextView)convertView.findViewById(R.id.name);
            viewHodler.NowServiceNum =(TextView)convertView.findViewById(R.id.now_service);
            viewHodler.Nowcoverage=(TextView)convertView.findViewById(R.id.now_coverage);
            viewHodler.LastServiceNum =(TextView)convertView.findViewById(R.id.last_sericeNum);
            viewHodler.Lastcoverage=(TextView)convertView.findViewById(R.id.last_coverage);
            convertView.setTag(viewHodler);
        }else{
            viewHodler = (ViewHodler) convertView.getTag();
        }
        ServiceInfoEntity entity= list.get(position);
        // Position 0 is shown as 1, position 1 as 2, and so on.
        viewHodler.tvid.setText(""+(position+1));
        viewHodler.name.setText(entity.getName());
        viewHodler.NowServiceNum.setText(entity.getFWDX_BY());
        viewHodler.Nowcoverage.setText(entity.getFGL_BY());
        viewHodler.Lastcoverage.setText(entity.getFGL_SY());
        viewHodler.LastServiceNum.setText(entity.getFWDX_SY());
        return convertView;
    }

    class ViewHodler{
        TextView tvid;
        TextView name,NowServiceNum,Nowcoverage,LastServiceNum,Lastcoverage;

    }
}
