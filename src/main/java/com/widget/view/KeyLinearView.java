/*
 * Lays out a list of keywords as tappable labels that wrap onto new rows. setData copies the beans
 * and calls showKeyLinear, which rebuilds every row from beanList. onMeasure calls showKeyLinear
 * again when the measured width changes, so the rows re-wrap to the new width. Each row is a
 * horizontal LinearLayout that is filled until the next label would not fit. A tap on a label
 * reaches the IOnClickListener together with the bean that produced it.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyLinearView extends LinearLayout
{
	/* 属性 */
	private LayoutParams layoutParams = null;
	private LayoutParams txtParams = null;
	/**
	 * Width in pixels that rows are wrapped against. The value 800 applies only until the first
	 * onMeasure replaces it.
	 */
	private int width = 800;
	/**
	 * Running width of the row being filled: each label's width, plus one margin for every label
	 * after the first.
	 */
	private int layout_width = 0;
	private LinearLayout layout = null;
	private int margin = 12;
	private int padding = 12;
	private float textSize = 15;
	private int maxLines = Integer.MAX_VALUE;
	IOnClickListener onClickListener = null;
	ArrayList<KeyLinearBean> beanList = new ArrayList<KeyLinearBean>();
	
	public KeyLinearView(Context context) 
	{
		super(context);
		init();
	}
	
	public KeyLinearView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		setOrientation(VERTICAL);
		// Margin and padding start as density-independent values and are converted to pixels here;
		// for example, 12 at density 2.0 becomes 24 px. The setters below store their argument
		// unscaled.
		final float scale = getResources().getDisplayMetrics().density;
		margin = (int)(margin * scale);
		padding = (int)(padding * scale);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtParams.gravity = Gravity.CENTER;
		txtParams.leftMargin = margin;
	}
	
	/**
	 * 设置宽度
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{	
        // The spec sizes are taken as the measured size. Rows are rebuilt only when there are none
        // yet or the width differs from the last one wrapped against, so repeated measures at the
        // same width keep the existing views.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        if (getChildCount() == 0 || measuredWidth != width) {
        	width = measuredWidth;
			showKeyLinear();
		}
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     }
	
	/**
	 * 自动换行
	 */
	public void showKeyLinear()
	{
		int size = beanList.size();
		removeAllViews();
		for (int i = 0; i < size; i++) 
		{
			if (layout == null)
			{
				layout = new LinearLayout(getContext());
			}
			final KeyLinearBean bean = beanList.get(i);
			TextView txt = new TextView(getContext());
			txt.setPadding(padding, padding, padding, padding);
			txt.setText(bean.getValue());
			txt.setTextSize(textSize);
			txt.setTextColor(Color.rgb(0x28, 0xa0, 0x00));
			txt.setGravity(Gravity.CENTER);
			// The label's width is its painted text width plus padding on both sides.
			float needWidth = txt.getPaint().measureText(txt.getText().toString()) + padding * 2;
			int space = 0;
			if (layout.getChildCount() != 0)
			{
				space = margin;
			}
			// 空行总是放入一个，避免过宽的关键字无限换行
			if (layout.getChildCount() == 0 || layout_width + needWidth + space < width)
			{
				// The first label of a row gets fresh params with no left margin; later labels
				// share txtParams, which carries the margin.
				if (layout.getChildCount() == 0)
				{
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					p.gravity = Gravity.CENTER;
					layout.addView(txt, p);
					layout_width += needWidth;
				} else
				{
					layout.addView(txt, txtParams);
					layout_width += needWidth + margin;
				}
			} else
			{
				// The label doesn't fit, so the row is closed and the same bean is retried on a
				// new row. For example, with width 800, layout_width 700, needWidth 90 and space
				// 12, the sum 802 is not below 800, so the row is added and i-- repeats this
				// index.
				addView(layout, layoutParams);
				layout = null;
				layout_width = 0;
				// Checked right after a full row is added, so with maxLines 2 the loop stops once
				// two rows exist and the remaining beans are not shown.
				if (getChildCount() == maxLines) // 不超过最大行数
				{
					break;
				}
				i--;
				continue;
			}
			// The listener field is read at tap time, so it may be set after the labels are built.
			txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != onClickListener)
					{
						onClickListener.onClick(v, bean);
					}
				}
			});
		}
		// The last, partly filled row is still pending after the loop. It is null only when the
		// list is empty or the loop broke on maxLines.
		if (layout != null)
		{
			addView(layout, layoutParams);
			layout = null;
			layout_width = 0;
		}
	}
	
	public void setData(ArrayList<KeyLinearBean> list)
	{
		beanList.clear();
		beanList.addAll(list);
		showKeyLinear();
	}
	
	/**
	 * 设置横向间距
	 */
	public int getMargin() {
		return margin;
	}

	/**
	 * Stored as pixels without density scaling. It takes effect on the next showKeyLinear, not on
	 * labels already shown.
	 */
	public void setMargin(int margin) {
		this.margin = margin;
		txtParams.leftMargin = margin;
	}
	
	/**
	 * 设置内边距
	 */
	public int getPadding() {
		return padding;
	}

	/**
	 * Overloads View's four-argument setPadding and only affects labels built by later
	 * showKeyLinear calls.
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}

	public float getTextSize() 
	{
		return textSize;
	}

	public void setTextSize(float textSize) 
	{
		this.textSize = textSize;
	}

	public int getMaxLines() 
	{
		return maxLines;
	}

	public void setMaxLines(int maxLines) 
	{
		this.maxLines = maxLines;
	}

	public IOnClickListener getOnClickListener() 
	{
		return onClickListener;
	}

	public void setOnClickListener(IOnClickListener onClickListener) 
	{
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Bean
	 */
	static public class KeyLinearBean implements Serializable 
	{
		public final static int TYPE_PAY = 1;
		public final static int TYPE_LUNCH = 2;
		public final static int TYPE_DORMITORY = 3;
		public final static int TYPE_BAOSONG = 4;
		public final static int TYPE_NEW = 5;	//最新搜
		public final static int TYPE_NEARBY = 6;	//		周边
		public final static int TYPE_KEYWORDS = 7; //搜索关键字 
		private int type = KeyLinearBean.TYPE_KEYWORDS;
		private String value = "";
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}

    /**
	 * 按钮点击事件
	 */
	public static interface IOnClickListener 
	{
		void onClick(View v, KeyLinearBean bean);
	}
}
