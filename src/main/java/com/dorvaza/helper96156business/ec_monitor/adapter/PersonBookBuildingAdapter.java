/*
 * Shows service staff as rows, each with a portrait loaded by Glide from the server base address
 * and a line that joins the name with a visit count. addData replaces the rows and loadData
 * appends to them. A row tap hands the whole list and the position to the shared generic
 * OnItemClickListener, if one is set.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

public class PersonBookBuildingAdapter extends RecyclerView.Adapter<PersonBookBuildingAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener<ServicePersonBean.ListBean> listener;
    /**
     * The backing list, mutated in place by addData and loadData and read by position in
     * onBindViewHolder.
     */
    private List<ServicePersonBean.ListBean> data = new ArrayList<>();

    public PersonBookBuildingAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<ServicePersonBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Clears first, so a refresh drops every earlier page.
     */
    public void addData(List<ServicePersonBean.ListBean> mDatas) {
        data.clear();
        data.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * Appends without removing duplicates.
     */
    public void loadData(List<ServicePersonBean.ListBean> mDatas) {
        data.addAll(mDatas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_building_object, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServicePersonBean.ListBean memberBean = data.get(position);
        // Clears the old image first, so a recycled row does not show the previous person's
        // portrait while Glide loads the new one.
        holder.portraitIv.setImageResource(0);
        Glide.with(context).load(HttpUrls._SERVER_ADDRESS + memberBean.getPortrait()).into(holder.portraitIv);
        // A count of 3 ends the text with two spaces and "3次" after the name. A null count shows
        // as "null".
        holder.nameTv.setText(memberBean.getName() + "  " + memberBean.getCount() + "次");
        // A new listener on each bind replaces the recycled row's old one, so the tap always
        // reports this row's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data == null || data.size() <= 0) {
            return 0;
        } else {
            return data.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView portraitIv;
        TextView nameTv;
        TextView countTv;

        public ViewHolder(View itemView) {
            super(itemView);
            portraitIv = itemView.findViewById(R.id.iv_portrait);
            nameTv = itemView.findViewById(R.id.tv_name);
            countTv = itemView.findViewById(R.id.tv_count);
        }
    }
}
