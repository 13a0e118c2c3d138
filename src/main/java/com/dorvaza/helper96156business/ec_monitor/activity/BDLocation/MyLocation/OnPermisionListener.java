/*
 * Callbacks for a permission prompt: the user confirms, opens system settings, or cancels.
 */
package com.dorvaza.helper96156business.ec_monitor.activity.BDLocation.MyLocation;

public interface OnPermisionListener {

    /**
     * 点击确认按钮
     */
    void onConfirm();

    /**
     * 设置系统设置
     */
    void gotoSetting();

    /**
     * 取消授权
     */
    void onCancel();
}
