/*
 * Connects HomeFragment's view fields to the views in its layout and later releases them. The
 * constructor looks up each view by id under the given root and assigns it to the matching field.
 * unbind clears those fields so the fragment holds no views after its layout is gone.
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

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the stated class,
    // and it uses the quoted field name in that message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.leftMenu = Utils.findRequiredViewAsType(source, R.id.left_menu, "field 'leftMenu'", LinearLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.main_search, "field 'btnSearch'", LinearLayout.class);
    target.menuCreate = Utils.findRequiredViewAsType(source, R.id.menu_create, "field 'menuCreate'", ImageView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", RadioGroup.class);
    // btnHome takes the view whose id is btn_galnodor.
    target.btnHome = Utils.findRequiredViewAsType(source, R.id.btn_galnodor, "field 'btnHome'", RadioButton.class);
    target.btnSubscribe = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'btnSubscribe'", RadioButton.class);
    target.btnSquare = Utils.findRequiredViewAsType(source, R.id.btn_square, "field 'btnSquare'", RadioButton.class);
    target.btnAuthor = Utils.findRequiredViewAsType(source, R.id.btn_author, "field 'btnAuthor'", RadioButton.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target is cleared first, so a second unbind call fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.selfRecyclerView = null;
    target.leftMenu = null;
    target.btnSearch = null;
    target.menuCreate = null;
    target.topBar = null;
    target.btnHome = null;
    target.btnSubscribe = null;
    target.btnSquare = null;
    target.btnAuthor = null;
  }
}
