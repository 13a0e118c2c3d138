/*
 * Lists team members by name and masked ID card, and opens FuwuRenyuanDetailActivity with the
 * tapped PersonInfoBean under GlobleData.PERSON_OBJ. The adapter owns its own list. addDatas
 * replaces its contents, loadDatas appends a further page, and both call notifyDataSetChanged so
 * the list redraws.
 */
package com.dorvaza.helper96156business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.qiandao.FuwuRenyuanDetailActivity;
import com.dorvaza.helper96156business.util.GlobleData;

import java.util.ArrayList;
import java.util.List;

public class PhoneTanFangMemberAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<PersonInfoBean> mDatas = new ArrayList<PersonInfoBean>();

    public PhoneTanFangMemberAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list, so
     * later changes to that list do not show until this is called again.
     */
    public void addDatas(List<PersonInfoBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void loadDatas(List<PersonInfoBean> datas) {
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

    class ViewHolder {
        TextView nameTv;
        TextView idCardTv;
        TextView detailTv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_phone_tanfang_member, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.idCardTv = (TextView) convertView.findViewById(R.id.tv_idcard);
            viewHolder.detailTv = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mDatas != null && mDatas.size() > 0) {
            viewHolder.nameTv.setText(mDatas.get(position).getName());
            //身份证中间六位数字遮盖
            String idCard = mDatas.get(position).getIdcard().substring(0, 8)
                    + "******"
                    + mDatas.get(position).getIdcard().substring(14, mDatas.get(position).getIdcard().length());
            // The masked value keeps characters 0 to 7 and everything from index 14 on; for
            // example, ABCDEFGHIJKLMNOPQR becomes ABCDEFGH******OPQR. An ID shorter than 14
            // characters makes substring throw.
            viewHolder.idCardTv.setText(idCard);

            // A new listener is set on every bind, so a recycled row opens the person at its
            // current position rather than the one it was first built for. position is final so
            // the anonymous class can capture it.
            viewHolder.detailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonInfoBean teamMemberBean = mDatas.get(position);
                    Intent intent = new Intent(context, FuwuRenyuanDetailActivity.class);
                    intent.putExtra(GlobleData.PERSON_OBJ, teamMemberBean);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
