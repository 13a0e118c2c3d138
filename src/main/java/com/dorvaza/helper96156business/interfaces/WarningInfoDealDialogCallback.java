package com.dorvaza.helper96156business.interfaces;

/**
 * Called with the chosen handling type code and the entered text.
 */
public interface WarningInfoDealDialogCallback {
    /**
     * 预警信息处置
     *
     * @param DealTypeNo
     * @param DealInfo
     */
    void onOk(String DealTypeNo, String DealInfo);
}
