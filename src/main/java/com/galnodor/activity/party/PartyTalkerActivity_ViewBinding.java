/*
 * Connects the activity's recycler view field to the view with id selfRecyclerView in the given
 * root, and clears that field again on unbind.
 */
package com.galnodor.activity.party;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyTalkerActivity_ViewBinding implements Unbinder {
    private PartyTalkerActivity target;

    @UiThread
    public PartyTalkerActivity_ViewBinding(PartyTalkerActivity target) {
        // Without an explicit root, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PartyTalkerActivity_ViewBinding(PartyTalkerActivity target, View source) {
        this.target = target;

        // A required lookup: if no view with this id and type is found, binding fails with an
        // exception instead of leaving the field null.
        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PartyTalkerActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;
    }
}
