/*
 * Shows a list of service type beans as single-text rows, each displaying the bean's name.
 * Recycled rows reuse a holder kept in the view's tag, and item lookup returns the bean at the
 * same index of the caller's list.
 */
package com.dorvaza.helper96156business.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.ServiceTypeBean;

import java.util.List;

/**
 * 申请-服务类型Adapter
 */
public class ServiceTypeAdapter extends BaseAdapter {
	private String TAG = "ServiceTypeAdapter";

	private Activity activity;

	private List<ServiceTypeBean> types;

	public ServiceTypeAdapter(Activity activity, List<ServiceTypeBean> types) {
		this.activity = activity;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public ServiceTypeBean getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ServiceTypeBean bean = types.get(position);
		ViewHolder holder = null;

		// Only a newly inflated row needs the findViewById lookup. A recycled row already carries
		// its holder, and every bind overwrites the name text.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(R.layout.na_item_service_type, null);
			holder = new ViewHolder();
			holder.typeBT = (TextView) convertView.findViewById(R.id.bt_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.typeBT.setText(bean.getName());

		return convertView;
	}

	class ViewHolder {
		TextView typeBT;
	}

}
