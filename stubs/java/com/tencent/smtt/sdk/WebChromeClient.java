package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), here over android.webkit: browser UI
 * events, handed on by WebView from the system web view's chrome client. Defaults as in
 * android.webkit (false: the system web view shows its own JavaScript dialogs).
 */
public class WebChromeClient {
    public abstract static class FileChooserParams {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onHideCustomView() {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
