/*
 * Lists service objects for record building. Each row shows a portrait, the name with a domicile
 * label, and a visit count. Pictures are fetched by Glide from the server address joined with the
 * bean's picture path. addData replaces the rows and loadData appends a further batch. A row tap
 * passes the whole list and the position to the shared generic OnItemClickListener.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

public class ObjectBookBuildingAdapter extends RecyclerView.Adapter<ObjectBookBuildingAdapter.ViewHolder> {

    /**
     * Typed with the list bean, so onItemClick receives the adapter's own list and the tapped
     * index.
     */
    private OnItemClickListener<ServiceObjectBean.ListBean> listener;
    private List<ServiceObjectBean.ListBean> data = new ArrayList<>();
    private Context context;


    public ObjectBookBuildingAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<ServiceObjectBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Caller entries are copied in, so the adapter's list stays independent of the caller's list.
     */
    public void addData(List<ServiceObjectBean.ListBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void loadData(List<ServiceObjectBean.ListBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_building_object, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ServiceObjectBean.ListBean bean = data.get(position);

        holder.portraitIv.setImageResource(0);
        // The picture value is concatenated to _SERVER_ADDRESS with no separator added, so any
        // slash between them must come from one of the two strings.
        Glide.with(context).load(HttpUrls._SERVER_ADDRESS + bean.getPicture()).into(holder.portraitIv);
        // Set visible on every bind, so the count view is shown on every row, including recycled
        // ones.
        holder.countTv.setVisibility(View.VISIBLE);
        // A missing domicile, or one not starting with "北京", is labelled "(外埠)"; any other gets
        // "(京藉) " with a trailing space. The count text is the same in both branches: 4 times
        // shows "4次".
        if (TextUtils.isEmpty(bean.getDomicile()) || !bean.getDomicile().startsWith("北京")) {
            holder.nameTv.setText(bean.getName() + "(外埠)");
            holder.countTv.setText(bean.getTimes() + "次");
        } else {
            holder.nameTv.setText(bean.getName() + "(京藉) ");
            holder.countTv.setText(bean.getTimes() + "次");
        }

        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(data, position);
        });
    }

    @Override
    public int getItemCount() {
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView portraitIv;
        TextView countTv;
        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);

            portraitIv = itemView.findViewById(R.id.iv_portrait);
            nameTv = itemView.findViewById(R.id.tv_name);
            countTv = itemView.findViewById(R.id.tv_count);
        }
    }

}
