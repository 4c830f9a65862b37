/*
 * Connects InviteUserActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor looks the views up under the window's decor view, so the layout must
 * already be set, as onCreate does before ButterKnife.bind. A lookup fails with an exception
 * naming the field if its id is missing or the view has another type. unbind nulls the fields, and
 * a second call throws IllegalStateException.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class InviteUserActivity_ViewBinding implements Unbinder {
  private InviteUserActivity target;

  public InviteUserActivity_ViewBinding(InviteUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteUserActivity_ViewBinding(InviteUserActivity target, View source) {
    this.target = target;

    target.noData = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'noData'", LinearLayout.class);
    target.friendRecyclerView = Utils.findRequiredViewAsType(source, R.id.friendRecyclerView, "field 'friendRecyclerView'", RecyclerView.class);
    target.invite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'invite'", TextView.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
  }

  @Override
  public void unbind() {
    InviteUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noData = null;
    target.friendRecyclerView = null;
    target.invite = null;
    target.clear_input = null;
    target.search_input = null;
  }
}
