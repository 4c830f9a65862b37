package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for uCrop (com.yalantis.ucrop): draws the crop frame over the picture: the largest
 * centred rectangle of the target aspect ratio within 90% of the view, the rest dimmed, with an
 * optional 3x3 grid. The frame stays fixed (the picture is moved under it), so the freestyle mode
 * that lets a user drag its corners is not offered.
 */
public class OverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float targetAspectRatio;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;

    public OverlayView(Context context) {
        super(context);
    }

    /** The crop frame in a view of w x h for a width/height ratio. */
    static RectF cropFrame(int w, int h, float ratio) {
        float fw = w * 0.9f, fh = fw / ratio;
        if (fh > h * 0.9f) {
            fh = h * 0.9f;
            fw = fh * ratio;
        }
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setFreestyleCropMode(int mode) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetAspectRatio <= 0) {
            return;
        }
        int w = getWidth(), h = getHeight();
        RectF f = cropFrame(w, h, targetAspectRatio);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x8C000000);
        canvas.drawRect(0, 0, w, f.top, paint);
        canvas.drawRect(0, f.bottom, w, h, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, w, f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (showCropGrid) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(f.left + f.width() * i / 3, f.top, f.left + f.width() * i / 3, f.bottom, paint);
                canvas.drawLine(f.left, f.top + f.height() * i / 3, f.right, f.top + f.height() * i / 3, paint);
            }
        }
        if (showCropFrame) {
            paint.setStrokeWidth(4);
            canvas.drawRect(f, paint);
        }
    }
}
