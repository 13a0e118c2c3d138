/*
 * Shows the service area the current provider belongs to: district, street, community count,
 * people count and a list of communities. onCreate finds the views, builds the handler and sets
 * the back button. Only when the network is connected does it show a loading dialog and start a
 * worker that requests the data. The worker stores the four header values in fields and appends
 * community rows to the shared list, then messages the handler. The handler fills the views on the
 * main thread and dismisses the dialog.
 */
package com.dorvaza.helper96156business.other.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.adapter.StreetAdapter;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.bean.StreetInfoEntity;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民服务辖区信息界面
 */
public class AffiliationActivity extends Activity {
    private ListView lv;
    private TextView tvarea, tvStreet, tvnum, tvService;
    /**
     * These four header values are written by the worker thread and read by message 1 in the
     * handler; they hold nothing until a successful reply arrives.
     */
    protected String area;
    protected String street;
    protected String num;
    protected String pnum;
    /**
     * Community rows for the list view; the worker appends to this list and message 1 hands the
     * same list to a new StreetAdapter.
     */
    private List<StreetInfoEntity> list = new ArrayList<StreetInfoEntity>();
    private Handler handler;
    private Dialog loadingDialog;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliation);
        // initView must run before addListener, which sets a listener on ivBack. addhandler must
        // run before the dialog and the worker, because both are given or use the handler field.
        initView();
        addhandler();
        addListener();

        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            // The dialog is given the handler. It stays up until message 1, 2 or 100 arrives and
            // dismisses it.
            loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);
            loadData();
        } else {
            // Without a network no request starts and no dialog is shown, so the screen stays
            // empty apart from this toast.
            Toast.makeText(getApplicationContext(), "无法加载数据，请检查网络连接",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Runs the request on a new thread so the network call stays off the main thread. Every
     * outcome ends in exactly one handler message: 1 on success, 2 when iResult is not 0, and 100
     * on a parse error or an empty reply.
     */
    private void loadData() {
        new Thread() {
            @Override
            public void run() {
                String arg0 = ConstantUtil.providerCode;
                String arg1 = "attribution";
                // This local parameter list shadows the activity's list field, which is why the
                // loop below has to name AffiliationActivity.this.list.
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("arg0", arg0));
                list.add(new BasicNameValuePair("arg1", arg1));


                String result = LoadData.loadData("GetSUBussinessSIT", list);
                // An empty result sends message 100, so the loading dialog is dismissed on this
                // path too.
                if (!"".equals(result)) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        int iResult = jobj.getInt("iResult");
                        if (iResult == 0) {
                            JSONObject strResult = jobj.getJSONObject("strResult");
                            JSONArray communityList = strResult.getJSONArray("communityList");
                            JSONObject attributionInfo = strResult.getJSONObject("attributionInfo");
                            // A missing key among these throws JSONException, which ends in
                            // message 100 rather than in a partly filled screen.
                            area = attributionInfo.getString("QU");
                            street = attributionInfo.getString("JIE");
                            num = attributionInfo.getString("COMM_NUMBER");
                            pnum = attributionInfo.getString("FWDX_NUMBER");
                            // Each community object becomes one StreetInfoEntity with its name and
                            // number. An empty array still sends message 1, so the header values
                            // show over an empty list.
                            for (int i = 0; i < communityList.length(); i++) {
                                StreetInfoEntity entity = new StreetInfoEntity();
                                JSONObject jsonObject = communityList.getJSONObject(i);
                                entity.setFnumeber(jsonObject.getString("FWDX_NUMBER"));
                                entity.setName(jsonObject.getString("NAME"));
                                AffiliationActivity.this.list.add(entity);
                            }
                            handler.sendEmptyMessage(1);
                        } else {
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

    private void initView() {
        lv = (ListView) findViewById(R.id.listView1);
        tvarea = (TextView) findViewById(R.id.tv_area);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        tvnum = (TextView) findViewById(R.id.tv_communityNum);
        tvService = (TextView) findViewById(R.id.tv_pnum);
        ivBack = (ImageView) findViewById(R.id.iv_back_tqn);
    }

    @SuppressLint("HandlerLeak")
    private void addhandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Each handled case first dismisses the dialog if it is still showing, then shows
                // either the data or a toast.
                switch (msg.what) {

                    case 1:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        tvarea.setText(area);
                        // The units are appended to the raw strings, so a count of "12" shows as
                        // "12个" and "30" shows as "30人".
                        tvnum.setText(num+"个");
                        tvService.setText(pnum+"人");
                        tvStreet.setText(street);
                        // A new adapter is built each time message 1 arrives, over the same list
                        // the worker filled.
                        StreetAdapter adapter = new StreetAdapter(list, AffiliationActivity.this);
                        lv.setAdapter(adapter);

                        break;
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "没有相关数据",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 100:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),
                                "加载数据失败，请稍候重试", Toast.LENGTH_SHORT).show();
                        break;


                    default:
                        break;
                }
            }
        };
    }

}
