package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), here over android.webkit: holds the
 * callback a full-screen video view is closed through.
 */
public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
