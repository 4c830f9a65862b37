/*
 * Looks up the add icon, save menu and body layout in the given view by ID and stores them in the
 * activity's fields; unbind clears those fields once and throws IllegalStateException if called
 * again.
 */
package com.galnodor.activity.hesong;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class HesongSplitActivity_ViewBinding implements Unbinder {
  private HesongSplitActivity target;

  /**
   * Without an explicit root view, the whole window's decor view is searched.
   */
  public HesongSplitActivity_ViewBinding(HesongSplitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HesongSplitActivity_ViewBinding(HesongSplitActivity target, View source) {
    this.target = target;

    target.menuAdd = Utils.findRequiredViewAsType(source, R.id.icon_add, "field 'menuAdd'", ImageView.class);
    target.menuSave = Utils.findRequiredViewAsType(source, R.id.menu_save, "field 'menuSave'", LinearLayout.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HesongSplitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuAdd = null;
    target.menuSave = null;
    target.layoutBody = null;
  }
}
