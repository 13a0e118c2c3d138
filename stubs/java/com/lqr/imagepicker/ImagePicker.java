/*
 * Stand-in for the com.lqr.imagepicker library, which no registry serves. Picking is handed to
 * the system: pick() opens the system image picker (ACTION_GET_CONTENT, image/*; with
 * showCamera(true) the camera is offered beside it), cameraPick() opens the camera
 * (ACTION_IMAGE_CAPTURE). Both go through ImagePickActivity, which copies what was picked or
 * shot into the app's cache and answers the given request code with RESULT_OK and an
 * ArrayList<ImageItem> under the extra "extra_result_items" (at most the enableMultiMode
 * limit), or RESULT_CANCELED.
 *
 * ImagePickActivity must be declared in the app's AndroidManifest.xml, e.g.
 *   <activity android:name="com.lqr.imagepicker.ImagePickActivity"
 *             android:theme="@android:style/Theme.Translucent.NoTitleBar" />
 */
package com.lqr.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ImagePicker {

    static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    static final String EXTRA_CAMERA_ONLY = "camera_only";
    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_SHOW_CAMERA = "show_camera";

    private int limit = 1;
    private boolean showCamera;

    private ImagePicker() {
    }

    public static ImagePicker picker() {
        return new ImagePicker();
    }

    /** Lets the user pick several images, at most limit of them. */
    public ImagePicker enableMultiMode(int limit) {
        this.limit = Math.max(1, limit);
        return this;
    }

    /** Offers the camera beside the image picker. */
    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public void pick(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity, false), requestCode);
    }

    public void pick(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext(), false), requestCode);
    }

    public void cameraPick(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity, true), requestCode);
    }

    public void cameraPick(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext(), true), requestCode);
    }

    private Intent intent(Context context, boolean cameraOnly) {
        return new Intent(context, ImagePickActivity.class)
                .putExtra(EXTRA_CAMERA_ONLY, cameraOnly)
                .putExtra(EXTRA_LIMIT, cameraOnly ? 1 : limit)
                .putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }
}
