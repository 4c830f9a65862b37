/*
 * Binds the activity's selfRecyclerView field to the recyclerView view under a root view; unbind
 * clears that field and its stored target.
 */
package com.galnodor.activity.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AlbumDetailActivity_ViewBinding implements Unbinder {
  private AlbumDetailActivity target;

  public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target) {
    // Without a root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumDetailActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
