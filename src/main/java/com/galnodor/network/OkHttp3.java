/*
 * Builds one shared OkHttpClient for the app's network calls. Every request passes through an
 * interceptor that adds authorization, device and version headers, using the stored login and
 * preferences. Responses are cached on disk under the external cache directory. The client is
 * created on the first call to getOkHttpClient and the same instance is returned afterwards. A
 * cookie jar backed by PersistentCookieStore is declared alongside it.
 */
package com.galnodor.network;

import android.util.Base64;

import com.galnodor.XBApplication;
import com.galnodor.beans.LoginBean;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.NetWork;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.SpUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3 {
    private static File cacheDirectory =
            new File(XBApplication.getInstance().getApplicationContext().getExternalCacheDir(), "XBCache");
    /**
     * Caps the disk cache at 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static Cache cache = new Cache(cacheDirectory, 100 * 1024 * 1024);
    private static OkHttpClient mOkHttpClient;

    public static OkHttpClient getOkHttpClient() {
        // Built lazily on first use; later calls return the stored client, so its settings are
        // fixed once it exists.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(mTokenInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * Appends app version and device id inside the last parenthesis of the system agent. For
     * example, "Agent/1 (X)" with v1 and d1 becomes "Agent/1 (X;v1;d1;)".
     */
    private static String getUserAgent(String appVersion, String deviceid) {
        String userAgent = "" + System.getProperty("http.agent");
        String end = ";)";
        if (userAgent.endsWith(")")) {
            userAgent = userAgent.substring(0, userAgent.length() - 1);
        }
        return userAgent + ";" + appVersion + ";" + deviceid + end;
    }

    //添加头
    private final static Interceptor mTokenInterceptor = chain -> {
        try {
            Request originalRequest = chain.request();
            String appVersion = "";
            String deviceid = "";
            LoginBean loginBean = XBApplication.getInstance().getLoginBean();
            String id = "";
            // Sends an empty Authorization value unless uid and token are both present. Otherwise
            // the value is "Basic " plus the unwrapped Base64 of uid:token.
            if (loginBean == null || loginBean.getUid() == null || loginBean.getAuth_token() == null) {
                id = "";
            } else {
                id = "Basic " + Base64.encodeToString((loginBean.getUid() + ":" + loginBean.getAuth_token()).getBytes(), Base64.NO_WRAP);
            }
            // A stored appver wins; when it is empty the value falls back to "android_" plus the
            // installed app version.
            appVersion = ((String) SpUtils.get("appver", "")).trim();
            if (null == appVersion || "".equals(appVersion)) {
                appVersion = "android_" + PhoneUtils.getAppVersion(XBApplication.getInstance());
            }
            deviceid = ((String) SpUtils.get("deviceid", "")).trim();
            if (StringUtils.isEmpty(deviceid)) {
                // With no stored device id, a pseudo-unique id is computed on every request
                // instead.
                deviceid = PhoneUtils.getPesudoUniqueID();
            }
            //request的修改器
            String userAgent = getUserAgent(appVersion, deviceid);
            // header() replaces any value the request already had for each name, so these headers
            // override per-call ones.
            Request.Builder builder = originalRequest.newBuilder()
                    .header("YouzyApp_FromSource", "android-" + 2.65)
                    .header("YouzyApp_IP", NetWork.getLocalIpAddress())
                    .header("Content-Type", "application/json; charset=utf-8")
                    .header("Authorization", id)
                    .header("deviceid", deviceid.trim())
                    .header("appver", appVersion.trim())
                    .header("user-agent", userAgent.trim());
            //重新请求
            return chain.proceed(builder.build());
        } catch (Exception e) {
            // Logs the failing URL, then rethrows so the caller's error path still runs.
            LogUtils.e(null,chain.request().url().toString(),e);
            throw e;
        }
    };

    /**
     * Cookie jar that stores every cookie a response sets, keyed by URL, and returns the stored
     * ones for later requests to that URL.
     */
    private static class CookiesManager implements CookieJar {
        private final PersistentCookieStore cookieStore = new PersistentCookieStore(XBApplication.getInstance().getApplicationContext());

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            if (cookies != null && cookies.size() > 0) {
                for (Cookie item : cookies) {
                    cookieStore.add(url, item);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return cookieStore.get(url);
        }
    }
}
