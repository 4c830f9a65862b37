/*
 * Wires MineCommentsActivity's views. It looks up selfRecyclerView and five buttons in the source
 * view, sends each button's clicks to onViewClicked, and keeps each button in a field so unbind
 * can detach its listener. Binding must come before unbind, and unbind may run only once.
 */
package com.galnodor.activity.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MineCommentsActivity_ViewBinding implements Unbinder {
    private MineCommentsActivity target;

    private View view7f0900f3;
    private View view7f090178;
    private View view7f090179;
    private View view7f09015c;
    private View view7f090144;

    public MineCommentsActivity_ViewBinding(MineCommentsActivity target) {
        // Uses the window's decor view as the source, so the activity's layout must already be
        // set, as onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public MineCommentsActivity_ViewBinding(final MineCommentsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field or method when the id is
        // absent from the source view.
        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        view7f0900f3 = view;
        // Debounced: a click that lands right after another click is dropped instead of reaching
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_tohe, "method 'onViewClicked'");
        view7f090178 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_tome, "method 'onViewClicked'");
        view7f090179 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reply, "method 'onViewClicked'");
        view7f09015c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_new, "method 'onViewClicked'");
        view7f090144 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MineCommentsActivity target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;

        // Removing each listener drops the last reference from these buttons to the activity.
        view7f0900f3.setOnClickListener(null);
        view7f0900f3 = null;
        view7f090178.setOnClickListener(null);
        view7f090178 = null;
        view7f090179.setOnClickListener(null);
        view7f090179 = null;
        view7f09015c.setOnClickListener(null);
        view7f09015c = null;
        view7f090144.setOnClickListener(null);
        view7f090144 = null;
    }
}
