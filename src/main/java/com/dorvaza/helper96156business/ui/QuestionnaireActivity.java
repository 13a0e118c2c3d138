/*
 * Shows a questionnaire web page and lets the user submit it one page at a time. A background
 * request returns a list whose first entry gives the page URL, and message 0 then loads that URL
 * into the WebView. The submit button runs the page's fnSave script and then requests the next
 * page. The page reports the outcome back through the "control" JavaScript bridge. Which server is
 * in use decides whether the provider code or the phone number identifies the user, and how the
 * URL is built.
 */
package com.dorvaza.helper96156business.ui;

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
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ButtonUtils;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查，使用WebView
 **/

public class QuestionnaireActivity extends Activity {
	private WebView webView;
	private ImageView ivBack;
	private Button submitBtn;

	private String url;
	private Dialog loadingDialog;
	private Handler handler;

	/**
	 * Counts the pages loaded so far. It is sent as arg1 in the page request, so after the first
	 * load the next request asks for page 1.
	 */
	private int iCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		submitBtn = (Button) findViewById(R.id.btn_submit_question);
		webView = (WebView) findViewById(R.id.webview_question);
		ivBack = (ImageView) findViewById(R.id.iv_back_questionnaire);
		addListener();
		initHandler();
		// The handler must exist before the dialog helper receives it and before the worker thread
		// posts to it.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
		Problem_GetPageData();
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Loads the url that the worker thread just set.
				case 0:
					setWebView(webView);
					break;
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(QuestionnaireActivity.this, "加载数据失败",
							500).show();
					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(QuestionnaireActivity.this, "没有问卷可填写",
							500).show();
					break;
				case 100:
					Toast.makeText(QuestionnaireActivity.this, "加载数据失败",
							500).show();
					break;
				default:
					break;
				}
			}
		};
	}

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
				if (ButtonUtils.isFastDoubleClick()) {
					return;
				}
				// Builds a javascript: call to the page's fnSave function. It passes the provider
				// code on the new server and the phone number otherwise.
				String dialUrl;
				if (HttpUrls.isNewServer) {
					dialUrl = "javascript:fnSave('" + ConstantUtil.providerCode
							+ "')";
				} else {
					dialUrl = "javascript:fnSave('" + ConstantUtil.tel + "')";
				}
				// The next page is fetched once the save script has finished running.
				webView.evaluateJavascript(dialUrl, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						Problem_GetPageData();
					}
				});
			}
		});
	}

	/**
	 * Runs on every message 0. It enables JavaScript and zoom, fits the page to the screen width,
	 * decodes pages as GBK by default, and registers the bridge as "control". The loading dialog
	 * is dismissed once the page has finished loading.
	 */
	private void setWebView(WebView webView) {

		WebSettings webSettings = webView.getSettings();

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("GBK");
		webView.addJavascriptInterface(new JsInteration(), "control");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

		});

		LogHelper.e(GlobleData.TEST_TAG, "question,webView,url:" + url);
		webView.loadUrl(url);
		// Incremented only after a load, so each submit moves the next request on by one page.
		iCurrentPage++;
	}

	/**
	 * Exposed to page scripts as window.control. Its method is called by the page rather than by
	 * this class.
	 */
	public class JsInteration {

		/**
		 * 用于javascript injection
		 */
		public JsInteration() {
		}

		/**
		 * webview网页中添加的js操作将通过该方法与原生的Android交换信息
		 * 
		 * @param errCode
		 */
		@JavascriptInterface
		public void onResult(int errCode) {
			// A code of -1 means the form is incomplete, and the activity stays open. Any other
			// code counts as success and closes the activity.
			switch (errCode) {
			case -1:
				Toast.makeText(QuestionnaireActivity.this, "请填写完整的问卷信息",
						2000).show();
				break;
			default:
				Toast.makeText(QuestionnaireActivity.this, "提交成功", 2000).show();
				finish();
				break;
			}
		}

	}

	/**
	 * 问卷调查
	 */
	public void Problem_GetPageData() {
		new Thread() {
			public void run() {
				String result = null;
				final String name = "Problem_GetPageData";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", "1"));
				params.add(new BasicNameValuePair("arg1", "" + iCurrentPage));
				params.add(new BasicNameValuePair("arg2", ""));
				params.add(new BasicNameValuePair("arg3", ""));
				params.add(new BasicNameValuePair("arg4", "" + ConstantUtil.tel));
				LoadData.loadData(name, params);

				if (HttpUrls.isNewServer) {
					// 新版通过供应商编码获取数据
					HashMap<String, String> httpParams = new HashMap<String, String>();
					httpParams.put("arg0",
							ConstantUtil.providerCode);
					result = HttpTools.postForResult(
							HttpUrls.QUESTION_GET_LIST_URL, httpParams);
				} else
					result = LoadData.loadData(name, params);
				LogHelper.e(GlobleData.TEST_TAG, name + ",result:" + result);
				if (!"".equals(result)) {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						int iResult = obj.getInt("iResult");
						if (iResult == 0) {
							JSONObject strResult = obj.getJSONObject("strResult");
							// A data field that reads as the text "null" means there is no
							// questionnaire, which posts message 2.
							if (!strResult.getString("data").equals("null")) {
								JSONArray data = strResult.getJSONArray("data");
								// An empty array leaves url unchanged, but message 0 is still
								// posted, so the last url, or null at first, is loaded.
								if (data.length() > 0) {
									JSONObject dataAt0 = data.getJSONObject(0);
									if (HttpUrls.isNewServer) {
										url = HttpUrls.IMAGE_PATH_PREFIX_2
												+ dataAt0.getString("detailurl");
									} else
										url = dataAt0.getString("detailurl");
								}
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else if (iResult == -1) {
							handler.sendEmptyMessage(2);
						} else if (iResult == 101) {
							int loginResult = ReLoginUtil
									.loginInter(QuestionnaireActivity.this);
							if (loginResult == 0) {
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
}
