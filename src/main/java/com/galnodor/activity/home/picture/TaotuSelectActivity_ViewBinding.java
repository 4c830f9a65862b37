/*
 * ButterKnife view binding for TaotuSelectActivity. The constructor looks up each required view by
 * id in the source view, checks its type and writes it into the matching package-private field on
 * the activity. unbind clears all those fields and the stored target, and a second call throws.
 * Each lookup is required, so a layout that lacks any of these ids fails at bind time.
 */
package com.galnodor.activity.home.picture;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.view.RoundImageView;
import com.galnodor.R;

public class TaotuSelectActivity_ViewBinding implements Unbinder {
  private TaotuSelectActivity target;

  public TaotuSelectActivity_ViewBinding(TaotuSelectActivity target) {
    // With no source given, the window's decor view serves as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public TaotuSelectActivity_ViewBinding(TaotuSelectActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridViewForScrollView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.layout_scrollview, "field 'scrollView'", ScrollView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.bn_like, "field 'btnLike'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    TaotuSelectActivity target = this.target;
    // The null target marks bindings already cleared, so calling unbind twice throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.gridview = null;
    target.scrollView = null;
    target.avatar = null;
    target.nick = null;
    target.btnLike = null;
    target.content = null;
  }
}
