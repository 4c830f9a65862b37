/*
 * Connects a GroupCardActivity to its layout. The view with id recyclerView, found under the given
 * root or the window's decor view, is cast to RecyclerView and stored in groupRecyclerView. unbind
 * nulls that field and the target.
 */
package com.galnodor.activity.home.other;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupCardActivity_ViewBinding implements Unbinder {
    private GroupCardActivity target;

    public GroupCardActivity_ViewBinding(GroupCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GroupCardActivity_ViewBinding(GroupCardActivity target, View source) {
        this.target = target;

        target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'groupRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GroupCardActivity target = this.target;
        // Clearing target first means any later unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.groupRecyclerView = null;
    }
}
