/*
 * ButterKnife binding for ThemeSelectActivity. It fills the recyclerView field and routes
 * back-button clicks to onViewClicked through a debouncing listener; unbind clears both.
 */
package com.galnodor.activity.theme;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ThemeSelectActivity_ViewBinding implements Unbinder {
  private ThemeSelectActivity target;

  private View btnBackView;

  public ThemeSelectActivity_ViewBinding(ThemeSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThemeSelectActivity_ViewBinding(final ThemeSelectActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up by id and cast to RecyclerView. A missing id throws with "field
    // 'recyclerView'" in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared so that its recyclerView can
    // still be nulled afterwards. A second unbind throws.
    ThemeSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
