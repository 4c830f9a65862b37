/*
 * Date helpers that turn dates and durations into Chinese display text: zodiac sign, year animal,
 * weekday, "ago" phrases, clock-style durations, and boundary dates such as Monday midnight, next
 * month's first day, tomorrow and the same day next year. All formatting and parsing goes through
 * format and parse. These get a SimpleDateFormat from getSdf, which keeps one ThreadLocal per
 * pattern in a shared ConcurrentHashMap, so each thread reuses its own formatter for each pattern.
 * Boundary dates are built by formatting a day to text, appending a time of day and parsing it
 * back, so they follow the default time zone. parse never throws: on any failure it prints the
 * stack trace and returns the current time, and every caller inherits that result.
 */
package com.galnodor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 时间日期相关的工具类
 */
public class DateFormatUtils {

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 3600 * 1000L;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;
    /**
     * Suffixes appended to a count, e.g. 5 + ONE_MINUTE_AGO gives "5分钟前".
     */
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";


    /**
     * Reads month and day as text in the default zone. A day before its month's boundary keeps
     * that month's sign; otherwise it takes the next entry. Example: the 25th of March gives month
     * 3 and boundary 21; 25 ≥ 21, so constellationArr[3] is 白羊座. The names array has 13 entries,
     * with 摩羯座 at both ends, so December 22 or later reaches index 12.
     */
    public static String getConstellation(Date date) {
        int[] constellationDayArr = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23,
                22};// 两个星座分割的具体时间
        String[] constellationArr = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
                "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        if (date == null) {
            return "";
        }
        String[] monthDay = format(date, "MM-dd").split("-");
        int month = Integer.parseInt(monthDay[0]);
        int day = Integer.parseInt(monthDay[1]);
        if (day < constellationDayArr[month - 1]) {
            return constellationArr[month - 1];
        } else {
            return constellationArr[month];
        }
    }

    /**
     * 根据年份计算生肖
     */
    public static String getChineseYear(int year) {
        int chineseYear = 1900;// 1900年是鼠年
        String[] years = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        // This also keeps the modulo index non-negative.
        if (year < chineseYear) {
            return "未知";
        }
        // Example: 2024 - 1900 = 124, and 124 % 12 = 4, which gives 龙.
        return years[(year - chineseYear) % years.length];
    }

    /**
     * 将一个时间转换成提示性时间字符串，如刚刚，1分钟前
     */
    public static String relativeDateFormat(Date date) {
        // date must be non-null because getTime is called directly. A future date gives a negative
        // difference and falls into the first branch.
        long timestamp = date.getTime();
        long currentTime = new Date().getTime();
        long timeDiff = currentTime - timestamp;
        String timeStr = null;
        if (timeDiff < ONE_MINUTE) {
            timeStr = "刚刚";
        } else {
            // Each unit is truncated and a zero count shows as 1. Example: 50 minutes is at least
            // 45, so it goes to the hour branch; toHours gives 0, so the result is "1小时前".
            // Example: 100 days gives 100 / 30 = 3, so "3月前". Example: 340 days gives 340 / 365 =
            // 0, so "1年前".
            if (timeDiff < 45 * ONE_MINUTE) {
                long minutes = DateFormatUtils.toMinutes(timeDiff);
                timeStr = (minutes > 0 ? minutes : 1) + ONE_MINUTE_AGO;
            } else {
                if (timeDiff < ONE_DAY) {
                    long hours = DateFormatUtils.toHours(timeDiff);
                    timeStr = (hours > 0 ? hours : 1) + ONE_HOUR_AGO;
                } else {
                    if (timeDiff < 2 * ONE_DAY) {
                        timeStr = "昨天";
                    } else {
                        if (timeDiff < 30 * ONE_DAY) {
                            long days = DateFormatUtils.toDays(timeDiff);
                            timeStr = (days > 0 ? days : 1) + ONE_DAY_AGO;
                        } else {
                            if (timeDiff < 336 * ONE_DAY) {
                                long months = DateFormatUtils.toMonths(timeDiff);
                                timeStr = (months > 0 ? months : 1) + ONE_MONTH_AGO;
                            } else {
                                long years = DateFormatUtils.toYears(timeDiff);
                                timeStr = (years > 0 ? years : 1) + ONE_YEAR_AGO;
                            }
                        }
                    }
                }
            }
        }
        return timeStr;
    }

    /**
     * Conversions chain truncating divisions from milliseconds up. Months count as 30 days and
     * years as 365 days.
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
     * 根据Data对象获取是星期几
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekDays starting at 周日.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    private static final Object lockObj = new Object();
    /**
     * Keyed by pattern text. Each ThreadLocal builds a separate SimpleDateFormat the first time
     * each thread calls get, because a SimpleDateFormat carries mutable parse and format state.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> sdfMap = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

    private static SimpleDateFormat getSdf(final String pattern) {
        ThreadLocal<SimpleDateFormat> tl = sdfMap.get(pattern);
        // 此处的双重判断和同步是为了防止sdfMap这个单例被多次put重复的sdf
        if (tl == null) {
            synchronized (lockObj) {
                tl = sdfMap.get(pattern);
                if (tl == null) {
                    // 只有Map中还没有这个pattern的sdf才会生成新的sdf并放入map
                    tl = new ThreadLocal<SimpleDateFormat>() {
                        @Override
                        protected SimpleDateFormat initialValue() {
                            // pattern is captured from getSdf. An invalid pattern throws
                            // IllegalArgumentException here, on the first get in each thread.
                            return new SimpleDateFormat(pattern);
                        }
                    };
                    sdfMap.put(pattern, tl);
                }
            }
        }
        return tl.get();
    }

    /**
     * 是用ThreadLocal<SimpleDateFormat>来获取SimpleDateFormat,这样每个线程只会有一个SimpleDateFormat
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return getSdf(pattern).format(date);
    }

    /**
     * Any exception ends here, including a null argument or unreadable text. The caller then
     * receives the current time rather than an error.
     */
    public static Date parse(String dateStr, String pattern) {
        try {
            return getSdf(pattern).parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * 得到本周一零点
     */
    public static Date getNowWeekBegin() throws Exception {
        int mondayPlus;
        Calendar cd = Calendar.getInstance();
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 周日为0，周一为1
        if (dayOfWeek == 1) {
            mondayPlus = 0;
        } else {
            // The offset back to Monday is 1 - dayOfWeek, or -6 on Sunday (0). For example,
            // Wednesday (3) moves back 2 days.
            mondayPlus = dayOfWeek == 0 ? -6 : 1 - dayOfWeek;
        }
        // Starts again from the current time and shifts it by mondayPlus days. The format/parse
        // round trip then drops the time of day, leaving midnight in the default zone.
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus);
        String monday = format(currentDate.getTime(), "yyyy-MM-dd");
        return parse(monday + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 得到下月初
     */
    public static Date getNextMonthBegin() throws Exception {
        // Builds the last second of the current month from its actual maximum day, e.g. "-30
        // 23:59:59" for a 30-day month. Adding 1000 ms rolls it to 00:00:00 on the first of the
        // next month.
        String endMonth = format(new Date(), "yyyy-MM");
        Calendar cd = Calendar.getInstance();
        int monthday = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
        Date endDate = parse(
                endMonth + "-" + monthday + " 23:59:59",
                "yyyy-MM-dd HH:mm:ss");
        return new Date(endDate.getTime() + 1000);
    }

    /**
     * 转换为相对时间字符串，一天以上显示日期
     */
    public static String getTimeString(String dt) {
        try {
            // Because parse returns the current time for unreadable text, such input gives a
            // near-zero difference and reaches the 刚刚 branch.
            Date dt2 = parse(dt, "yyyy-MM-dd HH:mm:ss");
            // Whole seconds, truncated. Example: 7200 s gives "2小时前", and 86400 s or more shows
            // the full date instead.
            long sec = (System.currentTimeMillis() - dt2.getTime()) / 1000;
            if (sec < 60) {
                return "刚刚";
            } else if (sec < 3600) {
                return sec / 60 + "分钟前";
            } else if (sec < 86400) {
                return sec / 3600 + "小时前";
            } else {
                return format(dt2, "yyyy年MM月dd日");
            }
        } catch (Exception e) {
            return dt;
        }
    }

    /**
     * Uses the same thresholds as getTimeString but takes a Date and shows only month and day past
     * one day. A null date returns null.
     */
    public static String getShortTimeString(Date dt2) {
        if (dt2 == null) {
            return null;
        }
        try {
            long sec = (System.currentTimeMillis() - dt2.getTime()) / 1000;
            if (sec < 60) {
                return "刚刚";
            } else if (sec < 3600) {
                return sec / 60 + "分钟前";
            } else if (sec < 86400) {
                return sec / 3600 + "小时前";
            } else {
                return format(dt2, "MM月dd日");
            }
        } catch (Exception e) {
            return null;
        }

    }

    public static String dateConvert(String dt, String fpatter, String tpattern) {
        try {
            // Turns text like "...-ddT10:..." into "...-dd 10:..." so that it matches a pattern
            // with a space. A T at index 0 is left alone. This calls getSdf directly rather than
            // parse, so a failed parse reaches the catch and returns the input text unchanged.
            if(dt.indexOf("T")>0){
                dt=dt.replaceAll("T", " ");
            }
            Date date = getSdf(fpatter).parse(dt);
            return format(date, tpattern);
        } catch (Exception e) {
            return dt;
        }
    }

    /**
     * 得到下月第1天
     */
    public static String getNextMonth(Date date) throws Exception {
        // Builds 23:59:59 on the month's last day and adds 6 seconds to cross into the next month.
        // Only year and month are kept, and "/01" is appended. December therefore rolls to January
        // of the next year.
        String curYearMonth = format(date, "yyyy-MM");
        Calendar cd = Calendar.getInstance();
        if (date != null) {
            cd.setTime(date);
        }
        int monthday = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
        Date endDate = parse(
                curYearMonth + "-" + monthday + " 23:59:59",
                "yyyy-MM-dd HH:mm:ss");
        String nextMonth = format(new Date(endDate.getTime() + 6000), "yyyy/MM");
        return nextMonth + "/01";
    }

    public static Integer getDayOfDate(Date date) {
        // Takes the day of month from the third "/" part of the formatted text, e.g. "…/07" gives
        // 7.
        String day = format(date, "yyyy/MM/dd").split("/")[2];
        return Integer.parseInt(day);
    }

    /**
     * 得到下一年
     */
    public static Date getNextYear() {
        try {
            // Combines next year's number with tomorrow's month and day at midnight.
            // SimpleDateFormat is lenient by default, so a February 29 in a non-leap year rolls to
            // March 1.
            Date tomorrow = new Date(System.currentTimeMillis() + ONE_DAY);
            int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
            return parse(
                    nextYear + "-" + format(tomorrow, "MM-dd") + " 00:00:00",
                    "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            // Fallback: 365 days from now.
            return new Date(System.currentTimeMillis()
                    + ONE_DAY * 365L);
        }
    }

    /**
     * @Description 时长分钟转换为 8分，2时20分，99时59分
     */
    public static String minToTime(int minutes) {
        String result = "";
        // Under an hour only minutes show, padded by unitFormat. Example: 140 gives hour 2 and
        // minute 20, so "02时20分". Example: 6000 gives hour 100, which is over 99 and is capped.
        if (minutes <= 0) {
            result = "0分";
        } else {
            int hour = minutes / 60;
            if (hour < 1) {
                int min = minutes % 60;
                result = unitFormat(min) + "分";
            } else {
                if (hour > 99) {
                    return "99时59分";
                }
                int min = minutes % 60;
                result = unitFormat(hour) + "时" + unitFormat(min) + "分";
            }
        }
        return result;
    }

    /**
     * @Description 时长秒转换为 08:00，02:20，99:59:59
     */
    public static String secToTime(int second) {
        String result = "";
        if (second <= 0) {
            result = "00:00";
        } else {
            // Example: 8 seconds gives "00:08". Example: 8400 gives minute 140, hour 2, min 20 and
            // sec 0, so "02:20:00".
            int minute = second / 60;
            if (minute < 60) {
                int sec = second % 60;
                result = unitFormat(minute) + ":" + unitFormat(sec);
            } else {
                int hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                int min = minute % 60;
                // This equals second % 60, obtained by removing whole hours and minutes.
                int sec = second - (hour * 3600) - (min * 60);
                result = unitFormat(hour) + ":" + unitFormat(min) + ":" + unitFormat(sec);
            }
        }
        return result;
    }

    /**
     * @Description 尝试格式化时间，时分秒，转换成2位数，如02分，08秒
     */
    public static String unitFormat(int num) {
        String[] nums = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09"};
        String retStr = null;
        // Only 0–9 get a leading zero from the lookup table. Other values print as plain decimals,
        // e.g. 12 gives "12" and -3 gives "-3".
        if (num >= 0 && num < nums.length) {
            retStr = nums[num];
        } else {
            retStr = num + "";
        }
        return retStr;
    }

    public static String formatTime(Date calendar) {
        try {
            String day = format(calendar, "yyyy-MM-dd");
            String today = format(new Date(), "yyyy-MM-dd");
            // The same calendar day shows HH:mm. Another day within the last 24 hours shows 昨天.
            // Anything else falls through to MM月dd日. A null date formats to "", the getTime call
            // throws and is swallowed, and the final format returns "".
            if (day.equalsIgnoreCase(today)) {
                return format(calendar, "HH:mm");
            } else {
                long duration = System.currentTimeMillis() - calendar.getTime();
                if (duration / 1000 < 24 * 3600) {
                    return "昨天";
                }
            }
        } catch (Exception e) {

        }

        return  format(calendar, "MM月dd日");
    }

    /**
     * 得到下一天
     */
    public static Date getNextDay() {
        // The offset is one full day. It is then cut to that day's midnight.
        Date tomorrow = new Date(System.currentTimeMillis()
                + ONE_DAY);
        // Tomorrow's date in the default zone, before the time is reset to midnight by parsing.
        String tomorrowLongString = format(tomorrow, "yyyy-MM-dd");
        return parse(tomorrowLongString + " 00:00:00",
                "yyyy-MM-dd HH:mm:ss");
    }


}
