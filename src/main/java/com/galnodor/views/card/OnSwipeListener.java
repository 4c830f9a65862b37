package com.galnodor.views.card;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told about the top card of a CardLayoutManager stack while it is dragged and once it is swiped
 * away. direction is ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT.
 */
public interface OnSwipeListener<T> {

    /**
     * @param target the next card, under the dragged one (null when there is none)
     * @param ratio  -1..1, how far the card has been dragged towards the swipe threshold
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target, float ratio, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

    /**
     * The last card has been swiped away.
     */
    void onSwipedClear();
}
