/*
 * Shows the provider's filial ranking at street, district and city level, fetched through two
 * chained background requests. onCreate starts loadData, which reads the provider's district and
 * street. Its message 3 makes the main-thread handler start loadRank, whose message 1 leads
 * settext to fill the HTML template in strinfo. The worker threads write area, street and ranking1
 * to ranking3, and the handler reads them only after the matching message arrives.
 */
package com.dorvaza.helper96156business.service_analyse;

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
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PietyActivity extends Activity {

	private String TAG="PietyActivity";
	private TextView tvinfo;  //显示排名情况得textview
	private ImageView ivBack;//返回按钮
	private StringBuffer strinfo;//设置文本的StringBuffer
	/**
	 * ranking1 starts as an empty string because message 1 checks it to decide whether settext
	 * runs; ranking2 and ranking3 stay null until a response sets them.
	 */
	String area,street,ranking1="",ranking2,ranking3;  //区，街道，街道排名，区里排名，北京排名---是为了能够在handler中引用
	private Dialog loadingDialog;
	private String providerCode;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piety);
		//初始化控件及变量---------
		initView();
		addListener();
		// The handler must exist before the loading dialog is shown below, because it is passed to
		// LoadingDailogUtil.
		addhandler();
		
		providerCode=ConstantUtil.providerCode;
		// The template has three empty "第位" slots, which settext fills by searching for the text
		// around each slot.
		strinfo=new StringBuffer("<p style='padding:5px'>" +
								"\t\t\t\t\t\t贵单位在孝心榜排名第位,在孝心榜排名第位,在北京市孝心榜排名第位。</p>");
		
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
			loadData();
		} else {
			Toast.makeText(getApplicationContext(),
					"无法加载数据，请检查网络连接", Toast.LENGTH_SHORT).show();
		}

	}
	
	//获取所在区和街道信息的方法
	private void loadData() {
		new Thread() {
			public void run() {
				try {
					//参数设置
		    		List<NameValuePair> params = new ArrayList<NameValuePair>();
		            params.add(new BasicNameValuePair("arg0", providerCode));
		    		params.add(new BasicNameValuePair("arg1", "attribution"));
					String result = LoadData.loadData(
							"GetSUBussinessSIT", params);
					
					LogHelper.e(TAG, "loadData,result:"+result);
					// An empty response sends no message to the handler, and a JSON parse failure
					// is only printed.
					if (!"".equals(result)) {
						JSONObject jsonReposonse = new JSONObject(result);
						int iResult = jsonReposonse.getInt("iResult");
						if (0 == iResult) {
							JSONObject   strResult= jsonReposonse.getJSONObject("strResult");
							JSONObject attributionInfo=strResult.getJSONObject("attributionInfo");
							area=attributionInfo.getString("QU"); //获得区信息
							street=attributionInfo.getString("JIE");
							// area and street are set before message 3 is sent, so the main thread
							// can start loadRank and settext can later use both values.
							handler.sendEmptyMessage(3);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//获取孝心榜中的排名--参数是服务商编码
	private void loadRank(final String providerCode) {
		new Thread() {
			public void run() {
				try {
					//参数设置
		    		List<NameValuePair> params = new ArrayList<NameValuePair>();
		            params.add(new BasicNameValuePair("arg0", providerCode));
		    		params.add(new BasicNameValuePair("arg1", "filial"));
					String result = LoadData.loadData(
							"GetSUBussinessSIT", params);
					
					LogHelper.e(TAG, "loadRank,result:"+result);
					if (!"".equals(result)) {
						JSONObject jsonReposonse = new JSONObject(result);
						int iResult = jsonReposonse.getInt("iResult");
						if (0 == iResult) {
							JSONObject   strResult= jsonReposonse.getJSONObject("strResult");
							JSONObject filialStreet=strResult.getJSONObject("filialStreet");
							if (filialStreet.has("PM")) {
								ranking1=filialStreet.getString("PM");  //所在街道排名
							}else {
								// Execution goes on after message 4, so message 1 is still sent;
								// ranking1 is still empty, so message 1 skips settext and only the
								// toast from message 4 appears.
								handler.sendEmptyMessage(4);  //没有街道排名数据
							}
							
							JSONObject filialCounty=strResult.getJSONObject("filialCounty");
							if (filialCounty.has("PM")) {
								ranking2=filialCounty.getString("PM");  //区里排名
							}
							JSONObject filialCity=strResult.getJSONObject("filialCity");
							if (filialCity.has("PM")) {
								ranking3=filialCity.getString("PM");  //市里排名
							}
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);// 没有相关数据
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Message 3 chains the second request, 1 shows the result, and 2 and 4 dismiss the dialog with
	 * a no-data toast; 100 shows a failure toast and leaves the dialog as it is.
	 */
	private void addhandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // 正确
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (!ranking1.equals("")) {
						settext();
					}
					break;
				case 2: // 没有相关数据
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"您暂时无孝心榜排名数据", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					loadRank(providerCode);
					break;
				case 4:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"您暂时无孝心榜排名数据", Toast.LENGTH_SHORT).show();
					break;
				case 100: // 异常
					Toast.makeText(getApplicationContext(),
							"加载数据失败，请稍候重试", Toast.LENGTH_SHORT)
							.show();
					break;					
				}
			}
		};
	}
	
	//设置显示的排名信息
	protected void settext() {		
		//所在街道
		strinfo.insert(strinfo.indexOf("孝心榜排名"), getHtmlString(street));  
		//街道排名
		strinfo.insert(strinfo.indexOf("位,在"), getHtmlString(ranking1).trim());
		//所在区及区里排名
		strinfo.insert(strinfo.indexOf("孝心榜排名第位,在北京市"), getHtmlString(area));
		// Each insert goes before the first match of its search text, and filling one slot changes
		// what later searches find. Once street and ranking1 are in place, "孝心榜排名第位,在北京市" and
		// "位,在北京" can only match the second slot. For example, ranking1 "3" turns the first slot
		// into 第<b>3</b>位, and area and ranking2 then land in the second slot.
		strinfo.insert(strinfo.indexOf("位,在北京"),getHtmlString(ranking2));
		//在北京市的排名
		strinfo.insert(strinfo.indexOf("位。"),getHtmlString(ranking3));
		// Html.fromHtml renders the inserted <b> tags as bold text.
		tvinfo.setText(Html.fromHtml(strinfo.toString().trim()));
	}
	private String getHtmlString(String string){
		return "<b>"+string+"</b>";
	}
	
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PietyActivity.this.finish();
			}
		});
	}

	private void initView() {
		tvinfo=(TextView)findViewById(R.id.tvPietyinfo);
		ivBack=(ImageView)findViewById(R.id.iv_back_tqn);
	}

	
}
