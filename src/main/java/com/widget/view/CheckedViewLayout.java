/*
 * A LinearLayout acting as one selectable option: setOnChecked enables or disables its children
 * tagged "icon", "text" and, if present, "line", and records the flag for isChecked. Children are
 * looked up on first use, so they must already be in the layout when setOnChecked or getText is
 * called.
 */
package com.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @Description: 可单选View
 */
public class CheckedViewLayout extends LinearLayout {
    ImageView icon;
    TextView text;
    ImageView line;
    boolean isChecked = false;

    public CheckedViewLayout(Context context) {
        super(context);
    }

    public CheckedViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initVew() {
        // findViewWithTag returns the first match in this view's tree; a missing "icon" or "text"
        // tag leaves the field null, and setOnChecked or getText then throws NullPointerException.
        icon = (ImageView) findViewWithTag("icon");
        text = (TextView) findViewWithTag("text");

        try {
            // If the "line" view is not an ImageView, the cast error is swallowed and line stays
            // null.
            line = (ImageView) findViewWithTag("line");
        } catch (Exception e) {
        }
    }

    public void setOnChecked(boolean flag) {
        if (icon == null || text == null) {
            initVew();
        }

        this.isChecked = flag;
        if (flag) {
            icon.setEnabled(true);
            text.setEnabled(true);

            if (line != null)
                line.setEnabled(true);
        } else {
            icon.setEnabled(false);
            text.setEnabled(false);

            if (line != null)
                line.setEnabled(false);
        }
    }

    public String getText() {
        if (text == null) {
            initVew();
        }
        return text.getText().toString();
    }

    public boolean isChecked() {
        return isChecked;
    }
}
