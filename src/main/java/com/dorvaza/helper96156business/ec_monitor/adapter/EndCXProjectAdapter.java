/*
 * Lists CX project entries as rows that read "服务项目:" followed by the project name, on two
 * alternating background colours, with an edit control in each row. Entries can be appended in
 * bulk, appended one at a time, or replaced at a position. There is no clear method, so the list
 * only grows or changes in place. Tapping the edit control, not the row itself, hands the whole
 * list and the row position to the listener.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.databinding.ItemEndCxProjectBinding;
import com.dorvaza.helper96156business.ec_monitor.bean.CXProjectBean;

import java.util.ArrayList;
import java.util.List;

public class EndCXProjectAdapter extends RecyclerView.Adapter<EndCXProjectAdapter.ViewHolder> {

    private OnItemClickListener listener = null;
    private List<CXProjectBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflate;
    private ItemEndCxProjectBinding binding;

    public EndCXProjectAdapter(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    public void loadDatas(List<CXProjectBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void loadData(CXProjectBean bean) {
        this.list.add(bean);
        notifyDataSetChanged();
    }

    /**
     * List.set needs an existing index, so pos must be in 0..size-1. On a 4-item list, pos 4
     * throws IndexOutOfBoundsException instead of appending.
     */
    public void update(CXProjectBean bean, int pos) {
        this.list.set(pos, bean);
        notifyDataSetChanged();
    }

    public List<CXProjectBean> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated through data binding. The field keeps only the binding of the most recently
        // created row.
        binding = DataBindingUtil.inflate(inflate, R.layout.item_end_cx_project, parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The name view is looked up on every bind because the holder caches no child views.
        TextView nameTV = holder.itemView.findViewById(R.id.tv_name);
        nameTV.setText("服务项目:" + list.get(position).getName());

        // Even positions use na_item_bg_1 and odd ones na_item_bg_2.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.na_item_bg_1));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.na_item_bg_2));
        }

        // The listener is attached to the edit control, so taps elsewhere on the row do nothing
        // here.
        holder.itemView.findViewById(R.id.tv_edit).setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(list, position);
        });
    }

    @Override
    public int getItemCount() {
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(List<CXProjectBean> list, int pos);
    }

}
