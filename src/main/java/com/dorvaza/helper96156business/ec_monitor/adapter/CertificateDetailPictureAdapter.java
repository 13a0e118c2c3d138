/*
 * Shows a list of pictures whose server paths are given as strings, loading each with Glide from a
 * fixed image prefix plus the path. The detail adapter fills one of these per certificate row
 * through addData, which replaces the contents.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

public class CertificateDetailPictureAdapter extends RecyclerView.Adapter<CertificateDetailPictureAdapter.ViewHolder> {

    private List<String> list = new ArrayList<>();
    private Context context;

    public CertificateDetailPictureAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given paths in place of the old ones and redraws, so repeated binds of the same
     * row do not pile up pictures.
     */
    public void addData(List<String> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_certificate_detail_picture, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Path "a.jpg" loads IMAGE_PATH_PREFIX_2 followed directly by "a.jpg"; no separator is
        // added here.
        Glide.with(context).load(HttpUrls.IMAGE_PATH_PREFIX_2 + list.get(position)).into(holder.showIv);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView showIv;

        public ViewHolder(View itemView) {
            super(itemView);
            showIv = itemView.findViewById(R.id.iv_show);
        }
    }

}
