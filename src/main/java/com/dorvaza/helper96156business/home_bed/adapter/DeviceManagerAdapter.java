/*
 * Lists managed devices, showing each device id, its user's name, a used or unused state and the
 * creation date, on alternating backgrounds. Each row has update and delete links that report to a
 * listener defined by this class. The listener receives the adapter's backing list and the row
 * position. addData replaces the rows and loadData appends them.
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
import com.dorvaza.helper96156business.home_bed.bean.DeviceManagerBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAdapter extends RecyclerView.Adapter<DeviceManagerAdapter.ViewHolder> {

    private Context context;
    private List<DeviceManagerBean.ListBean> data = new ArrayList<>();
    /**
     * Uses the nested OnItemClickListener with two callbacks, not the generic single-callback
     * listener the other adapters use.
     */
    private OnItemClickListener listener;

    public DeviceManagerAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Replaces all rows and refreshes the whole list.
     */
    public void addData(List<DeviceManagerBean.ListBean> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends rows for the next page and refreshes the whole list.
     */
    public void loadData(List<DeviceManagerBean.ListBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * onSaveClick fires from the update link and onDeleteClick from the delete link. Both receive
     * the backing list and the bound position.
     */
    public interface OnItemClickListener{
        void onSaveClick(List<DeviceManagerBean.ListBean> list, int pos);
        void onDeleteClick(List<DeviceManagerBean.ListBean> list, int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView numberTv,nameTv,stateTv,dateTv,updateTv,deleteTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.tv_number);
            nameTv = itemView.findViewById(R.id.tv_name);
            stateTv = itemView.findViewById(R.id.tv_state);
            dateTv = itemView.findViewById(R.id.tv_date);
            updateTv = itemView.findViewById(R.id.tv_update);
            deleteTv = itemView.findViewById(R.id.tv_delete);
        }
    }

    @NonNull
    @Override
    public DeviceManagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_device_manager, parent, false);
        return new DeviceManagerAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceManagerAdapter.ViewHolder holder, int position) {
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pink));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.numberTv.setText(data.get(position).getDeviceId());
        // Reads the name through getUser(), so every row must carry a user object.
        holder.nameTv.setText(data.get(position).getUser().getName());
        // Only the exact value "是" shows the in-use text. Any other value, including differently
        // spaced text, shows the unused text.
        if (data.get(position).getIfUser().equals("是")){
            holder.stateTv.setText("使用中");
        } else {
            holder.stateTv.setText("未使用");
        }
        holder.dateTv.setText(data.get(position).getCreateDate());
        // Listeners are set again on every bind, so a recycled view always reports its current
        // position.
        holder.updateTv.setOnClickListener(v ->{
            if (listener != null){
                listener.onSaveClick(data,position);
            }
        });
        holder.deleteTv.setOnClickListener(v -> {
            if (listener != null){
                listener.onDeleteClick(data,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the row count, or 0 for an empty list.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

}
