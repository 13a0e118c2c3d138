/*
 * Loads, edits and submits one person's identity details for a home service visit. Start-up reads
 * the intent extras, fetches a first-level list of option titles and any record already stored for
 * the ID card, and fills the form from that record. Taps on the option rows and on two five-step
 * place chains each make a server request and then open a pick dialog. The chosen ids and texts
 * are written into shared fields, and a later pick at a higher place level clears the levels below
 * it. The commit step reads those fields and the text boxes into a single post. The marriage,
 * education and language rows only get a useful parentId after the first-level reply has set the
 * title ids, and each place level sends the id picked at the level above it.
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
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.disability_assess.bean.IdentityInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.IdCardUtil;
import com.dorvaza.helper96156business.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable row routes back into the single onClick
 * switch through a ClickProxy wrapper.
 */
public class PersonInfoActivity extends BaseActivity implements View
        .OnClickListener {

    /**
     * id is sent as the parentId of the start-up request for first-level titles; name becomes the
     * screen title in setValue.
     */
    private String id, name;
    /**
     * Visit record id from the "service_id" extra, sent as visitrecordId when committing.
     */
    private String serviceId;
    /**
     * Assessed person taken from the "bean" extra; its card number drives the birthday and sex
     * labels, the lookup of stored details and the commit.
     */
    private AssessObjectBean.ListBean objectBean;
    private LinearLayout marriageLl, eduLl, languageLl, provinceLl, cityLl,
            districtLl, streetLl, communityLl, juzhuProvinceLl,
            juzhuCityLl, juzhuDistrictLl, juzhuStreetLl, juzhuCommunityLl;
    private TextView sexTv, birthdayTv, marriageTv, eduTv, languageTv,
            provinceTv, cityTv, districtTv, streetTv,
            communityTv, juzhuProvinceTv, juzhuCityTv,
            juzhuDistrictTv, juzhuStreetTv, juzhuCommunityTv, commitTv;
    private EditText nationEt, religionEt, jiguanEt, addressEt, juzhuAddressEt,
            telEt, phoneEt, postcodeEt, emailEt;
    /**
     * Parent ids for the three option lists, set by position from the first-level reply and passed
     * back to getList when a row is tapped.
     */
    private String marriageTitleId, eduTitleId, languageTitleId;
    /**
     * Ids of the chosen options. They are filled either from the stored record or from a dialog
     * pick, and are sent as maritalStatus, degreeEducation and language.
     */
    private String marriageId, eduId, languageId;
    /**
     * Shared buffer for getList. It is cleared at the start of each call and refilled in the
     * reply, so the dialog shows whatever the latest reply held.
     */
    private List<DisabilityInfoBean> list = new ArrayList<>();
    /**
     * Buffer for getPlaceId. It is cleared before each request and then replaced with the list
     * parsed from the reply.
     */
    private List<CountryBean> countryList = new ArrayList<>();
    /**
     * Request kinds for getPlaceId: 1 to 5 walk the huji chain from province down to community,
     * and 6 to 10 walk the juzhu chain in the same order.
     */
    private final int HUJI_PROVINCE = 1;
    private final int HUJI_CITY = 2;
    private final int HUJI_DISTRICT = 3;
    private final int HUJI_STREET = 4;
    private final int HUJI_COMMUNITY = 5;
    private final int JUZHU_PROVINCE = 6;
    private final int JUZHU_CITY = 7;
    private final int JUZHU_DISTRICT = 8;
    private final int JUZHU_STREET = 9;
    private final int JUZHU_COMMUNITY = 10;
    /**
     * Chosen place ids of the huji chain, sent as the household* fields. An empty string means the
     * level was cleared by a pick made above it.
     */
    private String hujiProvinceId, hujiCityId, hujiDistrictId, hujiStreetId,
            hujiCommunityId;
    /**
     * Same idea for the juzhu chain, sent as the residence* fields.
     */
    private String juzhuProvinceId, juzhuCityId, juzhuDistrictId,
            juzhuStreetId, juzhuCommunityId;
    /**
     * Id of the stored record. It stays "" until getCommitPersonInfo finds one, and is sent
     * unchanged as "id" on commit.
     */
    private String infoId = "";

    /**
     * Builds the launch intent with the four extras that getData reads back under the same keys:
     * "id", "name", "bean" and "service_id".
     */
    public static void startActivity(Context context, String id, String name,
                                     AssessObjectBean.ListBean bean,
                                     String serviceId) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("bean", bean);
        intent.putExtra("service_id", serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two requests below read id and objectBean, so they are placed after super.onCreate,
        // which runs the base class setup.
        super.onCreate(savedInstanceState);
        //获取学历婚姻等一级标题列表
        getList(id, false, 0, false);
        // Loads any details already stored for this card so the form starts out pre-filled.
        getCommitPersonInfo();
    }

    /**
     * Copies the intent extras into fields. The bean is cast back from its Serializable form.
     */
    @Override
    protected void getData() {
        serviceId = getIntent().getStringExtra("service_id");
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        objectBean = (AssessObjectBean.ListBean) getIntent()
                .getSerializableExtra("bean");
    }

    /**
     * Binds every row, label and input used by the click handling, the prefill and the commit.
     */
    @Override
    protected void initView() {
        marriageLl = (LinearLayout) findViewById(R.id.ll_marriage);
        eduLl = (LinearLayout) findViewById(R.id.ll_edu);
        languageLl = (LinearLayout) findViewById(R.id.ll_language);
        provinceLl = (LinearLayout) findViewById(R.id.ll_province);
        cityLl = (LinearLayout) findViewById(R.id.ll_city);
        districtLl = (LinearLayout) findViewById(R.id.ll_district);
        streetLl = (LinearLayout) findViewById(R.id.ll_street);
        communityLl = (LinearLayout) findViewById(R.id.ll_community);
        juzhuProvinceLl = (LinearLayout) findViewById(R
                .id.ll_juzhu_province);
        juzhuCityLl = (LinearLayout) findViewById(R.id.ll_juzhu_city);
        juzhuDistrictLl = (LinearLayout) findViewById(R.id
                .ll_juzhu_district);
        juzhuStreetLl = (LinearLayout) findViewById(R.id.ll_juzhu_street);
        juzhuCommunityLl = (LinearLayout) findViewById(R
                .id.ll_juzhu_community);
        sexTv = (TextView) findViewById(R.id.tv_sex);
        birthdayTv = (TextView) findViewById(R.id.tv_bir);
        marriageTv = (TextView) findViewById(R.id.tv_marriage);
        eduTv = (TextView) findViewById(R.id.tv_edu);
        languageTv = (TextView) findViewById(R.id.tv_language);
        provinceTv = (TextView) findViewById(R.id.tv_province);
        cityTv = (TextView) findViewById(R.id.tv_city);
        districtTv = (TextView) findViewById(R.id.tv_district);
        streetTv = (TextView) findViewById(R.id.tv_street);
        communityTv = (TextView) findViewById(R.id.tv_community);
        juzhuProvinceTv = (TextView) findViewById(R
                .id.tv_juzhu_province);
        juzhuCityTv = (TextView) findViewById(R.id.tv_juzhu_city);
        juzhuDistrictTv = (TextView) findViewById(R
                .id.tv_juzhu_district);
        juzhuStreetTv = (TextView) findViewById(R.id.tv_juzhu_street);
        juzhuCommunityTv = (TextView) findViewById(R
                .id.tv_juzhu_community);
        nationEt = (EditText) findViewById(R.id.et_nation);
        religionEt = (EditText) findViewById(R.id.et_religion);
        jiguanEt = (EditText) findViewById(R.id.et_jiguan);
        addressEt = (EditText) findViewById(R.id.et_address);
        juzhuAddressEt = (EditText) findViewById(R.id.et_juzhu_address);
        telEt = (EditText) findViewById(R.id.et_tel);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        postcodeEt = (EditText) findViewById(R.id.et_postcode);
        emailEt = (EditText) findViewById(R.id.et_email);
        commitTv = (TextView) findViewById(R.id.tv_commit);
    }

    /**
     * Gives the thirteen pick rows and the commit button the same listener, wrapped in ClickProxy,
     * so all taps reach onClick.
     */
    @Override
    protected void initListener() {
        marriageLl.setOnClickListener(new ClickProxy(this));
        eduLl.setOnClickListener(new ClickProxy(this));
        languageLl.setOnClickListener(new ClickProxy(this));
        provinceLl.setOnClickListener(new ClickProxy(this));
        cityLl.setOnClickListener(new ClickProxy(this));
        districtLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        communityLl.setOnClickListener(new ClickProxy(this));
        juzhuProvinceLl.setOnClickListener(new ClickProxy(this));
        juzhuCityLl.setOnClickListener(new ClickProxy(this));
        juzhuDistrictLl.setOnClickListener(new ClickProxy(this));
        juzhuStreetLl.setOnClickListener(new ClickProxy(this));
        juzhuCommunityLl.setOnClickListener(new ClickProxy(this));
        commitTv.setOnClickListener(new ClickProxy(this));
    }

    /**
     * Derives the birthday and sex labels from the card number through IdCardUtil rather than
     * asking the user for them.
     */
    @Override
    protected void setValue() {
        setTiTle(name);
        birthdayTv.setText(IdCardUtil.getBirthday(objectBean.getCard()));
        sexTv.setText(IdCardUtil.getSex(objectBean.getCard()));
    }

    /**
     * 获取学历婚姻等一级标题列表，或某一标题下的选项列表
     */
    private void getList(String parentId, final boolean isSecondLevel,
                         final int index, boolean flag) {
        // Empties the shared list before the request goes out, so a reply never adds to entries
        // left from an earlier one.
        list.clear();
        HashMap<String, String> map = new HashMap<>();
        // The server returns the children of parentId. With the start-up id these are the titles;
        // with a title id they are that title's options.
        map.put("parentId", parentId);

        HttpTools.post(this, HttpUrls.DISABILITY_INFO_URL, map, true, new
                HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int code) {
                        Log.e("monster", "data: " + data);
                        // A reply of five characters or fewer, such as "[]", ends the call with no
                        // dialog and no change to the fields.
                        if (TextUtils.isEmpty(data) || data.length() <= 5) {
                            return;
                        }
                        JSONArray jsonArray = JsonUtil
                                .transStringToJsonArray(data);
                        JSONObject jsonObject;
                        DisabilityInfoBean bean;
                        // Builds one DisabilityInfoBean per array entry. Keys that are missing
                        // leave the matching bean property unset instead of failing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = JsonUtil.getJsonObjFromJsonArray
                                    (jsonArray, i);
                            bean = new DisabilityInfoBean();
                            if (jsonObject.has("id")) {
                                bean.setId(JsonUtil.getStringFromJson
                                        (jsonObject, "id"));
                            }
                            if (jsonObject.has("type")) {
                                bean.setType(JsonUtil.getStringFromJson
                                        (jsonObject, "type"));
                            }
                            if (jsonObject.has("content")) {
                                bean.setContent(JsonUtil.getStringFromJson
                                        (jsonObject, "content"));
                            }
                            list.add(bean);
                        }
                        // Field updates and the dialog are posted through runOnUiThread because
                        // they touch views and the UI.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // First-level path: the titles are taken by their position in the
                                // reply, so the server's order decides which title feeds which
                                // row.
                                if (!isSecondLevel) {
                                    // Positions 4, 5 and 7 become the marriage, education and
                                    // language parent ids used in onClick.
                                    marriageTitleId = list.get(4).getId();
                                    eduTitleId = list.get(5).getId();
                                    languageTitleId = list.get(7).getId();
                                } else {
                                    // Second-level path: lists the options, and onSelect hands
                                    // back the picked content and id.
                                    DialogUtil.showInfoWriteDialog(PersonInfoActivity.this,
                                            "请选择",
                                            (ArrayList<DisabilityInfoBean>)
                                                    list, new SelectDialogCallback() {
                                                @Override
                                                public void onSelect(String
                                                                             content, String id) {
                                                    // The index given by onClick decides which id field
                                                    // and label take the pick. Other values change
                                                    // nothing.
                                                    switch (index) {
                                                        case 2:
                                                            marriageId = id;
                                                            marriageTv.setText
                                                                    (content);
                                                            break;
                                                        case 3:
                                                            eduId = id;
                                                            eduTv.setText
                                                                    (content);
                                                            break;
                                                        case 4:
                                                            languageId = id;
                                                            languageTv.setText
                                                                    (content);
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Server error: shows the failure text with the server message appended.
                        showShortToast("失能信息获取失败," + msg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("失能信息获取失败,请检查您的网络");
                    }
                });
    }

    /**
     * 获取已提交身份信息
     */
    private void getCommitPersonInfo() {
        // The lookup is keyed only by the person's card number.
        HashMap<String, String> map = new HashMap<>();
        map.put("card", objectBean.getCard());
        HttpTools.post(this, HttpUrls.GET_COMMIT_PERSON_INFO_URL, map, true,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int code) {
                        // An empty reply means nothing is stored, so the form stays blank and
                        // infoId stays "".
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // Parses the whole record with Gson. The ids are stored in fields at once,
                        // and the labels are filled later on the UI thread.
                        IdentityInfoBean bean = new Gson().fromJson(data,
                                IdentityInfoBean.class);
                        // Keeping this id makes the later commit carry the stored record's id
                        // instead of "".
                        infoId = bean.getId();
                        // The stored ids are copied straight away, so a commit made without new
                        // picks resends the same values.
                        marriageId = bean.getMaritalStatus();
                        eduId = bean.getDegreeEducation();
                        languageId = bean.getLanguage();
                        hujiProvinceId = bean.getHouseholdProvinceId();
                        hujiCityId = bean.getHouseholdCityId();
                        hujiDistrictId = bean.getHouseholdCountyId();
                        hujiStreetId = bean.getHouseholdStreetId();
                        hujiCommunityId = bean.getHouseholdCommunityId();
                        juzhuProvinceId = bean.getResidenceProvinceId();
                        juzhuCityId = bean.getResidenceCityId();
                        juzhuDistrictId = bean.getResidenceCountyId();
                        juzhuStreetId = bean.getResidenceStreetId();
                        juzhuCommunityId = bean.getResidenceCommunityId();
                        // The names and texts are shown in the views on the UI thread. Ids and
                        // names come from the same record, so each label matches its id field.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nationEt.setText(bean.getNation());
                                religionEt.setText(bean.getReligiousBelief());
                                marriageTv.setText(bean
                                        .getMaritalStatusName());
                                eduTv.setText(bean.getDegreeEducationName());
                                jiguanEt.setText(bean.getNativePlace());
                                languageTv.setText(bean
                                        .getLanguageName());
                                provinceTv.setText(bean
                                        .getHouseholdProvinceName());
                                cityTv.setText(bean
                                        .getHouseholdCityName());
                                districtTv.setText(bean
                                        .getHouseholdCountyName());
                                streetTv.setText(bean
                                        .getHouseholdStreetName());
                                communityTv.setText(bean.getHouseholdCommunityName());
                                addressEt.setText(bean
                                        .getHouseholdAddress());
                                juzhuProvinceTv.setText(bean
                                        .getResidenceProvinceName());
                                juzhuCityTv.setText(bean
                                        .getResidenceCityName());
                                juzhuDistrictTv.setText(bean
                                        .getResidenceCountyName());
                                juzhuStreetTv.setText(bean
                                        .getResidenceStreetName());
                                juzhuCommunityTv.setText(bean
                                        .getResidenceCommunityName());
                                juzhuAddressEt.setText(bean
                                        .getResidenceAddress());
                                telEt.setText(bean.getTelePhone());
                                phoneEt.setText(bean
                                        .getMobilePhone());
                                postcodeEt.setText(bean
                                        .getPostalCode());
                                emailEt.setText(bean.getEmail());
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Server error: shows only the message the server returned.
                        showShortToast(msg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("获取已提交身份信息获取失败,请检查您的网络");
                    }
                });
    }

    /**
     * 获取地区id
     */
    private void getPlaceId(final int type, final String typeName,
                            String parentId) {
        // Clears the shared place list before the request, just as getList does with its list.
        countryList.clear();
        HashMap<String, String> map = new HashMap<>();
        // Both province levels always ask for the children of "1" and ignore the parentId
        // argument. Every other level uses the id picked one level up.
        if (type == HUJI_PROVINCE || type == JUZHU_PROVINCE) {
            map.put("parentId", "1");
        } else {
            map.put("parentId", parentId);
        }
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, map, true, new
                HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int code) {
                        // A null reply, or one of five characters or fewer, returns quietly with
                        // no dialog.
                        if (data == null || data.length() <= 5) {
                            return;
                        }
                        // Replaces countryList with a new list parsed by Gson, using a TypeToken
                        // for the generic List type.
                        countryList = new Gson().fromJson(data,
                                new TypeToken<List<CountryBean>>() {
                                }.getType());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog title is "选择" followed by typeName, for example
                                // "选择户籍所属市" for the huji city level.
                                DialogUtil.showSelectCountryDialog
                                        (PersonInfoActivity.this, "选择" +
                                                        typeName,
                                                (ArrayList<CountryBean>)
                                                        countryList, new
                                                        SelectDialogCallback() {
                                                    @Override
                                                    public void onSelect
                                                            (String
                                                                     content,
                                                             String id) {
                                                        // Each case stores the picked id and text at its own
                                                        // level, then clears the ids and labels of every
                                                        // level below it. The chain therefore never keeps a
                                                        // child that was picked under an old parent.
                                                        switch
                                                                (type) {
                                                            // A new province clears the four lower levels. For
                                                            // example, re-picking the province after a full
                                                            // chain leaves city, district, street and community
                                                            // all set to "".
                                                            case
                                                                    HUJI_PROVINCE:
                                                                hujiProvinceId
                                                                        = id;
                                                                hujiCityId
                                                                        = "";
                                                                hujiDistrictId
                                                                        = "";
                                                                hujiStreetId
                                                                        = "";
                                                                hujiCommunityId
                                                                        = "";
                                                                provinceTv.setText(content);
                                                                cityTv.setText("");
                                                                districtTv.setText("");
                                                                streetTv.setText("");
                                                                communityTv.setText("");
                                                                break;
                                                            // A new city keeps the province and clears district,
                                                            // street and community.
                                                            case HUJI_CITY:
                                                                hujiCityId = id;
                                                                hujiDistrictId
                                                                        = "";
                                                                hujiStreetId
                                                                        = "";
                                                                hujiCommunityId
                                                                        = "";
                                                                cityTv.setText(content);
                                                                districtTv.setText("");
                                                                streetTv.setText("");
                                                                communityTv.setText("");
                                                                break;
                                                            // A new district clears only the street and
                                                            // community below it.
                                                            case HUJI_DISTRICT:
                                                                hujiDistrictId
                                                                        = id;
                                                                hujiStreetId
                                                                        = "";
                                                                hujiCommunityId
                                                                        = "";
                                                                districtTv.setText(content);
                                                                streetTv.setText("");
                                                                communityTv.setText("");
                                                                break;
                                                            // A new street clears only the community.
                                                            case HUJI_STREET:
                                                                hujiStreetId
                                                                        = id;
                                                                hujiCommunityId
                                                                        = "";
                                                                streetTv.setText(content);
                                                                communityTv.setText("");
                                                                break;
                                                            // Community is the lowest level, so nothing below it
                                                            // needs clearing.
                                                            case HUJI_COMMUNITY:
                                                                hujiCommunityId
                                                                        = id;
                                                                communityTv.setText(content);
                                                                break;
                                                            // The juzhu cases repeat the huji clearing pattern
                                                            // on their own fields, so the two chains never
                                                            // affect each other.
                                                            case
                                                                    JUZHU_PROVINCE:
                                                                juzhuProvinceId
                                                                        = id;
                                                                juzhuCityId
                                                                        = "";
                                                                juzhuDistrictId
                                                                        = "";
                                                                juzhuStreetId
                                                                        = "";
                                                                juzhuCommunityId
                                                                        = "";
                                                                juzhuProvinceTv.setText(content);
                                                                juzhuCityTv.setText("");
                                                                juzhuDistrictTv.setText("");
                                                                juzhuStreetTv.setText("");
                                                                juzhuCommunityTv.setText("");
                                                                break;
                                                            case JUZHU_CITY:
                                                                juzhuCityId
                                                                        = id;
                                                                juzhuDistrictId
                                                                        = "";
                                                                juzhuStreetId
                                                                        = "";
                                                                juzhuCommunityId
                                                                        = "";
                                                                juzhuCityTv.setText(content);
                                                                juzhuDistrictTv.setText("");
                                                                juzhuStreetTv.setText("");
                                                                juzhuCommunityTv.setText("");
                                                                break;
                                                            case
                                                                    JUZHU_DISTRICT:
                                                                juzhuDistrictId
                                                                        = id;
                                                                juzhuStreetId
                                                                        = "";
                                                                juzhuCommunityId
                                                                        = "";
                                                                juzhuDistrictTv.setText(content);
                                                                juzhuStreetTv.setText("");
                                                                juzhuCommunityTv.setText("");
                                                                break;
                                                            case
                                                                    JUZHU_STREET:
                                                                juzhuStreetId
                                                                        = id;
                                                                juzhuCommunityId
                                                                        = "";
                                                                juzhuStreetTv.setText(content);
                                                                juzhuCommunityTv.setText("");
                                                                break;
                                                            case
                                                                    JUZHU_COMMUNITY:
                                                                juzhuCommunityId
                                                                        = id;
                                                                juzhuCommunityTv.setText(content);
                                                                break;
                                                        }

                                                    }
                                                });
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Both error toasts name the level that failed by using typeName.
                        showShortToast("获取" + typeName + "失败," + msg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("获取" + typeName + "失败,请检查您的网络");
                    }
                });
    }

    /**
     * Routes each tap by view id. An id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title ids come from the start-up reply. If that reply has not arrived yet, the field
            // is still null when sent as parentId.
            case R.id.ll_marriage:
                getList(marriageTitleId, true, 2, false);
                break;
            case R.id.ll_edu:
                getList(eduTitleId, true, 3, false);
                break;
            case R.id.ll_language:
                getList(languageTitleId, true, 4, false);
                break;
            // Province rows pass "" because getPlaceId always uses "1" for province levels.
            case R.id.ll_province:
                getPlaceId(HUJI_PROVINCE, "户籍所属省", "");
                break;
            // From city down, each row passes the id picked one level above. For example, the city
            // row sends hujiProvinceId, so a province must be chosen first for the city list to
            // match it.
            case R.id.ll_city:
                getPlaceId(HUJI_CITY, "户籍所属市", hujiProvinceId);
                break;
            case R.id.ll_district:
                getPlaceId(HUJI_DISTRICT, "户籍所属区", hujiCityId);
                break;
            case R.id.ll_street:
                getPlaceId(HUJI_STREET, "户籍所属街道", hujiDistrictId);
                break;
            case R.id.ll_community:
                getPlaceId(HUJI_COMMUNITY, "户籍所属社区", hujiStreetId);
                break;
            // The juzhu rows mirror the huji rows but read and write only the juzhu fields.
            case R.id.ll_juzhu_province:
                getPlaceId(JUZHU_PROVINCE, "居住所属省", "");
                break;
            case R.id.ll_juzhu_city:
                getPlaceId(JUZHU_CITY, "居住所属市", juzhuProvinceId);
                break;
            case R.id.ll_juzhu_district:
                getPlaceId(JUZHU_DISTRICT, "居住所属区", juzhuCityId);
                break;
            case R.id.ll_juzhu_street:
                getPlaceId(JUZHU_STREET, "居住所属街道",
                        juzhuDistrictId);
                break;
            case R.id.ll_juzhu_community:
                getPlaceId(JUZHU_COMMUNITY, "居住所属社区",
                        juzhuStreetId);
                break;
            // The commit button sends the whole form as it stands.
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    /**
     * 提交信息
     */
    private void commit() {
        // The typed texts are trimmed, so a field holding only spaces is sent as "".
        String nation = nationEt.getText().toString().trim();
        String religion = religionEt.getText().toString().trim();
        String jiguan = jiguanEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String juzhuAddress = juzhuAddressEt.getText().toString().trim();
        String tel = telEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String postcode = postcodeEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();

        // Both the updater and the creator are set to the same ConstantUtil.tel value on every
        // commit.
        map.put("updateBy.id", ConstantUtil.tel);//操作人id
        map.put("createBy.id", ConstantUtil.tel);
        map.put("visitrecordId", serviceId);//上门服务id
        // infoId is "" when no stored record was found, and the stored id after a successful
        // lookup.
        map.put("id", infoId);
        map.put("card", objectBean.getCard());//身份证号
        map.put("nation", nation);//民族
        map.put("religiousBelief", religion);//信仰
        // The picked option ids are sent, not the texts shown on the labels.
        map.put("maritalStatus", marriageId);//婚姻状况
        map.put("degreeEducation", eduId);//文化程度
        map.put("nativePlace", jiguan);//籍贯
        map.put("language", languageId);//语言
        // The place ids are sent as they stand after any clearing. A level cleared by a higher
        // pick goes out as "".
        map.put("householdProvinceId", hujiProvinceId);//户籍省id
        map.put("householdCityId", hujiCityId);//户籍市
        map.put("householdCountyId", hujiDistrictId);//户籍区
        map.put("householdStreetId", hujiStreetId);//户籍街道
        map.put("householdCommunityId", hujiCommunityId);//户籍社区
        map.put("householdAddress", address);//户籍详细地址
        map.put("residenceProvinceId", juzhuProvinceId);//现居住地省id
        map.put("residenceCityId", juzhuCityId);//现居住地市
        map.put("residenceCountyId", juzhuDistrictId);//现居住地区
        map.put("residenceStreetId", juzhuStreetId);//现居住地街道
        map.put("residenceCommunityId", juzhuCommunityId);//现居住地社区
        map.put("residenceAddress", juzhuAddress);//现居住地详细地址
        map.put("telePhone", tel);//联系电话
        map.put("mobilePhone", phone);//移动电话
        map.put("postalCode", postcode);//邮政编码
        map.put("email", email);
        // One post carries all the fields. The screen only closes if the server reports success.
        HttpTools.post(this, HttpUrls.PERSON_INFO_URL, map, true, new
                HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int code) {
                        // Shows the server's message and then closes the screen with finish().
                        showShortToast(msg);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // On a server error the screen stays open with the form intact, so the
                        // user can retry.
                        showShortToast("提交个人信息获取失败," + msg);
                    }

                    @Override
                    public void onConnectFailed() {
                        showShortToast("提交个人信息获取失败," +
                                "请检查您的网络");
                    }
                });
    }

    /**
     * Layout that holds every view id bound in initView.
     */
    @Override
    protected int getContentView() {
        return R.layout.act_person_info;
    }
}
