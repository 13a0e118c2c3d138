/*
 * Shows a read-only list of named points, each with a before picture and an after picture fetched
 * from the server by relative path. The add methods fill three lists, appending and never
 * clearing, and the lists are matched by row position. The row count follows the point names, and
 * a row whose index lies beyond an image list simply has no picture on that side. Tapping a row
 * opens a full-screen XPopup image viewer over every image of one side, starting at that row's
 * index.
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
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.other.XImageLoad;

import java.util.ArrayList;
import java.util.List;

public class OldRecordPictureAdapter extends RecyclerView.Adapter<OldRecordPictureAdapter.ViewHolder> {

    private Context context;
    private List<String> pointName = new ArrayList<>();
    private List<String> beforeImg = new ArrayList<>();
    private List<String> afterImg = new ArrayList<>();

    public OldRecordPictureAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the names already held, so passing the same list twice shows each name twice.
     */
    public void addPointName(List<String> pointName) {
        this.pointName.addAll(pointName);
        notifyDataSetChanged();
    }

    public void addBeforeImg(List<String> beforeImg) {
        this.beforeImg.addAll(beforeImg);
        notifyDataSetChanged();
    }

    public void addAfterImg(List<String> afterImg) {
        this.afterImg.addAll(afterImg);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_old_record_picture,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.pointName.setText(pointName.get(position));
        if (position < beforeImg.size()) {
            // Stored values are paths relative to HttpUrls._SERVER_ADDRESS, which is prefixed
            // before loading.
            Glide.with(context).load(HttpUrls._SERVER_ADDRESS + beforeImg.get(position)).into(holder.beforeIv);
            holder.itemView.setOnClickListener(view -> {
                // The viewer gets every before image, not just this row's, so the row position
                // serves as its start index: row 2 opens on the third before picture.
                List<Object> urls = new ArrayList<>();
                for (int i = 0; i < beforeImg.size(); i++) {
                    urls.add(HttpUrls._SERVER_ADDRESS + beforeImg.get(i));
                }
                new XPopup.Builder(holder.itemView.getContext())
                        .asImageViewer(holder.beforeIv, position, urls, new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                RecyclerView rv = (RecyclerView) holder.itemView.getParent();
                                // Whatever page the viewer moves to, its source view stays this
                                // row's image.
                                popupView.updateSrcView(holder.beforeIv);
                            }
                        },new XImageLoad())
                        .show();
            });
        }else {
            Glide.with(context).load("").into(holder.beforeIv);
        }

        if (position < afterImg.size()) {
            Glide.with(context).load(HttpUrls._SERVER_ADDRESS + afterImg.get(position)).into(holder.afterIv);
            // This is set after the before listener, so when a row has both images this one
            // replaces it and a tap opens the after images.
            holder.itemView.setOnClickListener(view -> {
                List<Object> urls = new ArrayList<>();
                for (int i = 0; i < afterImg.size(); i++) {
                    urls.add(HttpUrls._SERVER_ADDRESS + afterImg.get(i));
                }
                new XPopup.Builder(holder.itemView.getContext())
                        .asImageViewer(holder.afterIv, position, urls, new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                RecyclerView rv = (RecyclerView) holder.itemView.getParent();
                                popupView.updateSrcView(holder.afterIv);
                            }
                        },new XImageLoad())
                        .show();
            });
        }else {
            Glide.with(context).load("").into(holder.afterIv);
        }
    }

    @Override
    public int getItemCount() {
        // The image lists may be shorter than the name list; the bounds checks in binding handle
        // that case.
        return pointName != null && pointName.size() > 0 ? pointName.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView pointName;
        ImageView beforeIv;
        ImageView afterIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pointName = itemView.findViewById(R.id.tv_point_name);
            beforeIv = itemView.findViewById(R.id.iv_before);
            afterIv = itemView.findViewById(R.id.iv_after);
        }
    }
}
