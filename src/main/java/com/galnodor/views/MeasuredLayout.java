package com.galnodor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Content root of the chat screens: inflates the given layout into itself and tells the listener
 * when the soft keyboard appears or goes away, judged by how the measured height changes.
 */
public class MeasuredLayout extends RelativeLayout {

    public interface OnKeyboardHideListener {
        void onKeyboardHide(boolean hidden);
    }

    private OnKeyboardHideListener listener;
    // 见过的最大高度，即键盘收起时的高度
    private int maxHeight = 0;
    private boolean keyboardShown = false;

    public MeasuredLayout(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public void setOnKeyboardHideListener(OnKeyboardHideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > maxHeight) maxHeight = height;
        // 高度比最大高度少四分之一以上即认为键盘弹出
        boolean shown = maxHeight - height > maxHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) listener.onKeyboardHide(!shown);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
