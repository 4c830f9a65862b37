/*
 * ButterKnife view binding for GroupFamousActivity: it fills the activity's recyclerView and
 * nodata fields from the inflated layout and clears them again in unbind.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupFamousActivity_ViewBinding implements Unbinder {
  private GroupFamousActivity target;

  public GroupFamousActivity_ViewBinding(GroupFamousActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public GroupFamousActivity_ViewBinding(GroupFamousActivity target, View source) {
    this.target = target;

    // A missing view or wrong view type fails here with an error that names the field.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupFamousActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.nodata = null;
  }
}
