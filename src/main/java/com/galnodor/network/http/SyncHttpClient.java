/*
 * Wraps HttpURLConnection for GET and POST requests, file downloads and multipart uploads.
 * getInputStream, getData and downloadFile each start a worker thread that opens a connection,
 * sets headers and timeouts, and hands the result to a callback from that thread. Response bodies
 * are drained into a byte array by getBytes. uploadForm instead blocks the calling thread: it
 * streams the file into a fixed-length multipart body, posts progress to a Handler and returns the
 * response as a string. downloadFile releases its resources through closeConnect; the other
 * requests disconnect in their own finally blocks.
 */
package com.galnodor.network.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnodor.activity.recite.callback.IHttpCallback;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONStringer;

/**
 * Every request except uploadForm runs on a new thread. The field percent is shared by all calls
 * on one instance.
 */
public class SyncHttpClient {

    /**
     * getData compares its method argument with these using equals, so only these exact upper-case
     * strings select a branch.
     */
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

    /**
     * Used as msg.what for the progress messages uploadForm sends; msg.obj then carries the
     * percent boxed as a Long.
     */
    public static final int UPLOAD_PERCENT = 90004;


    private final static int CONNECT_TIME_OUT = 60000;  //连接超时，毫秒
    private final static int READ_TIME_OUT = 30000; //读取超出，毫秒
    private final static String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";//数据分隔线


    private int sendFlag = 0;
    private String error = null;
    long percent = 0;

    /**
     * The callback runs on the worker thread, not the caller's thread, and receives either the
     * whole body as bytes or the exception.
     */
    public void getInputStream(final Context context, final String mUrl, final IHttpCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(mUrl);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestProperty("Referer", "https://portal.example/");
                    conn.setRequestMethod(METHOD_GET);

                    conn.setDoOutput(false);

                    conn.setConnectTimeout(CONNECT_TIME_OUT);
                    conn.setReadTimeout(READ_TIME_OUT);
                    // getInputStream sends the request and throws for an error status (400 and
                    // up), so such responses reach onFailure rather than onSuccess.
                    callback.onSuccess(getBytes(conn.getInputStream()));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Parameters go into the query string for GET and into a form-encoded body for POST. The
     * callback runs on the worker thread, except when building the URL fails (see the outer
     * catch).
     */
    public void getData(final String method, final String urlString, final Bundle bundle, final IHttpCallback callback) {

        final StringBuffer buffer = new StringBuffer();
        URL requestUrl = null;

        try {

            // Each pair is written with a leading "&", and the first one is stripped later. For
            // example, {a=1, b=2} gives "&a=1&b=2" and then "a=1&b=2". Values are appended through
            // String.valueOf, so a null value becomes the text "null".
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    buffer.append("&").append(key).append("=").append(bundle.get(key));
                }
            }

            // For POST the URL is used unchanged, because the parameters are written to the
            // request body inside the thread.
            if (method.equals(METHOD_POST)) {

                requestUrl = new URL(urlString);

            } else if (method.equals(METHOD_GET)) {

                if (StringUtils.isEmpty(buffer.toString())) {
                    requestUrl = new URL(urlString);
                } else {
                    requestUrl = new URL(new StringBuilder().append(urlString).append("?").append(buffer.toString().startsWith("&") ? buffer.toString().substring(1) : buffer.toString()).toString());
                }


            }

            // Copied to a final local so the lambda can capture it. It stays null for any method
            // other than POST or GET.
            final URL target = requestUrl;
            new Thread(() -> {
                HttpURLConnection conn = null;
                try {

                    if (method.equals(METHOD_POST)) {
                        conn = (HttpURLConnection) target.openConnection();


                        // The portal Referer is sent only when the URL contains "portal.".
                        if (urlString.indexOf("portal.") != -1) {
                            conn.setRequestProperty("Referer", "https://portal.example/");
                        }

                        conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                        conn.setRequestMethod(METHOD_POST);

                        conn.setDoOutput(true);

                        conn.setConnectTimeout(CONNECT_TIME_OUT);
                        conn.setReadTimeout(READ_TIME_OUT);


                        // The writer must be closed before getInputStream so the body is flushed
                        // into the request before the response is read.
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
                        writer.write(buffer.toString().startsWith("&") ? buffer.toString().substring(1) : buffer.toString());
                        writer.close();
                    } else if (method.equals(METHOD_GET)) {
                        conn = (HttpURLConnection) target.openConnection();


                        if (urlString.indexOf("portal.") != -1) {
                            conn.setRequestProperty("Referer", "https://portal.example/");
                        } else {
                            // The last path segment is the current time divided by 100000 ms, so
                            // it changes every 100 seconds.
                            conn.setRequestProperty("Referer", "https://blog.csdn.net/sampleuser/article/details/" + (System.currentTimeMillis() / 100000L));
                        }

                        conn.setRequestProperty("User-Agent",
                                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.100 Safari/537.36");
                        conn.addRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded;charset=utf-8");


                        conn.addRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3");
                        conn.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
                        conn.addRequestProperty("Cache-Control", "max-age=0");
                        conn.addRequestProperty("Connection", "keep-alive");
                        // The cookie value is the current milliseconds modulo 1000, always in the
                        // range 0 to 999.
                        conn.setRequestProperty("Cookie", "kg_mid="+System.currentTimeMillis()%1000);
                        conn.addRequestProperty("Upgrade-Insecure-Requests", "1");

                        conn.setRequestMethod(METHOD_GET);

                        conn.setDoOutput(false);

                        conn.setConnectTimeout(CONNECT_TIME_OUT);
                        conn.setReadTimeout(READ_TIME_OUT);

                    }

                    //response()接收返回的值保存在InputStream里
                    callback.onSuccess(getBytes(conn.getInputStream()));
                } catch (Exception e) {
                    // A method other than POST or GET leaves conn null. The resulting exception
                    // ends up here, so the caller still gets onFailure.
                    callback.onFailure(e);
                } finally {//会destroy
                    if (conn != null) conn.disconnect();
                }
            }).start();

        } catch (Exception e) {
            // This is reached only by a malformed URL. In that case onFailure runs synchronously
            // on the caller's thread and no worker thread is started.
            callback.onFailure(e);
        }
    }

