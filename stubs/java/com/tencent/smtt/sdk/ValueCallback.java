package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), here over android.webkit: a value handed
 * back to the page (e.g. the files picked for a file input).
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
