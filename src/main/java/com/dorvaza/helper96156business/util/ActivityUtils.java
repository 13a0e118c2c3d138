/*
 * Turns the Uri returned by a system picker into a filesystem path string, or null.
 * handleImageOnKitKat first branches on document, content and file Uris, then on the provider
 * authority. Every provider lookup goes through getDataColumn, and the single shared instance
 * keeps no state.
 */
package com.dorvaza.helper96156business.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * @Purpose:把系统选择器返回的Uri转为本地文件路径
 */
public class ActivityUtils {
    private static final ActivityUtils INSTANCE = new ActivityUtils();

    private ActivityUtils() {
    }

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 4.4及以上选择文件（图片、音频等）后，从返回的Intent取出文件路径；取不到时返回null
     */
    public String handleImageOnKitKat(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A document Uri carries a provider-specific document id, so the authority decides how
        // that id is mapped to a path.
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/xx.jpg"
                String[] split = docId.split(":");
                // Only the primary volume is mapped; an id with any other prefix, such as one from
                // a removable volume, returns null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id already contains the path, so the four-character prefix is removed:
                // "raw:/storage/a.pdf" gives "/storage/a.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Any other downloads id must be numeric and is appended to the public
                    // downloads Uri; a non-numeric id is caught and gives null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(activity, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:123"、"video:123"、"audio:123"
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The part after the colon is matched against _ID in the chosen media table, so
                // "image:123" looks up row 123 of the images table.
                return getDataColumn(activity, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(activity, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path, which is returned without checking that the file
            // exists.
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the _data value of the first row, or null when there is no cursor, no row, no such
     * column, or a RuntimeException such as a provider SecurityException.
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            LogHelper.e("ActivityUtils", "读取文件路径失败: " + uri + " " + e);
        } finally {
            // Closes the cursor on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
