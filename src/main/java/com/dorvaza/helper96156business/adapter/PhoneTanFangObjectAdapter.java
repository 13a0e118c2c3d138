/*
 * Lists visit targets by name and masked ID card; tapping a row's detail view opens
 * PhoneTanFangQuestionReadActivity for that target. The member and county id given to the
 * constructor stay fixed for the adapter's life and are sent with every launch, together with the
 * tapped object. addDatas replaces the adapter's copied list and loadDatas appends to it, and each
 * is followed by notifyDataSetChanged.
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
import com.dorvaza.helper96156business.qiandao.xstf.PhoneTanFangQuestionReadActivity;
import com.dorvaza.helper96156business.util.GlobleData;

import java.util.ArrayList;
import java.util.List;

public class PhoneTanFangObjectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<PersonInfoBean> mDatas = new ArrayList<PersonInfoBean>();
    /**
     * Sent under GlobleData.TANFANG_MEMBER with every launch; the adapter itself never reads its
     * fields.
     */
    private PersonInfoBean memberBean = null;
    private String countyId;

    public PhoneTanFangObjectAdapter(Context context, String countyId, PersonInfoBean memberBean) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.countyId = countyId;
        this.memberBean = memberBean;
    }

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
            convertView = mInflater.inflate(R.layout.item_phone_tanfang_object, null);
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
            // Keeps characters 0 to 7 and everything from index 14 on, so an 18-character ID shows
            // eight characters, six asterisks, then four. An ID under 14 characters makes
            // substring throw.
            viewHolder.idCardTv.setText(idCard);

            // Rebinding the listener on each call keeps a recycled row tied to the position it now
            // shows.
            viewHolder.detailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //对象信息
                    PersonInfoBean objectBean = mDatas.get(position);
                    Intent intent = new Intent(context, PhoneTanFangQuestionReadActivity.class);
                    intent.putExtra(GlobleData.TANFANG_MEMBER, memberBean);
                    intent.putExtra(GlobleData.TANFANG_OBJECT, objectBean);
                    intent.putExtra(GlobleData.COUNTYID, countyId);
                    // isServicing is sent as false and the service type as
                    // GlobleData.SERVICE_TYPE_XSTF_DHTF. The key names here must match the ones
                    // PhoneTanFangQuestionReadActivity reads.
                    intent.putExtra("isServicing", false);
                    intent.putExtra(GlobleData.SERVICE_TYPE, GlobleData.SERVICE_TYPE_XSTF_DHTF);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
