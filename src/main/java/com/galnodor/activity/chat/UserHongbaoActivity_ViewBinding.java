/*
 * Looks up the amount, message and submit views in the given root and wires clicks on the submit
 * and back buttons to onViewClicked. It keeps both clicked views so that unbind can remove their
 * listeners and clear all the bound fields.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class UserHongbaoActivity_ViewBinding implements Unbinder {
  private UserHongbaoActivity target;

  private View view7f0900f3;

  private View view7f090172;

  public UserHongbaoActivity_ViewBinding(UserHongbaoActivity target) {
    // With no root given, the activity's decor view is searched, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  public UserHongbaoActivity_ViewBinding(final UserHongbaoActivity target, View source) {
    this.target = target;

    View view;
    target.editMoney = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'editMoney'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.edit_signature, "field 'info'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    view7f090172 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so one fast double
    // tap does not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view7f0900f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserHongbaoActivity target = this.target;
    // Unbinding twice throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editMoney = null;
    target.info = null;
    target.btnSubmit = null;

    view7f090172.setOnClickListener(null);
    view7f090172 = null;
    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
  }
}
