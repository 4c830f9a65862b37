/*
 * Circular image view: onMeasure forces a square, onLayout stores the view bounds, and draw stacks
 * a gray outer disc, a white disc and the image clipped to an inner circle, giving the picture a
 * two-tone border. The bounds stored by onLayout are the only state draw depends on besides the
 * two insets.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {

    private final RectF bgRectf = new RectF();
    /**
     * Both start in dp and init multiplies them by density: width of the gray ring, and inset of
     * the image circle from the edge.
     */
    private float rect_adius = 1;
    private float rect_padding = 2;
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps this layer's pixels only where the layer beneath already has paint, which
        // is what clips the image to a circle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);
        rect_adius = rect_adius * getResources().getDisplayMetrics().density;
        rect_padding = rect_padding * getResources().getDisplayMetrics().density;
        int padding = (int) (rect_padding);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();
        bgRectf.set(0, 0, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childheight = getMeasuredHeight();
        int childWidthSize2;
        // Smaller side wins unless one side is zero, e.g. 300 by 200 measures as 200 by 200.
        if (childWidthSize == 0 || childheight == 0) {
            childWidthSize2 = Math.max(childWidthSize, childheight);
        } else {
            childWidthSize2 = Math.min(childWidthSize, childheight);
        }
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childWidthSize2, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        invalidate();
        super.setImageDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {

        zonePaint.setColor(Color.rgb(200, 199, 204));
        canvas.saveLayer(bgRectf, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(bgRectf.right / 2, bgRectf.bottom / 2, bgRectf.right / 2,
                zonePaint);

        canvas.saveLayer(bgRectf, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        zonePaint.setColor(Color.WHITE);
        // White disc inset by rect_adius leaves a gray ring; at density 2 a 100 px view gives a
        // gray radius of 50 and a white radius of 48.
        canvas.drawCircle(bgRectf.right / 2, bgRectf.bottom / 2,
                bgRectf.right / 2 - rect_adius, zonePaint);

        canvas.saveLayer(bgRectf, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(bgRectf.right / 2, bgRectf.bottom / 2,
                bgRectf.right / 2 - rect_padding, zonePaint);

        // The image layer is merged with SRC_IN onto the layer holding the circle inset by
        // rect_padding, so at density 2 the image shows within radius 46, inside a 2 px white
        // ring.
        canvas.saveLayer(bgRectf, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Closes the mask layer, then the inner-circle layer, then the first layer, each
        // composited onto the one below.
        canvas.restore();
        canvas.restore();
        canvas.restore();

    }
}
