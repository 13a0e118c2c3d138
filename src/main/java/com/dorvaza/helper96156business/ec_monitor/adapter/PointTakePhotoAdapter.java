/*
 * Drives a RecyclerView of photo tiles followed by one trailing plus tile, so the item count is
 * always one more than datas holds. Each photo tile decodes its image from paths at the same index
 * and has an EditText whose text is mirrored into pointName, keyed by position. The plus tile
 * forwards taps to the OnItemClickListener with datas and its own index. Callers add to datas with
 * addData and to paths with addPaths, and read the results back through getDatas and getPointName.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointTakePhotoAdapter extends RecyclerView.Adapter<PointTakePhotoAdapter.ViewHolder> {
    /**
     * Sets the item count; paths must hold at least as many entries as this list, because photo
     * tile n reads paths.get(n).
     */
    private List<String> datas = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    /**
     * Point text typed for each photo tile, keyed by adapter position and filled in by the text
     * watcher.
     */
    private Map<Integer,String> pointName = new HashMap<>();
    private static final int TYPE_FIRST = 0, TYPE_LAST = 1;
    private Context context;
    private boolean isNeedAdd;

    public void addData(String path) {
        datas.add(path);
        notifyDataSetChanged();
    }

    public void addPaths(String filePath) {
        paths.add(filePath);
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return datas;
    }

    public Map<Integer, String> getPointName() {
        return pointName;
    }

    public PointTakePhotoAdapter(Context context, boolean isNeedAdd) {
        this.context = context;
        this.isNeedAdd = isNeedAdd;
    }

    @Override
    public int getItemViewType(int position) {
        // The final position is the plus tile: with three photos the count is 4, positions 0 to 2
        // are photos and 3 is the plus tile.
        if (position == getItemCount() - 1)
            return TYPE_LAST;
        return TYPE_FIRST;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_FIRST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_photo_show, null, false);

                break;
            case TYPE_LAST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_photo_plus, null, false);

                break;
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_FIRST:

                // decodeFile loads the whole file at full size and returns null when it cannot
                // decode it, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
                holder.showIv.setImageBitmap(bitmap);
                // The old watcher is removed before setText; otherwise setting this row's text on
                // a recycled holder would fire it and write into the earlier position's pointName
                // entry.
                if(holder.pointEt.getTag()!=null&&holder.pointEt.getTag() instanceof TextWatcher){
                    holder.pointEt.removeTextChangedListener((TextWatcher)holder.pointEt.getTag());
                }

                holder.pointEt.setText(pointName.get(position));


                TextWatcher watcher=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        pointName.put(position,s.toString());
                    }
                };
                holder.pointEt.addTextChangedListener(watcher);
                // The watcher is kept in the tag so the next bind of this holder can find and
                // remove it.
                holder.pointEt.setTag(watcher);

                break;
            case TYPE_LAST:

                if (!isNeedAdd)
                    holder.itemView.findViewById(R.id.iv_plus).setVisibility(View.GONE);
                // rl is hidden when the plus tile's index is a nonzero multiple of 12: after 12
                // photos the tile sits at 12 and is hidden, and after 5 it sits at 5 and is shown.
                if (position % 12 == 0 && position != 0) {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                }
                // The index passed to plus equals the number of photos at bind time.
                holder.itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.plus(datas, position);
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? 1 + datas.size() : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView plusIv,showIv;
        EditText pointEt;
        RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            plusIv = itemView.findViewById(R.id.iv_plus);
            showIv=itemView.findViewById(R.id.iv_show);
            pointEt=itemView.findViewById(R.id.et_point);
            rl = itemView.findViewById(R.id.rl);
        }
    }

    private  PointTakePhotoAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(PointTakePhotoAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void plus(List<String> list, int index);

    }
}
