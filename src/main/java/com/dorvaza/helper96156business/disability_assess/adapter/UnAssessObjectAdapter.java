/*
 * Lists assessment records that are not yet assessed. Each row shows a 1-based row number, the
 * name, an age derived from the identity number, the street and the community. addData replaces
 * the whole list, while loadData appends to the rows already held; both refresh every row.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.util.IdCardUtil;

import java.util.ArrayList;
import java.util.List;

public class UnAssessObjectAdapter extends RecyclerView.Adapter<UnAssessObjectAdapter.ViewHolder> {

    private List<AssessObjectBean.ListBean> data = new ArrayList<>();

    /**
     * Clears the current rows first, so an empty input leaves the list blank.
     */
    public void addData(List<AssessObjectBean.ListBean> dataList) {
        data.clear();
        data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing rows and adds the new ones after them, without checking for duplicates.
     */
    public void loadData(List<AssessObjectBean.ListBean> dataList) {
        data.addAll(dataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_un_assess_object,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row number is the position plus one, so numbering continues after appended rows; for
        // example, the 21st row shows 21.
        holder.rowTv.setText((position + 1) + "");
        holder.nameTv.setText(data.get(position).getName());
        // The age is concatenated into a String because passing an int to setText would be read as
        // a resource id.
        holder.ageTv.setText(IdCardUtil.getAge(data.get(position).getCard())+"");
        holder.streetTv.setText(data.get(position).getResidenceStreetName());
        holder.communityTv.setText(data.get(position).getResidenceCommunityName());
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView rowTv;        //序号
        TextView nameTv;       //姓名
        TextView ageTv;        //年龄
        TextView streetTv;     //所属街道
        TextView communityTv;  //所属社区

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
