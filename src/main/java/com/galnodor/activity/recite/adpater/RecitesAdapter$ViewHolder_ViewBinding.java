/*
 * Binds the title, author and likes TextViews of a RecitesAdapter.ViewHolder to views found by id
 * in the row layout, and clears them again on unbind. Each lookup is required, so a layout that
 * lacks one of the ids fails when binding runs.
 */
package com.galnodor.activity.recite.adpater;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class RecitesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecitesAdapter.ViewHolder target;

    public RecitesAdapter$ViewHolder_ViewBinding(RecitesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
        target.likes = Utils.findRequiredViewAsType(source, R.id.likes, "field 'likes'", TextView.class);
    }

    /**
     * Works only once: the target is cleared first, so a second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        RecitesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.author = null;
        target.likes = null;
    }
}
