/*
 * Binds the welcome screen's views to the fields of a WelcomeActivity and later clears them. The
 * constructor looks up each view by id under a root view and stores it in the matching field, and
 * unbind sets those fields back to null.
 */
package com.galnodor.activity.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    /**
     * Uses the window's decor view as the root, so each id is searched across the whole activity
     * layout.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        // Each lookup is required: a view that is missing or has the wrong type makes
        // findRequiredViewAsType fail, and the quoted field name appears in the error.
        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
        target.qq = Utils.findRequiredViewAsType(source, R.id.qq, "field 'qq'", TextView.class);
        target.wx = Utils.findRequiredViewAsType(source, R.id.wx, "field 'wx'", TextView.class);
        target.wb = Utils.findRequiredViewAsType(source, R.id.wb, "field 'wb'", TextView.class);
        target.layout_login = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'layout_login'", LinearLayout.class);
        target.slogan = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'slogan'", LinearLayout.class);
        target.slogan1 = Utils.findRequiredViewAsType(source, R.id.slogan1, "field 'slogan1'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields means a second unbind call throws instead of running
        // again.
        WelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.skip = null;
        target.qq = null;
        target.wx = null;
        target.wb = null;
        target.layout_login = null;
        target.slogan = null;
        target.slogan1 = null;
    }
}
