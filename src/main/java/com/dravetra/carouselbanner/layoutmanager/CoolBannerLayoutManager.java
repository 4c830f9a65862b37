/*
 * Linear layout manager for a gallery-style banner. Padding of twice itemSpace at both ends of the
 * scroll axis, with clipping to padding turned off, lets the neighbouring pages show beside the
 * centred one. After every layout pass and every scroll step, each child is scaled by its distance
 * from the RecyclerView's centre. Smooth scrolls run at a fixed speedPerPixelMillisecond, and
 * getCurrentPosition reports the child nearest the centre.
 */
package com.dravetra.carouselbanner.layoutmanager;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gallery-like banner layout: the list is padded by two itemSpace on each side so the neighbours of
 * the centred page peek out, and pages shrink the farther they are from the centre.
 */
public class CoolBannerLayoutManager extends LinearLayoutManager {
    // 离中心一整页时缩小的比例
    private static final float MIN_SCALE_GAP = 0.15f;

    private final int itemSpace;
    private final float speedPerPixelMillisecond;

    public CoolBannerLayoutManager(int orientation, int itemSpace, float speedPerPixelMillisecond) {
        // LinearLayoutManager 不使用 context
        super(null, orientation, false);
        this.itemSpace = itemSpace;
        this.speedPerPixelMillisecond = speedPerPixelMillisecond;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Lets children draw into the padding, which is where the side pages appear.
        view.setClipToPadding(false);
        // This replaces any padding set earlier. With itemSpace 20, a horizontal list gets 40 px
        // on the left and on the right.
        if (getOrientation() == HORIZONTAL) view.setPadding(2 * itemSpace, 0, 2 * itemSpace, 0);
        else view.setPadding(0, 2 * itemSpace, 0, 2 * itemSpace);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Scaling happens once layout is done, so pages have their scale before any scroll.
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Rescales after every scroll step, including flings and smooth scrolls, so the scale
        // follows the position frame by frame.
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return speedPerPixelMillisecond;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Adapter position of the page nearest to the centre.
     */
    public int getCurrentPosition() {
        // With no children attached the result is 0. On a tie the earlier child wins, because only
        // a strictly smaller distance replaces it.
        int position = 0;
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            float distance = Math.abs(distanceToCenter(getChildAt(i)));
            if (distance < nearest) {
                nearest = distance;
                position = getPosition(getChildAt(i));
            }
        }
        return position;
    }

    private float distanceToCenter(View child) {
        if (getOrientation() == HORIZONTAL) {
            // Signed distance from the RecyclerView's centre, measured over the full width
            // including padding; a negative value means left of centre, or above it when vertical.
            return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - getWidth() / 2f;
        }
        return (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f - getHeight() / 2f;
    }

    private void scaleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
            // Skips children that are not yet measured, whose size of 0 would divide by zero
            // below.
            if (size == 0) continue;
            // The fraction is capped at one page. A 300 px page 150 px off centre gives 0.5 and a
            // scale of 1 - 0.15 * 0.5 = 0.925; 300 px or more off centre gives 0.85.
            float fraction = Math.min(1f, Math.abs(distanceToCenter(child)) / size);
            float scale = 1 - MIN_SCALE_GAP * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
