/*
 * ButterKnife binding for GroupMemberActivity: it fills the search box and list fields and routes
 * clicks on clear_input and btn_back to the one onViewClicked method, which tells the two apart by
 * the clicked view. The two clickable views are kept in fields so that unbind can remove their
 * listeners, not just null the activity's fields.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupMemberActivity_ViewBinding implements Unbinder {
  private GroupMemberActivity target;

  /**
   * Held only so unbind can detach the listener set on this view.
   */
  private View clearInputView;
  private View btnBackView;

  public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberActivity_ViewBinding(final GroupMemberActivity target, View source) {
    this.target = target;

    View view;
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clear_input, "method 'onViewClicked'");
    clearInputView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The back button shares the same handler; onViewClicked gets the clicked view and has to
    // check its id.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GroupMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.selfRecyclerView = null;

    // Removing the listeners breaks the view's reference to the activity through target, which the
    // anonymous listener captured.
    clearInputView.setOnClickListener(null);
    clearInputView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
