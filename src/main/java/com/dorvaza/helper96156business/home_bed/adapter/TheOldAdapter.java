/*
 * Shows one row per TheOldBean.ListBean entry, with a 1-based index, name, ID card number and star
 * rating, plus update and delete actions. Those actions are reported through the adapter's own
 * onItemClickListener. addData replaces the rows and loadData appends to them, and both redraw
 * everything. Row backgrounds alternate white and pink by position parity.
 */
package com.dorvaza.helper96156business.home_bed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.idlestar.ratingstar.RatingStarView;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.home_bed.bean.TheOldBean;
import com.dorvaza.helper96156business.util.ClickProxy;

import java.util.ArrayList;
import java.util.List;

public class TheOldAdapter extends RecyclerView.Adapter<TheOldAdapter.ViewHolder> {

    private Context context;
    /**
     * Created empty and never reassigned; addData and loadData need a non-null argument, since
     * addAll throws on null.
     */
    private List<TheOldBean.ListBean> data = new ArrayList<>();
    /**
     * Optional; while it is null, both action buttons do nothing.
     */
    private onItemClickListener listener;

    public TheOldAdapter(Context context) {
        this.context = context;
    }


    public void addData(List<TheOldBean.ListBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void loadData(List<TheOldBean.ListBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_the_old, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Position 1, 3 and so on get pink, and even positions get white; setting both cases keeps
        // recycled rows correct.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pink));
        }else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The index is shown 1-based, so position 0 displays "1".
        holder.numberTv.setText(""+(position+1));
        holder.nameTv.setText(data.get(position).getName());
        holder.idCardNoTv.setText(data.get(position).getIdcard());

        // An empty or null grade shows zero stars. Otherwise the grade string must parse as a
        // float, such as "3" giving a rating of 3.0, or Float.parseFloat throws
        // NumberFormatException during binding.
        if (TextUtils.isEmpty(data.get(position).getGradeEvaluation())){
            holder.ratingStarView.setRating(0);
        } else {
            Float starSize= Float.parseFloat(data.get(position).getGradeEvaluation());
            holder.ratingStarView.setRating(starSize);
        }

        // Update is wrapped in ClickProxy and hands over the whole list and the bound position.
        // Delete below is attached directly and passes only the entry's id.
        holder.updateTv.setOnClickListener(new ClickProxy(v -> {
            if (listener!=null) {
                listener.onUpdateClick(data,position);
            }
        }));

        holder.deleteTv.setOnClickListener(v -> {
            if (listener!=null) {
                listener.onDeleteClick(data.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    /**
     * The click lambdas read this field at tap time, so a listener set after binding still takes
     * effect.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberTv, nameTv, idCardNoTv, updateTv, deleteTv;
        RatingStarView ratingStarView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.tv_number);
            nameTv = itemView.findViewById(R.id.tv_name);
            idCardNoTv = itemView.findViewById(R.id.tv_id_card_no);
            updateTv = itemView.findViewById(R.id.tv_update);
            deleteTv = itemView.findViewById(R.id.tv_delete);
            ratingStarView = itemView.findViewById(R.id.ranting_star_view);
        }
    }

    /**
     * Update receives the list and the position, while delete receives only the id string returned
     * by getId.
     */
    public interface onItemClickListener {
        void onUpdateClick(List<TheOldBean.ListBean> list, int position);
        void onDeleteClick(String id);
    }
}
