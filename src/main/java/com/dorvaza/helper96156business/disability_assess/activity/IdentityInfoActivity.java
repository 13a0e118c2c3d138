/*
 * Shows one disability-assessment form as a list of questions, preloads the answers already saved
 * for the assessed person, and posts the filled answers back. getData takes the form type's id,
 * title and a comma-separated pair of load and submit paths from the intent, and onCreate then
 * requests the saved answers and the question list. Tapping a row fetches that question's options,
 * and for type "2" a picker writes the chosen text and id into the row. On commit, the adapter's
 * answers are paired with problemList by index, each question's name becoming a parameter key, and
 * sent with questionId.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.adapter.PersonInfoWriteAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @info 残疾评估-提交信息
 */
public class IdentityInfoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    private PersonInfoWriteAdapter adapter;
    private TextView commitTv;
    private DisabilityInfoBean disabilityInfoBean;
    /**
     * Assessed person; its card keys both the saved-answer lookup and the submission.
     */
    private AssessObjectBean.ListBean objectBean;
    private String serviceId;
    /**
     * questionId stays "" until the saved record supplies an id, so a first submission sends an
     * empty id.
     */
    private String idCardNo, typeName, typeId, getInfoUrl, questionId = "", postInfoUrl;
    /**
     * Both lists are replaced by new parsed lists on each successful fetch, not filled in place.
     */
    private List<DisabilityInfoBean> problemList = new ArrayList<>();
    private List<DisabilityInfoBean> answerList = new ArrayList<>();

    /**
     * The three extras are read back in getData under the same keys.
     */
    public static void startActivity(Context activity, DisabilityInfoBean disabilityInfoBean, AssessObjectBean.ListBean objectBean, String serviceId) {
        Intent intent = new Intent(activity, IdentityInfoActivity.class);
        intent.putExtra(GlobalData.BUNDLE_DISABILITY_ASSESS_TYPE_BEAN, disabilityInfoBean);
        intent.putExtra(GlobalData.BUNDLE_OBJECT_INFO_BEAN, objectBean);
        intent.putExtra("service_id", serviceId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCommitInfo and getList use objectBean, getInfoUrl and typeId, so getData must already
        // have run by this point.
        getCommitInfo();
        // typeId as parentId fetches the form's questions; isAnswerList false routes them into
        // problemList and the adapter, with a loading dialog shown.
        getList(typeId, "", false, true, null, null);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_identity_info;
    }

    @Override
    protected void getData() {
        disabilityInfoBean = (DisabilityInfoBean) getIntent().getSerializableExtra(GlobalData.BUNDLE_DISABILITY_ASSESS_TYPE_BEAN);
        objectBean = (AssessObjectBean.ListBean) getIntent().getSerializableExtra(GlobalData.BUNDLE_OBJECT_INFO_BEAN);
        serviceId = getIntent().getStringExtra("service_id");
        typeId = disabilityInfoBean.getId();
        typeName = disabilityInfoBean.getContent();
        // name holds "getUrl,postUrl"
        getInfoUrl = disabilityInfoBean.getName().split(",")[0];
        postInfoUrl = disabilityInfoBean.getName().split(",")[1];
        idCardNo = objectBean.getCard();
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonInfoWriteAdapter(this, objectBean);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new PersonInfoWriteAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(List<DisabilityInfoBean> sysInfoBeanList, int position, EditText contentEt, TextView tvId) {
                // The clicked row's id becomes the parentId for its options, fetched as an answer
                // list without a loading dialog; the row's EditText and id TextView are passed on
                // to receive the selection.
                getList(sysInfoBeanList.get(position).getId(), sysInfoBeanList.get(position).getType(), true, false, contentEt, tvId);
            }
        });
        commitTv = findViewById(R.id.tv_commit);
    }

    @Override
    protected void initListener() {
        commitTv.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle(typeName);
    }

    /**
     * @info 获取问题或者答案列表
     */
    private void getList(String id, String type, boolean isAnswerList, boolean isShowDialog, EditText contentEt, TextView tvId) {
        // Only the list being fetched is cleared, so loading a row's options leaves problemList,
        // which commit pairs answers with, untouched.
        if (isAnswerList) {
            answerList.clear();
        } else {
            problemList.clear();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", id);
        HttpTools.post(this, HttpUrls.DISABILITY_INFO_URL, params, isShowDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                // Bodies of five characters or fewer, such as "[]", are skipped, leaving the list
                // just cleared and nothing shown.
                if (!TextUtils.isEmpty(response) && response.length() > 5) {
                    JSONArray dataArray = JsonUtil.transStringToJsonArray(response);
                    // Each pass parses the whole response again, so after the loop the list holds
                    // every element of the array; an empty array never enters the loop and the
                    // list stays cleared.
                    for (int i = 0; i < dataArray.length(); i++) {
                        if (isAnswerList) {
                            answerList = new Gson().fromJson(response, new TypeToken<List<DisabilityInfoBean>>() {
                            }.getType());
                        } else {
                            problemList = new Gson().fromJson(response, new TypeToken<List<DisabilityInfoBean>>() {
                            }.getType());
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAnswerList) {
                                adapter.addData(problemList);
                            } else {
                                // Only type "2" opens the picker; options fetched for other types
                                // are kept in answerList but not shown.
                                if (type.equals("2")) {
                                    DialogUtil.showInfoWriteDialog(IdentityInfoActivity.this, "请选择", (ArrayList<DisabilityInfoBean>) answerList, new SelectDialogCallback() {
                                        @Override
                                        public void onSelect(String content, String id) {
                                            // The chosen text is shown in the row's EditText and
                                            // its id is kept in the row's TextView.
                                            contentEt.setText(content);
                                            tvId.setText(id);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast(typeName + "列表获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast(typeName + "列表获取失败,请检查您的网络");
            }
        });
    }

    /**
     * @info 获取已填写的信息
     */
    private void getCommitInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", objectBean.getCard());
        // The load path from getData is appended to SERVER_ADDRESS and the person's card selects
        // the saved record.
        HttpTools.post(this, HttpUrls.SERVER_ADDRESS + getInfoUrl, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                if (!TextUtils.isEmpty(response)) {
                    // This callback runs on the request's thread; the adapter is changed on the UI
                    // thread, as in getList.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addAnswerContent(response);
                        }
                    });

                    JSONObject object = JsonUtil.transStringToJsonobject(response);
                    // If the saved object has no "id", questionId keeps its previous value, "" on
                    // a fresh screen.
                    if (object.has("id")) {
                        questionId = JsonUtil.getStringFromJson(object, "id");
                    }

                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast(msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取" + typeName + "失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                commit();
                break;
            default:
                break;
        }
    }

    /**
     * @info 提交信息
     */
    private void commit() {
        // answerStr refers to the adapter's own array, so the blanking below writes into
        // adapter.answerLists itself; null or empty entries become "" so each question key gets a
        // string.
        String answerStr[] = adapter.answerLists;
        for (int i = 0; i < answerStr.length; i++) {
            if (TextUtils.isEmpty(answerStr[i])) {
                answerStr[i] = "";
            }
        }
        HashMap<String, String> params = new HashMap<>();
        //基本信息
        params.put("updateBy.id", ConstantUtil.tel);
        params.put("createBy.id", ConstantUtil.tel);
        params.put("visitrecordId", serviceId);

        //答案字段
        for (int i = 0; i < problemList.size(); i++) {
            params.put(problemList.get(i).getName(), answerStr[i]);
        }

        params.put("card", idCardNo);
        params.put("id", questionId);

        HttpTools.post(this, HttpUrls.SERVER_ADDRESS + postInfoUrl, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                // On success the server's message is shown and the screen closes.
                showShortToast(msg);
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("提交" + typeName + "失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("提交" + typeName + "失败,请检查您的网络");
            }
        });
    }
}
