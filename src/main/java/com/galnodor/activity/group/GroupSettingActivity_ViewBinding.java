/*
 * Connects GroupSettingActivity's views to its fields and click handler, and undoes that in
 * unbind. The constructor looks up eleven views by R.id into the target's fields. It hooks eight
 * more views, found by the int ids kept in their field names, to target.onViewClicked. unbind
 * nulls the same fields and detaches those listeners, so the two lists have to stay in step.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.widget.view.RoundImageView;
import com.galnodor.R;

public class GroupSettingActivity_ViewBinding implements Unbinder {
  /**
   * target is the bound activity until unbind sets it to null; unbind treats that null as the sign
   * that bindings are already cleared.
   */
  private GroupSettingActivity target;

  /**
   * Each click-bound view is kept so unbind can remove its listener; the field name carries the
   * same int id used to look it up.
   */
  private View view2131297568;
  private View view2131297520;
  private View view2131297416;
  private View view2131297541;
  private View view2131297395;
  private View view2131297540;
  private View view2131297564;
  private View view2131297419;

  /**
   * Uses the window's decor view as the search root, so every id below must already exist in the
   * activity's content, which means this runs after setContentView.
   */
  public GroupSettingActivity_ViewBinding(GroupSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupSettingActivity_ViewBinding(final GroupSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when a view is missing or of another type; the quoted text
    // names the field in that error.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", RoundImageView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
    target.members = Utils.findRequiredViewAsType(source, R.id.members, "field 'members'", LinearLayout.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.textAgree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'textAgree'", TextView.class);
    target.textBlacks = Utils.findRequiredViewAsType(source, R.id.blacks, "field 'textBlacks'", TextView.class);
    target.textMemebers = Utils.findRequiredViewAsType(source, R.id.memebers, "field 'textMemebers'", TextView.class);
    target.groupEdit = Utils.findRequiredViewAsType(source, R.id.group_edit, "field 'groupEdit'", ImageView.class);
    target.groupToushu = Utils.findRequiredViewAsType(source, R.id.group_toushu, "field 'groupToushu'", ImageView.class);
    target.notify = Utils.findRequiredViewAsType(source, R.id.notify, "field 'notify'", TextView.class);
    target.pnick = Utils.findRequiredViewAsType(source, R.id.pnick, "field 'pnick'", TextView.class);
    // All eight clickable views call the same onViewClicked, which has to tell them apart by the
    // view passed in; DebouncingOnClickListener drops taps that follow too closely on an earlier
    // one.
    view = Utils.findRequiredView(source, 2131297568, "method 'onViewClicked'");
    view2131297568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297520, "method 'onViewClicked'");
    view2131297520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297416, "method 'onViewClicked'");
    view2131297416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297541, "method 'onViewClicked'");
    view2131297541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297395, "method 'onViewClicked'");
    view2131297395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297540, "method 'onViewClicked'");
    view2131297540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297564, "method 'onViewClicked'");
    view2131297564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297419, "method 'onViewClicked'");
    view2131297419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupSettingActivity target = this.target;
    // A second unbind fails here rather than touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the activity drop its references to the bound views.
    target.logo = null;
    target.signature = null;
    target.members = null;
    target.nick = null;
    target.textAgree = null;
    target.textBlacks = null;
    target.textMemebers = null;
    target.groupEdit = null;
    target.groupToushu = null;
    target.notify = null;
    target.pnick = null;

    // The listener is cleared before the reference, since it holds target and would still call
    // onViewClicked on later taps.
    view2131297568.setOnClickListener(null);
    view2131297568 = null;
    view2131297520.setOnClickListener(null);
    view2131297520 = null;
    view2131297416.setOnClickListener(null);
    view2131297416 = null;
    view2131297541.setOnClickListener(null);
    view2131297541 = null;
    view2131297395.setOnClickListener(null);
    view2131297395 = null;
    view2131297540.setOnClickListener(null);
    view2131297540 = null;
    view2131297564.setOnClickListener(null);
    view2131297564 = null;
    view2131297419.setOnClickListener(null);
    view2131297419 = null;
  }
}
