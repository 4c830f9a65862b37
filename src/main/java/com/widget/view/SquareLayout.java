/*
 * Forces a RelativeLayout to be square, taking the side length from the width it is allowed.
 */
package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 让布局始终保持为正方形
		int measureSpec;
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int size = getMeasuredWidth();
		heightMeasureSpec = getMeasuredHeight();
		// Both dimensions are remeasured with an EXACTLY spec of the measured width. For example,
		// a 480x800 allowance gives 480x480, and an UNSPECIFIED width gives 0 through
		// getDefaultSize.
		measureSpec = MeasureSpec.makeMeasureSpec(size,
				MeasureSpec.EXACTLY);
		super.onMeasure(measureSpec, measureSpec);
	}
}
