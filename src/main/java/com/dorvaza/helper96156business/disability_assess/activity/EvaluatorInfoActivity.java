/*
 * Loads and edits the record of the evaluator responsible for one assessment object, then submits
 * it. startActivity packs the title name, a serialized object bean and a service id; getData reads
 * back the bean and the service id. onCreate calls getCommitInfo, which looks up the record by the
 * bean's card, fills the form, and keeps the record id and the district, street and community ids.
 * Each region row sets flag and calls getCounty, which shows the child regions in a dialog; a pick
 * at one level clears the levels below it. commit posts every field with those ids and closes the
 * screen on success.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.EvaluatorBean;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 失能评估员信息
 */
public class EvaluatorInfoActivity extends BaseActivity implements View.OnClickListener{

    private EditText nameEt;
    private EditText organizationEt;
    private EditText addressEt;
    private EditText postcodeEt;
    private EditText telEt;
    private EditText phoneEt;
    private EditText emailEt;

    private LinearLayout districtLl;
    private LinearLayout streetLl;
    private LinearLayout communityLl;

    private TextView districtTv;
    private TextView streetTv;
    private TextView communityTv;

    private TextView commitTv;

    /**
     * The three region ids come from the loaded record, are overwritten by dialog picks, and are
     * sent by commit. They stay null until one of those sets them; an empty string means a lower
     * level was cleared.
     */
    private String districtId;
    private String streetId;
    private String communityId;

    /**
     * Id of the existing record, sent as "id" by commit; it stays "" if the load has not
     * succeeded.
     */
    private String infoId = "";

    /**
     * Sent by commit as "visitrecordId".
     */
    private String serviceId;
    private AssessObjectBean.ListBean objectBean;

    private List<CountryBean> countries = new ArrayList<>();
    /**
     * Which level a dialog pick fills: 1 district, 2 street, 3 community. onClick sets it just
     * before each fetch.
     */
    private int flag;

