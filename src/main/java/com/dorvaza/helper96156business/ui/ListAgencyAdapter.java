/*
 * Binds a list of AgencyEntity objects to item_agency_list rows, recycling row views through a
 * ViewHolder stored in each view's tag. For each row it loads the image from picurl2, sets the
 * name, type, merchant and description, converts the isjoin status text into a display label, and
 * formats the price. The list is kept by reference, so the count and row contents reflect its
 * current state each time the list view asks.
 */
package com.dorvaza.helper96156business.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.AgencyEntity;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;

import java.util.List;

class ListAgencyAdapter extends BaseAdapter {
	
	private Context context;
	private List<AgencyEntity> list;
	private LayoutInflater inflater;
	/**
	 * A single field, reassigned on every getView call, so it always refers to the row currently
	 * being bound.
	 */
	private ViewHolder holder;

	public ListAgencyAdapter(Context context, List<AgencyEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the entity, so callers must read the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A view is inflated and its children looked up only when no recycled view is offered;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_agency_list, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_agency_list);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_state_agency_list);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price_agency_list);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_desc_agency_list);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_pic_agency_list);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_agency_type);
			holder.tvMerchantName = (TextView) convertView.findViewById(R.id.tv_agency_merchant);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AgencyEntity entity = list.get(position);

		//加载图片
		String picurl2 = entity.getPicurl2();
		ImageLoaderUtil.getImageLoader(context).displayImage(picurl2, holder.ivPic);

		holder.tvName.setText(entity.getName());
		holder.tvType.setText(entity.getType());
		holder.tvMerchantName.setText(entity.getMerchantName());

		String isjoin = entity.getIsjoin();
		// An empty status shows "查看>>". The three known statuses map to their own labels, for
		// example "通过" becomes "已加盟".
		if("".equals(isjoin)){
			holder.tvState.setText("查看>>");
		}else{
			if("待审批".equals(isjoin)){
				holder.tvState.setText("审核中");
			}else if("通过".equals(isjoin)){
				holder.tvState.setText("已加盟");
			}else if("未通过".equals(isjoin)){
				holder.tvState.setText("审核未通过");
			}
		}


		String price = entity.getPrice();
		// A null price shows "面议". A numeric price gets a yuan suffix, so "200" becomes "200元",
		// and any other text is shown unchanged.
		if(price != null){
			if(DataUtil.isNumber(price)){
				holder.tvPrice.setText(price + "元");
			}else{
				holder.tvPrice.setText(price);
			}
		}else{
			holder.tvPrice.setText("面议");
		}
		holder.tvDesc.setText(entity.getDesc());
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tvState;
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvDesc;
		private ImageView ivPic;
		private TextView tvType;
		private TextView tvMerchantName;
	}
}
