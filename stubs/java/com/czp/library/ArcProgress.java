package com.czp.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for com.czp.library ArcProgress: a (determinate) ProgressBar drawn as a ring, a grey
 * track with the progress arc from the top clockwise, and in the middle the onImageCenter picture,
 * or the percentage when none is set.
 */
public class ArcProgress extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onImageCenter center;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setOnCenterDraw(onImageCenter center) {
        this.center = center;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float stroke = 3 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        RectF ring = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.RED);
        canvas.drawArc(ring, -90, 360f * getProgress() / getMax(), false, paint);
        if (center != null) {
            center.draw(canvas, ring);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(size / 4);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getProgress() * 100 / getMax() + "%", ring.centerX(), ring.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
