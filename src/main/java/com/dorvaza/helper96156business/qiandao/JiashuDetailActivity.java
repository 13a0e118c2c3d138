/*
 * Displays a family member's details next to those of the older person they belong to, and closes
 * from either the back row or the close button. onCreate binds the views first. getData then reads
 * both serialized PersonInfoBean extras, and setValue writes their fields to the views. setValue
 * dereferences both beans and their ID numbers, so the caller must supply PERSON_OBJ and
 * JIASHU_OBJ. When the older person has no tong card, that row is hidden and the ID row is
 * recoloured.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;

public class JiashuDetailActivity extends Activity {

	private String TAG = "FuwuduixiangDetailActivity";
	private LinearLayout backLL;
	private TextView titleTV;
	private ImageView potraitIV;
	private TextView nameTV;
	private TextView sexTV;
	private TextView ageTV;
	private TextView idcardTV;
	private TextView phoneTV;
	private TextView okTV;
	private PersonInfoBean oldBean;
	private PersonInfoBean jiashuBean;
	private String tongcardNO;
	private ImageView oldPotraitIV;
	private TextView oldNameTV;
	private TextView oldSexTV;
	private TextView oldAgeTV;
	private TextView oldIdcardNOTV;
	private TextView oldTongcardNOTV;
	private TextView oldAddr1TV;
	private TextView addr2TV;
	private TextView eduTV;
	private TextView careTV;
	private TextView liveTV;
	private TextView incomeSRCTV;
	private TextView incomeLevelTV;
	private TextView yinbaoTypeTV;
	private TextView urgentTV;
	private TextView urgentPhoneTV;
	private TextView guanxiTV;
	private LinearLayout bjtLL;
	private LinearLayout oldIdcardLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_jiashu_detail_act);
		initView();
		getData();
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		backLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("家属详情");
		oldPotraitIV = (ImageView) findViewById(R.id.iv_old_potrait);
		oldNameTV = (TextView) findViewById(R.id.tv_old_name);
		oldIdcardNOTV = (TextView) findViewById(R.id.tv_old_idcard_no);
		oldTongcardNOTV = (TextView) findViewById(R.id.tv_old_tongcard_no);
		oldSexTV = (TextView) findViewById(R.id.tv_old_sex);
		oldAgeTV = (TextView) findViewById(R.id.tv_old_age);
		oldAddr1TV = (TextView) findViewById(R.id.tv_old_addr1);
		potraitIV = (ImageView) findViewById(R.id.iv_potrait);
		nameTV = (TextView) findViewById(R.id.tv_name);
		sexTV = (TextView) findViewById(R.id.tv_sex);
		ageTV = (TextView) findViewById(R.id.tv_age);
		guanxiTV = (TextView) findViewById(R.id.tv_guanxi);
		idcardTV = (TextView) findViewById(R.id.tv_idcard_no);
		phoneTV = (TextView) findViewById(R.id.tv_phone);
		addr2TV = (TextView) findViewById(R.id.tv_addr2);
		eduTV = (TextView) findViewById(R.id.tv_edu);
		careTV = (TextView) findViewById(R.id.tv_care);
		liveTV = (TextView) findViewById(R.id.tv_live);
		incomeSRCTV = (TextView) findViewById(R.id.tv_economicsources);
		incomeLevelTV = (TextView) findViewById(R.id.tv_incomelevel);
		yinbaoTypeTV = (TextView) findViewById(R.id.tv_medicaretype);
		urgentTV = (TextView) findViewById(R.id.tv_urgent);
		urgentPhoneTV = (TextView) findViewById(R.id.tv_urgent_phone);
		okTV = (TextView) findViewById(R.id.tv_close);
		bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
		oldIdcardLL = (LinearLayout) findViewById(R.id.ll_old_idcard);
		okTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * setValue runs even if an extra is absent, leaving the matching bean null.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent.hasExtra(GlobleData.TONG_CARD_NO)) {
			tongcardNO = intent.getStringExtra(GlobleData.TONG_CARD_NO);
		}
		if (intent.hasExtra(GlobleData.PERSON_OBJ)) {
			oldBean = (PersonInfoBean) intent.getSerializableExtra(GlobleData.PERSON_OBJ);
		}

		if (intent.hasExtra(GlobleData.JIASHU_OBJ)) {
			jiashuBean = (PersonInfoBean) intent.getSerializableExtra(GlobleData.JIASHU_OBJ);
		}
		setValue();
	}

	private void setValue() {
		// Portraits load by URL through the shared image loader, while the text fields are set
		// directly.
		ImageLoaderUtil.getImageLoader(this).displayImage(jiashuBean.getPicUrl(), potraitIV);
		nameTV.setText(jiashuBean.getName());
		sexTV.setText(jiashuBean.getSex());
		ageTV.setText(jiashuBean.getAge());
		// Keeps the first eight characters and everything from index 14 on, with six asterisks in
		// between. An 18-character number shows 8 characters, 6 asterisks and 4 characters.
		String idcard = jiashuBean.getIdcard().substring(0, 8) + "******" + jiashuBean.getIdcard().substring(14, jiashuBean.getIdcard().length());
		idcardTV.setText(idcard);
		phoneTV.setText(jiashuBean.getPhone());

		// The relationship is read from the older person's bean, not the family member's.
		guanxiTV.setText(oldBean.getRelationship());
		ImageLoaderUtil.getImageLoader(this).displayImage(oldBean.getPicUrl(), oldPotraitIV);
		oldNameTV.setText(oldBean.getName());
		oldSexTV.setText(oldBean.getSex());
		oldAgeTV.setText(oldBean.getAge());
		String tmpIdcardNO = oldBean.getIdcard().substring(0, 8) + "******" + oldBean.getIdcard().substring(14, oldBean.getIdcard().length());
		oldIdcardNOTV.setText(tmpIdcardNO);
		oldTongcardNOTV.setText(oldBean.getTongcard());
		oldAddr1TV.setText(oldBean.getAddress());

		addr2TV.setText(oldBean.getDomicile());
		eduTV.setText(oldBean.getEdu());
		careTV.setText(oldBean.getCare());
		liveTV.setText(oldBean.getLive());
		incomeSRCTV.setText(oldBean.getEconomicsources());
		incomeLevelTV.setText(oldBean.getIncomelevel());
		yinbaoTypeTV.setText(oldBean.getMedicaretype());
		urgentTV.setText(oldBean.getUrgent());
		// The urgent-contact phone view shows the older person's own phone field.
		urgentPhoneTV.setText(oldBean.getPhone());
		// A null or empty tong card hides its row and switches the ID row to the na_item_bg_1
		// background.
		if (TextUtils.isEmpty(oldBean.getTongcard())) {
			bjtLL.setVisibility(View.GONE);
			oldIdcardLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));

		}
	}

}
