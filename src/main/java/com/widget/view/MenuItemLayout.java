/*
 * A LinearLayout that mirrors its own touch state onto the two children tagged "icon" and "text".
 * A down event presses both, and an up or cancel releases them. The children are looked up on the
 * first down, and the event is then handled by LinearLayout as usual.
 */
package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuItemLayout extends LinearLayout {

	ImageView icon;
	TextView text;
	
	public MenuItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MenuItemLayout(Context context) {
		super(context);
	}

	private void initVew()
	{
		icon = (ImageView) findViewWithTag("icon");
		text = (TextView) findViewWithTag("text");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (icon == null || text == null) {
				initVew();
			}
			icon.setPressed(true);
			text.setPressed(true);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			icon.setPressed(false);
			text.setPressed(false);
		}

		return super.onTouchEvent(event);
	}

}
