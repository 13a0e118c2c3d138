/*
 * Amount selection result: an int position and a String value, or cancel.
 */
package com.dorvaza.helper96156business.interfaces;

/**
 * 金额选择
 */
public interface MoneySelectDialogCallback {
    void onOk(int topPosition, String songPosition);
    void onCancel();
}
