/*
 * Binds RelationObjectBean.ListBean entries to RecyclerView rows that show a portrait, the name
 * with the outside value, sex and age, and a relationship label. addData replaces the rows and
 * loadData appends more, and each redraws the whole list. A row tap passes the backing list and
 * the row's position to the shared OnItemClickListener.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationObjectBean;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 介护对象列表adapter
 */
public class
RelationObjectListAdapter extends RecyclerView.Adapter<RelationObjectListAdapter.ViewHolder> {
    private List<RelationObjectBean.ListBean> data = new ArrayList<>();
    private OnItemClickListener<RelationObjectBean.ListBean> listener;
    private Activity activity;

    public RelationObjectListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener<RelationObjectBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Clears before copying, so a refresh swaps in the new list instead of merging with it.
     */
    public void addData(List<RelationObjectBean.ListBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, e.g. for the next page, so existing rows keep their positions.
     */
    public void loadData(List<RelationObjectBean.ListBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps the layout parameters
        // its XML declares.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_object, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (data != null && data.size() > 0) {
            // Name and outside value are joined by two spaces. Sex 1 shows 男 and sex 2 shows 女,
            // each followed by getBirth and 岁; any other sex value leaves sexAgeTV unwritten.
            RelationObjectBean.ListBean bean = data.get(position);
            // The value from getPicture is appended to IMAGE_PATH_PREFIX_2 with no separator
            // added.
            Glide.with(activity).load(HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPicture()).into(holder.picIV);

            //名字+户籍状态
            holder.nameTV.setText(bean.getName() + "  " + bean.getOutside());

            //性别和年龄
            if ("1".equals(bean.getSex()))
                holder.sexAgeTV.setText("男              " + bean.getBirth() + "岁");
            else if ("2".equals(bean.getSex()))
                holder.sexAgeTV.setText("女              " + bean.getBirth() + "岁");

            // Stays empty when the type matches none of the five GlobalData constants. Because
            // equals is called on the constant, this includes a null type, and the row then reads
            // just 关系 : .
            String addr = "";
            if (GlobalData.RELATION_TYPE_PO.equals(bean.getRelationshipType())) {
                addr = activity.getResources().getString(R.string.po);
            } else if (GlobalData.RELATION_TYPE_ZXQS.equals(bean.getRelationshipType())) {
                addr = activity.getResources().getString(R.string.zxqs);
            } else if (GlobalData.RELATION_TYPE_PXQS.equals(bean.getRelationshipType())) {
                addr = activity.getResources().getString(R.string.pxqs);
            } else if (GlobalData.RELATION_TYPE_BAOMU.equals(bean.getRelationshipType())) {
                addr = activity.getResources().getString(R.string.baomu);
            } else if (GlobalData.RELATION_TYPE_QT.equals(bean.getRelationshipType())) {
                addr = activity.getResources().getString(R.string.qt);
            }
            //关系
            holder.addressTV.setText("关系 : " + addr);

            // The lambda captures this bind's position, so a click reports the row's index as of
            // its last bind.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(data, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picIV;
        TextView nameTV, sexAgeTV, addressTV;

        public ViewHolder(View itemView) {
            super(itemView);
            picIV = itemView.findViewById(R.id.iv_portrait);
            nameTV = itemView.findViewById(R.id.tv_name);
            sexAgeTV = itemView.findViewById(R.id.tv_sex_age);
            addressTV = itemView.findViewById(R.id.tv_address);
        }
    }
}
