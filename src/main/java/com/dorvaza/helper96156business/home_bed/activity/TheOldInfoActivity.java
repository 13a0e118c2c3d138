/*
 * A form screen that creates or edits one elderly person's record: an operating unit, a five-level
 * region from province down to community, personal fields, a body state and a star rating are
 * gathered and posted to the save URL. getData reads the mode and the record to edit, and setValue
 * uses them to fill the widgets. A region click sets flag and calls getCountryList, whose success
 * posts message 1 to handler; handler then opens the pick dialog, and the choice there writes ids
 * that the save request later sends. Saving checks required fields, posts the map, and on success
 * handler message 2 shows a toast and closes the screen.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlestar.ratingstar.RatingStarView;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.home_bed.bean.TheOldBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TheOldInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView officeIv;
    private LinearLayout officeLl;
    private LinearLayout provinceLl;
    private LinearLayout cityLl;
    private LinearLayout districtLl;
    private LinearLayout streetLl;
    private LinearLayout communityLl;
    private LinearLayout bodyStateLl;
    private TextView officeTv;
    private TextView provinceTv;
    private TextView cityTv;
    private TextView districtTv;
    private TextView streetTv;
    private TextView communityTv;
    private TextView bodyStateTv;
    private EditText nameEt;
    private EditText phoneEt;
    private EditText urgentPhoneEt;
    private EditText idCardNoEt;
    private EditText weightEt;
    private EditText yearEt;
    private EditText reasonEt;
    private RatingStarView rantingStarView;
    private TextView updateTv;

    /**
     * Request code passed to launchActivity for the office picker and matched again in
     * onActivityResult.
     */
    private final int REQUEST_CODE_OFFICE = 1;

    /**
     * These ids are sent as-is by saveTheOldInfo, and each region id also serves as the parentId
     * when the next level down is loaded.
     */
    private String companyId;
    private String provinceId;
    private String cityId;
    private String districtId;
    private String streetId;
    private String communityId;

    /**
     * Shared between the click handler and the dialog callback, so the callback knows which level
     * the loaded list belongs to; it keeps its last value after a pick.
     */
    private int flag = -1;// 1 省，2 市，3 区县，4 街道，5 社区

    /**
     * Choices for the body-state dialog; the chosen text itself is what gets sent as bodyState.
     */
    private String[] bodyState = new String[]{"完全自理", "半自理", "不能自理"};

    /**
     * Emptied before each request, then replaced by the parsed response; setCountryData reads
     * whatever list is here when message 1 arrives.
     */
    private ArrayList<CountryBean> countryList = new ArrayList<>();

    /**
     * The value is -1 when the intent has no "type" extra; then neither mode branch in setValue or
     * saveTheOldInfo runs.
     */
    private int type;// 1 编辑，2 新增
    private TheOldBean.ListBean theOldBean;

    @Override
    protected int getContentView() {
        return R.layout.act_the_old_info;
    }

    @Override
    protected void getData() {
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            // In edit mode the stored ids are copied, so levels the user leaves untouched are
            // resent with their old values.
            theOldBean = (TheOldBean.ListBean) getIntent().getSerializableExtra("bean");
            companyId = theOldBean.getCompany().getId();
            provinceId = theOldBean.getProvince();
            cityId = theOldBean.getCity();
            districtId = theOldBean.getCounty();
            streetId = theOldBean.getStreet();
            communityId = theOldBean.getCommunity();
        }
    }

    @Override
    protected void initView() {
        officeIv = findViewById(R.id.iv_office);

        officeLl = findViewById(R.id.ll_office);
        provinceLl = findViewById(R.id.ll_province);
        cityLl = findViewById(R.id.ll_city);
        districtLl = findViewById(R.id.ll_district);
        streetLl = findViewById(R.id.ll_street);
        communityLl = findViewById(R.id.ll_community);
        bodyStateLl = findViewById(R.id.ll_body_state);

        officeTv = findViewById(R.id.tv_office);
        provinceTv = findViewById(R.id.tv_province);
        cityTv = findViewById(R.id.tv_city);
        districtTv = findViewById(R.id.tv_district);
        streetTv = findViewById(R.id.tv_street);
        communityTv = findViewById(R.id.tv_community);
        bodyStateTv = findViewById(R.id.tv_body_state);

        nameEt = findViewById(R.id.et_name);
        phoneEt = findViewById(R.id.et_phone);
        urgentPhoneEt = findViewById(R.id.et_urgent_phone);
        idCardNoEt = findViewById(R.id.et_id_card_no);
        weightEt = findViewById(R.id.et_weight);
        yearEt = findViewById(R.id.et_year);
        reasonEt = findViewById(R.id.et_reason);

        rantingStarView = findViewById(R.id.ranting_star_view);

        updateTv = findViewById(R.id.tv_update);
    }

    @Override
    protected void initListener() {
        // Only when the provider code equals this literal can the user pick the unit, and the
        // arrow icon is then shown; otherwise companyId is set from ConstantUtil.providerCode and
        // the row gets no click handler.
        if (ConstantUtil.providerCode.equals("25308")) {
            officeLl.setOnClickListener(new ClickProxy(this));//运营单位
            officeIv.setVisibility(View.VISIBLE);
        } else {
            companyId = ConstantUtil.providerCode;//运营单位
        }
        provinceLl.setOnClickListener(new ClickProxy(this));
        cityLl.setOnClickListener(new ClickProxy(this));
        districtLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        communityLl.setOnClickListener(new ClickProxy(this));
        bodyStateLl.setOnClickListener(new ClickProxy(this));// 完全自理，半自理，不能自理
        updateTv.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("老人信息");

        // Add mode relabels the button and starts the rating at zero; edit mode copies every
        // stored field into the widgets.
        if (type == 2) {
            updateTv.setText("保存");
            rantingStarView.setRating(0);
        } else if (type == 1) {
            officeTv.setText(theOldBean.getToCompany());
            provinceTv.setText(theOldBean.getProvinceName());
            cityTv.setText(theOldBean.getCityName());
            districtTv.setText(theOldBean.getCountyName());
            streetTv.setText(theOldBean.getStreetName());
            communityTv.setText(theOldBean.getCommunityName());
            nameEt.setText(theOldBean.getName());
            // Puts the cursor after the existing name so typing appends.
            nameEt.setSelection(theOldBean.getName().length());
            phoneEt.setText(theOldBean.getMobile());
            urgentPhoneEt.setText(theOldBean.getEmergencyContactPhone());
            idCardNoEt.setText(theOldBean.getIdcard());
            weightEt.setText(theOldBean.getWeight());
            yearEt.setText(theOldBean.getHistory());
            bodyStateTv.setText(theOldBean.getBodyState());
            reasonEt.setText(theOldBean.getRemarks());

            // The rating is stored as a string and is parsed to a float for the star view.
            float grade = Float.parseFloat(theOldBean.getGradeEvaluation());
            rantingStarView.setRating(grade);
        }
    }

    /**
     * Loads the children of parentId, with an empty id leaving the parameter out entirely, as the
     * province click does. The parsed list goes to countryList, and the dialog is opened through
     * handler message 1. onFailed and onConnectFailed do nothing, so no dialog and no message
     * appear then.
     */
    private void getCountryList(String parentId) {
        countryList.clear();
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(parentId)) {
            map.put("parentId", parentId);
        }
        HttpTools.post(this, HttpUrls.BED_COUNTRY_INFO_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String desc, int code) {
                Gson gson = new Gson();
                countryList = gson.fromJson(result, new TypeToken<List<CountryBean>>() {
                }.getType());
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    private void saveTheOldInfo() {
        String name = nameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String urgentPhone = urgentPhoneEt.getText().toString().trim();
        String idCardNo = idCardNoEt.getText().toString().trim();
        String weight = weightEt.getText().toString().trim();
        String year = yearEt.getText().toString().trim();
        String bodyState = bodyStateTv.getText().toString().trim();
        // Casting to int drops the fraction, e.g. a rating of 3.5 is sent as "3".
        String grade = "" + (int) rantingStarView.getRating();
        String reason = reasonEt.getText().toString().trim();

        // Checks run in this order and stop at the first missing value with a toast; phone is only
        // checked for being non-empty. Emergency phone, weight, years, body state and remarks may
        // be blank.
        if (TextUtils.isEmpty(companyId)) {
            showShortToast("请选择运营单位");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            showShortToast("请填写姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showShortToast("请填写手机号");
            return;
        }

        if (TextUtils.isEmpty(idCardNo)) {
            showShortToast("请填写身份证号");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("company.id", companyId);

        // Both the updater id and, in add mode, the creator id come from ConstantUtil.tel; type.id
        // is always "4".
        map.put("updateBy.id", ConstantUtil.tel);
        map.put("type.id", "4");

        // Edit sends the record id so the server updates it, while add sends createBy.id instead.
        if (type == 1) {
            map.put("id", theOldBean.getId());
        } else if (type == 2) {
            map.put("createBy.id", ConstantUtil.tel);
        }

        // Region ids can be empty strings after a higher level was re-picked, or null in add mode
        // if that level was never chosen.
        map.put("province", provinceId);
        map.put("city", cityId);
        map.put("county", districtId);
        map.put("street", streetId);
        map.put("community", communityId);
        map.put("name", name);
        map.put("mobile", phone);
        map.put("emergencyContactPhone", urgentPhone);
        map.put("idcard", idCardNo);
        map.put("weight", weight);
        map.put("history", year);
        map.put("bodyState", bodyState);
        map.put("gradeEvaluation", grade);
        map.put("remarks", reason);
        HttpTools.post(this, HttpUrls.SAVE_THE_OLD_INFO_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String desc, int code) {
                // Success handling is left to handler message 2, which shows a toast and finishes.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (type == 1) {
                    showShortToast("修改失败");
                } else if (type == 2) {
                    showShortToast("添加失败");
                }
            }

            @Override
            public void onConnectFailed() {
                if (type == 1) {
                    showShortToast("修改失败");
                } else if (type == 2) {
                    showShortToast("添加失败");
                }
            }
        });
    }

    /**
     * With an empty list it shows a "no data" toast and opens no dialog; otherwise the pick is
     * applied according to the current flag.
     */
    private void setCountryData() {
        if (countryList.size() == 0) {
            showShortToast("无相关数据");
            return;
        }
        DialogUtil.showSelectCountryDialog(this, "请选择", countryList, new SelectDialogCallback() {
            @Override
            public void onSelect(String value, String id) {
                // Picking a level clears the text and id of every deeper level, e.g. a new city
                // empties district, street and community, so no lower id is left pointing at the
                // old parent.
                if (flag == 1) {// 省
                    provinceTv.setText(value);
                    cityTv.setText("");
                    districtTv.setText("");
                    streetTv.setText("");
                    communityTv.setText("");

                    provinceId = id;
                    cityId = "";
                    districtId = "";
                    streetId = "";
                    communityId = "";

                } else if (flag == 2) {// 市
                    cityTv.setText(value);
                    districtTv.setText("");
                    streetTv.setText("");
                    communityTv.setText("");

                    cityId = id;
                    districtId = "";
                    streetId = "";
                    communityId = "";

                } else if (flag == 3) {// 区县
                    districtTv.setText(value);
                    streetTv.setText("");
                    communityTv.setText("");

                    districtId = id;
                    streetId = "";
                    communityId = "";

                } else if (flag == 4) {// 街道
                    streetTv.setText(value);
                    communityTv.setText("");

                    streetId = id;
                    communityId = "";

                } else if (flag == 5) {// 社区
                    communityTv.setText(value);
                    communityId = id;

                }
                // The dialog is closed after every selection, whatever the flag.
                DialogUtil.dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without data is ignored; resultCode is not checked, so any result carrying data
        // updates the office.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_OFFICE) {// 运营单位
            officeTv.setText(data.getStringExtra("name"));
            // The chosen unit's "id" extra replaces companyId, which is the value the save request
            // sends as company.id.
            companyId = data.getStringExtra("id");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_office:// 运营单位
                // Opens the office list for a result; the name and id come back through
                // onActivityResult.
                launchActivity(OfficeListActivity.class, REQUEST_CODE_OFFICE);
                break;
            case R.id.ll_province:// 省
                flag = 1;
                getCountryList("");
                break;
            case R.id.ll_city:// 市
                // Each level requires all higher levels to be chosen first, and the parent's id is
                // the parentId sent to getCountryList. For example, the district row needs
                // provinceId and cityId, then loads with cityId.
                if (TextUtils.isEmpty(provinceId)) {
                    showShortToast("请先选择上一级");
                    return;
                }
                flag = 2;
                getCountryList(provinceId);
                break;
            case R.id.ll_district:// 县区
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
                    showShortToast("请先选择上一级");
                    return;
                }
                flag = 3;
                getCountryList(cityId);
                break;
            case R.id.ll_street:// 街道
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(districtId)) {
                    showShortToast("请先选择上一级");
                    return;
                }
                flag = 4;
                getCountryList(districtId);
                break;
            case R.id.ll_community:// 社区
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(districtId) || TextUtils.isEmpty(streetId)) {
                    showShortToast("请先选择上一级");
                    return;
                }
                flag = 5;
                getCountryList(streetId);
                break;
            case R.id.ll_body_state:// 身体状态
                showbodyStateDialog();
                break;
            case R.id.tv_update:// 保存
                saveTheOldInfo();
                break;
        }
    }

    private void showbodyStateDialog() {// 完全自理，半自理，不能自理
        // Only the chosen text is kept; the id argument from the dialog is not used.
        DialogUtil.showSelectDialogFrame(this, "请选择身体状态", bodyState, (String value, String id) -> bodyStateTv.setText(value));
    }

    /**
     * Message 1 means a region list has loaded and the pick dialog should open; message 2 means
     * the save succeeded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCountryData();
                    break;
                case 2:
                    if (type == 1) {
                        showShortToast("修改成功");
                    } else if (type == 2) {
                        showShortToast("添加成功");
                    }
                    // Closes the screen after the toast without setting a result.
                    finish();
                    break;
            }
        }
    };
}
