/*
 * Lists qualification certificates, each row showing a numbered name above a three-column grid of
 * its pictures. Each row holder builds its own nested picture adapter once. Each bind rebuilds
 * that adapter's contents from the certificate's url string, so a recycled row shows the new
 * certificate's pictures instead of adding to the old ones.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.CertificateDetailBean;

import java.util.ArrayList;
import java.util.List;

public class CertificateDetailAdapter extends RecyclerView.Adapter<CertificateDetailAdapter.ViewHolder> {

    private List<CertificateDetailBean> list = new ArrayList<>();
    private Context context;

    public CertificateDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void addData(List<CertificateDetailBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_certificate_detail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numbering starts at one: position 0 with name "A" reads "资格证书1：A".
        holder.nameTv.setText("资格证书" + (1 + position) + "：" + list.get(position).getName());
        List<String> paths = new ArrayList<>();
        // The url field holds pipe-separated paths, and the first piece is skipped:
        // "x|a.jpg|b.jpg" gives [a.jpg, b.jpg], while a string with no pipe gives no pictures.
        for (int i = 1; i < list.get(position).getUrl().split("\\|").length; i++) {
            paths.add(list.get(position).getUrl().split("\\|")[i]);
        }
        holder.adapter.addData(paths);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        RecyclerView rv;
        CertificateDetailPictureAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            rv = itemView.findViewById(R.id.rv);
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            // Nested scrolling is off so the grid does not scroll on its own inside the outer
            // list.
            rv.setNestedScrollingEnabled(false);
            adapter = new CertificateDetailPictureAdapter(context);
            rv.setAdapter(adapter);
        }
    }

}
