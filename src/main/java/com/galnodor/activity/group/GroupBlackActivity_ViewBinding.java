/*
 * Binds GroupBlackActivity's list and search views from a root view and routes the back button to
 * onViewClicked. unbind reverses all of this and may run only once.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupBlackActivity_ViewBinding implements Unbinder {
  private GroupBlackActivity target;

  /**
   * Kept so unbind can detach the click listener set below.
   */
  private View btnBack;

  @UiThread
  public GroupBlackActivity_ViewBinding(GroupBlackActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBlackActivity_ViewBinding(final GroupBlackActivity target, View source) {
    this.target = target;

    View view;
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBack = view;
    // Clicks pass through a debouncing listener before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBlackActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.layoutSearch = null;

    btnBack.setOnClickListener(null);
    btnBack = null;
  }
}
