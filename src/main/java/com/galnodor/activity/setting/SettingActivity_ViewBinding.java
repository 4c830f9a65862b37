/*
 * Connects SettingActivity to its layout. The constructor finds the two annotated fields and
 * eleven clickable views in the given root, and gives each clickable view a debouncing listener
 * that forwards to target.onViewClicked. Each clickable view is kept in its own field so that
 * unbind can detach its listener later. unbind clears the activity's fields and every listener,
 * and it works once; a second call throws.
 */
package com.galnodor.activity.setting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class SettingActivity_ViewBinding implements Unbinder
{
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private SettingActivity target;

    /**
     * These views are held only so that unbind can remove their click listeners.
     */
    private View view7f09046e;
    private View view7f09048f;
    private View view7f090487;
    private View view7f09048e;
    private View view7f0904aa;
    private View view7f0904ae;
    private View view7f090474;
    private View view7f0904a3;
    private View view7f09039c;
    private View view7f090485;
    private View view7f09051a;

    public SettingActivity_ViewBinding(SettingActivity target)
    {
        // Without an explicit root, the activity's window decor view is searched, and it contains
        // the layout set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws with a message naming the field or method when the id is absent,
        // so the layout must contain every id bound here.
        target.lineAdmin = Utils.findRequiredView(source, R.id.line_admin, "field 'lineAdmin'");
        // layout_admin is both a field and a click target, so the found view is cast to
        // RelativeLayout and also given a listener.
        view = Utils.findRequiredView(source, R.id.layout_admin, "field 'layoutAdmin' and method 'onViewClicked'");
        target.layoutAdmin = Utils.castView(view, R.id.layout_admin, "field 'layoutAdmin'", RelativeLayout.class);
        view7f09046e = view;
        // The debouncing listener ignores rapid repeat clicks, so one quick double tap cannot, for
        // example, start two activities or two server requests.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        // The remaining views are click-only: each is found, stored for unbind and wired to the
        // same onViewClicked, which tells them apart by id.
        view = Utils.findRequiredView(source, R.id.layout_certificate, "method 'onViewClicked'");
        view7f09048f = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_bind, "method 'onViewClicked'");
        view7f090487 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_cache, "method 'onViewClicked'");
        view7f09048e = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_error, "method 'onViewClicked'");
        view7f0904aa = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onViewClicked'");
        view7f0904ae = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_agreement, "method 'onViewClicked'");
        view7f090474 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_delAccount, "method 'onViewClicked'");
        view7f0904a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.jiaocheng, "method 'onViewClicked'");
        view7f09039c = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_bbs, "method 'onViewClicked'");
        view7f090485 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_private, "method 'onViewClicked'");
        view7f09051a = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Can run only once; afterwards target is null and a repeat call throws.
     */
    public void unbind()
    {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point, lineAdmin and layoutAdmin are null in the activity.
        target.lineAdmin = null;
        target.layoutAdmin = null;

        // Each listener is removed before its field is cleared, because the anonymous listener
        // holds a reference to the target activity.
        view7f09046e.setOnClickListener(null);
        view7f09046e = null;
        view7f09048f.setOnClickListener(null);
        view7f09048f = null;
        view7f090487.setOnClickListener(null);
        view7f090487 = null;
        view7f09048e.setOnClickListener(null);
        view7f09048e = null;
        view7f0904aa.setOnClickListener(null);
        view7f0904aa = null;
        view7f0904ae.setOnClickListener(null);
        view7f0904ae = null;
        view7f090474.setOnClickListener(null);
        view7f090474 = null;
        view7f0904a3.setOnClickListener(null);
        view7f0904a3 = null;
        view7f09039c.setOnClickListener(null);
        view7f09039c = null;
        view7f090485.setOnClickListener(null);
        view7f090485 = null;
        view7f09051a.setOnClickListener(null);
        view7f09051a = null;
    }
}
