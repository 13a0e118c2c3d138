/*
 * Appends timestamped lines to a per-day log file: e() passes its message to writeLogtoFile, which
 * names the file from today's date, creates the directory and file when missing, and appends one
 * line. delFile uses getDateBefore and the save-days setting to pick one dated file name, then
 * deletes that file from the external storage root if it is there.
 */
package com.dorvaza.helper96156business.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtils
{
    private static final String TAG = "LogUtils";
    private static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    /**
     * Copied from MYLOG_SWITCH once at class load, so changing MYLOG_SWITCH later does not change
     * this flag.
     */
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_SWITCH;// 日志写入文件开关
    private static char MYLOG_TYPE = 'v';// 输入日志类型，v代表输出所有信息,w则只输出警告...
    public static String MYLOG_PATH_SDCARD_DIR = "/sdcard/kantu/log";// 日志文件在sdcard中的路径
    /**
     * Days subtracted in getDateBefore; at 0 the date chosen for deletion is today's.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// sd卡中日志文件的最多保存天数
    public static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式

    /**
     * error输出...
     *
     * @param msg
     */
    public static void e(String msg)
    {
        // Nothing is written when the flag is false; the level is always the literal elevel and
        // the tag is empty.
        if (MYLOG_WRITE_TO_FILE)
            writeLogtoFile("elevel", "", msg);
    }

    /**
     * 打开日志文件并写入日志
     *
     * @param level   级别
     * @param tag     标签
     * @param text    日志内容
     */
    private static void writeLogtoFile(String level, String tag, String text)
    {// 新建或打开日志文件
        Date nowtime = new Date();
        String needWriteFiel = logfile.format(nowtime);
        // A line reads timestamp, level, tag and text joined by four spaces; with the empty tag
        // from e(), two separators sit side by side.
        String needWriteMessage = myLogSdf.format(nowtime) + "    " + level
                + "    " + tag + "    " + text;
        File file = Environment.getExternalStorageDirectory();

        File dirsFile = new File(MYLOG_PATH_SDCARD_DIR);
        if (!dirsFile.exists())
        {
            dirsFile.mkdirs();
        }
        // The name is the yyyy-MM-dd date followed directly by Log.txt, so each calendar day gets
        // its own file.
        File mylogfile = new File(dirsFile.toString(), needWriteFiel
                + MYLOGFILEName);
        if (!mylogfile.exists())
        {
            try
            {
                mylogfile.createNewFile();
            } catch (Exception e)
            {
            }

        }
        try
        {
            FileWriter filerWriter = new FileWriter(mylogfile, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        System.gc();
    }

    public static void delFile()//删除日志文件
    {
        String needDelFiel = logfile.format(getDateBefore());
        File file = Environment.getExternalStorageDirectory();
        File dirs = new File(file.toString());
        File mylogfile = new File(dirs, needDelFiel + MYLOGFILEName);
        if (mylogfile.exists())
        {
            mylogfile.delete();
        }
    }

    private static Date getDateBefore()
    {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so a day below 1 rolls back into the previous month: day
        // 3 minus 5 gives day -2, which normalizes to two days before the last day of the prior
        // month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }
}
