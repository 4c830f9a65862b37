/*
 * Lays out at most SHOW_COUNT items as a stack centred in the list, each lower level scaled down
 * by SCALE_GAP and shifted down by TRANSLATE_GAP_DP. Every layout pass scraps all views and
 * rebuilds the stack from the bottom, so the first item is added last and drawn on top. Only the
 * top card gets a touch listener, which hands the touch to the ItemTouchHelper to start a swipe.
 * CardItemTouchHelperCallback reads the same constants to animate the cards beneath while one is
 * dragged.
 */
package com.galnodor.views.card;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out as a stack of cards centred in the list: position 0 on top, the next ones
 * smaller and lower behind it. Touching the top card starts a swipe on the ItemTouchHelper.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    // 同时显示的卡片数
    static final int SHOW_COUNT = 3;
    // 每层缩小的比例
    static final float SCALE_GAP = 0.05f;
    // 每层下移的距离（dp）
    static final int TRANSLATE_GAP_DP = 14;

    private final RecyclerView mRecyclerView;
    private final ItemTouchHelper mItemTouchHelper;

    /**
     * The RecyclerView supplies resources and the touched holder. startSwipe only has an effect if
     * the helper is attached to this same RecyclerView.
     */
    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.mRecyclerView = recyclerView;
        this.mItemTouchHelper = itemTouchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Wrap-content, so each card keeps its own measured size and can be centred.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything is scrapped and added again on each pass, so views come back from the scrap
        // by position and the stack never scrolls.
        detachAndScrapAttachedViews(recycler);
        // With one item only that card is placed; with none, nothing.
        int count = Math.min(getItemCount(), SHOW_COUNT);
        float translateGap = TRANSLATE_GAP_DP * mRecyclerView.getResources().getDisplayMetrics().density;
        // 从最底层往上添加，position 0 最后添加，位于最上面
        for (int position = count - 1; position >= 0; position--) {
            final View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Centred: a 900px card in a 1080px list gets left = 90.
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            // Clears any tilt left from a drag on a reused view.
            view.setRotation(0);
            // Position 2 gets scale 0.9 and moves down 2 x 14dp, i.e. 84px at density 3.
            view.setScaleX(1 - position * SCALE_GAP);
            view.setScaleY(1 - position * SCALE_GAP);
            view.setTranslationY(position * translateGap);
            if (position == 0) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            // Starts the swipe on ACTION_DOWN only. Returning false lets the event
                            // go on to the view's other handlers.
                            mItemTouchHelper.startSwipe(mRecyclerView.getChildViewHolder(v));
                        }
                        return false;
                    }
                });
            } else {
                // Cards below lose any listener left from a time they were on top, so only
                // position 0 starts swipes.
                view.setOnTouchListener(null);
            }
        }
    }
}
