/*
 * Binds the activity's selfRecyclerView field to the view with id selfRecyclerView, searching the
 * window's decor view when no source view is given; it throws if that view is missing or is not a
 * RecyclerView. unbind nulls both the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.galnodor.activity.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AlbumEditActivity_ViewBinding implements Unbinder {
    private AlbumEditActivity target;

    public AlbumEditActivity_ViewBinding(AlbumEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlbumEditActivity_ViewBinding(AlbumEditActivity target, View source) {
        this.target = target;
        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AlbumEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.selfRecyclerView = null;
    }
}
