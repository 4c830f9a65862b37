/*
 * Binds OrderReplyActivity's thirteen order fields to their views by id and clears them on unbind.
 * Each lookup is required and typed, so a missing id or a view of another class fails at bind time
 * rather than later, when initView writes to the field. The one-argument constructor searches
 * under the window's decor view, which covers the layout set in onCreate.
 */
package com.galnodor.activity.plugin;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class OrderReplyActivity_ViewBinding implements Unbinder {
  private OrderReplyActivity target;

  /**
   * Must run after setContentView, because the lookups search the views already attached to the
   * window.
   */
  @UiThread
  public OrderReplyActivity_ViewBinding(OrderReplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReplyActivity_ViewBinding(OrderReplyActivity target, View source) {
    this.target = target;

    // layoutBody is bound as a RelativeLayout, the view whose background initView replaces.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.orid = Utils.findRequiredViewAsType(source, R.id.orid, "field 'orid'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.area, "field 'area'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", TextView.class);
    // The two courier fields are bound as EditText because saveOrder reads their editable text.
    target.kdname = Utils.findRequiredViewAsType(source, R.id.kdname, "field 'kdname'", EditText.class);
    target.kdcode = Utils.findRequiredViewAsType(source, R.id.kdcode, "field 'kdcode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReplyActivity target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set back to null, so the activity keeps no references to these views
    // after unbinding.
    target.layoutBody = null;
    target.orid = null;
    target.mobile = null;
    target.status = null;
    target.quantity = null;
    target.price = null;
    target.total = null;
    target.name = null;
    target.area = null;
    target.address = null;
    target.comments = null;
    target.kdname = null;
    target.kdcode = null;
  }
}
