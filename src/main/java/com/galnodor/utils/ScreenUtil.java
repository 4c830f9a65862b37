/*
 * Lazily builds one shared instance over the application's display metrics and answers screen
 * width, height, density and dp-to-pixel sizes from it. getVirtualBarHeight compares the real
 * display height with the usable height. viewShot draws a view into a bitmap, writes it as a JPEG
 * on external storage and calls back only after a successful write.
 */
package com.galnodor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.galnodor.XBApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕尺寸与dp/px换算（取应用的显示参数）
 */
public class ScreenUtil {

    /**
     * Created by the first getInstance call from the application context and reused by every later
     * call.
     */
    private static ScreenUtil instance;

    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil(XBApplication.getInstance());
        }
        return instance;
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeigth() {
        return metrics.heightPixels;
    }

    public float getDensity() {
        return metrics.density;
    }

    public int dip2px(float dip) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75
        // is 27.5, plus 0.5 gives 28.
        return (int) (dip * metrics.density + 0.5f);
    }

    /**
     * 卡片(屏宽减去两侧各20dp)中正方形图片的高度
     */
    public int getCardImageHeigh() {
        // 20dp off each side: 1080px wide at density 3 gives 1080 - 120 = 960.
        return getWidth() - dip2px(40);
    }

    /**
     * 虚拟导航栏高度：屏幕真实高度减去可用高度，没有导航栏时为0
     */
    public int getVirtualBarHeight(Context context) {
        DisplayMetrics real = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(real);
        // Math.max keeps the result at 0 if usable height is not below real height; real 2340 and
        // usable 2214 give 126.
        return Math.max(0, real.heightPixels - context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * 把view画成图片，存为 galnodor/image/shot_时间.jpg 后回调
     */
    public static void viewShot(View view, ShotCallback callback) {
        // Uses the view's current size, so the view must already be laid out with width and height
        // above zero or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory(), "galnodor/image");
        // The mkdirs result is not checked; if the folder can't be made, opening the stream fails
        // and lands in the catch.
        dir.mkdirs();
        File file = new File(dir, "shot_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // A false compress result is turned into an exception so the partial file is deleted
            // and the callback is skipped.
            if (!written) {
                throw new IOException("Bitmap compress failed");
            }
        } catch (Exception e) {
            LogUtils.e(e);
            file.delete();
            return;
        }
        // Runs on the calling thread with the absolute path of the saved file.
        callback.onShotComplete(bitmap, file.getAbsolutePath());
    }
}
