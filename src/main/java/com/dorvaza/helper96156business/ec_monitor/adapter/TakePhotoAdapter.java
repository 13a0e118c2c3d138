/*
 * Drives a photo grid in which the photo tiles are followed by one trailing add tile. mDatas sets
 * the count and is the list click callbacks receive. paths gives the image source for each photo
 * tile at the same index. mDatasUrl is a third list, touched by removal only when it is long
 * enough. A path naming an existing local file is decoded from disk; any other path is loaded from
 * the server address plus that path, and delete and add taps are reported to OnItemClickListener.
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
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片选择适配器
 */

public class TakePhotoAdapter extends RecyclerView.Adapter<TakePhotoAdapter.ViewHolder> {

    private static final int TYPE_FIRST = 0x00;
    private static final int TYPE_LAST = 0x01;

    /**
     * Its size drives getItemCount. paths must hold at least as many entries, because photo tiles
     * read paths at the same position.
     */
    private List<String> mDatas = new ArrayList<>();
    private List<String> paths = new ArrayList<>();


    private OnItemClickListener listener;

    private Context context;

    private boolean isNeedAdd; //是否需要加入

    private String content; //默认加号下显示的内容

    /**
     * setmDatasUrl swaps in the caller's list itself, and getmDatasUrl returns the live list
     * rather than a copy.
     */
    private List<String> mDatasUrl = new ArrayList<>(); //存放图片服务耦合地址

    public List<String> getmDatasUrl() {
        return mDatasUrl;
    }

    public void setmDatasUrl(List<String> mDatasUrl) {
        this.mDatasUrl = mDatasUrl;
    }

    public TakePhotoAdapter(Context context, boolean isNeedAdd, String content) {
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        this.content = content;
    }

    public void addData(String data) {
        this.mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addDataUrl(String data) {
        this.mDatasUrl.add(data);
    }


    public void addPath(String data){
        this.paths.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<String> data) {
        this.mDatas.clear();
        this.mDatas.addAll(data);
        notifyDataSetChanged();
    }


    public void addPaths(List<String> data){
        this.paths.clear();
        this.paths.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The boolean is not read; it only selects this appending overload over the replacing one.
     */
    public void addDatas(List<String> data, boolean i) {
        this.mDatas.addAll(data);
        notifyDataSetChanged();
    }


    public void addPaths(List<String> data, boolean i) {
        this.paths.addAll(data);
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return this.mDatas;
    }

    /**
     * Index i must exist in both paths and mDatas, since both are removed without a check, while
     * mDatasUrl is trimmed only if it is long enough. For example, removing index 0 from three
     * photos shifts the other two to positions 0 and 1.
     */
    public void removeData(int i) {
        this.paths.remove(i);
        this.mDatas.remove(i);
        if (this.mDatasUrl.size() > i) {
            this.mDatasUrl.remove(i);
        }
        notifyItemRemoved(i);
        // 其余项重新绑定,刷新点击回调中的位置
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add tile, even with no photos: that gives one item,
        // position 0, TYPE_LAST.
        if (position == getItemCount() - 1) {
            return TYPE_LAST;
        } else {
            return TYPE_FIRST;
        }
    }

    @Override
    public TakePhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_FIRST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_add, null, false);
                break;
            case TYPE_LAST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_plus, null, false);
                break;
        }
        return new TakePhotoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TakePhotoAdapter.ViewHolder viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_FIRST:
                // A local file is decoded in full into a Bitmap here before Glide gets it.
                // Otherwise the path is treated as relative to HttpUrls._SERVER_ADDRESS.
                File file = new File(paths.get(position));
                if (file.exists()) {
                    Bitmap bitmap =  BitmapFactory.decodeFile(paths.get(position));
                    Glide.with(context).load(bitmap).into(viewHolder.showIv);
                }else{
                    //网络加载
                    Glide.with(context).load(HttpUrls._SERVER_ADDRESS+paths.get(position)).into(viewHolder.showIv);
                }

                // Only the list and index are reported; this adapter does not remove anything
                // itself.
                viewHolder.deleteIv.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.delete(mDatas, position);
                    }
                });
                break;
            case TYPE_LAST:
                if (!isNeedAdd) {
                    viewHolder.itemView.findViewById(R.id.iv_plus).setVisibility(View.GONE);
                } else {
                    viewHolder.itemView.findViewById(R.id.iv_plus).setVisibility(View.VISIBLE);
                }
                viewHolder.tv.setText(content);

                // With three photos the add tile sits at position 3 and its rl container is
                // hidden. With two or four photos it sits at 2 or 4 and stays visible, and
                // position 0 is always visible.
                if(position%3 == 0&&position!=0){
                    //如果是第三张则不显示
                    viewHolder.itemView.findViewById(R.id.rl).setVisibility(View.GONE);
                }else {
                    viewHolder.itemView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                }

                viewHolder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.plus(mDatas, position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Photo count plus one for the add tile, so with no photos the count is 1.
        return (mDatas != null && mDatas.size() > 0) ? mDatas.size() + 1 : 1;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView plusIv;
        ImageView deleteIv;
        ImageView showIv;

        RelativeLayout rl;

        TextView tv;

        /**
         * Looks up all five ids in either layout. onBindViewHolder uses deleteIv and showIv only
         * on photo tiles, and tv only on the add tile.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            plusIv = itemView.findViewById(R.id.iv_plus);
            deleteIv = itemView.findViewById(R.id.iv_delete);
            showIv = itemView.findViewById(R.id.iv_show);
            rl = itemView.findViewById(R.id.rl);
            tv = itemView.findViewById(R.id.tv);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void delete(List<String> datas, int post);

        void plus(List<String> datas, int post);
    }

}
