/*
 * Lists service staff for phone visits by name and by the ID card string after DataUtil.fileterID.
 * A row tap calls the optional listener with the list and position. A tap on the detail text
 * starts ServicePersonDetailActivity with the row's bean and a fixed title. getList exposes the
 * adapter's live list to callers.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.activity.ServicePersonDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneVisitMemberAdapter extends RecyclerView.Adapter<PhoneVisitMemberAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener<ServicePersonBean.ListBean> listener;
    private List<ServicePersonBean.ListBean> list = new ArrayList<>();

    public PhoneVisitMemberAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<ServicePersonBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows with the given list and redraws.
     */
    public void addData(List<ServicePersonBean.ListBean> mDatas) {
        list.clear();
        list.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * Appends a page to the existing rows and redraws everything.
     */
    public void loadData(List<ServicePersonBean.ListBean> mDatas) {
        list.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy. Changes made through it show up only
     * after a notify.
     */
    public List<ServicePersonBean.ListBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the root of
        // item_phone_tanfang_member are ignored for the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_phone_tanfang_member, null, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameTv.setText(list.get(position).getName());
        // Only the string returned by DataUtil.fileterID is displayed; the bean keeps the raw card
        // value.
        String idcard = DataUtil.fileterID(list.get(position).getCard());
        holder.idCardTv.setText(idcard);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(list, position);
            }
        });
        holder.detailTv.setOnClickListener(view -> {
            // Reads the item at tap time using the position captured at bind time.
            ServicePersonBean.ListBean mMemberBean = list.get(position);
            Intent intent = new Intent(context, ServicePersonDetailActivity.class);
            // The whole bean travels in the Intent under the key "bean", so
            // ServicePersonDetailActivity reads it from there.
            intent.putExtra("bean", mMemberBean);
            intent.putExtra("title", "服务人员信息");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        if (list == null || list.size() <= 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView idCardTv;
        TextView detailTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            idCardTv = (TextView) itemView.findViewById(R.id.tv_idcard);
            detailTv = (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }
}
