/*
 * Binds the single RecyclerView of HesongMainActivity, found by id selfRecyclerView under the
 * given source view or, by default, the window's decor view. unbind nulls that field and the
 * stored activity, so a repeat unbind throws.
 */
package com.galnodor.activity.hesong;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class HesongMainActivity_ViewBinding implements Unbinder {
  private HesongMainActivity target;

  @UiThread
  public HesongMainActivity_ViewBinding(HesongMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HesongMainActivity_ViewBinding(HesongMainActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HesongMainActivity target = this.target;
    // Guards against unbinding a binding that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
