/*
 * Lists the second-level service types under a fixed home-care first-level type, and makes the
 * user pick a declaration area before any type can be opened. onCreate binds the views and the
 * adapter first, then requests the types. When the types arrive the list is refreshed and the area
 * request starts, which shows a selection dialog. The chosen area id is kept in countryId. Tapping
 * a type then opens FuwuGuohengListActivity with that type and area, while tapping without an area
 * repeats the area request. The title-bar right button also repeats it and shows the chosen area's
 * name.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.bean.CountryBean;
import com.dorvaza.helper96156business.bean.ServiceTypeBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 居家照护服务的二级服务类型列表
 * */
public class ShinengTypeSecondActivity extends Activity{

	private ListView typesLV;
	private LinearLayout backLL;
	private TextView titleTV;
	/**
	 * Backing list shared with the adapter. It is filled in place so notifyDataSetChanged picks up
	 * the new entries, and it is only ever appended to.
	 */
	private ArrayList<ServiceTypeBean> types = new ArrayList<ServiceTypeBean>();
	private ArrayList<CountryBean> countries = new ArrayList<CountryBean>();
	private ServiceTypeAdapter adapter;
	private TextView titleRightTV;
	private LinearLayout titleRightLL;
	/**
	 * Null until the area dialog reports a selection; whether it is empty decides what a list tap
	 * does.
	 */
	private String countryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_service_type_second_act);
		initData();
		initView();
		// Runs after initView because its success path refreshes the adapter created there.
		getFirstTypes();
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		typesLV = (ListView) findViewById(R.id.lv_types);
		titleRightTV = (TextView) findViewById(R.id.tv_right);
		titleRightLL = (LinearLayout) findViewById(R.id.ll_title_right);
		adapter = new ServiceTypeAdapter(ShinengTypeSecondActivity.this, types);
		typesLV.setAdapter(adapter);
		titleRightTV.setText("项目申报区");
		titleTV.setText("居家照护服务");
		backLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		typesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a chosen area the tap opens nothing: the area list is fetched again and
				// the tapped position is dropped.
				if (TextUtils.isEmpty(countryId)) {
					getCountries("");
				}else{
					ServiceTypeBean bean = types.get(position);
					Intent intent = new Intent(ShinengTypeSecondActivity.this, FuwuGuohengListActivity.class);
					intent.putExtra("isShowAreaDialog", false);
					intent.putExtra(GlobleData.SERVICE_TYPE, bean.getTypeId());
					// The name extra carries a prefix while the title does not; a type named A
					// gives 居家照护服务-A as SERVICE_TYPE_NAME and A as PAGE_TITLE.
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, "居家照护服务-" + bean.getName());
					intent.putExtra(GlobleData.PAGE_TITLE, bean.getName());
					intent.putExtra(GlobleData.AREA_ID, countryId);
					startActivity(intent);
					Log.e("monster", bean.toString()+"\n"+bean.getTypeId());
				}
			}
		});
		titleRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getCountries("");
			}
		});
	}
	/**
	 * Posts an empty parameter map to the area endpoint and rebuilds countries from the returned
	 * JSON array. It then shows a single-choice dialog over those areas on the UI thread.
	 */
	private void getCountries(String typeId) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, map,true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(final String response,
							final String msg, int responseCode) {
						// Clearing first keeps repeated requests from stacking duplicate areas.
						countries.clear();
						// A null response, or one of five characters or fewer, leaves countries
						// empty and shows no dialog.
						if (null != response && response.length() > 5) {
							JSONArray array = JsonUtil
									.transStringToJsonArray(response);
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObj = JsonUtil
										.getJsonObjFromJsonArray(array, i);
								CountryBean bean = new CountryBean();
								// A key missing from an element leaves that bean field unset, but
								// the bean is still added.
								if (jsonObj.has("id")) {
									String id = JsonUtil.getStringFromJson(jsonObj, "id");
									bean.setId(id);
								}
								if (jsonObj.has("parentId")) {
									String parentId = JsonUtil.getStringFromJson(jsonObj, "parentId");
									bean.setParentId(parentId);
								}
								if (jsonObj.has("name")) {
									String name = JsonUtil.getStringFromJson(jsonObj, "name");
									bean.setName(name);
								}
								countries.add(bean);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil
											.showSelectCountryDialog(
													ShinengTypeSecondActivity.this,
													"请正确选择项目申报区",
													countries,
													new SelectDialogCallback() {
														@Override
														public void onSelect(
																String secondCountryName,
																String item) {
															// The dialog reports the selected item's id and
															// display name. The id gates later list taps, and
															// the name replaces the title-bar right text.
															countryId = item;
															titleRightTV.setText(secondCountryName);
															DialogUtil
																	.dismissDialog();
														}
													});
								}
							});
						}
					}
					@Override
					public void onFailed(int responseCode, String msg) {
						Tips.instance.tipShort("获取区失败,"+msg);
					}
					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取区失败,请检查您的网络");
					}
				});
	}
	/**
	 * Requests the children of SERVICE_TYPE_SNZH, sending ConstantUtil.tel under the key servceId.
	 * Each entry of the response's list array is appended to types as a ServiceTypeBean.
	 */
	private void getFirstTypes() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("typeId", GlobleData.SERVICE_TYPE_SNZH);
		map.put("servceId", ConstantUtil.tel);
		HttpTools.post(this, HttpUrls.SERVICETYPE_SECOND_LEVEL_URL, map,true,
				new HttpRequestCallBack() {
					@Override
					public void onSuccess(final String response,
							final String msg, int responseCode) {
						Log.e("monster", response+"*");
						if (!TextUtils.isEmpty(response) && response.length() > 5) {
							JSONObject jsonObj = JsonUtil
									.transStringToJsonobject(response);
							// Without a list key nothing is added and the area dialog is never
							// started.
							if (jsonObj.has("list")) {
								JSONArray array = JsonUtil
										.getJsonArrayObjFromJsonObj(jsonObj,
												"list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = JsonUtil
											.getJsonObjFromJsonArray(array, i);
									ServiceTypeBean bean = new ServiceTypeBean();
									if (obj.has("typeId")) {
										bean.setTypeId(JsonUtil.getStringFromJson(
												obj, "typeId"));
									}
									if (obj.has("typeName")) {
										bean.setName(JsonUtil.getStringFromJson(
												obj, "typeName"));
									}
									
									types.add(bean);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.notifyDataSetChanged();
										// The area prompt is chained here so it only appears after
										// the types have been shown.
										getCountries("");
									}
								});
							}
						}
					}

					@Override
					public void onFailed(int responseCode, String msg) {
						// GlobleData.isShowHttpResultCode decides whether the response code
						// appears in the tip; code 500 with message x gives 获取类型失败,500-x instead
						// of 获取类型失败,x.
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("获取类型失败," + responseCode + "-"
									+ msg);
						} else {
							Tips.instance.tipShort("获取类型失败," + msg);
						}
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取类型失败,请检查您的网络");
					}
				});
	}
	private void initData() {
		
	}
	
	
}
