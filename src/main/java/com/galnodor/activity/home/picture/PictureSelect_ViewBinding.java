/*
 * Connects PictureSelect's bound view fields to views looked up by ID under a root view and clears
 * them on unbind. ButterKnife.bind(this) in the activity's onCreate uses this class, so the fields
 * are set before initView runs.
 */
package com.galnodor.activity.home.picture;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PictureSelect_ViewBinding implements Unbinder {

    private PictureSelect target;

    public PictureSelect_ViewBinding(PictureSelect target) {
        // Without a root view, the window's decor view is searched, which holds the content set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public PictureSelect_ViewBinding(PictureSelect target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the ID is missing or the view has another type, so a
        // layout change fails here at once.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'txtTitle'", TextView.class);
        
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
        target.btnLocal = Utils.findRequiredViewAsType(source, R.id.btn_local, "field 'btnLocal'", RadioButton.class);
        target.btnTuku = Utils.findRequiredViewAsType(source, R.id.btn_tuku, "field 'btnTuku'", RadioButton.class);
        target.btnTaotu = Utils.findRequiredViewAsType(source, R.id.btn_taotu, "field 'btnTaotu'", RadioButton.class);

        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.menuRight = Utils.findRequiredViewAsType(source, R.id.menu_right_layout, "field 'menuRight'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        PictureSelect target = this.target;
        // A second unbind throws; after the first, the fields are null and the activity must not
        // use them.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitle = null;
        
        target.topbar = null;
        target.btnLocal = null;
        target.btnTuku = null;
        target.btnTaotu = null;

        target.btnFinish = null;
        target.spinner = null;
        target.menuRight = null;

    }
}
