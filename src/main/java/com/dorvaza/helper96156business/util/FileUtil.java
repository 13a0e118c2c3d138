package com.dorvaza.helper96156business.util;

import android.os.Environment;

import java.io.File;

/**
 * @Purpose:文件工具
 */
public class FileUtil {
    /** SD卡根目录，与SdcardUtils.getSDCardPathWithFileSeparators()同一目录（不带结尾分隔符） */
    public static String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * SD卡根目录下 dir/name+suffix 的文件，所在目录不存在时先创建；文件本身不创建
     *
     * @param dir    SD卡根目录下的文件夹名
     * @param name   文件名
     * @param suffix 扩展名，带"."，例如 ".png"
     */
    public static File createFile(String dir, String name, String suffix) {
        // dir may contain separators; mkdirs creates every missing level.
        File folder = new File(sdPath + File.separator + dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name + suffix);
    }
}
