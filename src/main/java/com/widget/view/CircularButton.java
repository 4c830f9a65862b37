/*
 * Draws a TextView clipped to a rounded rectangle. draw paints the rounded shape into one
 * offscreen layer, opens a second layer whose paint uses SRC_IN, draws the normal TextView content
 * into it, and restoring that layer keeps the content only where the shape is opaque. The clip
 * rectangle follows the view's size, set in onLayout.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galnodor.R;

/**
 * 圆角radius的button
 *
 */
public class CircularButton extends TextView {
	private final RectF rectf = new RectF();
	private float rect_adius = 4f;
	private final Paint maskPaint = new Paint();
	private final Paint zonePaint = new Paint();

	public CircularButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		int x = getResources().getDimensionPixelOffset(R.dimen.dp_20);
		int y = getResources().getDimensionPixelOffset(R.dimen.dp_5);
		// Runs after the super constructor, so it replaces any padding given in XML.
		setPadding(x, y, x, y);
		setGravity(Gravity.CENTER);
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		zonePaint.setAntiAlias(true);
		float d = getResources().getDisplayMetrics().density;
		// The 4 is in dp: at density 3 it becomes 12 px. setRectAdius takes pixels and is not
		// scaled.
		rect_adius = rect_adius*d;
	}
	
	public void setRectAdius(float adius) {
		rect_adius = adius;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = this.getWidth();
		int h = this.getHeight();
		rectf.set(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(rectf, zonePaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(rectf, rect_adius, rect_adius, zonePaint);

		canvas.saveLayer(rectf, maskPaint, Canvas.ALL_SAVE_FLAG);

		super.draw(canvas);
		canvas.restore();
	}
}
