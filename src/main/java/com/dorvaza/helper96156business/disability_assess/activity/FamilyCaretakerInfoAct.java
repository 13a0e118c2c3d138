/*
 * Edits the main family caretaker record for one assessed person and posts it back to the server.
 * On start it sends two requests. One fetches the first-level disability info list under the
 * intent's id, to learn the parent ids of four picker categories. The other fetches any record
 * already saved under the person's card, to fill the form. Tapping a picker row fetches that
 * category's children into the shared list and shows them in a choice dialog, whose pick sets both
 * a visible label and a hidden id. Submitting sends the trimmed text fields, the four option ids
 * and the stored record id, then closes the screen on success.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.disability_assess.bean.FamilyInfoBean;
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

/** 家庭主要照护者信息

 */
public class FamilyCaretakerInfoAct extends BaseActivity implements View.OnClickListener{

    private EditText nameEt, ageEt, addressEt, telEt, phoneEt, postcodeEt, emailEt, contentEt, hoursEt;

    private LinearLayout sexLl, relativeLl, liveLl, stateLl;

    private TextView sexTv, relativeTv, liveTv, stateTv, commitTv;

    /**
     * Parent ids of the sex, relationship, living-together and care-state categories, taken from
     * the first-level list; they stay null until that request succeeds.
     */
    private String sexTitleId, relativeTitleId, liveTitleId, stateTitleId;

    /**
     * Ids of the chosen options that commit sends; each is filled from the saved record or from a
     * dialog pick, and is null if neither happened.
     */
    private String sexId, relativeId, liveId, stateId;

    private String serviceId;

    private AssessObjectBean.ListBean objectBean;

    /**
     * Id of the saved record, empty until getCommitInfo finds one; commit passes it back as id.
     */
    private String infoId = "";

    /**
     * Holds the result of the latest getList call; each call clears it first, so a picker request
     * replaces the first-level entries.
     */
    private List<DisabilityInfoBean> list = new ArrayList<>();

