/*
 * Fills three view fields of a GalnodorLikedActivity from a view tree when it is built, and nulls
 * them again in unbind, which may run only once per binding.
 */
package com.galnodor.activity.browser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

/**
 * Unbinder that fills the three view fields of GalnodorLikedActivity and clears them again.
 */
public class GalnodorLikedActivity_ViewBinding implements Unbinder {
    private GalnodorLikedActivity target;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * or the required lookups fail.
     */
    public GalnodorLikedActivity_ViewBinding(GalnodorLikedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GalnodorLikedActivity_ViewBinding(GalnodorLikedActivity target, View source) {
        this.target = target;

        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
        target.data_no = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'data_no'", LinearLayout.class);
        target.txt_no = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'txt_no'", TextView.class);
    }

    @Override
    public void unbind() {
        GalnodorLikedActivity target = this.target;
        // A second unbind throws because the first one cleared target; clearing target before
        // nulling the fields marks this binding as used up.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;
        target.data_no = null;
        target.txt_no = null;
    }
}
