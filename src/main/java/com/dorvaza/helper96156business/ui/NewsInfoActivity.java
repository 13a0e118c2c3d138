/*
 * Shows a detail page in a WebView for the URL passed in the "url" extra. The title reads as news
 * when "type" is 0 and as a notice otherwise. A loading dialog appears before loading starts and
 * is dismissed when the WebView client reports the page finished.
 */
package com.dorvaza.helper96156business.ui;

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
import com.dorvaza.helper96156business.util.LoadingDailogUtil;

/**
 * 
 *广告 详情信息、新闻资讯详细信息界面
 */
public class NewsInfoActivity extends Activity {

    private WebView webview;
    private ImageView ivBack;
    private TextView tvTitle;

    private String url;//新闻详情页地址
    /**
     * 0 selects the news title and any other value the notice title. A missing extra defaults to
     * 0.
     */
    private int type;

    private Dialog loadingDialog; //加载网页进度提示框

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_info);

        webview = (WebView) findViewById(R.id.webview_news_info);
        tvTitle = (TextView) findViewById(R.id.tv_title_news_info);
        ivBack = (ImageView) findViewById(R.id.iv_back_news_info);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        type = intent.getIntExtra("type", 0);

        if (type == 0) {
            tvTitle.setText(getResources().getString(R.string.news_title));
        } else {
            tvTitle.setText(getResources().getString(R.string.notice_title));
        }

        initHanlder();
        // The handler is built first because it is passed to the dialog helper.
        loadingDialog = LoadingDailogUtil.showLoadingDialog(NewsInfoActivity.this, handler);

        // Must run after url is read from the intent, since setWebView ends by loading it.
        setWebView(webview);
        addListener();
    }

    private void initHanlder() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 does nothing, and message 100 shows a failure toast.
                switch (msg.what) {
                    case 0:
                        break;
                    case 100:
                        Toast.makeText(NewsInfoActivity.this, "加载数据失败", 500).show();
                        break;
                }
            }
        };
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsInfoActivity.this.finish();
            }
        });
    }

    private void setWebView(WebView mWebView) {
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setJavaScriptEnabled(true);

        //页面按屏幕宽度缩放显示
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // Pages that declare no charset are decoded as GBK.
        mWebView.getSettings().setDefaultTextEncodingName("GBK");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once for one load, for example after a
                // redirect. The isShowing check keeps the later calls harmless.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        mWebView.loadUrl(url);
    }
}
