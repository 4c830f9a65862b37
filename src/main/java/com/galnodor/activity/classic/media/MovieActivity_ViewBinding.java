/*
 * Binds and releases MovieActivity's recycler view for ButterKnife: the one-argument constructor
 * searches the window's decor view, and unbind nulls both the field and the target, so a second
 * unbind throws.
 */
package com.galnodor.activity.classic.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MovieActivity_ViewBinding implements Unbinder {
  private MovieActivity target;

  public MovieActivity_ViewBinding(MovieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MovieActivity_ViewBinding(MovieActivity target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no recyclerView view or it is not a RecyclerView.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MovieActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
