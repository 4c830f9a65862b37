/*
 * Binds the activity's RecyclerView field to the view with id recyclerView and clears it again on
 * unbind. The one-argument constructor searches under the activity window's decor view.
 */
package com.galnodor.activity.plugin;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BaomingListActivity_ViewBinding implements Unbinder {
  private BaomingListActivity target;

  @UiThread
  public BaomingListActivity_ViewBinding(BaomingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaomingListActivity_ViewBinding(BaomingListActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaomingListActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
