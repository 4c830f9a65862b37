/*
 * Connects an AuthListActivity to its views. The constructor looks up the view with id
 * recyclerView under the given root (the window's decor view by default) and stores it in
 * selfRecyclerView. unbind clears that field and the stored target.
 */
package com.galnodor.activity.home.other;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AuthListActivity_ViewBinding implements Unbinder {
    private AuthListActivity target;

    public AuthListActivity_ViewBinding(AuthListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AuthListActivity_ViewBinding(AuthListActivity target, View source) {
        this.target = target;

        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AuthListActivity target = this.target;
        // Because target is cleared below, a second unbind finds it null and throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;
    }
}
