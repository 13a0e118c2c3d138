/*
 * Shows the questions of one assessment item for one person, lets the assessor pick an answer for
 * each, and submits the picks. On creation it loads the top-level questions for the item id into
 * QuestionListAdapter. In a separate request it loads the answers already stored for the person's
 * ID card, which the adapter also receives. Tapping a row queries the same endpoint with that
 * row's id as parent and offers the children in a choice dialog, whose result goes into the row's
 * two text views. The commit button joins the adapter's questionIds and answerIds arrays into
 * comma lists and posts them with the visit record id held in serviceId.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.adapter.QuestionListAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityAnswerBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*评估问题列表*/
public class QuestionListAct extends BaseActivity implements View.OnClickListener {
    private TextView commitTv;
    private RecyclerView rv;
    private String id;
    private String name;
    private String serviceId;  //开始评估Id
    private AssessObjectBean.ListBean objectBean;
    /**
     * Holds the last parsed response of getList, whether top-level questions or the children of a
     * tapped row; each call clears it and then replaces it.
     */
    private List<DisabilityInfoBean> questionList = new ArrayList<>();
    private List<DisabilityAnswerBean> answerList = new ArrayList<>();
    private QuestionListAdapter adapter;
    /**
     * Set only when the top-level list arrives, never by a row's child list, so commit walks
     * exactly as many slots as there are top-level questions.
     */
    private int length;//获取问题列表总长度
    /**
     * The extra keys written here must match the ones getData reads; the bean travels as a
     * Serializable extra.
     */
    public static void startActivity(Context context, String id, String name, AssessObjectBean.ListBean objectBean, String serviceId) {
        Intent intent = new Intent(context, QuestionListAct.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("bean", objectBean);
        intent.putExtra("service_id", serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests read id and objectBean, so super.onCreate must already have filled them
        // through getData. They run independently, and either may finish first.
        getList(id, false, null, null);
        getCommitInfo();
    }

    @Override
    protected void getData() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        serviceId = getIntent().getStringExtra("service_id");
        // objectBean is read later for its card number, so a caller that omits the bean extra
        // leaves it null.
        objectBean = (AssessObjectBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        commitTv = findViewById(R.id.tv_commit);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuestionListAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        commitTv.setOnClickListener(new ClickProxy(this));

        adapter.setOnItemClickListener(new QuestionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(List<DisabilityInfoBean> list, int position, TextView tv, TextView tvId) {
                // Passes the tapped row's own id as the new parent, with isContent true, so the
                // result becomes a choice dialog rather than new rows.
                getList(list.get(position).getId(), true, tv, tvId);
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle(name);
    }

    // 获取评估身体能力，等级id
    private void getList(String id, final boolean isContent, final TextView tv, final TextView tvId) {
        questionList.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", id);
        HttpTools.post(this, HttpUrls.DISABILITY_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pages) {
                // A response that is empty or at most five characters long is ignored, and nothing
                // is shown or updated.
                if (!TextUtils.isEmpty(data) && data.length() > 5) {
                    questionList = new Gson().fromJson(data, new TypeToken<List<DisabilityInfoBean>>() {
                    }.getType());
                    // Adapter and dialog changes are posted to the UI thread, whichever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isContent) {
                                length = questionList.size();
                                adapter.addQuestionData(questionList);
                            } else {
                                // The cast relies on the parsed list being an ArrayList, which is
                                // what Gson builds for a List type by default.
                                DialogUtil.showInfoWriteDialog(QuestionListAct.this, "请选择", (ArrayList<DisabilityInfoBean>) questionList, new SelectDialogCallback() {
                                    @Override
                                    public void onSelect(String text, String id) {
                                        tv.setText(text);
                                        tvId.setText(id);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorcode, String errorMsg) {
                // Failure only shows a toast; the list stays as it was, and a failed child lookup
                // opens no dialog.
                showShortToast(name + "问题列表获取失败," + errorMsg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast(name + "问题列表获取失败,请检查您的网络");
            }
        });
    }



    // 获取该老人已提交的答案
    private void getCommitInfo() {
        HashMap<String, String> map = new HashMap<>();
        // Looks up earlier answers by the person's ID card plus the top-level item id, the same
        // keys commit posts back.
        map.put("informationCard", objectBean.getCard());
        map.put("problemId", id);
        HttpTools.post(this, HttpUrls.GET_QUESTION_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pages) {
                // As in getList, a response of five characters or fewer is taken as "no saved
                // answers" and the adapter is left untouched.
                if (!TextUtils.isEmpty(data) && data.length() > 5) {
                    answerList = new Gson().fromJson(data, new TypeToken<List<DisabilityAnswerBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addAnswerData(answerList);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorcode, String errorMsg) {
                showShortToast(errorMsg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取" + name + "信息失败,请检查您的网络");
            }
        });
    }

    // 提交评估身体能力，等级id
    private void commit() {
        // These are the adapter's own arrays, not copies, so turning empty slots into "" below
        // also changes them in the adapter.
        String[] Id = adapter.questionIds;
        String[] AnswerId = adapter.answerIds;
        String Question = "";
        String Answer = "";
        // Each slot adds one value and a trailing comma, so positions stay aligned between the two
        // strings. For example, with length 2, ids {"a","b"} and answers {null,"x"}, Question
        // becomes "a,b," and Answer becomes ",x,". With length 0, before the list has loaded, both
        // strings stay empty.
        for (int i = 0; i < length; i++) {
            if (TextUtils.isEmpty(Id[i])) {
                Id[i] = "";
            }
            Question += Id[i] + ",";
            if (TextUtils.isEmpty(AnswerId[i])) {
                AnswerId[i] = "";
            }
            Answer += AnswerId[i] + ",";
        }
        HashMap<String, String> map = new HashMap<>();
        // The logged-in phone number serves as both creator and updater id.
        map.put("createBy.id", ConstantUtil.tel);//创建人
        map.put("updateBy.id", ConstantUtil.tel);//更新人
        // serviceId is the visit record created when the assessment was started, and it ties these
        // answers to that visit.
        map.put("visitrecordId", serviceId);//serviceId创建问题id
        map.put("problemId", Question);//问题id
        map.put("answerId", Answer);//回答id
        map.put("informationCard", objectBean.getCard());//老人的身份证
        HttpTools.post(this, HttpUrls.QUESTION_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int pages) {
                // Success shows the server's message and closes the screen; on failure the screen
                // stays open so the user can submit again.
                Tips.instance.tipShort(msg);
                finish();
            }

            @Override
            public void onFailed(int errorcode, String errorMsg) {
                showShortToast("提交" + name + "失败，" + errorMsg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("提交" + name + "失败，请检查您的网络");
            }


        });
    }

    @Override
    public void onClick(View view) {
        // Only the commit view is handled; other ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.tv_commit:
                commit();
                break;
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.act_question_list;
    }
}
