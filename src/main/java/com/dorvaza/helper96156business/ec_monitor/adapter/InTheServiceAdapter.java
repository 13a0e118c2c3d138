/*
 * Lists people currently being served. Each row shows a Glide-loaded head picture, the name, the
 * start time followed by "开始", and the service type name. The backing list can be replaced by
 * addData, extended by loadData or emptied by clearData, and each of these redraws every row.
 * Tapping a row passes the whole list and the position to the listener.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;

import java.util.ArrayList;
import java.util.List;

public class InTheServiceAdapter extends RecyclerView.Adapter<InTheServiceAdapter.ViewHolder> {

    private Context context;

    private OnItemClickListener listener;
    /**
     * Owned by the adapter. Caller lists are copied in with addAll, so later changes to a caller's
     * list do not appear here.
     */
    private List<PersonInfoBean> data = new ArrayList<>();

    public InTheServiceAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addData(List<PersonInfoBean> list) {
        this.data.clear();
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    public void loadData(List<PersonInfoBean> list) {
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root gets no layout params from the RecyclerView
        // at inflation time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_the_service, null, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Clearing first keeps a recycled row from showing the previous person's picture until
        // Glide finishes.
        holder.headIv.setImageResource(0);
        Glide.with(context).load(data.get(position).getPicUrl()).into(holder.headIv);
        holder.nameTv.setText(data.get(position).getName());
        // "开始" is appended directly to the start time value. A start time of T becomes "T开始", and
        // a null time prints "null开始".
        holder.timeTv.setText(data.get(position).getStartTime() + "开始");
        holder.typeNameTv.setText(data.get(position).getServiceTypeName());
        // The captured position is the one at bind time. Every mutator calls notifyDataSetChanged,
        // so rows are rebound after each data change.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(data, position);
        });
    }

    @Override
    public int getItemCount() {
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView timeTv;
        TextView typeNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.iv_head);
            nameTv = itemView.findViewById(R.id.tv_name);
            timeTv = itemView.findViewById(R.id.tv_time);
            typeNameTv = itemView.findViewById(R.id.tv_type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(List<PersonInfoBean> data, int position);
    }
}
