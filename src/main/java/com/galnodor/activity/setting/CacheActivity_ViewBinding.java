/*
 * Binds the click on CacheActivity's btn_back to onViewClicked and removes that listener again on
 * unbind.
 */
package com.galnodor.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class CacheActivity_ViewBinding implements Unbinder {
  private CacheActivity target;

  private View view7f0900f3;

  public CacheActivity_ViewBinding(CacheActivity target) {
    // The decor view serves as the search root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public CacheActivity_ViewBinding(final CacheActivity target, View source) {
    this.target = target;

    View view;
    // Throws if btn_back is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view7f0900f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CacheActivity target = this.target;
    // Only one unbind is allowed, and later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
  }
}
