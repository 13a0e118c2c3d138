/*
 * Edits a list of certificate entries: one editable name row per entry, plus a trailing row for
 * adding another. Typed names are kept in a map keyed by row position, which callers read through
 * getCertificateName or replace through setPointName. Rows are driven by mDatas, which addData
 * grows by one and addDatas replaces. A data row's upload button reports its current name and
 * position, and the add row reports the entry list.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateListAdapter extends RecyclerView.Adapter<CertificateListAdapter.ViewHolder> {

    private static final int TYPE_FIRST = 0;
    private static final int TYPE_LAST = 1;
    private List<String> mDatas = new ArrayList<>();
    private Context context;

    /**
     * Holds names by adapter position, not by entry; a position never typed into has no key.
     */
    private Map<Integer, String> pointName = new HashMap<>();

    public CertificateListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a position with no stored name.
     */
    public String getCertificateName(int position) {
        return pointName.get(position);
    }

    /**
     * Counts stored names, which can be fewer than the entry rows.
     */
    public int getCertificateNameSize() {
        return pointName.size();
    }

    /**
     * Keeps the caller's map itself, so later typing writes straight into it.
     */
    public void setPointName(Map<Integer, String> pointName) {
        this.pointName = pointName;
    }

    public void addData(String path) {
        mDatas.add(path);
        notifyDataSetChanged();
    }

    public void addDatas(List<String> paths) {
        mDatas.clear();
        mDatas.addAll(paths);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<String> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add row: with two entries there are three rows, and
        // position 2 is the add row.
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
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_certificate, parent, false);
                break;

            case TYPE_LAST:
                //加号子布局
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_certificate_add, parent, false);
                break;
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_FIRST:
                // A recycled holder still carries the watcher from its previous position in its
                // tag. That watcher is removed before setText, so filling the field does not write
                // this row's name under the old position's key.
                if (holder.nameEt.getTag() != null && holder.nameEt.getTag() instanceof TextWatcher) {
                    holder.nameEt.removeTextChangedListener((TextWatcher) holder.nameEt.getTag());
                }
                // The new watcher is added after setText, so showing a stored name does not itself
                // write to the map.
                holder.nameEt.setText(pointName.get(position));
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        pointName.put(position, s.toString());
                    }
                };
                holder.nameEt.addTextChangedListener(textWatcher);
                // Stored in the tag so the next bind of this holder can find and detach it.
                holder.nameEt.setTag(textWatcher);
                holder.uploadTv.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(pointName.get(position), position);
                    }
                });
                break;
            case TYPE_LAST:
                holder.addLl.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.plus(mDatas, position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // There is always at least one row; with no entries the add row shows alone.
        if (mDatas != null && mDatas.size() > 0) {
            return mDatas.size() + 1;
        } else {
            return 1;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView uploadTv;
        private EditText nameEt;
        private LinearLayout addLl;

        public ViewHolder(View itemView) {
            super(itemView);
            uploadTv = itemView.findViewById(R.id.tv_upload);
            nameEt = itemView.findViewById(R.id.et_name);
            addLl = itemView.findViewById(R.id.ll_add);
        }
    }

    public interface OnItemClickListener {

        void plus(List<String> mData, int position);

        void onItemClick(String data, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
