/*
 * Loads the second-level service types for one parent type and shows them in a RecyclerView, then
 * asks the user to pick a project district before any row can be opened. getFirstTypes reads the
 * parent type that getData took from the intent. On success it fills the adapter and chains into
 * getCountries, which shows the district selection dialog. The chosen id is kept in countryId,
 * which the row click handler checks before it builds the next intent. The right-title action and
 * any row tap made while no district is chosen both run the district request again.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuGuohengListActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.QuAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.other.bean.QuBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Second-level types for one parent type, passed in through SERVICE_TYPE and SERVICE_TYPE_NAME. A
 * project area must be chosen before any row opens the next screen: ServiceTypeThridActivity for
 * the types that have a third level, FuwuGuohengListActivity for the rest.
 */
public class ServiceTypeSecondActivity extends BaseActivity {

	private RecyclerView typesRV;

	private ServiceTypeAdapter adapter;
	private QuAdapter quAdapter;

	/**
	 * Replaced as a whole by the list from the server, not appended to.
	 */
	private List<NewServiceTypeBean.ListBean> types = new ArrayList<NewServiceTypeBean.ListBean>();
	/**
	 * Filled again on every district response and handed to the selection dialog as its rows.
	 */
	private ArrayList<CountryBean> countries = new ArrayList<CountryBean>();
	private ArrayList<QuBean> qus;

	/**
	 * countryId stays null until a district is picked in the dialog, and row clicks check it.
	 */
	private String type, typeName, countryId;

	private Dialog quDialog;

	@Override
	protected int getContentView() {
		return R.layout.act_service_type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getFirstTypes posts `type` as its typeId parameter, so it runs only after super.onCreate
		// and relies on getData having stored the extra by then.
		getFirstTypes();
	}

	@Override
	protected void getData() {
		// Either extra is null when the caller did not set it. typeName becomes the title and the
		// prefix of child names.
		type = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
		typeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
	}

	@Override
	protected void initView() {
		typesRV = findViewById(R.id.rv);
		typesRV.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ServiceTypeAdapter();
		typesRV.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		adapter.setOnItemClickListener((list, position) -> {
			// TextUtils.isEmpty treats both null and "" as empty, so until a district is chosen a
			// tap only reopens the district request.
			if (TextUtils.isEmpty(countryId)) {
				getCountries("");// 更新区
				return;
			}
			NewServiceTypeBean.ListBean bean = list.get(position);
			String typeId = bean.getTypeId();
			Intent intent;
			// These type families have a third level, as on the back-tracking type screens.
			if (typeId.startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN)
					|| typeId.equals(GlobalData.SERVICE_TYPE_SNHL_MAIN)
					|| typeId.startsWith(GlobalData.SERVICE_TYPE_LGBBT)
					|| typeId.startsWith(GlobalData.SERVICE_TYPE_YLZC)) {
				// Third-level screens get only the three shared extras set below, with no page
				// title and no area-dialog flag.
				intent = new Intent(ServiceTypeSecondActivity.this, ServiceTypeThridActivity.class);
			} else {
				intent = new Intent(ServiceTypeSecondActivity.this, FuwuGuohengListActivity.class);
				// The area-dialog flag is off here, and the district chosen on this screen goes
				// along in AREA_ID.
				intent.putExtra("isShowAreaDialog", false);
				intent.putExtra(GlobalData.PAGE_TITLE, bean.getTypeName());
			}
			intent.putExtra(GlobalData.SERVICE_TYPE, typeId);
			// The name is prefixed with the parent's name, e.g. "驿站运营-" plus the child name.
			intent.putExtra(GlobalData.SERVICE_TYPE_NAME, typeName + "-" + bean.getTypeName());
			intent.putExtra(GlobalData.AREA_ID, countryId);
			startActivity(intent);
		});
	}

	@Override
	protected void setValue() {
		setTiTle(typeName);
		// Lets the user change the district at any time. A new choice overwrites countryId and
		// replaces this right-title text with the district name.
		setRightTitle("项目申报区", v -> getCountries(""));// 更新区
	}

	// 获取区
	private void getCountries(String countryId) {

		// The district request sends an empty parameter map.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String jsonObject, String jsonArray,
							int totalCnt) {
						// Clearing first keeps repeated requests from stacking duplicate districts
						// in the dialog.
						countries.clear();
						// A response of five characters or fewer is ignored and no dialog opens.
						// For example "[]" has length 2 and is skipped.
						if (jsonObject != null && jsonObject.length() > 5) {
							JSONArray array = JsonUtil
									.transStringToJsonArray(jsonObject);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = JsonUtil
										.getJsonObjFromJsonArray(array, i);
								CountryBean item = new CountryBean();
								// A key that is absent leaves that bean field unset, so the dialog
								// row may lack an id or a name.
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

							// The dialog is posted with runOnUiThread because it creates views.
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
															// Storing the id unlocks row navigation, and the
															// name shown on the right title tells the user which
															// district is in effect.
															ServiceTypeSecondActivity.this.countryId = id;
															setRightTitle(name);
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
						// A failed request leaves any earlier countryId in place.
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

	private void showDialog() {
		// The dialog is built once and then reused. Its adapter wraps whatever `qus` holds at the
		// first call.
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
		// The key is spelled "servceId" and carries ConstantUtil.tel.
		params.put("servceId", ConstantUtil.tel);
		// The typeId parameter repeats the parent type.
		params.put("typeId", type);

		HttpTools.post(this, HttpUrls.SERVICETYPE_SECOND_LEVEL_URL, params,
				true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(final String result,
							String jsonArray, int totalCnt) {
						// The same length threshold as the district response applies, and Gson
						// maps the body onto NewServiceTypeBean.
						if (!TextUtils.isEmpty(result) && result.length() > 5) {
							NewServiceTypeBean bean = new Gson().fromJson(result, NewServiceTypeBean.class);
							if (bean.getList() != null) {
								// A null list leaves the screen empty and never triggers the
								// district request.
								types = bean.getList();

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										adapter.addData(types);
										// The district dialog is chained here, so it opens only
										// after a successful type load.
										getCountries("");// 更新区
									}
								});
							}
						}

					}

					@Override
					public void onFailed(int errorCode, String errorInfo) {

						// The flag decides whether the code is shown. Code 404 with info "x" gives
						// "获取类型失败,404-x", and without the flag the text is "获取类型失败,x".
						if (GlobalData.isShowHttpResultCode) {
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
