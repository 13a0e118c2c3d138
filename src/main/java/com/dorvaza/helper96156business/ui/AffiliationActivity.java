/*
 * Shows which district and street the current provider belongs to, how many communities and
 * service recipients it has, and a list of its communities. onCreate builds the views and the
 * handler, then, if a network is present, shows a loading dialog and starts a worker thread that
 * asks the server for the "attribution" data of ConstantUtil.providerCode. The worker parses the
 * reply into the area, street, num and pnum fields and into slist, then posts message 1, 2 or 100.
 * The handler, on the main thread, closes the dialog and either fills the views or shows a failure
 * toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.adapter.StreetAdapter;
import com.dorvaza.helper96156business.bean.StreetInfoEntity;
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

public class AffiliationActivity extends Activity {

	private ListView lv;
	private TextView tvarea;// 所属区
	private TextView tvStreet;// 所属街道
	private TextView tvnum;// 小区数
	private TextView tvService;// 服务对象

	protected String area;
	protected String street;
	protected String num;
	protected String pnum;
	List<StreetInfoEntity> slist;
	private Handler handler;
	private Dialog loadingDialog;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affiliation);

		// initView must run before addListener, which uses ivBack, and addhandler must run before
		// showLoadingDialog, which is given the handler.
		initView();
		addhandler();
		addListener();
		// Created before loadData starts the worker, which appends to this list.
		slist = new ArrayList<StreetInfoEntity>();
		// With no network, no dialog is shown and loadingDialog stays null, which the handler's
		// null checks allow for.
		if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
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
				AffiliationActivity.this.finish();
			}
		});

	}

	private void loadData() {

		new Thread() {
			public void run() {
				String providerCode = ConstantUtil.providerCode;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", providerCode));
				params.add(new BasicNameValuePair("arg1", "attribution"));
				String result = LoadData.loadData("GetSUBussinessSIT", params);
				// An empty result sends message 100.
				if (!"".equals(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int is = json.getInt("iResult");
						// An iResult of 0 means success; any other value sends message 2.
						if (is == 0) {

							JSONObject json2 = json.getJSONObject("strResult");
							// 获取小区信息
							JSONArray jarray = json2
									.getJSONArray("communityList");

							// 获取所属信息
							JSONObject jobject = json2
									.getJSONObject("attributionInfo");

							// These are kept in fields and only shown once message 1 reaches the
							// handler on the main thread.
							area = jobject.getString("QU");
							street = jobject.getString("JIE");
							num = jobject.getString("COMM_NUMBER");
							pnum = jobject.getString("FWDX_NUMBER");
							// Each community row becomes a StreetInfoEntity built from its
							// FWDX_NUMBER and NAME.
							for (int i = 0; i < jarray.length(); i++) {
								StreetInfoEntity entity = new StreetInfoEntity();
								JSONObject json3 = jarray.getJSONObject(i);
								entity.setFnumeber(json3
										.getString("FWDX_NUMBER"));
								entity.setName(json3.getString("NAME"));
								slist.add(entity);
							}
							handler.sendEmptyMessage(1);

						} else {

							handler.sendEmptyMessage(2);
						}

					} catch (JSONException e) {

						// A reply that is not the expected JSON is reported the same way as an
						// empty reply.
						e.printStackTrace();
						handler.sendEmptyMessage(100);
					}
				} else {
					handler.sendEmptyMessage(100);
				}

			};

		}.start();

	}

	private void initView() {
		lv = (ListView) findViewById(R.id.listView1);
		tvarea = (TextView) findViewById(R.id.tv_area);
		tvStreet = (TextView) findViewById(R.id.tv_street);
		tvnum = (TextView) findViewById(R.id.tv_communityNum);
		tvService = (TextView) findViewById(R.id.tv_pnum);

		ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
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
					tvarea.setText(area);
					// Units are appended to the raw strings, so a num of "5" shows as "5个".
					tvnum.setText(num + "个");
					tvService.setText(pnum + "人");
					tvStreet.setText(street);
					// The adapter is built over slist once all rows have been added by the worker.
					StreetAdapter adapter = new StreetAdapter(slist,
							AffiliationActivity.this);
					lv.setAdapter(adapter);

					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext() , "访问数据失败", Toast.LENGTH_SHORT).show();
					break;
				// Sent on a failed load, and by LoadingDailogUtil.showLoadingDialog on timeout.
				case 100:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}
}
