/*
 * Shows one warning record, taken from the launching Intent under "bean", and lets the user submit
 * how it was handled. getData reads bean, and initView, setValue and postDealInfo all read it
 * after that. Tapping the deal button opens a dialog whose name and remarks go to postDealInfo,
 * together with the record id and ConstantUtil.tel as the updater. A successful submit closes the
 * dialog and finishes the screen.
 */
package com.dorvaza.helper96156business.home_bed.activity;

import android.view.View;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.home_bed.bean.WarningInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.WarningInfoDealDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

public class WarningInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView timeTv, nameTv, numberTv, typeTv, scopeTv, contentTv, statusTv, dealNameTv, remarksTv, dealTv;
    private WarningInfoBean.ListBean bean;

    @Override
    protected int getContentView() {
        return R.layout.act_warning_info_detail;
    }

    @Override
    protected void getData() {
        bean = (WarningInfoBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        timeTv = findViewById(R.id.tv_time);
        nameTv = findViewById(R.id.tv_name);
        numberTv = findViewById(R.id.tv_number);
        typeTv = findViewById(R.id.tv_type);
        scopeTv = findViewById(R.id.tv_scope);
        contentTv = findViewById(R.id.tv_content);
        statusTv = findViewById(R.id.tv_status);
        dealNameTv = findViewById(R.id.tv_deal_name);
        remarksTv = findViewById(R.id.tv_remarks);
        dealTv = findViewById(R.id.tv_deal);
        // Calls equals on the getIfHandle() value, so that value must not be null here.
        if (bean.getIfHandle().equals("1")) {//已处理的预警不再显示处理按钮
            dealTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        dealTv.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("预警信息");
        timeTv.setText(bean.getCreateDate());
        nameTv.setText(bean.getEquipmentUserName());
        numberTv.setText(bean.getUid());
        typeTv.setText(bean.getType());
        scopeTv.setText(bean.getWarningRange());
        // The empty-string prefix makes the argument text, so setText shows the value itself
        // rather than taking another overload.
        contentTv.setText("" + bean.getNum());
        // Any ifHandle value other than "0" or "1" leaves the status text as the layout set it.
        if (bean.getIfHandle().equals("0")) {
            statusTv.setText("未处理");
        } else if (bean.getIfHandle().equals("1")) {
            statusTv.setText("已处理");
        }
        remarksTv.setText(bean.getRemarks());
    }

    //提交预警信息处理
    private void postDealInfo(String name, String remarks) {
        HashMap<String, String> params = new HashMap<>();
        // Records the handler of this warning as ConstantUtil.tel.
        params.put("updateBy.id", ConstantUtil.tel);
        params.put("remarks", remarks);
        params.put("id", bean.getId());
        params.put("handleName", name);
        HttpTools.post(this, HttpUrls.WARING_INFO_DEAL_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // Switches to the UI thread before touching the dialog and the activity; the
                // failure paths only show a toast and neither dismiss the dialog nor finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tips.instance.tipShort("提交成功");
                        DialogUtil.dismissDialog();
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("提交处理说明失败");
            }

            @Override
            public void onConnectFailed() {
                showShortToast("提交处理说明失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_deal:
                // The dialog passes back the handler name and remarks the user typed, and these
                // are submitted together with this record's id.
                DialogUtil.showWarningInfoDealDialog(this, new WarningInfoDealDialogCallback() {
                    @Override
                    public void onOk(String name, String remarks) {
                        postDealInfo(name, remarks);
                    }
                });
                break;
        }
    }
}
