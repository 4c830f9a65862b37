/*
 * A GridView that measures its height against a very large AT_MOST limit, so it reports the full
 * height of all its rows instead of a window that scrolls.
 */
package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExpandGridView(Context context) {
		super(context);
	}
	
	@Override
	  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	   super.onMeasure(widthMeasureSpec, expandSpec);
	  }
}
