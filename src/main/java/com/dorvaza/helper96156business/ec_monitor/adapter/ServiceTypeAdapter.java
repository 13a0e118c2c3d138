/*
 * Shows the type names of NewServiceTypeBean.ListBean entries in a RecyclerView. addData replaces
 * the whole list and refreshes every row, and a tapped row hands the full list plus its position
 * to the registered listener.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder> {
    /**
     * Entries are copied in by addData, so this list is never null and never shares the caller's
     * list.
     */
    private List<NewServiceTypeBean.ListBean> data = new ArrayList<>();

    private OnItemClickListener<NewServiceTypeBean.ListBean> listener;

    public void setOnItemClickListener(OnItemClickListener<NewServiceTypeBean.ListBean> listener) {
        this.listener = listener;
    }

    public void addData(List<NewServiceTypeBean.ListBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ServiceTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_type, parent, false);
        return new ServiceTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.typeTv.setText(data.get(position).getTypeName());
        // The position is captured at bind time, and addData's full refresh rebinds rows so it
        // still matches the list. The listener is read only when a click happens.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reduces to the list size, since the list is never null.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            typeTv = itemView.findViewById(R.id.tv_type);
        }
    }

}
