/*
 * Manages a grid of certificate pictures followed by one add tile. Two parallel lists are kept:
 * mDatas decides how many picture tiles exist, and paths gives the image each tile shows. Binding
 * a tile reads paths at that tile's position, so paths must be at least as long as mDatas when
 * tiles are drawn; removeData drops the same index from both. Picture tiles load either a local
 * file or a server-relative path. Taps on a delete icon or the add tile go to the listener with
 * mDatas and the position.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertificatePictureListAdapter extends RecyclerView.Adapter<CertificatePictureListAdapter.ViewHolder> {

    private static final int TYPE_FIRST = 0;
    private static final int TYPE_LAST = 1;
    private List<String> mDatas = new ArrayList<>();
    private Context context;
    /**
     * When false, the plus icon on the add tile is hidden.
     */
    private boolean isNeedAdd;
    private List<String> paths = new ArrayList<>();

    private String content;//添加时展示文本

    public CertificatePictureListAdapter(Context context, boolean isNeedAdd, String content) {
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        this.content = content;
    }

    /**
     * Removes the index from both lists, then notifies the range after it, so shifted tiles rebind
     * and their click handlers pick up the new positions.
     */
    public void removeData(int position) {
        mDatas.remove(position);
        paths.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mDatas.size());
    }

    /**
     * addData and addPath each grow only one of the two lists, so both are needed to keep them
     * aligned.
     */
    public void addData(String path) {
        mDatas.add(path);
        notifyDataSetChanged();
    }

    public void addPath(String path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    public void setPath(int position, String path) {
        paths.set(position, path);
        notifyDataSetChanged();
    }

    public void addDatas(List<String> paths) {
        mDatas.clear();
        mDatas.addAll(paths);
        notifyDataSetChanged();
    }

    public void addPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return mDatas;
    }

    /**
     * Returns the live paths list, not a copy.
     */
    public List<String> gePaths() {
        return paths;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the add tile; with no pictures it is the only row, at position 0.
        if (position == getItemCount() - 1) {
            return TYPE_LAST;
        } else {
            return TYPE_FIRST;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_FIRST:
                //添加项子布局
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_add, null, false);
                break;

            case TYPE_LAST:
                //加号子布局
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_plus, null, false);
                break;
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_FIRST:
                // A path naming an existing file is decoded from disk and loaded with Glide's disk
                // and memory caches skipped. Any other path is appended to the server address.
                if (new File(paths.get(position)).exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(paths.get(position));
                    Glide.with(context).load(bm).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.showIv);
                } else {
                    Glide.with(context).load(HttpUrls._SERVER_ADDRESS + paths.get(position)).into(holder.showIv);
                }
                holder.deleteIv.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDelete(mDatas, position);
                    }
                });
                break;
            case TYPE_LAST:
                if (!isNeedAdd) {
                    holder.itemView.findViewById(R.id.iv_plus).setVisibility(View.GONE);
                }
                holder.tv.setText(content);
                // The add tile's body is hidden when it sits at a non-zero multiple of five: with
                // 5 or 10 pictures it is hidden, and with 0 or 3 it shows.
                if (position % 5 == 0 && position != 0) {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                }
                // The whole add tile is clickable, not just the plus icon.
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPlus(mDatas, position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, the add tile.
        if (mDatas != null && mDatas.size() > 0) {
            return mDatas.size() + 1;
        } else {
            return 1;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteIv;
        ImageView plusIv;
        ImageView showIv;
        RelativeLayout rl;
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteIv = itemView.findViewById(R.id.iv_delete);
            plusIv = itemView.findViewById(R.id.iv_plus);
            showIv = itemView.findViewById(R.id.iv_show);
            rl = itemView.findViewById(R.id.rl);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    /**
     * onPlus fires from the add tile and onDelete from a picture's delete icon; neither callback
     * changes the lists by itself.
     */
    public interface OnItemClickListener {

        void onPlus(List<String> mData, int position);

        void onDelete(List<String> mData, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
