/*
 * Adds nothing to WebView, and its only constructor takes a Context and AttributeSet, as layout
 * inflation supplies.
 */
package com.galnodor.activity.video.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 播放视频用的X5网页视图（在布局中声明）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
