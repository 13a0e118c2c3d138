/*
 * Lists ServiceObjectBean.ListBean entries in a RecyclerView, showing each name and the card value
 * after it passes through DataUtil.fileterID. addData replaces the held entries and loadData
 * appends to them, and both refresh every row. Tapping a row hands the whole list and the tapped
 * position to the registered listener. Tapping the detail text opens ServiceObjectDetailActivity
 * with the entry and its type as extras.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceObjectDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceBackTrackingSelectObjectListAdapter extends RecyclerView.Adapter<ServiceBackTrackingSelectObjectListAdapter.ViewHolder> {
    /**
     * Entries are copied into this list, which is never reassigned, so later changes to a list
     * passed in do not show until it is passed again.
     */
    private List<ServiceObjectBean.ListBean> data = new ArrayList<>();

    private OnItemClickListener<ServiceObjectBean.ListBean> listener;

    private Context context;

    public ServiceBackTrackingSelectObjectListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<ServiceObjectBean.ListBean> listener) {
        this.listener = listener;
    }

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
    public ServiceBackTrackingSelectObjectListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_back_tracking_object, parent, false);
        return new ServiceBackTrackingSelectObjectListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceBackTrackingSelectObjectListAdapter.ViewHolder holder, final int position) {
        holder.nameTv.setText(data.get(position).getName());
        String idF = data.get(position).getCard();
        String idC = DataUtil.fileterID(idF);
        holder.idCardTv.setText(idC);
        // The listener is read when the click happens, so it may be set after binding. The
        // captured position stays current because every data change rebinds all rows.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(data, position);
            }
        });
        holder.detailTv.setOnClickListener(view -> {
            Intent intent = new Intent(context, ServiceObjectDetailActivity.class);
            //类型
            intent.putExtra(GlobalData.DUIXIANG_INFO_TYPE, "1");
            // The entry travels as an Intent extra, so its class is Parcelable or Serializable,
            // the only object types this putExtra accepts.
            intent.putExtra(GlobalData.PERSON_OBJ, data.get(position));
            // Reusing the DUIXIANG_INFO_TYPE key replaces the "1" put just above, so the activity
            // receives the entry's own type.
            intent.putExtra(GlobalData.DUIXIANG_INFO_TYPE, data.get(position).getType());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // The list is never null, so this is just its size, 0 when empty.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            idCardTv = itemView.findViewById(R.id.tv_idcard);
            detailTv = itemView.findViewById(R.id.tv_detail);
        }

        TextView nameTv;

        TextView idCardTv;

        TextView detailTv;

    }

}
