/*
 * Feeds a ListView-style BaseAdapter with person entries. Each row shows a portrait loaded by
 * Glide and a name line whose suffix depends on the entry's type constant. Rows are recycled
 * through a ViewHolder kept in the view tag, so getView inflates only when no convertView is
 * passed in. The list given to the constructor is held by reference and read on every call, and
 * the adapter has no methods of its own to change it.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;

import java.util.List;

public class DangAdapter extends BaseAdapter {

    private Activity activity;
    private List<PersonInfoBean> list;

    public DangAdapter(Activity activity, List<PersonInfoBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PersonInfoBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than entries.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PersonInfoBean bean = list.get(i);
        ViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.na_item_dang, null);
            holder = new ViewHolder();
            holder.picIV = view.findViewById(R.id.iv_potrait);
            holder.nameTV = view.findViewById(R.id.tv_name);
            holder.numTV = view.findViewById(R.id.tv_num);
            holder.countTV = view.findViewById(R.id.tv_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Clearing the image before Glide loads keeps a reused row from showing the previous
        // person's portrait while the new one arrives.
        holder.picIV.setImageResource(0);
        Glide.with(activity).load(bean.getPicUrl()).into(holder.picIV);
        // Each type check puts the constant on the left. A null type therefore falls through every
        // branch without an exception and leaves the row's texts as they were.
        if (PersonInfoBean.TYPE_FWGCJL.equals(bean.getType())) {
            holder.nameTV.setText(bean.getName() + "  服务中");
        } else if (PersonInfoBean.TYPE_JS.equals(bean.getType())) {
            holder.nameTV.setText(bean.getName());
            holder.countTV.setVisibility(View.VISIBLE);
            holder.countTV.setText("已经关联" + bean.getNum() + "人");
        } else if (PersonInfoBean.TYPE_FWRY.equals(bean.getType()) || PersonInfoBean.TYPE_RECORD.equals(bean.getType())) {
            holder.nameTV.setText(bean.getName() + "  " + bean.getNum() + "次");
        } else if (PersonInfoBean.TYPE_SNPX.equals(bean.getType())) {
            holder.nameTV.setText(bean.getName() + "  培训中");
        } else if (PersonInfoBean.TYPE_FWDX.equals(bean.getType())) {
            holder.countTV.setVisibility(View.VISIBLE);
            // A missing domicile, or one not starting with "北京", gets the "(外埠)" label. Any other
            // domicile gets "(京藉) " with a trailing space. In both cases the count goes into the
            // separate count view instead of the name line.
            if (TextUtils.isEmpty(bean.getDomicile()) || !bean.getDomicile().startsWith("北京")) {
                holder.nameTV.setText(bean.getName() + "(外埠)");
                holder.countTV.setText(bean.getNum() + "次");
            } else {
                holder.nameTV.setText(bean.getName() + "(京藉) ");
                holder.countTV.setText(bean.getNum() + "次");
            }
        }
        return view;
    }

    class ViewHolder {
        ImageView picIV;
        TextView nameTV;
        TextView numTV;
        TextView countTV;
    }
}
