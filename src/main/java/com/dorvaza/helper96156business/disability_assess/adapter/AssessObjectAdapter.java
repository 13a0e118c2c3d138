package com.dorvaza.helper96156business.disability_assess.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.util.IdCardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估对象名单：序号、姓名、年龄（由身份证号算出）、所属街道和社区，点击交给 OnItemClickListener
 */
public class AssessObjectAdapter extends RecyclerView.Adapter<AssessObjectAdapter.ViewHolder> {

    private List<AssessObjectBean.ListBean> data = new ArrayList<>();
    private OnItemClickListener<AssessObjectBean.ListBean> listener;

    public void setOnItemClickListener(OnItemClickListener<AssessObjectBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * 替换整个列表（首次加载或重新搜索）
     */
    public void addData(List<AssessObjectBean.ListBean> dataList) {
        data.clear();
        data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 追加下一页
     */
    public void loadData(List<AssessObjectBean.ListBean> dataList) {
        data.addAll(dataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_un_assess_object, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AssessObjectBean.ListBean bean = data.get(position);
        holder.rowTv.setText((position + 1) + "");
        holder.nameTv.setText(bean.getName());
        holder.ageTv.setText(IdCardUtil.getAge(bean.getCard()) + "");
        holder.streetTv.setText(bean.getResidenceStreetName());
        holder.communityTv.setText(bean.getResidenceCommunityName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView rowTv;
        TextView nameTv;
        TextView ageTv;
        TextView streetTv;
        TextView communityTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rowTv = itemView.findViewById(R.id.tv_row);
            nameTv = itemView.findViewById(R.id.tv_name);
            ageTv = itemView.findViewById(R.id.tv_age);
            streetTv = itemView.findViewById(R.id.tv_street);
            communityTv = itemView.findViewById(R.id.tv_community);
        }
    }
}
