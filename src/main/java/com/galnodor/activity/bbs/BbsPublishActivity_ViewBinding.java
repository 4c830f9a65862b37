/*
 * Wires the five share rows of BbsPublishActivity's layout to its onViewClicked through debounced
 * listeners. Each row view is kept in its own field so that unbind can detach its listener. The
 * constructor throws if any of the five ids is missing from the layout.
 */
package com.galnodor.activity.bbs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BbsPublishActivity_ViewBinding implements Unbinder {
  private BbsPublishActivity target;

  /**
   * The five view fields are assigned in order from layout1 to layout5 and are used only by
   * unbind.
   */
  private View view7f090441;

  private View view7f090448;

  private View view7f09044e;

  private View view7f090454;

  private View view7f090455;

  public BbsPublishActivity_ViewBinding(BbsPublishActivity target) {
    // With no view given, the window's decor view is the root for all five lookups.
    this(target, target.getWindow().getDecorView());
  }

  public BbsPublishActivity_ViewBinding(final BbsPublishActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent, and the message names onViewClicked as the binding
    // that needed it.
    view = Utils.findRequiredView(source, R.id.layout1, "method 'onViewClicked'");
    view7f090441 = view;
    // All five rows share one handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "method 'onViewClicked'");
    view7f090448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout3, "method 'onViewClicked'");
    view7f09044e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout4, "method 'onViewClicked'");
    view7f090454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout5, "method 'onViewClicked'");
    view7f090455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BbsPublishActivity target = this.target;
    // target is nulled on the first call, so unbinding twice throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing each listener stops the row views from keeping a reference to the activity.
    view7f090441.setOnClickListener(null);
    view7f090441 = null;
    view7f090448.setOnClickListener(null);
    view7f090448 = null;
    view7f09044e.setOnClickListener(null);
    view7f09044e = null;
    view7f090454.setOnClickListener(null);
    view7f090454 = null;
    view7f090455.setOnClickListener(null);
    view7f090455 = null;
  }
}
