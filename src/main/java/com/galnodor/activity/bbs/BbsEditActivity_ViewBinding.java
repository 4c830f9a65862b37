/*
 * Connects BbsEditActivity's fields and buttons to its layout. The constructor looks up the title
 * and content views and the picture, audio and video buttons in the given root view, and routes
 * each button's clicks to onViewClicked through a DebouncingOnClickListener. unbind undoes all of
 * this and may run only once.
 */
package com.galnodor.activity.bbs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BbsEditActivity_ViewBinding implements Unbinder {
    private BbsEditActivity target;

    private View view2131296497;
    private View view2131296587;
    private View view2131296646;

    /**
     * Uses the activity window's decor view as the root for the lookups.
     */
    public BbsEditActivity_ViewBinding(BbsEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BbsEditActivity_ViewBinding(final BbsEditActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the layout lacks the id, and the error names the field or
        // method being bound.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_picture, "method 'onViewClicked'");
        view2131296587 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_audio, "method 'onViewClicked'");
        view2131296497 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_video, "method 'onViewClicked'");
        view2131296646 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BbsEditActivity target = this.target;
        // The first unbind clears target, so a second call throws instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;

        // Removing the listeners drops their references to the activity held by the views.
        view2131296587.setOnClickListener(null);
        view2131296587 = null;
        view2131296497.setOnClickListener(null);
        view2131296497 = null;
        view2131296646.setOnClickListener(null);
        view2131296646 = null;
    }
}
