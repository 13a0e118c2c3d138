/*
 * Builds a four-section HTML service report by filling fixed templates with bold server values,
 * plus four link lines that open detail screens. Loading happens in two stages. loadData fetches
 * the attribution and deal sections and posts 1; the handler then fills sections one and two with
 * settext and only then starts loadData2. loadData2 fetches the service-object counts and filial
 * community totals and posts 3, which fills sections three and four with settext2. Fetched values
 * live in String fields written by the worker threads and read by the handler. An empty response
 * posts 2, which dismisses the loading dialog and shows a failure toast.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.dorvaza.helper96156business.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务报告
 */
public class ServiceReportActivity extends Activity {
	private TextView tvstreet;
	private TextView tvdetailsstreet;
	private TextView tvtable;
	private TextView tvservice;
	private TextView tvpiety;
	private TextView tvSecond;
	private TextView tvFrist;
	private TextView tvThrid;
	private TextView tvFour;

	private ImageView ivBack;
	private StringBuffer strFirst;
	private StringBuffer strDetails1;
	private StringBuffer strDetails2;
	private StringBuffer strDetails3;
	private StringBuffer strDetails4;
	private StringBuffer strSecond;
	private StringBuffer strThrid;
	private StringBuffer strFour;

	private Handler handler;
	private Dialog loadingDialog;

	/**
	 * Attribution values set by loadData and read by settext. They stay null when that section's
	 * iResult is not 0, and string concatenation then renders them as the text null.
	 */
	String area, street, num, pnum, shopname;

	/**
	 * Deal-section values from loadData, read by settext.
	 */
	String tolmoney, ptimes, smoney, fmoney, pnum1, pnum2, pnum3;
	/**
	 * Service-object counts and filial totals from loadData2, read by settext2.
	 */
	String num1, num2, num3, pnum4, pnum5, ptimes1, num4, num5, num6;

