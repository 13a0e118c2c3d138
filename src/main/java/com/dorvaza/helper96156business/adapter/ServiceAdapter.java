/*
 * Shows a numbered table of ServiceInfoEntity rows in item_service_analyze, each with a name and
 * four values copied as text from the entity's getters. The list passed in is kept by reference,
 * and rows are recycled through a ViewHolder in the view tag.
 */
package com.dorvaza.helper96156business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.ServiceInfoEntity;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    /**
     * The list belongs to the caller, so updates to it show only after notifyDataSetChanged.
     */
    List<ServiceInfoEntity> list;
    Context context;
    LayoutInflater inflater;

    public ServiceAdapter(List<ServiceInfoEntity> list, Context context) {
        this.list = list;
        this.context = context;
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
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service_analyze, null);
            hodler = new ViewHodler();
            hodler.tvid = (TextView) convertView.findViewById(R.id.num);
            hodler.name = (TextView) convertView.findViewById(R.id.name);
            hodler.NowServiceNum = (TextView) convertView.findViewById(R.id.now_service);
            hodler.Nowcoverage = (TextView) convertView.findViewById(R.id.now_coverage);
            hodler.LastServiceNum = (TextView) convertView.findViewById(R.id.last_sericeNum);
            hodler.Lastcoverage= (TextView) convertView.findViewById(R.id.last_coverage);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        ServiceInfoEntity infoEntity = list.get(position);
        // The number column is the position plus one, so it follows the list order, not any id in
        // the entity.
        hodler.tvid.setText(""+(position+1));
        hodler.name.setText(infoEntity.getName());
        // The _BY getters fill the now_service and now_coverage views and the _SY getters fill the
        // last_ ones. Swapping a getter here moves its value into another column.
        hodler.NowServiceNum.setText(infoEntity.getFWDX_BY());
        hodler.Nowcoverage.setText(infoEntity.getFGL_BY());
        hodler.Lastcoverage.setText(infoEntity.getFGL_SY());
        hodler.LastServiceNum.setText(infoEntity.getFWDX_SY());
        return convertView;
    }

    class ViewHodler {
        TextView tvid;
        TextView name;
        TextView NowServiceNum;
        TextView Nowcoverage;
        TextView LastServiceNum;
        TextView Lastcoverage;
    }
}
