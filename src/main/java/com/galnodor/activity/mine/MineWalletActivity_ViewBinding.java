/*
 * Looks up the four views MineWalletActivity marks with @BindView inside a given root and assigns
 * them to its fields. unbind nulls those fields again so the activity stops holding its views.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MineWalletActivity_ViewBinding implements Unbinder {
  private MineWalletActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public MineWalletActivity_ViewBinding(MineWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineWalletActivity_ViewBinding(MineWalletActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.data_no, "field 'noData'", LinearLayout.class);
    target.txt_no = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'txt_no'", TextView.class);
  }

  @Override
  public void unbind() {
    MineWalletActivity target = this.target;
    // A second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.button = null;
    target.noData = null;
    target.txt_no = null;
  }
}
