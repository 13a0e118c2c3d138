/*
 * Builds paths under the external storage root.
 */
package com.dorvaza.helper96156business.util;

import android.os.Environment;

import com.dorvaza.helper96156business.base.GlobalData;

import java.io.File;

/**
 * @Purpose:SD卡路径
 */
public class SdcardUtils {

    /** SD卡根目录，以文件分隔符结尾，例如 /storage/emulated/0/ */
    public static String getSDCardPathWithFileSeparators() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** 证件扫描日志文件的完整路径，位于应用根目录的log文件夹下 */
    public static String getAppScanLogPath() {
        // Only builds the string; nothing here creates the log folder, although
        // LogHelper.writeLog2File creates missing parent folders when it writes.
        return getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator
                + "log" + File.separator + "scan_log.txt";
    }
}
