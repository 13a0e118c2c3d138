/*
 * Shows device log entries as read-only rows, with alternating white and pink backgrounds and no
 * click handling. addData replaces the rows and loadData appends them, each followed by a full
 * refresh. Each row shows five text fields taken from DeviceLogBean.ListBean.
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
import com.dorvaza.helper96156business.home_bed.bean.DeviceLogBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogAdapter extends RecyclerView.Adapter<DeviceLogAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty and is never reassigned; getItemCount reads its size.
     */
    private List<DeviceLogBean.ListBean> data = new ArrayList<>();

    public DeviceLogAdapter(Context context){
        this.context = context;
    }

    /**
     * Clears the current rows before copying in the new ones, for use when the first page is
     * shown.
     */
    public void addData(List<DeviceLogBean.ListBean> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows, for use with later pages.
     */
    public void loadData(List<DeviceLogBean.ListBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView typeTv,oldNameTv,newNameTv,numberTv,dateTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            typeTv = itemView.findViewById(R.id.tv_type);
            oldNameTv = itemView.findViewById(R.id.tv_old_name);
            newNameTv = itemView.findViewById(R.id.tv_new_name);
            numberTv = itemView.findViewById(R.id.tv_number);
            dateTv = itemView.findViewById(R.id.tv_date);
        }
    }

    @NonNull
    @Override
    public DeviceLogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_device_log, parent, false);
        return new DeviceLogAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceLogAdapter.ViewHolder holder, int position) {
        // Odd positions are pink and even positions are white, so position 3 is pink.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pink));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The views are filled, in order, with the operation, getName, getOriginalName, the
        // equipment number and the binding time. oldNameTv gets getName and newNameTv gets
        // getOriginalName.
        holder.typeTv.setText(data.get(position).getOperation());
        holder.oldNameTv.setText(data.get(position).getName());
        holder.newNameTv.setText(data.get(position).getOriginalName());
        holder.numberTv.setText(data.get(position).getEquipmentNumber());
        holder.dateTv.setText(data.get(position).getBindingTime());
    }

    @Override
    public int getItemCount() {
        // Returns the number of entries, or 0 when there are none.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

}
