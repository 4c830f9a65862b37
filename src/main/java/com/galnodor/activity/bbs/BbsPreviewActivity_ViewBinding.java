/*
 * Looks up a recycler view, a body layout and an admin menu label in a BbsPreviewActivity's layout
 * and stores them in its fields; unbind clears them again. No click handlers are attached here.
 */
package com.galnodor.activity.bbs;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BbsPreviewActivity_ViewBinding implements Unbinder {
  private BbsPreviewActivity target;

  public BbsPreviewActivity_ViewBinding(BbsPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BbsPreviewActivity_ViewBinding(BbsPreviewActivity target, View source) {
    this.target = target;

    // The field selfRecyclerView is filled from R.id.recyclerView, so renaming either side must
    // keep this pairing.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.menuAdmin = Utils.findRequiredViewAsType(source, R.id.menu_admin, "field 'menuAdmin'", TextView.class);
  }

  @Override
  public void unbind() {
    BbsPreviewActivity target = this.target;
    // A repeated unbind throws because the first one already cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.selfRecyclerView = null;
    target.layoutBody = null;
    target.menuAdmin = null;
  }
}
