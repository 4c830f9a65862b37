/*
 * Binds MemberRankActivity's recycler view field to the view with that id under the given root.
 * The default root is the window's decor view, so the layout must already be set. unbind clears
 * the field, and a second call throws IllegalStateException.
 */
package com.galnodor.activity.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MemberRankActivity_ViewBinding implements Unbinder {
  private MemberRankActivity target;

  public MemberRankActivity_ViewBinding(MemberRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberRankActivity_ViewBinding(MemberRankActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MemberRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
