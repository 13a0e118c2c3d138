/*
 * Shows images in a RecyclerView, each loaded with ImageLoaderUtil from the server address joined
 * to a stored relative path. addDatas replaces the stored paths with a copy of the given ones and
 * refreshes every item.
 */
package com.dorvaza.helper96156business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的adapter
 */
public class RecordPictureAdapter extends RecyclerView.Adapter<RecordPictureAdapter.ViewHolder> {
    private List<String> datas = new ArrayList<String>();
    private Context context;

    public RecordPictureAdapter(Context context) {
        this.context = context;
    }

    public void addDatas(List<String> imageUurs) {
        datas.clear();
        datas.addAll(imageUurs);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root and no attachment leaves adding the view to RecyclerView, but
        // the layout's own size parameters are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_add, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (datas != null && datas.size() > 0) {
            // Each stored path is appended to HttpUrls._SERVER_ADDRESS with no separator added, so
            // any slash between them has to be in one of the two parts.
            ImageLoaderUtil.getImageLoader(context)
                    .displayImage(HttpUrls._SERVER_ADDRESS + datas.get(position), holder.showIv);
        }
    }

    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView showIv;

        public ViewHolder(View itemView) {
            super(itemView);

            showIv = (ImageView) itemView.findViewById(R.id.iv_show);
        }
    }
}
