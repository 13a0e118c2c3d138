package com.dorvaza.helper96156business.other.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;

/**
 * 轮播图详情：加载首页轮播图点开时带来的 extra "url"
 */
public class AdvertDetailActivity extends BaseActivity {
    private String url;
    private WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.act_web_view;
    }

    @Override
    protected void getData() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void setValue() {
        setTiTle("详情");
        webView.loadUrl(url);
    }
}
