/*
 * Shows a grid of photos followed by one trailing tile used to start adding another photo. mDatas
 * sets how many photo tiles there are, while paths supplies what each photo tile displays, either
 * a local file or a server-relative path. So paths must hold at least as many entries as mDatas.
 * The trailing tile takes its label from the constructor and hides its plus icon when adding is
 * not wanted. A tap on it passes the data list and the photo count to the listener.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PatrolPhotoAdapter extends RecyclerView.Adapter<PatrolPhotoAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * When false, the trailing tile's plus icon is hidden on every bind.
     */
    private boolean isNeedAdd;
    private List<String> mDatas = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    /**
     * Label text shown on the trailing tile.
     */
    private String content;

    public PatrolPhotoAdapter(Context context, boolean isNeedAdd, String content) {
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        this.content = content;
    }

    /**
     * Appends one entry, which adds one photo tile; paths needs a matching entry through addPath
     * before that tile can bind.
     */
    public void addData(String data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addPath(String path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list, unlike addData, which appends; addPaths does the same for paths.
     */
    public void addDatas(List<String> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void addPaths(List<String> path) {
        paths.clear();
        paths.addAll(path);
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return mDatas;
    }

    private static final int TYPE_FIRST = 0;
    private static final int TYPE_LAST = 1;
    // the last item is the "add photo" button, all others show photos
    @Override
    public int getItemViewType(int position) {
        int type;
        // The count is the photos plus one, so with no photos the single tile at position 0 is the
        // trailing tile.
        if (position == getItemCount() - 1) {
            type = TYPE_LAST;
        }else {
            type = TYPE_FIRST;
        }
        return type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType returns only these two types, so a view is always inflated.
        switch (viewType) {
            case TYPE_FIRST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_photo_test_add,null,false);
                break;
            case TYPE_LAST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_photo_test_plus,null,false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_FIRST:
                // local file if it exists, otherwise a path on the server
                File file = new File(paths.get(position));
                if (file.exists()) {
                    // The file is decoded to a full-size bitmap here, and Glide is handed that
                    // bitmap rather than the path.
                    Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
                    Glide.with(context).load(bitmap).into(holder.showIv);
                }else {
                    Glide.with(context).load(HttpUrls._SERVER_ADDRESS + paths.get(position)).into(holder.showIv);
                }
                break;
            case TYPE_LAST:
                if (!isNeedAdd) {
                    holder.itemView.findViewById(R.id.iv_plus).setVisibility(View.GONE);
                }
                holder.tv.setText(content);
                // hide the add button once a multiple of 9 photos is reached
                if (position % 9 == 0 && position != 0) {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.GONE);
                }else {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        // Here position equals the number of photos already held.
                        listener.plus(mDatas,position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // There is always at least one item, the trailing tile; with 3 photos the count is 4.
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() + 1 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView showIv;
        ImageView plusIv;
        RelativeLayout rl;
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            plusIv = itemView.findViewById(R.id.iv_plus);
            showIv = itemView.findViewById(R.id.iv_show);
            rl = itemView.findViewById(R.id.rl);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    public interface OnItemClickListener {
        void plus(List<String> data, int position);
    }
}
