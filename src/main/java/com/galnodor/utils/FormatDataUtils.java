/*
 * Formats dates, times, durations, distances, money and numbers into display strings, mostly
 * Chinese, and parses strings back into dates, epoch milliseconds and numbers. The string-taking
 * entry points parse with SimpleDateFormat or the number parsers, then hand the resulting Date or
 * millisecond value to the matching Date- or long-based formatter. Parse failures never propagate:
 * they fall back to the current time, the input string, 0 or a default, and some are logged
 * through LogUtils. No state is shared between calls; each call builds its own SimpleDateFormat or
 * DecimalFormat.
 */
package com.galnodor.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 日期格式化函数库
 *
 */
public class FormatDataUtils {
    /**
     * Durations in milliseconds, compared directly against differences of Date.getTime() values.
     */
    private static final long ONE_MINUTE = 1000L * 60;
    private static final long ONE_HOUR = ONE_MINUTE * 60;
    private static final long ONE_DAY = ONE_HOUR * 24;
    private static final long ONE_WEEK = ONE_DAY * 7;

    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * 根据不同时间段，显示不同时间格式,带有 刚刚 分钟前 小时前 昨天 天前 月前 年前 等字样
     *
     * @param strTime
     * @param dataPattern
     * @return
     */
    public static String relativeDateFormat(String strTime, String dataPattern) {
        // An unparsable strTime becomes the current time inside phareDate, so the result is then
        // "刚刚".
        return relativeDateFormat(phareDate(strTime, dataPattern));
    }

