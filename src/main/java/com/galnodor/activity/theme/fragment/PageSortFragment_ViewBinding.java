/*
 * ButterKnife binder that stores the PageSortLayout with id pageLayout, found inside the given
 * root view, in PageSortFragment and clears it on unbind.
 */
package com.galnodor.activity.theme.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.view.PageSortLayout;
import com.galnodor.R;

public class PageSortFragment_ViewBinding implements Unbinder {
  private PageSortFragment target;

  public PageSortFragment_ViewBinding(PageSortFragment target, View source) {
    this.target = target;

    target.pageLayout = Utils.findRequiredViewAsType(source, R.id.pageLayout, "field 'pageLayout'", PageSortLayout.class);
  }

  @Override
  public void unbind() {
    PageSortFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageLayout = null;
  }
}
