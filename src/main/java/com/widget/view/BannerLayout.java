/*
 * Turns Gallery into a looping banner carousel. With auto play on, a single-thread scheduled
 * executor posts WHAT_AUTO_NEXT to a Handler, which wraps from the last item to the first and
 * advances one item by sending Gallery a right-key press. Flings move one item through the same
 * key path, and a touch pauses auto play until the finger lifts or the gesture is cancelled.
 * mInterval is read only when a task is scheduled, and destory shuts the executor down.
 */
package com.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 描述：无限广告图组件
 * <p/>
 * 推荐使用本组件代替Gallery来实现轮播图
 */
public class BannerLayout extends Gallery {
    /***
     * 自动轮播线程池的线程数量
     */
    private final int COREPOOLSIZE = 1;
    private final int WHAT_AUTO_NEXT = 10000;
    /**
     * Built with no Looper argument, so messages are handled on the thread that created the view
     * rather than on the executor thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_AUTO_NEXT:
                    //如果已经到最后一页了 就显示为首页
                    if (getSelectedItemPosition() == getCount() - 1) {
                        setSelection(0);
                    }
                    onScroll(null, null, Math.max(getPaddingLeft(), getPaddingRight()) + 1, 0);
                    // Gallery moves to the next item on a right key, animating over the 1000 ms
                    // set in init.
                    onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    break;
                default:
                    break;
            }
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerLayout(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        this.setAnimationDuration(1000);
        this.setSpacing(-1); // 图片间距
        this.setStaticTransformationsEnabled(true);
    }

    /*
     * 此处覆写onFling()方法就行了
     * 在onKeyDown()方面中去处理按键事件
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right (e2 to the right of e1) shows the previous item; wrapping at
        // either end happens only while auto play is on.
        if (e2.getX() > e1.getX()) {
            // Fling left
            //如果已经在第一页 的处理
            if (getSelectedItemPosition() == 0 && mIsAutoFling) {
                setSelection(getCount() - 1);
            }
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            // Fling right
            //如果已经在最后一页了 的处理
            if (getSelectedItemPosition() == getCount() - 1 && mIsAutoFling) {
                setSelection(0);
            }
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }

        // Zero velocity keeps Gallery from flinging further, so each fling moves one item.
        return super.onFling(e1, e2, 0, 0);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        return false;
    }

    // 主要是解决点击事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Touch down pauses auto play; touch up or cancel restarts it with the current setting.
            stopFling();
            super.onTouchEvent(event);
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            super.onTouchEvent(event);
        } else if (MotionEvent.ACTION_UP == event.getAction()
                || MotionEvent.ACTION_CANCEL == event.getAction()) {
            setAutoFling(mIsAutoFling);
            super.onTouchEvent(event);
        }
        // Every action is reported as handled; actions other than down, move, up and cancel never
        // reach Gallery.
        return true;
    }

    private ScheduledExecutorService mEs = null;
    private ScheduledFuture<?> mSf = null;
    /**
     * Delay in milliseconds between auto-play ticks; read only when setAutoFling schedules a task.
     */
    private int mInterval = 5000;
    private boolean mIsAutoFling = false;

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setAutoFling(boolean enable) {
        mIsAutoFling = enable;
        // 线程池
        if (mEs == null) mEs = Executors.newScheduledThreadPool(COREPOOLSIZE);
        // 先停
        if (mSf != null && !mSf.isCancelled()) {
            mSf.cancel(true);
        }
        // 再开
        if (enable) {
            // Fixed delay: the first tick comes after mInterval, and each next one mInterval after
            // the previous run ends.
            mSf = mEs.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    mHander.sendEmptyMessage(WHAT_AUTO_NEXT);
                }
            }, mInterval, mInterval, TimeUnit.MILLISECONDS);
        } else {
            stopFling();
        }
    }

    public void stopFling() {
        if (mSf != null && !mSf.isCancelled()) {
            mSf.cancel(true);
        }
        mSf = null;
    }

    public void destory() {
        stopFling();
        // After this, a later setAutoFling builds a new pool because mEs is null.
        if (mEs != null) mEs.shutdown();
        mEs = null;
    }
}
