/*
 * Binds WriterActivity's two EditText fields and its RelativeLayout body to views under the given
 * root, or under the window's decor view by default, and clears them again in unbind. Each lookup
 * uses ButterKnife's required-view helper, so a missing ID or wrong view type fails at bind time
 * rather than leaving a null field.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class WriterActivity_ViewBinding implements Unbinder {
  private WriterActivity target;

  public WriterActivity_ViewBinding(WriterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WriterActivity_ViewBinding(WriterActivity target, View source) {
    this.target = target;

    target.ycEdit = Utils.findRequiredViewAsType(source, R.id.ycauthor, "field 'ycEdit'", EditText.class);
    target.lsEdit = Utils.findRequiredViewAsType(source, R.id.lsauthor, "field 'lsEdit'", EditText.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WriterActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ycEdit = null;
    target.lsEdit = null;
    target.layoutBody = null;
  }
}
