/*
 * Shows a list of service-object rows, each with a name, the card string run through
 * DataUtil.fileterID, a remaining-visit count and a completion percentage measured against a fixed
 * quota picked by the service type given to the constructor. addDatas replaces the rows and
 * loadDatas appends to them; both refresh the list. Taps on a row's detail label and finish label
 * all go to one listener, which receives the whole list, the row position and a string code naming
 * the action.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VisitServerSecAdapter extends BaseAdapter{

    /**
     * Starts as an empty list and is never set to null. getItem indexes it directly, so positions
     * must stay below getCount.
     */
    private List<ServiceObjectBean.ListBean> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private onItemClickListener listener;
    /**
     * Must not be null, because getView calls equals on it to pick the quota and labels.
     */
    private String serviceTypeId;
    private Context context;

    public VisitServerSecAdapter(Context context,String serviceTypeId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.serviceTypeId = serviceTypeId;
    }

    /**
     * Replaces the rows. addAll copies the element references, so later changes to the caller's
     * list do not reach the adapter.
     */
    public void addDatas(List<ServiceObjectBean.ListBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, for example when another page of results arrives.
     */
    public void loadDatas(List<ServiceObjectBean.ListBean> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is empty, so the list view shows no rows.
        int count = 0;
        if (mDatas != null && mDatas.size() > 0) {
            count = mDatas.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across addDatas or loadDatas.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_visit_server_sec, null);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.tv_id=convertView.findViewById(R.id.tv_id);
            holder.times = convertView.findViewById(R.id.tv_times);
            holder.completion = convertView.findViewById(R.id.tv_completion);
            holder.tv2Left = convertView.findViewById(R.id.tv_2_left);
            holder.finishTv = convertView.findViewById(R.id.tv_finish);
            holder.detailedTv = convertView.findViewById(R.id.tv_detailed);

            // The holder is stored on the row view, so a recycled row reuses the found TextViews
            // instead of looking them up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (serviceTypeId.equals(GlobalData.SERVICE_TYPE_YZ_GRQJ)){
            holder.tv2Left.setText("待服务次数");
        }

        if (mDatas != null && mDatas.size() > 0) {
            int timeInt = mDatas.get(position).getTimes();
            holder.nameTv.setText(mDatas.get(position).getName());
            String cardStr=mDatas.get(position).getCard();
                if (!StringUtil.isNullOrEmpty(cardStr)) {
                    cardStr=DataUtil.fileterID(cardStr);
                    holder.tv_id.setText(cardStr);
                } else {
                    holder.tv_id.setText("");
                }
            // Remaining count is the quota minus the times done. When the times reach or pass the
            // quota the result is zero or negative, and the row shows "0次".
            if (serviceTypeId.equals(GlobalData.SERVICE_TYPE_YZ_XSTF)) {
                int left = ConstantUtil.HOME_VISIT_COUNT - timeInt;
                holder.times.setText(left > 0 ? String.valueOf(left) + "次" : "0次");

                DecimalFormat df = new DecimalFormat("0");
                // The float cast prevents integer division; the "0" pattern rounds to a whole
                // percent, e.g. 1 of 3 gives 33.33 and shows "33%". Above the quota it stays at
                // 100%.
                float percent = Math.min((float) timeInt / ConstantUtil.HOME_VISIT_COUNT * 100, 100);
                String completion = df.format(percent);
                holder.completion.setText(completion + "%");
            } else if (serviceTypeId.equals(GlobalData.SERVICE_TYPE_YZ_GRQJ)) {
                // Same count and percentage as the branch above, but measured against CLEAN_COUNT;
                // this branch also sets the detail label's text.
                int left = ConstantUtil.CLEAN_COUNT - timeInt;
                holder.times.setText(left > 0 ? String.valueOf(left) + "次" : "0次");

                DecimalFormat df = new DecimalFormat("0");
                float percent = Math.min((float) timeInt / ConstantUtil.CLEAN_COUNT * 100, 100);
                String completion = df.format(percent);
                holder.completion.setText(completion + "%");

                holder.detailedTv.setText("服务明细");
            }

            // The detail label reports code "2" with the current position.
            holder.detailedTv.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(mDatas, position, "2");
            });

            /**
             * 如果已选择服务对象，则可以去结束服务
             * 如果已完成，则显示已完成
             * 否则是去完成
             */
            if (mDatas.get(position).getPersonInfoBean() != null) {
                // A row that has a person attached reports code "3" and uses the darker orange
                // colour.
                holder.finishTv.setText("去结束");
                holder.finishTv.setTextColor(Color.parseColor("#e65c33"));
                holder.finishTv.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(mDatas, position, "3");
                });
            } else {
                holder.finishTv.setTextColor(Color.parseColor("#f8a73a"));
                // The done state is read back from the completion label's text. Only the exact
                // string "100%" counts as done and reports code "4"; any other value reports code
                // "1".
                if (holder.completion.getText().toString().equals("100%")) {
                    holder.finishTv.setText("已完成");
                    holder.finishTv.setOnClickListener(v -> {
                        if (listener != null) listener.onItemClick(mDatas, position, "4");
                    });
                } else {
                    holder.finishTv.setText("去完成");
                    holder.finishTv.setOnClickListener(v -> {
                        if (listener != null) listener.onItemClick(mDatas, position, "1");
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Caches the row's TextViews so getView can fill a recycled row without searching its layout
     * again.
     */
    class ViewHolder {
        TextView nameTv, times, completion, tv2Left, detailedTv, finishTv,tv_id;
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The code tells the listener which action was tapped: "1" go finish, "2" details, "3" end the
     * service for the attached person, "4" an already completed row.
     */
    public interface onItemClickListener {
        void onItemClick(List<ServiceObjectBean.ListBean> datas, int position, String code);
    }
}
