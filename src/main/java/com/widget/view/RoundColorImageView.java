/*
 * Color swatch drawn as a filled circle from a color resource, with the image drawn over it, plus
 * a gray ring when marked selected. The circle's size comes from the screenWidth constructor
 * argument, not from the measured size, while onMeasure keeps the view square; setItemSelected
 * stores the state and redraws.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

//圆形选择
public class RoundColorImageView extends ImageView {

    private final RectF bgRectf = new RectF();
    private final Paint zonePaint = new Paint();
    /**
     * Both start in dp and the constructor multiplies them by density: ring width, and padding on
     * every side.
     */
    private float rect_adius = 3;
    private float rect_padding = 3;
    private int colorId = 0;
    private boolean isSelected = false;

    public RoundColorImageView(Context context, int colorId, int screenWidth) {
        super(context);
        this.colorId = colorId;
        zonePaint.setAntiAlias(true);
        // The circle's center and radius come from this rectangle, so screenWidth is its diameter
        // in pixels.
        bgRectf.set(0, 0, screenWidth, screenWidth);
        rect_adius = rect_adius * getResources().getDisplayMetrics().density;
        rect_padding = rect_padding * getResources().getDisplayMetrics().density;
        int padding = (int) (rect_padding);
        setPadding(padding, padding, padding, padding);
    }

    public void setItemSelected(boolean isSelected) {
        this.isSelected = isSelected;
        invalidate();
    }

    public boolean getItemSelected() {
        return isSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childheight = getMeasuredHeight();
        int childWidthSize2;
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
    protected void onDraw(Canvas canvas) {
        // Selected draws a gray disc, then the color disc inset by rect_adius, leaving a gray
        // ring; e.g. a 60 px diameter at density 2 gives a 30 px gray radius under a 24 px color
        // radius.
        if (isSelected) {
            zonePaint.setColor(Color.GRAY);
            canvas.drawCircle(bgRectf.right / 2, bgRectf.bottom / 2, bgRectf.right / 2, zonePaint);
            zonePaint.setColor(getResources().getColor(colorId));
            canvas.drawCircle(bgRectf.right / 2, bgRectf.bottom / 2,
                    bgRectf.right / 2 - rect_adius, zonePaint);
        } else {
            zonePaint.setColor(getResources().getColor(colorId));
            canvas.drawCircle(bgRectf.right / 2, bgRectf.bottom / 2, bgRectf.right / 2,
                    zonePaint);
        }
        // The image is drawn after the circle, so it sits on top of it.
        super.onDraw(canvas);
        canvas.save();
        canvas.restore();
    }
}
