/*
 * Shows the details of one service record, passed in as a serialized RecordBean under
 * GlobalData.RECORD_OBJ. onCreate reads the bean, looks up the views, then fills them, and
 * setValue needs both steps done first. The visiting status decides whether the exception detail
 * row is shown.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.RecordBean;
import com.dorvaza.helper96156business.util.Tools;

public class ShinengPeixunDetailActivity extends Activity{
	private String TAG = "RecordDetailActivity";
	
	private TextView titleTV,timeLongTV,serviceTypeTV,nameTV,servicerTV,addressTV,
					jzAddressTV,servicerCompanyTV,latLonTV,remarkTV,jsNameTV,
					contentTV,startimeTV,endtimeTV,moneyTV,execDeatilTV;
	private LinearLayout backLL,execDetailLL;
	/**
	 * Stays null when the Intent lacks the RECORD_OBJ extra; setValue reads it directly.
	 */
	private RecordBean bean;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.na_shineng_peixun_record_detail_act);
		getData();
		initView();	
		setValue();
	}
	
	private void setValue(){
		timeLongTV.setText(bean.getTimeLong());
		serviceTypeTV.setText(bean.getServiceTypeName());
		nameTV.setText(bean.getName());
		servicerTV.setText(bean.getServicer());//服务人员
		// A null or empty start address shows as blank text.
		if(!TextUtils.isEmpty(bean.getStartAddress())){
			addressTV.setText(bean.getStartAddress());
		}else{
			addressTV.setText("");
		}
		jzAddressTV.setText(bean.getAddr());
		servicerCompanyTV.setText(bean.getShopName());//服务人员所属单位
		contentTV.setText(bean.getVisitContent());
		startimeTV.setText(bean.getStartTime());
		endtimeTV.setText(bean.getEndTime());
		moneyTV.setText(bean.getMoney()+"元");
		// Double.valueOf throws if the start latitude or longitude is null or not numeric; both
		// values are then shown empty so the screen still opens.
		String dwStart = "";
		String dwEnd = "";
		try {
			// dwStart holds the formatted latitude and dwEnd the longitude, each passed through
			// Tools.getJWD.
			dwStart = Tools.getJWD(Double.valueOf(bean.getStartLat()));
			dwEnd = Tools.getJWD(Double.valueOf(bean.getStartLon()));
		} catch (NumberFormatException e) {
			dwStart = "";
			dwEnd = "";
		} catch (NullPointerException e) {
			dwStart = "";
			dwEnd = "";
		}
		// The longitude line (东经) comes first, then the latitude line (北纬).
		latLonTV.setText("东经 : "+dwEnd+"\n北纬 : "+dwStart);
		jsNameTV.setText(bean.getJsName());
		// A visiting status of "1" shows 是 and hides the exception row. Any other value, including
		// null, shows 否 and fills the exception row with the remark.
		if("1".equals(bean.getVisitingStatus())){
			remarkTV.setText("是");
			execDetailLL.setVisibility(View.GONE);
		}else{
			remarkTV.setText("否");
			execDetailLL.setVisibility(View.VISIBLE);
			execDeatilTV.setText(bean.getRemark());
		}
	}
	
	/**
	 * Only reads the record; if the extra is missing, bean is left unset.
	 */
	private void getData(){
		Intent intent = getIntent();
		if(intent.hasExtra(GlobalData.RECORD_OBJ)){
			bean = (RecordBean) intent.getSerializableExtra(GlobalData.RECORD_OBJ);
		}
	}
	
	private void initView(){
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("明细查询");	
		timeLongTV = (TextView) findViewById(R.id.tv1_timelong);
		serviceTypeTV = (TextView) findViewById(R.id.tv1_servicetype);
		nameTV = (TextView) findViewById(R.id.tv_name);
		servicerTV = (TextView) findViewById(R.id.tv_servicer);
		addressTV = (TextView) findViewById(R.id.tv_address);
		jzAddressTV = (TextView) findViewById(R.id.tv_jz_address);
		servicerCompanyTV = (TextView) findViewById(R.id.tv_servicer_company);
		contentTV = (TextView) findViewById(R.id.tv1_content);
		startimeTV = (TextView) findViewById(R.id.tv1_starttime);
		endtimeTV = (TextView) findViewById(R.id.tv1_endtime);
		
		latLonTV = (TextView) findViewById(R.id.tv_latlon);
		jsNameTV = (TextView) findViewById(R.id.tv_js_name);
		moneyTV = (TextView) findViewById(R.id.tv_money);
		remarkTV = (TextView) findViewById(R.id.tv_remark);
		execDeatilTV = (TextView) findViewById(R.id.tv_exception_detail);	
		execDetailLL = (LinearLayout) findViewById(R.id.ll_exec_detail);
		
		backLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
