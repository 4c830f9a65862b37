/*
 * Looks up each annotated view of QuickPublishActivity by id under a root view, assigns it to the
 * matching field, and clears those fields again on unbind. The one-argument constructor uses the
 * activity window's decor view as the root. Each lookup fails with an exception naming the field
 * if the id is missing or has the wrong type. Calling unbind twice throws because the target is
 * nulled on the first call.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class QuickPublishActivity_ViewBinding implements Unbinder {
    private QuickPublishActivity target;

    public QuickPublishActivity_ViewBinding(QuickPublishActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public QuickPublishActivity_ViewBinding(QuickPublishActivity target, View source) {
        this.target = target;

        target.layout_body = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layout_body'", RelativeLayout.class);
        target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", EditText.class);
        target.infoEdit = Utils.findRequiredViewAsType(source, R.id.info_edit, "field 'infoEdit'", EditText.class);
        target.ycEdit = Utils.findRequiredViewAsType(source, R.id.ycauthor, "field 'ycEdit'", EditText.class);
        target.lsEdit = Utils.findRequiredViewAsType(source, R.id.lsauthor, "field 'lsEdit'", EditText.class);
        target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", TextView.class);
    }

    @Override
    public void unbind() {
        QuickPublishActivity target = this.target;
        // A null target means unbind already ran; failing here stops a second clear from passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_body = null;
        target.titleEdit = null;
        target.infoEdit = null;
        target.ycEdit = null;
        target.lsEdit = null;
        target.setting = null;
    }
}
