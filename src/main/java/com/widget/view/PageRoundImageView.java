/*
 * Draws its image clipped to a circle by painting that circle with a BitmapShader built from the
 * drawable. type chooses the shape: in onMeasure, types 2 to 4 get a radius of half the width and
 * types 5 and 6 a radius of the full width, and onDraw places each circle's center. setUpShader
 * turns the drawable into a bitmap and keeps it through a weak reference. setImageDrawable drops
 * that cache and recycles a scaled copy that is no longer needed.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 圆形ImageVeiw
 * 
 */
public class PageRoundImageView extends ImageView {

	private Paint mPaint; // 画笔
	private int mRadius; // 半径
	/**
	 * drawableToBitamp sizes its output from this value, so it stays 0 until the first measure.
	 */
	private int mWidth; // 控件宽度
	private BitmapShader mBitmapShader; // Android系统提供的用来装饰画笔的着色器
	private Bitmap mBitmap;
	private WeakReference<Bitmap> mWeakBitmap;

	private Matrix matrix;

	private int type;

	public PageRoundImageView(Context context, int type) {
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);

		this.type = type;

		mPaint = new Paint();
		matrix = new Matrix();
		mPaint.setAntiAlias(true); // 抗锯齿

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, at width 100 types 2 to 4 get radius 50, and types 5 and 6 get radius 100.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		switch (type) {
			case 2 :
			case 3 :
			case 4 : {
				mWidth = getMeasuredWidth();
				mRadius = mWidth / 2;
				break;
			}
			case 5 :
			case 6 : {
				mWidth = getMeasuredWidth();
				mRadius = mWidth;
				break;
			}

		}
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * 将drawable大小转换bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		// A BitmapDrawable's own bitmap is used directly, and it is scaled up evenly when narrower
		// than the view; for example, width 200 over a 100 px bitmap gives sx 2.0.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			if (mWidth > bitmap.getWidth()) {
				float sx = (float) mWidth / (float) bitmap.getWidth();
				matrix.setScale(sx, sx);
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			} else {
				return bitmap;
			}
		}

		// Any other drawable is drawn into a square bitmap as wide as the view. Depending on type,
		// it fills the whole square, the top half, or the left or right half.
		int w = mWidth;
		int h = mWidth;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		switch (type) {
			case 2 : {
				drawable.setBounds(0, 0, w, h);
				break;
			}
			case 3 : {
				drawable.setBounds(0, 0, w, h / 2);
				break;
			}
			case 4 : {
				drawable.setBounds(0, 0, w, h / 2);
				break;
			}
			case 5 : {
				drawable.setBounds(0, 0, w / 2, h);
				break;
			}
			case 6 : {
				drawable.setBounds(w / 2, 0, w, h);
				break;
			}
		}

		drawable.draw(canvas); // 把mDrawable内容画到画布中
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only types 2 to 6 are drawn, and super.onDraw is not called, so other types show
		// nothing.
		if (getDrawable() == null || type < 2 || type > 6) {
			return;
		}
		setUpShader();
		switch (type) {
			case 2 :
			case 3 :
			case 5 : {
				// With radius 50, the circle is centered at (50, 50). Type 4 centers on the top
				// edge and type 6 on the left edge, so only part of their disc falls inside the
				// view.
				canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
				break;
			}
			case 4 : {
				canvas.drawCircle(mRadius, 0, mRadius, mPaint);
				break;
			}
			case 6 : {
				canvas.drawCircle(0, mRadius, mRadius, mPaint);
				break;
			}
		}
	}

	/**
	 * 初始化BitmapShader
	 */
	private void setUpShader() {
		// The bitmap is rebuilt only when the weak reference is unset, cleared by the collector,
		// or points at a recycled bitmap. The shader is recreated on every draw.
		mBitmap = mWeakBitmap == null ? null : mWeakBitmap.get();
		if (mBitmap == null || mBitmap.isRecycled()) {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				return;
			}
			mBitmap = drawableToBitamp(drawable);
			mWeakBitmap = new WeakReference<Bitmap>(mBitmap);
		}
		// 将bitmap作为着色器来创建一个BitmapShader
		mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint.setShader(mBitmapShader);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		mWeakBitmap = null;

		// The cached bitmap is recycled only when neither the old nor the new drawable owns it,
		// that is, when it is a copy made by drawableToBitamp. Recycling a drawable's own bitmap
		// would break that drawable.
		if (mBitmap != null && !isDrawableBitmap(getDrawable(), mBitmap)
				&& !isDrawableBitmap(drawable, mBitmap)) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.setImageDrawable(drawable);
	}

	private boolean isDrawableBitmap(Drawable d, Bitmap b) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == b;
	}
}
