package com.dorvaza.helper96156business.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.other.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of AreaPickerActivity's area lists (province here; city, county and street extend it):
 * a row per area name, the selected one (status) highlighted, a click callback.
 */
public class AreaProvinceAdapter extends RecyclerView.Adapter<AreaProvinceAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener<ProvinceBean> listener;
    /**
     * addData replaces this list without copying it. A null list counts as empty in getItemCount.
     */
    private List<ProvinceBean> data = new ArrayList<>();

    public AreaProvinceAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<ProvinceBean> listener) {
        this.listener = listener;
    }

    /**
     * Shows the caller's list itself: AreaPickerActivity keeps changing it (clears it, appends
     * "全部", sets status) and then calls notifyDataSetChanged.
     */
    public void addData(List<ProvinceBean> list) {
        data = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_area, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.nameTv.setText(data.get(i).getNAME());
        // The highlight comes only from status. The adapter never changes status itself.
        viewHolder.nameTv.setSelected(data.get(i).isStatus());
        // The listener gets the whole list and the position from bind time. If the list changes
        // without notifyDataSetChanged, that position is stale.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(data, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }
}
