/*
 * Null-tolerant string helpers: emptiness tests, UTF-8 decoding, parsing with defaults, reading
 * values from an untyped Map, random lowercase alphanumeric strings and newline clean-up for
 * edited text.
 */
package com.galnodor.utils;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Random;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 36 characters: digits, then lowercase letters.
     */
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * null或只含空白字符时为空；其他对象按toString()判断
     */
    public static boolean isEmpty(Object input) {
        // Whitespace-only strings, and objects whose toString gives only whitespace, count as
        // empty.
        return input == null || input.toString().trim().length() == 0;
    }

    public static boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }

    public static String bytes2String(byte[] data) {
        return data == null ? "" : new String(data, Charset.forName("UTF-8"));
    }

    /**
     * 转换失败时返回默认值
     */
    public static int getInt(String str, int defValue) {
        try {
            // trim accepts " 42 ". A null string throws inside the try and gives defValue, as do
            // "4.2" and numbers beyond int range.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double getDouble(String str, float defValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            // The float default is widened to double.
            return defValue;
        }
    }

    public static String optString(String key, Map params) {
        return optString(key, params, "");
    }

    /**
     * 缺少该键或值为空时返回默认值
     */
    public static String optString(String key, Map params, String defValue) {
        Object value = params == null ? null : params.get(key);
        // A key whose value is only whitespace also gives the default.
        return isEmpty(value) ? defValue : value.toString();
    }

    public static int optInt(String key, Map params, int defValue) {
        // A missing key passes null to getInt. trim on null throws there, so defValue is returned.
        return getInt(optString(key, params, null), defValue);
    }

    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 去掉回车符，换行统一为\n，用于编辑框显示
     */
    public static String removeReturnString(String txt) {
        // CRLF is replaced first so it becomes one \n, not two; any \r left over then becomes \n.
        return txt == null ? "" : txt.replace("\r\n", "\n").replace("\r", "\n");
    }

    /**
     * 排版前整理文字：统一换行并去掉末尾的空行
     */
    public static String formatPageEditText(String txt) {
        // \s+$ strips all trailing whitespace, spaces and tabs as well as newlines: "a\n\n " gives
        // "a".
        return removeReturnString(txt).replaceAll("\\s+$", "");
    }
}
