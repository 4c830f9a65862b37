/*
 * Catches any uncaught exception and builds a report with the time, the user agent and the stack
 * trace. It sends the report with the cached user id and appends it to a local error file. It may
 * also show a toast, then waits about two seconds and closes every registered activity and the
 * process through ActivityStack. The handler installs itself as the default when first built, and
 * only the context from that first getInstance call is kept.
 */
package com.galnodor.activity.home;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.galnodor.XBApplication;
import com.galnodor.beans.HomeDataBean;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static ExceptionHandler instance;
    private Context context;
    /**
     * Setting this suppresses the toast for the next uncaught exception only, because
     * handleException resets it to false afterward.
     */
    public static boolean noNotify = false;

    private ExceptionHandler(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static ExceptionHandler getInstance(Context context){
        if(instance == null){
            instance = new ExceptionHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        String error = getError(ex);
        sendCrashReport(error);
        handleException(ex);
        try {
            long current = System.currentTimeMillis();
            // Polls in 100 ms steps until 2000 ms have passed, which gives the toast thread and
            // the report time to run before exit kills the process.
            while (System.currentTimeMillis() - current < 2000) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
        }
        ActivityStack.getInstance().exit();
    }

    private String getError(Throwable ex){
        try{
            ByteArrayOutputStream stream=new ByteArrayOutputStream();
            PrintStream err=new PrintStream(stream);
            ex.printStackTrace(err);
            SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String date = sFormatter.format(new Date());
            return date + ", " + PhoneUtils.getUserAgent(context) + "\r\n" + stream.toString();
        }catch(Exception ex2){
            return "get error info failed(" + ex.toString() + ")";
        }
    }

    private void sendCrashReport(String error){
        try {
            // The local log is written only if sendError returns without throwing. Any exception
            // skips it and is swallowed.
            HttpClient.getInstance().sendError(new DefaultObserver<>(context), error, geUID());
            writeErrorLog(error);
        } catch (Exception ex2) {
        }
    }

    /**
     * Reads the user id from the home data JSON cached in shared preferences. A missing cache or
     * any parse failure yields an empty string.
     */
    private String geUID(){
        String uid = "";
        try{
            String str = context.getSharedPreferences("cachedata", Context.MODE_PRIVATE).getString("homedatabean", "");
            if(!StringUtils.isEmpty(str)){
                HomeDataBean bean = new HomeDataBean(new JSONObject(str));
                uid = bean.getUser().getUid();
            }
        }catch (Exception ex){}
        return uid;
    }

    private boolean handleException(final Throwable ex) {
        if (ex == null || context == null) {
            return false;
        }
        if(!ExceptionHandler.noNotify){
            new Thread() {
                public void run() {
                    try {
                        // A toast shown off the main thread needs its own Looper, so this thread
                        // prepares one and loops to keep the toast shown.
                        Looper.prepare();
                        Toast.makeText(context.getApplicationContext(), "程序出现异常重启中...(" + ex.toString() + ")", Toast.LENGTH_LONG).show();
                        Looper.loop();
                    } catch (Throwable e) {
                    }
                }
            }.start();
        }
        ExceptionHandler.noNotify = false;
        return true;
    }

    public void writeErrorLog(String error){
        String tmpfile = XBApplication.getInstance().rootDir + "error.txt";
        File file = new File(tmpfile);
        try {
            // The limit is 1024 * 1000 = 1,024,000 bytes. Past it the file is deleted, and the
            // append below starts a new one.
            if(file.exists() && file.length() > 1024 * 1000){
                file.delete();//大于1M 清空错误日志
            }
            FileOutputStream fout = new FileOutputStream(file, true);
            try {
                fout.write(error.getBytes());
                fout.flush();
            } finally {
                fout.close();
            }
        } catch (Throwable e) {
        }
    }
}
