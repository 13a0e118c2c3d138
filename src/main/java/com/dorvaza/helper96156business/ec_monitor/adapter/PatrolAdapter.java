/*
 * Lists patrol records as two-line titles, the provider's short name above the inspection theme,
 * and reports taps with the whole list and the tapped position. addData replaces the contents, for
 * a first page or a refresh, while loadData appends the next batch.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolingBean;

import java.util.ArrayList;
import java.util.List;

public class PatrolAdapter extends RecyclerView.Adapter<PatrolAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;

    private List<PatrolingBean.ListBean> list = new ArrayList<>();

    public PatrolAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears before adding, so the list shown is exactly the one given.
     */
    public void addData(List<PatrolingBean.ListBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so items already shown keep their positions.
     */
    public void loadData(List<PatrolingBean.ListBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_patrol,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each item must carry a provider, because its short name is read to build the first line.
        holder.titleTv.setText(list.get(position).getProvider().getAbbreviationName() + "\n" + list.get(position).getInspectionTheme());
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // Hands over the adapter's own list; the listener reads the tapped item from it by
                // position.
                listener.onItemClick(list,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(List<PatrolingBean.ListBean> list, int position);
    }
}
