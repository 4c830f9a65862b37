/*
 * Binds UserPayActivity's view fields and click handlers to its layout. The constructor looks up
 * each required view, fills the six annotated fields, and wires btn_submit, btn_back and rb_one
 * through rb_nine to onViewClicked through debouncing listeners. It keeps each clickable view so
 * unbind can detach it. unbind clears fields and listeners and may run only once.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class UserPayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private UserPayActivity target;

  private View btnSubmitView;
  private View btnBackView;
  private View rbOneView;
  private View rbTwoView;
  private View rbThreeView;
  private View rbFourView;
  private View rbFiveView;
  private View rbSixView;
  private View rbSevenView;
  private View rbEightView;
  private View rbNineView;

  /**
   * Uses the window's decor view as the root, so lookups cover the whole content view.
   * setContentView must therefore run before binding, as onCreate does.
   */
  public UserPayActivity_ViewBinding(UserPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserPayActivity_ViewBinding(final UserPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // string names the field in that error.
    target.editMoney = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'editMoney'", EditText.class);
    target.editGift = Utils.findRequiredViewAsType(source, R.id.edit_gift, "field 'editGift'", EditText.class);
    target.layoutMoney = Utils.findRequiredViewAsType(source, R.id.layout_money, "field 'layoutMoney'", RelativeLayout.class);
    target.paygift = Utils.findRequiredViewAsType(source, R.id.paygift, "field 'paygift'", RelativeLayout.class);
    target.paymoney = Utils.findRequiredViewAsType(source, R.id.paymoney, "field 'paymoney'", LinearLayout.class);
    // btn_submit is both a field and a click target, so it is found once and then cast separately.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a fast double
    // tap on a preset does not send two pay requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_back has no field. The view is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_one, "method 'onViewClicked'");
    rbOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_two, "method 'onViewClicked'");
    rbTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_three, "method 'onViewClicked'");
    rbThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_four, "method 'onViewClicked'");
    rbFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_five, "method 'onViewClicked'");
    rbFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_six, "method 'onViewClicked'");
    rbSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_seven, "method 'onViewClicked'");
    rbSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_eight, "method 'onViewClicked'");
    rbEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rb_nine also routes through onViewClicked, where it shows the custom amount layout instead
    // of paying.
    view = Utils.findRequiredView(source, R.id.rb_nine, "method 'onViewClicked'");
    rbNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserPayActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editMoney = null;
    target.editGift = null;
    target.layoutMoney = null;
    target.paygift = null;
    target.paymoney = null;
    target.btnSubmit = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding the
    // activity through the anonymous listeners.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    rbOneView.setOnClickListener(null);
    rbOneView = null;
    rbTwoView.setOnClickListener(null);
    rbTwoView = null;
    rbThreeView.setOnClickListener(null);
    rbThreeView = null;
    rbFourView.setOnClickListener(null);
    rbFourView = null;
    rbFiveView.setOnClickListener(null);
    rbFiveView = null;
    rbSixView.setOnClickListener(null);
    rbSixView = null;
    rbSevenView.setOnClickListener(null);
    rbSevenView = null;
    rbEightView.setOnClickListener(null);
    rbEightView = null;
    rbNineView.setOnClickListener(null);
    rbNineView = null;
  }
}
