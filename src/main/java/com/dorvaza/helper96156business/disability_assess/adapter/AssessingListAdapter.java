/*
 * Lists records still being assessed, each showing the object's name, a masked ID card number and
 * the start time. addData is the only way to fill the list, and it always replaces the rows. A tap
 * goes to this file's own callback, which receives the record's object and the record id instead
 * of a list and an index.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.AssessingListBean;
import com.dorvaza.helper96156business.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估中的老人：姓名、身份证号（隐去中段）和开始时间；点击给出评估对象与评估记录 id
 */
public class AssessingListAdapter extends RecyclerView.Adapter<AssessingListAdapter.ViewHolder> {

    /**
     * Each entry carries its object, which is read through getTheelderly for the name, the card
     * and the tap callback.
     */
    private List<AssessingListBean.ListBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addData(List<AssessingListBean.ListBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so no Context is stored or passed in.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assessing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AssessingListBean.ListBean bean = data.get(position);
        // getTheelderly is dereferenced without a check, so every record must carry its object.
        holder.nameTv.setText(bean.getTheelderly().getName());
        holder.idCardTv.setText(DataUtil.fileterID(bean.getTheelderly().getCard()));
        holder.startTimeTv.setText(bean.getStartDate());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The lambda captures the bound record rather than an index, and passes on that
                // record's object and id.
                listener.onItemClick(bean.getTheelderly(), bean.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView idCardTv;
        TextView startTimeTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            idCardTv = itemView.findViewById(R.id.tv_id_card);
            startTimeTv = itemView.findViewById(R.id.tv_start_time);
        }
    }

    /**
     * Unlike the shared generic listener, this callback carries an object bean and a record id.
     */
    public interface OnItemClickListener {
        /**
         * @param bean 评估对象
         * @param id   评估记录 id
         */
        void onItemClick(AssessObjectBean.ListBean bean, String id);
    }
}
