/*
 * Shows a three-group report of amounts and counts fetched from the server: the bj, wj and hj
 * groups each get an amount and two counts. onCreate binds the views, wires the back button and
 * builds the handler, then, only when a network connection is reported, shows a loading dialog and
 * starts a worker thread. The worker calls LoadData.loadData, parses the JSON into nine string
 * fields and posts a result code. The main-thread handler dismisses the dialog and either copies
 * the fields into the text views or shows a toast. The handler has to exist before loading starts,
 * because both the dialog utility and the worker use it.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**（分析报表）
 *
 */
public class AnalyzeTableActivity extends Activity{
    private ImageView ivBack;
    /**
     * Only assigned when the network check passes, so every handler branch checks it for null
     * before dismissing it.
     */
    private Dialog loadingDialog;
    /**
     * Built in addHandler on the main thread, so its messages run there; the worker posts code 1
     * for data, 2 for a non-zero iResult and 100 for an empty or unparseable response.
     */
    private Handler handler;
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
     * Three strings per group (amount, FWRS value, FWRC value), kept as the server returned them.
     * The worker writes them before sending message 1, and settext reads them.
     */
    private String bjMoney,bjPnum,bjPnumtime,wjMoney,wjPnum,wjPnumtime,hjMoney,hjPnum,hjPnumtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyze_table);

        // Must run first, because addListener and settext dereference the view fields it fills.
        initView();

        addListener();

        // Must precede the loading call below, since the dialog utility and the worker thread both
        // receive or use this handler.
        addHandler();

        // When offline, no dialog is shown and no request is made, so the views keep the layout's
        // own text.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            loadingDialog = LoadingDialogUtil.showLoadingDialog(AnalyzeTableActivity.this,handler);
            loadData();
        }else {
            Toast.makeText(getApplicationContext(), "无法加载数据，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Runs the blocking LoadData call off the main thread; results return only through handler
        // messages.
        new Thread(){
            @Override
            public void run() {
                String methodname = "GetSUBussinessSIT";
                String ArgO = ConstantUtil.providerCode;
                String Arg1 = "deal";

                // Parameters are sent as arg0 (provider code) and arg1 ("deal"), in that order.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("arg0", ArgO));
                params.add(new BasicNameValuePair("arg1",Arg1));
                String response = LoadData.loadData(methodname, params);
                // An empty or unreadable response is reported as a load failure through message 100.
                if (!"".equals(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when iResult is absent, which lands in the
                        // catch and sends 100.
                        int iResult = jsonObject.getInt("iResult");
                        if (iResult == 0) {
                            // Every key must be present; getString throws on the first missing
                            // one, so none of the later fields are updated and message 100 is sent
                            // instead of 1.
                            JSONObject dealObject = jsonObject.getJSONObject("strResult").getJSONObject("dealInfo");
                            // Keys ending in _BJD fill the bj fields, _WJD the wj fields, and the
                            // unsuffixed keys the hj fields; for example, DEAL_AMOUNT_BY_WJD goes
                            // to wjMoney and is shown in the view with id money.
                            bjMoney = dealObject.getString("DEAL_AMOUNT_BY_BJD");
                            bjPnum = dealObject.getString("FWRS_BY_BJD");
                            bjPnumtime = dealObject.getString("FWRC_BY_BJD");
                            wjMoney = dealObject.getString("DEAL_AMOUNT_BY_WJD");
                            wjPnum = dealObject.getString("FWRS_BY_WJD");
                            wjPnumtime = dealObject.getString("FWRC_BY_WJD");
                            hjMoney = dealObject.getString("DEAL_AMOUNT_BY");
                            hjPnum = dealObject.getString("FWRS_BY");
                            hjPnumtime = dealObject.getString("FWRC_BY");
                            handler.sendEmptyMessage(1);
                        }else {
                            // A successful parse with a non-zero iResult, for example 1, gives the
                            // "no related data" toast rather than the failure toast.
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    handler.sendEmptyMessage(100);
                }
            }
        }.start();
    }

    private void addHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Each handled code dismisses the dialog first; codes other than 1, 2 and 100 are
                // ignored.
                switch (msg.what) {
                    case 1:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        settext();
                        break;
                    // Case 100 dismisses the loading dialog and shows a failure toast.
                    case 100:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "加载数据失败，请稍候重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "没有相关数据", Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        };
    }

    /**
     * Runs only from message 1 on the main thread, after the worker has assigned all nine fields.
     */
    protected void settext() {
        ivBjMoney.setText(bjMoney);
        ivBjNum.setText(bjPnum);
        ivBjPum.setText(bjPnumtime);
        ivWjMoney.setText(wjMoney);
        ivWjNum.setText(wjPnum);
        ivWjPum.setText(wjPnumtime);
        ivHjMoney.setText(hjMoney);
        ivHjNum.setText(hjPnum);
        ivHjPum.setText(hjPnumtime);
    }

    private void addListener() {
        ivBack.setOnClickListener(v -> finish());
    }

    /**
     * View ids ending in 1 belong to bj, unsuffixed ids to wj, and ids ending in 2 to hj.
     */
    private void initView() {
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
