// Stand-in for the XPopup library, which no registry serves: only the members this app calls.
package com.lxj.xpopup.interfaces;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

/**
 * Told when the image viewer turns to another page, so the caller can name the view the viewer
 * belongs to for that page (ImageViewerPopupView.updateSrcView).
 */
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(@NonNull ImageViewerPopupView popupView, int position);
}
