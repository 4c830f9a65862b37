/*
 * Binds MineListenActivity's selfRecyclerView field to the view with id recyclerView, and clears
 * it again on unbind.
 */
package com.galnodor.activity.listen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MineListenActivity_ViewBinding implements Unbinder {
  private MineListenActivity target;

  public MineListenActivity_ViewBinding(MineListenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineListenActivity_ViewBinding(MineListenActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MineListenActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
