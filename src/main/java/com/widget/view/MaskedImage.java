/*
 * Clips the ImageView's picture to a mask bitmap that a subclass supplies. onDraw renders the
 * picture into an offscreen layer, then draws the mask over it with DST_IN, which keeps picture
 * pixels only where the mask has alpha. The mask is built lazily on the first draw and dropped
 * whenever the size changes, so createMask runs again at the new size.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to the opaque part of the mask a subclass makes (createMask).
 */
public abstract class MaskedImage extends ImageView {
    /**
     * DST_IN keeps the pixels already drawn and scales them by the source's alpha, so transparent
     * mask areas erase the picture.
     */
    private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化后遮罩需要重建
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable or a zero size nothing is drawn, and createMask is not called for an
        // empty view.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        if (mask == null) mask = createMask();
        // The layer keeps DST_IN acting only on this view's picture and not on whatever the canvas
        // already held behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        paint.setXfermode(MASK_MODE);
        canvas.drawBitmap(mask, 0, 0, paint);
        // The shared Paint goes back to normal blending after the mask is drawn.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
