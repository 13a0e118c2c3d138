package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.QuAdapter;
import com.dorvaza.helper96156business.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.bean.CountryBean;
import com.dorvaza.helper96156business.bean.QuBean;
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
 * Second-level types for one parent type, passed in through TYPE. A project area must be chosen
 * before any row opens FuwuGuohengListActivity.
 */
public class ServiceTypeSecondActivity extends Activity {

	/**
	 * The caller must supply one of YLJGFX, YZYY, SJ or SNKFGA. Other values get no title, no
	 * typeId parameter and no SERVICE_TYPE_NAME extra.
	 */
	public static final String TYPE = "type";

	private TextView titleTV, titleRightTV;
	private LinearLayout backLL, titleRightLL;
	private ListView typesLV;

	private ServiceTypeAdapter adapter;
	private QuAdapter quAdapter;

	private ArrayList<ServiceTypeBean> types = new ArrayList<ServiceTypeBean>();
	private ArrayList<CountryBean> countries = new ArrayList<CountryBean>();
	private ArrayList<QuBean> qus;

	/**
	 * countryId stays null until an area is picked in the dialog. Row taps are blocked while it is
	 * empty.
	 */
	private String type, countryId;

	private Dialog quDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_service_type_second_act);
		// initData must run first, because initView and getFirstTypes call type.equals. A missing
		// TYPE extra throws a NullPointerException there.
		initData();
		initView();
		getFirstTypes();
	}

	private void initData() {
		type = getIntent().getStringExtra(TYPE);
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		typesLV = (ListView) findViewById(R.id.lv_types);

		titleRightLL = (LinearLayout) findViewById(R.id.ll_title_right);
		titleRightTV = (TextView) findViewById(R.id.tv_right);

		adapter = new ServiceTypeAdapter(this, types);
		typesLV.setAdapter(adapter);

		if (type.equals(GlobleData.SERVICE_TYPE_YLJGFX)) {
			titleTV.setText("养老机构辐射");
		} else if (type.equals(GlobleData.SERVICE_TYPE_YZYY)) {
			titleTV.setText("驿站运营");
		} else if (type.equals(GlobleData.SERVICE_TYPE_SJ)) {// 四进服务
			titleTV.setText("四进服务");
		}else if(type.equals(GlobleData.SERVICE_TYPE_SNKFGA)){//失能老人康复关爱
			titleTV.setText("失能康复关爱");
		}
		backLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This prompt stays until an area is selected. The chosen area's name then replaces it.
		titleRightTV.setText("项目申报区");

		typesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// With no area chosen, the tap only reopens the area picker and the selected row
				// is dropped.
				if (TextUtils.isEmpty(countryId)) {
					getCountries("");// 更新区
					return;
				}
				ServiceTypeBean bean = types.get(position);
				Intent intent = new Intent(ServiceTypeSecondActivity.this,
						FuwuGuohengListActivity.class);
				// The area is already chosen here and is passed as AREA_ID, so the list screen
				// must not ask again.
				intent.putExtra("isShowAreaDialog",
						false);
				intent.putExtra(GlobleData.SERVICE_TYPE, bean.getTypeId());
				// The name is prefixed with the parent label, e.g. "驿站运营-" plus the child name.
				// PAGE_TITLE below gets the child name alone.
				if (type.equals(GlobleData.SERVICE_TYPE_YLJGFX)) {
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, "养老机构辐射-"
							+ bean.getName());
				} else if (type.equals(GlobleData.SERVICE_TYPE_YZYY)) {
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, "驿站运营-"
							+ bean.getName());
				} else if (type.equals(GlobleData.SERVICE_TYPE_SJ)) {
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, "四进服务-"
							+ bean.getName());
				}else if(type.equals(GlobleData.SERVICE_TYPE_SNKFGA)){//失能老人康复关爱
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, "失能康复关爱-"
							+ bean.getName());
				}
				intent.putExtra(GlobleData.PAGE_TITLE, bean.getName());
				intent.putExtra(GlobleData.AREA_ID, countryId);
				startActivity(intent);
			}
		});

		titleRightLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCountries("");// 更新区
			}
		});

	}

	// 获取区
	private void getCountries(String countryId) {

		HashMap<String, String> params = new HashMap<String, String>();
		HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String jsonObject, String jsonArray,
							int totalCnt) {
						// The list is cleared before parsing, so reopening the picker replaces the
						// areas instead of adding to them. A short response leaves the list empty
						// and shows no dialog.
						countries.clear();
						if (jsonObject != null && jsonObject.length() > 5) {
							// The area response is a top-level JSON array, unlike the type
							// response, which wraps its items in "list".
							JSONArray array = JsonUtil
									.transStringToJsonArray(jsonObject);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = JsonUtil
										.getJsonObjFromJsonArray(array, i);
								CountryBean item = new CountryBean();
								if (obj.has("id")) {
									item.setId(JsonUtil.getStringFromJson(obj,
											"id"));
								}
								if (obj.has("parentId")) {
									item.setParentId(JsonUtil.getStringFromJson(
											obj, "parentId"));
								}
								if (obj.has("name")) {
									item.setName(JsonUtil.getStringFromJson(obj,
											"name"));
								}

								countries.add(item);
							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil
											.showSelectCountryDialog(ServiceTypeSecondActivity.this,
													"请正确选择项目申报区",
													countries,
													new SelectDialogCallback() {

														@Override
														public void onSelect(
																String name,
																String id) {
															ServiceTypeSecondActivity.this.countryId = id;
															titleRightTV
																	.setText(name);
															DialogUtil
																	.dismissDialog();
														}
													});
								}
							});

						}

					}

					@Override
					public void onFailed(int errorCode, String errorInfo) {
						// On failure the previously chosen countryId and title text stay as they
						// were.
						Tips.instance.tipShort("获取区失败," + errorInfo);
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取区失败,请检查您的网络");
					}
				});
	}

	private void getQus() {

	}

	/**
	 * The dialog and its adapter are built on the first call and reused afterwards. Later calls
	 * only show it again.
	 */
	private void showDialog() {
		if (quDialog == null) {
			View contentView = getLayoutInflater().inflate(R.layout.dialog_qus,
					null);
			ListView quLV = (ListView) contentView.findViewById(R.id.lv_qu);
			quAdapter = new QuAdapter(this, qus);
			quLV.setAdapter(quAdapter);
			quLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					quAdapter.getItem(position);
					quDialog.dismiss();
				}
			});

			quDialog = new Dialog(ServiceTypeSecondActivity.this);
			quDialog.addContentView(contentView, null);

			quDialog.show();
		} else {
			quDialog.show();
		}

	}

	private void getFirstTypes() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("servceId", ConstantUtil.tel);

		// The typeId parameter repeats the parent type. Any other type sends only servceId.
		if (type.equals(GlobleData.SERVICE_TYPE_YLJGFX)) {
			params.put("typeId", GlobleData.SERVICE_TYPE_YLJGFX);
		} else if (type.equals(GlobleData.SERVICE_TYPE_YZYY)) {
			params.put("typeId", GlobleData.SERVICE_TYPE_YZYY);
		} else if (type.equals(GlobleData.SERVICE_TYPE_SJ)) {
			params.put("typeId", GlobleData.SERVICE_TYPE_SJ);
		}else if(type.equals(GlobleData.SERVICE_TYPE_SNKFGA)){//失能老人康复关爱
			params.put("typeId", GlobleData.SERVICE_TYPE_SNKFGA);
		}

		HttpTools.post(this, HttpUrls.SERVICETYPE_SECOND_LEVEL_URL, params,
				true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(final String result,
							String jsonArray, int totalCnt) {
						if (!TextUtils.isEmpty(result) && result.length() > 5) {
							JSONObject obj = JsonUtil
									.transStringToJsonobject(result);
							if (obj.has("list")) {
								JSONArray array = JsonUtil
										.getJsonArrayObjFromJsonObj(obj, "list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = JsonUtil
											.getJsonObjFromJsonArray(array, i);
									ServiceTypeBean t = new ServiceTypeBean();
									if (o.has("typeId")) {
										t.setTypeId(JsonUtil.getStringFromJson(
												o, "typeId"));
									}

									if (o.has("typeName")) {
										t.setName(JsonUtil.getStringFromJson(o,
												"typeName"));
									}
									types.add(t);
								}

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The list refreshes first, then the area picker opens
										// automatically. This lets the user pick an area before
										// tapping a row.
										adapter.notifyDataSetChanged();
										getCountries("");// 更新区
									}
								});
							}
						}

					}

					@Override
					public void onFailed(int errorCode, String errorInfo) {

						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("获取类型失败," + errorCode + "-"
									+ errorInfo);
						} else {
							Tips.instance.tipShort("获取类型失败," + errorInfo);
						}
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取类型失败,请检查您的网络");
					}
				});

	}
}
