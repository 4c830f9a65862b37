/*
 * Connects ResourceAudioActivity's list, its empty-state layout and its body layout to views found
 * by id under a root view, and sets them back to null in unbind. With no root given, the
 * constructor uses the window's decor view. No click handlers are attached here.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ResourceAudioActivity_ViewBinding implements Unbinder {
    private ResourceAudioActivity target;

    public ResourceAudioActivity_ViewBinding(ResourceAudioActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResourceAudioActivity_ViewBinding(ResourceAudioActivity target, View source) {
        // The reference is held only until unbind, which clears it before nulling the fields.
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.data_no = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'data_no'", LinearLayout.class);
        target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ResourceAudioActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.data_no = null;
        target.layoutBody = null;
    }
}
