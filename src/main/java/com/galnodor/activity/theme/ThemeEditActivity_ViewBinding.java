/*
 * ButterKnife binding for ThemeEditActivity. It routes clicks on the menu, sort and insert views
 * to the activity's onViewClicked through debouncing listeners, and keeps the views so that unbind
 * can detach the listeners.
 */
package com.galnodor.activity.theme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ThemeEditActivity_ViewBinding implements Unbinder {
  private ThemeEditActivity target;

  private View magazineEditMenuView;
  private View magazineEditSortView;
  private View magazineEditInsertView;

  public ThemeEditActivity_ViewBinding(ThemeEditActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ThemeEditActivity_ViewBinding(final ThemeEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming "method 'onViewClicked'" when the layout
    // lacks this id.
    view = Utils.findRequiredView(source, R.id.magazine_edit_menu, "method 'onViewClicked'");
    magazineEditMenuView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so each of the
    // three buttons calls onViewClicked at most once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magazine_edit_sort, "method 'onViewClicked'");
    magazineEditSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magazine_edit_insert, "method 'onViewClicked'");
    magazineEditInsertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    magazineEditMenuView.setOnClickListener(null);
    magazineEditMenuView = null;
    magazineEditSortView.setOnClickListener(null);
    magazineEditSortView = null;
    magazineEditInsertView.setOnClickListener(null);
    magazineEditInsertView = null;
  }
}
