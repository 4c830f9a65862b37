/*
 * Stores the view with id recyclerView in OrderListActivity's selfRecyclerView field, and nulls it
 * on unbind. Without a source view, the window's decor view is searched, so the content must
 * already be set.
 */
package com.galnodor.activity.plugin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class OrderListActivity_ViewBinding implements Unbinder {
  private OrderListActivity target;

  public OrderListActivity_ViewBinding(OrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
    this.target = target;

    // The field name and the layout id differ; the lookup throws if the id is missing or the view
    // is not a RecyclerView.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderListActivity target = this.target;
    // Once target is null, any further unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
