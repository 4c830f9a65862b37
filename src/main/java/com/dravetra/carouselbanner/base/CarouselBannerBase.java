/*
 * Shows a list of images in a horizontal RecyclerView that scrolls without end and snaps to one
 * page at a time, with a row of dots laid over its bottom edge. The page turns forward every three
 * seconds. Subclasses create the layout manager once, in the constructor, and create an adapter on
 * each initBanner call; they also receive the RecyclerView's scroll callbacks. currentIndex is
 * shared by all the steps: initBanner sets it to a position in the middle, the auto-play runnable
 * increments it, and refreshIndicator takes it modulo bannerSize to find the image.
 */
package com.dravetra.carouselbanner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dravetra.carouselbanner.interfaces.OnCarouselItemClickListener;

import java.util.List;

/**
 * Banner that shows images page by page in a horizontal RecyclerView with dots below, turning to
 * the next page every few seconds while it is not touched. Subclasses supply the layout manager
 * and adapter and keep currentIndex up to date from the scroll callbacks.
 */
public abstract class CarouselBannerBase<LM extends RecyclerView.LayoutManager, A extends BaseBannerAdapter> extends FrameLayout {
    // 自动翻页间隔（毫秒）
    private static final int AUTO_PLAY_INTERVAL = 3000;

    protected LM mLayoutManager;
    // 图片数
    protected int bannerSize;
    // 当前页的适配器位置（无限循环，取模得图片序号）
    protected int currentIndex;
    // 自动翻页时每像素滚动耗时（毫秒）
    protected float speedPerPixelMillisecond = 0.8f;

    private final RecyclerView mRecyclerView;
    private final LinearLayout mIndicator;

    /**
     * Turns one page forward and posts itself again, so it runs every AUTO_PLAY_INTERVAL until
     * removeCallbacks takes it off the view's queue.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // The index is incremented before the scroll, so the target is the next adapter
            // position. The layout managers in this code override smoothScrollToPosition to scroll
            // at their own speed per pixel.
            mRecyclerView.smoothScrollToPosition(++currentIndex);
            // The dot moves as soon as the scroll starts, not when it ends.
            refreshIndicator();
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public CarouselBannerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        // This runs inside the base constructor, so a subclass's own fields are not yet
        // initialised when its getLayoutManager runs. Base fields with initialisers, such as
        // speedPerPixelMillisecond, already hold their values.
        mLayoutManager = getLayoutManager(context, RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onBannerScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onBannerScrollStateChanged(recyclerView, newState);
            }
        });
        // The RecyclerView is added before the indicator, so the FrameLayout draws the dots on top
        // of the pages.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp2px(8);
        addView(mIndicator, lp);
    }

    protected abstract LM getLayoutManager(Context context, int orientation);

    protected abstract A getAdapter(List<String> images, List<String> titles, OnCarouselItemClickListener listener);

    protected abstract void onBannerScrolled(RecyclerView recyclerView, int dx, int dy);

    protected abstract void onBannerScrollStateChanged(RecyclerView recyclerView, int newState);

    /**
     * Shows the images (with their titles) and starts turning the pages when there is more than one.
     */
    public void initBanner(List<String> images, List<String> titles, OnCarouselItemClickListener listener) {
        // A pending page turn is cancelled first, so calling initBanner again does not leave two
        // auto-play loops running.
        removeCallbacks(autoPlay);
        bannerSize = images.size();
        mRecyclerView.setAdapter(getAdapter(images, titles, listener));
        mIndicator.removeAllViews();
        // 只有一张图时不显示圆点
        for (int i = 0; bannerSize > 1 && i < bannerSize; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            View dot = new View(getContext());
            dot.setBackground(shape);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp2px(6), dp2px(6));
            dotParams.leftMargin = dotParams.rightMargin = dp2px(3);
            mIndicator.addView(dot, dotParams);
        }
        // 从中间的位置开始，向两边都能一直滑
        currentIndex = bannerSize < 2 ? 0 : Integer.MAX_VALUE / 2 / bannerSize * bannerSize;
        // The starting index is a multiple of bannerSize, so image 0 is shown first. For 5 images
        // it is 1073741823 / 5 * 5 = 1073741820, and 1073741820 % 5 = 0.
        mRecyclerView.scrollToPosition(currentIndex);
        refreshIndicator();
        if (bannerSize > 1) postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
    }

    /**
     * Highlights the dot of the current image.
     */
    protected void refreshIndicator() {
        // With one image or none there are no dots, so the loop body and its modulo by bannerSize
        // never run. With 5 images and currentIndex 1073741822, dot 2 gets alpha 1 and the other
        // dots get 0.4.
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            mIndicator.getChildAt(i).setAlpha(i == currentIndex % bannerSize ? 1f : 0.4f);
        }
    }

    protected int dp2px(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5 = 17 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动翻页
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlay);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && bannerSize > 1) {
            // After the touch ends, the countdown restarts from a full interval.
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
        // The event is always passed on, so pausing auto-play never blocks the RecyclerView's own
        // dragging.
        return super.dispatchTouchEvent(ev);
    }
}
