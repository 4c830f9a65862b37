/*
 * ItemTouchHelper callback for a card stack laid out by CardLayoutManager. Swipes begin only from
 * the top card's touch listener. While the card moves, onChildDraw tilts it by its drag ratio and
 * scales and shifts the cards beneath by the same progress. onSwiped removes the item at the
 * card's layout position from the list, refreshes the adapter and reports to the OnSwipeListener.
 * Because items are removed by position, setData must be called whenever the adapter is given a
 * new list.
 */
package com.galnodor.views.card;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Swipe handling for a CardLayoutManager stack: the top card can be swiped left or right; a swiped
 * card is removed from the data, and while it is dragged the cards below grow towards the place of
 * the one above them.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    // 拖动时卡片最大旋转角度
    private static final float MAX_ROTATION = 15f;

    private final RecyclerView.Adapter adapter;
    private List<T> dataList;
    private final OnSwipeListener<T> mListener;

    public CardItemTouchHelperCallback(RecyclerView.Adapter adapter, List<T> dataList, OnSwipeListener<T> listener) {
        this.adapter = adapter;
        this.dataList = dataList;
        this.mListener = listener;
    }

    public void setData(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions, so cards are never reordered; swipes go left or right only.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    /**
     * Only the top card is swiped, started by CardLayoutManager's touch listener.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        // With false, ItemTouchHelper starts no swipe by itself; explicit startSwipe calls still
        // work.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Drops the swipe-starting listener from the removed card; CardLayoutManager gives the new
        // top card its own listener at the next layout.
        viewHolder.itemView.setOnTouchListener(null);
        // The top card sits at layout position 0, so this removes the first item.
        T item = dataList.remove(viewHolder.getLayoutPosition());
        // A full refresh reruns layout, which rebuilds the stack and resets the remaining cards'
        // scale, offset and rotation.
        adapter.notifyDataSetChanged();
        // 最后一张划走时只报 onSwipedClear（此时已没有第 0 项可读）
        if (dataList.isEmpty()) mListener.onSwipedClear();
        else mListener.onSwiped(viewHolder, item, direction);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return;
        // The default ItemTouchHelper threshold is 0.5, so on a 1000px list full tilt is reached
        // at 500px.
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        // Clamped to -1..1: dX of -250 with a 500px threshold gives -0.5 and -7.5 degrees;
        // dragging past the threshold stays at 15 degrees.
        float ratio = Math.max(-1f, Math.min(1f, dX / threshold));
        viewHolder.itemView.setRotation(ratio * MAX_ROTATION);
        // 下面的卡片随拖动比例逐渐放大、上移到上一层的位置
        float translateGap = CardLayoutManager.TRANSLATE_GAP_DP * recyclerView.getResources().getDisplayMetrics().density;
        float progress = Math.abs(ratio);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            int level = holder.getLayoutPosition();
            // Skips the dragged card at level 0 and any holder without a position.
            if (level <= 0) continue;
            // At progress 1 each card takes the size and offset of the one above. Level 1 goes
            // from scale 0.95 and one gap down to 1.0 and no gap; at half progress it is at 0.975
            // and half a gap.
            float scale = 1 - (level - progress) * CardLayoutManager.SCALE_GAP;
            holder.itemView.setScaleX(scale);
            holder.itemView.setScaleY(scale);
            holder.itemView.setTranslationY((level - progress) * translateGap);
        }
        // A ratio of exactly 0 is reported as RIGHT.
        int direction = ratio < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT;
        mListener.onSwiping(viewHolder, recyclerView.findViewHolderForLayoutPosition(viewHolder.getLayoutPosition() + 1), ratio, direction);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rotation is set only by onChildDraw, so it is reset here when the card is released or
        // returned.
        viewHolder.itemView.setRotation(0f);
    }
}
