/*
 * Sets the launcher icon badge number with one broadcast that names this app's package and, where
 * known, its launch activity.
 */
package com.galnodor.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class AppShortCutUtil {

    /**
     * 发送多数桌面(三星、LG、索尼等)识别的角标广播，count为0时清除角标
     */
    public static void setCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // A package with no launch activity gives null here, and the broadcast then goes out
        // without the class name extra.
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
