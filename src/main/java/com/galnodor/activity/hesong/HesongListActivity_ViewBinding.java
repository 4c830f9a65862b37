/*
 * Binds four views of the list screen into HesongListActivity fields and clears them again: the
 * add icon, the tab RadioGroup, the mine tab button and the RecyclerView. Each lookup throws if
 * the id is absent or the view has another type, so the layout must contain all four.
 */
package com.galnodor.activity.hesong;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class HesongListActivity_ViewBinding implements Unbinder {
  private HesongListActivity target;

  @UiThread
  public HesongListActivity_ViewBinding(HesongListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HesongListActivity_ViewBinding(HesongListActivity target, View source) {
    this.target = target;

    target.menuAdd = Utils.findRequiredViewAsType(source, R.id.icon_add, "field 'menuAdd'", ImageView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
    target.btnMine = Utils.findRequiredViewAsType(source, R.id.btn_mine, "field 'btnMine'", RadioButton.class);
    target.hesongList = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'hesongList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HesongListActivity target = this.target;
    // Clearing twice is refused, since the first unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuAdd = null;
    target.topbar = null;
    target.btnMine = null;
    target.hesongList = null;
  }
}
