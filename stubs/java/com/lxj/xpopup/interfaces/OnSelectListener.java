// Stand-in for the XPopup library, which no registry serves: only the members this app calls.
package com.lxj.xpopup.interfaces;

/** Told which row of a bottom list was tapped. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
