/*
 * Shows a web page in a WebView. getData reads the title and url extras, initView enables
 * JavaScript and sets a client, and setValue applies the title and loads the page. setValue relies
 * on webView from initView and on url from getData being set before it runs.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;

/**
 * 网页界面：标题取 extra "title"，加载 extra "url"
 */
public class WebViewActivity extends BaseActivity {
    private String title;
    private String url;
    private WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.act_web_view;
    }

    @Override
    protected void getData() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes clicked links load in this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void setValue() {
        setTiTle(title);
        // If the url extra is missing, the page stays blank and loadUrl is never called with null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
