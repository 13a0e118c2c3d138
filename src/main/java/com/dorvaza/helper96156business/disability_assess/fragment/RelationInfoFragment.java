/*
 * Loads, shows and submits the contact-person details for a record identified by the fragment's
 * "id" and "id_card_no" arguments. When the view is created, it requests the relationship options
 * and the previously saved contact. Network callbacks pass work to a Handler, which runs on the
 * thread that created the fragment. Message 1 opens the relationship picker, message 2 opens the
 * region picker, and message 3 fills the form. District, street and community are chosen in that
 * order, and each level is fetched using the id chosen at the level above. Submitting posts the
 * form together with the stored ids, then reloads the saved record.
 */
package com.dorvaza.helper96156business.disability_assess.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.disability_assess.bean.GuardianInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 失能信息录入-联系人信息
 */
public class RelationInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Free-text inputs. Their trimmed contents are read only in commit().
     */
    private EditText nameEt, addressEt, telEt, phoneEt, postcodeEt, emailEt;
    private LinearLayout relativeLl, districtLl, streetLl, communityLl;
    private TextView relativeTv, districtTv, streetTv, communityTv, commitTv;

    private Context context;
    /**
     * Holds the results of getList() for both levels. It is cleared at the start of every
     * getList() call, so the relationship dialog always shows the most recent response.
     */
    private List<DisabilityInfoBean> list = new ArrayList<>();
    /**
     * Records which region level the open region dialog fills: 1 district, 2 street, 3 community.
     * onClick() sets it before the request, so the later callback knows where to write the result.
     */
    private int flag;
    /**
     * Ids sent by commit(). They are filled either by the pickers or from the saved record in
     * getCommitInfo(), so untouched pickers resubmit the saved values.
     */
    private String relativeId, districtId, streetId, communityId;
    /**
     * Parent id for the second-level relationship request. It is taken from the first-level
     * response when the view is created.
     */
    private String relativeTitleId;
    private List<CountryBean> countries = new ArrayList<>();

    /**
     * Id of the saved contact record, sent as "id" on commit. It stays "" until getCommitInfo()
     * reads an id from the response.
     */
    private String infoId = "";
    private GuardianInfoBean bean;

    /**
     * Runs dialog and form updates from the HTTP callbacks. Each message value maps to one action,
     * and any unknown value does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The dialog reads the shared list field directly rather than msg.obj. This works
                // because getList() fills that same list before sending message 1.
                DialogUtil.showInfoWriteDialog((Activity) context, "请选择", (ArrayList<DisabilityInfoBean>) list, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String name, String id) {
                        relativeId = id;
                        relativeTv.setText(name);
                    }
                });
            } else if (msg.what == 2) {
                DialogUtil.showSelectCountryDialog((Activity) context, "请选择", (ArrayList<CountryBean>) countries, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String name, String id) {
                        // Choosing a higher level resets the levels below it. For example, picking
                        // a new district sets streetId and communityId to "". A later street tap
                        // then requests streets for the new district, and a community tap asks for
                        // a street first.
                        if (flag == 1) {
                            districtTv.setText(name);
                            streetTv.setText("");
                            communityTv.setText("");
                            districtId = id;
                            streetId = "";
                            communityId = "";
                        } else if (flag == 2) {
                            streetTv.setText(name);
                            communityTv.setText("");
                            streetId = id;
                            communityId = "";
                        } else if (flag == 3) {
                            communityTv.setText(name);
                            communityId = id;
                        }

                        // Only the region dialog is dismissed here. The relationship dialog's
                        // callback only stores the id and the name.
                        DialogUtil.dismissDialog();
                    }
                });

            } else if (msg.what == 3) {
                // Names go into the text views, while the matching ids were already stored in
                // getCommitInfo(). The form shows saved names, and commit() sends the saved ids.
                nameEt.setText(bean.getContactsName());
                // Places the cursor after the loaded name, so editing continues at the end of the
                // text.
                nameEt.setSelection(bean.getContactsName().length());
                relativeTv.setText(bean.getElderlyRelationshipName());
                districtTv.setText(bean.getResidenceCountyName());
                streetTv.setText(bean.getResidenceStreetName());
                communityTv.setText(bean.getResidenceCommunityName());
                addressEt.setText(bean.getResidenceAddress());
                telEt.setText(bean.getTelePhone());
                phoneEt.setText(bean.getMobilePhone());
                postcodeEt.setText(bean.getPostalCode());
                emailEt.setText(bean.getEmail());
            }
        }
    };

    /**
     * Kept so it can be cast to Activity, which the HTTP calls and dialogs require. The cast only
     * succeeds when the host is an Activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_relation, null);
        initView(v);
        // The first-level lookup only records relativeTitleId and opens no dialog. The "id"
        // argument must be present before the relationship row can load its options.
        getList(getArguments().getString("id"), false);
        // Prefills the form from any previously submitted contact for this card number.
        getCommitInfo();
        return v;
    }

    private void initView(@NonNull View v) {
        nameEt = v.findViewById(R.id.et_name);
        addressEt = v.findViewById(R.id.et_address);
        telEt = v.findViewById(R.id.et_tel);
        phoneEt = v.findViewById(R.id.et_phone);
        postcodeEt = v.findViewById(R.id.et_postcode);
        emailEt = v.findViewById(R.id.et_email);

        relativeLl = v.findViewById(R.id.ll_relative);
        districtLl = v.findViewById(R.id.ll_district);
        streetLl = v.findViewById(R.id.ll_street);
        communityLl = v.findViewById(R.id.ll_community);

        relativeTv = v.findViewById(R.id.tv_relative);
        districtTv = v.findViewById(R.id.tv_district);
        streetTv = v.findViewById(R.id.tv_street);
        communityTv = v.findViewById(R.id.tv_community);

        commitTv = v.findViewById(R.id.tv_commit);

        // Every row routes to onClick() through the same proxy, and the view id decides the
        // action.
        relativeLl.setOnClickListener(new ClickProxy(this));
        districtLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        communityLl.setOnClickListener(new ClickProxy(this));
        commitTv.setOnClickListener(new ClickProxy(this));
    }

    /**
     * With iisSecondLevel false, the parsed list is only used to pick a parent id. With true,
     * message 1 opens the picker. Keys missing from an item leave that bean field unset.
     */
    private void getList(String id, boolean iisSecondLevel) {
        list.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", id);
        HttpTools.post((Activity) context, HttpUrls.DISABILITY_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int statusCode) {
                Log.e("monster", "data: " + data);
                // Responses that are empty, or 5 characters or fewer, are skipped without any
                // message. For the second level, this means no dialog appears.
                if (!TextUtils.isEmpty(data) && data.length() > 5) {
                    JSONArray array = JsonUtil.transStringToJsonArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = JsonUtil.getJsonObjFromJsonArray(array, i);
                        DisabilityInfoBean bean = new DisabilityInfoBean();
                        if (ob.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(ob, "id"));
                        }
                        if (ob.has("type")) {
                            bean.setType(JsonUtil.getStringFromJson(ob, "type"));
                        }
                        if (ob.has("content")) {
                            bean.setContent(JsonUtil.getStringFromJson(ob, "content"));
                        }

                        list.add(bean);
                    }

                    if (!iisSecondLevel) {
                        // Uses the entry at index 1, the second item. For example, if the response
                        // holds items A, B and C, B's id becomes the parent for the relationship
                        // options. The response therefore needs at least two entries.
                        relativeTitleId = list.get(1).getId();
                    } else {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = list;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                Tips.instance.tipShort("失能信息获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("失能信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * Shared by all three region levels, with parentId choosing the level. An empty parentId omits
     * the key entirely, and onClick() uses this form for the district level.
     */
    private void getCounty(String parentId) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(parentId)) {
            map.put("parentId", parentId);
        }
        HttpTools.post((Activity) context, HttpUrls.COUNTRY_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int statusCode) {
                // The cleared and refilled list is the one the region dialog shows through message
                // 2.
                countries.clear();
                if (data != null && data.length() > 5) {
                    JSONArray array = JsonUtil.transStringToJsonArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = JsonUtil.getJsonObjFromJsonArray(array, i);
                        CountryBean bean = new CountryBean();
                        if (ob.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(ob, "id"));
                        }
                        if (ob.has("parentId")) {
                            bean.setParentId(JsonUtil.getStringFromJson(ob, "parentId"));
                        }
                        if (ob.has("name")) {
                            bean.setName(JsonUtil.getStringFromJson(ob, "name"));
                        }

                        countries.add(bean);
                    }
                    // Sent only after a response longer than 5 characters, so short responses open
                    // no picker.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                Tips.instance.tipShort("获取区失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取区失败,请检查您的网络");
            }
        });
    }

    /**
     * Fetches the saved contact by card number. It copies each returned id into the matching
     * field, so commit() resends them unchanged, and then posts message 3 to fill the form.
     */
    private void getCommitInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("card", getArguments().getString("id_card_no"));
        HttpTools.post((Activity) context, HttpUrls.GET_RELATION_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int statusCode) {
                // A new bean is created on every call, including the reload after commit(), so the
                // form shows only the latest response.
                bean = new GuardianInfoBean();
                if (!TextUtils.isEmpty(data)) {
                    JSONObject ob = JsonUtil.transStringToJsonobject(data);

                    if (ob.has("id")) {
                        bean.setId(JsonUtil.getStringFromJson(ob, "id"));
                        // Stored so that the next commit() carries the existing record id.
                        infoId = bean.getId();
                    }
                    if (ob.has("contactsName")) {
                        bean.setContactsName(JsonUtil.getStringFromJson(ob, "contactsName"));
                    }
                    if (ob.has("elderlyRelationship")) {
                        bean.setElderlyRelationship(JsonUtil.getStringFromJson(ob, "elderlyRelationship"));
                        relativeId = bean.getElderlyRelationship();
                    }
                    if (ob.has("elderlyRelationshipName")) {
                        bean.setElderlyRelationshipName(JsonUtil.getStringFromJson(ob, "elderlyRelationshipName"));
                    }
                    if (ob.has("residenceCountyid")) {
                        bean.setResidenceCountyid(JsonUtil.getStringFromJson(ob, "residenceCountyid"));
                        districtId = bean.getResidenceCountyid();
                    }
                    if (ob.has("residenceCountyName")) {
                        bean.setResidenceCountyName(JsonUtil.getStringFromJson(ob, "residenceCountyName"));
                    }
                    if (ob.has("residenceStreetid")) {
                        bean.setResidenceStreetid(JsonUtil.getStringFromJson(ob, "residenceStreetid"));
                        streetId = bean.getResidenceStreetid();
                    }
                    if (ob.has("residenceStreetName")) {
                        bean.setResidenceStreetName(JsonUtil.getStringFromJson(ob, "residenceStreetName"));
                    }
                    if (ob.has("residenceCommunityid")) {
                        bean.setResidenceCommunityid(JsonUtil.getStringFromJson(ob, "residenceCommunityid"));
                        communityId = bean.getResidenceCommunityid();
                    }
                    if (ob.has("residenceCommunityName")) {
                        bean.setResidenceCommunityName(JsonUtil.getStringFromJson(ob, "residenceCommunityName"));
                    }
                    if (ob.has("residenceAddress")) {
                        bean.setResidenceAddress(JsonUtil.getStringFromJson(ob, "residenceAddress"));
                    }
                    if (ob.has("telePhone")) {
                        bean.setTelePhone(JsonUtil.getStringFromJson(ob, "telePhone"));
                    }
                    if (ob.has("mobilePhone")) {
                        bean.setMobilePhone(JsonUtil.getStringFromJson(ob, "mobilePhone"));
                    }
                    if (ob.has("postalCode")) {
                        bean.setPostalCode(JsonUtil.getStringFromJson(ob, "postalCode"));
                    }
                    if (ob.has("email")) {
                        bean.setEmail(JsonUtil.getStringFromJson(ob, "email"));
                    }

                    // Sent only for a non-empty response. The saved record can also be read before
                    // the district is loaded, in which case districtId and streetId come from this
                    // response.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                Tips.instance.tipShort(msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取已提交联系人信息获取失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_relative:
                // Uses the parent id saved during onCreateView(). If the first request has not
                // finished, relativeTitleId is still null at this point.
                getList(relativeTitleId, true);
                break;

            case R.id.ll_district:
                flag = 1;
                // An empty parent makes getCounty() omit the "parentId" key, which requests the
                // district level.
                getCounty("");
                break;

            case R.id.ll_street:
                // The street list depends on districtId. With no district chosen or loaded, no
                // request is made.
                if (TextUtils.isEmpty(districtId)) {
                    Tips.instance.tipShort("请先选择区");
                    break;
                }
                flag = 2;
                getCounty(districtId);
                break;

            // Same ordering rule as the street row: communities are requested by streetId, so a
            // street must be chosen or loaded first.
            case R.id.ll_community:
                if (TextUtils.isEmpty(streetId)) {
                    Tips.instance.tipShort("请先选择街道");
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
     * Builds the submit map from the trimmed form text and the stored ids. The ids come from the
     * pickers or from the last getCommitInfo() response.
     */
    private void commit() {
        String name = nameEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String tel = telEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String postcode = postcodeEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();
        // Carries the id read by getCommitInfo(). It is "" when no saved record returned an id.
        map.put("id", infoId);
        map.put("informationCard", getArguments().getString("id_card_no"));
        // The same ConstantUtil.tel value fills both the updateBy and createBy ids.
        map.put("updateBy.id", ConstantUtil.tel);
        map.put("createBy.id", ConstantUtil.tel);
        map.put("contactsName", name);
        map.put("elderlyRelationship", relativeId);
        map.put("residenceCountyid", districtId);
        map.put("residenceStreetid", streetId);
        map.put("residenceCommunityid", communityId);
        map.put("residenceAddress", address);
        map.put("telePhone", tel);
        map.put("mobilePhone", phone);
        map.put("postalCode", postcode);
        map.put("email", email);

        HttpTools.post((Activity) context, HttpUrls.RELATION_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int statusCode) {
                Tips.instance.tipLong(msg);
                // Reloads the saved record after a successful submit, refreshing the form, infoId
                // and the stored region ids.
                getCommitInfo();
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                Tips.instance.tipShort("提交联系人信息获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("提交联系人信息获取失败,请检查您的网络");
            }
        });
    }
}
