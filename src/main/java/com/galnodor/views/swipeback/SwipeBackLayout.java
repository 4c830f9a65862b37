/*
 * FrameLayout that takes over an activity's content and lets the user drag it right from the left
 * edge through ViewDragHelper. Touch events go to the helper while the gesture is enabled.
 * Capturing a drag first makes the window translucent so the activity below shows. Each position
 * change records the offset and percentage, tells listeners once per drag when 30% is crossed, and
 * finishes the activity when the content is fully out. On release the content settles fully out or
 * back to 0, stepped frame by frame in computeScroll.
 */
package com.galnodor.views.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content (attachToActivity) so that dragging it from the left edge slides it
 * away and finishes the activity once it has left the screen.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    // 松手时超过这个比例就滑出并关闭
    private static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * Told of drag state changes with the current percentage, of the edge that began a capture,
     * and of the first 30% crossing in each drag.
     */
    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    /**
     * Called in the order they were added.
     */
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private Activity mActivity;
    private View mContentView;
    /**
     * When false, touches get the normal FrameLayout handling and no drag starts.
     */
    private boolean mEnable = true;
    /**
     * Last left offset of the content, reapplied after each layout.
     */
    private int mContentLeft;
    private float mScrollPercent;
    /**
     * Makes onScrollOverThreshold fire only on the first crossing; reset when a new edge drag is
     * captured.
     */
    private boolean mOverThreshold;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper reports drags to DragCallback, which moves mContentView and updates the
        // fields above.
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only left-edge touches start a capture unless setEdgeTrackingEnabled changes the edges.
        mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Moves the window's content into this layout and puts this layout in the decor view.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Reads the theme's window background resource id; 0 if the theme sets none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The content gets the window background itself, so it stays opaque while the window under
        // it turns translucent.
        decorChild.setBackgroundResource(background);
        // Taken out of the decor first, since a view can have only one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /**
     * Slides the content out to the right; the activity finishes when it is fully out.
     */
    public void scrollToFinishActivity() {
        // Needs attachToActivity first, because mContentView is set there. The slide runs through
        // computeScroll, and reaching full width finishes the activity in onViewPositionChanged.
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        // invalidate starts the computeScroll loop that moves the slide.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled nothing is intercepted, so children get every touch.
        return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) return super.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the release.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super puts the content back at left 0, so the saved offset is applied after it: content
        // dragged to 300px stays at 300 if layout reruns mid-drag.
        super.onLayout(changed, left, top, right, bottom);
        // 重新布局时保持内容已滑动的位置
        if (mContentView != null) mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the view one step; it is repeated each frame until the view
        // has settled.
        if (mDragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view, and only a pointer that went down on the left edge, starts a
            // drag.
            boolean edge = child == mContentView && mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            if (edge) {
                // 半透明后才能看到下面的界面
                Utils.convertActivityToTranslucent(mActivity);
                // Reset so each new drag can report the threshold once.
                mOverThreshold = false;
                for (SwipeListener l : mListeners) l.onEdgeTouch(EDGE_LEFT);
            }
            return edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal moves as a drag and size the
            // settle duration.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between 0 and the width: no moving left of the start and no moving past
            // fully out.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Left 324 on a 1080px view gives 0.3, which reaches the threshold.
            mScrollPercent = (float) left / changedView.getWidth();
            invalidate();
            if (!mOverThreshold && mScrollPercent >= SCROLL_THRESHOLD) {
                mOverThreshold = true;
                for (SwipeListener l : mListeners) l.onScrollOverThreshold();
            }
            // isFinishing keeps finish from being called twice while the content stays fully out.
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                // Drops the closing animation, since the content has already slid off.
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling closes and any leftward fling returns, whatever the distance.
            // With no velocity the threshold decides: released at 40% closes, at 20% returns.
            boolean out = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD);
            // Settling is stepped in computeScroll, which invalidate sets going.
            mDragHelper.settleCapturedViewAt(out ? releasedChild.getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // state is one of ViewDragHelper's idle, dragging or settling states.
            for (SwipeListener l : mListeners) l.onScrollStateChange(state, mScrollPercent);
        }
    }

    public static class Utils {
        /**
         * Makes the activity's window translucent so the activity below shows through.
         */
        public static void convertActivityToTranslucent(Activity activity) {
            // setTranslucent is public from API 30 (R).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(true);
                return;
            }
            // API 30 以前 convertToTranslucent 是隐藏方法
            try {
                Class<?> listener = null;
                // Finds the nested listener type by simple name, as getDeclaredMethod needs it as
                // the first parameter type.
                for (Class<?> c : Activity.class.getDeclaredClasses()) {
                    if (c.getSimpleName().equals("TranslucentConversionListener")) listener = c;
                }
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
                method.setAccessible(true);
                // Both arguments null: no conversion listener and no options.
                method.invoke(activity, null, null);
            } catch (Exception e) {
                // On any failure only the stack trace is printed and the window stays as it was.
                e.printStackTrace();
            }
        }
    }
}
