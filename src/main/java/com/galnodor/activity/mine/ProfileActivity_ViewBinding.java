/*
 * Connects ProfileActivity's annotated fields and click handler to views in a layout. The
 * constructor looks up each view by id, assigns the five labels and btn_mobile, and gives seven
 * buttons a debouncing listener that forwards to onViewClicked. The private view fields keep those
 * buttons so that unbind can remove their listeners later. unbind may be called only once.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View view7f09013f;

  private View view7f090145;

  private View view7f090168;

  private View view7f0900f7;

  private View view7f0900fa;

  private View view7f09013a;

  private View view7f090169;

  /**
   * Uses the window's decor view as the lookup root, so the content view must be set before
   * binding.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type fails at bind time with the field
    // named, instead of leaving null.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    // btn_mobile is both a field and a click source, so the view is found once, cast for the
    // field, and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_mobile, "field 'btn_mobile' and method 'onViewClicked'");
    target.btn_mobile = Utils.castView(view, R.id.btn_mobile, "field 'btn_mobile'", TextView.class);
    view7f09013f = view;
    // DebouncingOnClickListener drops rapid repeat clicks across bound views, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nick, "method 'onViewClicked'");
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sex, "method 'onViewClicked'");
    view7f090168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_birthday, "method 'onViewClicked'");
    view7f0900f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "method 'onViewClicked'");
    view7f0900fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
    view7f09013a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
    view7f090169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears target first so that a second call throws. It then nulls the fields and detaches each
   * listener so the views no longer reference the activity.
   */
  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nick = null;
    target.sex = null;
    target.birthday = null;
    target.mobile = null;
    target.btn_mobile = null;

    view7f09013f.setOnClickListener(null);
    view7f09013f = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
    view7f090168.setOnClickListener(null);
    view7f090168 = null;
    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f0900fa.setOnClickListener(null);
    view7f0900fa = null;
    view7f09013a.setOnClickListener(null);
    view7f09013a = null;
    view7f090169.setOnClickListener(null);
    view7f090169 = null;
  }
}
