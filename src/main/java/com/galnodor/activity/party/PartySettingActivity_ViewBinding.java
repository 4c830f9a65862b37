/*
 * Connects PartySettingActivity's fields and row clicks to the views in its layout, and undoes
 * that on unbind. The one-argument constructor searches the window's decor view. The two-argument
 * constructor looks up each id under the given root and fails if an id is missing or its view has
 * the wrong type. The three row views are kept in fields of their own so that unbind can remove
 * the click listeners set on them.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartySettingActivity_ViewBinding implements Unbinder {
  private PartySettingActivity target;

  /**
   * Held only so unbind can take the click listeners off again after the target's fields are
   * cleared.
   */
  private View layoutDazhongView;
  private View layoutDuliView;
  private View layoutZhuanyeView;

  public PartySettingActivity_ViewBinding(PartySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PartySettingActivity_ViewBinding(final PartySettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_dazhong, "field 'layoutDazhong' and method 'onViewClicked'");
    target.layoutDazhong = Utils.castView(view, R.id.layout_dazhong, "field 'layoutDazhong'", RelativeLayout.class);
    layoutDazhongView = view;
    // Each row passes its click, with itself as the view, to onViewClicked, where its id picks the
    // case. DebouncingOnClickListener drops repeated taps that arrive before the first one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_duli, "field 'layoutDuli' and method 'onViewClicked'");
    target.layoutDuli = Utils.castView(view, R.id.layout_duli, "field 'layoutDuli'", RelativeLayout.class);
    layoutDuliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_zhuanye, "field 'layoutZhuanye' and method 'onViewClicked'");
    target.layoutZhuanye = Utils.castView(view, R.id.layout_zhuanye, "field 'layoutZhuanye'", RelativeLayout.class);
    layoutZhuanyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bindDazhong = Utils.findRequiredViewAsType(source, R.id.bind_dazhong, "field 'bindDazhong'", TextView.class);
    target.binddDuli = Utils.findRequiredViewAsType(source, R.id.bind_duli, "field 'binddDuli'", TextView.class);
    target.bindZhuanye = Utils.findRequiredViewAsType(source, R.id.bind_zhuanye, "field 'bindZhuanye'", TextView.class);
  }

  @Override
  public void unbind() {
    PartySettingActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDazhong = null;
    target.layoutDuli = null;
    target.layoutZhuanye = null;
    target.bindDazhong = null;
    target.binddDuli = null;
    target.bindZhuanye = null;

    // The listeners are removed so these views no longer hold callbacks that reach the activity.
    layoutDazhongView.setOnClickListener(null);
    layoutDazhongView = null;
    layoutDuliView.setOnClickListener(null);
    layoutDuliView = null;
    layoutZhuanyeView.setOnClickListener(null);
    layoutZhuanyeView = null;
  }
}
