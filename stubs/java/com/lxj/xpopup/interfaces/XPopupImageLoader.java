// Stand-in for the XPopup library, which no registry serves: only the members this app calls.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

/** Loads the images the image viewer shows; the app supplies it. */
public interface XPopupImageLoader {
    /** Puts the image at {@code uri} (page {@code position}) into {@code imageView}. */
    void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView);

    /** Returns the image at {@code uri} as a local file, or null; called off the main thread. */
    File getImageFile(@NonNull Context context, @NonNull Object uri);
}
