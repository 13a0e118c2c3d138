/*
 * Shows check-in point photo cells followed by one trailing plus cell. Each point cell shows a
 * photo decoded from a file path and an editable point name. The item count comes from the
 * pointNames map: n names give n+1 items, and the last position is always the plus cell. A
 * TextWatcher writes typed names straight back into pointNames, and the names passed to
 * setPointNames make that many leading cells read-only. Both cell types report taps through one
 * listener method whose type argument tells them apart: 1 for a point cell, 2 for the plus cell.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

import java.util.HashMap;
import java.util.Map;

public class EndServicePhotoForOldAdapter extends RecyclerView.Adapter<EndServicePhotoForOldAdapter.ViewHolder> {

    private static final int TYPE_FIRST = 0;
    private static final int TYPE_LAST = 1;

    /**
     * Keyed by item position. It is handed to the listener on every tap but never read when
     * binding; the pictures shown come from paths instead.
     */
    private Map<Integer, String> datas = new HashMap<>();
    private Map<Integer, String> paths = new HashMap<>();//这个是需要设置图片文件的时候使用的
    private Map<Integer, String> pointNames = new HashMap<>();

    private int unModifyPointNameCount;//不可修改的打卡点的名称的数量
    private OnItemClickListener listener;

    public void setData(int position, String path) {
        datas.put(position, path);
        notifyDataSetChanged();
    }

    public void setPointNames(Map<Integer, String> pointNames) {
        // The size is taken before the map is stored. With 3 initial names, positions 0 to 2
        // become read-only, while names added later through setPointName stay editable. The map is
        // kept by reference, so edits from the text watchers land in the caller's map as well.
        unModifyPointNameCount = pointNames.size();
        this.pointNames = pointNames;
        notifyDataSetChanged();
    }

    /**
     * A name under a new key grows the item count by one, which moves the plus cell one position
     * further down.
     */
    public void setPointName(int position, String path) {
        pointNames.put(position, path);
        notifyDataSetChanged();
    }

    public Map<Integer, String> getDatas() {
        return datas;
    }

    public Map<Integer, String> getPointName() {
        return pointNames;
    }

    /**
     * Unlike setData, this does not notify, so rows stay as drawn until another change triggers a
     * rebind.
     */
    public void addData(int position, String path) {
        datas.put(position, path);
    }

    /**
     * Only paths stored here are decoded into cell images. No notify is sent, so the caller has to
     * trigger a refresh.
     */
    public void addPath(int position, String path) {
        paths.put(position, path);
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 names the count is 3: positions 0 and 1 are point cells and position 2 is the
        // plus cell. With no names, position 0 is the only item and is the plus cell.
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
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_photo_show, null, false);
                break;
            case TYPE_LAST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_photo_plus, null, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_FIRST:

                // The file is decoded on each bind of the cell. Without a path, the add icon is
                // shown instead.
                if (paths.get(position) != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
                    holder.showIv.setImageBitmap(bitmap);
                } else {
                    holder.showIv.setImageResource(R.drawable.icon_add_3);
                }

                //移除旧的文本监听，避免重复监听
                if (holder.pointEt.getTag() != null && holder.pointEt.getTag() instanceof TextWatcher) {
                    holder.pointEt.removeTextChangedListener((TextWatcher) holder.pointEt.getTag());
                }

                // The old watcher has to be detached before setText. Otherwise setting the text of
                // a recycled cell would fire the previous cell's watcher and write this name under
                // the old position.
                holder.pointEt.setText(pointNames.get(position));

                //前几个不可编辑
                if (position < unModifyPointNameCount) {
                    holder.pointEt.setEnabled(false);
                } else {
                    holder.pointEt.setEnabled(true);
                }

                // The watcher captures this bind's position and is stored in the view tag so the
                // next bind can detach it.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writing here does not notify, so the list is not rebound while the user
                        // types.
                        pointNames.put(position, s.toString());
                    }
                };

                holder.pointEt.addTextChangedListener(watcher);
                holder.pointEt.setTag(watcher);

                holder.itemView.setOnClickListener(view -> {
                    if (listener != null) listener.plus(datas, position, 1);
                });

                break;
            case TYPE_LAST:
                // Hides the rl block when the plus cell sits at a non-zero multiple of 12. With 12
                // names the plus cell is at position 12 and is hidden; with 11 names it is at
                // position 11 and shown.
                if (position % 12 == 0 && position != 0) {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // Sends type 2 for the plus cell, with the same datas map the point cells
                        // pass.
                        if (listener != null) listener.plus(datas,position, 2);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1, so the plus cell exists even when pointNames is empty or null.
        return (pointNames != null && pointNames.size() > 0) ? 1 + pointNames.size() : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView plusIv;
        ImageView showIv;
        RelativeLayout rl;
        EditText pointEt;

        public ViewHolder(View itemView) {
            super(itemView);
            plusIv = itemView.findViewById(R.id.iv_plus);
            showIv = itemView.findViewById(R.id.iv_show);
            pointEt = itemView.findViewById(R.id.et_point);
            rl = itemView.findViewById(R.id.rl);
        }
    }

    public interface OnItemClickListener {
        void plus(Map<Integer, String> datas, int position, int type);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
