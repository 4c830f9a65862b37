package com.galnodor.activity.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup tied to an anchor view. It wraps its content, takes focus and closes on a touch outside.
 * Subclasses build their content in onCreate, which they call themselves once their own fields
 * are set.
 */
public abstract class BetterPopupWindow extends PopupWindow {
    protected final View anchor;

    public BetterPopupWindow(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 需要有背景，点外部才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void onCreate();

    /**
     * Shows the popup at the bottom left of the anchor's window, x from the left edge and y above
     * the bottom edge.
     */
    public void showInLeft(int x, int y) {
        showAtLocation(anchor, Gravity.LEFT | Gravity.BOTTOM, x, y);
    }
}
