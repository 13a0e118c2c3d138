// Stand-in for the XPopup library, which no registry serves: only the members this app calls.
package com.lxj.xpopup.interfaces;

/** Told that the confirm button of a confirm popup was tapped. */
public interface OnConfirmListener {
    void onConfirm();
}
