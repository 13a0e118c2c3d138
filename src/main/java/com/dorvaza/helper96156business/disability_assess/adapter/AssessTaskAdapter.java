/*
 * Lists assessment staff with one count per row, inflated from item_assess_task. The type given at
 * construction picks which count is shown and never changes afterwards. addData replaces the rows
 * and loadData appends a further page. A tap hands the listener the full list and the tapped
 * index.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估任务（type "1"：每位评估人员的待评估人数）与评估记录（type "2"：已评估人数）
 */
public class AssessTaskAdapter extends RecyclerView.Adapter<AssessTaskAdapter.ViewHolder> {

    /**
     * Used only for inflating rows.
     */
    private Context context;
    /**
     * Compared by calling equals on the literal "1", so a null type selects the assessed count
     * rather than throwing.
     */
    private String type;
    private List<ServicePersonBean.ListBean> data = new ArrayList<>();
    private OnItemClickListener<ServicePersonBean.ListBean> listener;

    public AssessTaskAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener<ServicePersonBean.ListBean> listener) {
        this.listener = listener;
    }

    public void addData(List<ServicePersonBean.ListBean> list) {
        data.clear();
        data.addAll(list);
        // Redraws every row; no per-item change notice is sent.
        notifyDataSetChanged();
    }

    public void loadData(List<ServicePersonBean.ListBean> list) {
        // Appends the next page behind the existing rows without checking for repeats.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_assess_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServicePersonBean.ListBean bean = data.get(position);
        holder.nameTv.setText(bean.getName());
        // Example: with type "1" each row shows getUnAssessCount; with type "2", or any other
        // value, it shows getAssessCount.
        holder.countTv.setText("1".equals(type) ? bean.getUnAssessCount() : bean.getAssessCount());
        // Uses the bind-time position to index the current list.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView countTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            countTv = itemView.findViewById(R.id.tv_count);
        }
    }
}
