/*
 * Installs itself as the process-wide uncaught exception handler. init must run first to set
 * logPath, which uses external app files, or internal files when external storage is unavailable.
 * Each crash is written to logcat and to crash_log.txt, then passed to the handler that was
 * installed earlier.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * @Purpose:未捕获异常处理：记录日志（logcat和崩溃日志文件）后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String logPath;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        logPath = new File(dir, "crash_log.txt").getAbsolutePath();
        // 重复init时不把自己当作默认处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String stack = Log.getStackTraceString(ex);
        LogHelper.e(TAG, "线程 " + thread.getName() + " 崩溃: " + stack);
        // Both writes finish before the crash is handed on, because the default handler normally
        // ends the process.
        LogHelper.writeLog2File("线程 " + thread.getName() + " 崩溃:\n" + stack, logPath);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler to end the process, it is killed here so it does not keep
            // running after the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
