/*
 * Shows patrol inspection records as RecyclerView rows with striped backgrounds, filling each row
 * from one record in a list the adapter owns. Callers use addData to replace the rows, for a first
 * page or a refresh, and loadData to append later pages. Both methods redraw the whole list. A row
 * tap passes the shared list and the bound position to the registered listener, if one is set.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolRecordBean;

import java.util.ArrayList;
import java.util.List;

public class PatrolRecordAdapter extends RecyclerView.Adapter<PatrolRecordAdapter.ViewHolder> {
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickListener listener;
    private Context context;
    /**
     * Rows read from this list by position; addData and loadData change it in place rather than
     * swapping it.
     */
    private List<PatrolRecordBean.ListBean> list = new ArrayList<>();

    public PatrolRecordAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(List<PatrolRecordBean.ListBean> list, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents. After three loaded pages of 10, a refresh with 10 items leaves
     * exactly those 10. A null argument throws from addAll before any notify.
     */
    public void addData(List<PatrolRecordBean.ListBean> mDatas) {
        list.clear();
        list.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without filtering duplicates, so loading the same page twice
     * shows it twice.
     */
    public void loadData(List<PatrolRecordBean.ListBean> mDatas) {
        list.addAll(mDatas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patrol_record, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Even positions (0, 2, 4 …) use na_item_bg_2 and odd positions use na_item_bg_1. Both
        // branches set a colour, so a recycled row never keeps the stripe of its previous
        // position.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.na_item_bg_2));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.na_item_bg_1));
        }
        holder.titleTv.setText(list.get(position).getInspectionTheme());
        holder.nameTv.setText(list.get(position).getInspectors());
        // The company text is cleared when the provider has no shop name; getProvider() is
        // called without a null check.
        if (!TextUtils.isEmpty(list.get(position).getProvider().getShopName())) {
            holder.companyTv.setText(list.get(position).getProvider().getShopName());
        } else {
            holder.companyTv.setText("");
        }
        // A null or empty address shows the fixed text "未获取到" instead of a blank field.
        if (TextUtils.isEmpty(list.get(position).getInspectionAddress())) {
            holder.addressTv.setText("未获取到");
        } else {
            holder.addressTv.setText(list.get(position).getInspectionAddress());
        }
        holder.timeTv.setText(list.get(position).getPatrolTime());
        // Any value that contains the character 0, such as "0" or "10", shows "否", and every other
        // value shows "是". A null value throws.
        if (list.get(position).getYesNo().contains("0")) {
            holder.updateTv.setText("否");
        } else {
            holder.updateTv.setText("是");
        }
        // The lambda keeps the bind-time position but passes the live list, so the listener sees
        // whatever the list holds at the moment of the tap.
        holder.rootView.setOnClickListener((View.OnClickListener) view -> {
            if (listener != null) {
                listener.onItemClick(list, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null || list.size() <= 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Looks up the row's views once per inflated item, so later binds only set their text and
     * colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView nameTv;
        TextView companyTv;
        TextView addressTv;
        TextView timeTv;
        TextView updateTv;
        LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            companyTv = (TextView) itemView.findViewById(R.id.tv_company);
            addressTv = (TextView) itemView.findViewById(R.id.tv_address);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            updateTv = (TextView) itemView.findViewById(R.id.tv_update);
        }
    }
}
