/*
 * Edits or creates a device record holding a device number, an owning user, an in-use flag and
 * remarks. getData copies the id, user id and flag from an optional "bean" extra, and setValue
 * shows its fields. The number and user rows open picker activities, and their choices come back
 * through onActivityResult. Saving checks that a number and a user are set, then posts the form.
 * On success the handler returns result code 999 with a "success" extra and finishes. Without a
 * bean, id stays empty and the save request carries no "id".
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.home_bed.bean.BelongUserBean;
import com.dorvaza.helper96156business.home_bed.bean.DeviceManagerBean;
import com.dorvaza.helper96156business.home_bed.bean.VendorBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout numberLl;
    private TextView numberTv;
    private LinearLayout userLl;
    private LinearLayout isUseLl;

    private TextView userTv;
    private TextView isUseTv;
    private EditText remarkEt;
    private TextView saveTv;

    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private final int REQUEST_CODE_DEVICE_NUMBER = 1;

    private final int REQUEST_CODE_BELONG_USER = 2;


    private DeviceManagerBean.ListBean bean = null;
    private ArrayList<VendorBean.ListBean> deviceList = new ArrayList<>();
    /**
     * The record id from the passed bean. It stays empty when no bean was passed, and then it is
     * left out of the save request.
     */
    private String id = "";
    /**
     * The owner id sent as "user.id". It comes from the bean's user or from the picker, and saving
     * is refused while it is empty.
     */
    private String userId = "";
    /**
     * The flag sent as "ifUser": "1" for 是 and "0" for 否. It defaults to "1", matching the 是 that
     * setValue shows first.
     */
    private String isUse = "1";
    /**
     * Choices for the in-use dialog. The picked text is only displayed, and it is turned into
     * isUse at save time.
     */
    private String[] useState = {"是","否"};

    private Gson gson;

    @Override
    protected void getData() {
        Intent intent = getIntent();
        bean = (DeviceManagerBean.ListBean) intent.getSerializableExtra("bean");
        if(null != bean){
            id = bean.getId();
            if(null != bean.getUser()){
                userId = bean.getUser().getId();
            }

            // Only the exact texts 是 and 否 are mapped. Any other ifUser value leaves isUse at "1".
            if(!TextUtils.isEmpty(bean.getIfUser())){
                if(bean.getIfUser().equals("是")){
                    isUse = "1";
                }else if(bean.getIfUser().equals("否")){
                    isUse = "0";
                }
            }

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_devide_info;
    }

    @Override
    protected void initView() {

        gson = new Gson();

        numberLl = findViewById(R.id.ll_number);
        numberTv = findViewById(R.id.tv_number);
        userLl = findViewById(R.id.ll_user);
        isUseLl = findViewById(R.id.ll_is_use);

        userTv = findViewById(R.id.tv_user);
        isUseTv = findViewById(R.id.tv_is_use);
        remarkEt = findViewById(R.id.et_remark);
        saveTv = findViewById(R.id.tv_save);

    }

    @Override
    protected void initListener() {
        numberLl.setOnClickListener(new ClickProxy(this));
        userLl.setOnClickListener(new ClickProxy(this));
        isUseLl.setOnClickListener(new ClickProxy(this));
        saveTv.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("设备信息");
        // This default is shown first, and the bean's own non-empty ifUser text replaces it.
        isUseTv.setText("是");

        if(null != bean){

            if(!TextUtils.isEmpty(bean.getDeviceId())){
                numberTv.setText(bean.getDeviceId());
            }

            if(null != bean.getUser()){
                if(!TextUtils.isEmpty(bean.getUser().getName())){
                    userTv.setText(bean.getUser().getName());
                }

            }

            if(!TextUtils.isEmpty(bean.getIfUser())){
                isUseTv.setText(bean.getIfUser());
            }

            if(!TextUtils.isEmpty(bean.getRemarks())){
                remarkEt.setText(bean.getRemarks());
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without setting a result delivers null data, so nothing changes.
        if(null == data){
            return;
        }
        // Results are matched on request code only. The result code is not checked, so any result
        // with data is applied.
        switch (requestCode){
            case REQUEST_CODE_DEVICE_NUMBER:
                // The number picker returns the chosen device number under "id".
                String deviceNumber = data.getStringExtra("id");
                numberTv.setText(deviceNumber);

                break;

            case REQUEST_CODE_BELONG_USER:
                BelongUserBean.ListBean belongUserBean = (BelongUserBean.ListBean) data.getSerializableExtra("bean");

                // Picking a user updates both the id sent on save and the name shown.
                userId = belongUserBean.getId();
                userTv.setText(belongUserBean.getName());

                break;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_number:

                //选择设备编号
                launchActivity(DeviceNumberListActivity.class,REQUEST_CODE_DEVICE_NUMBER);

                break;

            case R.id.ll_user:

                //选择所属用户
                launchActivity(DeviceBelongUserActivity.class,REQUEST_CODE_BELONG_USER);

                break;
            case R.id.ll_is_use:
                // The callback only changes the displayed text, and updateDevice reads that text
                // back into isUse.
                DialogUtil.showSelectDialogFrame(this, "是否使用", useState,
                        (text, position) -> {
                            isUseTv.setText(text);
                        });
                break;

            case R.id.tv_save:

                //保存
                updateDevice();

                break;
        }
    }


    /**
     * 获取厂商设备
     */
    private void getVendor(String id){
        HashMap<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(id)){
            map.put("parent.id",id);
        }

        HttpTools.post(this,HttpUrls.DEVICE_VENDOR_USER_URL,map,false,new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                VendorBean bean = gson.fromJson(response,VendorBean.class);
                deviceList = (ArrayList<VendorBean.ListBean>) bean.getList();

                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int errCode, String errInfo) {
                showShortToast("获取厂商设备失败");
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取厂商设备失败,请检查网络");
            }
        });

    }

    /**
     * Created on the thread that builds the activity, so the success handling runs on the main
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 2){
                showShortToast("保存成功");
                Intent intent = getIntent();
                intent.putExtra("success","success");
                // The launching intent is reused as the result, so the caller sees code 999 and
                // the "success" extra.
                setResult(999,intent);
                finish();
            }
        }
    };

    /**
     * 修改设备信息
     */
    private void updateDevice(){

        String deviceNumber = numberTv.getText().toString().trim();
        String remarks = remarkEt.getText().toString().trim();
        // isUse is derived again from the shown text, so a dialog choice takes effect. Text other
        // than 是 or 否 keeps the previous value.
        if(isUseTv.getText().toString().trim().equals("是")){
            isUse = "1";
        }else if(isUseTv.getText().toString().trim().equals("否")){
            isUse = "0";
        }

        // Checks run in this order: number first, then user. The first missing value is reported
        // and nothing is sent.
        if(TextUtils.isEmpty(deviceNumber)){
            showShortToast("请选择设备编号");
            return;
        }
        if(TextUtils.isEmpty(userId)){
            showShortToast("请选择所属用户");
            return;
        }

        Map<String,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
        map.put("deviceId",deviceNumber);
        map.put("user.id",userId);
        map.put("ifUser",isUse);
        // Remarks are sent even when empty, while id is sent only when it is set.
        map.put("remarks",remarks);

        HttpTools.post(this, HttpUrls.UPDATE_DEVICE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg, int code) {
                // No response body is parsed, so any success callback counts as saved.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int errCode, String errInfo) {
                showShortToast("保存失败,"+errInfo);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("保存失败,请检查网络");
            }
        });

    }
}
