/*
 * Assigns ReaderActivity's three view fields from its layout and clears them on unbind. Each
 * lookup throws if its id is missing or the view has the wrong class. unbind clears target first,
 * so a second call throws.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ReaderActivity_ViewBinding implements Unbinder {
  private ReaderActivity target;

  public ReaderActivity_ViewBinding(ReaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReaderActivity_ViewBinding(ReaderActivity target, View source) {
    this.target = target;

    // Both ids must resolve to EditText, or binding fails before initView runs.
    target.ycEdit = Utils.findRequiredViewAsType(source, R.id.ycauthor, "field 'ycEdit'", EditText.class);
    target.lsEdit = Utils.findRequiredViewAsType(source, R.id.lsauthor, "field 'lsEdit'", EditText.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the field be cleared first, so the activity fields below are nulled
    // exactly once.
    ReaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ycEdit = null;
    target.lsEdit = null;
    target.layoutBody = null;
  }
}
