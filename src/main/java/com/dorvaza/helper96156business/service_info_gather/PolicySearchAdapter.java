/*
 * Holds policy entries for a RecyclerView, shows each entry's title in a row and reports row taps
 * through a listener. The activity calls addData to replace the rows and loadData to append a
 * further page. Both redraw the whole list.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

import java.util.ArrayList;
import java.util.List;

public class PolicySearchAdapter extends RecyclerView.Adapter<PolicySearchAdapter.ViewHolder> {
    private Context mContext;
    private List<PolicySearchBean.ItemsBean> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public PolicySearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }


    public void addData(List<PolicySearchBean.ItemsBean> listData) {
        // Clearing first makes a first-page reply replace whatever was shown instead of adding to
        // it.
        mList.clear();
        mList.addAll(listData);
        notifyDataSetChanged();
    }

    public void loadData(List<PolicySearchBean.ItemsBean> listData) {
        // Appends after the rows already shown, in the order the server sent them.
        mList.addAll(listData);
        notifyDataSetChanged();
    }

    @Override
    public PolicySearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_policy_search, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PolicySearchAdapter.ViewHolder holder, int position) {
        holder.titleTv.setText(mList.get(position).getTitle());

        // position is the one captured when the row was bound, and the listener gets the whole
        // backing list so it can look the entry up itself.
        holder.itemView.setOnClickListener(v -> {
            // Taps made before a listener is set are ignored.
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(mList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
        }
    }

    interface OnItemClickListener{
        void onItemClick(List<PolicySearchBean.ItemsBean> items, int position);
    }
}
