/*
 * Shows a list of service-object coverage rows. When the network is up, onCreate shows a loading
 * dialog and starts loadData. loadData fetches the data on a worker thread, fills slist and posts
 * a result code to handler. On message 1 the handler binds slist to a ServiceAdapter on the main
 * thread. On message 2 it reports that there is no data.
 */
package com.dorvaza.helper96156business.policy_consult;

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
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务分析
 */
public class ServiceAnalyzeActivity extends Activity {
	private ListView lv;
	private ImageView ivBack;
	/**
	 * Created in onCreate before loadData and filled on the worker thread. It is read by the
	 * adapter only after message 1, once filling has finished.
	 */
	List<ServiceInfoEntity> slist;
	private Dialog loadingDialog;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_service_analyze);
		initView();
		// Must precede showLoadingDialog and loadData, which both need handler.
		addhandler();
		addListener();
		slist = new ArrayList<ServiceInfoEntity>();
		if (NetworkUtils.isNetworkConnected(getApplicationContext())==true) {
			loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);
			loadData();
		} else {
			Toast.makeText(getApplicationContext(), "无法加载数据，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		new Thread() {
			@Override
			public void run() {
				// Same endpoint as the other queries, selected by arg1 "serviceObject".
				String providerCode=ConstantUtil.providerCode;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", providerCode));
				params.add(new BasicNameValuePair("arg1", "serviceObject"));
				String result = LoadData.loadData(
						"GetSUBussinessSIT",params);
				// An empty result skips parsing and sends no message.
				if (!"".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("iResult") == 0) {
							JSONObject strResult = obj
									.getJSONObject("strResult");
							JSONObject serviceObject = strResult
									.getJSONObject("serviceObject");
							JSONArray crowdCommunityCoverlist = serviceObject
									.getJSONArray("crowdCommunityCoverlist");
							// Each array element becomes one entity, with the JSON keys copied
							// into the matching setters. A missing key throws JSONException, which
							// ends the loop without any message, while entities already added
							// remain in slist.
							for (int i = 0; i < crowdCommunityCoverlist.length(); i++) {
								ServiceInfoEntity s = new ServiceInfoEntity();
								JSONObject sdata = crowdCommunityCoverlist
										.getJSONObject(i);
								
								s.setName(sdata.getString("NAME"));
								s.setFWDX_BY(sdata.getString("FWDX_BY"));
								s.setFGL_BY(sdata.getString("FGL_BY"));
								s.setFWDX_SY(sdata.getString("FWDX_SY"));
								s.setFGL_SY(sdata.getString("FGL_SY"));
								slist.add(s);
							}
							
							// Also sent for an empty array, which gives an empty list with no
							// toast.
							handler.sendEmptyMessage(1);
						} else {
							// A non-zero iResult leads to the 没有相关数据 toast.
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
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// The adapter is given the list filled by the worker thread.
					ServiceAdapter sa = new ServiceAdapter(
							slist, ServiceAnalyzeActivity.this);
					lv.setAdapter(sa);
					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "没有相关数据",
							Toast.LENGTH_SHORT).show();
					break;
				// No code in this class sends 100; this case only shows a retry toast.
				case 100:
					Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	private void initView() {
		lv = (ListView) this.findViewById(R.id.listView1);
		ivBack = (ImageView) this.findViewById(R.id.iv_back_tqn);
	}
}
