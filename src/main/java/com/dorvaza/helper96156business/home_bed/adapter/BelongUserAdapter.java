/*
 * Binds BelongUserBean.ListBean rows, showing each name and ID card on alternating white and pink
 * backgrounds. A click callback receives the whole backing list and the tapped position. addData
 * replaces the rows and loadData appends them; both redraw the whole list.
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
import com.dorvaza.helper96156business.home_bed.bean.BelongUserBean;

import java.util.ArrayList;
import java.util.List;

public class BelongUserAdapter extends RecyclerView.Adapter<BelongUserAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty and is never reassigned, so data is never null inside this class.
     */
    private List<BelongUserBean.ListBean> data = new ArrayList<>();
    private OnItemClickListener<BelongUserBean.ListBean> listener;

    public BelongUserAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<BelongUserBean.ListBean> listener){
        this.listener = listener;
    }

    /**
     * Clears and then copies the given elements into the adapter's own list. Later additions to or
     * removals from the caller's list do not change what is shown.
     */
    public void addData(List<BelongUserBean.ListBean> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so calling it twice with the same page shows duplicate rows.
     */
    public void loadData(List<BelongUserBean.ListBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameTv,idCardTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            idCardTv = itemView.findViewById(R.id.tv_id_card);
        }
    }

    @NonNull
    @Override
    public BelongUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_belong_user, parent, false);
        return new BelongUserAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BelongUserAdapter.ViewHolder holder, int position) {
        // Odd positions are pink and even positions are white: position 0 is white, 1 is pink and
        // 2 is white.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pink));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.nameTv.setText(data.get(position).getName());
        holder.idCardTv.setText(data.get(position).getIdcard());
        // The listener gets the adapter's backing list and the position captured when the row was
        // bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null){
                listener.onItemClick(data,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the row count, or 0 for an empty list.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

}
