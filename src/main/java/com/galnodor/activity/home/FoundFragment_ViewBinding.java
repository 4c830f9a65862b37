/*
 * Connects FoundFragment's view fields to the views in its layout and later releases them. The
 * constructor looks up each view by id under the given root and assigns it to the matching field.
 * unbind clears those fields so the fragment holds no views once its layout is gone.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class FoundFragment_ViewBinding implements Unbinder {
  private FoundFragment target;

  public FoundFragment_ViewBinding(FoundFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the stated class,
    // and it uses the quoted field name in that message.
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.main_search, "field 'btnSearch'", LinearLayout.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'btnMenu'", LinearLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
    target.btnRank = Utils.findRequiredViewAsType(source, R.id.btn_rank, "field 'btnRank'", RadioButton.class);
    target.btnAngle = Utils.findRequiredViewAsType(source, R.id.btn_angle, "field 'btnAngle'", RadioButton.class);
    target.btnReader = Utils.findRequiredViewAsType(source, R.id.btn_reader, "field 'btnReader'", RadioButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // menuRight takes the view whose id is menu_riht.
    target.menuRight = Utils.findRequiredViewAsType(source, R.id.menu_riht, "field 'menuRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    FoundFragment target = this.target;
    // target is cleared first, so a second unbind call fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSearch = null;
    target.btnMenu = null;
    target.topbar = null;
    target.btnRank = null;
    target.btnAngle = null;
    target.btnReader = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.menuRight = null;
  }
}
