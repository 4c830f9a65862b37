/*
 * Connects fourteen views in the CertificateMaterialActivity layout to its onViewClicked method
 * and later disconnects them. The constructor looks up each id under a root view, stores the view
 * in a field and gives it a debounced click listener that passes the clicked view to the activity.
 * unbind then removes every listener and clears every field. The constructor must run first.
 * unbind may run once only, because a second call throws.
 */
package com.galnodor.activity.cert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

/**
 * The target field is non-null only between construction and unbind, and unbind uses a null target
 * as its "already cleared" marker.
 */
public class CertificateMaterialActivity_ViewBinding implements Unbinder {
  private CertificateMaterialActivity target;

  /**
   * Each View field below is kept after binding only so that unbind can detach the listener that
   * the constructor set on it.
   */
  private View yinzhangView;

  private View btnyzView;

  private View gangyinView;

  private View btngyView;

  private View yinqianView;

  private View btnyqView;

  private View tp1View;

  private View btntp1View;

  private View tp2View;

  private View btntp2View;

  private View tp3View;

  private View btntp3View;

  private View tp4View;

  private View btntp4View;

  /**
   * Uses the window's decor view as the search root, so the activity must have set its content
   * view before this runs or the required lookups fail.
   */
  public CertificateMaterialActivity_ViewBinding(CertificateMaterialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All fourteen views share one handler, so onViewClicked has to tell them apart by the id of the
   * view it receives.
   */
  public CertificateMaterialActivity_ViewBinding(final CertificateMaterialActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source, and the description string only names
    // the binding in that exception's message.
    view = Utils.findRequiredView(source, R.id.yinzhang, "method 'onViewClicked'");
    yinzhangView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final constructor parameter rather than the field, so it does
        // not depend on the field that unbind sets to null.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnyz, "method 'onViewClicked'");
    btnyzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gangyin, "method 'onViewClicked'");
    gangyinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btngy, "method 'onViewClicked'");
    btngyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yinqian, "method 'onViewClicked'");
    yinqianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnyq, "method 'onViewClicked'");
    btnyqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tp1, "method 'onViewClicked'");
    tp1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btntp1, "method 'onViewClicked'");
    btntp1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tp2, "method 'onViewClicked'");
    tp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btntp2, "method 'onViewClicked'");
    btntp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tp3, "method 'onViewClicked'");
    tp3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btntp3, "method 'onViewClicked'");
    btntp3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tp4, "method 'onViewClicked'");
    tp4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btntp4, "method 'onViewClicked'");
    btntp4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the target first so that a second call fails fast. It then removes each listener before
   * dropping the view, so the views stop referencing the activity through the anonymous listeners.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    yinzhangView.setOnClickListener(null);
    yinzhangView = null;
    btnyzView.setOnClickListener(null);
    btnyzView = null;
    gangyinView.setOnClickListener(null);
    gangyinView = null;
    btngyView.setOnClickListener(null);
    btngyView = null;
    yinqianView.setOnClickListener(null);
    yinqianView = null;
    btnyqView.setOnClickListener(null);
    btnyqView = null;
    tp1View.setOnClickListener(null);
    tp1View = null;
    btntp1View.setOnClickListener(null);
    btntp1View = null;
    tp2View.setOnClickListener(null);
    tp2View = null;
    btntp2View.setOnClickListener(null);
    btntp2View = null;
    tp3View.setOnClickListener(null);
    tp3View = null;
    btntp3View.setOnClickListener(null);
    btntp3View = null;
    tp4View.setOnClickListener(null);
    tp4View = null;
    btntp4View.setOnClickListener(null);
    btntp4View = null;
  }
}
