package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), here over android.webkit: told when a
 * link leads to a download.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
