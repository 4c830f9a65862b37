/*
 * Ties four clickable views of a ComposeActivity to its single onClick method and later detaches
 * them. The constructor finds music_bg, music_more, music_history and btn_play in the source view
 * and keeps each one in a field. Each gets a debouncing listener that hands the tapped view to
 * target.onClick, so onClick must tell the four apart by id. unbind clears the target and all four
 * listeners, and it may run only once.
 */
package com.galnodor.activity.recite;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ComposeActivity_ViewBinding implements Unbinder {
  private ComposeActivity target;

  private View musicBgView;
  private View musicMoreView;
  private View musicHistoryView;
  private View btnPlayView;

  public ComposeActivity_ViewBinding(ComposeActivity target) {
    // Searching the activity's decor view means all four ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public ComposeActivity_ViewBinding(final ComposeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the string only names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.music_bg, "method 'onClick'");
    musicBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_more, "method 'onClick'");
    musicMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_history, "method 'onClick'");
    musicHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "method 'onClick'");
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComposeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops the anonymous classes that hold the final target, so these
    // views no longer reach the activity.
    musicBgView.setOnClickListener(null);
    musicBgView = null;
    musicMoreView.setOnClickListener(null);
    musicMoreView = null;
    musicHistoryView.setOnClickListener(null);
    musicHistoryView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
  }
}
