/*
 * Stand-in for the com.lqr.imagepicker library, which no registry serves: the invisible
 * screen between ImagePicker and the system picker or camera. The camera writes its photo to
 * a new MediaStore entry; picked or shot images are copied to <cache>/imagepicker/ on a worker
 * thread (the MediaStore entry is removed afterwards), then the screen answers with the
 * ImageItems and closes. Needs a manifest entry (see ImagePicker).
 */
package com.lqr.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lqr.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickActivity extends Activity {

    private static final String TAG = "ImagePickActivity";
    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_URI = "camera_uri";

    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        Intent extras = getIntent();
        boolean cameraOnly = extras.getBooleanExtra(ImagePicker.EXTRA_CAMERA_ONLY, false);
        boolean showCamera = extras.getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, false);
        int limit = extras.getIntExtra(ImagePicker.EXTRA_LIMIT, 1);
        Intent request;
        try {
            if (cameraOnly) {
                request = cameraIntent();
            } else {
                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
                request = gallery;
                if (showCamera) {
                    request = Intent.createChooser(gallery, null)
                            .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent()});
                }
            }
            startActivityForResult(request, REQUEST_PICK);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the picker", e);
            dropCameraEntry();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    /** A camera request that writes its photo to a new MediaStore entry. */
    private Intent cameraIntent() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            dropCameraEntry();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraUri != null) {
            uris.add(cameraUri);
        }
        final int limit = getIntent().getIntExtra(ImagePicker.EXTRA_LIMIT, 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageItem> items = new ArrayList<>();
                for (Uri uri : uris) {
                    if (items.size() >= limit) {
                        break;
                    }
                    // Each image is copied into the app's cache directory, so ImageItem.path names
                    // that copy, not the image file itself as in the library. The copy can also
                    // disappear when the cache is cleared.
                    String path = copyToCache(uri, items.size());
                    if (path != null) {
                        items.add(new ImageItem(path));
                    }
                }
                dropCameraEntry();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (items.isEmpty()) {
                            setResult(RESULT_CANCELED);
                        } else {
                            setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /** Copies the image to a new file in the cache; null when it cannot be read. */
    private String copyToCache(Uri uri, int index) {
        ContentResolver resolver = getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(getCacheDir(), "imagepicker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot copy " + uri, e);
            file.delete();
            return null;
        }
        if (file.length() == 0) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Removes the MediaStore entry made for the camera: its photo, if any, is copied by now. */
    private void dropCameraEntry() {
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot remove " + cameraUri, e);
            }
            cameraUri = null;
        }
    }
}
