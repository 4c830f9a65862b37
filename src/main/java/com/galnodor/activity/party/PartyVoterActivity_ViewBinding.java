/*
 * Connects the activity's search list views to their fields. These are the recycler view and the
 * search input, found by id under a root view, and the clear button. The default root is the
 * window's decor view. Each lookup is required, so binding fails if any of the three ids is
 * missing or has another type. unbind nulls all three fields and drops the activity reference, so
 * the instance can be unbound only once.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyVoterActivity_ViewBinding implements Unbinder {
    private PartyVoterActivity target;

    @UiThread
    public PartyVoterActivity_ViewBinding(PartyVoterActivity target) {
        // Uses the window's decor view as the root when none is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PartyVoterActivity_ViewBinding(PartyVoterActivity target, View source) {
        this.target = target;

        // Each view is looked up by id and cast to the field's type; a missing view or a wrong
        // type fails binding at once.
        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
        target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
        target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    }

    @Override
    public void unbind() {
        PartyVoterActivity target = this.target;
        // Guards against a second unbind, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the activity stops holding these views after unbinding.
        target.selfRecyclerView = null;
        target.search_input = null;
        target.clear_input = null;
    }
}
