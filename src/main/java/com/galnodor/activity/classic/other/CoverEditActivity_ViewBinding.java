/*
 * Connects CoverEditActivity's uCropView and hview fields to the layout views with ids cover_edit
 * and hview, and clears them again on unbind.
 */
package com.galnodor.activity.classic.other;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;
import com.yalantis.ucrop.view.UCropView;

public class CoverEditActivity_ViewBinding implements Unbinder {
  private CoverEditActivity target;

  public CoverEditActivity_ViewBinding(CoverEditActivity target) {
    // When no root view is given, the views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CoverEditActivity_ViewBinding(CoverEditActivity target, View source) {
    this.target = target;

    target.uCropView = Utils.findRequiredViewAsType(source, R.id.cover_edit, "field 'uCropView'", UCropView.class);
    target.hview = Utils.findRequiredViewAsType(source, R.id.hview, "field 'hview'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CoverEditActivity target = this.target;
    // unbind works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uCropView = null;
    target.hview = null;
  }
}
