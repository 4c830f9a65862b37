/*
 * Wires WenyouCardActivity's layoutBody and wenyouRecyclerView fields to views found in a source
 * view, and nulls them again on unbind.
 */
package com.galnodor.activity.home.other;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class WenyouCardActivity_ViewBinding implements Unbinder {
  private WenyouCardActivity target;

  public WenyouCardActivity_ViewBinding(WenyouCardActivity target) {
    // Uses the window's decor view as the source, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public WenyouCardActivity_ViewBinding(WenyouCardActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the expected type. The quoted
    // name identifies the field in that error.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.wenyouRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'wenyouRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WenyouCardActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.wenyouRecyclerView = null;
  }
}
