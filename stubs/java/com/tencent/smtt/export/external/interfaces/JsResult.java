package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), here over android.webkit: the pending
 * answer of a JavaScript alert/confirm. The code only hands it back to the default handlers, which
 * leave the dialog to the system web view.
 */
public interface JsResult {
}
