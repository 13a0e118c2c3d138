/*
 * Binds a list of PersonInfoBean records to rows of the na_item_dang layout. Each row shows a
 * portrait loaded through ImageLoaderUtil and a name line whose suffix depends on the record's
 * type. The list passed to the constructor is kept as given, not copied, so a caller that changes
 * it must call notifyDataSetChanged for the rows to refresh. getView reuses recycled rows through
 * a ViewHolder stored in the row's tag.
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
 * 党团员信息适配器
 * 
 *
 */
public class DangAdapter extends BaseAdapter {
	private String TAG="TanfangAdapter";
	private Activity activity;
	private List<PersonInfoBean> tanfangBeanList;
	
	public DangAdapter(Activity activity,List<PersonInfoBean> tanfangBeanList){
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
			convertView = activity.getLayoutInflater().inflate(R.layout.na_item_dang, null);
			viewHolder= new ViewHolder();
			viewHolder.picIV=(ImageView)convertView.findViewById(R.id.iv_potrait);
			viewHolder.nameTV=(TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.numTV=(TextView)convertView.findViewById(R.id.tv_num);
			viewHolder.countTV=(TextView)convertView.findViewById(R.id.tv_count);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Clearing the image first stops a recycled row from showing the previous person's
		// portrait while the new one loads.
		viewHolder.picIV.setImageResource(0);
		ImageLoaderUtil.getImageLoader(activity).displayImage(tanfangBean.getPicUrl(), viewHolder.picIV);
		
		// The type chooses the text. TYPE_FWGCJL and TYPE_SNPX append a fixed status word, and
		// TYPE_JS shows the count line with the related-person total from getNum. TYPE_FWRY and
		// TYPE_RECORD append getNum followed by 次, and TYPE_FWDX tags the name by domicile. Any
		// other type sets no text in this pass.
		if(PersonInfoBean.TYPE_FWGCJL.equals(tanfangBean.getType())){
			viewHolder.nameTV.setText(tanfangBean.getName()+"  服务中");
		}else if(PersonInfoBean.TYPE_JS.equals(tanfangBean.getType())){
			viewHolder.nameTV.setText(tanfangBean.getName());
			viewHolder.countTV.setVisibility(View.VISIBLE);
			viewHolder.countTV.setText("已经关联"+tanfangBean.getNum()+"人");
		}else if(PersonInfoBean.TYPE_FWRY.equals(tanfangBean.getType())||PersonInfoBean.TYPE_RECORD.equals(tanfangBean.getType())){
			viewHolder.nameTV.setText(tanfangBean.getName()+"  "+tanfangBean.getNum()+"次");
		}else if(PersonInfoBean.TYPE_SNPX.equals(tanfangBean.getType())){
			viewHolder.nameTV.setText(tanfangBean.getName()+"  培训中");
		}else if(PersonInfoBean.TYPE_FWDX.equals(tanfangBean.getType())){
			viewHolder.countTV.setVisibility(View.VISIBLE);
			// Only a domicile starting with 北京 gets the (京藉) label; everything else, including an
			// empty or null domicile, gets (外埠). Both branches show the count as getNum followed
			// by 次.
			if(!TextUtils.isEmpty(tanfangBean.getDomicile())&&tanfangBean.getDomicile().startsWith("北京")){
				viewHolder.nameTV.setText(tanfangBean.getName()+"(京藉) ");
				viewHolder.countTV.setText(tanfangBean.getNum()+"次");
			}else{
				viewHolder.nameTV.setText(tanfangBean.getName()+"(外埠)");
				viewHolder.countTV.setText(tanfangBean.getNum()+"次");
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView picIV;
		TextView nameTV;
		TextView numTV;
		TextView countTV;
	}
}
