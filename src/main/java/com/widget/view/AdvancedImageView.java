/*
 * Draws the ImageView's picture and then, when the border width is positive, a stroked rectangle
 * over it. Both setters update the shared Paint and invalidate, so the next onDraw uses the new
 * values.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * ImageView that draws a border of the given width and colour inside its bounds.
 */
public class AdvancedImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth = 0;

    public AdvancedImageView(Context context) {
        super(context);
        // STROKE makes drawRect outline the rectangle instead of filling it over the picture.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            // 描边以线宽中心为准，内缩半个线宽使整条边落在视图内
            float half = borderWidth / 2f;
            // Width 4 gives a rectangle from 2 to getWidth() - 2, so the stroke covers pixels 0 to
            // 4 on each edge.
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
