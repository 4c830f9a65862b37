/*
 * Connects a GroupTribeActivity to its layout. The view with id selfRecyclerView, found under the
 * given root or the window's decor view, is cast to RecyclerView and stored in the field of the
 * same name. unbind nulls that field and the target.
 */
package com.galnodor.activity.home.other;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupTribeActivity_ViewBinding implements Unbinder {
    private GroupTribeActivity target;

    public GroupTribeActivity_ViewBinding(GroupTribeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GroupTribeActivity_ViewBinding(GroupTribeActivity target, View source) {
        this.target = target;

        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GroupTribeActivity target = this.target;
        // Since target is cleared just below, a repeated unbind throws here instead of touching
        // the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;
    }
}
