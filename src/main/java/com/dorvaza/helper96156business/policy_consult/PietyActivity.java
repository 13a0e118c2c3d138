/*
 * Shows the unit's filial-piety ranking at street, district and city level as a bold-filled HTML
 * sentence. When the network is up, onCreate shows a loading dialog and starts loadData. loadData
 * fetches the unit's district and street names on a worker thread, and its message 3 makes the
 * handler call loadRank. loadRank fetches the three ranks and sends message 1, which makes settext
 * fill the template. Both threads write fields that the handler reads later on the main thread.
 */
package com.dorvaza.helper96156business.policy_consult;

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
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孝心榜
 */
public class PietyActivity extends Activity {
	private TextView tvinfo;
	private String providerCode;
	/**
	 * HTML template with empty slots after 在 and between 第 and 位. settext inserts values into it
	 * in place, so a second call would insert into already-filled text.
	 */
	private StringBuffer strinfo;
	private ImageView ivBack;
	String area;
	String street;
	/**
	 * Starts as "" so that handler case 1 can test equals(""). It stays empty when filialStreet
	 * has no PM, and then settext is skipped.
	 */
	String ranking1 = "";
	/**
	 * ranking2 and ranking3 stay null when the county or city object lacks PM.
	 */
	String ranking2;
	String ranking3;

	private Dialog loadingDialog;
	/**
	 * Built in addhandler. Both worker threads post result codes to it, so dialog and view updates
	 * run on the main thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_piety);
		initView();
		addListener();
		// Must run before the loading dialog is shown and before loadData, because both use
		// handler.
		addhandler();

		providerCode=ConstantUtil.providerCode;
		strinfo = new StringBuffer(
				"<p style='padding:5px'>\t\t\t\t\t\t贵单位在孝心榜排名第位,在孝心榜排名第位,在北京市孝心榜排名第位。</p>");
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			// The dialog receives handler and is dismissed by cases 1, 2 and 4.
			loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);
			loadData();
		} else {
			Toast.makeText(getApplicationContext(), "无法加载数据，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	private String TAG = "PietyActivity";

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The attribution request (arg1 "attribution") stores QU as area and JIE as street, then
		// sends 3 to chain loadRank. A non-zero iResult sends 2. An empty result or a
		// JSONException sends no message at all.
		new Thread() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", providerCode));
					params.add(new BasicNameValuePair("arg1", "attribution"));
					String result = LoadData.loadData("GetSUBussinessSIT",
							params);
					LogHelper.e(TAG, "loadData,result:" + result);
					if (!"".equals(result)) {
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("iResult") == 0) {
							JSONObject strResult = obj
									.getJSONObject("strResult");
							JSONObject attributionInfo = strResult
									.getJSONObject("attributionInfo");
							area = attributionInfo.getString("QU");
							street = attributionInfo.getString("JIE");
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
	 * The rank request uses arg1 "filial" and the same endpoint. It reads PM from the street,
	 * county and city objects into ranking1 to ranking3.
	 */
	private void loadRank(final String providerCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", providerCode));
					params.add(new BasicNameValuePair("arg1", "filial"));
					String result = LoadData.loadData("GetSUBussinessSIT",
							params);
					LogHelper.e(TAG, "loadRank,result:" + result);
					if (!"".equals(result)) {
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("iResult") == 0) {
							JSONObject strResult = obj
									.getJSONObject("strResult");
							JSONObject filialStreet = strResult
									.getJSONObject("filialStreet");
							// A missing street PM sends 4 (toast), but parsing continues and
							// message 1 still follows. Because ranking1 stays "", case 1 only
							// dismisses the dialog.
							if (filialStreet.has("PM")) {
								ranking1 = filialStreet.getString("PM");
							} else {
								handler.sendEmptyMessage(4);
							}
							JSONObject filialCounty = strResult
									.getJSONObject("filialCounty");
							if (filialCounty.has("PM")) {
								ranking2 = filialCounty.getString("PM");
							}

							JSONObject filialCity = strResult
									.getJSONObject("filialCity");
							if (filialCity.has("PM")) {
								ranking3 = filialCity.getString("PM");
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
				// 1 means ranks are parsed, 2 means non-zero iResult, 3 means attribution is
				// loaded, and 4 means there is no street rank. No code here sends 100.
				switch (msg.what) {
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					if (!ranking1.equals("")) {
						settext();
					}

					break;
				case 2:// 服务器数据请求失败
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), "您暂时无孝心榜排名数据",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// Runs on the main thread only after area and street are set, so the second
					// request starts strictly after the first.
					loadRank(providerCode);
					break;
				case 4:
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), "您暂时无孝心榜排名数据",
							Toast.LENGTH_SHORT).show();
					break;
				case 100:
					Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	/**
	 * Each indexOf matches the first occurrence, so the order of the inserts matters. For example,
	 * with street X and ranking1 3, the first segment becomes 在<b>X</b>孝心榜排名第<b>3</b>位,在. That
	 * leaves the second segment as the first match for the area and 位,在北京 patterns, and 位。 marks
	 * the city slot.
	 */
	protected void settext() {
		strinfo.insert(strinfo.indexOf("孝心榜排名"), getHtmlString(street));
		strinfo.insert(strinfo.indexOf("位,在"), getHtmlString(ranking1).trim());
		strinfo.insert(strinfo.indexOf("孝心榜排名第位,在北京市"), getHtmlString(area));
		strinfo.insert(strinfo.indexOf("位,在北京"), getHtmlString(ranking2));
		strinfo.insert(strinfo.indexOf("位。"), getHtmlString(ranking3));
		tvinfo.setText(Html.fromHtml(strinfo.toString().trim()));
	}

	/**
	 * Wraps the value in bold tags for Html.fromHtml.
	 */
	private String getHtmlString(String tm) {
		String stime = "<b>" + tm + "</b>";
		return stime;
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Must run before addListener, which dereferences ivBack.
	 */
	private void initView() {
		tvinfo = (TextView) this.findViewById(R.id.tvPietyinfo);
		ivBack = (ImageView) this.findViewById(R.id.iv_back_tqn);
	}
}
