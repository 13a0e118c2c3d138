/*
 * Shows a read-only grid of photos loaded from the server, using the same item layout as the photo
 * tiles in PatrolPhotoAdapter. Paths are stored relative to HttpUrls._SERVER_ADDRESS and prefixed
 * at bind time.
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
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

public class PatrolQuestionPhotoAdapter extends RecyclerView.Adapter<PatrolQuestionPhotoAdapter.ViewHolder> {

    private Context context;
    private List<String> datas = new ArrayList<>();

    public PatrolQuestionPhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the paths already held and never clears, so the host should pass each batch only
     * once.
     */
    public void addData(List<String> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_test_add,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // One tile per stored path, with no add tile, so taps do nothing here.
        Glide.with(context).load(HttpUrls._SERVER_ADDRESS + datas.get(position)).into(holder.showIv);
    }

    @Override
    public int getItemCount() {
        // An empty list gives no items at all, unlike PatrolPhotoAdapter, which always keeps one.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView showIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            showIv = itemView.findViewById(R.id.iv_show);
        }
    }
}
