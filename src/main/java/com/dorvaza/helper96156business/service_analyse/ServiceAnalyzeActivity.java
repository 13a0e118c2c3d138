/*
 * Lists the provider's service-object coverage figures in a ListView. onCreate registers the
 * handler and, when the network is up, shows a loading dialog and runs loadData on a worker
 * thread. That thread fills slist with one ServiceInfoEntity per entry of crowdCommunityCoverlist
 * and then signals the main-thread handler. The handler binds slist to a ServiceAdapter on message
 * 1 or shows a toast on message 2.
 */
package com.dorvaza.helper96156business.service_analyse;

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
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceAdapter;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.bean.ServiceInfoEntity;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAnalyzeActivity extends Activity {
	
	private ListView lv;	
	private Handler handler;
	private ImageView ivBack;
    private Dialog loadingDialog;
	List<ServiceInfoEntity> slist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_analyze);
		
		initView();
		// The handler must exist before LoadingDailogUtil receives it below.
		addhandler();
		addListener();
		// slist is created before loadData starts because the worker thread appends to it, and the
		// handler later reads it.
		slist=new ArrayList<ServiceInfoEntity>();
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
			loadData();
		} else {
			Toast.makeText(getApplicationContext(),
					"无法加载数据，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		
	}
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceAnalyzeActivity.this.finish();
			}
		});
	}
	
	private void loadData() {
		new Thread() {
			public void run() {
				String providerCode = ConstantUtil.providerCode;
				// 参数设置
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", providerCode));
				params.add(new BasicNameValuePair("arg1",
						"serviceObject"));
				String responseStr = LoadData.loadData("GetSUBussinessSIT",
						params);

				// An empty response sends no message, and a parse failure is only printed, so no
				// list is shown in either case.
				if (!"".equals(responseStr)) {
					JSONObject jsonReposonse;
					try {
						jsonReposonse = new JSONObject(responseStr);
						int iResult = jsonReposonse.getInt("iResult");
						if (0 == iResult) {
							JSONObject temp = jsonReposonse.getJSONObject("strResult");
							JSONObject serviceobject=temp.getJSONObject("serviceObject");
							JSONArray serverinfolist=serviceobject.getJSONArray("crowdCommunityCoverlist");
							// Each entry needs all five keys; a missing key makes getString throw,
							// which ends the loop, so message 1 is not sent.
							for (int i = 0; i < serverinfolist.length(); i++) {
								ServiceInfoEntity info=new ServiceInfoEntity();
								JSONObject	 server=serverinfolist.getJSONObject(i);
								info.setName(server.getString("NAME"));
								info.setFWDX_BY(server.getString("FWDX_BY"));
								info.setFGL_BY(server.getString("FGL_BY"));
								info.setFWDX_SY(server.getString("FWDX_SY"));
								info.setFGL_SY(server.getString("FGL_SY"));
								
								slist.add(info);
							}
							// Message 1 is sent only after the whole array is parsed, so the
							// handler sees the complete list; an empty array gives an empty list.
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(2);//服务器有返回的消息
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
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // 有数据，跟新界面
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// A new adapter is built from slist each time message 1 arrives.
					ServiceAdapter  adapter=new ServiceAdapter(slist, ServiceAnalyzeActivity.this);
					ServiceAnalyzeActivity.this.lv.setAdapter(adapter);
					break;
				case 2: // 没有相关数据
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"没有相关数据", Toast.LENGTH_SHORT).show();
					break;
				// Message 100 shows a failure toast but leaves the loading dialog as it is.
				case 100:
					Toast.makeText(getApplicationContext(),
							"加载数据失败，请稍候重试", Toast.LENGTH_SHORT)
							.show();
					break;				
				}
			}
		};
	}
	
	private void initView() {
		lv=(ListView)findViewById(R.id.listView1);
		ivBack=(ImageView)findViewById(R.id.iv_back_tqn);
	}

	

}
