/*
 * Lists relation entries for record building. Each row shows a card image, a name, and how many
 * people are linked, written as "已经关联" followed by the count and "人". addData replaces the backing
 * list and loadData appends to it, and both redraw every row. A row tap hands the list and the
 * position to the shared generic listener. Images are loaded by Glide from IMAGE_PATH_PREFIX_2
 * joined to the entry's card image path.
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
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationListBean;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

public class ObjectRelationBookBuildingAdapter extends RecyclerView.Adapter<ObjectRelationBookBuildingAdapter.ViewHolder> {


    private OnItemClickListener<RelationListBean.ListBean> listener;
    /**
     * Filled by copying caller lists, so entries accumulate across loads: loadData with 10 more
     * entries after 20 gives 30 rows.
     */
    private List<RelationListBean.ListBean> data = new ArrayList<>();
    private Context context;


    public ObjectRelationBookBuildingAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<RelationListBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Clears before copying, so a refresh always starts from an empty list.
     */
    public void addData(List<RelationListBean.ListBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void loadData(List<RelationListBean.ListBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Reset before the asynchronous load so a recycled row does not keep an earlier card
        // image.
        holder.picIV.setImageResource(0);
        // The prefix and the card image path are joined directly, with nothing inserted between
        // them.
        Glide.with(context).load(HttpUrls.IMAGE_PATH_PREFIX_2 + data.get(position).getCardimg()).into(holder.picIV);
        holder.nameTV.setText(data.get(position).getName());
        // A count of 3 renders as "已经关联3人".
        holder.countTV.setText("已经关联" + data.get(position).getCount() + "人");

        // Passes the live list and the bind-time position, so the receiver reads the entry with
        // data.get(position).
        holder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onItemClick(data, position);
        });

    }

    @Override
    public int getItemCount() {
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picIV;
        TextView nameTV;
        TextView numTV;
        TextView countTV;

        public ViewHolder(View itemView) {

            super(itemView);

            picIV = itemView.findViewById(R.id.iv_portrait);
            nameTV = itemView.findViewById(R.id.tv_name);
            numTV = itemView.findViewById(R.id.tv_num);
            countTV = itemView.findViewById(R.id.tv_count);

        }

    }


}
