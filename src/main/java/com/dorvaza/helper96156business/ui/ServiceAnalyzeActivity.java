/*
 * Loads the provider's per-community coverage rows on a background thread and shows them in a
 * list. onCreate wires the views, the back button and a main-thread Handler. Only when the network
 * is connected does it show a loading dialog and start the request. The worker turns each
 * crowdCommunityCoverlist entry into a ServiceInfoEntity, appends it to slist and posts 1, or
 * posts 2 on a non-zero iResult. The Handler then dismisses the dialog and either binds a
 * ServiceAdapter over slist or shows a failure toast.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.ServiceAdapter;
import com.dorvaza.helper96156business.bean.ServiceInfoEntity;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAnalyzeActivity extends Activity {
	private ListView lv;
	private ImageView ivBack;
	private Handler handler;
	private Dialog loadingDialog;
	/**
	 * Filled only by the worker thread and read by the adapter once message 1 arrives. The
	 * message-queue hand-off makes the appended rows visible on the main thread.
	 */
	List<ServiceInfoEntity> slist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_analyze);
		initView();
		// Must run before showLoadingDialog and loadData, because both use the handler field.
		// Created here on the main thread, the Handler delivers its messages to that thread.
		addhandler();
		addListener();
		slist = new ArrayList<ServiceInfoEntity>();
		if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
			loadData();
		} else {
			Toast.makeText(this.getApplicationContext(), "无法加载数据，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
		
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	// 加载数据
		private void loadData() {
		
			new Thread() {
				@Override
				public void run() {
					
					// The request names the service GetSUBussinessSIT, with arg0 carrying the
					// provider code and arg1 selecting the serviceObject section that the array is
					// read from.
					String providerCode = ConstantUtil.providerCode;
					
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("arg0", providerCode));
					list.add(new BasicNameValuePair("arg1", "serviceObject"));
					String ss = LoadData.loadData("GetSUBussinessSIT", list);
					
					// An empty string counts as no response. Neither that case nor a JSONException
					// posts a message.
					if (!"".equals(ss)) {
						try {
							JSONObject json = new JSONObject(ss);
							int result = json.getInt("iResult");
							if (result == 0) {
								//0-数据加载好
								JSONObject data = json.getJSONObject("strResult");
								// Every field is read with getString, so an entry missing any of
								// the five keys throws and ends the loop. Rows already added stay
								// in slist, but 1 is not posted.
								JSONArray array = data.getJSONObject("serviceObject").getJSONArray("crowdCommunityCoverlist");
								for (int i = 0; i < array.length(); i++) {
									ServiceInfoEntity service = new ServiceInfoEntity();
									JSONObject info = array.getJSONObject(i);
									service.setName(info.getString("NAME"));
									service.setFWDX_BY(info.getString("FWDX_BY"));
									service.setFGL_BY(info.getString("FGL_BY"));
									service.setFWDX_SY(info.getString("FWDX_SY"));
									service.setFGL_SY(info.getString("FGL_SY"));
									slist.add(service);
								}
								handler.sendEmptyMessage(1);
							}  else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
		
	
	private void addhandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					//加载信息
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					
					// The adapter is created only here, so the list stays empty until the worker
					// has walked the whole array.
					ServiceAdapter sa = new ServiceAdapter(slist, ServiceAnalyzeActivity.this);
					lv.setAdapter(sa);
					break;

				case 2:
					//访问数据失败
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "访问数据失败", Toast.LENGTH_SHORT).show();
					break;
				// None of this class's code sends 100. The only other holder of the handler is
				// LoadingDailogUtil.showLoadingDialog.
				case 100:
					//加载数据失败，请稍候重试
					Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试", Toast.LENGTH_SHORT).show();
					break;
				
				}
			}
		};
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.listView1);
		ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
	}

}
