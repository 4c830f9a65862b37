/*
 * Binds InviteActivity's five annotated fields to views under a root view and sets them to null
 * again on unbind; the nine checkboxes are not handled here because the activity finds them
 * itself.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  /**
   * Searches from the window's decor view, so setContentView must have run first.
   */
  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteActivity_ViewBinding(InviteActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.btname = Utils.findRequiredViewAsType(source, R.id.btname, "field 'btname'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.posi_top = Utils.findRequiredViewAsType(source, R.id.posi_top, "field 'posi_top'", RadioButton.class);
    target.posi_bottom = Utils.findRequiredViewAsType(source, R.id.posi_bottom, "field 'posi_bottom'", RadioButton.class);
  }

  /**
   * A second call throws, because target is already null after the first.
   */
  @Override
  public void unbind() {
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.btname = null;
    target.title = null;
    target.posi_top = null;
    target.posi_bottom = null;
  }
}
