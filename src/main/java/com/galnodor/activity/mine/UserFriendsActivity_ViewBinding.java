/*
 * Looks up the list, the no-data container and its text view of UserFriendsActivity by id and
 * stores them in its fields, then sets those fields to null again on unbind.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class UserFriendsActivity_ViewBinding implements Unbinder {
  private UserFriendsActivity target;

  public UserFriendsActivity_ViewBinding(UserFriendsActivity target) {
    // The decor view is searched, so the views must already be in the window's content.
    this(target, target.getWindow().getDecorView());
  }

  public UserFriendsActivity_ViewBinding(UserFriendsActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup fail with an error naming the
    // field.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.data_no = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'data_no'", LinearLayout.class);
    target.txt_no = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'txt_no'", TextView.class);
  }

  @Override
  public void unbind() {
    UserFriendsActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.data_no = null;
    target.txt_no = null;
  }
}
