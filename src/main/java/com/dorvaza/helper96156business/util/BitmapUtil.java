/*
 * Converts between Bitmaps and Base64 strings, and decodes image files scaled down by a
 * power-of-two sample size.
 */
package com.dorvaza.helper96156business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * @Purpose:图片工具：Bitmap与Base64互转，按路径缩小读取
 */
public class BitmapUtil {
    /** 缩小读取时长边不超过的像素数 */
    private static final int MAX_SIDE = 1024;

    /**
     * Bitmap转为Base64（JPEG，质量80，不换行），bitmap为null时返回""
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops any alpha channel, so transparent areas do not survive being encoded and
        // decoded again.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64转为Bitmap，内容无法解析时返回null
     */
    public static Bitmap getBitmap(String base64) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for valid Base64 that is not an image, and the catch
            // handles malformed Base64, so both failures give null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 按文件路径读取缩小后的图片（长边不超过MAX_SIDE），读不到时返回null
     */
    public static Bitmap lessenUriImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; for an unreadable file they stay -1, so sample
        // stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles until the long side fits: a 4000-pixel side gives 4000, then 2000,
        // then 1000 at sample 4, so the decoded side is about 1000.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
