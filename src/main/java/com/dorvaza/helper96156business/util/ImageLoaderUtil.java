/*
 * Returns the universal-image-loader singleton and configures it on the first call; later calls
 * return it unchanged. The shared options cache in memory and on disk, follow EXIF orientation,
 * and decode as RGB_565, which uses half the memory of ARGB_8888 and has no alpha.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * @Purpose:网络图片加载（universal-image-loader），首次使用时初始化
 */
public class ImageLoaderUtil {
    /** 显示图片的通用配置：内存和磁盘缓存 */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * synchronized so that two threads cannot both see the loader as uninitialized and both call
     * init.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Using the application context keeps the long-lived loader from holding an Activity.
            // Loader threads run at lower priority, one size per image is kept in memory, disk
            // files are MD5-named and capped at 50 MB, and LIFO loads the most recent request
            // first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(options)
                    .build();
            imageLoader.init(config);
        }
        return imageLoader;
    }
}
