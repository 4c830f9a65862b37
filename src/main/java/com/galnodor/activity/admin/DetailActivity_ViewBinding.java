/*
 * Butter Knife binding for DetailActivity: finds the recyclerView view under the given root, which
 * is the window's decor view by default, and assigns it to selfRecyclerView; unbind clears it
 * again.
 */
package com.galnodor.activity.admin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  public DetailActivity_ViewBinding(DetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
