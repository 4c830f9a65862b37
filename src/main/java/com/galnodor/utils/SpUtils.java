/*
 * Stores and reads string values in one private SharedPreferences file of the application. Each
 * call gets the preferences by name from the application instance. setObject only forwards to put.
 */
package com.galnodor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnodor.XBApplication;

/**
 * 应用级SharedPreferences存取（登录信息loginInfo、appver、deviceid等）
 */
public class SpUtils {

    private static final String FILE_NAME = "galnodor_data";

    private static SharedPreferences getSp() {
        return XBApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // commit() writes on the calling thread and returns only after the write is done.
        getSp().edit().putString(key, value).commit();
    }

    public static String get(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void setObject(String key, String value) {
        put(key, value);
    }
}
