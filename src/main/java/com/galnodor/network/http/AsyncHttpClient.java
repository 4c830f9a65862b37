/*
 * Runs HTTP GET or POST requests on a fixed pool of worker threads and hands the response body, or
 * a failure message, to a callback. A caller builds a RequestRunnable, calls setBaseRequestInfo
 * and optionally setCallBcak, then passes it to fetchData on the instance from getInstance. run
 * checks connectivity and uses a static map shared by every runnable to drop a request whose URL
 * is already in flight. getData form-encodes the bundle, sends it, reads the whole body and frees
 * the URL in its finally block.
 */
package com.galnodor.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AsyncHttpClient mController;

    /**
     * URLs currently being fetched, each stored as both key and value; every RequestRunnable
     * shares it, and all access synchronizes on the map itself.
     */
    private static HashMap<String, Object> mQueue = new HashMap<String, Object>();

    public static final String METHOD_POST = "POST";

    public static final String METHOD_GET = "GET";

    /**
     * Connect timeout of 60000 ms; the read timeout below is 30000 ms.
     */
    private static final int CONNECT_TIME_OUT = 1000 * 60;

    private static final int READ_TIME_OUT = 1000 * 30;

    /**
     * At most five requests run at once; further submissions wait in the executor's queue.
     */
    private static final int THREAD_COUNT = 5;

    private ExecutorService mService = null;

    private AsyncHttpClient() {
        if (mService == null) {
            mService = Executors.newFixedThreadPool(THREAD_COUNT);
        }
    }

    public static AsyncHttpClient getInstance() {
        if (mController == null) {
            mController = new AsyncHttpClient();
        }
        return mController;
    }

    /**
     * Returns at once; the callback later fires on a pool thread, not the caller's thread.
     */
    public void fetchData(RequestRunnable runnable) {
        mService.submit(runnable);
    }

    /**
     * isSuccess true carries the response body; false carries a failure message.
     */
    public static interface FetchDataCallBack {
        public void onFetch(boolean isSuccess, String result);
    }

    public static class RequestRunnable implements Runnable {
        private Context mContext = null;

        private FetchDataCallBack mCallBack;

        private String mUrl = null;

        private Bundle mBundle = null;

        /**
         * setBaseRequestInfo overwrites this; a method other than POST or GET leaves the
         * connection unset, so getData reports the generic failure.
         */
        private String mMethod = METHOD_POST;

        public RequestRunnable() {

        }

        public void setCallBcak(FetchDataCallBack callBack) {
            this.mCallBack = callBack;
        }

        /**
         * Must be called before run, since run and getData read the context and URL. The proxy
         * settings are JVM-wide system properties, so they affect every later HttpURLConnection in
         * the process, and this class never clears them.
         */
        public void setBaseRequestInfo(Context context, String method, String url, Bundle bundle) {
            mContext = context;
            mMethod = method;
            mBundle = bundle;
            mUrl = url;
            if (needSetProxy(mContext)) {
                Properties prop = System.getProperties();
                prop.put("http.proxyHost", Proxy.getDefaultHost());
                prop.put("http.proxyPort", "" + Proxy.getDefaultPort());
            }
        }

        @Override
        public void run() {
            if (mUrl == null) {
                throw new IllegalArgumentException("URL must be initJavascript!");
            }

            // A result of 0 is treated as no network: the callback gets a failure and no
            // connection is opened.
            if (PhoneUtils.isNetworkAvailable(mContext) == 0) {
                if (mCallBack != null) {
                    mCallBack.onFetch(false, "当前网络不通，请连接网络");
                }
                return;
            }

            // skip if the same URL is already being requested
            boolean isNew;
            // The check and the insert share one lock, so two threads with the same URL cannot
            // both pass. A duplicate is dropped with no callback. Only the base URL is the key, so
            // two GETs to one URL with different bundles still count as duplicates.
            synchronized (mQueue) {
                isNew = !mQueue.containsKey(mUrl);
                if (isNew) {
                    mQueue.put(mUrl, mUrl);
                }
            }
            if (isNew) {

                getData(mMethod);
            }

        }

        private void getData(String type) {
            // Collects "&key=value" pairs with UTF-8 encoded values, skipping null values; a
            // bundle {a=1, b="x y"} gives "&a=1&b=x+y", and the leading "&" is stripped when used.
            // Pair order follows the bundle's key set.
            StringBuffer strBody = new StringBuffer();
            InputStream ins = null;
            BufferedReader reader = null;
            HttpURLConnection conn = null;

            try {
                if (mBundle != null) {
                    Set<String> keys = mBundle.keySet();
                    for (String key : keys) {
                        if (mBundle.get(key) != null) {
                            strBody.append("&");
                            strBody.append(key);
                            strBody.append("=");
                            strBody.append(URLEncoder.encode(mBundle.get(key).toString(), "utf-8"));
                        }
                    }
                }

                URL url = null;

                if (type.equals(METHOD_POST)) {
                    url = new URL(mUrl);
                } else if (type.equals(METHOD_GET)) {
                    // An empty bundle still appends "?", giving a URL ending in "?".
                    url = new URL(mUrl + "?" + (strBody.toString().startsWith("&") ? strBody.toString().substring(1) : strBody.toString()));
                }

                if (type.equals(METHOD_POST)) {
                    conn = (HttpURLConnection) url.openConnection();
                } else if (type.equals(METHOD_GET)) {
                    conn = (HttpURLConnection) url.openConnection();
                }

                // Timeouts and headers are set before getOutputStream, which opens the connection,
                // so they take effect; the body is written and closed before the response is read.
                if (type.equals(METHOD_POST)) {
                    conn.addRequestProperty("user-agent", PhoneUtils.getUserAgent(mContext));
                    conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    conn.setRequestMethod(METHOD_POST);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(CONNECT_TIME_OUT);
                    conn.setReadTimeout(READ_TIME_OUT);
                    BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
                    wr.write((strBody.toString().startsWith("&") ? strBody.toString().substring(1) : strBody.toString()));
                    wr.close();
                } else if (type.equals(METHOD_GET)) {
                    conn.addRequestProperty("user-agent", PhoneUtils.getUserAgent(mContext));
                    conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    conn.setRequestMethod(METHOD_GET);
                    conn.setDoOutput(false);
                    conn.setConnectTimeout(CONNECT_TIME_OUT);
                    conn.setReadTimeout(READ_TIME_OUT);
                }

                // HttpURLConnection throws here for error status codes, so such responses reach
                // the generic failure branch below.
                ins = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(ins));

                StringBuilder strEntity = new StringBuilder();
                String line;

                // readLine strips line terminators, so a multi-line body is joined without
                // newlines.
                while ((line = reader.readLine()) != null) {

                    strEntity.append(line);
                }

                // An empty body counts as a failure even when the HTTP status was successful.
                if (TextUtils.isEmpty(strEntity.toString())) {
                    if (mCallBack != null) {
                        mCallBack.onFetch(false, "访问数据错误");
                    }
                    return;
                }

                if (mCallBack != null) {
                    mCallBack.onFetch(true, strEntity.toString());
                }
            } catch (SocketTimeoutException e) {
                if (mCallBack != null) {
                    mCallBack.onFetch(false, "连接超时");
                }
                LogUtils.e(null, "连接超时", e);
            } catch (SocketException e) {
                if (mCallBack != null) {
                    mCallBack.onFetch(false, "连接异常");
                }
                LogUtils.e(null, "连接异常", e);
            } catch (Exception e) {
                if (mCallBack != null) {
                    mCallBack.onFetch(false, "访问异常");
                }
                LogUtils.e(null, "访问异常", e);
            } finally {
                // Runs on every path, including the empty-body return and every exception, so a
                // later request for the same URL is not blocked.
                synchronized (mQueue) {
                    mQueue.remove(mUrl);
                }
                try {
                    if (ins != null) {
                        ins.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }

        /**
         * Wi-Fi or no active network gives false. Otherwise it gives true for a CDMA subtype when
         * the system reports a default proxy host and a port other than -1, or when the network's
         * extra info contains "wap".
         */
        boolean needSetProxy(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            if (networkInfo == null) {
                return false;
            } else if (!"WIFI".equals(networkInfo.getTypeName())) {
                String s = networkInfo.getSubtypeName().toLowerCase();
                if (s.contains("cdma")) {
                    return Proxy.getDefaultHost() != null && Proxy.getDefaultPort() != -1;
                } else if (networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().contains("wap")) {
                    return true;
                }
            }
            return false;
        }
    }
}
