/*
 * Fills rows of the dialog_qus layout with each QuBean's name, reusing rows through a ViewHolder
 * stored in the view tag.
 */
package com.dorvaza.helper96156business.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.QuBean;

import java.util.ArrayList;

/**
 *区信息适配器
 * 
 *
 */
public class QuAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<QuBean> qus;

	/**
	 * The list is not copied, so the caller's additions appear once notifyDataSetChanged is
	 * called. A null list makes getCount throw.
	 */
	public QuAdapter(Activity activity, ArrayList<QuBean> qus) {
		this.activity=activity;
		this.qus = qus;
	}

	@Override
	public int getCount() {
		return qus.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public QuBean getItem(int position) {
		// Returns the typed QuBean so a click handler can read it without a cast.
		return qus.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuBean quBean = qus.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.dialog_qus, null);
			viewHolder= new ViewHolder();
			viewHolder.nameTV = (TextView)convertView.findViewById(R.id.tv_name);

			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.nameTV.setText(quBean.getName());
		return convertView;
	}

	class ViewHolder {
		TextView nameTV;
	}
}
