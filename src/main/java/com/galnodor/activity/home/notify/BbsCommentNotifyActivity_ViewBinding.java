/*
 * Looks up BbsCommentNotifyActivity's nodata layout and recyclerView by id, stores them in its
 * fields and nulls them in unbind; it wires no listeners.
 */
package com.galnodor.activity.home.notify;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BbsCommentNotifyActivity_ViewBinding implements Unbinder {
  private BbsCommentNotifyActivity target;

  public BbsCommentNotifyActivity_ViewBinding(BbsCommentNotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BbsCommentNotifyActivity_ViewBinding(BbsCommentNotifyActivity target, View source) {
    this.target = target;

    // Either lookup throws with the quoted field name if the view is missing or has a different
    // type.
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BbsCommentNotifyActivity target = this.target;
    // target doubles as the bound flag, so unbinding twice is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodata = null;
    target.recyclerView = null;
  }
}
