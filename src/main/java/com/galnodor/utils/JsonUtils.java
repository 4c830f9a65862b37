/*
 * Converts between org.json values and Java lists, arrays and maps; toHashMap flattens every value
 * to its string form.
 */
package com.galnodor.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * org.json 与集合之间的转换
 */
public class JsonUtils {

    /**
     * array为null时返回空列表，非对象元素跳过
     */
    public static List<JSONObject> array2List(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static List<String> array2ListString(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString gives the text form of numbers, booleans and nested values, so the
                // list has one entry per array slot.
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static JSONArray list2array(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject item : list) {
            array.put(item);
        }
        return array;
    }

    public static String[] list2strings(List<String> list) {
        // Sizing the array to the list lets toArray fill it directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * 值一律存为字符串，保证所在的bean可序列化
     */
    public static HashMap toHashMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<String, String>();
        // keys() visits each key once, so the map has as many entries as the object has keys.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays are stored as their JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
