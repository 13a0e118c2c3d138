/*
 * Adds tap reporting to the parent's roster rows. It keeps its own copy of the rows, fed by the
 * same addData and loadData calls that feed the parent, so a tap can hand the listener that copy
 * and the row index.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import androidx.annotation.NonNull;

import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估对象名单：行与待评估老人名单相同（序号、姓名、年龄、街道、社区），点击交给 OnItemClickListener
 */
public class AssessObjectAdapter extends UnAssessObjectAdapter {

    private List<AssessObjectBean.ListBean> data = new ArrayList<>();
    private OnItemClickListener<AssessObjectBean.ListBean> listener;

    public void setOnItemClickListener(OnItemClickListener<AssessObjectBean.ListBean> listener) {
        this.listener = listener;
    }

    @Override
    public void addData(List<AssessObjectBean.ListBean> dataList) {
        // The copy is cleared first, so reloading 10 rows leaves 10 rows, not 20.
        data.clear();
        data.addAll(dataList);
        super.addData(dataList);
    }

    @Override
    public void loadData(List<AssessObjectBean.ListBean> dataList) {
        data.addAll(dataList);
        super.loadData(dataList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position is the one bound here, and the listener is checked only when the row is
        // tapped.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(data, position);
            }
        });
    }
}
