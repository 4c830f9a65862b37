/*
 * Connects PingweiEditActivity's three view fields to views found by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. findRequiredViewAsType checks the view's type against the given class, and the
 * field name in the message identifies a failing lookup.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PingweiEditActivity_ViewBinding implements Unbinder {
  private PingweiEditActivity target;

  public PingweiEditActivity_ViewBinding(PingweiEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PingweiEditActivity_ViewBinding(PingweiEditActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.name, "field 'editName'", EditText.class);
    target.editInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'editInfo'", EditText.class);
  }

  @Override
  public void unbind() {
    PingweiEditActivity target = this.target;
    // The first unbind nulls target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding cannot be used on the activity again.
    this.target = null;

    target.layoutBody = null;
    target.editName = null;
    target.editInfo = null;
  }
}