	String ranking = "";
	String ranking1 = "";
	String ranking2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_report);
		initView();
		addListener();
		addhandler();
		// Each template keeps its labels with the value slots empty. The fill methods find a slot
		// by the first occurrence of the text just after it and insert there. Reworded templates
		// must keep those marker substrings, or indexOf returns -1 and insert throws
		// StringIndexOutOfBoundsException.
		strFirst = new StringBuffer(
				"尊敬的:<br>\t\t\t\t\t\t您好!本报告分为归属街道信息、 交易总表、 人群社区覆盖率、孝心指数、孝心榜五个部分。<br><br>一、归属街道信息<br>\t\t\t\t\t\t单位名称:<br>\t\t\t\t\t\t归属街道:<br>\t\t\t\t\t\t本街道共有个社区,服务对象(领取北京通-养老助残卡的服务人群) 人。");
		strSecond = new StringBuffer(
				"<br>二、交易总表<br>\t\t\t\t\t\t贵单位交易服务总金额为:元, 其中本街道服务金额为:元, 外街道服务金额为:元;服务总人次为人次, 服务总人数为人,其中本街道服务人, 外街道服务人。");
		strThrid = new StringBuffer(
				"<br>三、人群覆盖社区率<br>\t\t\t\t\t\t贵单位当月服务对象总计人,覆盖本街道社区个,其中覆盖率超过50%的社区有个,还有个社区为空白。");
		strFour = new StringBuffer(
				"<br>四、孝心指数<br>\t\t\t\t\t\t服务人数:人<br>\t\t\t\t\t\t服务人次:人次<br>\t\t\t\t\t\t覆盖社区:个(本街道个,外街道个)<br><br>五、孝心榜");
		strDetails1 = new StringBuffer(
				"<br >\t\t\t\t\t\t详情见：<a href=''>归属街道信息</a>。");
		strDetails2 = new StringBuffer(
				"<br >\t\t\t\t\t\t详情见：<a href=''>交易分析总表</a>。");
		strDetails3 = new StringBuffer(
				"<br >\t\t\t\t\t\t详情见：<a href=''>服务对象分析</a>。");
		strDetails4 = new StringBuffer(
				"<br >\t\t\t\t\t\t详情见：<a href=''>孝心榜</a>。<br ><br >");

		// When offline nothing is requested and no report text view is ever set.
		if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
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
				// Message 1 is posted at most once by loadData. settext must run only once,
				// because a second call would find the same markers and insert every value again.
				case 1:
					// 加载信息
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					settext();
					// Starting the second stage here means it runs only after the deal section has
					// parsed.
					loadData2();
					break;
				// Posted by loadData2 after the filial section parses. The dialog was already
				// dismissed in case 1.
				case 3:
					settext2();
					break;

				case 2:
					// 访问数据失败
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					Toast.makeText(getApplicationContext(), "访问数据失败",
							Toast.LENGTH_SHORT).show();
					break;
				// None of this class's code sends 100. The only other holder of the handler is
				// LoadingDailogUtil.showLoadingDialog.
				case 100:
					// 加载数据失败
					Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;

				}
			}
		};
	}

	/**
	 * Runs after settext, which already displayed sections three and four with empty slots. This
	 * call replaces that text with the filled versions.
	 */
	protected void settext2() {

		// 人,覆盖 first occurs right after 总计, so pnum4 lands there. The next markers put num1 after
		// 覆盖本街道社区 and num2 after 超过50%的社区有. 个社 first matches at 还有个社区, which places num3 after 还有.
		strThrid.insert(strThrid.indexOf("人,覆盖"), getHtmlString(pnum4));
		strThrid.insert(strThrid.indexOf("个,其中"), getHtmlString(num1));
		strThrid.insert(strThrid.indexOf("个,还"), getHtmlString(num2));
		strThrid.insert(strThrid.indexOf("个社"), getHtmlString(num3));
		tvThrid.setText(Html.fromHtml(strThrid.toString()));

		// The two leading markers put the FWRS value after 服务人数: and the FWRC value after 服务人次:.
		strFour.insert(strFour.indexOf("人<br>\t\t\t\t\t\t服务人次"),
				getHtmlString(pnum5));
		strFour.insert(strFour.indexOf("人次<br>\t\t\t\t\t\t覆盖社区"),
				getHtmlString(ptimes1));
		// 个( follows 覆盖社区:, 个,外 follows 本街道, and 个) follows 外街道. So COMM_NUMBER, BJD_NUMBER and
		// WJD_NUMBER fill the total, own-street and other-street counts.
		strFour.insert(strFour.indexOf("个("), getHtmlString(num4));
		strFour.insert(strFour.indexOf("个,外"), getHtmlString(num6));
		strFour.insert(strFour.indexOf("个)"), getHtmlString(num5));
		tvservice.setText(Html.fromHtml(strDetails3.toString()));
		tvpiety.setText(Html.fromHtml(strDetails4.toString()));
		tvFour.setText(Html.fromHtml(strFour.toString().trim()));

	}

	/**
	 * Fills sections one and two and sets every text view. The link lines and the still-empty
	 * third and fourth templates therefore appear before loadData2 returns.
	 */
	protected void settext() {

		// Trace: the first marker occurs right after 尊敬的, giving 尊敬的<b>shopname</b>:. The second
		// marker first matches after 单位名称:, so shopname goes in again there. The third then
		// matches after 归属街道:, where area followed by street is placed.
		strFirst.insert(strFirst.indexOf(":<br>\t\t\t\t\t\t您"),
				getHtmlString(shopname));
		strFirst.insert(strFirst.indexOf("<br>\t\t\t\t\t\t归"),
				getHtmlString(shopname));
		strFirst.insert(strFirst.indexOf("<br>\t\t\t\t\t\t本"),
				getHtmlString(area + street));
		// 个社区 first follows 本街道共有, and the space-prefixed 人。 follows the closing parenthesis, so
		// COMM_NUMBER and FWDX_NUMBER go into those slots.
		strFirst.insert(strFirst.indexOf("个社区"), getHtmlString(num));
		strFirst.insert(strFirst.indexOf(" 人。"), getHtmlString(pnum));
		tvFrist.setText(Html.fromHtml(strFirst.toString()));

		// The three money slots go before their 元 markers. Visit count goes before 人次, total
		// people before 人,其中, own-street people before 人, 外, and other-street people before the
		// final 人。.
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
		// Sections three and four are shown here still unfilled; settext2 overwrites them later.
		tvThrid.setText(Html.fromHtml(strThrid.toString()));
		tvservice.setText(Html.fromHtml(strDetails3.toString()));
		tvpiety.setText(Html.fromHtml(strDetails4.toString()));
		tvFour.setText(Html.fromHtml(strFour.toString().trim()));

	}

	// 加载数据
	private void loadData() {

		// Both requests run in order in one thread; a JSONException from the first skips the
		// second and posts 2.
		new Thread() {
			@Override
			public void run() {

				String providerCode = ConstantUtil.providerCode;
				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("arg0", providerCode));
					list.add(new BasicNameValuePair("arg1", "attribution"));
					String ss = LoadData.loadData("GetSUBussinessSIT", list);

					// An empty string posts 2 but still goes on to the deal request. A non-zero
					// iResult posts nothing and leaves the attribution fields null.
					if (!"".equals(ss)) {
						JSONObject json = new JSONObject(ss);
						int result = json.getInt("iResult");
						if (result == 0) {
							// 0-数据加载好
							JSONObject data = json
									.getJSONObject("strResult")
									.getJSONObject("attributionInfo");
							area = data.getString("QU");
							shopname = data.getString("SHOP_NAME");
							street = data.getString("JIE");
							num = data.getString("COMM_NUMBER");
							pnum = data.getString("FWDX_NUMBER");

						}
					} else {
						handler.sendEmptyMessage(2);
					}

					List<NameValuePair> list1 = new ArrayList<NameValuePair>();
					list1.add(new BasicNameValuePair("arg0", providerCode));
					list1.add(new BasicNameValuePair("arg1", "deal"));
					String ss1 = LoadData.loadData("GetSUBussinessSIT", list1);

					if (!"".equals(ss1)) {
						JSONObject json = new JSONObject(ss1);
						int result = json.getInt("iResult");
						if (result == 0) {
							// 0-数据加载好
							JSONObject data = json.getJSONObject("strResult")
									.getJSONObject("dealInfo");
							tolmoney = data.getString("DEAL_AMOUNT_BY");
							smoney = data.getString("DEAL_AMOUNT_BY_BJD");
							fmoney = data.getString("DEAL_AMOUNT_BY_WJD");
							ptimes = data.getString("FWRC_BY");
							pnum1 = data.getString("FWRS_BY");
							pnum2 = data.getString("FWRS_BY_BJD");
							pnum3 = data.getString("FWRS_BY_WJD");
							// This is the only path that posts 1. The report renders whenever the
							// deal section parses, even if the attribution part failed.
							handler.sendEmptyMessage(1);

						}
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Second stage, started from the handler on message 1. It reuses the same service with arg1
	 * set first to serviceObject, then to filialCommunityTotal, in order on one thread.
	 */
	private void loadData2() {
		new Thread() {
			@Override
			public void run() {

				String providerCode = ConstantUtil.providerCode;

				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("arg0", providerCode));
					list.add(new BasicNameValuePair("arg1", "serviceObject"));
					String ss = LoadData.loadData("GetSUBussinessSIT", list);

					// As in loadData, an empty string posts 2 and the method continues; a non-zero
					// iResult posts nothing and leaves these fields null.
					if (!"".equals(ss)) {
						JSONObject json = new JSONObject(ss);
						int result = json.getInt("iResult");
						if (result == 0) {
							// 0-数据加载好
							JSONObject data = json
									.getJSONObject("strResult")
									.getJSONObject("serviceObject")
									.getJSONObject("count");
							pnum4 = data.getString("FGCount");
							num1 = data.getString("FWDXNUMBER");
							num2 = data.getString("communityCount");
							num3 = data.getString("serviceCompanyIsNull");
						}
					} else {
						handler.sendEmptyMessage(2);
					}

					List<NameValuePair> list1 = new ArrayList<NameValuePair>();
					list1.add(new BasicNameValuePair("arg0", providerCode));
					list1.add(new BasicNameValuePair("arg1",
							"filialCommunityTotal"));
					String ss1 = LoadData.loadData("GetSUBussinessSIT", list1);

					if (!"".equals(ss1)) {
						JSONObject json = new JSONObject(ss1);
						int result = json.getInt("iResult");
						if (result == 0) {
							// 0-数据加载好
							JSONObject data = json.getJSONObject("strResult")
									.getJSONObject("filialCommunityTotal");
							pnum5 = data.getString("FWRS");
							ptimes1 = data.getString("FWRC");
							num4 = data.getString("COMM_NUMBER");
							num5 = data.getString("WJD_NUMBER");
							num6 = data.getString("BJD_NUMBER");
							// This is the only path that posts 3. A JSONException in either
							// request is printed and posts no message.
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Must run before addListener, which attaches click listeners to these views.
	 */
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

	private void addListener() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each link line opens its detail screen through this TextView click listener rather than
		// through the anchor markup in its text.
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
	 * Wraps a value in bold tags for Html.fromHtml. A null value becomes <b>null</b>.
	 */
	private String getHtmlString(String str) {
		return "<b>" + str + "</b>";
	}

}
