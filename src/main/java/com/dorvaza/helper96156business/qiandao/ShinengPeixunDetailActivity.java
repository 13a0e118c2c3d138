/*
 * Shows the fields of one service record, read-only, after the launching intent passes it in.
 * onCreate loads the record from the intent extra, binds the layout's views, then copies the
 * record's fields into them. The three steps must run in that order, because setValue needs both
 * the record and the bound views. The back area, which closes the screen, is the only interaction.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.RecordBean;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.util.Tools;

/**
 * 显示一条记录的明细
 * 
 */
public class ShinengPeixunDetailActivity extends Activity {
	/**
	 * Record deserialized from the RECORD_OBJ intent extra. Callers must supply that extra, since
	 * setValue reads every displayed field from it.
	 */
	private RecordBean bean;
	private String TAG = "RecordDetailActivity";
	private TextView timeLongTV;
	private TextView serviceTypeTV;
	private TextView nameTV;
	private TextView servicerTV;
	private TextView startimeTV;
	private TextView endtimeTV;
	private TextView addressTV;
	private TextView latLonTV;
	private TextView servicerCompanyTV;
	private TextView contentTV;
	private TextView jsNameTV;
	private TextView moneyTV;
	private TextView remarkTV;
	private TextView execDeatilTV;
	private TextView jzAddressTV;
	private LinearLayout execDetailLL;
	private TextView titleTV;
	private LinearLayout backLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById calls look up ids in
		// this layout.
		setContentView(R.layout.na_shineng_peixun_record_detail_act);
		getData();
		initView();
		setValue();
	}

	private void setValue() {
		timeLongTV.setText(bean.getTimeLong());
		serviceTypeTV.setText(bean.getServiceTypeName());
		nameTV.setText(bean.getName());
		servicerTV.setText(bean.getServicer());
		// A null or empty start address is shown as an empty string.
		if(!TextUtils.isEmpty(bean.getStartAddress())){
			addressTV.setText(bean.getStartAddress());
		}else{
			addressTV.setText("");
		}
		jzAddressTV.setText(bean.getAddr());
		servicerCompanyTV.setText(bean.getShopName());
		contentTV.setText(bean.getVisitContent());
		startimeTV.setText(bean.getStartTime());
		endtimeTV.setText(bean.getEndTime());
		moneyTV.setText(bean.getMoney()+"元");
		// A missing or non-numeric start coordinate shows both values empty.
		String northLat = "";
		String eastLon = "";
		try {
			northLat = Tools.getJWD(Double.valueOf(bean.getStartLat()));
			eastLon = Tools.getJWD(Double.valueOf(bean.getStartLon()));
		} catch (NumberFormatException | NullPointerException e) {
			northLat = "";
			eastLon = "";
		}
		// Longitude is printed first and latitude second, each on its own line after its label.
		latLonTV.setText("东经 : "+eastLon + "\n北纬 : " + northLat);
		jsNameTV.setText(bean.getJsName());
		// A visiting status of exactly "1" shows 是 and hides the exception-detail row. Any other
		// value, null included, shows 否 and reveals that row filled with the record's remark; for
		// example, status "0" shows 否 plus the remark text.
		if("1".equals(bean.getVisitingStatus())){
			remarkTV.setText("是");
			execDetailLL.setVisibility(View.GONE);
		}else{
			remarkTV.setText("否");
			execDetailLL.setVisibility(View.VISIBLE);
			execDeatilTV.setText(bean.getRemark());
		}
	}

	private void getData() {
		Intent intent = getIntent();
		// Without the extra, bean keeps its previous value, which is null on first creation.
		if (intent.hasExtra(GlobleData.RECORD_OBJ)) {
			bean = (RecordBean) intent.getSerializableExtra(GlobleData.RECORD_OBJ);
		}
	}

	private void initView() {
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
		
		// Back only finishes the activity and returns no result to the caller.
		backLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