    //调用此方法启动该Activity
    public static void startActivity(Context context, String id, String name, AssessObjectBean.ListBean objectBean, String serviceId){
        // Puts the extras this screen reads: id as the parent for the first-level list, name as
        // the title, bean for the person's card, and service_id as the visit record id.
        Intent intent = new Intent(context, FamilyCaretakerInfoAct.class);
        intent .putExtra("id", id);
        intent .putExtra("name", name);
        intent .putExtra("bean", objectBean);
        intent .putExtra("service_id", serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCommitInfo reads objectBean, so it depends on getData having set it by this point;
        // the first-level list instead reads the intent id directly.
        getList(getIntent().getStringExtra("id"), false, 0);
        getCommitInfo();
    }

    @Override
    protected void getData() {
        serviceId = getIntent().getStringExtra("service_id");
        objectBean = (AssessObjectBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        nameEt = findViewById(R.id.et_name);
        ageEt = findViewById(R.id.et_age);
        addressEt = findViewById(R.id.et_address);
        postcodeEt = findViewById(R.id.et_postcode);
        telEt = findViewById(R.id.et_tel);
        phoneEt = findViewById(R.id.et_phone);
        emailEt = findViewById(R.id.et_email);
        contentEt = findViewById(R.id.et_content);
        hoursEt = findViewById(R.id.et_hours);

        sexLl = findViewById(R.id.ll_sex);
        relativeLl = findViewById(R.id.ll_relative);
        liveLl = findViewById(R.id.ll_live);
        stateLl = findViewById(R.id.ll_state);

        sexTv = findViewById(R.id.tv_sex);
        relativeTv = findViewById(R.id.tv_relative);
        liveTv = findViewById(R.id.tv_live);
        stateTv = findViewById(R.id.tv_state);
        commitTv = findViewById(R.id.tv_commit);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_family_caretaker_info;
    }

    @Override
    protected void initListener() {
        // Each row gets its own ClickProxy wrapping this activity, so every tap ends in onClick.
        sexLl.setOnClickListener(new ClickProxy(this));
        relativeLl.setOnClickListener(new ClickProxy(this));
        liveLl.setOnClickListener(new ClickProxy(this));
        commitTv.setOnClickListener(new ClickProxy(this));
        stateLl.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle(getIntent().getStringExtra("name"));
    }

    /** 获取失能信息列表；一级时记录各选项的标题id，二级时弹出选择框
     *
     * @param isSecondLevel 是否获二级信息
     */
    private void getList(String parentId, boolean isSecondLevel, final int index) {
        // Clearing before the request means the response fills an empty list rather than adding to
        // the previous category's options.
        list.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", parentId);
        HttpTools.post(this, HttpUrls.DISABILITY_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                Log.e("monster", "data: " + data);
                // Bodies of five characters or fewer, such as "[]", are treated as empty: nothing
                // is stored and no dialog opens.
                if(!(TextUtils.isEmpty(data)) && data.length() > 5){
                    JSONArray array = JsonUtil.transStringToJsonArray(data);
                    for(int i = 0; i < array.length(); i++){
                        JSONObject object = JsonUtil.getJsonObjFromJsonArray(array, i);
                        DisabilityInfoBean info = new DisabilityInfoBean();
                        // A key missing from an entry leaves that bean field unset instead of
                        // failing the parse.
                        if(object.has("id")) info.setId(JsonUtil.getStringFromJson(object, "id"));
                        if(object.has("type")) info.setType(JsonUtil.getStringFromJson(object, "type"));
                        if(object.has("content")) info.setContent(JsonUtil.getStringFromJson(object, "content"));
                        list.add(info);
                    }
                    // The title ids and the dialog are handled inside runOnUiThread, so the picker
                    // is shown on the main thread whatever thread delivered the response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Categories are found by position: entries 2, 3, 6 and 12 become the
                            // parents of the sex, relationship, living-together and care-state
                            // pickers. The response must keep that order and hold at least 13
                            // entries, or get throws.
                            if(!isSecondLevel){
                                sexTitleId = list.get(2).getId();
                                relativeTitleId = list.get(3).getId();
                                liveTitleId = list.get(6).getId();
                                stateTitleId = list.get(12).getId();
                            }else{
                                // The cast holds because list is created as an ArrayList and never
                                // reassigned; the dialog gets the same instance that the next
                                // getList call clears.
                                DialogUtil.showInfoWriteDialog(FamilyCaretakerInfoAct.this,
                                        "请选择", (ArrayList<DisabilityInfoBean>) list, new SelectDialogCallback() {
                                            @Override
                                            public void onSelect(String content, String id) {
                                                // index comes from onClick: 1 sex, 2 relationship, 3
                                                // living together, 4 care state; any other value is
                                                // ignored. For example, tapping the relationship row
                                                // passes 2, so the pick goes to relativeId and
                                                // relativeTv.
                                                switch (index){
                                                    case 1:
                                                        sexId = id;
                                                        sexTv.setText(content);
                                                        break;
                                                    case 2:
                                                        relativeId = id;
                                                        relativeTv.setText(content);
                                                        break;
                                                    case 3:
                                                        liveId = id;
                                                        liveTv.setText(content);
                                                        break;
                                                    case 4:
                                                        stateId = id;
                                                        stateTv.setText(content);
                                                        break;
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures only show a toast; title ids and earlier selections keep their values.
                showShortToast("失能信息获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("失能信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * Loads the record already stored under the person's card and copies it into the form.
     */
    private void getCommitInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("card", objectBean.getCard());
        HttpTools.post(this, HttpUrls.GET_FAMILY_CARE_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                if(!(TextUtils.isEmpty(data)) && data.length() > 5){
                    FamilyInfoBean bean = new Gson().fromJson(data, FamilyInfoBean.class);
                    // The ids are kept apart from the labels, so commit resends the saved choices
                    // even if the user never opens a picker.
                    infoId = bean.getId();
                    sexId = bean.getSex();
                    relativeId = bean.getRelationship();
                    liveId = bean.getIsSharing();
                    stateId = bean.getCareState();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nameEt.setText(bean.getName());
                            // The cursor is placed after whatever name text was shown.
                            nameEt.setSelection(nameEt.getText().length());
                            // Age is read from the bean's avg field, the same key commit sends it
                            // under.
                            ageEt.setText(bean.getAvg());
                            sexTv.setText(bean.getSexName());
                            relativeTv.setText(bean.getRelationshipName());
                            addressEt.setText(bean.getAddress());
                            postcodeEt.setText(bean.getPostalCode());
                            liveTv.setText(bean.getIsSharingName());
                            telEt.setText(bean.getOfficePhone());
                            phoneEt.setText(bean.getMobilePhone());
                            emailEt.setText(bean.getMailBox());
                            contentEt.setText(bean.getContentCare());
                            hoursEt.setText(bean.getCareTime());
                            stateTv.setText(bean.getCareStateName());
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only the server's message is shown, and the form stays as it was.
                showShortToast(msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取目前生活状况信息失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Picker rows pass their category's parent id from the first-level list, plus an index
        // that the dialog in getList uses to route the choice.
        switch (v.getId()){
            case R.id.ll_sex:
                getList(sexTitleId, true, 1);
                break;
            case R.id.ll_relative:
                getList(relativeTitleId, true, 2);
                break;
            case R.id.ll_live:
                getList(liveTitleId, true, 3);
                break;
            case R.id.tv_commit:
                commit();
                break;
            case R.id.ll_state:
                getList(stateTitleId, true, 4);
                break;
        }
    }

    /**
     * Sends the form without checks: empty fields go as empty strings, and any option never loaded
     * or picked goes as null.
     */
    private void commit() {
        String name = nameEt.getText().toString().trim();
        String age = ageEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String tel = telEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String postcode = postcodeEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();
        String content = contentEt.getText().toString().trim();
        String hours = hoursEt.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        // Creator and updater ids both take the value held in ConstantUtil.tel.
        map.put("createBy.id", ConstantUtil.tel);
        map.put("updateBy.id", ConstantUtil.tel);
        // serviceId ties the record to the visit, and informationCard ties it to the person, using
        // the same card getCommitInfo loaded by.
        map.put("visitrecordId",  serviceId);
        map.put("id", infoId);
        map.put("informationCard", objectBean.getCard());
        map.put("name", name);
        map.put("avg", age);
        map.put("sex", sexId);
        map.put("relationship", relativeId);
        map.put("isSharing", liveId);
        map.put("address", address);
        map.put("officePhone", tel);
        map.put("mobilePhone", phone);
        map.put("postalCode", postcode);
        map.put("mailBox",  email);
        map.put("contentCare", content);
        map.put("careTime", hours);
        map.put("careState", stateId);
        HttpTools.post(this, HttpUrls.FAMILY_CARE_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int code) {
                // On success the server's message is shown and the screen closes, returning to the
                // caller.
                showShortToast(msg);
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("提交家庭主要照护者信息失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("提交家庭主要照护者信息失败,请检查您的网络");
            }
        });
    }
}
