/*
 * Shows one agency project handed over by the previous screen and lets the merchant apply to join
 * it. onCreate reads the project entity, list position and merchant join list from the Intent,
 * fills the detail views and labels the join button from the project's join status. The button
 * opens a form dialog, prefilled from the matching join-list entry after a rejection, or otherwise
 * from the merchant's base record fetched on a worker thread. Submitting posts the application on
 * a worker thread. Each network thread reports back through the main-thread handler, which chains
 * a join-list refresh and finally returns pos and the new join state to the caller with RESULT_OK.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.bean.AgencyEntity;
import com.dorvaza.helper96156business.other.bean.JoinInfoEntity;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyInfoActivity extends Activity {

	private Dialog dialog;
	private ImageView ivBack, ivPic;
	private TextView tvName, tvIntro, tvPrice, tvRequire, tvProduct;
	private Button joinBtn;

	private Handler handler;
	private AgencyEntity entity;// 上一个Activity传过来的代办界面所有参数的实体类
	protected String state;
	private String pos;// 点击的列表的位置
	/**
	 * Join state sent back to the caller on finish; Agents_Join sets it, then
	 * agents_GetLinkInfoByID may overwrite it from this project's join-list entry.
	 */
	protected String joinState;
	/**
	 * Project's join status from the entity; it picks the button label in onCreate and decides
	 * whether the dialog is prefilled from jlist or from the base record.
	 */
	private String isJoin;

	private int id;
	/**
	 * Merchant's join entries from the previous screen; only getBeforeInfo reads it, and it must
	 * be non-null when isJoin is 未通过.
	 */
	private ArrayList<JoinInfoEntity> jlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_info);
		// entity must be present in the Intent, because initView and the status check below
		// dereference it without a null check.
		entity = (AgencyEntity) getIntent().getSerializableExtra("entity");
		pos = getIntent().getStringExtra("pos");
		jlist = (ArrayList<JoinInfoEntity>) getIntent().getSerializableExtra("list");// 商户列表
		// initView must run before addListener, since it looks up the views that addListener
		// attaches listeners to.
		initView();
		addListener();
		initHandler();
		// This check comes after addListener because setOnClickListener makes a view clickable
		// again; setClickable(false) here is what keeps the button inert for approved or pending
		// projects. Any other status leaves the button active, and 未通过 only relabels it for
		// editing.
		isJoin = entity.getIsjoin();
		if("通过".equals(isJoin)){
			joinBtn.setText("已加盟");
			joinBtn.setClickable(false);
		}else if("待审批".equals(isJoin)){
			joinBtn.setText("审核中");
			joinBtn.setClickable(false);
		}else if("未通过".equals(isJoin)){
			joinBtn.setText("修改");
		}
	}

	/**
	 * 基础信息 经营服务界面接口
	 */
	private void Base_GetRecordInter() {
		new Thread() {
			@Override
			public void run() {
				String result = "";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				if(HttpUrls.isNewServer){
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("arg0", ConstantUtil.tel);
					result = HttpTools.postForResult(HttpUrls.GET_USER_BASE_INFO_URL, paramsMap);
				}else{
					result = LoadData.loadData("Base_GetRecord", params);
				}
				LogHelper.e(GlobalData.TEST_TAG, "Base_GetRecord,result:" + result);
				// An empty result skips parsing entirely, so the dialog fields stay blank; JSON
				// errors are only printed.
				if (!"".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						int num = obj.getInt("iResult");
						if (num == 0) {
							JSONObject jsonObject = obj.getJSONObject("strResult");
							// These fields are written on the worker thread, and message 2 then
							// copies them into the dialog's EditTexts on the main thread, which
							// relies on showInfoDialog having bound those views first.
							ShopeName = jsonObject.getString("name");
							LinkMan = jsonObject.getString("linkMan");
							LinkPhone = jsonObject.getString("linkPhone");
							Adress = jsonObject.getString("businessAdress");
							handler.sendEmptyMessage(2);
						} else if (num == -1) {
							String strError = obj.getString("strError");
							Message message = new Message();
							message.what = 3;
							message.obj = strError;
							handler.sendMessage(message);
						}else if(num == 101){
							// iResult 101 triggers a re-login; on success (0) the request is
							// repeated on a fresh thread, and any other result ends silently.
							int reLogin = ReLoginUtil.loginInter(AgencyInfoActivity.this);
							if(reLogin == 0){// 0----接口调用成功
								Base_GetRecordInter();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	protected String ShopeName, LinkMan, LinkPhone, ServiceType, Adress;

	/**
	 * 获取联系人信息
	 */
	private void agents_GetLinkInfo() {
		// Stores the contact name and phone into name and phone on a worker thread without
		// notifying the handler, so nothing on screen changes.
		new Thread() {

			@Override
			public void run() {
				try {
					String result = "";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
					result = LoadData.loadData("Agents_GetLinkInfo", params);
					if (!"".equals(result)) {
						JSONObject obj = new JSONObject(result);
						int num = obj.getInt("iResult");
						if (num == 0) {
							JSONObject jsonObject = obj.getJSONObject("strResult");
							if (jsonObject != null) {
								name = jsonObject.getString("linkMan");
								phone = jsonObject.getString("linkPhone");
							}
						} else if (num == -1) {
							obj.getString("strError");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private String name, phone;

	private void initHandler() {
		// Created on the main thread in onCreate, so handleMessage runs there; worker threads
		// route their UI work through these codes: 0 finish, 1 join accepted, 2 fill form, 3 show
		// error.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(AgencyInfoActivity.this, "加盟申请已提交审核",
							Toast.LENGTH_SHORT).show();
					// Hands pos and joinState back to the caller as the RESULT_OK data before
					// closing.
					Intent resultIntent = new Intent(AgencyInfoActivity.this,AgencyActivity.class);
					resultIntent.putExtra("pos", pos);
					resultIntent.putExtra("state", joinState);
					setResult(RESULT_OK, resultIntent);
					finish();
					break;
				case 1:
				    // The follow-up join-list query only runs while the dialog is still showing;
				    // if the user closed it first, the activity stays open and no result is set.
				    if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
						agents_GetLinkInfoByID();
					}
					break;
				case 2:
					etName.setText(ShopeName);
					etLinkMan.setText(LinkMan);
					etTel.setText(LinkPhone);
					// The service id field shows the stored provider code rather than a value from
					// the server response.
					etServiceid.setText(ConstantUtil.providerCode);
					etadress.setText(Adress);
					break;
				case 3:
					if (dialog.isShowing() && dialog != null) {
						dialog.dismiss();
					}
					// msg.obj carries the strError text posted by Base_GetRecordInter.
					String strError = (String) msg.obj;
					Toast.makeText(AgencyInfoActivity.this, strError,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Refreshes joinState from the server's join list after a successful application, then sends
	 * message 0 to close the screen. The old server receives the form values, while the new server
	 * gets all five arguments as empty strings. A non-zero iResult or any exception sends nothing,
	 * leaving the activity open.
	 */
	private void agents_GetLinkInfoByID() {
		new Thread() {
			public void run() {
				try {
					String result = "";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", ShopeName));
					params.add(new BasicNameValuePair("arg1", ServiceType));
					params.add(new BasicNameValuePair("arg2", LinkPhone));
					params.add(new BasicNameValuePair("arg3", joinState));
					params.add(new BasicNameValuePair("arg4", Adress));//地址
					
					if(HttpUrls.isNewServer){
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("arg0", "");
						paramsMap.put("arg1", "");
						paramsMap.put("arg2", "");
						paramsMap.put("arg3", "");
						paramsMap.put("arg4", "");
						result = HttpTools.postForResult(HttpUrls.AGENT_JOIN_LIST_URL, paramsMap);
					}else{
						result = LoadData.loadData("Agents_JoinList", params);
					}
					LogHelper.e(GlobalData.TEST_TAG, "Agents_JoinList,result:" + result);
					if (!"".equals(result)) {
						JSONObject obj = new JSONObject(result);
						int num = obj.getInt("iResult");
						if (num == 0) {
							JSONObject jsonObject = obj.getJSONObject("strResult");
							JSONArray jsonArray = jsonObject.getJSONArray("JoinProvider");
							for (int i = 0; i < jsonArray.length(); i++) {
								// joinState takes the state of this project's entry, or stays
								// unchanged when no entry is for this project.
								JSONObject object = jsonArray.getJSONObject(i);
								if (entity.getId().equals(object.getString("merchantsProjectId"))) {
									joinState = object.getString("state");
								}
							}
							// Sent even when no entry matches, in which case the state set by
							// Agents_Join is what the caller receives.
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The dialog is rebuilt on every click, replacing the previous dialog and its EditText
		// references.
		joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});
	}

	private void initView() {
		//代办信息展示
		ivBack = (ImageView) findViewById(R.id.iv_back_ai);
		ivPic = (ImageView) findViewById(R.id.iv_pic_ai);
		tvName = (TextView) findViewById(R.id.tv_name_ai);
		tvIntro = (TextView) findViewById(R.id.tv_intro_ai);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvRequire = (TextView) findViewById(R.id.tv_require);
		tvProduct = (TextView) findViewById(R.id.tv_product);
		joinBtn = (Button) findViewById(R.id.btn_join_ai);// 加盟按钮

		tvName.setText(entity.getName());
		tvIntro.setText(entity.getDesc());
		// This first setText is overwritten by the branch below, which picks the price format: a
		// numeric price such as "200" becomes "200元", non-numeric text is shown as is, and a null
		// price shows 面议.
		tvPrice.setText(entity.getPrice() + "元");
		String price = entity.getPrice();
		if(price!=null){
			if (DataUtil.isNumber(price)) {
				tvPrice.setText(price + "元");
			}else {
				tvPrice.setText(price);
			}
		}else {
			tvPrice.setText("面议");
		}
		tvRequire.setText(entity.getRequire());
		tvProduct.setText(entity.getProduct());
		// Glide loads the picture asynchronously into ivPic from the entity's second picture URL.
		Glide.with(this)
				.load(entity.getPicurl2())
				.into(ivPic);
	}

	// 加盟服务信息dialog中的控件
	private EditText etName, etTel, etadress, etLinkMan, etServiceid;
	/**
	 * Service type chooser; the text of its selected item becomes ServiceType on submit.
	 */
	private Spinner etType;

	private void showInfoDialog() {
		// The dialog takes 88% of screen height and full width; its views live in the dialog's
		// layout, so they are looked up on the dialog, not the activity.
		dialog = showDialogFrame(R.layout.dialog_agency, 0.88f, 1.0f);
		etName = (EditText) dialog.findViewById(R.id.et_name_da);
		etTel = (EditText) dialog.findViewById(R.id.et_tel_da);
		etType = (Spinner) dialog.findViewById(R.id.sp_type);
		etServiceid = (EditText) dialog.findViewById(R.id.et_id_da);
		etLinkMan = (EditText) dialog.findViewById(R.id.et_contact);
		etadress = (EditText) dialog.findViewById(R.id.et_adreess);
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok_da);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel_da);
		// ADJUST_PAN shifts the dialog so the focused field stays visible above the soft keyboard.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Both prefill paths write into the fields bound above, so the binding must come first;
		// rejected applications reuse the earlier entry, others fetch the merchant's base record.
		if("未通过".equals(isJoin)){
			getBeforeInfo();
		}else{
			Base_GetRecordInter();
		}
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShopeName = etName.getText().toString();
				ServiceType = etType.getSelectedItem().toString();
				LinkPhone = etTel.getText().toString();
				LinkMan = etLinkMan.getText().toString();
				Adress = etadress.getText().toString();
				// Checks run in order and only the first failure is toasted; the phone must also
				// be at least 11 characters, so a 10-character entry is rejected.
				if ("".equals(ShopeName)) {
					Toast.makeText(AgencyInfoActivity.this, "请填写店面名称",
							Toast.LENGTH_SHORT).show();
				} else if("".equals(LinkPhone)){
					Toast.makeText(AgencyInfoActivity.this, "请填写电话号码",
							Toast.LENGTH_SHORT).show();
				}else if (etTel.getText().toString().length() < 11) {
					Toast.makeText(AgencyInfoActivity.this, "请填写正确电话号",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(LinkMan)) {
					Toast.makeText(AgencyInfoActivity.this, "请填写联系人姓名",
							Toast.LENGTH_SHORT).show();
				}else if("".equals(Adress)){
					Toast.makeText(AgencyInfoActivity.this, "请填写通讯地址",
							Toast.LENGTH_SHORT).show();
				} else {
					Agents_Join();
				}
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Prefills the form from the first jlist entry whose merchantsProjectId equals the project id
	 * and stops there; with no match the fields stay empty.
	 */
	private void getBeforeInfo(){
		for (int i = 0; i < jlist.size(); i++) {
			JoinInfoEntity jie = jlist.get(i);
			if(!jie.getMerchantsProjectId().equals(entity.getId())){
				continue;
			}
			etName.setText(jie.getShopName());
			etadress.setText(jie.getAddress());
			etLinkMan.setText(jie.getLinkman());
			etServiceid.setText(ConstantUtil.providerCode);
			etTel.setText(jie.getLinkPhone());
			String stype = jie.getServiceTypeName();
			// Each known service type name selects a fixed spinner position from 0 to 8; an
			// unrecognised name leaves the spinner's current selection.
			if("百货购物（超市/商场）".equals(stype)){
				etType.setSelection(0);
			}else if("餐饮（老年餐桌）".equals(stype)){
				etType.setSelection(1);
			}else if("家政服务".equals(stype)){
				etType.setSelection(2);
			}else if("生活照料（理发/维修/其他）".equals(stype)){
				etType.setSelection(3);
			}else if("医药医疗".equals(stype)){
				etType.setSelection(4);
			}else if("日间照料".equals(stype)){
				etType.setSelection(5);
			}else if("养老机构".equals(stype)){
				etType.setSelection(6);
			}else if("文化娱乐".equals(stype)){
				etType.setSelection(7);
			}else if("社区便利店（小超市/小卖部/食品烟酒类）".equals(stype)){
				etType.setSelection(8);
			}
			return;
		}
	}
	
	
	 /** 
	  * 加盟代办  接口 
	  */ 
	protected void Agents_Join() { 
		// Submits the fields gathered by the OK handler; the new server also receives the provider
		// code as arg6.
		new Thread() { 
			public void run() { 
				try { 
					String result = ""; 
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", entity.getId()));
					params.add(new BasicNameValuePair("arg1", ShopeName));
					params.add(new BasicNameValuePair("arg2", ServiceType));
					params.add(new BasicNameValuePair("arg3", LinkMan));
					params.add(new BasicNameValuePair("arg4", LinkPhone));
					params.add(new BasicNameValuePair("arg5", Adress ));
					
					if(HttpUrls.isNewServer){
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("arg0", entity.getId());
						paramsMap.put("arg1", ShopeName);
						paramsMap.put("arg2", ServiceType);
						paramsMap.put("arg3", LinkMan);
						paramsMap.put("arg4", LinkPhone);
						paramsMap.put("arg5", Adress);
						paramsMap.put("arg6", ConstantUtil.providerCode);
						result = HttpTools.postForResult(HttpUrls.JOIN_APPLY_URL, paramsMap);
					}else{
						result = LoadData.loadData("Agents_Join", params); 
					}
					if (!"".equals(result)) { 
						JSONObject obj = new JSONObject(result); 
						int num = obj.getInt("iResult"); 
						if (num == 0) {
							// On success the new server's state is fixed to 待审批, while for the old
							// server it comes from the JoinProvider array, where the last entry
							// wins.
							if(HttpUrls.isNewServer){
								joinState = "待审批";
							}else{
								JSONObject jsonObject = obj.getJSONObject("strResult");
								JSONArray jsonArray = jsonObject.getJSONArray("JoinProvider");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									joinState = object.getString("state");
								}
							}
							// Message 1 dismisses the dialog and starts the join-list refresh; a
							// non-zero iResult or an exception sends nothing and the dialog stays
							// open.
							handler.sendEmptyMessage(1); 
						}
					}
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
			} 
		}.start(); 
	} 
	/** 
	 * 加载dialog 
	 */ 
	private Dialog showDialogFrame(int res, float percentH, float percentW) { 
		// Builds and shows a centred, untitled dialog sized as fractions of the display that
		// closes on an outside touch. For example, a 1920 by 1080 screen with percentH 0.88 and
		// percentW 1.0 gives 1689 by 1080 pixels, because the int cast truncates 1689.6.
		Dialog dialog = new Dialog(this); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(res); 
		dialog.setCanceledOnTouchOutside(true); 
		Window window = dialog.getWindow(); 
		window.setGravity(Gravity.CENTER); 
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用 
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.height = (int) (d.getHeight() * percentH); 
		lp.width = (int) (d.getWidth() * percentW); 
		window.setAttributes(lp); 
		dialog.show(); 
		return dialog; 
	} 
	

}
