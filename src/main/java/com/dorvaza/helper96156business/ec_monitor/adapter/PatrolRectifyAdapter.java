/*
 * Lists the rectification entries of a patrol. Each row shows a numbered title, the text, a yes/no
 * flag, the review time, the reviewer, a signature image loaded by Glide from the server base
 * address, and a three-column grid of photos. addData replaces the whole list. Each bind splits
 * the entry's picture string on "|" and hands the pieces to a fresh PatrolQuestionPhotoAdapter.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolUpdateBean;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

public class PatrolRectifyAdapter extends RecyclerView.Adapter<PatrolRectifyAdapter.ViewHolder> {
    private Context context;
    private List<PatrolUpdateBean.ListBean> list = new ArrayList<>();

    public PatrolRectifyAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<PatrolUpdateBean.ListBean> mDatas) {
        list.clear();
        list.addAll(mDatas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patrol_rectify, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Titles count from 1, so position 0 shows "整改情况1：".
        holder.titleTv.setText("整改情况" + (position + 1) + "：");
        holder.contentTv.setText(list.get(position).getRectification());
        // Only an exact "0" shows "否"; values such as "10" or "" show "是", and a null value
        // throws.
        if (list.get(position).getYesNo().equals("0")) {
            holder.modifyTv.setText("否");
        } else {
            holder.modifyTv.setText("是");
        }
        holder.timeTv.setText(list.get(position).getReviewTime());
        holder.nameTv.setText(list.get(position).getReviewer());
        // The signature path is appended directly to HttpUrls._SERVER_ADDRESS, so the stored path
        // must be relative to that base.
        Glide.with(context).load(HttpUrls._SERVER_ADDRESS + list.get(position).getAutograph()).into(holder.iv);
        String pic = list.get(position).getRectificationPicture();
        // A new photo grid for each bind, so a reused row shows only this entry's photos.
        holder.questionPhotoAdapter = new PatrolQuestionPhotoAdapter(context);
        holder.rv.setAdapter(holder.questionPhotoAdapter);
        if (!TextUtils.isEmpty(pic)) {
            List<String> images = new ArrayList<>();
            // The loop starts at index 1, so the first segment is always dropped. "|a.jpg|b.jpg"
            // splits into "", "a.jpg" and "b.jpg" and yields two images, while "a.jpg|b.jpg"
            // yields only "b.jpg". The string is split again on every pass.
            for (int i = 1; i < pic.split("\\|").length; i++) {
                images.add(pic.split("\\|")[i]);
            }
            // An empty or null picture string leaves the grid empty.
            holder.questionPhotoAdapter.addData(images);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null || list.size() <= 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Holds the row views plus the nested photo adapter that the current bind uses.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView contentTv;
        TextView modifyTv;
        TextView timeTv;
        TextView nameTv;
        ImageView iv;
        RecyclerView rv;
        PatrolQuestionPhotoAdapter questionPhotoAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            contentTv = itemView.findViewById(R.id.tv_content);
            modifyTv = itemView.findViewById(R.id.tv_modify);
            timeTv = itemView.findViewById(R.id.tv_time);
            nameTv = itemView.findViewById(R.id.tv_name);
            iv = itemView.findViewById(R.id.iv);
            rv = itemView.findViewById(R.id.rv);
            // The three-column grid layout is set once per holder; onBindViewHolder only swaps the
            // adapter.
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            questionPhotoAdapter = new PatrolQuestionPhotoAdapter(context);
            rv.setAdapter(questionPhotoAdapter);
        }
    }
}
