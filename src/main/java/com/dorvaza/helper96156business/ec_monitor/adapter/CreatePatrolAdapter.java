/*
 * Shows a numbered list of patrol shop entries in a RecyclerView. Each row has a 1-based index and
 * the shop name, on alternating white and yellow backgrounds. Callers either replace the backing
 * list through addData or append another batch through loadData, and both redraw every row. A row
 * tap passes the whole live list and the tapped position to the registered listener, so the
 * receiver can read any entry, not only the tapped one.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolShopBean;

import java.util.ArrayList;
import java.util.List;

public class CreatePatrolAdapter extends RecyclerView.Adapter<CreatePatrolAdapter.ViewHolder> {

    private OnItemClickListener listener;
    /**
     * Owned by the adapter and never reassigned, so getList returns the same instance the rows are
     * drawn from. Changes made through it are not shown until the next notify call.
     */
    private List<PatrolShopBean.ListBean> list = new ArrayList<>();
    private Context context;

    public CreatePatrolAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces rather than appends: a refresh that returns 3 shops after 10 were shown leaves
     * exactly 3 rows.
     */
    public void addData(List<PatrolShopBean.ListBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void loadData(List<PatrolShopBean.ListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<PatrolShopBean.ListBean> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_patrol, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Position is zero-based, so the third row (position 2) shows "3". Appending the empty
        // string turns the int sum into text.
        holder.numTv.setText(position + 1 + "");

        // An empty or null name leaves whatever text the recycled view already held.
        if (!TextUtils.isEmpty(list.get(position).getShopName()))
            holder.nameTv.setText(list.get(position).getShopName());

        // Even positions are white and odd ones yellow, so displayed numbers 1, 3 and 5 are white.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.yellow));
        }

        holder.rootView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(list, position);
        });
    }

    @Override
    public int getItemCount() {
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView numTv;
        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            numTv = itemView.findViewById(R.id.tv_num);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(List<PatrolShopBean.ListBean> list, int pos);
    }
}
