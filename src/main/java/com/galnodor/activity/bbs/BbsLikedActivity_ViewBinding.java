/*
 * Binds a BbsLikedActivity's list, empty-state layout and empty-state label from its layout into
 * the activity's fields, and routes clicks on the back button to its onViewClicked. unbind undoes
 * both, and a second call throws.
 */
package com.galnodor.activity.bbs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BbsLikedActivity_ViewBinding implements Unbinder {
  private BbsLikedActivity target;

  private View view7f0900f3;

  public BbsLikedActivity_ViewBinding(BbsLikedActivity target) {
    // With no view given, the window's decor view is the root that every lookup searches.
    this(target, target.getWindow().getDecorView());
  }

  public BbsLikedActivity_ViewBinding(final BbsLikedActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the requested class,
    // so the layout must contain all three views.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.data_no = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'data_no'", LinearLayout.class);
    target.txt_no = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'txt_no'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view7f0900f3 = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BbsLikedActivity target = this.target;
    // this.target is nulled on the first call, so a second unbind fails here instead of clearing
    // twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.selfRecyclerView = null;
    target.data_no = null;
    target.txt_no = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
  }
}
