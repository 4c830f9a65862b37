/*
 * Binds FeedbackActivity's annotated fields to views in its layout and routes the back and about
 * buttons to onViewClicked through debouncing click listeners. The constructor fills the fields
 * and keeps both button views, so unbind can detach their listeners. unbind then nulls every bound
 * field and may run only once; a second call throws IllegalStateException.
 */
package com.galnodor.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View backView;
  private View aboutView;

  /**
   * Uses the window's decor view as the root, so every id is searched for across the whole
   * activity layout.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, and the
    // exception message names the field.
    target.evidence1 = Utils.findRequiredViewAsType(source, R.id.evidence1, "field 'evidence1'", ImageView.class);
    target.evidence2 = Utils.findRequiredViewAsType(source, R.id.evidence2, "field 'evidence2'", ImageView.class);
    target.evidence3 = Utils.findRequiredViewAsType(source, R.id.evidence3, "field 'evidence3'", ImageView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", EditText.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    target.guide = Utils.findRequiredViewAsType(source, R.id.guide, "field 'guide'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Clearing target marks the binding as used, and this check detects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.evidence1 = null;
    target.evidence2 = null;
    target.evidence3 = null;
    target.subject = null;
    target.remark = null;
    target.guide = null;

    backView.setOnClickListener(null);
    backView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
