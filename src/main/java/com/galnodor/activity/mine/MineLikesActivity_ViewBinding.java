/*
 * Binds MineLikesActivity's list, empty placeholder and placeholder text to their views, and
 * routes the back button through a debouncing listener to onViewClicked. unbind nulls those
 * fields, detaches the back listener and throws if it is called a second time.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MineLikesActivity_ViewBinding implements Unbinder {
  private MineLikesActivity target;

  private View backView;

  /**
   * Searches the decor view, so it must run after setContentView.
   */
  public MineLikesActivity_ViewBinding(MineLikesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineLikesActivity_ViewBinding(final MineLikesActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with its quoted description if the id is missing or the view has a
    // different type.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.data_no = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'data_no'", LinearLayout.class);
    target.txt_no = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'txt_no'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineLikesActivity target = this.target;
    // target is nulled first, so a repeated unbind throws rather than touching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.data_no = null;
    target.txt_no = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
