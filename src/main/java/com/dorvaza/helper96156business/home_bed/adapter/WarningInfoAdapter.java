/*
 * Shows a numbered list of warning records in a RecyclerView, one row per WarningInfoBean.ListBean
 * held in an internal list. Callers either replace that list with addData for a fresh first page,
 * or append to it with loadData for later pages. Both call notifyDataSetChanged, so every visible
 * row rebinds. Each bound row passes taps to the registered OnItemClickListener with the whole
 * list and the row index.
 */
package com.dorvaza.helper96156business.home_bed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.home_bed.bean.WarningInfoBean;

import java.util.ArrayList;
import java.util.List;

public class WarningInfoAdapter  extends RecyclerView.Adapter<WarningInfoAdapter.ViewHolder>{
    private Context mContext;
    /**
     * The adapter owns this list and never replaces it, so addData and loadData copy the caller's
     * elements in instead of keeping the caller's list.
     */
    private List<WarningInfoBean.ListBean> list = new ArrayList<WarningInfoBean.ListBean>();
    private OnItemClickListener listener;

    public WarningInfoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears before adding, so passing an empty list leaves the adapter showing no rows.
     */
    public void addData(List<WarningInfoBean.ListBean> data) {
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public void loadData(List<WarningInfoBean.ListBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_warning_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (list!= null && list.size()>0) {
            // Numbering starts at 1 from the adapter position, so position 0 shows "1" and
            // position 9 shows "10".
            holder.numberTv.setText("" + (position + 1));
            holder.timeTv.setText(list.get(position).getCreateDate());
            holder.nameTv.setText(list.get(position).getEquipmentUserName());
            holder.typeTv.setText(list.get(position).getType());
            // Only the exact string "0" counts as unhandled and gets the main color; any other
            // value is labelled handled in black.
            if (list.get(position).getIfHandle().equals("0")) {
                holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.statusTv.setText("未处理");
            }else {
                holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.statusTv.setText("已处理");
            }
            // Alternates row backgrounds: odd positions 1, 3, 5 are pink and even positions 0, 2,
            // 4 are white. Both branches set a color because a recycled row keeps its previous
            // background.
            if (position % 2 == 1) {
                holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
            } else {
                holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            // The listener field is read at tap time, so a listener set after binding still
            // receives clicks.
            holder.rootView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnItemClick(list, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }else{
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView numberTv , timeTv , nameTv , typeTv , statusTv;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            numberTv = itemView.findViewById(R.id.tv_number);
            timeTv = itemView.findViewById(R.id.tv_time);
            nameTv = itemView.findViewById(R.id.tv_name);
            typeTv = itemView.findViewById(R.id.tv_type);
            statusTv = itemView.findViewById(R.id.tv_status);
        }
    }

    public void setOnItemClickListener(WarningInfoAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the adapter's own list rather than a copy, together with the tapped row's position.
     */
    public interface OnItemClickListener {
        void OnItemClick(List<WarningInfoBean.ListBean> mlist, int position);
    }
}
