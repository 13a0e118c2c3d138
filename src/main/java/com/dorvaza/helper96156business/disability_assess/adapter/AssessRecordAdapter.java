/*
 * Binds assessment records to rows inflated from item_assess_record, showing the assessed object,
 * the staff and the start time. The caller replaces the rows with addData for a first page or a
 * refresh, and appends further pages with loadData. Both calls redraw the whole list. A tap passes
 * the listener the full list and the tapped index.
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
import com.dorvaza.helper96156business.disability_assess.bean.AssessRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估记录：评估对象、评估人员和开始时间，点击交给 OnItemClickListener
 */
public class AssessRecordAdapter extends RecyclerView.Adapter<AssessRecordAdapter.ViewHolder> {

    /**
     * Kept only to obtain a LayoutInflater for new rows.
     */
    private Context context;
    private List<AssessRecordBean.ListBean> data = new ArrayList<>();
    private OnItemClickListener<AssessRecordBean.ListBean> listener;

    public AssessRecordAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<AssessRecordBean.ListBean> listener) {
        this.listener = listener;
    }

    public void addData(List<AssessRecordBean.ListBean> list) {
        // Clearing first means an empty page empties the list.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void loadData(List<AssessRecordBean.ListBean> list) {
        // Rows are appended as given, so a page loaded twice shows twice.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_assess_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AssessRecordBean.ListBean bean = data.get(position);
        // visitor fills the object-name view and visitors fills the person-name view; a null value
        // shows as empty text.
        holder.objectNameTv.setText(bean.getVisitor());
        holder.personNameTv.setText(bean.getVisitors());
        holder.startTimeTv.setText(bean.getStartDate());
        // The listener is read at tap time, so a listener set after binding still receives taps.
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

    /**
     * Looks up the three text views once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView objectNameTv;
        TextView personNameTv;
        TextView startTimeTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            objectNameTv = itemView.findViewById(R.id.tv_object_name);
            personNameTv = itemView.findViewById(R.id.tv_person_name);
            startTimeTv = itemView.findViewById(R.id.tv_start_time);
        }
    }
}
