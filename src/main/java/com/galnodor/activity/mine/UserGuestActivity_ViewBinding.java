/*
 * Looks up the list and the no-data container of UserGuestActivity by id and stores them in its
 * fields, then sets those fields to null again on unbind.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class UserGuestActivity_ViewBinding implements Unbinder {
  private UserGuestActivity target;

  public UserGuestActivity_ViewBinding(UserGuestActivity target) {
    // The window's decor view is the search root, so the content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserGuestActivity_ViewBinding(UserGuestActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    // The field noData is filled from the id data_no; a missing id or another view class fails
    // with an error naming the field.
    target.noData = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'noData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserGuestActivity target = this.target;
    // Only one unbind is allowed; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.noData = null;
  }
}
