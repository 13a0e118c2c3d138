/*
 * Binds a list of service record beans to list rows, inflating one row layout per record and
 * reusing recycled rows through a holder kept in the view's tag. Each getView call fills in the
 * record's values. It then picks one of two label sets by comparing the record's service type with
 * a single constant, and finally alternates the row background by position parity. The adapter
 * keeps the caller's own list, so changes to that list appear only after the owning view is told
 * to refresh.
 */
package com.dorvaza.helper96156business.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.RecordBean;
import com.dorvaza.helper96156business.util.GlobleData;

import java.util.List;

/**
 * 我的服务记录列表 服务记录Adapter
 */
public class ServiceRecordAdapter extends BaseAdapter {
	private String TAG = "ServiceRecordAdapter";

	private Activity activity;

	/**
	 * Count, item lookup and binding all index into this caller-owned list, so a position stays
	 * valid only while the list is not shrunk under the view.
	 */
	private List<RecordBean> recordBeens;

	public ServiceRecordAdapter(Activity activity, List<RecordBean> beens) {
		this.activity = activity;
		this.recordBeens = beens;
	}

	@Override
	public int getCount() {
		return recordBeens.size();
	}

	@Override
	public RecordBean getItem(int position) {
		return recordBeens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id names a slot, not a particular record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RecordBean bean = recordBeens.get(position);
		ViewHolder holder = null;

		// A null convertView means there is no row to recycle: inflate one, look up every child
		// once and store them in a holder on the tag. A recycled row reuses that holder and skips
		// the lookups.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(R.layout.na_item_record, null);
			holder = new ViewHolder();
			holder.timeLongTV = (TextView) convertView.findViewById(R.id.tv1_timelong);
			holder.serviceTypeTV = (TextView) convertView.findViewById(R.id.tv1_servicetype);
			holder.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
			holder.servicerTV = (TextView) convertView.findViewById(R.id.tv_servicer);
			holder.addressTV = (TextView) convertView.findViewById(R.id.tv_address);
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

		holder.timeLongTV.setText(bean.getTimeLong());
		holder.serviceTypeTV.setText(bean.getServiceTypeName());
		holder.nameTV.setText(bean.getName());
		holder.servicerTV.setText(bean.getServicer());
		// A null or empty start address explicitly writes an empty string, so a recycled row does
		// not keep the address of the record it showed before.
		if (!TextUtils.isEmpty(bean.getStartAddress())) {
			holder.addressTV.setText(bean.getStartAddress());
		} else {
			holder.addressTV.setText("");
		}
		holder.servicerCompanyTV.setText(bean.getShopName());

		// Both branches set all five labels, because a recycled row may still carry labels from
		// the other kind of record. Calling equals on the constant lets a null service type fall
		// through to the service labels.
		if (GlobleData.SERVICE_TYPE_SNJSPX.equals(bean.getServiceType())) {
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

		// Even positions get na_item_bg_2 and odd ones na_item_bg_1; for example, rows 0, 1 and 2
		// get bg_2, bg_1 and bg_2. The color is set on every bind because recycled rows keep their
		// old color.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.na_item_bg_2));
		} else {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.na_item_bg_1));
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, created once per inflated row and stored as that row's tag.
	 */
	class ViewHolder {
		TextView timeLongTV;
		TextView serviceTypeTV;
		TextView nameTV;
		TextView servicerTV;
		TextView addressTV;
		TextView servicerCompanyTV;
		TextView type, didian, duixiang, renyuan, danwei, shichang;
	}

}
