/*
 * Shows a single-column list of device ids on alternating white and pink backgrounds. A generic
 * item-click listener receives the backing list and the tapped position. addData replaces the rows
 * and loadData appends them.
 */
package com.dorvaza.helper96156business.home_bed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.home_bed.bean.DeviceNumberBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceNumberListAdapter extends RecyclerView.Adapter<DeviceNumberListAdapter.ViewHolder> {

    private Context context;
    private List<DeviceNumberBean.ListBean> data = new ArrayList<>();
    /**
     * Optional: when no listener is set, clicks on rows do nothing.
     */
    private OnItemClickListener<DeviceNumberBean.ListBean> listener;

    public DeviceNumberListAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<DeviceNumberBean.ListBean> listener){
        this.listener = listener;
    }

    /**
     * Clears and refills the rows, then refreshes the whole list.
     */
    public void addData(List<DeviceNumberBean.ListBean> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends rows to the end without removing duplicates.
     */
    public void loadData(List<DeviceNumberBean.ListBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView numberTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.tv_number);
        }
    }

    @NonNull
    @Override
    public DeviceNumberListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while onBindViewHolder uses the context passed to
        // the constructor to resolve colors.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_number, parent, false);
        return new DeviceNumberListAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceNumberListAdapter.ViewHolder holder, int position) {
        // Odd positions are pink and even positions are white.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pink));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.numberTv.setText(data.get(position).getDeviceId());
        // Each bind sets a new click listener that reports the position as it was when this row
        // was bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null){
                listener.onItemClick(data,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the number of device ids, or 0 when the list is empty.
        return data != null && data.size() > 0 ? data.size() : 0;
    }
}
