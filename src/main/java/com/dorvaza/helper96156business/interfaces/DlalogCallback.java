/*
 * Callback with two actions, one for confirming a dialog, one for cancelling it.
 */
package com.dorvaza.helper96156business.interfaces;

public interface DlalogCallback {
    void onOk();
    void onCancel();
}