    /**
     * 根据不同时间段，显示不同时间格式,带有 刚刚 分钟前 小时前 昨天 天前 月前 年前 等字样
     *
     * @param date
     * @return
     */
    public static String relativeDateFormat(Date date) {
        // Positive delta means the date lies in the past; a future date gives a negative delta and
        // falls into the first branch.
        long delta = new Date().getTime() - date.getTime();

        if (delta < 1L * ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            return minutes <= 0 ? 1 + ONE_MINUTE_AGO : minutes + ONE_MINUTE_AGO;
        }
        if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            return hours <= 0 ? 1 + ONE_HOUR_AGO : hours + ONE_HOUR_AGO;
        }
        // From 24 up to 48 hours ago the result is "昨天" rather than a count of hours or days.
        if (delta < 48L * ONE_HOUR) {
            return "昨天";
        }
        if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            return days <= 0 ? 1 + ONE_DAY_AGO : days + ONE_DAY_AGO;
        }
        // The cutoff is 48 weeks, or 336 days, while toMonths divides days by 30: 40 days gives
        // "1月前" and 335 days gives "11月前".
        if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            return months <= 0 ? 1 + ONE_MONTH_AGO : months + ONE_MONTH_AGO;
        } else {
            // Just past the cutoff, 336 / 365 is 0 years, so the <= 0 guard reports "1年前" instead
            // of "0年前".
            long years = toYears(delta);
            return years <= 0 ? 1 + ONE_YEAR_AGO : years + ONE_YEAR_AGO;
        }
    }

    /**
     * Each converter builds on the previous one with integer division, so every step truncates
     * toward zero.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

    /**
     * 获取某个日期是星期几
     *
     * @param date
     * @return
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * 日期转换
     *
     * @param formatSrcStr  原来的格式
     * @param formatDestStr 现在要转换的格式
     * @param str
     * @return
     */
    public static String dateFormat(String formatSrcStr, String formatDestStr, String str) {
        try {
            SimpleDateFormat formatDest = new SimpleDateFormat(formatDestStr);
            SimpleDateFormat formatSrc = new SimpleDateFormat(formatSrcStr);

            // Any failure, such as a bad pattern or an unparsable str, returns str unchanged
            // instead of a reformatted value.
            return formatDest.format(formatSrc.parse(str));

        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 日期格式化 如果返回的date有错误，就为当前日期
     *
     * @param str    日期字符
     * @param format 当前 日期字符的格式
     * @return
     */
    public static Date phareDate(String str, String format) {
        try {
            SimpleDateFormat formatSrc = new SimpleDateFormat(format);
            return formatSrc.parse(str);
        } catch (Exception e) {
            // Falling back to the current time means callers cannot tell a failed parse from a
            // date of "now".
            return new Date();
        }
    }

    /**
     * 日期格式化 如果格式化出错，就返回 date.toString()
     *
     * @param date
     * @param format 日期格式
     * @return
     */
    public static String dateFormat(Date date, String format) {
        try {
            SimpleDateFormat formatSrc = new SimpleDateFormat(format);
            return formatSrc.format(date);
        } catch (Exception e) {
            // Reached when the pattern itself is rejected by SimpleDateFormat.
            return date.toString();
        }
    }

    /**
     * 将时间 Long 值转化为日期格式
     *
     * @param longTime long型时间
     * @param format   时间格式化的格式 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String timeLongToString(String format, long longTime) {
        SimpleDateFormat formatSrc = new SimpleDateFormat(format);
        Date date = new Date(longTime);
        return formatSrc.format(date);
    }

    /**
     * 将时间为 Long的 String值转为日期
     *
     * @param format      String型时间格式 yyyy-MM-dd HH:mm:ss
     * @param longTimeStr
     * @return
     */
    public static String timeLongStrToString(String format, String longTimeStr) {
        // A non-numeric string becomes 0 in stringToLong, so the result is the epoch formatted in
        // the default time zone.
        long date = stringToLong(longTimeStr);
        return timeLongToString(format, date);
    }

    /**
     * String型时间转化为 Long型
     *
     * @param strTime
     * @param formatType
     * @return
     */
    public static long timeStrToLong(String strTime, String formatType) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType); // 格式转换
        // Stays 0 when parsing fails, so callers receive the epoch rather than an error.
        long longTime = 0;
        try {
            longTime = formatter.parse(strTime).getTime();
        } catch (ParseException e) {
            LogUtils.e(e);
        }
        return longTime;
    }

    /**
     * 按聊天式样转时间 若是同一天，就显示今天 否则显示当时时间 String转Long最后转回String形式
     *
     * @param st
     * @return
     */
    public static String timeFormatByStr(String format, String st) {
        return timeFormatByLong(timeStrToLong(st, format));
    }

    /**
     * 格式化使用日期 格式：当年为 M月  别的年为 yyyy年M月
     *
     * @param year
     * @param month
     * @return
     */
    public static String dateFormat(int year, int month) {
        Calendar cal = Calendar.getInstance();
        StringBuffer sb = new StringBuffer();

        // Only a year other than the current one is shown: for 2 in the current year the result is
        // "2月", otherwise it is, for example, "2020年2月".
        if (year != cal.get(Calendar.YEAR))
            sb.append(year).append("年");

        sb.append(month).append("月");

        return sb.toString();
    }

    /**
     * 按聊天式样转时间 若是同一天，就显示今天 否则显示当时时间 Long转String
     *
     * @param time
     * @return
     */
    public static String timeFormatByLong(long time) {
        // Zeroing the time fields gives the start of today in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long todayZeroMillis = cal.getTimeInMillis();
        // Any time after midnight today, including future times, is labelled 今天; the previous 24
        // hours before midnight are 昨天; anything older shows only the date.
        if (todayZeroMillis < time) {
            return timeLongToString("今天 HH:mm", time);
        } else if (todayZeroMillis - ONE_DAY < time) {
            return timeLongToString("昨天 HH:mm", time);
        } else {
            return timeLongToString("yyyy-MM-dd", time);
        }
    }

    /**
     * 聊天式样格式化时间
     *
     * @param format
     * @param st
     * @return
     */
    public static String timeFormatByChat(String format, String st) {
        // An empty input short-circuits to an empty string so that it is never parsed.
        if (StringUtils.isEmpty(st)) {
            return "";
        }
        return timeFormatByChat(timeStrToLong(st, format));
    }

    public static String timeFormatByChat(long time) {
        // Midnight today is computed first, then the same Calendar is moved to 1 January to get
        // the start of the year; the order matters because the second value reuses the zeroed time
        // fields.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long todayZeroMillis = cal.getTimeInMillis();

        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long thisYear = cal.getTimeInMillis();

        cal.clear();

        // Elapsed time in seconds, compared below against one day and 365 days.
        long time_distance = (System.currentTimeMillis() - time) / 1000;

        // Within 24 elapsed hours, the label depends on which side of today's midnight the time
        // falls, not on the elapsed amount.
        if (time_distance < 24 * 60 * 60) {// 一天之内
            if (time > todayZeroMillis)
                return timeLongToString("今天 HH:mm", time);
            else
                return timeLongToString("昨天 HH:mm", time);
        } else if (time_distance < 365 * 24 * 60 * 60 && time > thisYear) {// 一年之内
            return timeLongToString("MM月dd日 HH:mm", time);
        } else {
            return timeLongToString("yyyy年MM月dd日 HH:mm", time);
        }
    }

    /**
     * 将距离的米，转变成Km
     *
     * @param distance 使用米为单位
     * @return
     */
    public static String formatDistance(int distance) {
        if (distance < 1000) {
            return distance + "m";
        } else {
            // "#.00" always keeps two decimals: 1500 metres gives "1.50km".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            return decimalFormat.format(distance / 1000f) + "km";
        }
    }

    /**
     * 将double类型转变为 String
     *
     * @param maskRegex  格式
     * @param doubleNumb double数
     * @return
     */
    public static String formatDoubleToString(String maskRegex, double doubleNumb) {
        DecimalFormat decimalFormat = new DecimalFormat(maskRegex);
        return decimalFormat.format(doubleNumb);
    }

    /**
     * 将double类型转变为 String 默认格式 ##0.00
     *
     * @param doubleNumb
     * @return
     */
    public static String formatDoubleToString(double doubleNumb) {
        // "##0.00" keeps at least one integer digit and exactly two decimals.
        return formatDoubleToString("##0.00", doubleNumb);
    }

    public static String hashMapToString(HashMap<String, Object> map, String name) {
        // A missing map or key yields an empty string.
        if (map != null && map.containsKey(name))
            return map.get(name).toString();
        else
            return "";
    }

    /**
     * 获取列表中map的内容
     *
     * @param list
     * @param index
     * @param name
     * @return
     */
    public static String getListValueByKey(ArrayList<HashMap<String, Object>> list, int index, String name) {
        // An out-of-range index or null list makes getListHashMap return null, which
        // hashMapToString turns into "".
        return hashMapToString(getListHashMap(list, index), name);
    }

    /**
     * 获取列表中的hashMap
     *
     * @param list
     * @param index
     * @return
     */
    public static HashMap<String, Object> getListHashMap(ArrayList<HashMap<String, Object>> list, int index) {
        if (list == null) {
            return null;
        }

        // Valid indices are 0 through size - 1; anything else returns null rather than throwing.
        if (list.size() > index && index >= 0) {
            return list.get(index);
        } else {
            return null;
        }
    }

    /**
     * 字符串转整型 默认为0
     *
     * @param value
     * @return
     */
    public static int stringToInteger(String value) {
        return stringToInteger(value, 0);
    }

    /**
     * 字符串转整型 有默认值
     *
     * @param value
     * @param defaultValue
     * @return
     */
    public static int stringToInteger(String value, int defaultValue) {
        try {
            // The parameter is overwritten only on success, so a failed parse returns the caller's
            // default after logging.
            defaultValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtils.e(e);
        }
        return defaultValue;
    }

    /**
     * 字符串转长整数 默认为0
     *
     * @param value
     * @return
     */
    public static long stringToLong(String value) {
        try {
            // Integer.parseInt and Long.parseLong throw NumberFormatException for null as well as
            // malformed text, so both cases end in the logged fallback.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            LogUtils.e(e);
        }
        return 0;
    }

    /**
     * 省市合并
     *
     * @param s1
     * @param s2
     * @return
     */

    public static String provinceCity(String s1, String s2) {
        StringBuffer sb = new StringBuffer();
        // Identical names collapse to one, as for a municipality given as both province and city.
        if (s1.equals(s2)) {
            return s2;
        }
        // Every "省" is removed from the province and every "市" from the city, then the parts are
        // joined with "·": "广东省" and "深圳市" give "广东·深圳".
        s1 = s1.replace("省", "");
        s2 = s2.replace("市", "");
        // If one part is blank after stripping, only the other is emitted; a blank province also
        // drops the separator.
        if (!StringUtils.isBlank(s1)) {
            sb.append(s1).append("·");
        }
        if (!StringUtils.isBlank(s2)) {
            sb.append(s2);
        }
        return sb.toString();

    }

    /**
     * 秒变时间
     *
     * @param timesS
     * @return
     */
    public static String secToTime(long timesS) {
        String hms = "";
        if (timesS <= 0) {
            return "00:00:00";
        } else {
            // Under an hour the hour field is fixed at "00": 125 seconds gives "00:02:05".
            long minute = timesS / 60;
            String min = "";
            if (minute < 60) {
                long second = timesS % 60;
                min = unitFormat(minute);
                hms = "00:" + min + ":" + unitFormat(second);
            } else {
                long hour = minute / 60;
                // Durations of 100 hours or more are clamped to a fixed string.
                if (hour > 99) {
                    return "99:59:59.000";
                }
                minute = minute % 60;
                min = unitFormat(minute);
                // The remainder after whole hours and minutes, so 3725 seconds gives "01:02:05".
                long second = timesS - hour * 3600 - minute * 60;
                hms = unitFormat(hour) + ":" + min + ":" + unitFormat(second);
            }
        }
        return hms;
    }

    /**
     * 毫秒变时间
     *
     * @param timesS
     * @return
     */
    public static String msToTime(long timesS) {
        String hms = "";
        if (timesS <= 0) {
            return "00:00:00.000";
        } else {
            long s = timesS / 1000;
            // Milliseconds left over after whole seconds, for example 3725042 gives s = 3725 and
            // ms = 42.
            long ms = timesS - s * 1000;
            long minute = s / 60;
            String min = "";
            if (minute < 60) {
                long second = s % 60;
                min = unitFormat(minute);
                hms = "00:" + min + ":" + unitFormat(second);
            } else {
                long hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59.000";
                }
                minute = minute % 60;
                min = unitFormat(minute);
                long second = s - hour * 3600 - minute * 60;
                hms = unitFormat(hour) + ":" + min + ":" + unitFormat(second);
            }
            // Pads the millisecond part to three digits, so 42 becomes ".042" and the full result
            // is "01:02:05.042".
            if (ms < 10) {
                hms += ".00" + ms;
            } else if (ms < 100) {
                hms += ".0" + ms;
            } else {
                hms += "." + ms;
            }
        }
        return hms;
    }

    public static String unitFormat(long i) {
        String retStr = null;
        // Only values 0 to 9 are zero-padded; negatives and larger values are printed as they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * 截取小数点后
     *
     * @param param
     * @param bit   小数点后面的位数
     * @return string
     */
    public static String formatDoule(float param, int bit) {
        // Works on Float's decimal string and cuts digits rather than rounding: 3.14159f with bit
        // 2 gives "3.14", and 2.999f with bit 2 gives "2.99".
        String str = param + "";
        if (str.indexOf(".") == -1) {
            return str;
        }
        String str2 = str.substring(str.indexOf(".") + 1, str.length());
        if (str2.length() > bit) {
            return str.substring(0, str.indexOf(".")) + "." + str2.substring(0, bit);
        }
        return str;
    }

    /**
     * 将时间（时分秒）转换成秒
     *
     * @param time
     * @return
     */
    public static int timeToSec(String time) {
        // Everything from the first "." on is dropped, so output of msToTime such as
        // "01:02:05.042" parses to 3725 seconds; at least three colon-separated fields are
        // expected.
        String[] times = time.split("\\.");
        String[] text = times[0].split(":");
        return Integer.valueOf(text[0]) * 60 * 60 + Integer.valueOf(text[1]) * 60 + Integer.valueOf(text[2]);
    }

    /**
     * 分转为元,并格式化.
     *
     * @param cents
     * @return String
     */
    public static String getMoney(int cents) {
        DecimalFormat df = new DecimalFormat("####0.00");
        // Cents are divided by 100 and formatted with two decimals, then trailing zeros and a bare
        // trailing dot are stripped.
        String wangJinBi = df.format((cents * 1F) / 100);
        // The loop stops at the decimal point, so 1250 gives "12.50" then "12.5", while 1200 gives
        // "12.00", "12." and then "12".
        while (wangJinBi.endsWith("0")) {
            wangJinBi = wangJinBi.substring(0, wangJinBi.length() - 1);
        }
        if (wangJinBi.endsWith(".")) {
            wangJinBi = wangJinBi.substring(0, wangJinBi.length() - 1);
        }
        return wangJinBi;
    }

}
