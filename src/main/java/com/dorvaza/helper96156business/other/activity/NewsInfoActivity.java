/*
 * Shows one web page, whose address comes from the "url" intent extra, in a WebView under a header
 * title. An int "type" extra of 0 (the default) selects the news title and any other value selects
 * the notice title. A loading dialog is shown before the page loads, and the WebViewClient closes
 * it when the page finishes. The back icon just finishes the activity.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;

public class NewsInfoActivity extends Activity{
	private WebView webview;
	private String url;
	private ImageView ivBack;
	private TextView tvTitle;
	private int type;
	private Handler handler;
	private Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news_info);	
	
		webview = (WebView)this.findViewById(R.id.webview_news_info);
		tvTitle = (TextView)this.findViewById(R.id.tv_title_news_info);
		ivBack = (ImageView) this.findViewById(R.id.iv_back_news_info);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// A missing extra falls back to 0, which selects the news title.
		type = intent.getIntExtra("type", 0);
		
			if(type == 0){
				tvTitle.setText(getResources().getString(R.string.news_title));
			}else{
				tvTitle.setText(getResources().getString(R.string.notice_title));
			}
		
	
		// The handler must exist before showLoadingDialog, which is given it.
		initHanlder();
		//显示提示框
		loadingDialog = LoadingDialogUtil.showLoadingDialog(this,handler);
		setWebView(webview);
		addListener();
	}
	
	/**
	 * 功能:初始化Handler
	 */
	private void initHanlder() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {	
					case 100:
						Toast.makeText(NewsInfoActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}	
	
	/**
	 * 功能:添加监听事件
	 */
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 功能:WebView 显示网络资讯，原生显示
	 * @param webview
	 */
	private void setWebView(WebView webview){
		WebSettings setting =webview.getSettings();
		// Single-column layout, a wide viewport and overview mode together fit pages to the screen
		// width.
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);	
		webview.getSettings().setJavaScriptEnabled(true);  //可用JS
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		//设置字符编码
        webview.getSettings().setDefaultTextEncodingName("GBK");
        // onPageFinished is the only place the dialog is closed in this activity.
        webview.setWebViewClient( new WebViewClient() {
				//在画面显示完成后执行
				@Override
				public void onPageFinished(WebView view, String url) {
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}});
        // url comes straight from the intent; NewsActivity always sets it from an entity's detail
        // url.
        webview.loadUrl( url );	
	  
	}
}
