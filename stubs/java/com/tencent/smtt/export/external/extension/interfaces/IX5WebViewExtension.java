package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the Tencent X5 web view (com.tencent.smtt): the extra calls of the X5 core. Here the
 * pages run on the system web view, which has no X5 core, so WebView.getX5WebViewExtension() gives
 * null, as X5 does on the system core.
 */
public interface IX5WebViewExtension {
    void invokeMiscMethod(String method, Bundle data);
}
