/*
 * ButterKnife binder that looks up the six views of DaysignActivity by id, assigns them to its
 * fields, and clears them once on unbind.
 */
package com.galnodor.activity.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class DaysignActivity_ViewBinding implements Unbinder {
  private DaysignActivity target;

  public DaysignActivity_ViewBinding(DaysignActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public DaysignActivity_ViewBinding(DaysignActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or holds another view type, so the layout
    // must contain all six views.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.bgimg = Utils.findRequiredViewAsType(source, R.id.bgimg, "field 'bgimg'", ImageView.class);
    target.ercode = Utils.findRequiredViewAsType(source, R.id.ercode, "field 'ercode'", ImageView.class);
    target.huantu = Utils.findRequiredViewAsType(source, R.id.huantu, "field 'huantu'", TextView.class);
    target.peishi = Utils.findRequiredViewAsType(source, R.id.peishi, "field 'peishi'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    DaysignActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.bgimg = null;
    target.ercode = null;
    target.huantu = null;
    target.peishi = null;
    target.content = null;
  }
}
