/*
 * Wraps android.util.Log behind a single switch, isShowLog, that every method checks before
 * logging. When no tag is given, messages go under the "Common" tag, and most of them are prefixed
 * with the calling class, method and line found by getCaller. write also appends a timestamped
 * line to a log file on the SD card through FileUtils, using FormatDataUtils for the timestamp.
 */
package com.galnodor.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogUtils {
    /**
     * Setting this to false silences every logging method, including the logcat line in write, but
     * write still appends to the file.
     */
    public static final boolean isShowLog = true;

    public static void v(String tag, String msg) {
        if (!isShowLog)
            return;
        if (tag == null)
            Log.v("Common", getCaller() + msg);
        else
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!isShowLog)
            return;
        if (tag == null)
            Log.d("Common", getCaller() + msg);
        else
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (!isShowLog)
            return;
        if (tag == null)
            Log.i("Common", getCaller() + msg);
        else
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!isShowLog)
            return;
        if (tag == null)
            Log.w("Common", getCaller() + msg);
        else
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!isShowLog)
            return;
        if (tag == null)
            Log.e("Common", getCaller() + msg);
        else
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (!isShowLog)
            return;
        if (tag == null)
            Log.e("Common", msg, e);
        else
            Log.e(tag, msg, e);
    }

    public static void e(Throwable tr) {
        if (!isShowLog)
            return;
        // The throwable's own message serves as the log text, with the stack trace attached.
        Log.e("Common", tr.getMessage(), tr);
    }

    /**
     * 将引发日志打印的代码位置记录下来 返回 类名.函数名(行号)
     *
     * @return
     */
    public static String getCaller() {
        StringBuffer sb = new StringBuffer();
        // Index 0 is getCaller itself and index 1 is the LogUtils method that called it, so index
        // 2 is the code that issued the log call; calling getCaller from anywhere else shifts the
        // result.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        sb.append(caller.getClassName());
        sb.append(".").append(caller.getMethodName());
        sb.append("(").append(caller.getLineNumber()).append(") ");
        return sb.toString();
    }

    /**
     * 将log写入到文件中，默认放在sd卡的Log/log.txt 目录下
     *
     * @param log
     */
    public static void write(String log) {
        // The line always goes to logcat first, even when no SD card is available.
        e("Write", log);
        if (!FileUtils.isSdCardAvailable())
            return;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            String filePath = FileUtils.getDirFromSD("/Log") + "/log.txt";
            File file = new File(filePath);
            StringBuffer sb = new StringBuffer();
            sb.append("\n").append(FormatDataUtils.timeLongToString("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())).append(" > ");
            sb.append(log);
            // Opened in append mode, so each call adds to log.txt; every entry starts with a
            // newline and a timestamp.
            fos = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(fos, "utf-8");
            osw.write(sb.toString());
            osw.flush();
        } catch (Exception e) {
            // Write failures are only logged, never rethrown to the caller.
            e(e);
        } finally {
            try {
                // The writer is closed before the underlying stream it wraps.
                if (osw != null)
                    osw.close();

                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e(e);
            }
        }

    }
}
