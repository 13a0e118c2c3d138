/*
 * Shows one person's profile and, in one mode, posts it to the server along with extra location,
 * contact and category fields. onCreate binds the views, then getData reads the Intent extras to
 * choose a mode and enable or disable fields. It then starts an id-card lookup and/or a tong-card
 * lookup, plus a category fetch. Each lookup callback replaces the shared bean and posts a message
 * so setValue fills the screen on the main thread. The county, street and community pickers load
 * in cascade, keyed by the parent id. The ok button either closes the screen or runs jiandang,
 * which validates, submits, sets RESULT_OK and finishes.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.CountryBean;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.bean.RYFLBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.interfaces.SelectedDialogCallback;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuwuduixiangDetailActivity extends Activity implements View.OnClickListener {

	private String TAG = "FuwuduixiangDetailActivity";

	private LinearLayout backLL;
	private TextView titleTV;
	private EditText addr1Et;// 居住地址
	private TextView liveTV;//居住状态
	private EditText flyjEt;
	private LinearLayout rylxjLl;
	private TextView ryflTv;

	private TextView okTV;
	private String tongCardNO;// 一卡通号码
	private String idCard;// 身份证号码

	private LinearLayout sexAgeLL, bjtLL, idCardLL, hjdzLL, whcdLL, zlcdLL,
			jzztLL, jjlyLL, yblbLL, jjlxrLL, jjlxrdhLL,flyjLl;

	private ImageView potraitIV;
	private TextView nameTV, idcardNOTV, tongcardNOTV, sexTV;
	private TextView ageTV;
	private TextView addr2TV;
	private TextView eduTV;
	private TextView careTV;
	private TextView incomeSRCTV;// 经济来源
	private TextView incomeLevelTV;// 收入水平
	private TextView yinbaoTypeTV;// 医保类别
	private TextView urgentTV;// 紧急联系人姓名
	private TextView urgentPhoneTV;// 联系人电话

	/**
	 * Shared profile: set from the Intent in getData or replaced by either lookup callback.
	 * setValue and jiandang both read it, and jiandang returns without doing anything while it is
	 * still null.
	 */
	private PersonInfoBean bean;

	/**
	 * Picker ids, empty until chosen. An empty county id blocks the street picker, and an empty
	 * street id blocks the community picker. Each higher-level choice resets the lower ids to
	 * empty, so a stale street can never be sent with a new county.
	 */
	private String countyId="";
	private String streetId="";
	private String communityId="";

	private TextView countyTv;
	private TextView streetTv;
	private TextView communityTv;
	private LinearLayout countyLl;
	private LinearLayout streetLl;
	private LinearLayout communityLl;


	private EditText telEt;
	private EditText phoneEt;

	private LinearLayout phoneLl;
	private LinearLayout telLl;

	/**
	 * Defaults to "1". getData replaces it with the string from whichever mode extra is present.
	 * It is sent with the id-card lookup and with the submitted form. jiandang enforces its
	 * required fields only when it equals ConstantUtil.TYPE_TANFANGDUIXIANG.
	 */
	private String type="1";

	/**
	 * Each list is cleared before its fetch and refilled from the response, then handed to the
	 * selection dialog, so a dialog shows only the latest response.
	 */
	private ArrayList<CountryBean> counties=new ArrayList<>();
	private ArrayList<CountryBean> communities=new ArrayList<>();
	private ArrayList<CountryBean> streets=new ArrayList<>();

	private final int HANDLER_LOGIC_GET_VALUE=1;//控制显示数据

	/**
	 * Value (not label) of the category chosen in the dialog; stays empty until the user picks one
	 * and is sent as subsidymethodType.
	 */
	private String ryflId="";

	/**
	 * Built with no Looper argument while the activity is constructed, so it runs on the main
	 * thread. Posting HANDLER_LOGIC_GET_VALUE from a lookup callback therefore makes setValue
	 * touch views on the UI thread; other message codes are ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case HANDLER_LOGIC_GET_VALUE:
					setValue();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_tanfang_detail_act);
		// initView must come first because getData writes to the views it binds. getData must
		// precede the lookups because it supplies idCard, tongCardNO and type.
		initView();
		getData();
		// If both card numbers are present, both lookups run and whichever response is parsed last
		// leaves its bean on screen.
		if (!TextUtils.isEmpty(idCard)) {
			getPersonInfoByIdCard();
		}
		if (!TextUtils.isEmpty(tongCardNO)) {
			getPersonInfoByTongCard();
		}
		// Runs on every start, regardless of mode, so the category dialog has entries to offer.
		getRyfl();
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		backLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("信息采集");

		potraitIV = (ImageView) findViewById(R.id.iv_potrait);
		nameTV = (TextView) findViewById(R.id.tv_name);
		idcardNOTV = (TextView) findViewById(R.id.tv_idcard_no);
		tongcardNOTV = (TextView) findViewById(R.id.tv_tongcard_no);
		sexTV = (TextView) findViewById(R.id.tv_sex);
		ageTV = (TextView) findViewById(R.id.tv_age);
		addr1Et = (EditText) findViewById(R.id.tv_addr1);

		addr2TV = (TextView) findViewById(R.id.tv_addr2);

		eduTV = (TextView) findViewById(R.id.tv_edu);
		careTV = (TextView) findViewById(R.id.tv_care);
		liveTV = (TextView) findViewById(R.id.tv_live);

		incomeSRCTV = (TextView) findViewById(R.id.tv_economicsources);
		incomeLevelTV = (TextView) findViewById(R.id.tv_incomelevel);
		yinbaoTypeTV = (TextView) findViewById(R.id.tv_medicaretype);
		urgentTV = (TextView) findViewById(R.id.tv_urgent);
		urgentPhoneTV = (TextView) findViewById(R.id.tv_urgent_phone);

		okTV = (TextView) findViewById(R.id.tv_jiandang);
		sexAgeLL = (LinearLayout) findViewById(R.id.ll_sex_age);
		bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
		idCardLL = (LinearLayout) findViewById(R.id.ll_idcard);
		hjdzLL = (LinearLayout) findViewById(R.id.ll_hjdz);

		whcdLL = (LinearLayout) findViewById(R.id.ll_whcd);
		zlcdLL = (LinearLayout) findViewById(R.id.ll_zlcd);
		jzztLL = (LinearLayout) findViewById(R.id.ll_jzzt);
		jjlyLL = (LinearLayout) findViewById(R.id.ll_jjly);
		yblbLL = (LinearLayout) findViewById(R.id.ll_yblb);
		jjlxrLL = (LinearLayout) findViewById(R.id.ll_jjlxr);
		jjlxrdhLL = (LinearLayout) findViewById(R.id.ll_jjlxrdh);
		flyjLl = (LinearLayout) findViewById(R.id.ll_flyj);
		rylxjLl = (LinearLayout) findViewById(R.id.ll_rylx);
		countyLl = (LinearLayout) findViewById(R.id.ll_county);
		streetLl = (LinearLayout) findViewById(R.id.ll_street);
		communityLl = (LinearLayout) findViewById(R.id.ll_community);
		telLl = (LinearLayout) findViewById(R.id.ll_tel);
		phoneLl = (LinearLayout) findViewById(R.id.ll_phone);
		countyTv = (TextView) findViewById(R.id.tv_county);
		streetTv = (TextView) findViewById(R.id.tv_street);
		communityTv = (TextView) findViewById(R.id.tv_community);
		ryflTv = (TextView) findViewById(R.id.tv_rylx);
		telEt = (EditText) findViewById(R.id.et_tel);
		phoneEt = (EditText) findViewById(R.id.et_phone);
		flyjEt = (EditText) findViewById(R.id.et_flyj);
		countyTv.setOnClickListener(this);
		streetTv.setOnClickListener(this);
		rylxjLl.setOnClickListener(this);
		communityTv.setOnClickListener(this);
		// okTV starts out routed to onClick and so to jiandang; getData replaces this listener
		// with a plain finish when a profile object is passed in.
		okTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_rylx:
				// lists is filled asynchronously by getRyfl, so the dialog offers whatever entries
				// have arrived at tap time. The label goes to the view and the value to ryflId.
				DialogUtil.showSelectDialogFramecd(this, "选择人员分类", lists, new SelectedDialogCallback() {
					@Override
					public void onSelected(List<RYFLBean> binders, int position) {
						ryflTv.setText(binders.get(position).getLabel());
						ryflId = binders.get(position).getValue();
					}
				});
				break;
			case R.id.tv_community:
				// The community list is keyed by street id, so both the county and the street must
				// be chosen first; otherwise a short tip is shown and no request is made.
				if (TextUtils.isEmpty(countyId)){
					Tips.instance.tipShort("请先选择探访区");
					return;
				}
				if (TextUtils.isEmpty(streetId)){
					Tips.instance.tipShort("请先选择探访街道");
					return;
				}
				getCommunity();
				break;
			case R.id.tv_county:
				// Counties need no parent, so this picker is always available.
				getCounties();
				break;
			case R.id.tv_jiandang:
				jiandang();
				break;
			case R.id.tv_street:
				// Streets are fetched by county id, so without a county only a tip is shown.
				if (TextUtils.isEmpty(countyId)){
					Tips.instance.tipShort("请先选择探访区");
					return;
				}
				getStreets();
				break;
		}
	}

	private void getData() {
		Intent it = getIntent();
		if (it.hasExtra(GlobleData.TONG_CARD_NO)) {
			tongCardNO = it.getStringExtra(GlobleData.TONG_CARD_NO);
		}
		if (it.hasExtra(GlobleData.ID_CARD_NO)) {
			idCard = it.getStringExtra(GlobleData.ID_CARD_NO);
		}
		Log.e("monster", "详情页或建档页--->身份证：" + idCard + "  一卡通号：" + tongCardNO);
		// A profile passed in directly switches to a read-only screen: the ok button only closes,
		// and the category and flyj fields are locked. setValue runs at once because bean is
		// already set.
		if(it.hasExtra(GlobleData.PERSON_OBJ)){
			bean = (PersonInfoBean) it
					.getSerializableExtra(GlobleData.PERSON_OBJ);
			okTV.setText("关   闭");
			titleTV.setText("服务对象信息");
			flyjEt.setEnabled(false);
			rylxjLl.setEnabled(false);

			okTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			setValue();
		}

		// The address stays locked by default and is unlocked only by the
		// TANFANG_OBJECT_JIANDANG_TYPE branch below.
		addr1Et.setEnabled(false);
		// Either mode extra reveals the location and phone rows. The rows below them are then
		// recoloured so that na_item_bg_1 and na_item_bg_2 keep alternating with the extra rows
		// shown.
		if(it.hasExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE)||it.hasExtra(GlobleData.TANFANG_DUIXIANG_INFO)){
			countyLl.setVisibility(View.VISIBLE);
			streetLl.setVisibility(View.VISIBLE);
			communityLl.setVisibility(View.VISIBLE);
			telLl.setVisibility(View.VISIBLE);
			phoneLl.setVisibility(View.VISIBLE);
			hjdzLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));

			whcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));

			zlcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));

			jzztLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));

			jjlyLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));

			yblbLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));

			jjlxrLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));

			jjlxrdhLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));

			flyjLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			flyjEt.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));

			rylxjLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
		}


		// Entry mode: type comes from the extra, the pickers get prompts and the address becomes
		// editable.
		if(it.hasExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE)){
			type=it.getStringExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE);
			Log.e("monster","探访对象建档");
			countyTv.setHint("点击选择探访区");
			streetTv.setHint("点击选择探访街道");
			communityTv.setHint("点击选择探访社区");
			addr1Et.setEnabled(true);
		}
		// View mode is checked after entry mode. If both extras are present, this one wins for
		// type and re-locks every field the entry branch opened.
		if(it.hasExtra(GlobleData.TANFANG_DUIXIANG_INFO)){
			type=it.getStringExtra(GlobleData.TANFANG_DUIXIANG_INFO);
			Log.e("monster","探访信息查看");
			titleTV.setText("探访对象信息");
			countyTv.setEnabled(false);
			streetTv.setEnabled(false);
			communityTv.setEnabled(false);
			telEt.setEnabled(false);
			phoneEt.setEnabled(false);
			addr1Et.setEnabled(false);
			flyjEt.setEnabled(false);
			rylxjLl.setEnabled(false);
		}

	}

	/**
	 * Appended to by getRyfl's callback; onCreate calls getRyfl once, so entries are not
	 * duplicated.
	 */
	private List<RYFLBean> lists=new ArrayList<>();
	private void getRyfl(){
		// Posts with no parameters. Parsing runs inside runOnUiThread, so lists is only changed on
		// the main thread, the same thread the dialog reads it from. Each array element becomes a
		// RYFLBean with id, label and value.
		HttpTools.post(this, HttpUrls.RYFL_URL,null, true, new HttpRequestCallBack() {
			@Override
			public void onSuccess(final String data, String error, int errorCode) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONArray array= JsonUtil.transStringToJsonArray(data);
						for (int i = 0; i < array.length(); i++) {
							RYFLBean b=new RYFLBean();
							JSONObject obj=JsonUtil.getJsonObjFromJsonArray(array,i);
							b.setId(JsonUtil.getStringFromJson(obj,"id"));
							b.setLabel(JsonUtil.getStringFromJson(obj,"label"));
							b.setValue(JsonUtil.getStringFromJson(obj,"value"));
							lists.add(b);
						}
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String error) {
				// GlobleData.isShowHttpResultCode decides whether the numeric code is shown
				// alongside the error text; the same pattern repeats in the other callbacks.
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("获取人员分类失败,"+errorCode+"-"+error);
				}else {
					Tips.instance.tipShort("获取人员分类失败,"+error);
				}
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取人员分类失败,请检查您的网络");
			}
		});
	}

	/**
	 * Nothing can be submitted before a profile is loaded, so a tap before any lookup returns is
	 * silently ignored.
	 */
	private void jiandang() {
		if(bean==null){
			return;
		}
		String addr = addr1Et.getText().toString().trim();

		String tel = telEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		// Required fields are enforced only for this type; in other modes the form is posted even
		// with empty address, ids or phones.
		if(type.equals(ConstantUtil.TYPE_TANFANGDUIXIANG)){
			if (TextUtils.isEmpty(addr)) {
				Tips.instance.tipShort("请填写居住地址");
				return;
			}
			if (TextUtils.isEmpty(countyId)){
				Tips.instance.tipShort("请选择探访区");
				return;
			}
			if(TextUtils.isEmpty(streetId)){
				Tips.instance.tipShort("请选择探访街道");
				return;
			}
			if(TextUtils.isEmpty(communityId)){
				Tips.instance.tipShort("请选择探访社区");
				return;
			}
			// One phone is enough: an empty landline with a filled mobile passes, and both empty
			// stops here.
			if(TextUtils.isEmpty(tel)&&TextUtils.isEmpty(phone)){
				Tips.instance.tipShort("请至少输入探访对象座机号或探访对象手机号");
				return;
			}
		}

		// Fields taken from bean pass through Tools.urlEncode. Values typed on this screen
		// (address, picker ids, phones, flyjEt text), plus type and ryflId, are put in as entered.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", Tools.urlEncode(bean.getName(),""));
		map.put("birth", Tools.urlEncode(bean.getAge(),""));
		map.put("address", addr);
		map.put("sex", Tools.urlEncode(bean.getSexCode(),""));
		map.put("card", Tools.urlEncode(bean.getIdcard(),""));
		map.put("bjtcard", Tools.urlEncode(bean.getTongcard(),""));
		map.put("phone", Tools.urlEncode(bean.getPhone(),""));
		map.put("domicile", Tools.urlEncode(bean.getDomicile(),""));
		map.put("culture", Tools.urlEncode(bean.getEdu(),""));
		map.put("live", Tools.urlEncode(bean.getLive(),""));
		map.put("urgent", Tools.urlEncode(bean.getUrgent(),""));
		map.put("care", Tools.urlEncode(bean.getCare(),""));
		map.put("picture", Tools.urlEncode(bean.getPicUrl(),""));
		map.put("economicsources", Tools.urlEncode(bean.getEconomicsources(),""));
		map.put("incomelevel", Tools.urlEncode(bean.getIncomelevel(),""));
		map.put("medicaretype", Tools.urlEncode(bean.getMedicaretype(),""));
		// ConstantUtil.tel is sent as-is, as it is in the id-card lookup.
		map.put("createTel", ConstantUtil.tel);
		map.put("county", Tools.urlEncode(bean.getCounty(),""));
		map.put("street", Tools.urlEncode(bean.getStreet(),""));
		map.put("community", Tools.urlEncode(bean.getCommunity(),""));
		map.put("type", type);

		// These hold the picker selections and may be empty in modes where jiandang skips
		// validation.
		map.put("btDistrictcounty",countyId);
		map.put("btStreet",streetId);
		map.put("btCommunity",communityId);

		map.put("visitsLandline",tel);
		map.put("visitsPhone",phone);
		map.put("classificationBasis",flyjEt.getText().toString().trim());
		map.put("subsidymethodType",ryflId);
		HttpTools.post(this, HttpUrls.FUWUDUIXIANG_JIANDANG_URL, map, true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(String data, String error,
							int errorCode) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// RESULT_OK is set before finish so the launching screen receives
								// it along with the close.
								setResult(RESULT_OK);
								Tips.instance.tipShort("建档成功!");
								finish();
							}
						});
					}

					@Override
					public void onFailed(int errorCode, String error) {
						if(GlobleData.isShowHttpResultCode){
							Tips.instance.tipShort("建档失败,"+errorCode+"-"+error);
						}else {
							Tips.instance.tipShort("建档失败,"+error);
						}
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("建档失败,请检查您的网络");
					}
				});
	}

	/**
	 * Looks the person up by tong-card number and rebuilds bean from the reply. Unlike the id-card
	 * lookup, it sends no type and reads no bt*Name fields.
	 */
	private void getPersonInfoByTongCard() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bjtCard", tongCardNO);
		HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, map, true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(String data, String error,
							int errorCode) {
						// 解析个人信息
						if (!TextUtils.isEmpty(data) && data.length() > 5) {
							JSONObject obj = JsonUtil
									.transStringToJsonobject(data);

							// A fresh bean replaces any earlier one, including one passed in the
							// Intent. Each key is copied only if the reply has it, so absent keys
							// keep the bean's defaults.
							bean = new PersonInfoBean();
							bean.setType(PersonInfoBean.TYPE_FWDX);

							if (obj.has("id")) {
								bean.setId(JsonUtil.getStringFromJson(obj, "id"));
							}
							if (obj.has("name")) {
								bean.setName(JsonUtil.getStringFromJson(obj,
										"name"));
							}
							if (obj.has("birth")) {
								bean.setAge(JsonUtil.getStringFromJson(obj,
										"birth"));
							}
							if (obj.has("address")) {
								bean.setAddress(JsonUtil.getStringFromJson(obj,
										"address"));
							}
							if (obj.has("domicile")) {
								bean.setDomicile(JsonUtil
										.getStringFromJson(obj, "domicile"));
							}
							if (obj.has("sex")) {
								String sexStr = JsonUtil.getStringFromJson(obj,
										"sex");
								bean.setSexCode(sexStr);
								// Only the string "1" maps to SEX_MAN; "2", an empty string or any
								// other value maps to SEX_WOMAN, while the raw code is kept for
								// submission.
								if ("1".equals(sexStr)) {
									bean.setSex(PersonInfoBean.SEX_MAN);
								} else {
									bean.setSex(PersonInfoBean.SEX_WOMAN);
								}
							}
							if (obj.has("card")) {
								bean.setIdcard(JsonUtil
										.getStringFromJson(obj, "card"));
							}
							if (obj.has("bjtcard")) {
								bean.setTongcard(JsonUtil.getStringFromJson(obj,
										"bjtcard"));
							}
							if (obj.has("culture")) {
								bean.setEdu(JsonUtil.getStringFromJson(obj,
										"culture"));
							}
							if (obj.has("live")) {
								bean.setLive(JsonUtil.getStringFromJson(obj,
										"live"));
							}
							if (obj.has("urgent")) {
								bean.setUrgent(JsonUtil.getStringFromJson(obj,
										"urgent"));
							}
							if (obj.has("care")) {
								bean.setCare(JsonUtil.getStringFromJson(obj,
										"care"));
							}
							if (obj.has("picture")) {
								bean.setPicUrl(JsonUtil.getStringFromJson(obj,
										"picture"));
							}
							if (obj.has("times")) {
								bean.setNum(JsonUtil.getStringFromJson(obj,
										"times"));
							}
							if (obj.has("economicsources")) {
								bean.setEconomicsources(JsonUtil
										.getStringFromJson(obj, "economicsources"));
							}
							if (obj.has("incomelevel")) {
								bean.setIncomelevel(JsonUtil.getStringFromJson(
										obj, "incomelevel"));
							}
							if (obj.has("medicaretype")) {
								bean.setMedicaretype(JsonUtil
										.getStringFromJson(obj, "medicaretype"));
							}
							if (obj.has("phone")) {
								bean.setPhone(JsonUtil.getStringFromJson(obj,
										"phone"));
							}
							if (obj.has("county")) {
								bean.setCounty(JsonUtil.getStringFromJson(obj,
										"county"));
							}
							if (obj.has("street")) {
								bean.setStreet(JsonUtil.getStringFromJson(obj,
										"street"));
							}
							if (obj.has("community")) {
								bean.setCommunity(JsonUtil.getStringFromJson(
										obj, "community"));
							}
							if (obj.has("classificationBasis")) {
								bean.setClassificationBasis(JsonUtil.getStringFromJson(
										obj, "classificationBasis"));
							}
							if (obj.has("subsidymethodType")) {
								bean.setSubsidymethodType(JsonUtil.getStringFromJson(
										obj, "subsidymethodType"));
							}
							// The callback never touches views itself; the handler delivers
							// setValue on the main thread.
							Message msg=Message.obtain();
							msg.what=HANDLER_LOGIC_GET_VALUE;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailed(int errorCode, String error) {
						if(GlobleData.isShowHttpResultCode){
							Tips.instance.tipShort("获取信息失败,"+errorCode+"-"+error);
						}else {
							Tips.instance.tipShort("获取信息失败,"+error);
						}
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取信息失败,请检查您的网络");
					}
				});
	}


	/**
	 * Looks the person up by id card, also sending createTel and the current type, which is why
	 * getData must run first. Parsing matches the tong-card lookup, but it also reads the three
	 * bt*Name fields that setValue shows in view mode.
	 */
	private void getPersonInfoByIdCard(){
		Log.e("monster","type:"+type);
		HashMap<String,String> map=new HashMap<>();
		map.put("card",idCard);
		map.put("createTel", ConstantUtil.tel);
		map.put("type",type);
		HttpTools.post(this, HttpUrls.IDCARD_JIANDANG_INFO_URL, map, true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(String data, String error,
										  int errorCode) {
						// 解析个人信息
						if (!TextUtils.isEmpty(data) && data.length() > 5) {
							JSONObject obj = JsonUtil
									.transStringToJsonobject(data);

							bean = new PersonInfoBean();
							bean.setType(PersonInfoBean.TYPE_FWDX);

							if (obj.has("id")) {
								bean.setId(JsonUtil.getStringFromJson(obj, "id"));
							}
							if (obj.has("name")) {
								bean.setName(JsonUtil.getStringFromJson(obj,
										"name"));
							}
							if (obj.has("birth")) {
								bean.setAge(JsonUtil.getStringFromJson(obj,
										"birth"));
							}
							if (obj.has("address")) {
								bean.setAddress(JsonUtil.getStringFromJson(obj,
										"address"));
							}
							if (obj.has("domicile")) {
								bean.setDomicile(JsonUtil
										.getStringFromJson(obj, "domicile"));
							}
							if (obj.has("sex")) {
								String sexStr = JsonUtil.getStringFromJson(obj,
										"sex");
								bean.setSexCode(sexStr);
								if ("1".equals(sexStr)) {
									bean.setSex(PersonInfoBean.SEX_MAN);
								} else {
									bean.setSex(PersonInfoBean.SEX_WOMAN);
								}
							}
							if (obj.has("card")) {
								bean.setIdcard(JsonUtil
										.getStringFromJson(obj, "card"));
							}
							if (obj.has("bjtcard")) {
								bean.setTongcard(JsonUtil.getStringFromJson(obj,
										"bjtcard"));
							}
							if (obj.has("culture")) {
								bean.setEdu(JsonUtil.getStringFromJson(obj,
										"culture"));
							}
							if (obj.has("live")) {
								bean.setLive(JsonUtil.getStringFromJson(obj,
										"live"));
							}
							if (obj.has("urgent")) {
								bean.setUrgent(JsonUtil.getStringFromJson(obj,
										"urgent"));
							}
							if (obj.has("care")) {
								bean.setCare(JsonUtil.getStringFromJson(obj,
										"care"));
							}
							if (obj.has("picture")) {
								bean.setPicUrl(JsonUtil.getStringFromJson(obj,
										"picture"));
							}
							if (obj.has("times")) {
								bean.setNum(JsonUtil.getStringFromJson(obj,
										"times"));
							}
							if (obj.has("economicsources")) {
								bean.setEconomicsources(JsonUtil
										.getStringFromJson(obj, "economicsources"));
							}
							if (obj.has("incomelevel")) {
								bean.setIncomelevel(JsonUtil.getStringFromJson(
										obj, "incomelevel"));
							}
							if (obj.has("medicaretype")) {
								bean.setMedicaretype(JsonUtil
										.getStringFromJson(obj, "medicaretype"));
							}
							if (obj.has("phone")) {
								bean.setPhone(JsonUtil.getStringFromJson(obj,
										"phone"));
							}
							if (obj.has("county")) {
								bean.setCounty(JsonUtil.getStringFromJson(obj,
										"county"));
							}
							if (obj.has("street")) {
								bean.setStreet(JsonUtil.getStringFromJson(obj,
										"street"));
							}
							if (obj.has("community")) {
								bean.setCommunity(JsonUtil.getStringFromJson(
										obj, "community"));
							}
							if (obj.has("btDistrictcountyName")) {
								bean.setBtDistrictcountyName(JsonUtil.getStringFromJson(
										obj, "btDistrictcountyName"));
							}
							if (obj.has("btStreetName")) {
								bean.setBtStreetName(JsonUtil.getStringFromJson(
										obj, "btStreetName"));
							}
							if (obj.has("btCommunityName")) {
								bean.setBtCommunityName(JsonUtil.getStringFromJson(
										obj, "btCommunityName"));
							}
							if (obj.has("classificationBasis")) {
								bean.setClassificationBasis(JsonUtil.getStringFromJson(
										obj, "classificationBasis"));
							}
							if (obj.has("subsidymethodType")) {
								bean.setSubsidymethodType(JsonUtil.getStringFromJson(
										obj, "subsidymethodType"));
							}
							Message msg=Message.obtain();
							msg.what=HANDLER_LOGIC_GET_VALUE;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailed(int errorCode, String error) {
						if(GlobleData.isShowHttpResultCode){
							Tips.instance.tipShort("获取信息失败,"+errorCode+"-"+error);
						}else {
							Tips.instance.tipShort("获取信息失败,"+error);
						}
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取信息失败,请检查您的网络");
					}
				});
	}

	/**
	 * Copies bean into the views; it runs either directly from getData or via the handler after a
	 * lookup.
	 */
	private void setValue() {
		// Without a tong-card number the picture value is used as a full URL; with one,
		// IMAGE_PATH_PREFIX_2 is prepended, e.g. a value "a.jpg" becomes IMAGE_PATH_PREFIX_2 +
		// "a.jpg".
		if (TextUtils.isEmpty(tongCardNO)) {
			ImageLoaderUtil.getImageLoader(this).displayImage(bean.getPicUrl(),
					potraitIV);
		} else {
			ImageLoaderUtil.getImageLoader(this).displayImage(
					HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPicUrl(),
					potraitIV);
		}

		// The suffix depends only on whether domicile starts with 北京; an empty or missing domicile
		// gets the second suffix.
		if(!TextUtils.isEmpty(bean.getDomicile())&&bean.getDomicile().startsWith("北京")){
			nameTV.setText(bean.getName()+"(京藉)");
		}else{
			nameTV.setText(bean.getName()+"(外埠)");
		}
		// A missing id card number, or one shorter than 14 characters, shows nothing. The first 8
		// and everything from index 14 on stay visible. An 18-character number shows 8 characters,
		// six stars, then the last 4.
		String idCardNo=bean.getIdcard();
		String idCardStr=(idCardNo==null||idCardNo.length()<14)?"":idCardNo.substring(0,8)+"******"+idCardNo.substring(14,idCardNo.length());
		idcardNOTV.setText(idCardStr);
		// With no tong card, its row is hidden and the two rows around it are recoloured so the
		// background colours still alternate.
		if (!TextUtils.isEmpty(bean.getTongcard())) {
			tongcardNOTV.setText(bean.getTongcard());
		} else {
			bjtLL.setVisibility(View.GONE);
			idCardLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			sexAgeLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
		}
		// These two fields are overwritten only when non-empty, so text already present stays when
		// the reply lacks them.
		if(!TextUtils.isEmpty(bean.getClassificationBasis())){
			flyjEt.setText(bean.getClassificationBasis());
		}
		if(!TextUtils.isEmpty(bean.getSubsidymethodType())){
			// The raw subsidymethodType value is shown as the label; ryflId is not set from it, so
			// a later submission sends it only if the user picks again.
			ryflTv.setText(bean.getSubsidymethodType());
		}
		sexTV.setText(bean.getSex());
		ageTV.setText(bean.getAge());
		addr1Et.setText(bean.getAddress());
		addr2TV.setText(bean.getDomicile());
		eduTV.setText(bean.getEdu());
		careTV.setText(bean.getCare());
		liveTV.setText(bean.getLive());
		incomeSRCTV.setText(bean.getEconomicsources());
		incomeLevelTV.setText(bean.getIncomelevel());
		yinbaoTypeTV.setText(bean.getMedicaretype());
		urgentTV.setText(bean.getUrgent());
		urgentPhoneTV.setText(bean.getPhone());
		// Only view mode shows the stored location names and the visit phones, each phone only
		// when present.
		if(getIntent().hasExtra(GlobleData.TANFANG_DUIXIANG_INFO)){
			countyTv.setText(bean.getBtDistrictcountyName());
			streetTv.setText(bean.getBtStreetName());
			communityTv.setText(bean.getBtCommunityName());
			if(!TextUtils.isEmpty(bean.getVisitsLandline())){
				telEt.setText(bean.getVisitsLandline());
			}
			if(!TextUtils.isEmpty(bean.getVisitsPhone())){
				phoneEt.setText(bean.getVisitsPhone());
			}

		}
		if(getIntent().hasExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE)){
			// In entry mode the cursor is placed after the loaded address so typing continues from
			// its end.
			addr1Et.setSelection(addr1Et.getText().toString().length());
		}
	}

	/**
	 * Requests the top level of COUNTRY_INFO_URL with an empty map. The same URL returns streets
	 * or communities when parentId is given. Replies of five characters or fewer show no dialog
	 * and no tip.
	 */
	private void getCounties() {
		counties.clear();
		HashMap<String,String> map=new HashMap<>();
		HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL,map, true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(String data, String error,
										  int errorCode) {
						if(data!=null&&data.length()>5){
							JSONArray array= JsonUtil.transStringToJsonArray(data);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj=JsonUtil.getJsonObjFromJsonArray(array,i);
								CountryBean b=new CountryBean();
								if(obj.has("id")){
									b.setId(JsonUtil.getStringFromJson(obj,"id"));
								}
								if(obj.has("parentId")){
									b.setParentId(JsonUtil.getStringFromJson(obj,"parentId"));
								}
								if(obj.has("name")){
									b.setName(JsonUtil.getStringFromJson(obj,"name"));
								}
								counties.add(b);
							}
							// The list is filled on the callback thread, but the dialog is opened
							// through runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.showSelectCountryDialog(FuwuduixiangDetailActivity.this, "选择区", counties, new SelectDialogCallback() {
										@Override
										public void onSelect(String name, String id) {
											// Picking a county invalidates the street and
											// community, so their ids and texts are cleared.
											countyId=id;
											streetId="";
											communityId="";
											countyTv.setText(name);
											streetTv.setText("");
											communityTv.setText("");
										}
									});
								}
							});

						}
					}

					@Override
					public void onFailed(int errorCode, String error) {
						Tips.instance.tipShort("获取区失败,"+error);
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取区失败,请检查您的网络");
					}
				});
	}

	/**
	 * Fetches the children of countyId. onClick guarantees countyId is non-empty before this runs.
	 */
	private void getStreets(){
		streets.clear();
		HashMap<String,String> map=new HashMap<>();
		map.put("parentId",countyId);
		HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL,map, true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(String data, String error,
										  int errorCode) {
						if(data!=null&&data.length()>5){
							JSONArray array= JsonUtil.transStringToJsonArray(data);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj=JsonUtil.getJsonObjFromJsonArray(array,i);
								CountryBean b=new CountryBean();
								if(obj.has("id")){
									b.setId(JsonUtil.getStringFromJson(obj,"id"));
								}
								if(obj.has("parentId")){
									b.setParentId(JsonUtil.getStringFromJson(obj,"parentId"));
								}
								if(obj.has("name")){
									b.setName(JsonUtil.getStringFromJson(obj,"name"));
								}
								streets.add(b);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.showSelectCountryDialog(FuwuduixiangDetailActivity.this, "选择街道", streets, new SelectDialogCallback() {
										@Override
										public void onSelect(String name, String id) {
											// A new street invalidates only the community; the
											// county is kept.
											streetId=id;
											communityId="";
											streetTv.setText(name);
											communityTv.setText("");
										}
									});
								}
							});

						}
					}

					@Override
					public void onFailed(int errorCode, String error) {
						Tips.instance.tipShort("获取街道失败,"+error);
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取街道失败,请检查您的网络");
					}
				});
	}

	/**
	 * Fetches the children of streetId. onClick checks that both the county and the street are set
	 * first.
	 */
	private void getCommunity(){
		communities.clear();
		HashMap<String,String> map=new HashMap<>();
		map.put("parentId",streetId);
		HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL,map, true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(String data, String error,
										  int errorCode) {
						if(data!=null&&data.length()>5){
							JSONArray array= JsonUtil.transStringToJsonArray(data);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj=JsonUtil.getJsonObjFromJsonArray(array,i);
								CountryBean b=new CountryBean();
								if(obj.has("id")){
									b.setId(JsonUtil.getStringFromJson(obj,"id"));
								}
								if(obj.has("parentId")){
									b.setParentId(JsonUtil.getStringFromJson(obj,"parentId"));
								}
								if(obj.has("name")){
									b.setName(JsonUtil.getStringFromJson(obj,"name"));
								}
								communities.add(b);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.showSelectCountryDialog(FuwuduixiangDetailActivity.this, "选择社区", communities, new SelectDialogCallback() {
										@Override
										public void onSelect(String name, String id) {
											// The lowest level, so picking a community clears
											// nothing else.
											communityId=id;
											communityTv.setText(name);
										}
									});
								}
							});

						}
					}

					@Override
					public void onFailed(int errorCode, String error) {
						Tips.instance.tipShort("获取社区失败,"+error);
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取社区失败,请检查您的网络");
					}
				});
	}

}
