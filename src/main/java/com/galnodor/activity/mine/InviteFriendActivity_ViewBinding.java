/*
 * Wires the btn_back, btn_weixin, btn_circle, btn_qq and btn_qzone views of InviteFriendActivity
 * to its onViewClicked, passing the clicked view so one method can tell them apart. Each view is
 * kept in a field only so that unbind can remove its listener. The one-argument constructor
 * searches the activity window's decor view, and unbind may run only once.
 */
package com.galnodor.activity.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  private View btnBackView;
  private View btnWeixinView;
  private View btnCircleView;
  private View btnQqView;
  private View btnQzoneView;

  public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the quoted method name appears only in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on debounced views until the
    // main loop re-enables them, so a quick double tap does not call onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weixin, "method 'onViewClicked'");
    btnWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_circle, "method 'onViewClicked'");
    btnCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qq, "method 'onViewClicked'");
    btnQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qzone, "method 'onViewClicked'");
    btnQzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed before its view reference is dropped. The anonymous listeners
    // capture target, so leaving them on the views would keep the activity reachable after unbind.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnWeixinView.setOnClickListener(null);
    btnWeixinView = null;
    btnCircleView.setOnClickListener(null);
    btnCircleView = null;
    btnQqView.setOnClickListener(null);
    btnQqView = null;
    btnQzoneView.setOnClickListener(null);
    btnQzoneView = null;
  }
}
