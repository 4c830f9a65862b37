/*
 * Assigns BbsGoodNotifyActivity's recyclerView and nodata fields from views found by id, and
 * resets both to null in unbind.
 */
package com.galnodor.activity.home.notify;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BbsGoodNotifyActivity_ViewBinding implements Unbinder {
  private BbsGoodNotifyActivity target;

  public BbsGoodNotifyActivity_ViewBinding(BbsGoodNotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BbsGoodNotifyActivity_ViewBinding(BbsGoodNotifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the requested class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BbsGoodNotifyActivity target = this.target;
    // target is null after the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.nodata = null;
  }
}
