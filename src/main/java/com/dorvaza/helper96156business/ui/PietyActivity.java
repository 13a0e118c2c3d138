/*
 * Shows the provider's filial-piety ranking at street, district and city level as an HTML sentence
 * in a text view. Loading runs in two chained background requests: the first fetches the
 * provider's district and street, then posts message 3, whose handler starts the second request
 * for the three rankings. All results come back to the UI thread through the shared handler, which
 * dismisses the loading dialog and fills the sentence template. The fields written by the worker
 * threads are read later by the handler.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PietyActivity extends Activity {
	private String TAG = "PietyActivity";
	private String providerCode;
	private TextView tvinfo;
	private StringBuffer strinfo;
	private Dialog loadingDialog;
	private Handler handler;
	private ImageView ivBack;

	/**
	 * ranking1 starts empty so the success case can tell whether a street rank arrived; the other
	 * fields stay null until a worker thread assigns them.
	 */
	String ranking1 = "", area, ranking2, ranking3, street;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piety);
		initView();
		addListener();
		// The handler is built before the loading dialog is shown, because the dialog helper is
		// given the handler and both worker threads send to it.
		addhandler();
		providerCode = ConstantUtil.providerCode;
		// The template has empty slots after each "第" and before each "孝心榜"; settext fills them by
		// inserting text at fixed phrases.
		strinfo=new StringBuffer("<p style='padding:5px'>\t\t\t\t\t\t贵单位在孝心榜排名第位,在孝心榜排名第位,在北京市孝心榜排名第位。</p>");
		if(NetworkUtil.isNetworkConnected(getApplicationContext())){
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this,
					handler);
			loadData();
		}else{
			Toast.makeText(getApplicationContext(), "无法加载数据，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the provider code with arg1 "attribution" and reads QU and JIE from
	 * strResult.attributionInfo. Code 0 posts message 3 to start the ranking request, and any
	 * other code posts 2.
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", providerCode));
					params.add(new BasicNameValuePair("arg1", "attribution"));
					String result = LoadData
							.loadData("GetSUBussinessSIT", params);
					LogHelper.e(TAG, "loadData,result:" + result);
					// An empty result or a JSON error sends no message, so the loading dialog
					// stays up.
					if (!"".equals(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("iResult") == 0) {

							JSONObject obj = jsonObject.getJSONObject("strResult")
									.getJSONObject("attributionInfo");
							area = obj.getString("QU");
							street = obj.getString("JIE");
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Requests the "filial" data and reads PM from filialStreet, filialCounty and filialCity in
	 * turn. Any of them may be absent.
	 */
	private void loadRank(final String code) {

		new Thread() {
			String result;

			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", code));
					params.add(new BasicNameValuePair("arg1", "filial"));
					result = LoadData.loadData("GetSUBussinessSIT",
							params);
					LogHelper.e(TAG, "loadRank,result:" + result);
					if (!"".equals(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("iResult") == 0) {
							JSONObject obj = jsonObject.getJSONObject("strResult");

							JSONObject obj1 = obj.getJSONObject("filialStreet");
							// Without a street PM, message 4 is posted, and the county and city
							// ranks are still read and message 1 follows.
							if (obj1.has("PM")) {
								ranking1 = obj1.getString("PM");
							} else {
								handler.sendEmptyMessage(4);

							}
							JSONObject obj2 = obj.getJSONObject("filialCounty");
							if (obj2.has("PM")) {
								ranking2 = obj2.getString("PM");

							}
							JSONObject obj3 = obj.getJSONObject("filialCity");
							if (obj3.has("PM")) {
								ranking3 = obj3.getString("PM");

							}
							handler.sendEmptyMessage(1);

						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void addhandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 加载数据成功
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// The sentence is filled in only when a street rank was received.
					if (!ranking1.equals("")) {
						settext();
					}

					break;
				case 2:// 访问数据失败
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "访问数据失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:// 加载排名
					loadRank(providerCode);
					break;
				case 4:// 无排名数据
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "您暂时无孝心榜排名数据",
							Toast.LENGTH_SHORT).show();
					break;
				case 100:
					Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
					default:
						break;
				}
			}

		};
	}

	/**
	 * Each insert relies on the earlier ones to change which phrase is matched first. With street
	 * S, ranks 1, 2, 3 and area A, the result is
	 * "在<b>S</b>孝心榜排名第<b>1</b>位,在<b>A</b>孝心榜排名第<b>2</b>位,在北京市孝心榜排名第<b>3</b>位". For example, after
	 * rank 1 is placed, only the second slot still reads "第位,在北京市".
	 */
	protected void settext() {
		strinfo.insert(strinfo.indexOf("孝心榜排名"), getHtmlString(street));
		strinfo.insert(strinfo.indexOf("位,在"), getHtmlString(ranking1).trim());
		strinfo.insert(strinfo.indexOf("孝心榜排名第位,在北京市"), getHtmlString(area));
		strinfo.insert(strinfo.indexOf("位,在北京"), getHtmlString(ranking2));
		strinfo.insert(strinfo.indexOf("位。"), getHtmlString(ranking3));
		tvinfo.setText(Html.fromHtml(strinfo.toString().trim()));
	}

	private String getHtmlString(String s) {
		return "<b>" + s + "</b>";
	}

	private void addListener() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {

		tvinfo=(TextView)findViewById(R.id.tvPietyinfo);

		ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
	}

}
