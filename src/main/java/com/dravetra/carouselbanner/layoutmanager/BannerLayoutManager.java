/*
 * Linear layout manager whose smooth scrolls, when started from code, move at a fixed
 * speedPerPixelMillisecond instead of the framework's default speed; scrolling by touch is
 * unchanged.
 */
package com.dravetra.carouselbanner.layoutmanager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scrolls (the banner's automatic page turns) take
 * speedPerPixelMillisecond ms per pixel.
 */
public class BannerLayoutManager extends LinearLayoutManager {
    private final float speedPerPixelMillisecond;

    public BannerLayoutManager(Context context, int orientation, boolean reverseLayout, float speedPerPixelMillisecond) {
        super(context, orientation, reverseLayout);
        this.speedPerPixelMillisecond = speedPerPixelMillisecond;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, the same on every screen density: at 0.8, a 1080-pixel
                // page takes about 864 ms.
                return speedPerPixelMillisecond;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
