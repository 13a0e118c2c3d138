/*
 * Backs a list view of RecordBean service records, filling each row with duration, service type
 * name, person, servicer, start address and shop name. The row captions read as training wording
 * when the record's service type equals GlobalData.SERVICE_TYPE_SNJSPX and as service wording
 * otherwise. Rows alternate between two background colors by position. The activity supplies both
 * the layout inflater and the color resources, and the caller's list is kept by reference. A
 * row-click callback can be stored and read back through the OnRecyItemClickListener accessors.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.RecordBean;

import java.util.List;

public class ServiceRecordAdapter extends BaseAdapter {

    private String TAG = "ServiceRecordAdapter";
    private Activity activity;
    private List<RecordBean> recordBeens;
    private OnRecyItemClickListener onRecyItemClickListener;

    public ServiceRecordAdapter(Activity activity, List<RecordBean> recordBeens) {
        this.activity = activity;
        this.recordBeens = recordBeens;
    }

    public OnRecyItemClickListener getOnRecyItemClickListener() {
        return onRecyItemClickListener;
    }

    public void setOnRecyItemClickListener(OnRecyItemClickListener onRecyItemClickListener) {
        this.onRecyItemClickListener = onRecyItemClickListener;
    }

    /**
     * Callback shape for a row click: the clicked view and its position in the list.
     */
    public interface OnRecyItemClickListener {
        void onClick(View view, int pos);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as 0 rows, so the view never asks getView for a position.
        return recordBeens != null && recordBeens.size() > 0 ? recordBeens.size() : 0;
    }

    @Override
    public RecordBean getItem(int position) {
        // Returns null instead of throwing when there is no data.
        return recordBeens != null && recordBeens.size() > 0 ? recordBeens.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return recordBeens != null && recordBeens.size() > 0 ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list is read without a null check here. That holds because getCount returns 0 for a
        // null list, so no position is ever requested.
        final RecordBean recordBean = recordBeens.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.na_item_record, null);
            holder = new ViewHolder();
            //时长
            holder.timeLongTV = (TextView) convertView.findViewById(R.id.tv1_timelong);
            //服务类型
            holder.serviceTypeTV = (TextView) convertView.findViewById(R.id.tv1_servicetype);
            //姓名
            holder.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            //服务人
            holder.servicerTV = (TextView) convertView.findViewById(R.id.tv_servicer);
            //地址
            holder.addressTV = (TextView) convertView.findViewById(R.id.tv_address);
            //服务单位
            holder.servicerCompanyTV = (TextView) convertView.findViewById(R.id.tv_servicer_company);

            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.didian = (TextView) convertView.findViewById(R.id.tv_didian);
            holder.duixiang = (TextView) convertView.findViewById(R.id.tv_duixiang);
            holder.renyuan = (TextView) convertView.findViewById(R.id.tv_renyuan);
            holder.danwei = (TextView) convertView.findViewById(R.id.tv_danwei);
            holder.shichang = (TextView) convertView.findViewById(R.id.tv_shichang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeLongTV.setText(recordBean.getTimeLong());
        holder.serviceTypeTV.setText(recordBean.getServiceTypeName());
        holder.nameTV.setText(recordBean.getName());
        holder.servicerTV.setText(recordBean.getServicer());
        // An empty or null address clears the field explicitly, so a recycled row does not keep
        // the previous record's address.
        if (!TextUtils.isEmpty(recordBean.getStartAddress())) {
            holder.addressTV.setText(recordBean.getStartAddress());
        } else {
            holder.addressTV.setText("");
        }
        holder.servicerCompanyTV.setText(recordBean.getShopName());
        // Calling equals on the constant keeps a null service type from throwing; such a record
        // falls into the service wording. Both branches set all five captions because a recycled
        // row may still hold the other wording.
        if (GlobalData.SERVICE_TYPE_SNJSPX.equals(recordBean.getServiceType())) {
            holder.duixiang.setText("培训对象 : ");
            holder.renyuan.setText("培训师 : ");
            holder.danwei.setText("培训单位 : ");
            holder.didian.setText("培训地点 : ");
            holder.shichang.setText("培训时长 : ");
        } else {
            holder.duixiang.setText("服务对象 : ");
            holder.renyuan.setText("服务人员 : ");
            holder.danwei.setText("服务单位 : ");
            holder.didian.setText("服务地点 : ");
            holder.shichang.setText("服务时长 : ");
        }
        // Even positions use na_item_bg_2 and odd ones na_item_bg_1, so position 0 gets bg_2 and
        // position 1 gets bg_1.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.na_item_bg_2));
        } else {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.na_item_bg_1));
        }
        return convertView;
    }

    /**
     * Caches the value and caption TextViews found once when a row is inflated.
     */
    class ViewHolder {
        //时长
        TextView timeLongTV;
        //服务类型
        TextView serviceTypeTV;
        //姓名
        TextView nameTV;
        //服务人
        TextView servicerTV;
        //地址
        TextView addressTV;
        //服务单位
        TextView servicerCompanyTV;

        TextView type;
        TextView didian;
        TextView duixiang;
        TextView renyuan;
        TextView danwei;
        TextView shichang;
        LinearLayout llvideo;
    }

}
