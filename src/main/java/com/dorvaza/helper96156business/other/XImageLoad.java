package com.dorvaza.helper96156business.other;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.concurrent.ExecutionException;

/** Loads the XPopup image viewer's pictures (URLs, paths, files) with Glide. */
public class XImageLoad implements XPopupImageLoader {

    @Override
    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
        Glide.with(imageView).load(uri).into(imageView);
    }

    /** Blocks until Glide has the image in its disk cache; null when it cannot be fetched. */
    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
        try {
            // get() blocks until the download finishes, so this must run off the main thread.
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            return null;
        }
    }
}
