/*
 * Flips between pages that an OnViewFlipperListener supplies on demand, keeping at most two
 * children: the page being shown and the one it replaces. Each fling removes the older child,
 * inserts the new view at index 0 and animates to it.
 */
package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.galnodor.R;

public class PageViewFlipper extends ViewFlipper implements PageGestureListener.OnFlingListener {

	public static interface OnViewFlipperListener {
		public View getNextView();

		public View getPreviousView();
	}

	private OnViewFlipperListener mOnViewFlipperListener = null;
	public PageGestureListener myGestureListener;

	public PageViewFlipper(Context context) {
		super(context);
	}

	public PageViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewListener(
			OnViewFlipperListener onViewFlipperListener) {
		this.mOnViewFlipperListener = onViewFlipperListener;
		// The gesture listener is created here and sends its flings back to flingToNext and
		// flingToPrevious.
		this.myGestureListener = new PageGestureListener();
		this.myGestureListener.setOnFlingListener(this);
	}

	@Override
	public void flingToNext() {
		if (mOnViewFlipperListener != null) {
			final int childCount = getChildCount();
			// Removing index 1 before inserting at 0 caps the children at two; a null next view
			// leaves only the current child.
			if (childCount == 2)
				removeViewAt(1);
			final View nextView = mOnViewFlipperListener.getNextView();
			if (nextView != null) {
				addView(nextView, 0);
				// With no child present before, the first view is added without animation.
				if (childCount != 0) {
					setInAnimation(getContext(), R.anim.in_from_right);
					setOutAnimation(getContext(), R.anim.out_to_left);
					setDisplayedChild(0);
				}
			}
		}
	}

	@Override
	public void flingToPrevious() {
		if (mOnViewFlipperListener != null) {
			final int childCount = getChildCount();
			if (childCount == 2)
				removeViewAt(1);
			final View previousView = mOnViewFlipperListener.getPreviousView();
			if (previousView != null) {
				addView(previousView, 0);
				if (childCount != 0) {
					setInAnimation(getContext(), R.anim.in_from_left);
					setOutAnimation(getContext(), R.anim.out_to_right);
					setDisplayedChild(0);
				}
			}
		}
	}
}
