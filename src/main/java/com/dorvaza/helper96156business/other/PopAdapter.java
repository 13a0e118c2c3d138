package com.dorvaza.helper96156business.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.bean.PopEditBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of MultiBottomPop: a row per item label, checked or not. With multi set, a tap
 * toggles its row; otherwise it checks its row and unchecks the others.
 */
public class PopAdapter extends RecyclerView.Adapter<PopAdapter.ViewHolder> {
    private List<PopEditBean.DataBean> data;
    private boolean multi;

    /**
     * Works on the caller's list itself, so the checked state is read back from the same items.
     */
    public PopAdapter(List<PopEditBean.DataBean> data) {
        // A null list becomes a new empty one, and getData then returns that list.
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public List<PopEditBean.DataBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_edit, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        PopEditBean.DataBean bean = data.get(i);
        viewHolder.labelCb.setText(bean.getLabel());
        viewHolder.labelCb.setChecked(bean.isCheck());
        // bean is captured at bind time. notifyDataSetChanged rebinds every row, so each listener
        // holds its current bean.
        viewHolder.labelCb.setOnClickListener(v -> {
            if (multi) {
                bean.setCheck(!bean.isCheck());
            } else {
                // Single choice compares by identity, so only the tapped bean stays checked.
                // Tapping the checked row leaves it checked.
                for (PopEditBean.DataBean item : data) {
                    item.setCheck(item == bean);
                }
            }
            // Rebinds every row, because in single mode other rows change too. This also resets
            // the CheckBox's own toggle to the bean's state.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox labelCb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            labelCb = itemView.findViewById(R.id.cb_label);
        }
    }
}
