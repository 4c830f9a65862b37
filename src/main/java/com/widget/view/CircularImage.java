/*
 * Supplies an oval mask for MaskedImage: a view-sized bitmap holding a filled, antialiased black
 * oval that touches all four edges, which is a circle when the view is square.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {
	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public Bitmap createMask() {
		// Needs a laid-out view: Bitmap.createBitmap throws IllegalArgumentException when width or
		// height is 0.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);

		float w = getWidth();
		float h = getHeight();

		canvas.drawOval(new RectF(0, 0, w, h), paint);

		return mask;
	}
}
