/*
 * Connects HongbaoActivity's seven view fields to views found by id under a source view, and sends
 * back-button clicks to onViewClicked through a debouncing listener. unbind nulls those fields and
 * detaches the listener. It may run only once, because a second call finds target already null and
 * throws.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.widget.view.RoundImageView;
import com.galnodor.R;

public class HongbaoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private HongbaoActivity target;

  /**
   * The back button has no activity field, so it is kept here so unbind can remove its listener.
   */
  private View backView;

  public HongbaoActivity_ViewBinding(HongbaoActivity target) {
    // Uses the decor view as the lookup root, so ids anywhere in the window resolve.
    this(target, target.getWindow().getDecorView());
  }

  public HongbaoActivity_ViewBinding(final HongbaoActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails at once if the id is missing or the type differs, and the quoted text names
    // the field in that error.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.containerView = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'containerView'", RelativeLayout.class);
    // headerView is bound while it is still in the layout, before the activity moves it into the
    // adapter.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", RelativeLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HongbaoActivity target = this.target;
    // Stops a repeated unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.containerView = null;
    target.headerView = null;
    target.avatar = null;
    target.nick = null;
    target.info = null;
    target.money = null;

    // Detaching the listener drops the reference to the activity that the anonymous listener
    // holds.
    backView.setOnClickListener(null);
    backView = null;
  }
}
