/*
 * ButterKnife binding for AnglesActivity. The constructors look up recyclerView and nodata in the
 * given view, which defaults to the window's decor view, and assign them to the activity's fields.
 * unbind clears those fields.
 */
package com.galnodor.activity.home.other;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AnglesActivity_ViewBinding implements Unbinder {
  private AnglesActivity target;

  @UiThread
  public AnglesActivity_ViewBinding(AnglesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnglesActivity_ViewBinding(AnglesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or has another type, naming the field in
    // its message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnglesActivity target = this.target;
    // A second unbind throws, because target is nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.nodata = null;
  }
}
