/*
 * Shows categories as grid cells inflated from item_info_type, each labelled with its content.
 * addData replaces the whole set and redraws. A tap passes this file's own callback the full
 * category list and the tapped index. AssessInfoTypeAdapter inherits all of this unchanged.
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
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本信息的类别宫格，点击给出类别列表和位置
 */
public class BaseInfoTypeAdapter extends RecyclerView.Adapter<BaseInfoTypeAdapter.ViewHolder> {

    /**
     * Used only to get a LayoutInflater.
     */
    private Context context;
    private List<DisabilityInfoBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public BaseInfoTypeAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addData(List<DisabilityInfoBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only content is shown; the id and the other fields stay in the bean for whoever receives
        // the callback.
        holder.nameTv.setText(data.get(position).getContent());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The listener is checked at tap time and gets the bind-time index into the
                // current list.
                listener.OnItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * The method name keeps its capital O, so implementers must declare OnItemClick exactly.
     */
    public interface OnItemClickListener {
        void OnItemClick(List<DisabilityInfoBean> datas, int position);
    }
}
