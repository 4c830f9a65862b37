/*
 * Butter Knife binding for ClassicEditActivity: the constructor looks up each required view under
 * a root view, stores it in the activity's fields, and gives four of them debouncing click
 * listeners that all call the activity's onViewClicked. unbind clears those fields and listeners
 * and may run only once per binding.
 */
package com.galnodor.activity.classic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ClassicEditActivity_ViewBinding implements Unbinder {
  private ClassicEditActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View menuAddView;

  private View menuPluginView;

  private View btnBackView;

  private View menuRightView;

  /**
   * Uses the window's decor view as the search root, so it must be created after setContentView or
   * the required lookups fail.
   */
  public ClassicEditActivity_ViewBinding(ClassicEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClassicEditActivity_ViewBinding(final ClassicEditActivity target, View source) {
    this.target = target;

    View view;
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.menu_add, "field 'menuAdd' and method 'onViewClicked'");
    target.menuAdd = Utils.castView(view, R.id.menu_add, "field 'menuAdd'", LinearLayout.class);
    menuAddView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_plugin, "field 'menuPlugin' and method 'onViewClicked'");
    target.menuPlugin = Utils.castView(view, R.id.menu_plugin, "field 'menuPlugin'", LinearLayout.class);
    menuPluginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onViewClicked'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", LinearLayout.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_right_layout, "field 'menu_right' and method 'onViewClicked'");
    target.menu_right = Utils.castView(view, R.id.menu_right_layout, "field 'menu_right'", LinearLayout.class);
    menuRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txt_plugin = Utils.findRequiredViewAsType(source, R.id.txt_plugin, "field 'txt_plugin'", TextView.class);
    target.txt_add = Utils.findRequiredViewAsType(source, R.id.txt_add, "field 'txt_add'", TextView.class);
  }

  /**
   * Clears the target first, so a second call sees null and throws instead of unbinding twice.
   */
  @Override
  public void unbind() {
    ClassicEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.menuAdd = null;
    target.menuPlugin = null;
    target.btn_back = null;
    target.menu_right = null;
    target.txt_plugin = null;
    target.txt_add = null;

    // Removing the listeners drops their references to the target, so the views no longer keep the
    // activity reachable.
    menuAddView.setOnClickListener(null);
    menuAddView = null;
    menuPluginView.setOnClickListener(null);
    menuPluginView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    menuRightView.setOnClickListener(null);
    menuRightView = null;
  }
}
