package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that never intercepts touches and leaves near-stationary taps unconsumed.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Allows us to see if we are scrolling or just clicking
	float mStartX = 0;
	float mStartY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// super still sees the event to keep its drag state, but children always receive the
		// touch.
		super.onInterceptTouchEvent(ev);

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// super does the scrolling. The value returned only reports whether the event was
		// consumed.
		super.onTouchEvent(ev);
		int action = ev.getAction();
		boolean isAllowTouch = true;
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				// starting x and y
				mStartX = ev.getX();
				mStartY = ev.getY();

				break;
			case MotionEvent.ACTION_UP :
				float endX = ev.getX();
				float endY = ev.getY();

				// a tap that barely moved is not consumed
				if (Math.abs(endX - mStartX) < 20 && Math.abs(endY - mStartY) < 20) {
					isAllowTouch = false;
				}
				break;
		}
		return isAllowTouch;
	}
}
