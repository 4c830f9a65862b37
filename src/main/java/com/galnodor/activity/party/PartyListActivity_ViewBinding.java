/*
 * Connects PartyListActivity's recycler view and no-data layout to views found under a root, by
 * default the window's decor view, and nulls them on unbind. Clearing the target first makes a
 * second unbind throw IllegalStateException.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyListActivity_ViewBinding implements Unbinder {
  private PartyListActivity target;

  @UiThread
  public PartyListActivity_ViewBinding(PartyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PartyListActivity_ViewBinding(PartyListActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw IllegalStateException naming
    // the field.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.noData = null;
  }
}
