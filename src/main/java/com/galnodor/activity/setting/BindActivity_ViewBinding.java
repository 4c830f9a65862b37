/*
 * Connects BindActivity's layout to its fields and its click handler. Four labels are looked up by
 * id, change_mobile is both a field and a click target, and the four row layouts only forward
 * clicks to onViewClicked. Each clickable view is kept so unbind can detach its listener, and
 * unbind also nulls every field it set.
 */
package com.galnodor.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  private View changeMobileView;
  private View weixinView;
  private View weiboView;
  private View qqView;
  private View mobileView;

  public BindActivity_ViewBinding(BindActivity target) {
    // Uses the window's decor view as the search root, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  public BindActivity_ViewBinding(final BindActivity target, View source) {
    this.target = target;

    View view;
    target.bindWeixin = Utils.findRequiredViewAsType(source, R.id.bind_weixin, "field 'bindWeixin'", TextView.class);
    target.bindWeibo = Utils.findRequiredViewAsType(source, R.id.bind_weibo, "field 'bindWeibo'", TextView.class);
    target.bindQQ = Utils.findRequiredViewAsType(source, R.id.bind_qq, "field 'bindQQ'", TextView.class);
    target.bindMobile = Utils.findRequiredViewAsType(source, R.id.bind_mobile, "field 'bindMobile'", TextView.class);
    // The view is needed both as a plain View for the listener and as a TextView for the field; a
    // missing or wrongly typed view throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.change_mobile, "field 'changeMobile' and method 'onViewClicked'");
    target.changeMobile = Utils.castView(view, R.id.change_mobile, "field 'changeMobile'", TextView.class);
    changeMobileView = view;
    // Every listener calls the same onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_weixin, "method 'onViewClicked'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_weibo, "method 'onViewClicked'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_qq, "method 'onViewClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mobile, "method 'onViewClicked'");
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindWeixin = null;
    target.bindWeibo = null;
    target.bindQQ = null;
    target.bindMobile = null;
    target.changeMobile = null;

    // Listeners are cleared so the views stop holding references to the activity through the
    // anonymous classes.
    changeMobileView.setOnClickListener(null);
    changeMobileView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    mobileView.setOnClickListener(null);
    mobileView = null;
  }
}
