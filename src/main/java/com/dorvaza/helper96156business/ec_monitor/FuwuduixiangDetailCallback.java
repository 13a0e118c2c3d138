/*
 * Handles the reply to submitting a service-object record from FuwuduixiangDetailActivity. With no
 * type_id on the activity, a success marks the result OK, shows a toast and closes the screen.
 * With a type_id, it shows the activity's popup: the left button passes the server message to
 * skipActivity, and the right button opens the second-level service-type screen and closes this
 * screen and ObjectBookBuildingActivity. Failure texts depend on whether the launching intent
 * carried BUQUAN_INFO_TYPE.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.dorvaza.helper96156business.base.ActivityManager;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeSecondActivity;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.datepicker.MyCenterPopup;

/**
 * 服务对象详细信息回调
 **/
class FuwuduixiangDetailCallback implements HttpRequestCallBack {

    private final FuwuduixiangDetailActivity activity;

    FuwuduixiangDetailCallback(FuwuduixiangDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String rtData, String m, int code) {
        // A null or empty type_id means there is no follow-up service type, so the screen simply
        // reports success and closes.
        if (StringUtil.isNullOrEmpty(activity.type_id)) {
            activity.runOnUiThread(() -> {
                // RESULT_OK tells the caller that the submission went through.
                activity.setResult(Activity.RESULT_OK);
                // When the launching intent carries BUQUAN_INFO_TYPE, a fixed success text is
                // shown; otherwise the server's message m is shown.
                if (activity.getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
                    Tips.instance.tipShort("提交信息成功!");
                } else {
                    Tips.instance.tipShort(m);
                }
                activity.finish();
            });
        } else {
            activity.runOnUiThread(() -> {
                new XPopup.Builder(activity)
                        .hasShadowBg(true)//是否有阴影,默认true
                        .asCustom(activity.popupView)
                        .show();

                // The listener is attached right after the popup is shown. Both handlers read the
                // activity's fields only when a button is clicked, and the left one also keeps the
                // server message m.
                activity.popupView.setMyClickLsn(new MyCenterPopup.MyClickLsn() {
                    @Override
                    public void onLeftClick(View v) {
                        activity.skipActivity(m);
                    }

                    @Override
                    public void onRightClick(View v) {
                        // Passes the activity's type name and id on, so the next screen opens on
                        // the same service type. It then closes this screen and asks
                        // ActivityManager to close the screen registered as
                        // ObjectBookBuildingActivity.
                        activity.launchActivity(ServiceTypeSecondActivity.class, new Pair<>(GlobalData.SERVICE_TYPE_NAME, activity.type_name), new Pair<>(GlobalData.SERVICE_TYPE, activity.type_id));
                        activity.finish();
                        ActivityManager.getInstance().finishActivityByName("ObjectBookBuildingActivity");
                    }
                });
            });
        }
    }

    @Override
    public void onFailed(int code, String m) {
        // Unlike the connection-failure case, server failures use a long toast and include the
        // result code before the message.
        if (activity.getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
            Tips.instance.tipLong("提交信息失败," + code + "-" + m);
        } else {
            Tips.instance.tipLong("建档失败," + code + "-" + m);
        }
    }

    @Override
    public void onConnectFailed() {
        if (activity.getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
            Tips.instance.tipShort("提交信息,请检查您的网络");
        } else {
            Tips.instance.tipShort("建档失败,请检查您的网络");
        }
    }
}
