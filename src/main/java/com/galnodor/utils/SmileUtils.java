/*
 * Maps emoticon markers of the form [(Dnnn)] to drawables named f_static_nnn and shows them as
 * inline images inside text. The constants give the marker for each drawable name. containsKey
 * accepts only a whole marker whose number is 000 to 077. getSmiledText scans text with the same
 * pattern, finds the drawable by name at run time and covers the marker with an ImageSpan. A
 * marker out of range, or one with no drawable, stays as plain text.
 */
package com.galnodor.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字标记 [(D000)] … [(D077)] 与表情图 f_static_000 … f_static_077 一一对应。
 * 字段名即表情图的名字，MessageChatActivity 通过反射按名字取标记，混淆时保留本类。
 */
public class SmileUtils {

    /**
     * Numbered 000 to 077 with no gaps, 78 constants in all, which is the bound containsKey
     * checks.
     */
    public static final String f_static_000 = "[(D000)]";
    public static final String f_static_001 = "[(D001)]";
    public static final String f_static_002 = "[(D002)]";
    public static final String f_static_003 = "[(D003)]";
    public static final String f_static_004 = "[(D004)]";
    public static final String f_static_005 = "[(D005)]";
    public static final String f_static_006 = "[(D006)]";
    public static final String f_static_007 = "[(D007)]";
    public static final String f_static_008 = "[(D008)]";
    public static final String f_static_009 = "[(D009)]";
    public static final String f_static_010 = "[(D010)]";
    public static final String f_static_011 = "[(D011)]";
    public static final String f_static_012 = "[(D012)]";
    public static final String f_static_013 = "[(D013)]";
    public static final String f_static_014 = "[(D014)]";
    public static final String f_static_015 = "[(D015)]";
    public static final String f_static_016 = "[(D016)]";
    public static final String f_static_017 = "[(D017)]";
    public static final String f_static_018 = "[(D018)]";
    public static final String f_static_019 = "[(D019)]";
    public static final String f_static_020 = "[(D020)]";
    public static final String f_static_021 = "[(D021)]";
    public static final String f_static_022 = "[(D022)]";
    public static final String f_static_023 = "[(D023)]";
    public static final String f_static_024 = "[(D024)]";
    public static final String f_static_025 = "[(D025)]";
    public static final String f_static_026 = "[(D026)]";
    public static final String f_static_027 = "[(D027)]";
    public static final String f_static_028 = "[(D028)]";
    public static final String f_static_029 = "[(D029)]";
    public static final String f_static_030 = "[(D030)]";
    public static final String f_static_031 = "[(D031)]";
    public static final String f_static_032 = "[(D032)]";
    public static final String f_static_033 = "[(D033)]";
    public static final String f_static_034 = "[(D034)]";
    public static final String f_static_035 = "[(D035)]";
    public static final String f_static_036 = "[(D036)]";
    public static final String f_static_037 = "[(D037)]";
    public static final String f_static_038 = "[(D038)]";
    public static final String f_static_039 = "[(D039)]";
    public static final String f_static_040 = "[(D040)]";
    public static final String f_static_041 = "[(D041)]";
    public static final String f_static_042 = "[(D042)]";
    public static final String f_static_043 = "[(D043)]";
    public static final String f_static_044 = "[(D044)]";
    public static final String f_static_045 = "[(D045)]";
    public static final String f_static_046 = "[(D046)]";
    public static final String f_static_047 = "[(D047)]";
    public static final String f_static_048 = "[(D048)]";
    public static final String f_static_049 = "[(D049)]";
    public static final String f_static_050 = "[(D050)]";
    public static final String f_static_051 = "[(D051)]";
    public static final String f_static_052 = "[(D052)]";
    public static final String f_static_053 = "[(D053)]";
    public static final String f_static_054 = "[(D054)]";
    public static final String f_static_055 = "[(D055)]";
    public static final String f_static_056 = "[(D056)]";
    public static final String f_static_057 = "[(D057)]";
    public static final String f_static_058 = "[(D058)]";
    public static final String f_static_059 = "[(D059)]";
    public static final String f_static_060 = "[(D060)]";
    public static final String f_static_061 = "[(D061)]";
    public static final String f_static_062 = "[(D062)]";
    public static final String f_static_063 = "[(D063)]";
    public static final String f_static_064 = "[(D064)]";
    public static final String f_static_065 = "[(D065)]";
    public static final String f_static_066 = "[(D066)]";
    public static final String f_static_067 = "[(D067)]";
    public static final String f_static_068 = "[(D068)]";
    public static final String f_static_069 = "[(D069)]";
    public static final String f_static_070 = "[(D070)]";
    public static final String f_static_071 = "[(D071)]";
    public static final String f_static_072 = "[(D072)]";
    public static final String f_static_073 = "[(D073)]";
    public static final String f_static_074 = "[(D074)]";
    public static final String f_static_075 = "[(D075)]";
    public static final String f_static_076 = "[(D076)]";
    public static final String f_static_077 = "[(D077)]";

    /**
     * Exactly three digits: [(D1)] and [(D0001)] never match. Group 1 keeps the digits with their
     * leading zeros so they can form the drawable name.
     */
    private static final Pattern EMOTICON = Pattern.compile("\\[\\(D(\\d{3})\\)\\]");

    public static boolean containsKey(String key) {
        // matches() needs the whole string to be one marker, so text before or after it fails.
        Matcher matcher = EMOTICON.matcher(key);
        // Digits are parsed as decimal: 077 gives 77, accepted; 078 gives 78, rejected.
        return matcher.matches() && Integer.parseInt(matcher.group(1)) < 78;
    }

    /**
     * 把文字中的表情标记换成表情图
     */
    public static CharSequence getSmiledText(Context context, String text) {
        // Spans only cover the text; its characters stay the same, so length and copied text still
        // hold the marker strings.
        Spannable spannable = new SpannableString(text);
        Matcher matcher = EMOTICON.matcher(text);
        // find() goes on from the end of each match, so adjacent markers such as [(D001)][(D002)]
        // each get their own span.
        while (matcher.find()) {
            // Checks the range again, so a well-formed marker such as [(D099)] is left as text.
            if (containsKey(matcher.group())) {
                // Looks the drawable up by name, e.g. digits 012 give f_static_012. getIdentifier
                // returns 0 when this package has no such drawable.
                int resId = context.getResources().getIdentifier("f_static_" + matcher.group(1), "drawable", context.getPackageName());
                if (resId != 0) {
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the marker out of the
                    // image span.
                    spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}
