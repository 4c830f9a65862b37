/*
 * Connects FundingActivity's fields to views found under a root view and sends taps on seven views
 * to the activity's single onViewClicked(View) handler. The constructor must run before the
 * activity reads any of those fields. unbind reverses the binding: it nulls every assigned field
 * and detaches each listener through the seven saved view references. Every lookup is required, so
 * a missing id or a view of the wrong type fails at bind time instead of leaving a null field.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

/**
 * Holds the bound activity until unbind; a null target means the binding is already released.
 */
public class FundingActivity_ViewBinding implements Unbinder {
  private FundingActivity target;

  /**
   * These seven View fields keep each view that got a click listener, so unbind can still clear
   * the listener after the activity's fields are nulled; two of them, layout_flag and
   * layout_edate, exist only here and not in the activity.
   */
  private View view2131297039;

  private View view2131297225;

  private View view2131297628;

  private View view2131297626;

  private View view2131297608;

  private View view2131296892;

  private View view2131297059;

  /**
   * Searches from the window's decor view, so ids are found anywhere in the window content;
   * setContentView must already have run.
   */
  public FundingActivity_ViewBinding(FundingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FundingActivity_ViewBinding(final FundingActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws with the quoted field name when the id is absent or the view has
    // another type.
    target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", CheckBox.class);
    target.textagree = Utils.findRequiredViewAsType(source, R.id.textagree, "field 'textagree'", TextView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.edate = Utils.findRequiredViewAsType(source, R.id.edate, "field 'edate'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", TextView.class);
    target.fqname = Utils.findRequiredViewAsType(source, R.id.fqname, "field 'fqname'", EditText.class);
    target.fqcode = Utils.findRequiredViewAsType(source, R.id.fqcode, "field 'fqcode'", EditText.class);
    target.qyname = Utils.findRequiredViewAsType(source, R.id.qyname, "field 'qyname'", EditText.class);
    target.qycode = Utils.findRequiredViewAsType(source, R.id.qycode, "field 'qycode'", EditText.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.bank = Utils.findRequiredViewAsType(source, R.id.bank, "field 'bank'", EditText.class);
    // The view is fetched once, cast into the activity field, kept for unbind and given a
    // listener; the same four steps repeat for fanmian, qyzhizhao, promise and other.
    view = Utils.findRequiredView(source, R.id.zhenmian, "field 'zhenmian' and method 'onViewClicked'");
    target.zhenmian = Utils.castView(view, R.id.zhenmian, "field 'zhenmian'", ImageView.class);
    view2131297039 = view;
    // The debouncing listener drops further taps until the current one has been handled on the
    // main thread, so a quick double tap reaches onViewClicked once; the handler gets the tapped
    // view and tells sources apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fanmian, "field 'fanmian' and method 'onViewClicked'");
    target.fanmian = Utils.castView(view, R.id.fanmian, "field 'fanmian'", ImageView.class);
    view2131297225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qyzhizhao, "field 'qyzhizhao' and method 'onViewClicked'");
    target.qyzhizhao = Utils.castView(view, R.id.qyzhizhao, "field 'qyzhizhao'", ImageView.class);
    view2131297628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.promise, "field 'promise' and method 'onViewClicked'");
    target.promise = Utils.castView(view, R.id.promise, "field 'promise'", ImageView.class);
    view2131297626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.other, "field 'other' and method 'onViewClicked'");
    target.other = Utils.castView(view, R.id.other, "field 'other'", ImageView.class);
    view2131297608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The activity field named target is a view, separate from this binding's own target
    // reference.
    target.target = Utils.findRequiredViewAsType(source, R.id.target, "field 'target'", EditText.class);
    target.layoutQyname = Utils.findRequiredViewAsType(source, R.id.layout_qyname, "field 'layoutQyname'", RelativeLayout.class);
    target.layoutQycode = Utils.findRequiredViewAsType(source, R.id.layout_qycode, "field 'layoutQycode'", RelativeLayout.class);
    target.layoutQyzhizhao = Utils.findRequiredViewAsType(source, R.id.layout_qyzhizhao, "field 'layoutQyzhizhao'", RelativeLayout.class);
    // layout_flag and layout_edate are only click sources, so their views are kept here and not in
    // the activity.
    view = Utils.findRequiredView(source, R.id.layout_flag, "method 'onViewClicked'");
    view2131296892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edate, "method 'onViewClicked'");
    view2131297059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * May run once only; clearing this.target first makes any second call throw.
   */
  @Override
  public void unbind() {
    FundingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agreement = null;
    target.textagree = null;
    target.layoutBody = null;
    target.edate = null;
    target.flag = null;
    target.fqname = null;
    target.fqcode = null;
    target.qyname = null;
    target.qycode = null;
    target.account = null;
    target.bank = null;
    target.zhenmian = null;
    target.fanmian = null;
    target.qyzhizhao = null;
    target.promise = null;
    target.other = null;
    target.target = null;
    target.layoutQyname = null;
    target.layoutQycode = null;
    target.layoutQyzhizhao = null;

    // The anonymous listeners hold the activity, so removing them through the saved views stops
    // those views from keeping it reachable.
    view2131297039.setOnClickListener(null);
    view2131297039 = null;
    view2131297225.setOnClickListener(null);
    view2131297225 = null;
    view2131297628.setOnClickListener(null);
    view2131297628 = null;
    view2131297626.setOnClickListener(null);
    view2131297626 = null;
    view2131297608.setOnClickListener(null);
    view2131297608 = null;
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    view2131297059.setOnClickListener(null);
    view2131297059 = null;
  }
}
