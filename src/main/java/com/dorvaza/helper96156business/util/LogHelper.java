/*
 * Wraps android.util.Log with null-tolerant messages and appends timestamped lines to a UTF-8
 * file.
 */
package com.dorvaza.helper96156business.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Purpose:日志工具，输出到logcat，或追加写入指定文件
 */
public class LogHelper {

    public static void e(String tag, String msg) {
        // Log throws when the message is null, so null is logged as the text "null".
        Log.e(tag, msg == null ? "null" : msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }

    /**
     * 把一条带时间的日志追加到文件末尾，目录不存在时先创建
     *
     * @param content  日志内容
     * @param filePath 日志文件完整路径
     */
    public static synchronized void writeLog2File(String content, String filePath) {
        // synchronized on the class so that concurrent writers, such as CrashHandler and other
        // callers, do not interleave their lines.
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Writer writer = null;
        try {
            // Append mode keeps existing content and creates the file if it is missing.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(time + "    " + content + "\n");
        } catch (IOException e) {
            // A failed write is only reported to logcat; the caller gets no error.
            Log.e("LogHelper", "写日志文件失败: " + filePath + " " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
