/*
 * Single password cell: a centered, single-line box on a white background that masks its contents,
 * starts neither focusable nor clickable so a container must enable it, and measures itself as a
 * square.
 */
package com.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.galnodor.R;

@SuppressLint("AppCompatCustomView")
public class PwEditText extends EditText {

	public PwEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PwEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PwEditText(Context context) {
		super(context);
		init();
	}

	private void init() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		setClickable(false);
		this.setSingleLine(true);
		this.setGravity(Gravity.CENTER);
		this.setInputType(InputType.TYPE_CLASS_TEXT);
		this.setBackgroundResource(R.color.white);
		this.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the default size from each spec, then remeasures with the smaller side for both;
		// if either side is zero or less the larger is used, e.g. 120 by 80 becomes 80 by 80 and
		// 120 by 0 becomes 120 by 120.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childheight = getMeasuredHeight();
		int childWidthSize2;
		if (childWidthSize <= 0 || childheight <= 0) {
			childWidthSize2 = Math.max(childWidthSize, childheight);
		} else {
			childWidthSize2 = Math.min(childWidthSize, childheight);
		}
		final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize2, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec);
	}

}
