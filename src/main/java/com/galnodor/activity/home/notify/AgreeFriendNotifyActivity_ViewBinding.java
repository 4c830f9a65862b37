/*
 * Binds AgreeFriendNotifyActivity's nodata layout and recyclerView by id onto its fields, and
 * clears them again in unbind; no click listeners are involved.
 */
package com.galnodor.activity.home.notify;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AgreeFriendNotifyActivity_ViewBinding implements Unbinder {
  private AgreeFriendNotifyActivity target;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set.
   */
  public AgreeFriendNotifyActivity_ViewBinding(AgreeFriendNotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgreeFriendNotifyActivity_ViewBinding(AgreeFriendNotifyActivity target, View source) {
    this.target = target;

    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AgreeFriendNotifyActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodata = null;
    target.recyclerView = null;
  }
}
