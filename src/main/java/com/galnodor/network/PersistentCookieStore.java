/*
 * Keeps OkHttp cookies per request host in memory and mirrors every change into private
 * SharedPreferences, so they survive restarts. The constructor rebuilds the memory maps from the
 * stored host lists. add updates both the map and the stored entries, while get reads only the
 * memory maps. Cookies are stored as Java-serialized bytes written out in hex and are read back by
 * the reverse decoding.
 */
package com.galnodor.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnodor.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * OkHttp的cookie按主机保存在内存并持久化到SharedPreferences：
 * 主机名 -> 该主机的cookie键(名字@域)列表，cookie_键 -> 序列化后的cookie(十六进制)
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * The outer key is the request's url.host(). The inner key is name@domain, so one cookie name
     * set by two domains is kept twice.
     */
    private final Map<String, Map<String, Cookie>> cookies = new ConcurrentHashMap<String, Map<String, Cookie>>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Keys without the cookie_ prefix are host names whose value is the comma-joined list of
        // cookie keys; each listed cookie is then read from its own prefixed entry.
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX)) {
                continue;
            }
            Map<String, Cookie> hostCookies = new ConcurrentHashMap<String, Cookie>();
            // A listed cookie whose entry is missing or fails to decode is left out, so a host can
            // end up with an empty map.
            for (String name : TextUtils.split((String) entry.getValue(), ",")) {
                Cookie cookie = decodeCookie(cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null));
                if (cookie != null) {
                    hostCookies.put(name, cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    /**
     * 已过期的cookie表示删除
     */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        // A cookie with no expiry is kept and stored, because OkHttp gives it a far-future
        // expiresAt.
        String name = cookie.name() + "@" + cookie.domain();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new ConcurrentHashMap<String, Cookie>();
            cookies.put(url.host(), hostCookies);
        }
        SharedPreferences.Editor editor = cookiePrefs.edit();
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            hostCookies.put(name, cookie);
            editor.putString(COOKIE_NAME_PREFIX + name, encodeCookie(cookie));
        } else {
            hostCookies.remove(name);
            editor.remove(COOKIE_NAME_PREFIX + name);
        }
        // The host's list is rewritten from the map on every add, so the stored list matches that
        // host's in-memory keys.
        editor.putString(url.host(), TextUtils.join(",", hostCookies.keySet()));
        editor.apply();
    }

    /**
     * 该主机下未过期且与url匹配的cookie
     */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> list = new ArrayList<Cookie>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                // Cookies that expired after being added are filtered out here, but they stay in
                // memory and in storage until an expired copy is added.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    list.add(cookie);
                }
            }
        }
        return list;
    }

    private String encodeCookie(Cookie cookie) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(os);
            out.writeObject(new SerializableOkHttpCookies(cookie));
            out.close();
            // BigInteger(1, bytes) reads the bytes as a positive number, and a width of twice the
            // byte count keeps leading zeros, so bytes 00 0A become "000a".
            return String.format("%0" + os.size() * 2 + "x", new BigInteger(1, os.toByteArray()));
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    private Cookie decodeCookie(String hex) {
        if (hex == null) {
            return null;
        }
        try {
            // Each pair of hex digits becomes one byte; the cast from int maps values 128 to 255
            // back to negative bytes.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            // Any parse, stream or cast error is logged and gives null, which the constructor
            // treats as a cookie to skip.
            return ((SerializableOkHttpCookies) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject()).getCookies();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }
}
