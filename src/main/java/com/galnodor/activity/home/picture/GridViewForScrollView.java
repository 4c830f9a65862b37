package com.galnodor.activity.home.picture;

import android.content.Context;
import android.util.AttributeSet;

import com.widget.view.MyGridView;

/**
 * The 套图 screens' name for MyGridView: a GridView that measures all its rows, for use inside a
 * ScrollView.
 */
public class GridViewForScrollView extends MyGridView {

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
