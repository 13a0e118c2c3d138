/*
 * Lists office entries by name in a RecyclerView with alternating row colours and reports row taps
 * through the project's generic OnItemClickListener. addData replaces the contents and loadData
 * appends to them, and each is followed by a full redraw.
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
import com.dorvaza.helper96156business.home_bed.bean.OfficeListBean;

import java.util.ArrayList;
import java.util.List;

public class OfficeListAdapter extends RecyclerView.Adapter<OfficeListAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener<OfficeListBean.ListBean> listener;
    /**
     * Created empty and never reassigned, so getItemCount never sees null.
     */
    private List<OfficeListBean.ListBean> data = new ArrayList<>();

    public OfficeListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<OfficeListBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows, and the argument must be non-null; loadData below appends instead of
     * clearing.
     */
    public void addData(List<OfficeListBean.ListBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void loadData(List<OfficeListBean.ListBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the layout's root attributes get
        // proper layout params while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_office, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Odd positions are pink and even ones white, so rows 0, 1 and 2 are white, pink and
        // white. Both branches set a colour, so a recycled view never keeps its old one.
        if (i % 2 == 1) {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        viewHolder.nameTv.setText(data.get(i).getName());

        // Passes the full list and the position captured at bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(data, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }
}
