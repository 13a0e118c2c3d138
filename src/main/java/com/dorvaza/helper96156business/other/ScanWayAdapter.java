/*
 * Shows each scan way code in the caller's list as a tappable row, with a string resource for a
 * known code or the raw code otherwise. Taps go to one listener along with the adapter, the row
 * view and the position.
 */
package com.dorvaza.helper96156business.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

import java.util.List;

/**
 * The ways of finding an elder that the provider allows (ObjectBookBuildingActivity): one button
 * per way code, "1" ID card, "2" Beijing card, "3" NFC, "4" by hand.
 */
public class ScanWayAdapter extends RecyclerView.Adapter<ScanWayAdapter.ViewHolder> {
    /**
     * The caller's list itself: getData returns the same list, and changes to it show only after a
     * notify call.
     */
    private List<String> data;
    private OnItemClickListener listener;

    public ScanWayAdapter(List<String> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<String> getData() {
        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scan_way, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Entries must be non-null, since switching on a null String throws NullPointerException.
        // Only the four listed codes get resource text; a code such as "5" is shown as the text 5.
        switch (data.get(i)) {
            case "1":
                viewHolder.wayTv.setText(R.string.ecm_way_idcard);
                break;
            case "2":
                viewHolder.wayTv.setText(R.string.ecm_way_tongcard);
                break;
            case "3":
                viewHolder.wayTv.setText(R.string.ecm_way_nfc);
                break;
            case "4":
                viewHolder.wayTv.setText(R.string.ecm_way_hand);
                break;
            default:
                viewHolder.wayTv.setText(data.get(i));
                break;
        }
        // i is the position at bind time; it stays correct while the list changes only through
        // notifyDataSetChanged, which rebinds every row.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, v, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data exists.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView wayTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wayTv = itemView.findViewById(R.id.tv_way);
        }
    }

    /**
     * Receives the adapter, so a handler can read getData().get(position) for the tapped code.
     */
    public interface OnItemClickListener {
        void onItemClick(ScanWayAdapter adapter, View view, int position);
    }
}
