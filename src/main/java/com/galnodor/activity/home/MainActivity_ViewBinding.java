/*
 * Connects MainActivity's view fields to the views in its layout and later releases them. The
 * constructor looks up each view by id under a root view and assigns it to the matching field.
 * unbind clears those fields so the activity holds no views after unbinding.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * When only the activity is given, lookup starts from its window's decor view, so every id below
   * must exist under that view.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tabs_bar = Utils.findRequiredViewAsType(source, R.id.tabs_bar, "field 'tabs_bar'", RadioGroup.class);
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", RadioButton.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", RadioButton.class);
    target.tab4 = Utils.findRequiredViewAsType(source, R.id.tab4, "field 'tab4'", RadioButton.class);
    target.tab5 = Utils.findRequiredViewAsType(source, R.id.tab5, "field 'tab5'", RadioButton.class);
    target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", RelativeLayout.class);
    // These four fields are plain View, so findRequiredView checks only that the id exists and
    // casts nothing.
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.dialog_panel = Utils.findRequiredView(source, R.id.dialog_panel, "field 'dialog_panel'");
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.bottom_bar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottom_bar'");
    // drawerLayout takes the view whose id is layout_main.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'drawerLayout'", DrawerLayout.class);
    target.showAll = Utils.findRequiredViewAsType(source, R.id.showAll, "field 'showAll'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared first, so a second unbind call fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs_bar = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab4 = null;
    target.tab5 = null;
    target.iv_edit = null;
    target.root_view = null;
    target.dialog_panel = null;
    target.content = null;
    target.bottom_bar = null;
    target.drawerLayout = null;
    target.showAll = null;
  }
}
