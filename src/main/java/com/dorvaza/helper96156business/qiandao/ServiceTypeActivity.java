/*
 * Shows the top-level service types in a ListView and routes each tapped row to a second-level
 * screen or straight to FuwuGuohengListActivity. The route depends on which GlobleData constant
 * the row's typeId matches. getFirstTypes appends the server rows to `types`, the same list the
 * adapter was built on, and then notifies the adapter. The click handler reads that list by
 * position. getUserArea sends a separate request on a new thread and only logs the result.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.bean.ServiceTypeBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.qiandao.xstf.XunShiTanFangSecondTypeActivity;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceTypeActivity extends Activity implements
		View.OnClickListener {

	private TextView titleTV, titleRightTV;
	private LinearLayout backLL;
	private ListView typesLV;
	
	private Button yljgfwBT,sgzzdjfwBT,djlrfwBT,dxsygfwBT,snryjspxBT;
	
	private ServiceTypeAdapter adapter;
	
	/**
	 * The adapter holds this same list object, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ServiceTypeBean> types = new ArrayList<ServiceTypeBean>();

	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_service_type_act);
		// initView runs before getFirstTypes so the adapter exists when the response arrives.
		initView();
		
		getFirstTypes();
		getUserArea();
		
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleRightTV = (TextView) findViewById(R.id.tv_right);
		typesLV = (ListView) findViewById(R.id.lv_types);
		
		adapter = new ServiceTypeAdapter(this,types);
		typesLV.setAdapter(adapter);

		titleTV.setText("服务类型");
		backLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		typesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes `types` directly, which matches the rows because the
				// adapter shows this same list.
				ServiceTypeBean bean = types.get(position);
				
				// Each comparison calls equals on the constant, so a row with a null typeId falls
				// through to the final else branch.
				if(GlobleData.SERVICE_TYPE_YLJGFX.equals(bean.getTypeId())){
					Intent intent = new Intent(ServiceTypeActivity.this,ServiceTypeSecondActivity.class);
					// YLJGFX, YZYY, SJ and SNKFGA all open ServiceTypeSecondActivity with only the
					// constant under its TYPE key and no name.
					intent.putExtra(ServiceTypeSecondActivity.TYPE, GlobleData.SERVICE_TYPE_YLJGFX);
					startActivity(intent);
				}else if(GlobleData.SERVICE_TYPE_YZYY.equals(bean.getTypeId())){
					Intent intent = new Intent(ServiceTypeActivity.this,ServiceTypeSecondActivity.class);
					intent.putExtra(ServiceTypeSecondActivity.TYPE, GlobleData.SERVICE_TYPE_YZYY);
					startActivity(intent);
				}else if(GlobleData.SERVICE_TYPE_SNZH.equals(bean.getTypeId())){
					// SNZH and XSTF open their own second-level screens and pass the typeId under
					// GlobleData.SERVICE_TYPE instead.
					Intent intent = new Intent(ServiceTypeActivity.this,ShinengTypeSecondActivity.class);
					intent.putExtra(GlobleData.SERVICE_TYPE, bean.getTypeId());
					startActivity(intent);
				}else if (GlobleData.SERVICE_TYPE_XSTF.equals(bean.getTypeId())) {//寻失探访
					Intent intent = new Intent(ServiceTypeActivity.this,
							XunShiTanFangSecondTypeActivity.class);
					intent.putExtra(GlobleData.SERVICE_TYPE, bean.getTypeId());
					startActivity(intent);
				}else if(GlobleData.SERVICE_TYPE_SJ.equals(bean.getTypeId())){//四进
					Intent intent = new Intent(ServiceTypeActivity.this,ServiceTypeSecondActivity.class);
					intent.putExtra(ServiceTypeSecondActivity.TYPE, GlobleData.SERVICE_TYPE_SJ);
					startActivity(intent);
				}else if(GlobleData.SERVICE_TYPE_SNKFGA.equals(bean.getTypeId())){//失能老人康复关爱
					Intent intent = new Intent(ServiceTypeActivity.this,ServiceTypeSecondActivity.class);
					intent.putExtra(ServiceTypeSecondActivity.TYPE, GlobleData.SERVICE_TYPE_SNKFGA);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ServiceTypeActivity.this,
							FuwuGuohengListActivity.class);
					// Any unmatched type goes straight to the list screen with the area dialog
					// turned on. Its name is used both as SERVICE_TYPE_NAME and as the page title.
					intent.putExtra("isShowAreaDialog", true);
					intent.putExtra(GlobleData.SERVICE_TYPE, bean.getTypeId());
					intent.putExtra(GlobleData.SERVICE_TYPE_NAME, bean.getName());
					intent.putExtra(GlobleData.PAGE_TITLE, bean.getName());
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		
		view.getId();
	}
	
	
	private void getFirstTypes() {

		HashMap<String, String> params = new HashMap<String, String>();
		// The key is spelled "servceId" and carries ConstantUtil.tel.
		params.put("servceId", ConstantUtil.tel);
		HttpTools.post(this, HttpUrls.SERVICETYPE_FIRST_LEVEL_URL, params, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(final String result, String jsonArray,
							int totalCnt) {
						// Bodies of five characters or fewer, or without a "list" key, add no
						// rows.
						if (!TextUtils.isEmpty(result) && result.length() > 5) {
							JSONObject obj = JsonUtil.transStringToJsonobject(result);
							if (obj.has("list")) {
								JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(
										obj, "list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = JsonUtil.getJsonObjFromJsonArray(
											array, i);
									ServiceTypeBean t = new ServiceTypeBean();
									// The "typeName" key is stored through setName, and a key that
									// is absent leaves that field unset.
									if(o.has("typeId")){
										t.setTypeId(JsonUtil.getStringFromJson(o, "typeId"));
									}
									
									if(o.has("typeName")){
										t.setName(JsonUtil.getStringFromJson(o, "typeName"));
									}
									// Rows are appended without clearing, so a second call would
									// add duplicates.
									types.add(t);
								}

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The refresh is posted to the UI thread because it
										// touches the ListView.
										adapter.notifyDataSetChanged();
									}
								});
							}
						}

					}

					@Override
					public void onFailed(int errorCode, String errorInfo) {

						// The flag decides whether the numeric code appears before the error text.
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
	
	private void getUserArea(){
		// postForResult returns the response body directly, so it is called on its own thread. The
		// result is only logged under "TAG" and is neither stored nor shown.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("telNum", ConstantUtil.tel);

				String result  = HttpTools.postForResult(HttpUrls.USER_AREA_URL, params);
				
				LogHelper.e("TAG", "getUserArea , result:" + result);
			}
		}).start();
	}

}
