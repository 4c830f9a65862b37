/*
 * A RelativeLayout with no added behavior; each constructor passes its arguments straight to the
 * matching RelativeLayout constructor.
 */
package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PageSingleLayout extends RelativeLayout {

	public PageSingleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageSingleLayout(Context context) {
		super(context);
	}

}
