/*
 * Fills a ResourceVideoActivity's listView and notify fields from the window's listview and notify
 * views, and nulls both on unbind; a second unbind throws IllegalStateException.
 */
package com.galnodor.activity.video;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ResourceVideoActivity_ViewBinding implements Unbinder {
  private ResourceVideoActivity target;

  public ResourceVideoActivity_ViewBinding(ResourceVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResourceVideoActivity_ViewBinding(ResourceVideoActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has the wrong type, so both views must
    // exist in the layout.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.notify = Utils.findRequiredViewAsType(source, R.id.notify, "field 'notify'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.notify = null;
  }
}
