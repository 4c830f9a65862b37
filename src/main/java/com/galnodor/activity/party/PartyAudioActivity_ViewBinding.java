/*
 * Binds PartyAudioActivity's recycler, content layout, filter and time buttons and gap view from a
 * root view, and sends clicks on both buttons to the activity's onViewClicked. The two button
 * views are also kept in this object so unbind can remove their listeners after clearing the
 * activity's fields.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyAudioActivity_ViewBinding implements Unbinder {
  private PartyAudioActivity target;

  /**
   * Held only so that unbind can remove the click listeners.
   */
  private View btnFilterView;
  private View btnTimeView;

  public PartyAudioActivity_ViewBinding(PartyAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PartyAudioActivity_ViewBinding(final PartyAudioActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onViewClicked'");
    target.btnFilter = Utils.castView(view, R.id.btn_filter, "field 'btnFilter'", TextView.class);
    btnFilterView = view;
    // DebouncingOnClickListener ignores further clicks until its reset has run on the main thread,
    // so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_time, "field 'btnTime' and method 'onViewClicked'");
    target.btnTime = Utils.castView(view, R.id.btn_time, "field 'btnTime'", TextView.class);
    btnTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gap = Utils.findRequiredView(source, R.id.gap, "field 'gap'");
  }

  @Override
  public void unbind() {
    PartyAudioActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.layoutContent = null;
    target.btnFilter = null;
    target.btnTime = null;
    target.gap = null;

    // The listeners keep a reference to target, so removing them stops the buttons from reaching
    // the activity after unbind.
    btnFilterView.setOnClickListener(null);
    btnFilterView = null;
    btnTimeView.setOnClickListener(null);
    btnTimeView = null;
  }
}
