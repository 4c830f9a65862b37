/*
 * TextView that sets itself enabled each time it is attached to a window, by switching enabled off
 * and then on.
 */
package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description: 文字有复制功能的TextView
 */
public class CopyTextView extends AppCompatTextView {
    public CopyTextView(Context context) {
        super(context);
    }

    public CopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Going through false first makes the true call a change of state, and any disabling done
        // before attaching is undone.
        setEnabled(false);
        setEnabled(true);
    }
}
