/*
 * Reports whether the device maker is Xiaomi, compared without regard to case.
 */
package com.galnodor.utils;

import android.os.Build;

public class OsUtils {

    /**
     * MIUI只装在小米设备上，按厂商判断
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
