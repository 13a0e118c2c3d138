/*
 * Binds PersonInfoBean records to na_item_duixiang rows, each showing a portrait, a padded name
 * with a domicile tag, sex and age, and the relationship. Rows are recycled through a ViewHolder
 * kept in the view tag, and the constructor's list is held by reference, not copied.
 */
package com.dorvaza.helper96156business.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;

import java.util.List;

/**
 * 对象信息适配器
 * 
 *
 */
public class DuiXiangAdapter extends BaseAdapter {
	private String TAG="DuiXiangAdapter";
	private Activity activity;
	private List<PersonInfoBean> tanfangBeanList;
	public DuiXiangAdapter(Activity activity,List<PersonInfoBean> tanfangBeanList){
		this.activity=activity;
		this.tanfangBeanList=tanfangBeanList;
	}
	
	@Override
	public int getCount() {
		return tanfangBeanList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public PersonInfoBean getItem(int position) {
		return tanfangBeanList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonInfoBean tanfangBean = tanfangBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.na_item_duixiang, null);
			viewHolder= new ViewHolder();
			viewHolder.picIV=(ImageView)convertView.findViewById(R.id.iv_potrait);
			viewHolder.nameTV=(TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.sexAgeTV=(TextView)convertView.findViewById(R.id.tv_sex_age);
			viewHolder.addressTV=(TextView)convertView.findViewById(R.id.tv_address);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		ImageLoaderUtil.getImageLoader(activity).displayImage(tanfangBean.getPicUrl(), viewHolder.picIV);
		String name = tanfangBean.getName();
		// Pads short names so the domicile tag lines up: a two-character name gains eight spaces
		// and a three-character name gains four, while names of other lengths are left unpadded.
		// getName must not be null, or length throws.
		if(name.length()==2){
			name=name+"        ";
		}else if(name.length()==3){
			name=name+"    ";
		}
		// A null or empty domicile falls to the 外埠 branch; only values starting with 北京 get 京藉.
		if(!TextUtils.isEmpty(tanfangBean.getDomicile())&&tanfangBean.getDomicile().startsWith("北京")){
			viewHolder.nameTV.setText(name+"  "+"京藉");
		}else{
			viewHolder.nameTV.setText(name+"  "+"外埠");
		}
		// Sex and age are separated by a fixed run of spaces: for example, the sex, then fourteen
		// spaces, then the age followed by 岁.
		viewHolder.sexAgeTV.setText(tanfangBean.getSex()+"              "+tanfangBean.getAge()+"岁");
		viewHolder.addressTV.setText("关系 : "+tanfangBean.getRelationship());
		return convertView;
	}

	class ViewHolder {
		ImageView picIV;
		TextView nameTV;
		TextView sexAgeTV;
		TextView addressTV;
	}
}
