package com.czp.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for com.czp.library (ArcProgress): draws a picture in the middle of an ArcProgress.
 */
public class onImageCenter {
    private final Drawable image;

    public onImageCenter(Context context, int drawableRes) {
        image = context.getResources().getDrawable(drawableRes, context.getTheme());
    }

    void draw(Canvas canvas, RectF ring) {
        int w = image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : (int) ring.width();
        int h = image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : (int) ring.height();
        image.setBounds((int) ring.centerX() - w / 2, (int) ring.centerY() - h / 2, (int) ring.centerX() + w / 2, (int) ring.centerY() + h / 2);
        image.draw(canvas);
    }
}
