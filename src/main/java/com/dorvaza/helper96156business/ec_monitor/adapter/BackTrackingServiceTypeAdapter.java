/*
 * Shows service type names as tappable text rows in a RecyclerView. A caller sets a click listener
 * and passes the type list to addData, which replaces the whole list and redraws. Tapping a row's
 * text reports the full list and the tapped index, so the listener looks up the chosen item
 * itself.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.BackTrackingServiceTypeBean;

import java.util.ArrayList;
import java.util.List;

public class BackTrackingServiceTypeAdapter extends RecyclerView.Adapter<BackTrackingServiceTypeAdapter.ViewHolder> {

    private List<BackTrackingServiceTypeBean.ListBean> data = new ArrayList<>();
    public static final int FIRST_SERVICE_TYPE = 1;
    public static final int SECOND_SERVICE_TYPE = 2;
    private OnItemClickListener<BackTrackingServiceTypeBean.ListBean> listener;
    private int type;

    public BackTrackingServiceTypeAdapter(int type) {
        this.type = type;

    }

    public void setOnItemClickListener(OnItemClickListener<BackTrackingServiceTypeBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Clears first, so each call replaces the list rather than appending to it. The elements are
     * copied into the adapter's own list, so later changes to the caller's list are not seen.
     */
    public void addData(List<BackTrackingServiceTypeBean.ListBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_back_tracking_service_type, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.typeTv.setText(data.get(position).getTypeName());
        holder.typeTv.setOnClickListener(v -> {
            if (listener != null) {
                // The position is the one captured at bind time, and the listener gets the
                // adapter's own list, not a copy.
                listener.onItemClick(data, position);
            }
        });

    }

    @Override
    public int getItemCount() {

        // An empty list yields zero rows.
        return data != null && data.size() > 0 ? data.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeTv;

        public ViewHolder(View itemView) {
            super(itemView);

            typeTv = itemView.findViewById(R.id.tv_type);
        }
    }
}
