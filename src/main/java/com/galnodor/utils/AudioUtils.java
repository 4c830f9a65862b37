/*
 * Formats a count of seconds as a clock string.
 */
package com.galnodor.utils;

import java.util.Locale;

public class AudioUtils {

    /**
     * 秒数格式化为 hh:mm:ss，如 125 得 00:02:05
     */
    public static String formatSeconds(int seconds) {
        // Hours are not capped, so 360000 gives 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
