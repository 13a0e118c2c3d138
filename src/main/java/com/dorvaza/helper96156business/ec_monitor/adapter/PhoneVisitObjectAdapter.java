/*
 * ListView adapter for people to visit. Each row shows a name, the ID after DataUtil.fileterID,
 * and an action label that depends on the service type given to the constructor. Rows are recycled
 * through a ViewHolder kept in the view tag. A tap on the action label calls the optional listener
 * with the list and the position. addDatas replaces the data and loadDatas appends to it.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneVisitObjectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private onItemClickListener listener;
    private Context context;
    private List<PersonInfoBean> mDatas = new ArrayList<>();
    /**
     * Fixed at construction and read on every bind to choose the action label.
     */
    private String serviceTypeName;
    private String countyId;
    private PersonInfoBean memberBean = null;

    public PhoneVisitObjectAdapter(Context context, String serviceTypeName) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.serviceTypeName = serviceTypeName;
        this.countyId = countyId;
        this.memberBean = memberBean;
    }

    /**
     * Clears before adding, so only the new items remain.
     */
    public void addDatas(List<PersonInfoBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items, such as the next page.
     */
    public void loadDatas(List<PersonInfoBean> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDatas == null || mDatas.size() <= 0) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The first use of a row inflates the layout and caches its views in the tag. Later uses
        // read them back instead of calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_phone_tanfang_object, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.idCardTv = (TextView) convertView.findViewById(R.id.tv_idcard);
            holder.detailTv = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The views are filled only when data exists; otherwise the inflated row is returned
        // unfilled.
        if (mDatas != null && mDatas.size() > 0) {
            // Any service type containing "上门探访" gets that label, and every other value gets
            // "电话呼叫". A null service type throws here.
            if (serviceTypeName.contains("上门探访")) {
                holder.detailTv.setText("  上门探访  ");
            } else {
                holder.detailTv.setText("  电话呼叫  ");
            }
            holder.nameTv.setText(mDatas.get(position).getName());
            String idcard = DataUtil.fileterID(mDatas.get(position).getIdcard());
            holder.idCardTv.setText(idcard);
            // Set again on every bind, so a recycled row reports its current position rather than
            // an earlier one.
            holder.detailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(mDatas, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Receives the whole backing list and the tapped index, so the item is read as
     * list.get(position).
     */
    public interface onItemClickListener {
        void onItemClick(List<PersonInfoBean> list, int position);
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the looked-up views of one inflated row.
     */
    class ViewHolder {
        TextView nameTv;
        TextView idCardTv;
        TextView detailTv;
    }
}
