/*
 * Binds ListenMainActivity's recyclerView field to the selfRecyclerView view, found in the
 * window's decor view unless a source view is passed, and clears the field again on unbind.
 */
package com.galnodor.activity.listen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ListenMainActivity_ViewBinding implements Unbinder {
  private ListenMainActivity target;

  public ListenMainActivity_ViewBinding(ListenMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ListenMainActivity_ViewBinding(ListenMainActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListenMainActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
