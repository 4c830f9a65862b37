/*
 * Wires ComplaintActivity's view fields to the views in its layout and clears them again.
 * Construction looks up each id in the source view and assigns the result to the matching field.
 * unbind drops the held target and nulls the same fields, and it may run only once per binding.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ComplaintActivity_ViewBinding implements Unbinder {
    private ComplaintActivity target;

    public ComplaintActivity_ViewBinding(ComplaintActivity target) {
        // Without an explicit source, the whole window's decor view is searched, so setContentView
        // must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ComplaintActivity_ViewBinding(ComplaintActivity target, View source) {
        this.target = target;

        // Each lookup fails, naming the quoted field, if the id is absent or the view is not of
        // the given class.
        target.evidence1 = Utils.findRequiredViewAsType(source, R.id.evidence1, "field 'evidence1'", ImageView.class);
        target.evidence2 = Utils.findRequiredViewAsType(source, R.id.evidence2, "field 'evidence2'", ImageView.class);
        target.evidence3 = Utils.findRequiredViewAsType(source, R.id.evidence3, "field 'evidence3'", ImageView.class);
        target.ctype1 = Utils.findRequiredViewAsType(source, R.id.ctype1, "field 'ctype1'", RadioButton.class);
        target.ctype2 = Utils.findRequiredViewAsType(source, R.id.ctype2, "field 'ctype2'", RadioButton.class);
        target.ctype3 = Utils.findRequiredViewAsType(source, R.id.ctype3, "field 'ctype3'", RadioButton.class);
        target.ctype4 = Utils.findRequiredViewAsType(source, R.id.ctype4, "field 'ctype4'", RadioButton.class);
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    }

    @Override
    public void unbind() {
        ComplaintActivity target = this.target;
        // A second unbind throws because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.evidence1 = null;
        target.evidence2 = null;
        target.evidence3 = null;
        target.ctype1 = null;
        target.ctype2 = null;
        target.ctype3 = null;
        target.ctype4 = null;
        target.remark =null;
    }
}
