/*
 * Binds VideoSelectActivity's selfRecyclerView to the recyclerView id under a given root, which by
 * default is the window's decor view, and clears that field on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.galnodor.activity.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class VideoSelectActivity_ViewBinding implements Unbinder {
  private VideoSelectActivity target;

  public VideoSelectActivity_ViewBinding(VideoSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoSelectActivity_ViewBinding(VideoSelectActivity target, View source) {
    this.target = target;

    // Fails when the recyclerView id is missing or its view is not a RecyclerView.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
