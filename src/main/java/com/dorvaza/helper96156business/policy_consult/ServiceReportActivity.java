/*
 * Builds a five-section service report for the provider code in ConstantUtil by filling fixed HTML
 * templates with figures from the GetSUBussinessSIT service. onCreate prepares the templates and,
 * when a network is connected, shows a loading dialog and starts loadData on a worker thread. Its
 * "attribution" and "deal" results go into fields, and message 1 makes the main-thread handler run
 * settext, which then starts loadData2. That second thread fetches "serviceObject" and
 * "filialCommunityTotal", and message 3 triggers settext2. The four detail paragraphs open other
 * screens.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.activity.AffiliationActivity;
import com.dorvaza.helper96156business.service_info_gather.AnalyzeTableActivity;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReportActivity extends Activity {
	private TextView tvdetailsstreet;
	private TextView tvtable;
	private TextView tvservice;
	private TextView tvpiety;
	private ImageView ivBack;
	private TextView tvFrist;
	private TextView tvSecond;
	private TextView tvThrid;
	private TextView tvFour;
	private Dialog loadingDialog;
	/**
	 * Created in onCreate on the main thread, so messages posted from the worker threads are
	 * handled on the UI thread.
	 */
	private Handler handler;

	/**
	 * Section templates filled in place: each value is inserted before a marker substring, so a
	 * buffer can be filled only once; a second fill would insert a second copy.
	 */
	private StringBuffer strFirst;
	private StringBuffer strSecond;
	private StringBuffer strThrid;
	private StringBuffer strFour;
	/**
	 * The empty href only styles the text as a link; navigation comes from the TextView click
	 * listeners set in addListener.
	 */
	private StringBuffer strDetails1;
	private StringBuffer strDetails2;
	private StringBuffer strDetails3;
	private StringBuffer strDetails4;

	String ranking = "";
	String ranking1 = "";
	String ranking2 = "";

	/**
	 * Raw strings from the JSON responses, written on worker threads and read on the main thread
	 * after the matching message; any still null when a template is filled shows as the text null.
	 */
	String shopname;
	String area;
	String street;
	String num;
	String pnum;
	String tolmoney;
	String smoney;
	String fmoney;
	String ptimes;
	String pnum1;
	String pnum2;
	String pnum3;
	String pnum4;
	String pnum5;
	String ptimes1;
	String num1;
	String num2;
	String num3;
	String num4;
	String num5;
	String num6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_report);
		// initView must run before addListener, which uses the views, and addhandler before the
		// loading dialog is shown, because the handler is passed to it.
		initView();
		addListener();
		addhandler();

		strFirst = new StringBuffer(
				"尊敬的:<br>"
				+ "\t\t\t\t\t\t您好!本报告分为归属街道信息、 交易总表、 人群社区覆盖率、孝心指数、孝心榜五个部分。<br><br>"
				+ "一、归属街道信息<br>"
				+ "\t\t\t\t\t\t单位名称:<br>"
				+ "\t\t\t\t\t\t归属街道:<br>"
				+ "\t\t\t\t\t\t本街道共有个社区,服务对象(领取北京通-养老助残卡的服务人群) 人。");
		strSecond = new StringBuffer(
				"<br>二、交易总表<br>"
						+ "\t\t\t\t\t\t贵单位交易服务总金额为:元, 其中本街道服务金额为:元, 外街道服务金额为:元;服务总人次为人次, "
						+ "服务总人数为人,其中本街道服务人, 外街道服务人。");
		strThrid = new StringBuffer(
				"<br>三、人群覆盖社区率<br>"
						+ "\t\t\t\t\t\t贵单位当月服务对象总计人,覆盖本街道社区个,其中覆盖率超过50%的社区有个,还有个社区为空白。");
		strFour = new StringBuffer(
				"<br>四、孝心指数<br>"
						+ "\t\t\t\t\t\t服务人数:人<br>"
						+ "\t\t\t\t\t\t服务人次:人次<br>"
						+ "\t\t\t\t\t\t覆盖社区:个(本街道个,外街道个)<br><br>五、孝心榜");
		strDetails1 = new StringBuffer("<br >\t\t\t\t\t\t详情见：<a href=''>归属街道信息</a>。");
		strDetails2 = new StringBuffer("<br >\t\t\t\t\t\t详情见：<a href=''>交易分析总表</a>。");
		strDetails3 = new StringBuffer("<br >\t\t\t\t\t\t详情见：<a href=''>服务对象分析</a>。");
		strDetails4 = new StringBuffer("<br >\t\t\t\t\t\t详情见：<a href=''>孝心榜</a>。<br >"
				+ "<br >");
		// With no connection nothing is fetched and the templates are never rendered into the
		// views.
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			loadingDialog = LoadingDialogUtil.showLoadingDialog(
					ServiceReportActivity.this, handler);
			loadData();
		} else {
			Toast.makeText(getApplicationContext(), "无法加载数据，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void addhandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Both first-stage requests succeeded; loadData2 is started only from here, after
				// sections one and two are rendered.
				case 1:

					if (ServiceReportActivity.this.loadingDialog != null && ServiceReportActivity.this.loadingDialog.isShowing()) {
						ServiceReportActivity.this.loadingDialog.dismiss();
					}
					settext();
					loadData2();
					break;

				// Posted for a non-zero iResult, an empty response, or a JSON error in loadData;
				// it can arrive more than once in one load.
				case 2:
					if (ServiceReportActivity.this.loadingDialog != null && ServiceReportActivity.this.loadingDialog.isShowing()) {
						ServiceReportActivity.this.loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "没有相关数据",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					settext2();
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
	 * Fills sections three and four from the loadData2 fields. Each insert lands before the first
	 * match of its marker, searched after earlier inserts; with pnum4 "35", "计人,覆盖" becomes
	 * "计<b>35</b>人,覆盖". A missing marker makes indexOf return -1 and insert throws
	 * StringIndexOutOfBoundsException.
	 */
	protected void settext2() {
		strThrid.insert(strThrid.indexOf("人,覆盖"), getHtmlString(pnum4));
		strThrid.insert(strThrid.indexOf("个,其中"), getHtmlString(num1));
		strThrid.insert(strThrid.indexOf("个,还"), getHtmlString(num2));
		strThrid.insert(strThrid.indexOf("个社"), getHtmlString(num3));
		tvThrid.setText(Html.fromHtml(strThrid.toString()));

		strFour.insert(strFour.indexOf("人<br>\t\t\t\t\t\t服务人次"), getHtmlString(pnum5));
		strFour.insert(strFour.indexOf("人次<br>\t\t\t\t\t\t覆盖社区"), getHtmlString(ptimes1));
		strFour.insert(strFour.indexOf("个("), getHtmlString(num4));
		// num6 holds BJD_NUMBER and num5 WJD_NUMBER, so the 本街道 slot gets num6 and the 外街道 slot
		// gets num5.
		strFour.insert(strFour.indexOf("个,外"), getHtmlString(num6));
		strFour.insert(strFour.indexOf("个)"), getHtmlString(num5));
		tvservice.setText(Html.fromHtml(strDetails3.toString()));
		tvpiety.setText(Html.fromHtml(strDetails4.toString()));
		tvFour.setText(Html.fromHtml(strFour.toString().trim()));
	}

	/**
	 * Fills sections one and two and shows all four; sections three and four show their unfilled
	 * templates until settext2 runs.
	 */
	protected void settext() {
		// Puts the unit name after the salutation; the next insert uses a different marker so the
		// name also lands on the unit-name line.
		strFirst.insert(strFirst.indexOf(":<br>\t\t\t\t\t\t您"),
				getHtmlString(shopname));
		// 插入单位名称
		strFirst.insert(strFirst.indexOf("<br>\t\t\t\t\t\t归"),
				getHtmlString(shopname));
		// area and street are joined with no separator.
		strFirst.insert(strFirst.indexOf("<br>\t\t\t\t\t\t本"),
				getHtmlString(area + street));
		strFirst.insert(strFirst.indexOf("个社区"), getHtmlString(num));
		strFirst.insert(strFirst.indexOf(" 人。"), getHtmlString(pnum));
		tvFrist.setText(Html.fromHtml(strFirst.toString()));

		strSecond.insert(strSecond.indexOf("元, 其中"), getHtmlString(tolmoney));
		strSecond.insert(strSecond.indexOf("元, 外街"), getHtmlString(smoney));
		strSecond.insert(strSecond.indexOf("元;"), getHtmlString(fmoney));
		strSecond.insert(strSecond.indexOf("人次, 服务"), getHtmlString(ptimes));
		strSecond.insert(strSecond.indexOf("人,其中"), getHtmlString(pnum1));
		strSecond.insert(strSecond.indexOf("人, 外"), getHtmlString(pnum2));
		strSecond.insert(strSecond.indexOf("人。"), getHtmlString(pnum3));
		tvSecond.setText(Html.fromHtml(strSecond.toString()));

		tvdetailsstreet.setText(Html.fromHtml(strDetails1.toString()));
		tvtable.setText(Html.fromHtml(strDetails2.toString()));
		tvThrid.setText(Html.fromHtml(strThrid.toString()));
		tvservice.setText(Html.fromHtml(strDetails3.toString()));
		tvpiety.setText(Html.fromHtml(strDetails4.toString()));
		tvFour.setText(Html.fromHtml(strFour.toString().trim()));
	}

	/**
	 * Runs the attribution and deal requests one after another on a new thread; only a successful
	 * deal response posts message 1. A missing JSON key also throws JSONException.
	 */
	private void loadData() {
		new Thread() {
			@Override
			public void run() {
				String userInfo = ConstantUtil.providerCode;
				try {
					List<NameValuePair> map1 = new ArrayList<NameValuePair>();
					map1.add(new BasicNameValuePair("arg0", userInfo));
					map1.add(new BasicNameValuePair("arg1", "attribution"));
					String result = LoadData.loadData("GetSUBussinessSIT" , map1);
					// An empty response is treated as "no data". A parse failure skips the rest of
					// the thread and is also reported as "no data".
					if (!"".equals(result)) {
						Log.e("fuck" , "666" + result);
						JSONObject ob = new JSONObject(result);
						int flag = ob.getInt("iResult");
						if (flag == 0) {
							JSONObject ob2 = ob.getJSONObject("strResult");
							JSONObject ob3 = ob2
									.getJSONObject("attributionInfo");
							area = ob3.getString("QU");
							shopname = ob3.getString("SHOP_NAME");
							street = ob3.getString("JIE");
							num = ob3.getString("COMM_NUMBER");
							pnum = ob3.getString("FWDX_NUMBER");
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}

					// Reached even after message 2 was posted above, so message 1 can still follow
					// with the attribution fields left null.
					List<NameValuePair> map2 = new ArrayList<NameValuePair>();
					map2.add(new BasicNameValuePair("arg0", userInfo));
					map2.add(new BasicNameValuePair("arg1", "deal"));
					String result1 = LoadData.loadData("GetSUBussinessSIT" , map2);
					if (!"".equals(result1)) {
						JSONObject ob = new JSONObject(result1);
						int flag = ob.getInt("iResult");
						if (flag == 0) {
							JSONObject ob2 = ob.getJSONObject("strResult");
							JSONObject ob3 = ob2.getJSONObject("dealInfo");
							tolmoney = ob3.getString("DEAL_AMOUNT_BY");
							smoney = ob3.getString("DEAL_AMOUNT_BY_BJD");
							fmoney = ob3.getString("DEAL_AMOUNT_BY_WJD");
							ptimes = ob3.getString("FWRC_BY");
							pnum1 = ob3.getString("FWRS_BY");
							pnum2 = ob3.getString("FWRS_BY_BJD");
							pnum3 = ob3.getString("FWRS_BY_WJD");
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/**
	 * Same pattern for the second stage; only a successful filialCommunityTotal response posts
	 * message 3. A JSONException here is only printed and posts no message, so sections three and
	 * four keep their unfilled templates.
	 */
	private void loadData2() {
		new Thread() {
			@Override
			public void run() {
				String userInfo = ConstantUtil.providerCode;
				try {
					List<NameValuePair> map = new ArrayList<NameValuePair>();
					map.add(new BasicNameValuePair("arg0", userInfo));
					map.add(new BasicNameValuePair("arg1", "serviceObject"));
					String result1 = LoadData.loadData("GetSUBussinessSIT" , map);
					if (!"".equals(result1)) {
						JSONObject ob = new JSONObject(result1);
						int flag = ob.getInt("iResult");
						if (flag == 0) {
							JSONObject ob2 = ob.getJSONObject("strResult");
							JSONObject ob3 = ob2.getJSONObject("serviceObject");
							// These counts sit one level deeper, under serviceObject.count.
							JSONObject ob4 = ob3.getJSONObject("count");
							pnum4 = ob4.getString("FGCount");
							num1 = ob4.getString("FWDXNUMBER");
							num2 = ob4.getString("communityCount");
							num3 = ob4.getString("serviceCompanyIsNull");

						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}

					List<NameValuePair> map2 = new ArrayList<NameValuePair>();
					map2.add(new BasicNameValuePair("arg0", userInfo));
					map2.add(new BasicNameValuePair("arg1",
							"filialCommunityTotal"));
					String result2 = LoadData.loadData("GetSUBussinessSIT" , map2);
					if (!"".equals(result2)) {
						JSONObject ob = new JSONObject(result2);
						int flag = ob.getInt("iResult");
						if (flag == 0) {
							JSONObject ob2 = ob.getJSONObject("strResult");
							JSONObject ob3 = ob2
									.getJSONObject("filialCommunityTotal");
							pnum5 = ob3.getString("FWRS");
							ptimes1 = ob3.getString("FWRC");
							num4 = ob3.getString("COMM_NUMBER");
							num5 = ob3.getString("WJD_NUMBER");
							num6 = ob3.getString("BJD_NUMBER");

							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void initView() {
		tvdetailsstreet = (TextView) findViewById(R.id.tv_details1);
		tvtable = (TextView) findViewById(R.id.tv_details2);
		tvservice = (TextView) findViewById(R.id.tv_details3);
		tvpiety = (TextView) findViewById(R.id.tv_details4);
		ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
		tvFrist = (TextView) findViewById(R.id.tv1);
		tvSecond = (TextView) findViewById(R.id.tv2);
		tvThrid = (TextView) findViewById(R.id.tv3);
		tvFour = (TextView) findViewById(R.id.tv4);

	}

	/**
	 * Back closes this screen; each detail paragraph opens its own detail screen.
	 */
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvdetailsstreet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceReportActivity.this,
						AffiliationActivity.class));
			}
		});
		tvtable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceReportActivity.this,
						AnalyzeTableActivity.class));

			}
		});
		tvservice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceReportActivity.this,
						ServiceAnalyzeActivity.class));

			}
		});
		tvpiety.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceReportActivity.this,
						PietyActivity.class));

			}
		});
	}

	/**
	 * Wraps the value in bold tags without escaping, so any markup in it is read by Html.fromHtml;
	 * a null value gives "<b>null</b>".
	 */
	private String getHtmlString(String a) {
		return "<b>" + a + "</b>";
	}

}
