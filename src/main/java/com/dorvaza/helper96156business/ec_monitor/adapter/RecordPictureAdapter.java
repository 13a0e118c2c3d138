/*
 * Shows server-hosted pictures in a RecyclerView by joining HttpUrls._SERVER_ADDRESS to each
 * stored entry and loading the result with Glide. Tapping a picture opens an XPopup image viewer
 * over all the pictures, starting at the tapped one. A flag of 0 hides each row's delete icon.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class RecordPictureAdapter extends RecyclerView.Adapter<RecordPictureAdapter.ViewHolder> {

    private Context context;
    private List<String> datas = new ArrayList<>();
    /**
     * Only 0 has an effect, hiding the delete icon; the default 1 leaves the icon as the layout
     * defines it.
     */
    private int flag = 1;


    /**
     * Replaces the whole list and redraws; a null argument throws from addAll.
     */
    public void addDatas(List<String> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public RecordPictureAdapter(Context context) {
        this.context = context;
    }


    /**
     * Does not redraw, so it affects only rows bound after the call.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_add, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (datas != null && datas.size() > 0) {
            // Each entry is appended directly to _SERVER_ADDRESS with no separator, so the entry
            // must supply whatever the base address lacks.
            Glide.with(context).load(HttpUrls._SERVER_ADDRESS + datas.get(position)).into(holder.showIv);

            if (flag == 0) {
                holder.deleteIv.setVisibility(View.GONE);
            }

            //画廊
            holder.itemView.setOnClickListener(v -> {
                // The full URL list is rebuilt at tap time, so the viewer shows the list as it is
                // then; position indexes into it to choose the first page.
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    urlList.add(HttpUrls._SERVER_ADDRESS + datas.get(i));
                }
                new XPopup.Builder(holder.itemView.getContext())
                        .asImageViewer(holder.showIv, position, urlList, new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                RecyclerView rv = (RecyclerView) holder.itemView.getParent();
                                // Whatever page the viewer moves to, its source view is set back
                                // to this row's image view.
                                popupView.updateSrcView(holder.showIv);
                            }
                        }, new XImageLoad())
                        .show();
            });
        }
    }


    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView showIv, deleteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            showIv = itemView.findViewById(R.id.iv_show);
            deleteIv = itemView.findViewById(R.id.iv_delete);
        }
    }
}
