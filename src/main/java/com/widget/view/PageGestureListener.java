package com.widget.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal flings into page turns: right to left is the next page, left to right the
 * previous one.
 */
public class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
    // 判定为翻页的最小水平距离（像素）
    private static final int MIN_DISTANCE = 80;

    public interface OnFlingListener {
        void flingToNext();

        void flingToPrevious();
    }

    private OnFlingListener mOnFlingListener;

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        // 水平距离不够或以竖直方向为主时不翻页
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        if (dx < 0) mOnFlingListener.flingToNext();
        else mOnFlingListener.flingToPrevious();
        return true;
    }
}
