/*
 * An image view that is always square, taking its height from its width, and clips its drawing to
 * a rectangle whose top two corners are rounded by 5dp while the bottom corners stay square.
 */
package com.galnodor.activity.classic.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnodor.XBApplication;

/**
 * 图片为圆角
 *
 */

public class CornerImageView extends AppCompatImageView {

    /**
     * 圆角大小的半径
     */
    private float[] rids={dp2px(5.0f),dp2px(5.0f),dp2px(5.0f),dp2px(5.0f),0.0f,0.0f,0.0f,0.0f};

    public CornerImageView(Context context ) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so the measured size follows only the width the parent
        // offers.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = width; //设置为正方形
        setMeasuredDimension(width, height);
    }

    /**
     * 绘制圆角矩形图片
     *
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        RectF rectF = new RectF(0, 0, w, h);
        // The radii array holds x/y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the first two corners are rounded.
        path.addRoundRect(rectF, rids, Path.Direction.CW);
        // Clipping before super.onDraw makes the image itself draw inside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public static int dp2px(float dp) {
        final float scale = XBApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; at density 2.75, 5dp is 13.75
        // and becomes 14. Density is read from the application, so no view context is needed.
        return (int) (dp * scale + 0.5f);
    }

}
