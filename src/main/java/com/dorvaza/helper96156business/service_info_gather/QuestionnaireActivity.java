/*
 * Loads a questionnaire page into a WebView and lets the user submit it through a script in that
 * page. Problem_GetPageData asks the server on a worker thread for the current questionnaire,
 * stores its address in url and posts message 0, which makes setWebView load it and advance the
 * page counter. Messages 1 and 2 close the loading dialog with an error or a no-questionnaire tip.
 * The submit button runs the page's fnSave and then fetches the next page. The page reports the
 * save through JsInteration, which closes the activity on success.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ButtonUtils;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷填写界面
 */
public class QuestionnaireActivity extends Activity {

    private Button submitBtn;
    private WebView webView;
    private ImageView ivBack;
    /**
     * Page number sent as arg1 in the old-server request. It is 0 for the first fetch and grows by
     * one each time a page is loaded, so the fetch after the first submit asks for page 1.
     */
    private int iCurrentPage = 0;
    /**
     * Created in initHandler before the loading dialog and the first fetch use it. The worker
     * thread posts to it, so view changes happen on the main thread.
     */
    private Handler handler;
    private Dialog loadingDialog;
    /**
     * Address of the questionnaire page, written on the worker thread and read by setWebView when
     * message 0 arrives.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        submitBtn = (Button) findViewById(R.id.btn_submit_question);
        webView = (WebView) findViewById(R.id.webview_question);
        ivBack = (ImageView) findViewById(R.id.iv_back_questionnaire);
        addListener();
        initHandler();
        // The dialog stays up until the page finishes loading or message 1 or 2 closes it.
        loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);

        Problem_GetPageData();
    }

    private void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        setWebView(webView);
                        break;
                    case 1:
                        // 消息来自 加载url地址失败
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(QuestionnaireActivity.this,
                                "加载数据失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 消息来自 没有问卷可填写
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        submitBtn.setVisibility(View.INVISIBLE);
                        Toast.makeText(QuestionnaireActivity.this,
                                "没有问卷可填写", Toast.LENGTH_SHORT).show();
                        break;
                    // 异常：加载数据失败
                    case 100:
                        Toast.makeText(QuestionnaireActivity.this,
                                "加载数据失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };
    }


    /**
     * 添加监听
     */
    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the double-click window are dropped, so fnSave runs once
                // per tap burst.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                String queryPhone = "";
                // The new server identifies the user by provider code and the old one by phone
                // number. The fetch makes the same choice when it builds its request.
                if (HttpUrls.isNewServer) {
                    queryPhone = "javascript:fnSave('" + ConstantUtil.providerCode + "')";
                } else {
                    queryPhone = "javascript:fnSave('" + ConstantUtil.tel + "')";
                }
                // The next page is fetched once the save script has finished running.
                webView.evaluateJavascript(queryPhone, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Problem_GetPageData();
                    }
                });
            }
        });
    }

    /**
     * 设置webview
     *
     * @param wb
     */
    private void setWebView(WebView wb) {
        WebSettings s = wb.getSettings();
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Scripts must be enabled for fnSave to run and for the page to reach the control
        // interface.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setSupportZoom(true); //设置这个属性是true并且告诉webview设置缩放操作放大或缩小
        wb.getSettings().setBuiltInZoomControls(true);//设置支持缩放为 true表示支持
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        // GBK is used only when the page does not declare its own encoding.
        wb.getSettings().setDefaultTextEncodingName("GBK"); // 设置编码格式
        // Exposed as control, so the page calls control.onResult after saving.
        wb.addJavascriptInterface(new JsInteration(), "control"); // 监听
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        });
        LogHelper.e(GlobalData.TEST_TAG, "question,webView,url:" + url);
        wb.loadUrl(url);
        // The counter grows when the load starts, not when it finishes.
        iCurrentPage += 1;
    }

    /**
     * 获取界面数据
     */
    public void Problem_GetPageData() {
        new Thread() {
            @Override
            public void run() {
                // This argument list is for the old server. The new server takes only the provider
                // code as arg0.
                List<NameValuePair> pList = new ArrayList<NameValuePair>();
                pList.add(new BasicNameValuePair("arg0", "1"));
                pList.add(new BasicNameValuePair("arg1", "" + iCurrentPage));
                pList.add(new BasicNameValuePair("arg2", ""));
                pList.add(new BasicNameValuePair("arg3", ""));
                pList.add(new BasicNameValuePair("arg4", "" + ConstantUtil.tel));
                String s = LoadData.loadData("Problem_GetPageData", pList);
                if(HttpUrls.isNewServer){
                    Map<String,String> pMap = new HashMap<String,String>();
                    pMap.put("arg0", ConstantUtil.providerCode);
                    s = HttpTools.postForResult(HttpUrls.QUESTION_GET_LIST_URL,pMap);
                }
                else{
                    s = LoadData.loadData("Problem_GetPageData", pList);
                }
                LogHelper.e(GlobalData.TEST_TAG, "Problem_GetPageData,result:" + s);
                // An empty reply posts no message, so the dialog and the page stay as they are.
                if (!"".equals(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String iResult = json.getString("iResult");
                        if (iResult.equals("0")) {
                            JSONObject json_ = json.getJSONObject("strResult");
                            // Data compared as the text "[]" means no questionnaire and gets
                            // message 2, the same as an iResult of -1.
                            if (!json_.getString("data").equals("[]")) {
                                JSONArray jsa = json_.getJSONArray("data");
                                // If data is not "[]" but has no elements, url keeps its earlier
                                // value and message 0 still loads it.
                                if (jsa.length() > 0) {
                                    JSONObject json_data = jsa.getJSONObject(0);
                                    // 截取问卷地址
                                    if(HttpUrls.isNewServer){
                                        // The new server returns a relative detailurl, so the
                                        // image path prefix is put in front of it.
                                        url = HttpUrls.IMAGE_PATH_PREFIX_2 + json_data.getString("detailurl");
                                    }
                                    else{
                                        url = json_data.getString("detailurl");
                                    }
                                }
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else if (iResult.equals("-1")) {
                            handler.sendEmptyMessage(2);
                        } else if (iResult.equals("101")) {
                            if (ReLoginUtil.loginInter(QuestionnaireActivity.this)
                                    == 0) {
                                Problem_GetPageData();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }


    /**
     * Called from the page's script. A result of -1 means the form is incomplete and keeps the
     * user on the page; any other value counts as success and closes the activity.
     */
    public class JsInteration {
        @JavascriptInterface
        public void onResult(int result) {
            if (result == -1) {
                Toast.makeText(QuestionnaireActivity.this,
                        "请填写完整的问卷信息", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(QuestionnaireActivity.this, "提交成功",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


}
