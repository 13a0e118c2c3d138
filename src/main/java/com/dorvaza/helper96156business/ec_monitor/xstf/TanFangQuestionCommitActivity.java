/*
 * Shows the visit's unsolved problems so the user can mark each one yes or no, then posts those
 * answers to the server one problem at a time. The index field holds the next problem to post and
 * is advanced only in the success callback. Each later post is started through the handler. Once
 * every problem has been posted, or when there were none to post, the activity opens the next
 * screen chosen by the visit type and finishes. getData must run before initView, because initView
 * gives the list to the adapter.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.PhoneVisitQuestionListAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//探访未解决问题的结果提交界面
public class TanFangQuestionCommitActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLL;
    private TextView titleTV, nextTv;
    public static final String INTENT_NFC = "nfc";
    private static final String INTENT_CALL_END_TIME = "callEndTime";
    private static final String INTENT_QUESTION_BEAN = "question_bean";
    public static final String INTENT_VISIT_TYPE = "visit_type";
    private ListView questionLv;
    public static final String VISIT_TYPE_PHONE = "2";
    public static final String VISIT_TYPE_DOOR = "1";
    /**
     * Set to the activity being created in onCreate; nothing here clears it.
     */
    public static TanFangQuestionCommitActivity instance;

    private PhoneVisitQuestionListAdapter mAdapter;
    private ArrayList<VisitUnSolveBean> lists = new ArrayList<>();
    private String idCard;
    private String serviceId;
    private String callEndTime;
    private String visitType;
    /**
     * Position in lists of the next problem to post. It only grows after a successful post, so a
     * failed post leaves it in place and pressing next again resends that same problem, not the
     * ones already accepted.
     */
    private int index = 0;
    /**
     * Message 1 starts the post for the current index; the success callback sends it to chain the
     * next request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                commitQuestion();
            }
        }
    };


    /**
     * The list is cast to Serializable, so the caller must pass a serializable list. visitType
     * should be VISIT_TYPE_DOOR ("1") or VISIT_TYPE_PHONE ("2"), which decides where
     * commitQuestion goes after the last post.
     */
    public static void startActivity(Context context, List<VisitUnSolveBean> questionBean, String idCardNo, String serviceId, String callEndTime, String visitType) {
        Intent intent = new Intent(context, TanFangQuestionCommitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_QUESTION_BEAN, (Serializable) questionBean);
        intent.putExtras(bundle);
        intent.putExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO, idCardNo);
        intent.putExtra(GlobalData.SERVICE_ID, serviceId);
        intent.putExtra(INTENT_CALL_END_TIME, callEndTime);
        intent.putExtra(INTENT_VISIT_TYPE, visitType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_tanfang_question_commit);
        instance = this;
        getData();
        initView();
    }

    private void getData() {
        // Replaces the empty default list with the one from the intent; the adapter and
        // commitQuestion both read this list.
        lists = (ArrayList<VisitUnSolveBean>) getIntent().getSerializableExtra(INTENT_QUESTION_BEAN);
        idCard = getIntent().getStringExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO);
        serviceId = getIntent().getStringExtra(GlobalData.SERVICE_ID);
        callEndTime = getIntent().getStringExtra(INTENT_CALL_END_TIME);
        visitType = getIntent().getStringExtra(INTENT_VISIT_TYPE);
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        titleTV.setText("探访结果反馈");
        nextTv = findViewById(R.id.tv_next);

        questionLv = findViewById(R.id.lv_question);
        mAdapter = new PhoneVisitQuestionListAdapter(this, true);
        questionLv.setAdapter(mAdapter);
        mAdapter.addDatas(lists);
        // A yes or no tap writes "是" or "否" into the tapped bean; commitQuestion later sends that
        // text as isSolve, and an untouched bean sends whatever getIsSolve returns.
        mAdapter.setOnItemClickListener(new PhoneVisitQuestionListAdapter.OnItemClickListener() {
            @Override
            public void onItemYesClick(List<VisitUnSolveBean> list, int position) {
                list.get(position).setIsSolve("是");
            }

            @Override
            public void onItemNoClick(List<VisitUnSolveBean> list, int position) {
                list.get(position).setIsSolve("否");
            }
        });

        backLL.setOnClickListener(this);
        nextTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_next:
                // Starts or resumes the chain at the current index.
                commitQuestion();
                break;
        }
    }

    private void commitQuestion() {
        // Also covers an empty list, where index 0 >= size 0, so nothing is posted. A door visit
        // goes to XunFangServiceOneActivity and a phone visit goes to XunFangServiceSixActivity
        // with the call end time. Any other type just returns and stays here.
        if (index >= lists.size()) {
            if (visitType.equals(VISIT_TYPE_DOOR)) {
                XunFangServiceOneActivity.startActivity(this, idCard, serviceId);
                finish();
            } else if (visitType.equals(VISIT_TYPE_PHONE)) {
                XunFangServiceSixActivity.startActivity(this, "", idCard, serviceId, callEndTime, false);
                finish();
            }
            return;
        }
        // Only the current problem's id and its isSolve answer are sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", lists.get(index).getId());
        map.put("isSolve", lists.get(index).getIsSolve());
        HttpTools.post(this, HttpUrls.XUNSHI_SOLVE_RESULT_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // With 3 problems: a success at index 0 makes it 1 (< 3), so message 1 posts
                // problem 1. After problem 2 succeeds, index becomes 3 and the visit-type
                // navigation runs.
                index++;
                if (index < lists.size()) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    if (visitType.equals(VISIT_TYPE_DOOR)) {
                        XunFangServiceOneActivity.startActivity(TanFangQuestionCommitActivity.this, idCard, serviceId);
                        finish();
                    } else if (visitType.equals(VISIT_TYPE_PHONE)) {
                        XunFangServiceSixActivity.startActivity(TanFangQuestionCommitActivity.this, "", idCard, serviceId, callEndTime, false);
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(int i, String errorMsg) {
                // index is unchanged here, so the next tap retries the same problem.
                Tips.instance.tipShort("提交未解决的问题失败," + errorMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("提交未解决的问题失败,请检查您的网络");
            }
        });
    }
}
