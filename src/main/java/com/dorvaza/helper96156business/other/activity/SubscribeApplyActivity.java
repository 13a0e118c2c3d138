/*
 * Shows the service agreement page for the current provider in a WebView, with a back button that
 * closes the screen. onCreate finds the views, wires the back button, creates the handler and then
 * loads the page. Subscribe_GetRecord is a separate path. It fetches agreement text through
 * LoadData on a worker thread and passes it to the main-thread handler through the shared strData
 * field and message codes.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeApplyActivity extends Activity{

    private Button submitBtn;
    private ImageView ivBack;

    private Dialog loadingDialog;

    private Handler handler;

    private String TAG = "SubscribeApplyActivity";

    private TextView tvContent;
    /**
     * Written by the worker thread in Subscribe_GetRecord before message 0 is sent, then read by
     * the handler. It starts empty.
     */
    private String strData = "";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_apply);
        submitBtn = (Button) findViewById(R.id.btn_submit_sa);
        ivBack = (ImageView) findViewById(R.id.iv_back_sa);
        webView = (WebView) findViewById(R.id.webview);
        addListener();
        initHandler();

        setWebView();
    }

    private void initHandler() {
        // Runs on the main thread. Message 0 renders strData as HTML into tvContent, and message 2
        // shows the server error carried in msg.obj; both first close loadingDialog if it is
        // showing.
        handler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                switch(msg.what){
                    case 0:
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        tvContent.setText(Html.fromHtml(strData));
                        break;
                    case 1:
                        Toast.makeText(SubscribeApplyActivity.this, "等待审核", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String str = (String) msg.obj;
                        Toast.makeText(SubscribeApplyActivity.this, str, Toast.LENGTH_SHORT).show();
                        break;
                    case 100:
                        Toast.makeText(SubscribeApplyActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            };
        };
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        // Single-column layout, wide viewport and overview mode together lay the page out at its
        // own viewport width and then zoom out to fit the screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setLoadWithOverviewMode(true);
        // Pages that declare no charset are decoded as GBK.
        webView.getSettings().setDefaultTextEncodingName("GBK");
        // ConstantUtil.providerCode is passed as the id query parameter, so each provider gets its
        // own agreement.
        webView.loadUrl(HttpUrls.SERVER_ADDRESS + "/f/getBjtAppSAgreement.html?id=" + ConstantUtil.providerCode);
    }

    public void  Subscribe_GetRecord() {
        new Thread(){
            public void run() {
                // The list stays empty, so the call is identified only by its method name.
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                String result = LoadData.loadData("Subscribe_GetRecord", params);
                LogHelper.e(TAG, "result:"+result);
                // An empty result is dropped and no message is sent.
                if(!"".equals(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        int iResult = object.getInt("iResult");
                        switch (iResult) {
                            case 0:
                                strData = object.getString("strResult");
                                // Double quotes become single quotes. For example, <font
                                // color="red"> becomes <font color='red'>, which Html.fromHtml
                                // still reads as an attribute value.
                                strData = strData.replaceAll("\"","'");

                                handler.sendEmptyMessage(0);
                                break;
                            // -1 sends the server's strError text as msg.obj under what 2.
                            case -1:
                                String strError = object.getString("strError");
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = strError;
                                handler.sendMessage(msg);
                                break;
                            case 101:
                                //101：没有登录
                                int res = ReLoginUtil.loginInter(SubscribeApplyActivity.this);
                                // When re-login returns 0, the call repeats on a new thread. Any
                                // other return ends the attempt without a message.
                                if (0 == res) {
                                    //重新加载
                                    Subscribe_GetRecord();
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }
}
