/*
 * Edits the main family caretaker record of an assessed person: it loads any saved record by the
 * person's card, fills the form, lets the user pick district, street and community from cascading
 * lists, and posts the whole form. getCommitInfo stores the saved record's id and area ids in
 * fields that commit later sends. The three area rows share getCounty; onClick sets flag to 1, 2
 * or 3 before the request, and the picker's callback reads flag to decide which level it fills and
 * which lower levels it clears. A street or community list is only requested once its parent id is
 * set.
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
import com.dorvaza.helper96156business.disability_assess.bean.CareManagerInfoBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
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
 * @info 残疾评估-家庭主要照护人员信息
 */
public class LiveCaretakerInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView districtTv, streetTv, communityTv, commitTv;
    private EditText nameEt, organizationEt, addressEt, postcodeEt, telEt, phoneEt, emailEt;
    private LinearLayout districtLl, streetLl, communityLl;
    private AssessObjectBean.ListBean objectBean;
    /**
     * Id of the saved record, or "" when none was loaded, in which case commit sends an empty id.
     */
    private String infoId = "";
    /**
     * Area ids are null until loaded from the saved record or picked, and a higher-level pick
     * resets the lower ones to "".
     */
    private String districtId, streetId, communityId, serviceId;
    /**
     * Level being picked: 1 district, 2 street, 3 community; set in onClick and read in the picker
     * callback.
     */
    private int flag;
    private List<DisabilityInfoBean> list = new ArrayList<>();
    /**
     * Replaced by a new parsed list on each successful area fetch.
     */
    private List<CountryBean> countries = new ArrayList<>();

    /**
     * getData reads back "service_id" and "bean"; setValue reads "name" for the title.
     */
    public static void startActivity(Context context, String id, String pageName, AssessObjectBean.ListBean objectBean, String serviceId) {
        Intent intent = new Intent(context, LiveCaretakerInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", pageName);
        intent.putExtra("bean", objectBean);
        intent.putExtra("service_id", serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs objectBean from getData for the card, so getData must have run by this point.
        getCommitInfo();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_live_caretaker_info;
    }

    @Override
    protected void getData() {
        serviceId = getIntent().getStringExtra("service_id");
        objectBean = (AssessObjectBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        nameEt = findViewById(R.id.et_name);
        organizationEt = findViewById(R.id.et_organization);
        addressEt = findViewById(R.id.et_address);
        postcodeEt = findViewById(R.id.et_postcode);
        telEt = findViewById(R.id.et_tel);
        phoneEt = findViewById(R.id.et_phone);
        emailEt = findViewById(R.id.et_email);

        districtLl = findViewById(R.id.ll_district);
        streetLl = findViewById(R.id.ll_street);
        communityLl = findViewById(R.id.ll_community);

        districtTv = findViewById(R.id.tv_district);
        streetTv = findViewById(R.id.tv_street);
        communityTv = findViewById(R.id.tv_community);

        commitTv = findViewById(R.id.tv_commit);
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
        setTiTle(getIntent().getStringExtra("name"));
    }

    private void getCommitInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", objectBean.getCard());
        HttpTools.post(this, HttpUrls.GET_CARE_MANAGER_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                if (!TextUtils.isEmpty(response)) {
                    // The id fields are set on the callback before the form is filled, so commit
                    // sends them even if the user changes nothing.
                    CareManagerInfoBean bean = new Gson().fromJson(response, CareManagerInfoBean.class);
                    infoId = bean.getId();
                    districtId = bean.getResidenceCountyid();
                    streetId = bean.getResidenceStreetid();
                    communityId = bean.getResidenceCommunityid();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nameEt.setText(bean.getName());
                            // The cursor is placed after whatever name text was shown.
                            nameEt.setSelection(nameEt.getText().length());
                            organizationEt.setText(bean.getShopName());
                            districtTv.setText(bean.getResidenceCountyName());
                            streetTv.setText(bean.getResidenceStreetName());
                            communityTv.setText(bean.getResidenceCommunityName());
                            addressEt.setText(bean.getAddress());
                            telEt.setText(bean.getOfficePhone());
                            phoneEt.setText(bean.getMobilePhone());
                            postcodeEt.setText(bean.getPostalCode());
                            emailEt.setText(bean.getMailBox());
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast(msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取已提交身份信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * With an empty or null parentId no parentId is sent; onClick uses that for the district level
     * and passes the parent's id for streets and communities.
     */
    private void getCounty(String parentId) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                // The list is cleared before the length check, so a body of five characters or
                // fewer leaves it empty and opens no dialog.
                countries.clear();
                if (response != null && response.length() > 5) {
                    countries = new Gson().fromJson(response, new TypeToken<List<CountryBean>>() {
                    }.getType());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showSelectCountryDialog(LiveCaretakerInfoActivity.this, "请选择", (ArrayList<CountryBean>) countries, new SelectDialogCallback() {
                                @Override
                                public void onSelect(String name, String id) {
                                    // Example: picking a district with flag 1 sets districtId and
                                    // blanks street and community text and ids, since they
                                    // belonged to the old district; the community row then refuses
                                    // to load until a new street is picked.
                                    if (flag == 1) {
                                        districtTv.setText(name);
                                        streetTv.setText("");
                                        communityTv.setText("");
                                        districtId = id;
                                        streetId = "";
                                        communityId = "";
                                    } else if (flag == 2) {
                                        // A street pick clears only the community, keeping the
                                        // district.
                                        streetTv.setText(name);
                                        communityTv.setText("");
                                        streetId = id;
                                        communityId = "";
                                    } else if (flag == 3) {
                                        communityTv.setText(name);
                                        communityId = id;
                                    }
                                    // The dialog is closed after any pick, whatever the flag.
                                    DialogUtil.dismissDialog();
                                }
                            });

                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("获取区域失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区域失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_district:
                // flag must be set before getCounty, because the picker callback reads it only
                // when the user chooses.
                flag = 1;//区县
                getCounty("");
                break;
            case R.id.ll_street:
                flag = 2;
                // Streets are fetched with the current district id; if no district is set yet, no
                // request is made.
                if (TextUtils.isEmpty(districtId)) {
                    showShortToast("请先选择区县");
                    break;
                }
                getCounty(districtId);
                break;
            case R.id.ll_community:
                flag = 3;
                // streetId is "" after a district pick, so this check also forces a fresh street
                // choice.
                if (TextUtils.isEmpty(streetId)) {
                    showShortToast("请先选择街道");
                    break;
                }
                getCounty(streetId);
                break;
            case R.id.tv_commit:
                commit();
                break;
            default:
                break;
        }
    }

    private void commit() {
        // Every field is trimmed and sent even when empty; no field is checked before submitting.
        String nameStr = nameEt.getText().toString().trim();
        String organizationStr = organizationEt.getText().toString().trim();
        String addressStr = addressEt.getText().toString().trim();
        String telStr = telEt.getText().toString().trim();
        String phoneStr = phoneEt.getText().toString().trim();
        String postCodeStr = postcodeEt.getText().toString().trim();
        String emailStr = emailEt.getText().toString().trim();


        HashMap<String, String> params = new HashMap<>();
        //基本信息
        params.put("createBy.id", ConstantUtil.tel);
        params.put("updateBy.id", ConstantUtil.tel);
        params.put("visitrecordId", serviceId);
        // infoId is the saved record's id or "" when nothing was loaded.
        params.put("id", infoId);
        // The card goes under "informationCard" here, while the lookup in getCommitInfo sent it as
        // "card".
        params.put("informationCard", objectBean.getCard());

        //答案字段
        params.put("name", nameStr);
        params.put("shopName", organizationStr);
        // Area ids go into the map as held, which may be null if neither loaded nor picked.
        params.put("residenceCountyid", districtId);
        params.put("residenceStreetid", streetId);
        params.put("residenceCommunityid", communityId);
        params.put("address", addressStr);
        params.put("officePhone", telStr);
        params.put("mobilePhone", phoneStr);
        params.put("postalCode", postCodeStr);
        params.put("mailBox", emailStr);
        HttpTools.post(this, HttpUrls.CARE_MANAGER_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                // On success the server's message is shown and the screen closes; on failure the
                // form stays open with its input.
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
