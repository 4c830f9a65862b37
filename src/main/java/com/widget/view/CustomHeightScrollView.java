/*
 * ScrollView whose height is capped at maxHeight: onMeasure swaps the incoming height spec for
 * AT_MOST maxHeight, so short content wraps and longer content scrolls inside the cap.
 */
package com.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galnodor.R;
import com.galnodor.utils.ScreenUtil;

/**
 * @Description: 自定义高度的ScrollView
 */
public class CustomHeightScrollView extends ScrollView {
    /**
     * Default of 250 dp, used by the one-argument constructor; the attribute constructors replace
     * it.
     */
    private int maxHeight = ScreenUtil.getInstance().dip2px(250);

    public CustomHeightScrollView(Context context) {
        super(context);
    }

    public CustomHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeight(context,attrs);
    }

    public CustomHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeight(context,attrs);
    }

    private void initHeight(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomHeightScrollView);
        // Reads index 0 of the CustomHeightScrollView styleable, falling back to the dp_250
        // dimension when unset.
        maxHeight =a.getDimensionPixelSize(0,getResources().getDimensionPixelSize(R.dimen.dp_250));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is replaced, not combined: with a 250 dp cap, 400 dp of
            // content measures 250 dp and 100 dp of content measures 100 dp, whatever limit the
            // parent passed in.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
