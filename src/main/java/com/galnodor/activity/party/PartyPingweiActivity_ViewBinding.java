/*
 * Finds the activity's recycler view, search box and clear icon by id under a root view and writes
 * them into its fields; unbind sets those fields back to null.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyPingweiActivity_ViewBinding implements Unbinder {
    private PartyPingweiActivity target;

    public PartyPingweiActivity_ViewBinding(PartyPingweiActivity target) {
        // With no explicit root, the window's decor view is searched, which covers the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public PartyPingweiActivity_ViewBinding(PartyPingweiActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a wrong view type fails here and reports the
        // quoted field name.
        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
        target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
        target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    }

    @Override
    public void unbind() {
        PartyPingweiActivity target = this.target;
        // Calling unbind a second time throws, because target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;
        target.search_input = null;
        target.clear_input = null;
    }
}
