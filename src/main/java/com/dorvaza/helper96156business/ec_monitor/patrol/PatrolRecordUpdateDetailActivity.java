/*
 * Lists the rectification entries for one patrol record. The record id comes in as the "id" string
 * extra, getUpdateList posts it as inspectionId, and a successful reply is parsed with Gson into
 * the patrolUpdateBean field. The callback then signals the handler, which hands the parsed list
 * to the adapter built in initView, so the adapter must exist before the reply is handled.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolRectifyAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolUpdateBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;

import java.util.HashMap;

//整改查询
public class PatrolRecordUpdateDetailActivity extends BaseActivity {
    private RecyclerView rv;
    private PatrolRectifyAdapter adapter;
    private PatrolUpdateBean patrolUpdateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request runs once per creation of the activity, right after the base onCreate; it is
        // not repeated on resume, so the list keeps what was loaded when the screen opened.
        getUpdateList();
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PatrolRectifyAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("整改问题");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_patrol_update_detail;
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the one
     * constructing the activity, so message 1 updates the adapter on that thread whichever thread
     * the network callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Reads patrolUpdateBean, which onSuccess assigns just before sending the message.
                adapter.addData(patrolUpdateBean.getList());
            }
        }
    };

    //获取整改次数
    private void getUpdateList(){
        HashMap<String, String> params = new HashMap<>();
        params.put("inspectionId",getIntent().getStringExtra("id"));
        HttpTools.post(this, HttpUrls.UPDATE_CONDITION__URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String resestResult, String errMsg, int errCode) {
                // A null reply or one of 5 characters or fewer is dropped without a toast, leaving
                // the list empty; a 4-character body such as "null" is ignored.
                if (resestResult != null && resestResult.length() > 5) {
                    Gson gson = new Gson();
                    patrolUpdateBean = gson.fromJson(resestResult, PatrolUpdateBean.class);
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int errorCode, String errmsg) {
                // Server-reported failures append errmsg to the fixed message.
                showShortToast("获取整改次数情况失败," + errmsg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取整改次数情况失败,请检查您的网络");
            }
        });
    }
}
