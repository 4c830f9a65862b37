/*
 * Looks up GroupBrotherActivity's RecyclerView and empty-state layout under a root view and
 * assigns them to its fields. unbind clears both fields and throws if it is called again.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupBrotherActivity_ViewBinding implements Unbinder {
  private GroupBrotherActivity target;

  @UiThread
  public GroupBrotherActivity_ViewBinding(GroupBrotherActivity target) {
    // The decor view serves as the root, so this must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBrotherActivity_ViewBinding(GroupBrotherActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed: ButterKnife throws if the id is missing or the view is of
    // another type.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBrotherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.noData = null;
  }
}