    //构造错误信息的json
    private byte[] getError(String request, String mess) {
        // Builds {"request":…,"error_code":"1000","error":…}. If building fails, it falls back to
        // the raw message bytes in the platform default charset.
        try {
            //得到一个jsonStringer类型的对象
            JSONStringer vJsonStringer = new JSONStringer();
            vJsonStringer.object();//开始写数据(就是个开始符)
            vJsonStringer.key("request").value(request);//请求数据
            vJsonStringer.key("error_code").value("1000");//错误代码
            vJsonStringer.key("error").value(mess);//错误消息
            vJsonStringer.endObject();//结束写数据(就是个结束符)
            return vJsonStringer.toString().getBytes();//返回json字串
        } catch (Exception E) {
            LogUtils.e(E);
        }
        return mess.getBytes();//(中文编码可能出错)
    }


    //处理返回结果已返回
    private byte[] getBytes(InputStream is) throws IOException {
        // Reads to end of stream in 512-byte chunks and does not close the stream; callers close
        // or disconnect it themselves.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[512];
            while ((len = is.read(buf, 0, 512)) > 0) {
                baos.write(buf, 0, len);
            }

        return baos.toByteArray();
    }


    /**
     * > 从指定url下载文件保存在本地
     *
     * @param url
     * @param file
     */
    public void downloadFile(final String url, final File file, final DownloadCallback callback) {
        // On success, the file holds the full body and resources are closed before onSuccess. On
        // any exception, resources are closed, the partial file is deleted, and then onFailed is
        // called. All callbacks run on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestProperty("Referer", "https://portal.example/");
                    conn.setRequestMethod(METHOD_GET);

                    // These timeouts are set here directly instead of using the class constants:
                    // 20 s to read and 30 s to connect.
                    conn.setReadTimeout(20000);
                    conn.setConnectTimeout(30000);
                    conn.connect();

                    fos = new FileOutputStream(file);
                    in = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length, and progress
                    // then receives -1 as the total.
                    int sumlength = conn.getContentLength();
                    int count = 0;
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        count += len;
                        fos.write(buffer, 0, len);
                        // Called once per chunk of up to 2048 bytes with the running total. For
                        // example, a 5000-byte body reports 2048, 4096 and then 5000.
                        callback.progress(count, sumlength);
                    }
                    fos.flush();
                    //关闭流和释放资源
                    closeConnect(fos, in, conn);
                    callback.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeConnect(fos, in, conn);
                    // Deleting the file on failure means no partially written file is left behind
                    // for callers to mistake for a complete one.
                    file.delete();
                    callback.onFailed(e);//下载失败需要调用
                }
            }
        }).start();//开启线程
    }

    /**
     * Any argument may be null when the failure happens before it was opened. The connection is
     * disconnected even when closing a stream fails.
     */
    private void closeConnect(FileOutputStream fos, InputStream in, HttpURLConnection conn) {
        try {
            // Both closes share one try, so if fos.close throws, in.close is skipped; the
            // connection is still released below.
            if (fos != null) fos.close();
            if (in != null) in.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
        if (conn != null) conn.disconnect();
    }

    /**
     * 向服务器发送文件
     *
     * @param map         请求参数
     * @param fileField   请求参数名称
     * @param file        需要上传的文件
     * @param newFileName 给上传的文件重命名
     * @param actionUrl   请求的servlet
     * @param encode      文件部分的Content-Type
     * @param uploadhandler 文件上传handler
     * @return 服务器响应字符串
     * @throws IOException
     */
    public String uploadForm(Map<String, String> map, String fileField, File file,
                             String newFileName, String actionUrl, String encode, Handler uploadhandler) throws IOException {
        // A null or blank name falls back to the file's own name for the filename attribute.
        newFileName = (newFileName == null || newFileName.trim().equals("")) ? file.getName() : newFileName;
        StringBuilder req = new StringBuilder();
        // Each map entry becomes its own text part in the form "--boundary", Content-Disposition
        // with the key, a blank line, then the value.
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                req.append("--").append(BOUNDARY).append("\r\n");
                req.append("Content-Disposition: form-data; name=\"" + key + "\"").append("\r\n");
                req.append("\r\n");
                req.append(map.get(key) + "\r\n");
            }
        }

        // The file part comes last. Its header ends with a blank line, and the raw file bytes are
        // streamed directly after it.
        req.append("--").append(BOUNDARY).append("\r\n");
        req.append("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + newFileName + "\"\r\n");
        req.append("Content-Type: " + encode + "\r\n");
        req.append("\r\n");
        // The header text and the closing line are encoded to UTF-8 up front so their exact byte
        // lengths are known for the fixed-length mode.
        byte[] reqEntity = req.toString().getBytes("UTF-8");
        byte[] endline = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
        conn.setRequestProperty("Referer", "https://portal.example/");
        conn.setRequestMethod(METHOD_POST);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // The declared length is header bytes plus file length plus closing-line bytes, and the
        // bytes written must match this total. If the file's size changes during the upload, the
        // request fails.
        conn.setFixedLengthStreamingMode(reqEntity.length + file.length() + endline.length);
        conn.setDoOutput(true);
        OutputStream outstream = null;
        InputStream instream = null;
        InputStream in = null;
        byte[] data;
        try {
            outstream = conn.getOutputStream();
            instream = new FileInputStream(file);
            outstream.write(reqEntity);
            byte[] tmp = new byte[8192];
            long length = file.length();
            int l;
            long sum = 0;
            // Reset so a previous upload on the same instance does not suppress progress messages
            // for this one.
            percent = 0;
            while ((l = instream.read(tmp)) != -1) {
                outstream.write(tmp, 0, l);
                outstream.flush();
                sum += l;
                // For a 20000-byte file read in 8192-byte chunks, perc goes 40, 81, then 100. An
                // empty file returns -1 on the first read, so this division never runs with a
                // length of zero.
                long perc = (sum * 100) / length;
                // A message is sent only when the whole-number percent rises. uploadhandler must
                // therefore be non-null for any non-empty file.
                if ((perc - percent) > 0) {
                    percent = perc;
                    //发送要更新的进度条信息
                    Message msg = uploadhandler.obtainMessage();
                    msg.what = UPLOAD_PERCENT;
                    msg.obj = percent;
                    uploadhandler.sendMessage(msg);

                }
            }
            // The closing boundary completes the body at exactly the declared length, and only
            // then is the response requested.
            outstream.write(endline);
            in = conn.getInputStream();
            // This blocks the calling thread until the server replies; it is the call that runs on
            // the main thread and should not be made there on Android.
            data = getBytes(in);
        } finally {
            // Errors while closing are ignored.
            try {
                if (instream != null) instream.close();
            } catch (Exception ex) {
            }
            try {
                if (outstream != null) outstream.close();
            } catch (Exception ex) {
            }
            try {
                if (in != null) in.close();
            } catch (Exception ex) {
            }
            conn.disconnect();
        }
        // data is set only when the try block completes. Any exception propagates after the
        // finally block, so this line runs only after a full response has been read.
        return new String(data, "utf-8");
    }
}
