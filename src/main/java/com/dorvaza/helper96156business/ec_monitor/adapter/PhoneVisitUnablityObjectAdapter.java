/*
 * Shows ServiceObjectBean.ListBean entries as ListView rows, each with a name, the card value
 * passed through DataUtil.fileterID, and a tappable action label. addDatas replaces the rows and
 * loadDatas appends to them, and both trigger a redraw. setIsThird chooses between the two label
 * texts. The listener set with setonItemClickListener receives the backing list and the row index
 * when a label is tapped.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneVisitUnablityObjectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Backing list, never reassigned and so never null; getView reads it directly rather than
     * through getItem.
     */
    private List<ServiceObjectBean.ListBean> mDatas = new ArrayList<>();
    private ServiceObjectBean.ListBean memberBean = null;
    private String countyId;
    private String serviceTypeName;
    private Context context;
    /**
     * True labels the action 开始服务; false, the default, labels it 开始评估.
     */
    private boolean isThird;
    private onItemClickListener listener;

    public PhoneVisitUnablityObjectAdapter(Context context, String serviceTypeName) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.serviceTypeName = serviceTypeName;
        this.countyId = countyId;
        this.memberBean = memberBean;
    }

    /**
     * Replaces all rows, e.g. for a fresh query; a null argument throws NullPointerException from
     * addAll.
     */
    public void addDatas(List<ServiceObjectBean.ListBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, e.g. a further page, and keeps the earlier entries in
     * place.
     */
    public void loadDatas(List<ServiceObjectBean.ListBean> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row's root are
            // ignored.
            convertView = mInflater.inflate(R.layout.item_phone_tanfang_object, null);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.idCardTv = convertView.findViewById(R.id.tv_idcard);
            holder.detailTv = convertView.findViewById(R.id.tv_detail);
            if (isThird) {
                holder.detailTv.setText("开始服务");
            } else {
                holder.detailTv.setText("开始评估");
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label is set again here because a recycled row keeps whatever text it had, and
        // isThird may have changed since the row was inflated.
        if (mDatas != null && mDatas.size() > 0) {
            if (isThird) {
                holder.detailTv.setText("开始服务");
            } else {
                holder.detailTv.setText("开始评估");
            }
            holder.nameTv.setText(mDatas.get(position).getName());
            String idcard = DataUtil.fileterID(mDatas.get(position).getCard());
            holder.idCardTv.setText(idcard);

            // A new listener is attached on every bind so that the captured position matches the
            // row now shown; with no listener set, taps do nothing.
            holder.detailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(mDatas, position);
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already shown keep their old label until the
     * list is redrawn.
     */
    public void setIsThird(boolean isThird) {
        this.isThird = isThird;
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(List<ServiceObjectBean.ListBean> list, int position);
    }


    class ViewHolder {
        TextView nameTv;
        TextView idCardTv;
        TextView detailTv;

    }

}
