/*
 * Fetches deal figures for the current provider and shows them as a table of three rows, each with
 * an amount, a person count and a visit count. onCreate builds the views, the back listener and
 * the handler, and only then, if the network is up, shows the loading dialog and starts loadData.
 * loadData runs the request on a new thread, copies nine strings from the reply into fields, and
 * posts 1 so the handler dismisses the dialog and calls settext on the main thread. Every failure
 * posts 2, which closes the dialog and shows a toast.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class AnalyzeTableActivity extends Activity{

	private ImageView ivBack;
	private TextView ivBjMoney;
	private TextView ivBjNum;
	private TextView ivBjPum;
	private TextView ivWjMoney;
	private TextView ivWjNum;
	private TextView ivWjPum;
	private TextView ivHjMoney;
	private TextView ivHjNum;
	private TextView ivHjPum;
	/**
	 * Created in addhandler on the main thread, so its messages run there; the loading thread
	 * posts to it, so it must exist before loadData starts.
	 */
	private Handler handler;
	private Dialog loadingDialog;
	/**
	 * Written by the loading thread and read by settext; each is assigned before message 1 is
	 * posted. They stay null when no load succeeded.
	 */
	String bjMoney;
	String bjPnum;
	String bjPnumtime;
	String wjMoney;
	String wjPnum;
	String wjPnumtime;
	String hjMoney;
	String hjPnum;
	String hjPnumtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyze_table);
		initView();
		addListener();
		addhandler();
		// Without a network no dialog is shown and no request is made, so the views keep their
		// layout text.
		if (NetworkUtil.isNetworkConnected(getApplicationContext())) {

			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
			loadData();

		} else {
			Toast.makeText(getApplicationContext(), "无法加载数据，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}
	private void loadData() {
		new Thread(){
			public void run() {
				String providerCode = ConstantUtil.providerCode;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", providerCode));
				// The second argument selects the deal figures; the first identifies the provider
				// from the shared ConstantUtil value.
				params.add(new BasicNameValuePair("arg1", "deal"));
				String result = LoadData.loadData("GetSUBussinessSIT", params);
				// An empty result posts 2, so the loading dialog is closed and a failure is shown.
				if(!"".equals(result)){
					try {
						JSONObject json = new JSONObject(result);
						int iResult = json.getInt("iResult");
						// Only iResult 0 counts as success. Any other value posts 2. A
						// JSONException or a missing key posts 2 as well.
						if (iResult==0) {
							JSONObject obj =json.getJSONObject("strResult");
							JSONObject honorInfo = obj.getJSONObject("dealInfo");
                                    // The _BJD keys fill the bj fields, the _WJD keys the wj
                                    // fields, and the keys without a suffix the hj fields.
                                    bjMoney = honorInfo.getString("DEAL_AMOUNT_BY_BJD");
                                  bjPnum = honorInfo.getString("FWRS_BY_BJD");
                                  bjPnumtime = honorInfo.getString("FWRC_BY_BJD");
                                  wjMoney = honorInfo.getString("DEAL_AMOUNT_BY_WJD");
                                      wjPnum= honorInfo.getString("FWRS_BY_WJD");
                                     wjPnumtime = honorInfo.getString("FWRC_BY_WJD");
   									hjMoney = honorInfo.getString("DEAL_AMOUNT_BY");
									hjPnum = honorInfo.getString("FWRS_BY");
									hjPnumtime = honorInfo.getString("FWRC_BY");
									handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	private void addhandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only a toast; unlike 1 and 2 it leaves the loading dialog as it is.
				case 100:// 加载失败
					Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:// 成功回显数据
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					 settext();
					break;
				case 2:// 接口返回失败
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "访问数据失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}
	/**
	 * Must run on the main thread, so it is only reached from the handler after the loading thread
	 * has set the fields.
	 */
	protected void settext() {
		ivBjMoney.setText(bjMoney);
		ivBjNum.setText(bjPnum);;
		ivBjPum.setText(bjPnumtime);
		ivWjMoney.setText(wjMoney);
		ivWjNum.setText(wjPnum);
		ivWjPum.setText(wjPnumtime);
		ivHjMoney.setText(hjMoney);
		ivHjNum.setText(hjPnum);
		ivHjPum.setText(hjPnumtime);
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
		// The ids do not follow the field names in order: the bj views use ids ending in 1, the wj
		// views the ids without a number, and the hj views ids ending in 2.
		ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
		ivBjMoney = (TextView) findViewById(R.id.money1);
		ivBjNum = (TextView) findViewById(R.id.pnum1);
		ivBjPum = (TextView) findViewById(R.id.ptnum1);
		ivWjMoney = (TextView) findViewById(R.id.money);
		ivWjNum = (TextView) findViewById(R.id.pnum);
		ivWjPum = (TextView) findViewById(R.id.ptnum);
		ivHjMoney = (TextView) findViewById(R.id.money2);
		ivHjNum = (TextView) findViewById(R.id.pnum2);
		ivHjPum = (TextView) findViewById(R.id.ptnum2);
	}

}
