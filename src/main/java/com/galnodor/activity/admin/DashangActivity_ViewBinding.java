/*
 * Wires DashangActivity to its layout by binding the twelve month TextViews and attaching a click
 * handler to each of the twelve month layouts. Every handler forwards the clicked view to
 * onViewClicked, which tells the months apart by id. The layouts are kept in fields only so unbind
 * can detach their listeners. unbind clears everything and may run only once; a second call
 * throws.
 */
package com.galnodor.activity.admin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class DashangActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also makes this field the guard against unbinding twice.
     */
    private DashangActivity target;

    /**
     * These fields hold the clickable month layouts. The constructor sets the pairing, which does
     * not follow month order: layout_month9 goes to view7f090500 and layout_month10 to
     * view7f0904f6.
     */
    private View view7f0904f5;
    private View view7f0904f9;
    private View view7f0904fa;
    private View view7f0904fb;
    private View view7f0904fc;
    private View view7f0904fd;
    private View view7f0904fe;
    private View view7f0904ff;
    private View view7f090500;
    private View view7f0904f6;
    private View view7f0904f7;
    private View view7f0904f8;

    public DashangActivity_ViewBinding(DashangActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public DashangActivity_ViewBinding(final DashangActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception if the id is absent from the layout or is not a
        // TextView, naming the field in the message.
        target.month1 = Utils.findRequiredViewAsType(source, R.id.month1, "field 'month1'", TextView.class);
        target.month2 = Utils.findRequiredViewAsType(source, R.id.month2, "field 'month2'", TextView.class);
        target.month3 = Utils.findRequiredViewAsType(source, R.id.month3, "field 'month3'", TextView.class);
        target.month4 = Utils.findRequiredViewAsType(source, R.id.month4, "field 'month4'", TextView.class);
        target.month5 = Utils.findRequiredViewAsType(source, R.id.month5, "field 'month5'", TextView.class);
        target.month6 = Utils.findRequiredViewAsType(source, R.id.month6, "field 'month6'", TextView.class);
        target.month7 = Utils.findRequiredViewAsType(source, R.id.month7, "field 'month7'", TextView.class);
        target.month8 = Utils.findRequiredViewAsType(source, R.id.month8, "field 'month8'", TextView.class);
        target.month9 = Utils.findRequiredViewAsType(source, R.id.month9, "field 'month9'", TextView.class);
        target.month10 = Utils.findRequiredViewAsType(source, R.id.month10, "field 'month10'", TextView.class);
        target.month11 = Utils.findRequiredViewAsType(source, R.id.month11, "field 'month11'", TextView.class);
        target.month12 = Utils.findRequiredViewAsType(source, R.id.month12, "field 'month12'", TextView.class);
        // The local view is reused for each layout, and each result is copied into its own field
        // before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.layout_month1, "method 'onViewClicked'");
        view7f0904f5 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // opens the detail screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked layout itself, so onViewClicked can switch on its id to pick
                // the month.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month2, "method 'onViewClicked'");
        view7f0904f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month3, "method 'onViewClicked'");
        view7f0904fa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month4, "method 'onViewClicked'");
        view7f0904fb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month5, "method 'onViewClicked'");
        view7f0904fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month6, "method 'onViewClicked'");
        view7f0904fd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month7, "method 'onViewClicked'");
        view7f0904fe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month8, "method 'onViewClicked'");
        view7f0904ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The September layout is stored in view7f090500, the last field declared, not in field
        // order.
        view = Utils.findRequiredView(source, R.id.layout_month9, "method 'onViewClicked'");
        view7f090500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // layout_month10 through layout_month12 go to view7f0904f6 through view7f0904f8, which are
        // declared after view7f090500.
        view = Utils.findRequiredView(source, R.id.layout_month10, "method 'onViewClicked'");
        view7f0904f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month11, "method 'onViewClicked'");
        view7f0904f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_month12, "method 'onViewClicked'");
        view7f0904f8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DashangActivity target = this.target;
        // A second call finds target already null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released, so any later unbind attempt fails at the check
        // above.
        this.target = null;

        // Dropping the view references lets the views be released along with the activity.
        target.month1 = null;
        target.month2 = null;
        target.month3 = null;
        target.month4 = null;
        target.month5 = null;
        target.month6 = null;
        target.month7 = null;
        target.month8 = null;
        target.month9 = null;
        target.month10 = null;
        target.month11 = null;
        target.month12 = null;

        // Each listener is detached before its reference is nulled, because once the field is null
        // there is no handle left to remove it.
        view7f0904f5.setOnClickListener(null);
        view7f0904f5 = null;
        view7f0904f9.setOnClickListener(null);
        view7f0904f9 = null;
        view7f0904fa.setOnClickListener(null);
        view7f0904fa = null;
        view7f0904fb.setOnClickListener(null);
        view7f0904fb = null;
        view7f0904fc.setOnClickListener(null);
        view7f0904fc = null;
        view7f0904fd.setOnClickListener(null);
        view7f0904fd = null;
        view7f0904fe.setOnClickListener(null);
        view7f0904fe = null;
        view7f0904ff.setOnClickListener(null);
        view7f0904ff = null;
        view7f090500.setOnClickListener(null);
        view7f090500 = null;
        view7f0904f6.setOnClickListener(null);
        view7f0904f6 = null;
        view7f0904f7.setOnClickListener(null);
        view7f0904f7 = null;
        view7f0904f8.setOnClickListener(null);
        view7f0904f8 = null;
    }
}
