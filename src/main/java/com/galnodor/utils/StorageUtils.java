/*
 * Gives the WebView folder under the app cache directory and checks whether external storage is
 * mounted.
 */
package com.galnodor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * 网页预览(WebView)在应用缓存下的临时目录
     */
    public static File getWebPreviewTmpDirectory(Context context) {
        // Only builds the path; the folder is not created here.
        return new File(context.getCacheDir(), "WebView");
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
