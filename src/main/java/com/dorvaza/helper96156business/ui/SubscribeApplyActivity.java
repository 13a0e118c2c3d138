/*
 * Shows the provider's service agreement page in a WebView, loaded from a URL built with
 * ConstantUtil.providerCode. Subscribe_GetRecord is a second route: it fetches the agreement text
 * on a worker thread, stores it in strData and signals the handler, which renders it as HTML on
 * the UI thread. The handler uses 0 for content ready and 2 for a server error whose text travels
 * in msg.obj; 1 and 100 show fixed toasts. After an expired session the fetch logs in again and
 * repeats itself.
 */
package com.dorvaza.helper96156business.ui;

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
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务申请界面
 */
public class SubscribeApplyActivity extends Activity {
    private Button submitBtn ;
    private TextView tvContent;
    private ImageView ivBack;
    private String TAG = "SubscribeApplyActivity" ;
    /**
     * Written on the worker thread before message 0 is sent, then read by the handler in case 0.
     */
    private String strData = "";
    /**
     * The handler closes this dialog on messages 0 and 2, but only if it is non-null and showing.
     */
    private Dialog loadingDialog;
    private Handler handler;
    private WebView webView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_apply);

        submitBtn = (Button) findViewById(R.id.btn_submit_sa) ;
        ivBack = (ImageView) findViewById(R.id.iv_back_sa);
        webView = (WebView) findViewById(R.id.webview);

        addListener();
        initHandler();
        setWebView();
    }

    /**
     * 设置webview
     */
    private void setWebView() {
        WebSettings setting = webView.getSettings() ;
        // SINGLE_COLUMN, together with the wide viewport and overview mode, scales the page to fit
        // the screen width.
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置网页自适应屏幕
        webView.getSettings().setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // GBK is used to decode pages that do not declare their own encoding.
        webView.getSettings().setDefaultTextEncodingName("GBK");
        // The provider code is appended as the id query parameter.
        webView.loadUrl( "http://service.example:8080/healthy/f/getBjtAppSAgreement.html?id="+ConstantUtil.providerCode);
    }

    private void initHandler() {
        handler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0 :
                        if(loadingDialog != null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // 显示内容
                        tvContent.setText(Html.fromHtml(strData));
                        break ;
                    case 1 :
                        Toast.makeText(SubscribeApplyActivity.this, "等待审核", 500).show();
                        break ;
                    case 2 :
                        if(loadingDialog != null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // Holds the strError text from the server's -1 reply.
                        String mes = (String) msg.obj ;
                        Toast.makeText(SubscribeApplyActivity.this,mes, 500).show();
                        break ;
                    case 100 :
                        Toast.makeText(SubscribeApplyActivity.this, "加载数据失败", 500).show();
                        break ;

                }
            }

        };


    }

    /**
     * 给控件添加监听事件
     */
    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }) ;
    }

    /**
     * 获取预约签订协议内容
     */
    public void Subscribe_GetRecord(){
            new Thread(){
                public void run() {
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    // Calls the Subscribe_GetRecord service with an empty parameter list.
                    String data = LoadData.loadData("Subscribe_GetRecord", params);
                    LogHelper.e(TAG, "result:" + data);
                    // An empty reply sends no message, so a loading dialog that is showing stays
                    // open.
                    if(!"".equals(data)){
                        try {
                            JSONObject jb = new JSONObject(data);
                            int iResult = jb.getInt("iResult");
                            if(iResult == 0){
                                strData = jb.getString("strResult") ;
                                // replaceAll swaps every double quote for a single quote before
                                // the text reaches Html.fromHtml. For example, <p class="a">
                                // becomes <p class='a'>.
                                strData = strData.replaceAll("\"","'") ;
                                handler.sendEmptyMessage(0);
                            }else if(iResult == -1){
                                String mes = jb.getString("strError") ;
                                //失败
                                Message msg = new Message() ;
                                msg.what = 2 ;
                                msg.obj = mes;
                                handler.sendMessage(msg) ;
                            }
                            else if(iResult == 101) {//session失效
                                //重新登录一次
                                int reLoginResult = ReLoginUtil.loginInter(SubscribeApplyActivity.this);
                                if (reLoginResult == 0) {//重新登陆成功，再次提交
                                    Subscribe_GetRecord();
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed and send no message.
                            e.printStackTrace();
                        }

                    }
                }
            }.start();

    }

}
