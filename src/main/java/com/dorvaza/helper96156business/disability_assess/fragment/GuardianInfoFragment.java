/*
 * Edits and submits the guardian record of a person identified by the id_card_no argument. On
 * creation it loads relationship categories and keeps the second entry's id as the parent for
 * later relationship lookups. It also fetches any saved guardian record, whose fields prefill the
 * form and whose ids are kept in fields so unchanged picks are submitted again. Each picker row
 * starts a network request whose callback fills list or countries and posts a message to the
 * handler, which opens a selection dialog and writes the chosen name and id back. Address picks
 * are chained (district, then street, then community), and submitting posts every field and then
 * reloads the saved record.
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

public class GuardianInfoFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onAttach and cast to Activity for every HttpTools.post call and dialog, so the host
     * must be an Activity.
     */
    private Context context;
    private EditText nameEt, addressEt, telEt, phoneEt, postcodeEt, emailEt;
    private LinearLayout relativeLl, districtLl, streetLl, communityLl;
    private TextView relativeTv, districtTv, streetTv, communityTv, commitTv;
    /**
     * Shared by getList and the what == 1 dialog; it is cleared when a request starts, not when
     * the response arrives.
     */
    private List<DisabilityInfoBean> list = new ArrayList<>();
    /**
     * Options for whichever address level is being picked; replaced on each successful getCounty
     * response.
     */
    private List<CountryBean> countries = new ArrayList<>();
    /**
     * Ids of the current picks, sent by commit. They are seeded from the saved record and
     * overwritten by dialog choices; a district pick resets streetId and communityId to "".
     */
    private String relativeId, districtId, streetId, communityId;
    /**
     * Parent id passed to getList when the relationship row is clicked; it stays null until the
     * first getList response arrives.
     */
    private String relativeTitleId;
    /**
     * Id of the saved record, sent as "id" by commit; it stays "" until getCommitInfo returns a
     * record with an id.
     */
    private String infoId = "";
    /**
     * Address level for the pending country dialog: 1 district, 2 street, 3 community. It is set
     * in onClick before getCounty and read in the what == 2 selection callback.
     */
    private int flag;
    /**
     * Last saved record from getCommitInfo, read by the what == 3 branch to fill the views.
     */
    private GuardianInfoBean bean;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_guarian, null);
        initView(view);
        String id = getArguments().getString("id");
        // Passing false makes the response only set relativeTitleId; no dialog is shown at
        // startup.
        getList(id, false);
        // Prefills the form; this request and the getList call above run independently, and their
        // responses may arrive in either order.
        getCommitInfo();
        return view;
    }

    private void initView(View view){
        nameEt = view.findViewById(R.id.et_name);
        addressEt = view.findViewById(R.id.et_address);
        telEt = view.findViewById(R.id.et_tel);
        phoneEt = view.findViewById(R.id.et_phone);
        postcodeEt = view.findViewById(R.id.et_postcode);
        emailEt = view.findViewById(R.id.et_email);
        relativeLl = view.findViewById(R.id.ll_relative);
        districtLl = view.findViewById(R.id.ll_district);
        streetLl = view.findViewById(R.id.ll_street);
        communityLl = view.findViewById(R.id.ll_community);
        relativeTv = view.findViewById(R.id.tv_relative);
        districtTv = view.findViewById(R.id.tv_district);
        streetTv = view.findViewById(R.id.tv_street);
        communityTv = view.findViewById(R.id.tv_community);
        commitTv = view.findViewById(R.id.tv_commit);
        // Each clickable row gets its own ClickProxy wrapping this fragment, so all clicks end up
        // in onClick.
        relativeLl.setOnClickListener(new ClickProxy(this));
        districtLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        communityLl.setOnClickListener(new ClickProxy(this));
        commitTv.setOnClickListener(new ClickProxy(this));
    }

    /**
     * The boolean parameter shadows the int field flag; inside this method and its callback, flag
     * means the parameter. With false the second parsed entry's id becomes relativeTitleId; with
     * true the parsed list is handed to the handler for the relationship dialog.
     */
    private void getList(String parentId, boolean flag){
        list.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        HttpTools.post((Activity) context, HttpUrls.DISABILITY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int activateFlag) {
                Log.e("monster", "data: " + data);
                // Responses of five characters or fewer are ignored, so neither relativeTitleId
                // nor the dialog is touched.
                if (!TextUtils.isEmpty(data) && data.length() > 5){
                    JSONArray array = JsonUtil.transStringToJsonArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                        DisabilityInfoBean bean = new DisabilityInfoBean();
                        // Keys missing from an item leave that bean field unset rather than
                        // failing the item.
                        if (obj.has("id"))
                            bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        if (obj.has("type"))
                            bean.setType(JsonUtil.getStringFromJson(obj, "type"));
                        if (obj.has("content"))
                            bean.setContent(JsonUtil.getStringFromJson(obj, "content"));
                        list.add(bean);
                    }

                    if (!flag)
                        relativeTitleId = list.get(1).getId();
                    else {
                        // The dialog is opened through the handler as message 1; the handler reads
                        // the list field, not message.obj.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = list;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int activateFlag, String msg) {
                Tips.instance.tipShort("失能信息获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("失能信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * An empty parentId leaves the key out, which is how the district click asks for the top-level
     * list; streets and communities pass the chosen parent's id.
     */
    private void getCounty(String parentId){
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(parentId))
            params.put("parentId", parentId);
        HttpTools.post((Activity) context, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int activateFlag) {
                // Cleared only on success, so a failed request leaves the previous options in
                // place.
                countries.clear();
                if (data != null && data.length() > 5){
                    JSONArray array = JsonUtil.transStringToJsonArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                        CountryBean countryBean = new CountryBean();
                        if (obj.has("id"))
                            countryBean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        if (obj.has("parentId"))
                            countryBean.setParentId(JsonUtil.getStringFromJson(obj, "parentId"));
                        if (obj.has("name"))
                            countryBean.setName(JsonUtil.getStringFromJson(obj, "name"));
                        countries.add(countryBean);
                    }
                    // The handler shows the options; the field flag, already set by onClick,
                    // decides which level the choice fills.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(int activateFlag, String msg) {
                Tips.instance.tipShort("获取区失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取区失败,请检查您的网络");
            }
        });
    }

    private void getCommitInfo(){
        HashMap<String, String> params = new HashMap<>();
        // The same id_card_no argument is sent as informationCard by commit, so both calls address
        // the same person.
        params.put("card", getArguments().getString("id_card_no"));
        HttpTools.post((Activity) context, HttpUrls.GET_GUARDIAN_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int activateFlag) {
                // A new bean is built on every success, and the handler fills the views from it
                // only when data is non-empty.
                bean = new GuardianInfoBean();
                if (!TextUtils.isEmpty(data)) {
                    JSONObject obj = JsonUtil.transStringToJsonobject(data);
                    if (obj.has("id")) {
                        bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        // Keeping the returned id lets a later commit carry this record's id
                        // instead of "".
                        infoId = bean.getId();
                    }
                    if (obj.has("guardianName"))
                        bean.setGuardianName(JsonUtil.getStringFromJson(obj, "guardianName"));
                    if (obj.has("elderlyRelationship")) {
                        bean.setElderlyRelationship(JsonUtil.getStringFromJson(obj, "elderlyRelationship"));
                        // The ids are copied into the pick fields so a commit without new choices
                        // sends the saved relationship and address again.
                        relativeId = bean.getElderlyRelationship();
                    }
                    if (obj.has("elderlyRelationshipName"))
                        bean.setElderlyRelationshipName(JsonUtil.getStringFromJson(obj, "elderlyRelationshipName"));
                    if (obj.has("residenceCountyid")) {
                        bean.setResidenceCountyid(JsonUtil.getStringFromJson(obj, "residenceCountyid"));
                        districtId = bean.getResidenceCountyid();
                    }
                    if (obj.has("residenceCountyName"))
                        bean.setResidenceCountyName(JsonUtil.getStringFromJson(obj, "residenceCountyName"));
                    if (obj.has("residenceStreetid")) {
                        bean.setResidenceStreetid(JsonUtil.getStringFromJson(obj, "residenceStreetid"));
                        streetId = bean.getResidenceStreetid();
                    }
                    if (obj.has("residenceStreetName"))
                        bean.setResidenceStreetName(JsonUtil.getStringFromJson(obj, "residenceStreetName"));
                    if (obj.has("residenceCommunityid")) {
                        bean.setResidenceCommunityid(JsonUtil.getStringFromJson(obj, "residenceCommunityid"));
                        communityId = bean.getResidenceCommunityid();
                    }
                    if (obj.has("residenceCommunityName"))
                        bean.setResidenceCommunityName(JsonUtil.getStringFromJson(obj, "residenceCommunityName"));
                    if (obj.has("residenceAddress"))
                        bean.setResidenceAddress(JsonUtil.getStringFromJson(obj, "residenceAddress"));
                    if (obj.has("telePhone"))
                        bean.setTelePhone(JsonUtil.getStringFromJson(obj, "telePhone"));
                    if (obj.has("mobilePhone"))
                        bean.setMobilePhone(JsonUtil.getStringFromJson(obj, "mobilePhone"));
                    if (obj.has("postalCode"))
                        bean.setPostalCode(JsonUtil.getStringFromJson(obj, "postalCode"));
                    if (obj.has("email"))
                        bean.setEmail(JsonUtil.getStringFromJson(obj, "email"));
                    // View updates are posted to the handler rather than made in this callback.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailed(int activateFlag, String msg) {
                Tips.instance.tipShort(msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取已提交监护人信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * Picker rows only start requests; the dialogs open later, once the responses arrive and reach
     * the handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_community:
                // The community options use the chosen street as parent. If no street is set, no
                // request is made.
                if (TextUtils.isEmpty(streetId)) {
                    Tips.instance.tipShort("请先选择街道");
                    break;
                }
                flag = 3;
                getCounty(streetId);
                break;
            case R.id.ll_district:
                // A district request uses no parent, so the top-level list is returned.
                flag = 1;
                getCounty("");
                break;
            case R.id.ll_relative:
                // Uses the parent id learned at startup. With true, the response opens the dialog
                // instead of resetting relativeTitleId.
                getList(relativeTitleId, true);
                break;
            case R.id.ll_street:
                // Same rule as for the community row: streets are fetched under the chosen
                // district, so none is requested until one is picked.
                if (TextUtils.isEmpty(districtId)) {
                    Tips.instance.tipShort("请先选择区");
                    break;
                }
                flag = 2;
                getCounty(districtId);
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    /**
     * Sends whatever the form holds, with no field checks; text fields are trimmed, and picks come
     * from the id fields rather than the displayed labels.
     */
    private void commit(){
        String name = nameEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String tel = telEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String postcode = postcodeEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        // For example, before any saved record has loaded this sends "", and after getCommitInfo
        // has returned a record it sends that record's id.
        params.put("id", infoId);
        params.put("informationCard", getArguments().getString("id_card_no"));
        // Both the updater and creator ids are taken from the same ConstantUtil.tel value.
        params.put("updateBy.id", ConstantUtil.tel);
        params.put("createBy.id", ConstantUtil.tel);
        params.put("guardianName", name);
        params.put("elderlyRelationship", relativeId);
        params.put("residenceCountyid", districtId);
        params.put("residenceStreetid", streetId);
        params.put("residenceCommunityid", communityId);
        params.put("residenceAddress", address);
        params.put("telePhone", tel);
        params.put("mobilePhone", phone);
        params.put("postalCode", postcode);
        params.put("email", email);
        HttpTools.post((Activity) context, HttpUrls.GUARDIAN_INFO_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int activateFlag) {
                Tips.instance.tipLong(msg);
                // Reloading after success refreshes infoId and the form from what the server now
                // holds.
                getCommitInfo();
            }

            @Override
            public void onFailed(int activateFlag, String msg) {
                Tips.instance.tipShort("提交监护人信息获取失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("提交监护人信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment. Message 1 opens the relationship dialog, message 2 the address dialog, and message
     * 3 fills the form from bean.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                // The list field is cast to ArrayList, which holds because it is initialised as
                // one.
                DialogUtil.showInfoWriteDialog((Activity) context, "请选择", (ArrayList<DisabilityInfoBean>) list, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String name, String id) {
                        relativeId = id;
                        relativeTv.setText(name);
                    }
                });
            }else if (msg.what == 2){
                // The same dialog serves all three address levels; only flag tells them apart.
                DialogUtil.showSelectCountryDialog((Activity) context, "请选择", (ArrayList<CountryBean>) countries, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String name, String id) {
                        // Choosing a district clears street and community in both the labels and
                        // the ids, because those picks belong to the old district. For example,
                        // with district A, street B and community C chosen, picking district D
                        // leaves districtId D and the street and community ids "".
                        if (flag == 1){
                            districtTv.setText(name);
                            streetTv.setText("");
                            communityTv.setText("");
                            districtId = id;
                            streetId = "";
                            communityId = "";
                        }else if (flag == 2){
                            streetTv.setText(name);
                            communityTv.setText("");
                            streetId = id;
                            communityId = "";
                        }else if (flag == 3){
                            communityTv.setText(name);
                            communityId = id;
                        }
                        // This dialog is dismissed here after a choice; the relationship callback
                        // above does not call dismissDialog.
                        DialogUtil.dismissDialog();
                    }
                });
            }else if (msg.what == 3){
                nameEt.setText(bean.getGuardianName());
                // Moves the cursor to the end of the prefilled name.
                nameEt.setSelection(bean.getGuardianName().length());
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
}
