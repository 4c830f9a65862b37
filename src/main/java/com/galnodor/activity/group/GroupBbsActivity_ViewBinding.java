/*
 * Binds GroupBbsActivity's bbsRecyclerView field to the view with that ID under the decor view or
 * a given root, failing at bind time if it is absent or not a RecyclerView; unbind nulls it again
 * and throws if called twice.
 */
package com.galnodor.activity.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupBbsActivity_ViewBinding implements Unbinder {
  private GroupBbsActivity target;

  public GroupBbsActivity_ViewBinding(GroupBbsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupBbsActivity_ViewBinding(GroupBbsActivity target, View source) {
    this.target = target;

    target.bbsRecyclerView = Utils.findRequiredViewAsType(source, R.id.bbsRecyclerView, "field 'bbsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupBbsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bbsRecyclerView = null;
  }
}
