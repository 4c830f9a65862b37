/*
 * Connects PingweiScoreActivity's RecyclerView field to the view with id recyclerView under a root
 * view, and clears it on unbind. The one-argument constructor uses the window's decor view as that
 * root, so it has to run after setContentView.
 */
package com.galnodor.activity.party;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PingweiScoreActivity_ViewBinding implements Unbinder {
  private PingweiScoreActivity target;

  public PingweiScoreActivity_ViewBinding(PingweiScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PingweiScoreActivity_ViewBinding(PingweiScoreActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PingweiScoreActivity target = this.target;
    // The first unbind nulls target, so a second call fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
