/*
 * Connects ReciteInputActivity's five view fields to views found by id under a given root view,
 * and clears them again. The one-argument constructor uses the window's decor view as that root.
 * Each lookup passes a text naming the field, which the library puts in its error when a view is
 * missing or of the wrong type. unbind nulls every field and may run only once.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ReciteInputActivity_ViewBinding implements Unbinder {
    private ReciteInputActivity target;

    public ReciteInputActivity_ViewBinding(ReciteInputActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReciteInputActivity_ViewBinding(ReciteInputActivity target, View source) {
        // Kept so that unbind can reach the fields, and so that a second unbind can be detected.
        this.target = target;

        target.reciteEdit = Utils.findRequiredViewAsType(source, R.id.recite_input, "field 'reciteEdit'", EditText.class);
        target.reciteText = Utils.findRequiredViewAsType(source, R.id.recite_text, "field 'reciteText'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'rootView'", RelativeLayout.class);
        target.scrollToInput = Utils.findRequiredViewAsType(source, R.id.scrollToInput, "field 'scrollToInput'", LinearLayout.class);
        target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btnRecord'", TextView.class);
    }

    @Override
    public void unbind() {
        ReciteInputActivity target = this.target;
        // The first unbind sets target to null, so calling it again throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reciteEdit = null;
        target.reciteText = null;
        target.rootView = null;
        target.scrollToInput = null;
        target.btnRecord = null;
    }
}