    /**
     * The bean travels as a Serializable extra, which getData reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Context context, String id, String name, AssessObjectBean.ListBean bean, String serviceId){
        Intent intent = new Intent(context, EvaluatorInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("bean", bean);
        intent.putExtra("service_id", serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCommitInfo reads objectBean.getCard(), so objectBean must already be set by getData
        // at this point, or the call fails.
        getCommitInfo();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_evaluator_info;
    }

    @Override
    protected void getData() {
        serviceId = getIntent().getStringExtra("service_id");
        objectBean = (AssessObjectBean.ListBean)getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        nameEt = (EditText)findViewById(R.id.et_name);
        organizationEt = (EditText)findViewById(R.id.et_organization);
        addressEt = (EditText)findViewById(R.id.et_address);
        postcodeEt = (EditText)findViewById(R.id.et_postcode);
        telEt = (EditText)findViewById(R.id.et_tel);
        phoneEt = (EditText)findViewById(R.id.et_phone);
        emailEt = (EditText)findViewById(R.id.et_email);

        districtLl = (LinearLayout)findViewById(R.id.ll_district);
        streetLl = (LinearLayout)findViewById(R.id.ll_street);
        communityLl = (LinearLayout)findViewById(R.id.ll_community);

        districtTv = (TextView)findViewById(R.id.tv_district);
        streetTv = (TextView)findViewById(R.id.tv_street);
        communityTv = (TextView)findViewById(R.id.tv_community);

        commitTv = (TextView)findViewById(R.id.tv_commit);
    }

    @Override
    protected void initListener() {
        districtLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        communityLl.setOnClickListener(new ClickProxy(this));

        commitTv.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        // The title is the "name" extra given to startActivity.
        setTiTle(getIntent().getStringExtra("name"));
    }

    /**
     * Looks up the saved evaluator record by the object's card and parses the reply as one
     * EvaluatorBean. Failures only show a toast, which leaves the form empty and infoId as "".
     */
    private void getCommitInfo(){
        HashMap<String, String> params = new HashMap<>();
        params.put("card", objectBean.getCard());
        HttpTools.post(this,
                HttpUrls.GET_EVALUATOR_INFO_URL,
                params,
                true,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int httpCd) {
                        Gson gson = new Gson();
                        final EvaluatorBean bean = gson.fromJson(data, EvaluatorBean.class);

                        // The ids are kept so that commit updates this record, and so the street
                        // and community rows can open without picking the district again.
                        infoId = bean.getId();
                        districtId = bean.getCountyid();
                        streetId = bean.getStreetid();
                        communityId = bean.getCommunityid();

                        // Only the views are set inside runOnUiThread, which runs them on the main
                        // thread; the ids above are stored directly in the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nameEt.setText(bean.getName());
                                // Puts the cursor after whatever name text was shown.
                                nameEt.setSelection(nameEt.getText().length());
                                organizationEt.setText(bean.getCompany());
                                districtTv.setText(bean.getCountyName());
                                streetTv.setText(bean.getStreetName());
                                communityTv.setText(bean.getCommunityName());
                                addressEt.setText(bean.getAddress());
                                telEt.setText(bean.getOfficePhone());
                                phoneEt.setText(bean.getMobilePhone());
                                postcodeEt.setText(bean.getPostalCode());
                                emailEt.setText(bean.getMailBox());
                            }
                        });
                    }

                    @Override
                    public void onFailed(int httpCd, String errMsg) {
                        showShortToast(errMsg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("获取已提交主责评估员信息获取失败,请检查您的网络");
                    }
                });
    }

    /**
     * An empty parentId sends no "parentId" key at all; the district row relies on this for its
     * top-level request.
     */
    private void getCounty(String parentId){
        HashMap<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(parentId)){
            params.put("parentId", parentId);
        }
        HttpTools.post(this,
                HttpUrls.COUNTRY_INFO_URL,
                params,
                true,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int httpCd) {
                        // The list is cleared before the length check, so a short reply leaves
                        // countries empty and shows no dialog.
                        countries.clear();
                        // A reply of five characters or fewer, such as "[]" (2) or "null" (4), is
                        // treated as no data. No dialog opens and no toast is shown.
                        if(data != null && data.length() > 5){
                            Gson gson = new Gson();
                            countries = gson.fromJson(data, new TypeToken<List<CountryBean>>(){}.getType());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showSelectCountryDialog(EvaluatorInfoActivity.this, "请选择", (ArrayList)countries, new SelectDialogCallback() {
                                        @Override
                                        public void onSelect(String name, String id) {
                                            // A new district blanks the street and community, both
                                            // text and id, so commit cannot send a street from an
                                            // earlier district; a new street likewise blanks the
                                            // community.
                                            if(flag == 1){
                                                districtTv.setText(name);
                                                streetTv.setText("");
                                                communityTv.setText("");
                                                districtId = id;
                                                streetId = "";
                                                communityId = "";
                                            }else if(flag == 2){
                                                streetTv.setText(name);
                                                communityTv.setText("");
                                                streetId = id;
                                                communityId = "";
                                            }else if(flag == 3){
                                                communityTv.setText(name);
                                                communityId = id;
                                            }
                                            // The dialog closes after any pick, even if flag
                                            // matches no branch.
                                            DialogUtil.dismissDialog();
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(int httpCd, String errMsg) {
                        showShortToast("获取区失败," + errMsg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("获取区失败,请检查您的网络");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_district:
                flag = 1;
                getCounty("");
                break;
            case R.id.ll_street:
                // A street list needs a district id as its parent. This guard also passes when the
                // id came from the loaded record.
                if(TextUtils.isEmpty(districtId)){
                    showShortToast("请先选择区");
                    break;
                }
                flag = 2;
                getCounty(districtId);
                break;
            case R.id.ll_community:
                // A community list needs a street id in the same way.
                if(TextUtils.isEmpty(streetId)){
                    showShortToast("请先选择街道");
                    break;
                }
                flag = 3;
                getCounty(streetId);
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    /**
     * Gathers the trimmed text of every field and posts it without any checks, so empty fields go
     * out as empty strings.
     */
    private void commit(){
        String name = nameEt.getText().toString().trim();
        String organization = organizationEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String tel = telEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String postcode = postcodeEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();

        HashMap<String, String> params = new HashMap<>();
        // ConstantUtil.tel is sent as both the creator id and the updater id.
        params.put("createBy.id", ConstantUtil.tel);
        params.put("updateBy.id", ConstantUtil.tel);
        params.put("visitrecordId", serviceId);
        params.put("id", infoId);
        // Uses the same card number that getCommitInfo used, so the record submitted is the one
        // that was loaded.
        params.put("informationCard", objectBean.getCard());
        params.put("name", name);
        params.put("company", organization);
        // These ids are null here if the load failed and no region was picked.
        params.put("countyid", districtId);
        params.put("streetid", streetId);
        params.put("communityid", communityId);
        params.put("address", address);
        params.put("officePhone", tel);
        params.put("mobilePhone", phone);
        params.put("postalCode", postcode);
        params.put("mailBox", email);
        HttpTools.post(this,
                HttpUrls.EVALUATOR_INFO_URL,
                params,
                true,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int httpCd) {
                        showShortToast(msg);
                        // The screen closes only on success; on failure the form stays open with
                        // its input, so the user can submit again.
                        finish();
                    }

                    @Override
                    public void onFailed(int httpCd, String errMsg) {
                        showShortToast("提交主责评估员信息失败," + errMsg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("提交主责评估员信息失败,请检查您的网络");
                    }
                });
    }
}
