/*
 * Binds VoteListActivity's four view fields to views looked up by id and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view. Each lookup is
 * required and typed, so a missing id or a view of the wrong class fails at bind time. unbind
 * nulls the target and every field, and a second call throws IllegalStateException.
 */
package com.galnodor.activity.classic.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class VoteListActivity_ViewBinding implements Unbinder {
  private VoteListActivity target;

  public VoteListActivity_ViewBinding(VoteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoteListActivity_ViewBinding(VoteListActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.rightMenu = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'rightMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VoteListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.clear_input = null;
    target.search_input = null;
    target.rightMenu = null;
  }
}
