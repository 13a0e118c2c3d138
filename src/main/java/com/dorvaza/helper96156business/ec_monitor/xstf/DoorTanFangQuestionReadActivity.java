/*
 * Loads and shows the unresolved patrol-visit questions for one person. onCreate reads the service
 * ID and person bean from the intent, binds the views and an adapter, then posts a request keyed
 * by the person's ID card. The success callback parses the returned JSON array into
 * VisitUnSolveBean objects in the shared lists field, then messages the handler. The handler
 * either hands the list to the adapter or sets the label to say there are none. The order in
 * onCreate matters because the view setup reads the person's name and the request reads fields set
 * up earlier.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.PhoneVisitQuestionListAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 巡视探访问题列表
 */
public class DoorTanFangQuestionReadActivity extends Activity implements View.OnClickListener {
    private ListView questionLv; //未解决问题listview
    private PhoneVisitQuestionListAdapter mAdapter; //未解决问题适配器
    private String serviceId; //服务ID
    private LinearLayout backLL; //返回按钮
    private TextView titleTV, oldQuestionTv; //标题，未解决问题提示
    private TextView nextTv;//下一步按钮
    /**
     * Public static reference set to the most recently created instance in onCreate, so other code
     * can reach this activity.
     */
    public static DoorTanFangQuestionReadActivity instance;
    /**
     * Filled by the network callback and later handed to the adapter by the handler; the two share
     * this one list.
     */
    private ArrayList<VisitUnSolveBean> lists = new ArrayList<>(); //未解决问题列表
    private PersonInfoBean objectBean = null; //个人信息bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_visit_question_list);
        instance = this;
        // getData must run before initView, which reads objectBean's name, and initView before the
        // request, because the handler uses mAdapter and oldQuestionTv.
        getData();
        initView();
        getUnSolveProblem();
    }

    private void getData() {
        serviceId = getIntent().getStringExtra(GlobalData.SERVICE_ID);
        objectBean = (PersonInfoBean) getIntent().getSerializableExtra(GlobalData.PERSON_OBJ);

    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText(objectBean.getName());
        oldQuestionTv = (TextView) findViewById(R.id.tv_old_question);
        nextTv = (TextView) findViewById(R.id.tv_next);
        questionLv = (ListView) findViewById(R.id.lv_question);
        mAdapter = new PhoneVisitQuestionListAdapter(this, false);
        questionLv.setAdapter(mAdapter);

        backLL.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }


    //获取未解决问题
    private void getUnSolveProblem() {
        HashMap<String, String> params = new HashMap<>();
        // The server is queried by the person's ID card, not by serviceId.
        params.put("visitrecordCard", objectBean.getIdcard());
        HttpTools.post(this, HttpUrls.XUNSHI_UNSOLVE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                // The length check sends an empty array to the else branch: the payload "[]" has
                // length 2, so it shows the "none" label instead of an empty list.
                if (!TextUtils.isEmpty(data) && data.length() > 2) {
                    JSONArray jsonArray = JsonUtil.transStringToJsonArray(data);

                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                        VisitUnSolveBean unSolveBean = new VisitUnSolveBean();

                        // Each key is copied only if present, so any field missing from an object
                        // stays unset on its bean.
                        if (jsonObject.has("id"))

                            unSolveBean.setId(JsonUtil.getStringFromJson(jsonObject, "id"));
                        if (jsonObject.has("createDate"))

                            unSolveBean.setCreateDate(JsonUtil.getStringFromJson(jsonObject, "createDate"));
                        if (jsonObject.has("updateDate"))

                            unSolveBean.setUpdateDate(JsonUtil.getStringFromJson(jsonObject, "updateDate"));
                        if (jsonObject.has("visitrecordId"))

                            unSolveBean.setVisitrecordId(JsonUtil.getStringFromJson(jsonObject, "visitrecordId"));
                        if (jsonObject.has("questionContent"))

                            unSolveBean.setQuestionContent(JsonUtil.getStringFromJson(jsonObject, "questionContent"));
                        if (jsonObject.has("isSolve"))

                            unSolveBean.setIsSolve(JsonUtil.getStringFromJson(jsonObject, "isSolve"));
                        lists.add(unSolveBean);
                    }
                    // Code 1 tells the handler the parsed beans are in lists and ready to show.
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    handler.sendMessage(msg1);
                } else {
                    // Code 2 marks an empty or missing payload.
                    Message msg1 = Message.obtain();
                    msg1.what = 2;
                    handler.sendMessage(msg1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure only a toast is shown; the list stays empty and the label keeps its
                // layout text.
                Tips.instance.tipShort("获取巡视探访未解决问题失败" + "," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取巡视探访未解决问题失败" + "," + "请检查您的网络");
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there and can touch the views whichever
     * thread the HTTP callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mAdapter.addDatas(lists);
            } else if (msg.what == 2) {
                oldQuestionTv.setText("未解决问题：无");
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Back and next both just close the screen; next passes nothing back to the caller.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_next:
                finish();
                break;
        }
    }
}
