/*
 * Dialog callback with one method for confirm and one for cancel.
 */
package com.dorvaza.helper96156business.interfaces;

public interface DialogCallback {
    void onOk();

    void onCancel();
}
