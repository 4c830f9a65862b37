/*
 * Binds PublishActivity to its layout: the constructor looks up label_xbzone and the nine
 * clickable views and routes each click to onViewClicked, and unbind reverses that. The clickable
 * views are kept in fields only so unbind can detach their listeners. Lookups go through
 * ButterKnife Utils, which throws when a required id is missing from the view tree, so a layout
 * lacking one of these ids fails at bind time rather than on click.
 */
package com.galnodor.activity.classic.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  private View layout1View;

  private View layout2View;

  private View layout3View;

  private View layout4View;

  private View layout5View;

  private View layout7View;

  private View labelPrivateView;

  private View labelOriginalView;

  private View labelCopyView;

  public PublishActivity_ViewBinding(PublishActivity target) {
    // The one-argument form searches the window decor view, which holds the hierarchy set by
    // setContentView, so binding must happen after setContentView as PublishActivity does.
    this(target, target.getWindow().getDecorView());
  }

  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    target.label_xbzone = Utils.findRequiredViewAsType(source, R.id.label_xbzone, "field 'label_xbzone'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout1, "method 'onViewClicked'");
    layout1View = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been posted
    // through, so a fast double tap reaches onViewClicked once; all nine views share the same
    // handler and are told apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "method 'onViewClicked'");
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout3, "method 'onViewClicked'");
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout4, "method 'onViewClicked'");
    layout4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout5, "method 'onViewClicked'");
    layout5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout7, "method 'onViewClicked'");
    layout7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_private, "method 'onViewClicked'");
    labelPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_original, "method 'onViewClicked'");
    labelOriginalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_copy, "method 'onViewClicked'");
    labelCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PublishActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind throws instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label_xbzone = null;

    // Clearing each listener stops later taps from reaching the activity once it has been unbound,
    // and nulling the field drops the view reference.
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
    layout3View.setOnClickListener(null);
    layout3View = null;
    layout4View.setOnClickListener(null);
    layout4View = null;
    layout5View.setOnClickListener(null);
    layout5View = null;
    layout7View.setOnClickListener(null);
    layout7View = null;
    labelPrivateView.setOnClickListener(null);
    labelPrivateView = null;
    labelOriginalView.setOnClickListener(null);
    labelOriginalView = null;
    labelCopyView.setOnClickListener(null);
    labelCopyView = null;
  }
}
