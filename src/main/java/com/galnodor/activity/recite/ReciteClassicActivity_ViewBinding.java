/*
 * Looks up the RecyclerView and the RadioGroup of ReciteClassicActivity by id under a root view
 * and assigns them to its fields. unbind nulls the target reference and clears both fields. The
 * one-argument constructor uses the window's decor view as the root. A missing or wrongly typed
 * view throws an exception naming its field.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ReciteClassicActivity_ViewBinding implements Unbinder {
    private ReciteClassicActivity target;

    public ReciteClassicActivity_ViewBinding(ReciteClassicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReciteClassicActivity_ViewBinding(ReciteClassicActivity target, View source) {
        this.target = target;

        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        ReciteClassicActivity target = this.target;
        // A null target means the bindings were already cleared, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;
        target.topBar = null;
    }
}
