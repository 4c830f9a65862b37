/*
 * Looks up the recycler view by id, assigns it to the activity's field, and clears that field
 * again on unbind.
 */
package com.galnodor.activity.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class NotifyListActivity_ViewBinding implements Unbinder {
  private NotifyListActivity target;

  public NotifyListActivity_ViewBinding(NotifyListActivity target) {
    // Without an explicit root view, the lookup searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NotifyListActivity_ViewBinding(NotifyListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a RecyclerView, so a
    // layout without R.id.recyclerView fails at bind time.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotifyListActivity target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
