/*
 * Routes PrivateActivity's back button to onViewClicked through a debouncing click listener;
 * unbind removes that listener and forbids a second unbind.
 */
package com.galnodor.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PrivateActivity_ViewBinding implements Unbinder {
  private PrivateActivity target;

  private View backView;

  /**
   * Looks the back button up under the window's decor view, so the whole layout is searched.
   */
  public PrivateActivity_ViewBinding(PrivateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivateActivity_ViewBinding(final PrivateActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PrivateActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching the
    // cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
